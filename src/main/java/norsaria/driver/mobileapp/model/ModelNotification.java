/*
 * Builds and posts notifications for three cases. A general alert picks its sound from
 * m_sound_type; a message alert opens ReceiveNotifyMessageActivity with the message fields as
 * extras; an order alert uses a combined title. Each constructor fills the shared fields. Each
 * create method then derives a channel id, registers the channel on Android O and later, builds a
 * NotificationCompat.Builder and posts it under m_notify_key. In service mode on O and later,
 * createNotification returns the builder instead of posting it. Tapping a general or order
 * notification opens BackgroundRunningActivity.
 */
package norsaria.driver.mobileapp.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import norsaria.driver.mobileapp.ProjectDevice;
import norsaria.driver.mobileapp.R;
import norsaria.driver.mobileapp.appmain.AppCore;
import norsaria.driver.mobileapp.object.ObjRecvMsg;
import norsaria.driver.mobileapp.ui.ReceiveNotifyMessageActivity;
import norsaria.driver.mobileapp.ui.intro.Intro;

public class ModelNotification {
    private Context m_context;
    /**
     * Used both as the notification id and as the PendingIntent request code, so two notifications
     * with the same key replace each other.
     */
    private int m_notify_key;
    /**
     * The create methods append to this field, so a second call on the same object appends the
     * sound URI again.
     */
    private String m_ch_id;
    private String m_ch_name;
    private String m_title = "";
    private String m_msg = "";
    private boolean m_is_auto_cancel = false;
    /**
     * -1 means no custom sound, 0 means alert_delay, and 1 means a sound picked from the device
     * setting; any other value gives no custom sound.
     */
    private int m_sound_type = 0;
    /**
     * Passed directly to NotificationChannel; the value 4 used by the shorter constructors equals
     * IMPORTANCE_HIGH.
     */
    private int m_importance_lev = 0;
    private boolean m_is_service = false;
    private ObjRecvMsg m_recv_msg = null;
    private String subMessage="";

    public ModelNotification(Context context, int notify_key, String ch_id, String ch_name, String title, String msg, boolean is_auto_cancel, int sound_type, int importance_lev, boolean is_service) {
        m_context = context;
        m_notify_key = notify_key;
        m_ch_id = ch_id;
        m_ch_name = ch_name;
        m_title = title;
        m_msg = msg;
        m_is_auto_cancel = is_auto_cancel;
        m_sound_type = sound_type;
        m_importance_lev = importance_lev;
        m_is_service = is_service;
        m_recv_msg = null;
    }

    /**
     * Used for order alerts: auto-cancel, sound type 0 and importance 4. subMessage becomes the
     * content text in createOrderNotification.
     */
    public ModelNotification(Context context, int notify_key, String ch_id, String ch_name, String title, String msg, String subMessage) {
        m_context = context;
        m_notify_key = notify_key;
        m_ch_id = ch_id;
        m_ch_name = ch_name;
        m_title = title;
        m_msg = msg;
        this.subMessage = subMessage;
        m_is_auto_cancel = true;
        m_sound_type = 0;
        m_importance_lev = 4;
        m_is_service = false;
        m_recv_msg = null;
    }

    /**
     * Used for message alerts: the sender becomes the title and the body becomes the text. If
     * recvMsg is null, both stay as empty strings.
     */
    public ModelNotification(Context context, int notify_key, String ch_id, String ch_name, ObjRecvMsg recvMsg){
        m_context = context;
        m_notify_key = notify_key;
        m_ch_id = ch_id;
        m_ch_name = ch_name;
        m_recv_msg = recvMsg;
        if(m_recv_msg != null) {
            m_title = m_recv_msg.reg_prsn;
            m_msg = m_recv_msg.body;
        }
        m_is_auto_cancel = true;
        m_sound_type = 0;
        m_importance_lev = 4;
        m_is_service = false;
    }

    /**
     * Returns the builder only in service mode on O and later. Otherwise it posts the notification
     * and returns null, and it also returns null when no NotificationManager is available.
     */
    public Builder createNotification() {
        NotificationManager notificationManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }

        Uri uri = null;
        if(m_sound_type == -1) {
            //default sound
        } else if(m_sound_type == 0) {
            uri = Uri.parse("android.resource://eatsrun.norsaria.driver.mobileapp/"+ R.raw.alert_delay);
        } else if(m_sound_type == 1) {

            ProjectDevice pd = new ProjectDevice(m_context);
            // Values 1 to 4 each pick one raw sound. Zero, negative or larger values leave uri
            // null, so no custom sound is set.
            int nBaeChaVsBaeChaDangil = pd.readBaechaSound();

            if(nBaeChaVsBaeChaDangil > 0) {
                if (nBaeChaVsBaeChaDangil == 1)
                    uri = Uri.parse("android.resource://eatsrun.norsaria.driver.mobileapp/" + R.raw.alert_baechadangil);
                else if (nBaeChaVsBaeChaDangil == 2)
                    uri = Uri.parse("android.resource://eatsrun.norsaria.driver.mobileapp/" + R.raw.alert_baechadangil2);
                else if (nBaeChaVsBaeChaDangil == 3)
                    uri = Uri.parse("android.resource://eatsrun.norsaria.driver.mobileapp/" + R.raw.alert_baechadangil3);
                else if (nBaeChaVsBaeChaDangil == 4)
                    uri = Uri.parse("android.resource://eatsrun.norsaria.driver.mobileapp/" + R.raw.alert_baechadangil5);

            }
        }

