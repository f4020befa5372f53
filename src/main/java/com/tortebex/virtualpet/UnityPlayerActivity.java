/*
 * Hosts the Unity game view and links the game scripts to Android: public methods that take
 * strings act as entry points, and results go back through UnityPlayer.UnitySendMessage to the
 * "Komunikacija" object. Billing starts in UcitanaGlavnaScena. Both the inventory query and the
 * purchase flow end in CheckConsumablePurchase, which consumes the purchase and only then tells
 * Unity which pack was bought. Most other calls copy their arguments into final locals and hop to
 * the UI thread before delegating to MiscellaneousHelper, InterstitialHelper or
 * UserPermisionsHelper. All three helpers are created in onCreate, so lifecycle callbacks and
 * bridge calls depend on it having run. Local notifications are scheduled and cancelled through
 * AlarmManager, keyed by notification id, and analytics events go to Flurry and Firebase.
 */
package com.tortebex.virtualpet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tortebex.virtualpet.util.IabBroadcastReceiver;
import com.tortebex.virtualpet.util.IabHelper;
import com.tortebex.virtualpet.util.IabResult;
import com.tortebex.virtualpet.util.Inventory;
import com.tortebex.virtualpet.util.Purchase;
import com.tortebex.virtualpet.util.SecurePublicKeyHelper;
import com.soomla.traceback.SoomlaTraceback;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

 /**
  * Implements IabBroadcastListener so that the IabBroadcastReceiver registered after billing setup
  * can call receivedBroadcast.
  */
 public class UnityPlayerActivity extends Activity implements IabBroadcastReceiver.IabBroadcastListener  {

        public static final String FLURRY_LOG_TAG = "FLURRY_LOG_TAG";

	//START In app purchases
        // Debug tag, for logging
        private static final String TAG = "Kupovina";

        /**
         * Set to this activity in onCreate; izbrisiNotifikaciju and CancelNotification get system
         * services through it, so they need onCreate to have run first.
         */
        private Context context;

        // The helper object
        IabHelper mHelper;

        // Provides purchase notification while this app is running
        IabBroadcastReceiver mBroadcastReceiver;

         /*In product id for consumable app purchases. Same product SKUs used
          when in-app was created in google play developers console  */
         public final String inAppPaketDijamanti_1 	= "pack_diamonds_1";
         public final String inAppPaketDijamanti_2 	= "pack_diamonds_2";
         public final String inAppPaketDijamanti_3 	= "pack_diamonds_3";
         public final String inAppPaketDijamanti_4 	= "pack_diamonds_4";
         public final String inAppPaketDijamanti_5 	= "pack_diamonds_5";
         /**
          * The special offer pack is handled like the five numbered packs in every SKU list and
          * switch below.
          */
         public final String inAppSpecialOfferDijamanti = "pack_diamonds_special";


        // (arbitrary) request code for the purchase flow
        public final int INAPP_PURCHASE_REQUEST_CODE 		= 10000;

        /**
         * Default shared preferences, assigned in onCreate; read here only for the premium flag.
         */
        private SharedPreferences sp;
        /**
         * isAppPremium reads this key with false as the default, so an absent entry counts as not
         * premium.
         */
        private final String PREMIUM_APP_PREFS_KEY = "PREMIUM_APP_PREFS_KEY";

        /**
         * Becomes true only after billing setup succeeds while no async operation is running;
         * GetUserCurrentinAppState and RequestPurchase refuse to work while it is false.
         */
        boolean inAppPossible = false ;
        /**
         * Shared by the purchase flow and the consume flow; StopPleaseWaittDialog sets it back to
         * null after dismissing.
         */
        ProgressDialog alertDialogPleaseWait;

        /**
         * Shows an indeterminate progress dialog with an empty title and the please_wait text, and
         * stores it in the shared field.
         */
        public void StartPleaseWaitDialog(Activity ac) {


            alertDialogPleaseWait = ProgressDialog.show(ac, "", ac.getResources()
                        .getString(R.string.please_wait), true);
        }


        /**
         * Dismisses the dialog only if one exists and is showing, then always clears the field, so
         * a repeated call, or a call with no dialog started, only clears it.
         */
        public void StopPleaseWaittDialog() {
            if (alertDialogPleaseWait != null) {
                    if (alertDialogPleaseWait.isShowing()) {
                            alertDialogPleaseWait.dismiss();
                    }
            }
            alertDialogPleaseWait = null ;
        }



         /**
          * setCancelable(false) means back presses and outside taps do not close the alert; only
          * the OK button closes it, by cancelling the dialog.
          */
         private void ShowErrorAlert(Activity currentAct, String errorDescription) {
                 AlertDialog.Builder builder = new AlertDialog.Builder(currentAct);

                 builder.setTitle(currentAct.getResources().getString(R.string.problem_purchasing))
                                 .setMessage(errorDescription)
                                 .setCancelable(false)
                                 .setPositiveButton(currentAct.getResources().getString(R.string.ok_label),
                                                 new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int id) {
                                                                 dialog.cancel();
                                                         }
                                                 });

                 AlertDialog alert = builder.create();
                 alert.show();
         }

         /**
          * Queries the store for the six diamond SKUs. The callback first pushes their prices to
          * Unity, then hands every purchase object to CheckConsumablePurchase, so packs that are
          * still owned get consumed and granted.
          */
         public void GetUserCurrentinAppState() {

                 // Returns quietly before setup has finished, or after onDestroy has cleared
                 // mHelper.
                 if (mHelper == null || !inAppPossible) {
                         Log.d(TAG, "mHelper was not initialized, cannot find product data");
                         return;
                 }

                 // Names the SKUs whose details the query should include;
                 // ReturnProductDetailsForAllInApps later reads the price of each one.
                 List<String> additionalSkuList = new ArrayList<String>();

                 additionalSkuList.add(inAppPaketDijamanti_1);
                 additionalSkuList.add(inAppPaketDijamanti_2);
                 additionalSkuList.add(inAppPaketDijamanti_3);
                 additionalSkuList.add(inAppPaketDijamanti_4);
                 additionalSkuList.add(inAppPaketDijamanti_5);
                 additionalSkuList.add(inAppSpecialOfferDijamanti);

                 mHelper.queryInventoryAsync(true, additionalSkuList,new IabHelper.QueryInventoryFinishedListener() {
                                                 @Override
                                                 public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                                         // mHelper is null once onDestroy has run, so a late
                                                         // callback stops here.
                                                         if (mHelper == null || result == null) {
                                                                 Log.i("EXCEPT", "UnityPlayerActivity onQueryInventoryFinished if (mHelper == null || result == null)");
                                                                 return;
                                                         }
                                                         // On failure neither prices nor purchases reach
                                                         // Unity.
                                                         if (result.isFailure()) {
                                                                 return;
                                                         }

                                                         // Prices go out before any consumption starts. Each
                                                         // getPurchase result goes through
                                                         // CheckConsumablePurchase, whose null check drops
                                                         // any SKU that has no purchase object.
                                                         ReturnProductDetailsForAllInApps(inventory);
                                                         CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_1));
                                                         CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_2));
                                                         CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_3));
                                                         CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_4));
                                                         CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_5));
                                                         CheckConsumablePurchase(inventory.getPurchase(inAppSpecialOfferDijamanti));

                                                 }
                                         });
         }

         /**
          * Sends each SKU's price text to the Unity object "Komunikacija", one message per pack.
          * The method name tells Unity which pack the price belongs to, for example
          * PaketDijamanti3 for pack_diamonds_3.
          */
         private void ReturnProductDetailsForAllInApps(Inventory inventory) {

                 String paketDijamanti1Price = inventory.getSkuDetails(inAppPaketDijamanti_1).getPrice();
                 String paketDijamanti2Price = inventory.getSkuDetails(inAppPaketDijamanti_2).getPrice();
                 String paketDijamanti3Price = inventory.getSkuDetails(inAppPaketDijamanti_3).getPrice();
                 String paketDijamanti4Price = inventory.getSkuDetails(inAppPaketDijamanti_4).getPrice();
                 String paketDijamanti5Price = inventory.getSkuDetails(inAppPaketDijamanti_5).getPrice();
                 String specialOfferDijamantiPrice = inventory.getSkuDetails(inAppSpecialOfferDijamanti).getPrice();


                 UnityPlayer.UnitySendMessage("Komunikacija", "PaketDijamanti1", paketDijamanti1Price);
                 UnityPlayer.UnitySendMessage("Komunikacija", "PaketDijamanti2", paketDijamanti2Price);
                 UnityPlayer.UnitySendMessage("Komunikacija", "PaketDijamanti3", paketDijamanti3Price);
                 UnityPlayer.UnitySendMessage("Komunikacija", "PaketDijamanti4", paketDijamanti4Price);
                 UnityPlayer.UnitySendMessage("Komunikacija", "PaketDijamanti5", paketDijamanti5Price);
                 UnityPlayer.UnitySendMessage("Komunikacija", "CenaSpecialOfferDijamanti",specialOfferDijamantiPrice);
         }
         /**
          * Consumes a purchase only when it is non-null and passes verifyDeveloperPayload; the
          * inventory callback and the purchase callback both end here.
          */
         public void CheckConsumablePurchase(Purchase purchase)
         {
                 if (purchase != null && verifyDeveloperPayload(purchase)) {

                                 ConsumePurchase(purchase);
                         }
         }

         /**
          * Needs sp, which is assigned in onCreate.
          */
         public boolean isAppPremium() {
                 return sp.getBoolean(PREMIUM_APP_PREFS_KEY, false);
         }


         /**
          * Triggered by the receiver registered in UcitanaGlavnaScena when the store broadcasts a
          * purchase update.
          */
         @Override
         public void receivedBroadcast() {


                 /*listed below are steps that I need to perform when I recieve notification
                  that user made in-app state change outside of running application.
                  in this case it will be notification about consumable in app purchase event
                 */

                 GetUserCurrentinAppState();            //check current inApp purchase status of entire app


         }
         /**
          * Consumes one purchase asynchronously while the please-wait dialog is shown. The
          * diamonds are reported to Unity only after the store confirms consumption, so a failed
          * consume leaves the purchase owned, and the next inventory query picks it up again.
          */
         public void ConsumePurchase(final Purchase purchase) {

                 StartPleaseWaitDialog(this);

                 IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
                         public void onConsumeFinished(Purchase purchase, IabResult result) {

                            // Dismissing first closes the dialog on every outcome, including
                            // failure and the early return below.
                            StopPleaseWaittDialog();

                                 // Stops after onDestroy has disposed and cleared the helper.
                                 if (mHelper == null)
                                         return;

                                 if (result.isSuccess()) {

                                         Log.i(TAG, "Product with SKU = " + purchase.getSku() + " succsessfully consumed");

                                   // Maps the SKU back to the pack name Unity uses, the reverse of
                                   // KupiConsumableInApp; for example pack_diamonds_2 sends
                                   // KupioInApp with PaketDijamanti2 and logs an event that
                                   // includes the SKU. The final SKU fields can serve as case
                                   // labels because they hold constant strings. An SKU not listed
                                   // here is consumed but reported nowhere.
                                   switch (purchase.getSku()) {
                                     case inAppPaketDijamanti_1:

                                       UnityPlayer.UnitySendMessage("Komunikacija", "KupioInApp", "PaketDijamanti1");
                                       LogujFlurryDogadjaj("kupio_consumable_innApp: " + "TestA" + inAppPaketDijamanti_1);
                                       break;
                                     case inAppPaketDijamanti_2:

                                       UnityPlayer.UnitySendMessage("Komunikacija", "KupioInApp", "PaketDijamanti2");
                                       LogujFlurryDogadjaj("kupio_consumable_innApp: " + "TestA" + inAppPaketDijamanti_2);
                                       break;
                                     case inAppPaketDijamanti_3:

                                       UnityPlayer.UnitySendMessage("Komunikacija", "KupioInApp", "PaketDijamanti3");
                                       LogujFlurryDogadjaj("kupio_consumable_innApp: " + "TestA" + inAppPaketDijamanti_3);
                                       break;
                                     case inAppPaketDijamanti_4:

                                       UnityPlayer.UnitySendMessage("Komunikacija", "KupioInApp", "PaketDijamanti4");
                                       LogujFlurryDogadjaj("kupio_consumable_innApp: " + "TestA" + inAppPaketDijamanti_4);
                                       break;
                                     case inAppPaketDijamanti_5:

                                       UnityPlayer.UnitySendMessage("Komunikacija", "KupioInApp", "PaketDijamanti5");
                                       LogujFlurryDogadjaj("kupio_consumable_innApp: " + "TestA" + inAppPaketDijamanti_5);
                                       break;
                                     case inAppSpecialOfferDijamanti:

                                       UnityPlayer.UnitySendMessage("Komunikacija", "KupioInApp", "SpecialOfferDijamanti");
                                       LogujFlurryDogadjaj("kupio_consumable_innApp: " + "TestA" + inAppSpecialOfferDijamanti);
                                       break;
                                   }
                                 }
                         }
                 };
                 mHelper.consumeAsync(purchase, mConsumeFinishedListener);
         }







         /**
          * Turns a Unity pack name into a store SKU and starts the purchase on the UI thread; for
          * example PaketDijamanti3 becomes pack_diamonds_3. Any other name is only logged.
          */
         public void KupiConsumableInApp(String idInApp) {

                 Log.i(TAG, "pozvao za " + idInApp);

                 String SkuForConsumableInApp = null;


                 // String switch cases use equals, so names must match exactly, including case.
                 switch (idInApp) {
                   case"PaketDijamanti1":
                      SkuForConsumableInApp = inAppPaketDijamanti_1;
                      break;
                   case"PaketDijamanti2":
                      SkuForConsumableInApp = inAppPaketDijamanti_2;
                      break;
                   case"PaketDijamanti3":
                      SkuForConsumableInApp = inAppPaketDijamanti_3;
                      break;
                   case"PaketDijamanti4":
                      SkuForConsumableInApp = inAppPaketDijamanti_4;
                      break;
                   case"PaketDijamanti5":
                      SkuForConsumableInApp = inAppPaketDijamanti_5;
                      break;
                   case"SpecialOfferDijamanti":
                      SkuForConsumableInApp = inAppSpecialOfferDijamanti;
                      break;
                   default:
                       break;
                  }

                 if (SkuForConsumableInApp != null) {

                     LogujFlurryDogadjaj("pozvao_consumable_inApp_" + SkuForConsumableInApp);
                         // Copied into a final local so the Runnable can capture it.
                         final String SkuForConsumableInAppFinal = SkuForConsumableInApp;
                         runOnUiThread(new Runnable() {
                                 public void run() {
                                         Log.i(TAG, "RequestPurchase(SkuForConsumableInAppFinal)");
                                         RequestPurchase(SkuForConsumableInAppFinal);
                                 }
                         });
                 } else {
                         Log.i(TAG, "Sku for consumable inApp not defined properly");
                 }
         }

         public void RequestPurchase(String productID) {


                 // No purchase starts while the helper reports an async operation in progress. The
                 // dialog is closed and the request is dropped without any message to the user.
                 if (mHelper != null && mHelper.ismAsyncInProgress()) {


                         Log.d(TAG, "public void RequestPurchase StopPleaseWaittDialog()");
                         StopPleaseWaittDialog();
                         return;
                 }


                 Log.d(TAG, "public void RequestPurchase 222222222");

                 // Before setup succeeds, or after onDestroy, the user sees the try-again alert
                 // instead.
                 if (mHelper == null || !inAppPossible) {
                         ShowErrorAlert(
                                         this,
                                         getResources().getString(
                                                         R.string.please_try_again_later));
                         Log.d(TAG, "mHelper was not initialized, canot list product data");
                         StopPleaseWaittDialog();
                         return;
                 }


                 // The purchase flow is launched with an empty developer payload.


                 IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                         @Override
                         public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                                 Log.d(TAG, "onIabPurchaseFinished(IabResult result, Purchase purchase)");

                                 // The dialog opened in RequestPurchase closes before any result
                                 // handling; a successful purchase opens a new one in
                                 // ConsumePurchase.
                                 StopPleaseWaittDialog();

                                 if (mHelper == null) {
                                         return;
                                 }

                                 // A failed result shows the try-again alert and grants nothing.
                                 if (result.isFailure()) {
                                         Log.d(TAG, "Error purchasing: " + result);
                                         ShowErrorAlert(
                                                         UnityPlayerActivity.this,
                                                         getResources().getString(
                                                                         R.string.please_try_again_later));
                                         return;
                                 }
                                 else if (!verifyDeveloperPayload(purchase)) {
                                         Log.d(TAG, "Error purchasing: user not uthenticated");
                                         ShowErrorAlert(
                                                         UnityPlayerActivity.this,
                                                         getString(R.string.please_try_again_later));
                                         return;
                                 }

                                 // A bought consumable is consumed at once, and Unity hears about
                                 // it only from the consume callback.
                                 CheckConsumablePurchase(purchase);

                         }
                 };

                 // onActivityResult passes the result to handleActivityResult, which matches it by
                 // the request code given here.
                 StartPleaseWaitDialog(this);

                 mHelper.launchPurchaseFlow(this, productID, INAPP_PURCHASE_REQUEST_CODE,mPurchaseFinishedListener, "");
         }

         /**
          * Permission request codes are checked first, so Unity gets the microphone status even
          * when billing was never set up. Everything is then offered to the billing helper, and
          * the default handling runs only when the helper does not claim the result.
          */
         @Override
         protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                 Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

                 if (requestCode == UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST) {
                   if(userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)) {
                     UnityPlayer.UnitySendMessage("Komunikacija", "ImaPermisiju", "microphone");
                   }
                   else {
                     UnityPlayer.UnitySendMessage("Komunikacija", "NemaPermisiju", "microphone");
                   }
                 }

                 if (requestCode == UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
                   userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
                 }

                 // Without a helper, nothing further happens for any request code.
                 if (mHelper == null) return;


                 // Pass on the activity result to the helper for handling
                 if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                         // not handled, so handle it ourselves (here's where you'd
                         // perform any handling of activity results not related to in-app
                         // billing...

                         super.onActivityResult(requestCode, resultCode, data);
                 }
                 else {
                         Log.d(TAG, "onActivityResult handled by IABUtil.");
                 }
         }


		 /**
		  * Creates the billing helper with the key from SecurePublicKeyHelper and starts its
		  * setup. Billing stays inert until the setup callback succeeds; it then enables
		  * inAppPossible, listens for purchase-update broadcasts and runs the first inventory
		  * query.
		  */
		 public void UcitanaGlavnaScena(String par)
         {


                 securePublicKeyHelper = new SecurePublicKeyHelper();

                 mHelper = new IabHelper(this, securePublicKeyHelper.returnSecurekey());

                 mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                         public void onIabSetupFinished(IabResult result) {

                                 // On failure inAppPossible stays false, so later purchase
                                 // requests show the try-again alert.
                                 if (!result.isSuccess()) {
                                         // Oh noes, there was a problem.
                                         Log.d(TAG, "Problem setting up In-app Billing: " + result);

                                         return;
                                 }
                                 else {

                                         if (mHelper == null)
                                                 return;

                                         // If another async operation is already running, setup is
                                         // left incomplete: inAppPossible stays false and no
                                         // receiver is registered.
                                         if(mHelper.ismAsyncInProgress())
                                                 return;

                                         inAppPossible = true;

                                         // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.

                                         Log.d(TAG, "setting up In-app Billing success");

                                         // The receiver forwards PURCHASES_UPDATED broadcasts to
                                         // receivedBroadcast; onDestroy unregisters it only when
                                         // this line has run.
                                         mBroadcastReceiver = new IabBroadcastReceiver(UnityPlayerActivity.this);
                                         IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                         registerReceiver(mBroadcastReceiver, broadcastFilter);

                                         GetUserCurrentinAppState();
                                 }

                         }
                 });
         }


         /**
          * Checked by CheckConsumablePurchase and the purchase callback before anything is
          * consumed.
          */
         boolean verifyDeveloperPayload(Purchase p) {

                 // Payload verification is not implemented; every purchase is accepted.

                 return true;
         }
  //END In app purchases






