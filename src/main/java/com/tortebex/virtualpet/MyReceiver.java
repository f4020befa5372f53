/*
 * Broadcast receiver that turns an incoming intent into a posted notification and logs an
 * analytics event for it. The int extra under ID_KEY picks a big-picture image, and it also serves
 * as the notification id and the PendingIntent request code. The string extra under ID_ZA_EVENT
 * picks the Firebase event name and is passed on to the activity. The URL-decoded subject extra
 * becomes the notification text, and tapping the notification opens UnityPlayerActivity with both
 * ids as extras.
 */
package com.tortebex.virtualpet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLDecoder;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of onReceive and used by izbrisiNotifikaciju, so that method works
     * only after onReceive has set it.
     */
    NotificationManager NM;
    public static final String ID_KEY = "id";
    public static final String SUBJECT_KEY = "subject_key";
    public static final String BODY_KEY = "body_key";

    //Firebase
    public static final String ID_ZA_EVENT = "0";
    public static final String TITLE_KEY = "TITLE_KEY";
    public static GameAppClass instancaGameAppClass;
    private FirebaseAnalytics mFirebaseAnalytics;
    //Firebase

    @Override
    public void onReceive(Context context, Intent intent) {
        NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra yields 116, which matches no branch below, so such a notification gets
        // no big picture.
        int id = intent.getIntExtra(ID_KEY, 116);

        // Default image; it is only shown when a branch below sets imaSlike.
        Bitmap bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.miniigrice);

        boolean imaSlike = false;
        // Ids 101 to 113, 118 and 119 choose an image and set imaSlike; 120 and every other id,
        // such as 114 or the default 116, leave imaSlike false.
        if(id == 101){
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.usamljen);
            imaSlike = true;
        }
        else if(id == 102) {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.usamljen);
            imaSlike = true;
        }
        else if(id == 103)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.miniigrice);
            imaSlike = true;
        }
        else if(id == 104)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.gladna);
            imaSlike = true;
        }
        else if(id == 105)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.pospan);
            imaSlike = true;
        }
        else if(id == 106)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.kadseprobudi);
            imaSlike = true;
        }
        else if(id == 107)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.specialoffer);
            imaSlike = true;
        }
        else if(id == 108)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.newitemunlocked);
            imaSlike = true;

        }
        else if(id == 109)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.pranjezuba);
            imaSlike = true;

        }
        else if(id == 110)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.manikir);
            imaSlike = true;

        }
        else if(id == 111)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.piskanje);
            imaSlike = true;

        }
        else if(id == 112)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.kupanje2);
            imaSlike = true;

        }
        else if(id == 113)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.miniigrice);
            imaSlike = true;

        }
        else if(id == 119)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.sminka);
            imaSlike = true;

        }
        else if(id == 120)
        {
            imaSlike = false;

        }
        else if(id == 118)
        {
            bitmapSlika = BitmapFactory.decodeResource(context.getResources(), R.drawable.spinthewheeloffortune);
            imaSlike = true;
        }

        // Removes any notification already shown under this id before the new one is posted under
        // the same id.
        izbrisiNotifikaciju(id);

        String title = intent.getStringExtra(TITLE_KEY);
        String subject = intent.getStringExtra(SUBJECT_KEY);
        String body = intent.getStringExtra(BODY_KEY);
        String idZaEvent = intent.getStringExtra(ID_ZA_EVENT);

        // Decoding turns Hello%20there or Hello+there into Hello there; if decoding throws, as it
        // does for a missing subject, the raw value is kept.
        try {
            subject = URLDecoder.decode(subject, "UTF-8");
        }
        catch (Exception e)
        {

        }

//Firebase
        String nazivEventa = "n";

        // The event id extra is expected to be present, since equals is called on it directly. Ids
        // mostly come in pairs per topic (14 or 15 give zubi), and an unmatched id keeps n.
        if(idZaEvent.equals("14") || idZaEvent.equals("15"))
            nazivEventa = "zubi";
        else if(idZaEvent.equals("20") || idZaEvent.equals("21"))
            nazivEventa = "kupanje";
        else if(idZaEvent.equals("9") || idZaEvent.equals("10"))
            nazivEventa = "budna";
        else if(idZaEvent.equals("7") || idZaEvent.equals("8"))
            nazivEventa = "spavaj";
        else if(idZaEvent.equals("5") || idZaEvent.equals("6"))
            nazivEventa = "hrana";
        else if(idZaEvent.equals("18") || idZaEvent.equals("19"))
            nazivEventa = "wc";
        else if(idZaEvent.equals("13"))
            nazivEventa = "item";
        else if(idZaEvent.equals("34") || idZaEvent.equals("35"))
            nazivEventa = "spec_offer";
        else if(idZaEvent.equals("11") || idZaEvent.equals("12"))
            nazivEventa = "pregled";
        else if(idZaEvent.equals("30") || idZaEvent.equals("31") || idZaEvent.equals("32") || idZaEvent.equals("33"))
            nazivEventa = "sminka_manikir";
        else if(idZaEvent.equals("22") || idZaEvent.equals("23"))
            nazivEventa = "mini_games";
        else if(idZaEvent.equals("28") || idZaEvent.equals("29"))
            nazivEventa = "spin_wheel";
        else if(idZaEvent.equals("1") || idZaEvent.equals("2"))
            nazivEventa = "nedeljna";
        else if(idZaEvent.equals("3") || idZaEvent.equals("4"))
            nazivEventa = "mesecna";
        else if(idZaEvent.equals("0"))
            nazivEventa = "desetodnevna";

        // Id 14 gives notif_zubi_prikazana and an unknown id gives notif_n_prikazana; the same
        // string is both the event name and the ime_eventa parameter.
        nazivEventa = "notif_" + nazivEventa + "_prikazana";


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle param = new Bundle();
        param.putString("ime_eventa", nazivEventa);
        mFirebaseAnalytics.logEvent(nazivEventa, param );
//Firebase

        Log.i("datumlog", "Prikazujem notifikaciju " + subject);
        Log.i("datumlog", "ID za event je " + idZaEvent);

        Intent pendingIntent = new Intent(context, UnityPlayerActivity.class);
        // Passing data to activity
        pendingIntent.putExtra("notifikacija_id", id);
        pendingIntent.putExtra("id_za_event", idZaEvent);

        // Using id as the request code keeps a separate PendingIntent per notification id.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id, and
        // FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, pendingIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.iconotif)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.staraikonica))
            .setContentTitle(context.getResources().getString(R.string.app_name))
            .setContentText(subject)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification));

        //velika slika samo za notifikacije koje je imaju
        if(imaSlike)
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmapSlika)
                .setBigContentTitle(context.getResources().getString(R.string.app_name))
                .setSummaryText(subject));

        // ARGB accent color; the leading FF makes it fully opaque.
        builder.setColor(0xFFF4428C);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = builder.build();

        // Posting under an id already in use replaces that notification instead of adding another.
        NM.notify(id, notification);

        Log.i("datumlog", "notif_id_" + Integer.toString(id) + "_sent");

    }

    /**
     * Cancels the notification with this id through NM, which onReceive must have assigned first.
     */
    public void izbrisiNotifikaciju(int id){
        if(Context.NOTIFICATION_SERVICE != null){
            NM.cancel(id);
        }
    }
}
