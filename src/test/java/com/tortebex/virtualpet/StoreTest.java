package com.tortebex.virtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Base64;

import com.tortebex.virtualpet.util.IabHelper;
import com.tortebex.virtualpet.util.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StoreTest extends AppTest {

    /**
     * Lists the six price messages, five diamond packs and then the special offer, in the order
     * Unity receives them after each inventory query.
     */
    static final List<String> PRICES = Arrays.asList("Komunikacija.PaketDijamanti1 $0.99",
            "Komunikacija.PaketDijamanti2 $1.99", "Komunikacija.PaketDijamanti3 $4.99",
            "Komunikacija.PaketDijamanti4 $9.99", "Komunikacija.PaketDijamanti5 $19.99",
            "Komunikacija.CenaSpecialOfferDijamanti $2.99");

    @Test
    public void mainSceneSendsPricesAndQueriesAgainWhenPurchasesChange() throws Exception {
        activity.UcitanaGlavnaScena("x");
        settle();
        assertEquals(PRICES, sent());

        // The purchases-updated broadcast triggers a second query, whose six messages follow the
        // first six.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        settle();
        assertEquals(PRICES, sent().subList(6, 12));
    }

    @Test
    public void buyingOpensPlayAndEndsUnpaidWithTheProblemAlert() throws Exception {
        activity.UcitanaGlavnaScena("x");
        settle();
        // An unknown pack name starts nothing, so no progress dialog appears.
        activity.KupiConsumableInApp("PaketDijamanti7");
        assertNull(ShadowDialog.getLatestDialog());

        activity.KupiConsumableInApp("PaketDijamanti2");
        settle();
        // A progress dialog stays up while Play's screen is open. The purchase is launched with
        // request code 10000, and pack 2's store id is pack_diamonds_2.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("pack_diamonds_2", nextStarted().getStringExtra("sku"));

        // A cancelled result ends the flow with the problem alert and no KupioInApp message.
        shadowOf(activity).callOnActivityResult(10000, Activity.RESULT_CANCELED, null);
        settle();
        assertProblemAlert();
        assertFalse(sent().toString().contains("KupioInApp"));
    }

    @Test
    public void withoutABillingServiceSetupFailsAndBuyingAlerts() throws Exception {
        // Declaring the billing bind action unbindable makes setup fail, which leaves
        // inAppPossible false. A later purchase then goes straight to the alert.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        activity.UcitanaGlavnaScena("x");
        settle();
        assertFalse(activity.inAppPossible);
        activity.KupiConsumableInApp("PaketDijamanti1");
        assertProblemAlert();
    }

    @Test
    public void consumingAnOwnedPackTellsUnityOnce() throws Exception {
        String json = "{\"productId\":\"pack_diamonds_3\",\"purchaseToken\":\"t3\"}";
        play.addPurchase(json, "c2ln");
        activity.UcitanaGlavnaScena("x");
        settle();
        assertEquals(PRICES, sent()); // owned, but its signature does not verify: neither reported nor consumed

        // ConsumePurchase reports the pack even though the stored signature did not verify. A
        // second consume of the same token does not report it again.
        activity.ConsumePurchase(new Purchase(json));
        settle();
        activity.ConsumePurchase(new Purchase(json));
        settle();
        assertEquals(1, Collections.frequency(sent(), "Komunikacija.KupioInApp PaketDijamanti3"));
    }

    @Test
    public void helperReportsOnlyPurchasesSignedWithItsKey() throws Exception {
        // A new key pair is generated each run. The helper gets the Base64 X.509 public key, so
        // only data signed with the matching private key verifies.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        IabHelper helper = new IabHelper(app, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        helper.startSetup(result -> { });
        settle();
        String json = "{\"productId\":\"pack_diamonds_1\",\"purchaseToken\":\"t1\"}";
        // Signs the JSON's bytes with SHA1withRSA. The loop's second signature is arbitrary bytes,
        // which fail verification and make the listener record refused.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        List<String> results = new ArrayList<>();
        IabHelper.OnIabPurchaseFinishedListener listener =
                (result, purchase) -> results.add(result.isSuccess() ? purchase.getSku() : "refused");

        // With no purchase launched, a result for code 10000 is not handled.
        assertFalse(helper.handleActivityResult(10000, Activity.RESULT_OK, new Intent()));
        for (String sent : new String[]{signature, Base64.encodeToString("forged".getBytes(), Base64.NO_WRAP)}) {
            helper.launchPurchaseFlow(activity, "pack_diamonds_1", 10000, listener, "");
            // A different request code is ignored and leaves the pending purchase in place for the
            // matching result.
            assertFalse(helper.handleActivityResult(2001, Activity.RESULT_OK, null));
            // The matching code is handled whether or not the signature verifies. The outcome goes
            // to the listener instead.
            assertTrue(helper.handleActivityResult(10000, Activity.RESULT_OK, new Intent()
                    .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sent)));
        }
        assertEquals(Arrays.asList("pack_diamonds_1", "refused"), results);
    }

    /**
     * The latest alert must be showing and titled exactly Problem purchasing.
     */
    private void assertProblemAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Problem purchasing", shadowOf(alert).getTitle().toString());
    }
}