private UserPermisionsHelper userPermisionsHelper;
    /**
     * Created in onCreate; RazneFunkcije also sets its share language and image share type.
     */
    MiscellaneousHelper miscellaneousHelper;
    /**
     * Set as the content view in onCreate; lifecycle, focus, configuration and input events are
     * forwarded to it.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Obtained in onCreate; both LogujFlurryDogadjaj and LogujFirebase use it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * When false, LogujFlurryDogadjaj only writes a local log line and sends nothing to Flurry or
     * Firebase.
     */
    boolean ukljuciFlurry = true;
    /**
     * Holds the image path from OsveziGaleriju while storage permission is missing, so the gallery
     * can be refreshed once permission is granted.
     */
    String putanjaZaTrenutnuSliku = "";

    /**
     * Created in onCreate and used without null checks by the ad methods and by most lifecycle
     * callbacks.
     */
    private InterstitialHelper interstitialHelper;

     /**
      * Static, so it outlives a single activity instance; onCreate notifies it when set, and
      * onDestroy clears it.
      */
     public static GameAppClass instancaGameAppClass;
	 public static int recordVideoId = 777;

        private int REQUEST_INVITE = 10001;

        public void CallGoogleInvite(String par) {}

public void OnemoguciResume(String s){}

     /**
      * Passes both ints unchanged to the ad helper method of the same name on the UI thread; the
      * final copies exist only so the Runnable can capture them.
      */
     public void PodesiGodineIPol(int godiste, int pol) {

      final int godisteFinal = godiste;
      final int polFinal = pol;



      runOnUiThread(new Runnable() {
      public void run() {
          interstitialHelper.PodesiGodineIPol(godisteFinal, polFinal);
            }
        });
    }






    public void SkloniChartboost(String s) {

        runOnUiThread(new Runnable() {
            public void run() {
                interstitialHelper.SkloniChartBoost();
            }
        });
    }

    /**
     * runOnUiThread runs the Runnable at once when already on the UI thread and posts it
     * otherwise; the ad helper gets this activity and the type string unchanged.
     */
    public void ChartboostReklame(String kojaVrstaReklame) {

        final String tip = kojaVrstaReklame;

        runOnUiThread(new Runnable() {
            public void run() {
                interstitialHelper.CallChartboost(UnityPlayerActivity.this, tip);
            }
        });
    }


    public void Reklame(String npr) {

           Log.i("Update2019", "pozvana -> UnityPlayerActivity.Reklame");
   }


    public void PustiVideoReklame(String kojaReklama) {

        final String tip = kojaReklama;

        runOnUiThread(new Runnable() {
            public void run() {
                interstitialHelper.PustiVideoReklame(tip);
            }
        });
    }

	/**
	 * The argument is only logged; the helper always receives the same fixed string.
	 */
	public void ProveraVideoReklama(String kojaReklama) {

            Log.i("Reklame", "ProveraVideoReklama " + kojaReklama);
			runOnUiThread(new Runnable() {
				public void run() {
					interstitialHelper.ProveraVideoReklama("nebitno");
                }
            });
    }


  public void ProveriIronsourceVideo(String kojaReklama) {

          Log.i("Reklame", "ProveraVideoReklama " + kojaReklama);

          runOnUiThread(new Runnable() {
              public void run() {
                  interstitialHelper.ProveriIronsourceVideo("nebitno");
              }
          });
  }

    /**
     * Dispatches a named action by exact string comparison. The share language is stored on the
     * misc helper first, so every branch that shares sees it. Unmatched names do nothing and
     * several names only log. The permission branches call the permission helper directly on the
     * calling thread, while most other actions go through methods that use runOnUiThread.
     */
    public void RazneFunkcije(String funkcija, String jezicShare) {

        miscellaneousHelper.jezikShare  = jezicShare;

        Log.i("Unity" , "RazneFunkcije " + funkcija);

       if (funkcija.equals("CallGoogleInvite")) {
           Log.i("Unity" , "CallGoogleInvite");
           CallGoogleInvite("sss");
        } else if (funkcija.equals("CallFBLikeCompany")) {
            Log.i("Unity" , "LikeCompany");
           CallFBLikeCompany("sss");
        } else if (funkcija.equals("CallFBLikePage")) {
			Log.i("Unity" , "LikeGame");
            CallFBLikePage("sss");
        } else if (funkcija.equals("CallFollowOnTwitter")) {
			Log.i("Unity" , "FollowOnTwitter");
            CallFollowOnTwitter("sss");
        } else if (funkcija.equals("CallFollowVK")) {
			Log.i("Unity" , "FollowOnVK");
            CallFollowVK("sss");
        } else if (funkcija.equals("CallSubscribeYoutube")) {
			Log.i("Unity" , "YouTube");
           CallSubscribeYoutube("sss");
        } else if (funkcija.equals("CallViberSubscribe")) {
			Log.i("Unity" , "CallViberSubscribe");
            CallViberSubscribe("sss");
        } else if (funkcija.equals("CallFollowInstagram")) {
            Log.i("Unity" , "CallFollowInstagram");
            CallFollowInstagram("sss");
        } else if (funkcija.equals("CallFollowTelegram")) {
            Log.i("Unity" , "CallFollowTelegram");
            CallFollowTelegram("sss");
        } else if (funkcija.equals("MoreGames")) {
			Log.i("Unity" , "MoreGames");
            // MoreGames also logs an event of its own, so this action produces two.
            MoreGames("sss");
            LogujFirebase("More_Games_Click");

        } else if (funkcija.equals("ContactUs")) {
			Log.i("Unity" , "MailUS");
            ContactUs("sss");
        } else if (funkcija.equals("RateUS")) {
			Log.i("Unity" , "RateUS");
            Rate("sss");
        } else if (funkcija.equals("PrivacyPolicy")) {
			Log.i("Unity" , "PrivacyPolicy");
            PrivacyPolicy("sss");
        } else if (funkcija.equals("CallFAQ")) {
			Log.i("Unity" , "CallFAQ");
            // CallFAQ receives the share language rather than the placeholder string the other
            // branches pass.
            CallFAQ(jezicShare);
        } else if (funkcija.equals("Credits")) {
			Log.i("Unity" , "Credits");

        // Credits has no wrapper method in this class, so its dialog is shown through
        // runOnUiThread here.
        runOnUiThread(new Runnable() {
            public void run() {
                miscellaneousHelper.ShowWebViewCreditsDialog();
                 }
            });
       } else if (funkcija.equals("PrikaziBanerBojanka")) {

             // Banner show and hide requests are ignored for premium users.
             if(!isAppPremium()) {

                 runOnUiThread(new Runnable() {
                               public void run() {
                                   interstitialHelper.PrikaziBanerBojanka("aa");
                                }
                      });
                }
            }
            else if (funkcija.equals("SkloniBanerBojanka")) {

            if(!isAppPremium()) {

                  runOnUiThread(new Runnable() {
                       public void run() {
                           interstitialHelper.SkloniBanerBojanka("aa");
                                   }
                         });
               }
           }
            else if (funkcija.equals("ShareGalery0")) {
            // ShareGalery0 sets share type 1 and ShareGalery1 sets 0.
            miscellaneousHelper.tipShareSlike = 1;
        }
        else if (funkcija.equals("ShareGalery1")) {
            miscellaneousHelper.tipShareSlike = 0;
        }

        else if (funkcija.equals("NemaNetToast")) {
            // Toastuj switches to the UI thread itself.
            Toastuj(   getString(R.string.no_internet));
        }

         else if (funkcija.equals("ShareSlikeFBIzSharePonude")) {
           Log.i("Unity" , "CallInstagramShareDefaultImage");
           CallFacebookShareDefaultImage(jezicShare);
         }

            else if (funkcija.equals("ShareSlikeINIzSharePonude")) {
                  Log.i("Unity" , "CallInstagramShareDefaultImage");
                  CallInstagramShareDefaultImage(jezicShare);
                }

                else if (funkcija.equals("ShareSlikeTwitterIzSharePonude")) {
                Log.i("Unity" , "CallTweetShareDefaultImage");
                 CallTweetShareDefaultImage(jezicShare);
              }

                else if (funkcija.equals("DefaultShareSlikeIzSharePonude")) {
                 Log.i("Unity" , "CallShareGameDefaultImage");
                  CallShareGameDefaultImage(jezicShare);
                }
                else if (funkcija.equals("OtvoriGoogleAdsSettings")) {
                    Log.i("Unity" , "OtvoriGoogleAdsSettings");
                    OtvoriGoogleAdsSettings();
                }
        else if (funkcija.equals("nativeAd")) {
            Log.i("Unity" , "nativeAd");
        }
       else if (funkcija.equals("UcitajNativeADSpava")) {
        Log.i("Unity" , "UcitajNativeADSpava");
        }
      else if (funkcija.equals("UcitajNativeADObican")) {
          Log.i("Unity" , "UcitajNativeADObican");
       }
        else if (funkcija.equals("CallFollowLine")) {
         CallFollowLine ("sss");
       }
      else if (funkcija.equals("nativeInterstitialAd")) {
        Log.i("Unity" , "nativeInterstitialAd");
      }

       else if (funkcija.equals("nativeInterstitialAd2")) {
        Log.i("Unity" , "nativeInterstitialAd2");
       }

      else if (funkcija.equals("unistiNativeInterstitialAd")) {
        Log.i("Unity" , "unistiNativeInterstitialAd");
      }
      else if (funkcija.equals("unistiNativeInterstitialAd2")) {
        Log.i("Unity" , "unistiNativeInterstitialAd2");
      }

         else if (funkcija.equals("TEST")) {
             Log.i("Unity" , "***** KONTROLER nativeInterstitial ANDROID STUDIO U P D A T E ");
      }
         else if (funkcija.equals("TEST2")) {
             Log.i("Unity" , "***** KONTROLER nativeInterstitial ANDROID STUDIO ON DISABLE ");
      }
      else if (funkcija.equals("PozoviPermisijuMicrophone")) {
        // Permission requests run directly on the calling thread; their answers come back through
        // onRequestPermissionsResult.
        userPermisionsHelper.PozoviPermisijuMicrophone("nebitno");
      }
      else if (funkcija.equals("GoToSettingsMicrophone")) {
          Log.i("Unity" , "marko glavna:  GoToSettingsMicrophone");
        userPermisionsHelper.GoToSettingsMicrophone("aaa");
      }

        else if (funkcija.equals("PozoviPermisijuExternalStorage")) {
          userPermisionsHelper.PozoviPermisijuExternalStorage("nebitno");
        }
        else if (funkcija.equals("GoToSettingsExternalStorage")) {
          userPermisionsHelper.GoToSettingsExternalStorage("aaa");
        }






      }

 /**
  * Forwards the command string unchanged to the misc helper on the UI thread.
  */
 public void AskFriendsForCode(String s) {
    final String komanda = s;
     runOnUiThread(new Runnable() {
     public void run() {
        miscellaneousHelper.AskFriendsForCode(komanda);
      }
    });
 }

  public void ShareMyCode(String s) {
     final String komanda =s;
     runOnUiThread(new Runnable() {
     public void run() {
        miscellaneousHelper.ShareMyCode(komanda);
      }
    });
 }


 /**
  * The analytics event is logged on the calling thread right away, possibly before the settings
  * screen opens, because the helper call is only posted; the share and follow wrappers below
  * follow the same pattern.
  */
 public void OtvoriGoogleAdsSettings() {
      runOnUiThread(new Runnable() {
                   public void run() {
                       miscellaneousHelper.OtvoriGoogleAdsSettings();
                             }
                });

        LogujFlurryDogadjaj("Otvara GoogleAdsSettings");
    }






       public void PrivacyPolicy (String npr) {
                  runOnUiThread(new Runnable() {
                      public void run() {
                          miscellaneousHelper.OpenPrivacy();
                     }
                 });

        LogujFlurryDogadjaj("Otvara PrivacyPolicy");
    }


       /**
        * Takes the share language rather than a placeholder and passes it through to the helper.
        */
       public void CallFAQ (String jezicShare) {

       final String jez = jezicShare;

                         runOnUiThread(new Runnable() {
                         public void run() {
                             miscellaneousHelper.CallFAQ(jez);
                          }
                        });

           LogujFlurryDogadjaj("Otvara FAQ");
       }




       public void ContactUs (String npr) {

                         runOnUiThread(new Runnable() {
                         public void run() {
							Log.i("Unity" , "ContactUs");
                             miscellaneousHelper.ContactUS();
                            }
                        });

           LogujFlurryDogadjaj("Otvara ContactUs");
       }

       /**
        * Unlike the neighbouring wrappers, Rate logs no analytics event.
        */
       public void Rate  (String npr) {

                         runOnUiThread(new Runnable() {
                         public void run() {
							 miscellaneousHelper.Rate();
                            }
                        });
       }


       /**
        * RazneFunkcije calls this with the fixed string "sss", which is forwarded unchanged to the
        * helper.
        */
       public void MoreGames (String npr) {
                   final String jezicShare2 = npr;

                  runOnUiThread(new Runnable() {
									public void run() {
										miscellaneousHelper.MoreGames(jezicShare2);
                                         }
                        });

                  LogujFlurryDogadjaj("Otvara MOREGAMES LINK");
       }

       public void CallFollowVK (String npr) {

      runOnUiThread(new Runnable() {
               public void run() {
                   miscellaneousHelper.CallFollowVK();
                }
          });

           LogujFlurryDogadjaj("CallFollowVK");
       }



       public void CallFollowLine (String npr) {

            runOnUiThread(new Runnable() {
                  public void run() {
                     miscellaneousHelper.CallFollowLine();
                   }
               });

                   LogujFlurryDogadjaj("CallFollowLine");
          }



       public void CallFollowInstagram (String npr) {

          runOnUiThread(new Runnable() {
                   public void run() {
                       miscellaneousHelper.CallFollowInstagram();
                    }
              });

               LogujFlurryDogadjaj("CallFollowInstagram");
           }


       public void CallViberSubscribe (String npr) {

             runOnUiThread(new Runnable() {
							public void run() {
								miscellaneousHelper.CallSubscribeViber();
                                       }
                          });

                      LogujFlurryDogadjaj("CallViberSubscribe");
              }

              public void CallSubscribeYoutube (String npr) {

                       runOnUiThread(new Runnable() {
							 public void run() {
								 miscellaneousHelper.CallSubscribeYoutube();
                                }
                       });

                      LogujFlurryDogadjaj("CallSubscribeYoutube");
              }




       public void CallFBLikePage (String npr) {

       runOnUiThread(new Runnable() {
                    public void run() {
                        miscellaneousHelper.CallFBLikePage();
                    }
                    });

       LogujFlurryDogadjaj("CallFBLikePage");
       }



       public void CallFBLikeCompany (String npr) {

         runOnUiThread(new Runnable() {
                      public void run() {
                         miscellaneousHelper.CallFBLikeCompany();
                                  }
                              });

         LogujFlurryDogadjaj("CallFBLikeCompany");
       }




       public void CallFollowOnTwitter (String npr) {

       runOnUiThread(new Runnable() {
                public void run() {
                    miscellaneousHelper.CallFollowOnTwitter();
                }
                });

           LogujFlurryDogadjaj("CallFollowOnTwitter");
       }




       public void CallFollowTelegram (String npr) {

               runOnUiThread(new Runnable() {
                         public void run() {
                              miscellaneousHelper.CallFollowTelegram();
                             }
                       });

               LogujFlurryDogadjaj("CallFollowOnTelegram");
                }



	/**
	 * Returns the current grant state synchronously; the argument is ignored.
	 */
	public boolean CheckMicPermision (String aa)
    {
          return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST);

    }   

	public boolean CheckExternalStoragePermision (String aa)
    {
          return userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);

    }



	
	
	public void Putanja2(String npr) {

	}

    /**
     * Refreshes the gallery for a saved image when storage permission is granted. Otherwise it
     * stores the path so onRequestPermissionsResult can retry once the user grants access; only
     * the latest path is kept.
     */
    public void OsveziGaleriju (String putanjaSkrEKM)
    {
        if(CheckExternalStoragePermision("aaa")) {
       final String  putanjaSkrEKMDVE = putanjaSkrEKM;

	   runOnUiThread(new Runnable() {
                public void run() {
                     miscellaneousHelper.OsveziGaleriju(putanjaSkrEKMDVE);
                }
                });
        }
        else
        {
            putanjaZaTrenutnuSliku = putanjaSkrEKM;
        }
    }

	
	public void PutanjaInterstitial2BigImage(String npr) {

        }

    public void PutanjaInterstitial2Logo(String npr) {

     }
     public void PutanjaInterstitial1BigImage(String npr) {

       }

    public void PutanjaInterstitial1Logo(String npr) {

    }

    public void ProveriInternet(String npr) {

          }

    public void ProveriInstaliraneAplikacije(String npr) {

       runOnUiThread(new Runnable() {
                public void run() {
                    miscellaneousHelper.ProveriInstaliraneAplikacije();
                }
                });
    }

     /**
      * Each download check forwards its id string unchanged to the misc helper on the UI thread.
      */
     public void ProveriDownload(String idi) {
       final String idiD = idi;
       runOnUiThread(new Runnable() {
                 public void run() {
                      miscellaneousHelper.ProveriDownload(idiD);
                }
                });
     }

    public void ProveriDownloadObican(String idi) {
    final String idiD = idi;
    runOnUiThread(new Runnable() {
              public void run() {
                   miscellaneousHelper.ProveriDownloadObican(idiD);
             }
             });
    }

     public void VratiNakonProvere(String npr) {

    runOnUiThread(new Runnable() {
                     public void run() {
                         miscellaneousHelper.VratiNakonProvere();
                     }
                     });
      }

    /**
     * The external id goes to the misc helper unchanged, on the UI thread.
     */
    public void OtvoriExternuIgru(String external) {

        final String id_external = external;

         runOnUiThread(new Runnable() {
               public void run() {
                     miscellaneousHelper.OtvoriExternuIgru(id_external);
                  }
            });
    }

    public void ShareSlikeIN(String putanjaSlikeIN) {

	Log.i("Unity" , "ShareSlikeIN");

        final String putanjaSlikeINDve = putanjaSlikeIN;

      runOnUiThread(new Runnable() {
                   public void run() {
                       miscellaneousHelper.ShareSlikeIN(putanjaSlikeINDve);
                     }
        });
    }

       /**
        * Both the image path and the second string go to the helper unchanged; unlike the Facebook
        * variant, no analytics event is logged.
        */
       public  void ShareSlikeTW(String putanjaSlikeTW, String videoTw)
       {
		   Log.i("Unity" , "ShareSlikeTW");

           final String putanjaSlikeTWDVE = putanjaSlikeTW;
           final String videoTwDve = videoTw;
	   runOnUiThread(new Runnable() {
           public void run() {
		miscellaneousHelper.ShareSlikeTW(putanjaSlikeTWDVE, videoTwDve);
	       }
	   });
       }

       public  void ShareSlikeFB(String putanjaSlikeFB) {
	   Log.i("Unity" , "ShareSlikeFB");
           final String putanjaSlikeFBDVE = putanjaSlikeFB;
           runOnUiThread(new Runnable() {
                public void run() {
                     miscellaneousHelper.ShareSlikeFB(putanjaSlikeFBDVE);
                }
                });

                LogujFlurryDogadjaj("ShareSlikeFB");
        }

   public  void TumbrlShareSlike(String putanjaSlikeTUMBLR, String vid) {
    final String putanjaSlikeTUMBLRDVE = putanjaSlikeTUMBLR;
    final String jez = vid;

     runOnUiThread(new Runnable() {
              public void run() {
                   miscellaneousHelper.TumbrlShareSlike(putanjaSlikeTUMBLRDVE, jez);
              }
              });
    }

       public void DefaultShareSlike(String putanjaZa) {
                Log.i("Unity" , "DefaultShareSlike");
           final String putanjaZaDve =  putanjaZa;
           runOnUiThread(new Runnable() {
               public void run() {
                             miscellaneousHelper.DefaultShareSlike(putanjaZaDve);
                           }
                       });
           }

    public void CallInstagramShareDefaultImage(String imePutanja) {

        final String putanja =  imePutanja;

        runOnUiThread(new Runnable() {
                public void run() {
                 miscellaneousHelper.CallInstagramShareDefaulImage(putanja);
                  }
                });

                LogujFlurryDogadjaj("CallInstagramShareDefaultImage");
    }



   public void CallTweetShareDefaultImage(String imePutanja) {

        final String putanja =  imePutanja;

        runOnUiThread(new Runnable() {
       public void run() {
           miscellaneousHelper.CallTweetShareDefaultImage(putanja);
        }
       });

              LogujFlurryDogadjaj("CallTweetShareDefaultImage");
   }


  public void CallShareGameDefaultImage(String imePutanja) {

        final String putanja =  imePutanja;

        runOnUiThread(new Runnable() {
      public void run() {
           miscellaneousHelper.CallShareGameDefaultImage(putanja);
          }
        });

            LogujFlurryDogadjaj("CallShareGameDefaultImage");
  }

  public void CallFacebookShareDefaultImage(String imePutanja) {

        final String putanja =  imePutanja;

        runOnUiThread(new Runnable() {
     public void run() {
           miscellaneousHelper.CallShareSlikeFBDefaulImage(putanja);
      }
      });

            LogujFlurryDogadjaj("CallFacebookShareDefaultImage");
  }




 /**
  * Shows a long toast with the application context on the UI thread, so it can be called from any
  * thread.
  */
 public void Toastuj(final String toast) {
         runOnUiThread(new Runnable() {
                 public void run() {
             Context context = getApplicationContext();
                   int duration = Toast.LENGTH_LONG;
                   Toast.makeText(context, toast, duration).show();
                 }
         });
 }

	
	/**
	 * Logs to Flurry under the raw name and to Firebase under a sanitized name, which is also
	 * stored in the ime_eventa parameter. For example "Otvara FAQ" becomes "Otvara_FAQ", and
	 * "kupio_consumable_innApp: TestApack_diamonds_1" becomes
	 * "kupio_consumable_innApp__TestApack_diamonds_1".
	 */
	public  void LogujFlurryDogadjaj(String ime) {
	if(ukljuciFlurry) {
	 FlurryAgent.logEvent(ime);
   // Spaces are replaced before colons and both become underscores, so ": " yields two
   // underscores.
   String imeEvenetaZaFirebase =ime.replace(" ", "_").replace(":", "_");

   Bundle parametriZaDogadjaj = new Bundle();
    parametriZaDogadjaj.putString("ime_eventa",imeEvenetaZaFirebase);

    Log.i("Unity" , "Loguj Flurry Dogadjaj android studio : " + imeEvenetaZaFirebase);
    mFirebaseAnalytics.logEvent(imeEvenetaZaFirebase, parametriZaDogadjaj);
	}
    else
    {
        Log.i("Unity" , "Ugasen Flurry : " + ime);
    }
}





  /**
   * Schedules a wakeup alarm that broadcasts the title, id and event value to MyReceiver;
   * secondsDelayed 60 fires 60000 ms from now. The id is also the PendingIntent request code, so
   * scheduling the same id again with FLAG_UPDATE_CURRENT updates the extras and replaces the
   * earlier alarm.
   */
  public void NotifikacijaStandardna(String naslovNotifikacije, int idNotifikacije, int secondsDelayed, int postojis) {
       long secondsFromNow = (secondsDelayed*1000L) + System.currentTimeMillis();
       // Only a negative trigger time is rejected, which takes a large negative delay; a time that
       // is already past but still positive is passed to AlarmManager.
       if(secondsFromNow < 0) {
          return;
       }
       Intent alarmNoti = new Intent(this, MyReceiver.class);
       alarmNoti.putExtra(MyReceiver.SUBJECT_KEY, naslovNotifikacije);
       alarmNoti.putExtra(MyReceiver.ID_KEY, idNotifikacije);
       alarmNoti.putExtra(MyReceiver.ID_ZA_EVENT, String.valueOf(postojis));
       AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
       am.set(AlarmManager.RTC_WAKEUP, secondsFromNow, PendingIntent.getBroadcast(this, idNotifikacije, alarmNoti, PendingIntent.FLAG_UPDATE_CURRENT));
	   Log.i("Unity" , "**** Zakazuje notifikaciju sa id : " + idNotifikacije);
   }

   /**
    * Cancels both the pending alarm and any posted notification for the id; it uses the context
    * field set in onCreate.
    */
   public void izbrisiNotifikaciju(int idBrisanje) {

        NotificationManager notifManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           if (Context.NOTIFICATION_SERVICE != null) {

                CancelNotification(idBrisanje);
                notifManager.cancel(idBrisanje);
			   Log.i("Unity" , "Brisem notif. Sve");
           }
   }

  /**
   * Rebuilds a PendingIntent with the same target class and request code used in
   * NotifikacijaStandardna. PendingIntent matching ignores extras, so this finds the scheduled
   * one, and cancelling both the PendingIntent and the alarm stops it from firing.
   */
  public void CancelNotification(int id) {
           AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
           Intent notificationIntent = new Intent(this, MyReceiver.class);
           PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, 0);
         pendingIntent.cancel();
         am.cancel(pendingIntent);
      }



        /**
         * Clears ids 100 to 113 and 118 to 120, 17 in all; alarms scheduled under any other id
         * stay in place.
         */
        public void BrisiSveNotifikacije(String s) {
             izbrisiNotifikaciju(100);
             izbrisiNotifikaciju(101);
             izbrisiNotifikaciju(102);
             izbrisiNotifikaciju(103);
             izbrisiNotifikaciju(104);
             izbrisiNotifikaciju(105);
             izbrisiNotifikaciju(106);
             izbrisiNotifikaciju(107);
             izbrisiNotifikaciju(108);
             izbrisiNotifikaciju(109);
             izbrisiNotifikaciju(110);
             izbrisiNotifikaciju(111);
             izbrisiNotifikaciju(112);
             izbrisiNotifikaciju(113);
             izbrisiNotifikaciju(118);
             izbrisiNotifikaciju(119);
             izbrisiNotifikaciju(120);
         }




	/**
	 * If storage permission is missing, requests it, and the answer arrives in
	 * onRequestPermissionsResult; if it is already granted, Unity is told at once with
	 * writeExternal.
	 */
	public void ProveriPermisijuExternalStorage(String par)
	{
	 if(!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST))
	   {
		userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
        }
	 else
	 {
		 UnityPlayer.UnitySendMessage("Komunikacija", "ImaPermisiju", "writeExternal");
	 }
	 }

    /**
     * If the request is denied, Unity later receives NemaPermisiju from
     * onRequestPermissionsResult; if permission is already granted, the reply is immediate.
     */
    public void ProveriPermisijuMikrofon(String par)
    {
        if(!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST))
        {
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST);

        }
        else
        {
            UnityPlayer.UnitySendMessage("Komunikacija", "ImaPermisiju", "microphone");
        }
    }

	/**
	 * The grant arrays are not read; each branch asks the permission helper for the current state
	 * instead. A storage grant retries the gallery refresh with the remembered path, while a
	 * storage denial sends nothing to Unity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		Log.i("Unity" , "marko glavna:  onRequestPermissionsResult " + requestCode + "  ---permisions: " + permissions + "-----grantres: " + grantResults);
		switch (requestCode) {
			case UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST: {
				// external storage
				if (userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)) {
					OsveziGaleriju(putanjaZaTrenutnuSliku);
				}
				break;
			}
			case UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST:
			{
				// microphone
				if (userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode)) {

					UnityPlayer.UnitySendMessage("Komunikacija", "ImaPermisiju", "microphone");
				} else {
					UnityPlayer.UnitySendMessage("Komunikacija", "NemaPermisiju", "microphone");
				}
				break;
			}
			default:
				break;
		}
	}


    /**
     * Sends the localized jezik string resource to Unity under PodesiJezik.
     */
    public void PokrenutUnityPreloader() {

         UnityPlayer.UnitySendMessage("Komunikacija", "PodesiJezik", getString(R.string.jezik));
    }

 /**
  * The argument is ignored; this only runs the startup sequence.
  */
 public void PokrenutUnityZaPaljenjeIgre(String npr) {

	PodesiUnityPocetak();
   }



   /**
    * Runs the startup messages in order: the microphone permission check, then the volume-based
    * UpaliIgru choice, then PodesiBalans. Any exception is swallowed, so a failure part-way leaves
    * the later messages unsent.
    */
   void PodesiUnityPocetak()
   {
	   try {

			   ProveriPermisijuMikrofon("aaaa");
		 	   AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			   int volumeNivo = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			   Log.i("Unity","Volume je" +  String.valueOf(volumeNivo));


			   // A music volume below 3 sends pali and 3 or more sends nepali; for example volume
			   // 2 gives pali.
			   if(volumeNivo < 3) {
				    UnityPlayer.UnitySendMessage("Komunikacija", "UpaliIgru", "pali");
			   }
			   else
			   {
					 UnityPlayer.UnitySendMessage("Komunikacija", "UpaliIgru", "nepali");
			   }

		      UnityPlayer.UnitySendMessage("Komunikacija", "PodesiBalans", "A");

		 	   }


		 	   catch(Exception ee)
		 	   {


		 	   }



   }



		/**
		 * Order matters: the no-title feature must be requested before any content is set, and
		 * context, sp and Firebase are assigned before the helpers and before isAppPremium reads
		 * sp a few lines later.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {

				    requestWindowFeature(Window.FEATURE_NO_TITLE);
				    super.onCreate(savedInstanceState);

                    getWindow().setFormat(PixelFormat.RGBX_8888);

                    mUnityPlayer = new UnityPlayer(this);
                    setContentView(mUnityPlayer);
                    mUnityPlayer.requestFocus();


                    this.context = this;

                    sp = PreferenceManager.getDefaultSharedPreferences(this);

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


				// FlurryActCreated runs only if the static object was already set when this
				// activity is created.
				if(instancaGameAppClass != null) {
					instancaGameAppClass.FlurryActCreated(this);

				}


				    		miscellaneousHelper = new MiscellaneousHelper(this, true);
							interstitialHelper = new InterstitialHelper(this, true);

							userPermisionsHelper = new UserPermisionsHelper(this);


						// Interstitials are preloaded only for non-premium users.
						if (!isAppPremium()) {
							interstitialHelper.loadInterstitialsOnStart();
						}







               // When the launching intent carries a non-empty id_za_event extra, it is turned
               // into a click event name and logged to Firebase; for example "14" gives
               // notif_zubi_click.
               Intent intent = getIntent();
                    if (intent != null) {
                          if (intent.getExtras() != null) {
                          String notif_id_event = intent.getExtras().getString("id_za_event", "");
                           if (!(notif_id_event.equals(""))) {
                             LogujFirebase(VratiTextNotifikacije(notif_id_event));
                             }
                          }
                    }

                  SoomlaTraceback.getInstance().initialize(this, "YOUR_SOOMLA_APP_KEY");
            }




  /**
   * Maps a notification id string to a click event name. Most ids come in pairs, such as "5" and
   * "6" both giving notif_hrana_click; "13" alone gives notif_item_click, and any unlisted id such
   * as "99" gives notif_n_click.
   */
  public String VratiTextNotifikacije(String idnotifikacije) {

        String text = "n";

    if(idnotifikacije.equals("14") || idnotifikacije.equals("15")) {
                   text = "zubi";
           } else if(idnotifikacije.equals("20") || idnotifikacije.equals("21")) {
                   text = "kupanje";
           } else if(idnotifikacije.equals("9")|| idnotifikacije.equals("10")) {
                   text = "budna";
           } else if(idnotifikacije.equals("7") || idnotifikacije.equals("8")) {
                   text = "spavaj";
           } else if(idnotifikacije.equals("5") || idnotifikacije.equals("6")) {
                   text = "hrana";
           } else if(idnotifikacije.equals("18") || idnotifikacije.equals("19")) {
                   text = "wc";
           } else if(idnotifikacije.equals("13")) {
                   text="item";
           } else if(idnotifikacije.equals("34") || idnotifikacije.equals("35")) {
                   text = "spec_offer";
           }
           else if(idnotifikacije.equals("11") || idnotifikacije.equals("12")) {
               text = "pregled";
           }


           else if(idnotifikacije.equals("30") || idnotifikacije.equals("31") || idnotifikacije.equals("32")  || idnotifikacije.equals("33") ) {
               text = "sminka_manikir";
           }
	   else if(idnotifikacije.equals("22") || idnotifikacije.equals("23")) {
               text = "mini_games";
           }
           else if(idnotifikacije.equals("28") || idnotifikacije.equals("29")) {
               text = "spin_wheel";
           }
            else if(idnotifikacije.equals("1") || idnotifikacije.equals("2")) {
              text = "nedeljna";
           }
           else if(idnotifikacije.equals("3") || idnotifikacije.equals("4")) {
                text = "mesecna";
           }
           else if(idnotifikacije.equals("0") ) {
                       text = "desetodnevna";
           }

           return "notif_" + text + "_click";
   }


     /**
      * Uses the same name sanitizing as LogujFlurryDogadjaj but sends to Firebase only, whatever
      * ukljuciFlurry holds.
      */
     public void LogujFirebase(String ime)  {
           String imeEvenetaZaFirebase =ime.replace(" ", "_").replace(":", "_");

           Bundle parametriZaDogadjaj = new Bundle();
             parametriZaDogadjaj.putString("ime_eventa",imeEvenetaZaFirebase);

             Log.i("Unity" , "Loguj Firebase Dogadjaj android studio : " + imeEvenetaZaFirebase);
             mFirebaseAnalytics.logEvent(imeEvenetaZaFirebase, parametriZaDogadjaj);


       }

 /**
  * Repeats the notification-click logging from onCreate for intents delivered to an instance that
  * is already running.
  */
 @Override
    protected void onNewIntent(Intent intent){
         super.onNewIntent(intent);

         if (intent != null) {
          if (intent.getExtras() != null) {
            String notif_id_event = intent.getExtras().getString("id_za_event", "");
            if (!(notif_id_event.equals(""))) {
             LogujFirebase(VratiTextNotifikacije(notif_id_event));
            }
         }
      }
   }



        /**
         * Releases in order: the broadcast receiver only if setup registered it, then the billing
         * helper, whose null value makes pending billing callbacks return early, then the static
         * app object, the ad helper and the Unity player. Exceptions from dispose and quit are
         * ignored, so super.onDestroy still runs.
         */
        @Override
        protected void onDestroy ()
         {
		 if (mBroadcastReceiver != null) {
                 unregisterReceiver(mBroadcastReceiver);
            }

		if(mHelper != null) try {mHelper.dispose();} catch (Exception ee) {};
                mHelper = null;

			if(instancaGameAppClass != null) {
				instancaGameAppClass.FlurryActDestroyed();
			}
			instancaGameAppClass = null;

			if(interstitialHelper != null) {
                interstitialHelper.onDestroy();
            }

               try {
           mUnityPlayer.quit();
         } catch (Exception e) {}

        super.onDestroy();
        }


	/**
	 * The ad helper pauses before the activity does, and Unity pauses after it.
	 */
	@Override
	protected void onPause() {

		interstitialHelper.onPause();
		super.onPause();
		mUnityPlayer.pause();


	}

	// onCreate() is not called when the app is brought to foreground
	// but this is.
	@Override
	protected void onResume()
         {
		super.onResume();
		mUnityPlayer.resume();
		interstitialHelper.onResume();

         miscellaneousHelper.onResume();

	}

	@Override
	protected void onStart() {

		super.onStart();

		interstitialHelper.onStart();
			}

	@Override
	protected void onStop() {

		interstitialHelper.onStop();

		super.onStop();

	}


                 /**
                  * Built in UcitanaGlavnaScena to supply the key passed to IabHelper.
                  */
                 SecurePublicKeyHelper securePublicKeyHelper;


@Override
public void onConfigurationChanged(Configuration newConfig)
{
	super.onConfigurationChanged(newConfig);
	mUnityPlayer.configurationChanged(newConfig);
}

@Override public void onWindowFocusChanged(boolean hasFocus)
{
	super.onWindowFocusChanged(hasFocus);
	mUnityPlayer.windowFocusChanged(hasFocus);
}

	/**
	 * ACTION_MULTIPLE events go straight to Unity. Other key events take the normal path, which
	 * reaches the onKeyDown and onKeyUp overrides below, and those also hand them to Unity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

/**
 * Each key and motion callback returns Unity's result, so Unity decides whether the event was
 * consumed.
 */
@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

}
