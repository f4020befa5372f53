/*
 * Drives the activity's Unity-facing entry points the way the game scripts call them, then checks
 * the results through Robolectric shadows: the intents started, dialogs, toasts, files written,
 * permission requests, and the strings sent to Unity or logged as Firebase events. The activity,
 * controller, app, nextStarted(), sent() and firebase() are inherited from AppTest. The install
 * helper registers packages in the shadow package manager so that the activity's installed-app
 * checks see them. It must run before the call whose branch it should change.
 */
package com.tortebex.virtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class LinksTest extends AppTest {

    /**
     * Without the related apps installed, every link falls back to a plain VIEW intent for the web
     * URL. Once the packages are installed, the page and Telegram commands switch to app-scheme
     * URIs, so the installs have to come after the first loop.
     */
    @Test
    public void socialStoreAndPrivacyLinksOpenTheirPages() {
        // Holds (command, expected URL) pairs flattened into one array. The loop steps by two, so
        // the array length must stay even.
        String[] links = {
                "CallFBLikeCompany", "https://www.facebook.com/ExampleStudio",
                "CallFBLikePage", "https://www.facebook.com/pages/Example-Games/100000000000001",
                "CallFollowOnTwitter", "https://twitter.com/ExampleStudio",
                "CallFollowVK", "http://vkontakte.ru/examplestudio",
                "CallSubscribeYoutube", "https://www.youtube.com/channel/UC0000000000000000000000",
                "CallViberSubscribe", "http://hyperurl.co/examplestudio",
                "CallFollowInstagram", "https://www.instagram.com/examplestudio/",
                "CallFollowTelegram", "https://telegram.me/ExampleStudio",
                "CallFollowLine", "http://line.me/ti/p/%40examplestudio",
                "MoreGames", "https://play.google.com/store/apps/dev?id=0000000000000000000",
                "RateUS", "https://play.google.com/store/apps/details?id=com.tortebex.virtualpet",
                "PrivacyPolicy", "http://studio.example/privacy-policy/"};
        for (int i = 0; i < links.length; i += 2) {
            // Engleski is the language argument the scripts pass; these URLs are checked only for
            // that language.
            activity.RazneFunkcije(links[i], "Engleski");
            // Each command is expected to start one activity. An extra or absent start would shift
            // every later comparison by one.
            Intent opened = nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[i + 1], opened.getDataString());
        }
        activity.RazneFunkcije("OtvoriGoogleAdsSettings", "Engleski");
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", nextStarted().getAction());
        // Events are compared in call order. Their names don't follow the command names
        // (CallFollowTelegram is logged as CallFollowOnTelegram, and the store commands log their
        // own names), so this list can't be built from links.
        assertEquals(Arrays.asList("CallFBLikeCompany", "CallFBLikePage", "CallFollowOnTwitter", "CallFollowVK",
                "CallSubscribeYoutube", "CallViberSubscribe", "CallFollowInstagram", "CallFollowOnTelegram",
                "CallFollowLine", "Otvara_MOREGAMES_LINK", "More_Games_Click", "Otvara_PrivacyPolicy",
                "Otvara_GoogleAdsSettings"), firebase());

        // With false, install only registers the package and adds no launcher activity. That is
        // enough for these commands to pick the app's own URI scheme.
        install("com.facebook.katana", false);
        install("org.telegram.messenger", false);
        activity.RazneFunkcije("CallFBLikePage", "Engleski");
        // The numeric page id from the web URL is reused in the app-scheme URI.
        assertEquals("fb://page/100000000000001", nextStarted().getDataString());
        activity.RazneFunkcije("CallFollowTelegram", "Engleski");
        assertEquals("tg://resolve?domain=ExampleStudio", nextStarted().getDataString());
    }

    @Test
    public void contactUsMailsTheDeviceInfo() {
        activity.RazneFunkcije("ContactUs", "Engleski");
        // ContactUs starts a chooser, so the mail intent itself is the EXTRA_INTENT nested inside
        // it.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient is read as the URI's scheme-specific part, which leaves out the scheme
        // prefix.
        assertEquals("feedback@studio.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Android OS Feedback"));
        // Only the fixed parts of the body are checked, because the model and the free space
        // depend on the environment.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\nDebug-infos:\n - Device Model: "));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\n - Operating System: 35\n - Total Space: "));
    }

    @Test
    public void faqAndCreditsOpenInTheWebDialogUntilClosed() {
        // Nemacki selects the de_DE locale. An unrecognised language such as Klingonski falls back
        // to en_US, as the next assertion shows.
        activity.RazneFunkcije("CallFAQ", "Nemacki");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("FAQ", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        // Later calls reuse this same dialog and WebView. That is why references taken here still
        // observe the Credits title and URL.
        WebView web = dialog.findViewById(R.id.webView1);
        assertEquals("http://studio.example/faq/?locale=de_DE", shadowOf(web).getLastLoadedUrl());
        activity.RazneFunkcije("CallFAQ", "Klingonski");
        assertEquals("http://studio.example/faq/?locale=en_US", shadowOf(web).getLastLoadedUrl());
        activity.RazneFunkcije("Credits", "Engleski");
        assertEquals("Credits", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        assertEquals("http://studio.example/credits/pregnant-emma", shadowOf(web).getLastLoadedUrl());

        // The close button dismisses the dialog, which is what isShowing checks.
        dialog.findViewById(R.id.closeImageBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharedPicturesGoAsJpegThroughTheFileProvider() throws Exception {
        // A real PNG is written so that the share code has an image to decode and re-encode.
        File picture = new File(app.getCacheDir(), "snimak.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.ShareSlikeFB(picture.getPath());
        File jpeg = new File(app.getFilesDir(), "temp_image_folder/image.jpg");
        byte[] written = Files.readAllBytes(jpeg.toPath());
        // JPEG data begins with the bytes FF D8. These two checks show the PNG was re-encoded
        // rather than copied.
        assertEquals((byte) 0xFF, written[0]);
        assertEquals((byte) 0xD8, written[1]);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent targets one package directly, with no chooser around it.
        assertEquals("com.facebook.katana", share.getPackage());
        // The JPEG is handed out as a content URI under the app's file-provider authority, not as
        // a file path.
        assertEquals(Uri.parse("content://com.tortebex.virtualpet.fileProvider/temp_image_folder/image.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The dialog shown with the share stays up until the activity is paused and resumed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Deleting the JPEG first shows that the default share command writes the file again
        // itself instead of relying on the earlier one.
        jpeg.delete();
        activity.RazneFunkcije("DefaultShareSlikeIzSharePonude", "Engleski");
        assertTrue(jpeg.length() > 0);
        assertEquals("Look at my pet!", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void friendCodesAreSharedAsText() {
        // Both calls start a chooser whose EXTRA_INTENT carries the text share. The argument to
        // AskFriendsForCode does not appear in the message.
        activity.ShareMyCode("AB12");
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My friend code is AB12. Add me in my virtual pet game!", shared.getStringExtra(Intent.EXTRA_TEXT));
        activity.AskFriendsForCode("x");
        shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertEquals("Send me your friend code for my virtual pet!", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installedAppsAndOtherGames() {
        install("com.google.android.youtube", false);
        install("com.facebook.katana", false);
        // Only this package is made launchable; the two before it are registered without a
        // launcher activity.
        install("com.mycatemma.virtualpet", true);
        activity.ProveriInstaliraneAplikacije("x");
        // The activity sends one message per service, in this order. Installed services get
        // PodesavamAkoImaInstalirane. Only youtube (index 0) and Facebook (index 2) are installed
        // here.
        String[] services = {"youtube", "Twitter", "Facebook", "vkontakte", "instagram", "viber", "line", "telegram", "tumblr"};
        for (int i = 0; i < services.length; i++) {
            String answer = i == 0 || i == 2 ? "PodesavamAkoImaInstalirane " : "PodesavamAkoNemaInstalirane ";
            assertEquals("Komunikacija." + answer + services[i], sent().get(i));
        }

        // The download checks build up a code that the first VratiNakonProvere sends. The second
        // call sends an empty code, so sending also resets it. subList starts at 9 because the
        // first nine messages are the service answers.
        activity.ProveriDownload("com.facebook.katana");
        activity.ProveriDownload("com.example.nema");
        activity.ProveriDownloadObican("nebitno");
        activity.VratiNakonProvere("x");
        activity.VratiNakonProvere("x");
        assertEquals(Arrays.asList("Komunikacija.VracaNakonProvere innninn", "Komunikacija.VracaNakonProvere "),
                sent().subList(9, 11));

        // A package that isn't installed opens its store page. An installed, launchable one is
        // started by its own launch intent, and the activity then finishes.
        activity.OtvoriExternuIgru("com.example.nema");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nema", nextStarted().getDataString());
        activity.OtvoriExternuIgru("com.mycatemma.virtualpet");
        assertEquals("com.mycatemma.virtualpet", nextStarted().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryCopyWaitsForTheStoragePermission() throws Exception {
        File picture = new File(app.getCacheDir(), "snimak.png");
        // Three bytes are enough, because the copy is checked only by its length and is never
        // decoded.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/snimak.png");
        // Without the storage permission no copy is made yet. The path is kept until the
        // permission result arrives.
        activity.OsveziGaleriju(picture.getPath());
        assertFalse(copy.exists());

        // The permission is granted in the shadow app before the result is delivered, so a check
        // of the real permission state agrees with the GRANTED result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Delivering the grant completes the pending copy. It also inserts a MediaStore row whose
        // DATA column is the copy's path, broadcasts an intent carrying the copy's file URI, and
        // shows a toast.
        assertEquals(3, Files.readAllBytes(copy.toPath()).length);
        assertEquals(copy.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(Uri.fromFile(copy), shadowOf(app).getBroadcastIntents().get(0).getData());
        assertEquals("Saved to Phone Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionRequestAndItsResult() {
        activity.ProveriPermisijuMikrofon("x");
        // The microphone request uses code 2001, the same code the results below are delivered
        // with.
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        // The denial sends NemaPermisiju and the later grant sends ImaPermisiju, each tagged
        // microphone, as the assertion on sent() shows.
        activity.onRequestPermissionsResult(2001, mic, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(app).grantPermissions(mic);
        activity.onRequestPermissionsResult(2001, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.ProveriPermisijuExternalStorage("x");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Arrays.asList("Komunikacija.NemaPermisiju microphone", "Komunikacija.ImaPermisiju microphone"), sent());
        // Only the microphone was granted, so the storage check stays false even though storage
        // was requested.
        assertTrue(activity.CheckMicPermision("x"));
        assertFalse(activity.CheckExternalStoragePermision("x"));
    }

    @Test
    public void refusedPermissionsAskUnityForItsDialogsAndSettings() {
        activity.RazneFunkcije("PozoviPermisijuMicrophone", "x");
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);
        // When the system says a rationale should be shown, the activity asks Unity for its first
        // dialog. When it says no (the user refused for good), it asks for the second dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.ProveriPermisijuMikrofon("x");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity.ProveriPermisijuMikrofon("x");
        assertEquals(Arrays.asList("Komunikacija.PrikaziPrviDijalog microphone", "Komunikacija.PrikaziDrugiDijalog microphone"), sent());

        // The settings page is opened for a result. When that result returns, the activity checks
        // again and reports NemaPermisiju, because nothing was granted meanwhile.
        activity.RazneFunkcije("GoToSettingsMicrophone", "x");
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tortebex.virtualpet", settings.getDataString());
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals("Komunikacija.NemaPermisiju microphone", sent().get(2));

        // With request code 1234, the check reports false even though RECORD_AUDIO is granted.
        // Requesting sends nothing to Unity, so the message count stays at 3.
        UserPermisionsHelper permissions = new UserPermisionsHelper(activity);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(permissions.CheckIfUserPermmisionGranted(1234));
        permissions.RequestUserPermission(1234);
        assertEquals(3, sent().size());
    }

    @Test
    public void eventsAndToasts() {
        // Event names are made safe for Firebase by turning spaces and the colon into underscores.
        // For example, "kupio paket: 1" becomes kupio_paket__1, because ": " yields two
        // underscores.
        activity.LogujFlurryDogadjaj("kupio paket: 1");
        activity.LogujFirebase("Otvara igru");
        assertEquals(Arrays.asList("kupio_paket__1", "Otvara_igru"), firebase());
        activity.Toastuj("Zdravo");
        assertEquals("Zdravo", ShadowToast.getTextOfLatestToast());
        activity.RazneFunkcije("NemaNetToast", "Engleski");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a package in the shadow package manager. When launchable is true, it also adds a
     * Main activity resolved for the MAIN/LAUNCHER intent limited to that package, which is what a
     * launch-intent lookup for the package queries.
     */
    private void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = shadowOf(app.getPackageManager())
                    .addActivityIfNotPresent(new ComponentName(packageName, packageName + ".Main"));
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
        }
    }
}