        // Appending the URI gives every sound its own channel id, because a channel's sound cannot
        // be changed once the channel is created. For example, id X with the alert_delay sound
        // becomes X followed by that resource URI.
        m_ch_id = m_ch_id + (uri == null ? "" : uri.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(m_ch_id, m_ch_name, m_importance_lev);
            if(uri != null) {
                notificationChannel.setSound(uri, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());
                // The badge is shown only on channels that have a custom sound.
                notificationChannel.setShowBadge(true);
            } else {
                notificationChannel.setShowBadge(false);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Builder builder = new Builder(m_context, m_ch_id);
        Intent notificationIntent = new Intent(m_context, BackgroundRunningActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(m_context, m_notify_key, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(m_title)
                .setContentText(m_msg)
                .setAutoCancel(m_is_auto_cancel)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(m_context.getResources(), R.mipmap.ic_launcher))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(pendingIntent)
                .setShowWhen(false);
        if(uri != null){
            // Keeps the default vibration and lights but drops the default sound, so the URI from
            // setSound plays on pre-O devices, where channel sounds do not apply.
            builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
            builder.setSound(uri);
        }
        // On O and later the builder is handed back unposted so the caller can use it for a
        // foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && m_is_service) {
            return builder;
        } else {
            notificationManager.notify(m_notify_key, builder.build());

            return null;
        }
    }
    public void createMessageNotification() {
        NotificationManager notificationManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Message alerts use alert_delay regardless of m_sound_type.
        Uri uri = Uri.parse("android.resource://eatsrun.norsaria.driver.mobileapp/"+ R.raw.alert_delay);



        m_ch_id = m_ch_id + (uri == null ? "" : uri.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(m_ch_id, m_ch_name, m_importance_lev);
            if(uri != null) {
                notificationChannel.setSound(uri, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());
                notificationChannel.setShowBadge(true);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Builder builder = new Builder(m_context, m_ch_id);
        Intent notificationIntent = new Intent(m_context, ReceiveNotifyMessageActivity.class);
        // The extra keys come from string resources, so the receiving activity must read the same
        // resource keys.
        notificationIntent.putExtra(m_context.getString(R.string.key_msg_id),m_recv_msg.nid);
        notificationIntent.putExtra(m_context.getString(R.string.key_target_id),m_recv_msg.target_user_id);
        notificationIntent.putExtra(m_context.getString(R.string.key_user_id),m_recv_msg.user_id);
        notificationIntent.putExtra(m_context.getString(R.string.key_msg_head),m_recv_msg.head);
        notificationIntent.putExtra(m_context.getString(R.string.key_msg_body),m_recv_msg.body);
        notificationIntent.putExtra(m_context.getString(R.string.key_msg_reg_persn),m_recv_msg.reg_prsn);
        notificationIntent.putExtra(m_context.getString(R.string.key_msg_reg_date),m_recv_msg.reg_date);
        notificationIntent.putExtra(m_context.getString(R.string.key_type_cd),m_recv_msg.msg_type_cd);

        // With FLAG_UPDATE_CURRENT, a later message with the same m_notify_key overwrites the
        // extras of the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(m_context, m_notify_key, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(m_title)
                .setContentText(m_msg)
                .setAutoCancel(m_is_auto_cancel)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(null)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(pendingIntent)
                .setShowWhen(false);
        if(uri != null){
            builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
            builder.setSound(uri);
        }

        notificationManager.notify(m_notify_key, builder.build());

    }

    public void createOrderNotification() {
        NotificationManager notificationManager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // The order channel id gets no sound suffix and the channel gets no custom sound, so the
        // system default applies.
        m_ch_id = m_ch_id + "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(m_ch_id, m_ch_name, m_importance_lev);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Builder builder = new Builder(m_context, m_ch_id);
        Intent notificationIntent = new Intent(m_context, BackgroundRunningActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(m_context, m_notify_key, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // For example, a title of Order and a msg of 3 show Order(3), with subMessage on the line
        // below.
        builder.setContentTitle(m_title+"("+m_msg+")")
                .setContentText(subMessage)
                .setAutoCancel(m_is_auto_cancel)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(null)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(pendingIntent)
                .setShowWhen(false);

        notificationManager.notify(m_notify_key, builder.build());
    }

    /**
     * Opened by general and order notifications. If AppCore reports a current activity, it only
     * finishes; otherwise it starts Intro first. It finishes in both cases.
     */
    public static class BackgroundRunningActivity extends Activity
    {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            AppCore appCore = AppCore.getInstance();

            if(appCore != null && appCore.getAppCurrentActivity() != null) {
                finish();
            } else {
                Intent i = new Intent(this, Intro.class);
                startActivity(i);
                finish();
            }
        }
    }
}
