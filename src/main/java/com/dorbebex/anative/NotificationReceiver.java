/*
 * Turns a broadcast into a single status-bar notification that opens the app's launch activity.
 * The title, text, icon and a link parameter come from the intent extras. On Android O and later a
 * default-importance channel named after the app is created first. Any failure while building or
 * posting drops the notification without notice.
 */
package com.dorbebex.anative;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.dorbebex.anative.components.Misc;
import com.lanrano.helper.ScreenInfo;

public class NotificationReceiver extends BroadcastReceiver 
{
    private final static String CHANNEL_ID = "main_channel";

    /**
     * Runs before every notification; Android makes re-creating a channel with an existing id
     * leave the channel in place.
     */
    private static void createChannel(Context c) 
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mNotificationManager =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = getGameName(c);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Returns an empty name if the label lookup throws.
     */
    private static String getGameName(Context c)
    {
        PackageManager pm = c.getPackageManager();
        String name = "";
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            name = (String)ai.loadLabel(pm);
        }
        catch(Exception ignore) { }
        return name;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceive(Context c, Intent i) 
    {
        // Initialized first because ScreenInfo.isTV below selects the TV (leanback) launch intent.
        ScreenInfo.init(c);

        Notification.Builder builder = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
        {
            createChannel(c);
            builder = new Notification.Builder(c, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(c);
        }
        
        builder.setAutoCancel(true);

        try 
        {
            PackageManager pm = c.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);

            // Extra "i" overrides the small icon; 0 or a missing extra falls back to the app icon.
            int icId = i.getIntExtra("i", 0);
            builder.setSmallIcon(icId == 0 ? ai.icon : icId);
 
            Intent ii = ScreenInfo.isTV() ? pm.getLeanbackLaunchIntentForPackage(c.getPackageName()) : pm.getLaunchIntentForPackage(c.getPackageName());
            // Extra "p" is passed to the launched activity as "sprm".
            String linkTo = i.getStringExtra("p");
            if(linkTo != null) ii.putExtra("sprm", linkTo);

            RemoteViews view = new RemoteViews(c.getPackageName(), R.layout.native_notification);
            view.setTextViewText(R.id.notification_title, i.getStringExtra("t"));
            view.setTextViewText(R.id.notification_text, i.getStringExtra("d"));
            // The app icon is given by resource, so any drawable type (bitmap, adaptive, vector) shows.
            view.setImageViewResource(R.id.notification_image, ai.icon);
            builder.setContent(view);
            // Request code 1 and FLAG_UPDATE_CURRENT mean each notification replaces the extras of
            // the previous pending intent; it is immutable, as Android 12 requires a mutability flag.
            builder.setContentIntent(PendingIntent.getActivity(c, 1, ii, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new notification replace the previous one.
            nm.notify(Misc.NOTIFICATION_ID, builder.build());
        }
        catch(Exception ignore) { }
    }
}
