/*
 * Receives Firebase push messages and routes them by the "type" field of their data payload. Five
 * call types go to performVOIPCallPush when the user is logged in; it compares the push with the
 * shared VOIPCallStatus string and either opens IncomingCallScreenActivity or posts an event on
 * VoipPushEventBus. Other messages that carry a notification part go to displayNotification. There
 * a helper stores the tap target in the intent field, the notification is posted, and the badge
 * counter kept in shared preferences is raised. onNewToken stores each refreshed token in shared
 * preferences.
 */
package com.qualalia.rhealthpartner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.IncomingCallScreenActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VOIPCallStatus;
import com.qualalia.rhealthpartner.utils.VoipPushEventBus;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Set in onNewToken and only written to the log.
     */
    private String mStrDeviceId;
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * Badge counter, reloaded from shared preferences at each message and saved again after each
     * general notification is posted.
     */
    int count = 0;
    /**
     * One channel id serves both the general and the call notifications, so whichever channel
     * setup runs first on API 26+ fixes its importance and vibration.
     */
    private String CHANNEL_ID = "my_channel_965";
    /**
     * Screen opened when a general notification is tapped. A helper called from
     * displayNotification must set it before the PendingIntent is built. performVOIPCallPush also
     * reuses it for the call screen.
     */
    private Intent intent;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is kept under "fcmRefreshedToken" for later reads; nothing else is done with
        // it here.
        SharedPreferenceUtils.setString(this, "fcmRefreshedToken", token);
        mStrDeviceId = CommonFunctions.getMacId(this);
        Log.d(TAG, "Refreshed token received");
        Log.d(TAG, "Device MAC Id: " + mStrDeviceId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Gives the status a value before any call push, because performVOIPCallPush calls equals
        // on it and would throw on null.
        if (VOIPCallStatus.Instance().getVoipCallStatus() == null)
            VOIPCallStatus.Instance().setVoipCallStatus("callstatusoffline");


        Map<String, String> data = remoteMessage.getData();

        // A stored 0 leaves the field as it is. With 3 stored, count becomes 3 and
        // displayNotification saves 4.
        int previousNotificationCount = SharedPreferenceUtils.getInt(this, "notificationBadgeCounter");
        if (previousNotificationCount != 0) {
            count = previousNotificationCount;
        }

        // Messages with no data or no "type" skip the call routing entirely.
        if (remoteMessage.getData().size() > 0 && data.get("type") != null) {
            String type = data.get("type");
            // A data payload without "type" is no call push and skips the switch, so this holds.
            assert type != null;

            // All five call types share the same guard and hand the full payload to
            // performVOIPCallPush, which switches on the type again; a call push is not shown as a
            // general notification, so each returns.
            switch (type) {
                case "newincomingcall":
                    if (VOIPCallStatus.Instance().getVoipCallStatus() != null && SharedPreferenceUtils.getBoolean(getApplicationContext(), "is_user_logged_in"))
                        performVOIPCallPush(data);
                    return;
                case "incomingcallaccepted":
                    if (VOIPCallStatus.Instance().getVoipCallStatus() != null && SharedPreferenceUtils.getBoolean(getApplicationContext(), "is_user_logged_in"))
                        performVOIPCallPush(data);
                    return;
                case "incomingcallrejected":
                    if (VOIPCallStatus.Instance().getVoipCallStatus() != null && SharedPreferenceUtils.getBoolean(getApplicationContext(), "is_user_logged_in"))
                        performVOIPCallPush(data);
                    return;
                case "outgoingcallcancelled":
                    if (VOIPCallStatus.Instance().getVoipCallStatus() != null && SharedPreferenceUtils.getBoolean(getApplicationContext(), "is_user_logged_in"))
                        performVOIPCallPush(data);
                    return;
                case "incomingcallcompleted":
                    if (VOIPCallStatus.Instance().getVoipCallStatus() != null && SharedPreferenceUtils.getBoolean(getApplicationContext(), "is_user_logged_in"))
                        performVOIPCallPush(data);
                    return;
                default:
                    // A non-call message that also has a notification part is shown by the block
                    // below.
                    break;
            }
        }

        // This also runs for messages with no data, where data.get("type") is null and
        // displayNotification takes its default.
        if (remoteMessage.getNotification() != null) {
            // Logs the notification object, not its text.
            Log.d(TAG, "Notification: " + remoteMessage.getNotification());
            displayNotification(data, remoteMessage.getNotification().getBody());
        }
    }


    /**
     * Reads "type" again and acts only on four call types; "incomingcallcompleted" passes the
     * guard in onMessageReceived but matches no case here, so it does nothing. Every branch
     * compares against the status string, which onMessageReceived has made non-null.
     */
    private void performVOIPCallPush(Map<String, String> data) {

        Bundle voipVideoCallData = new Bundle();
        String pushType = data.get("type");

        if (pushType != null) {
            switch (pushType) {
                case "newincomingcall":
                    // A second new-call push while a call is already ringing neither wakes the
                    // screen nor restarts the call screen.
                    if (!VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusincoming")) {
                        try {
                            // When the screen is off, a full wake lock with ACQUIRE_CAUSES_WAKEUP
                            // turns it on and a partial lock keeps the CPU running. Each lock
                            // drops on its own after its 10000 ms timeout. Any exception is
                            // swallowed, so the call screen still starts.
                            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            @SuppressWarnings("deprecation")
                            boolean isScreenOn = powerManager.isScreenOn();
                            if (!isScreenOn) {
                                @SuppressWarnings("deprecation")
                                PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                                wl.acquire(10000);
                                @SuppressWarnings("deprecation")
                                PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                                wl_cpu.acquire(10000);
                            }
                        } catch (Exception e) {
                        }
                        // Payload keys are copied into the extras the call screen reads; a key
                        // missing from the payload is stored as null.
                        voipVideoCallData.putString("opentok_session_id", data.get("sessionId"));
                        voipVideoCallData.putString("opentok_api_key", data.get("apiKey"));
                        voipVideoCallData.putString("opentok_token", data.get("token"));
                        voipVideoCallData.putString("videoChatRoomId", data.get("videoChatRoomId"));
                        voipVideoCallData.putString("doctorVideoScheduleId", data.get("doctorVideoScheduleId"));
                        voipVideoCallData.putString("opentok_token", data.get("token"));
                        voipVideoCallData.putString("patientId", data.get("patientId"));
                        voipVideoCallData.putString("hospitalId", data.get("hospitalId"));
                        voipVideoCallData.putString("photo", data.get("photo"));
                        voipVideoCallData.putString("handle", data.get("handle"));
                        voipVideoCallData.putString("scheduleTimeSlotId", data.get("scheduleTimeSlotId"));
                        voipVideoCallData.putString("isSessionBased", data.get("isSessionBased"));
                        // NEW_TASK is required to start an activity from a service context, and
                        // CLEAR_TASK clears the task so the call screen starts alone in it.
                        intent = new Intent(this, IncomingCallScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtras(voipVideoCallData);
                        getApplicationContext().startActivity(intent);
                    }
                    break;
                case "incomingcallaccepted":
                    // An accept push is forwarded only if the call is not already marked accepted.
                    if (!VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusaccepted"))
                        VoipPushEventBus.getInstance().post("incomingcallaccepted");
                    break;

                case "incomingcallrejected":
                    // A reject push is dropped once the call is accepted or already rejected.
                    if (!VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusaccepted") && !VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusrejected"))
                        VoipPushEventBus.getInstance().post("incomingcallrejected");
                    break;

                case "outgoingcallcancelled":
                    // A cancellation is forwarded only while the status is "callstatusincoming" or
                    // "callstatusaccepted"; offline or any other status posts nothing.
                    if (!VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusoffline")) {
                        if (VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusincoming"))
                            VoipPushEventBus.getInstance().post("outgoingcallcancelled");
                        else if (VOIPCallStatus.Instance().getVoipCallStatus().equals("callstatusaccepted"))
                            VoipPushEventBus.getInstance().post("outgoingcallcancelled");
                    }
                    break;
            }
        }
    }

    /**
     * Builds a maximum-priority notification whose custom view shows the payload's "handle" as its
     * title. Both actions, the tap and the full-screen intent all open MainActivity.
     */
    private void headsUpNotificationForIncomingCalls(Map<String, String> data) {

        // On API 26+ the channel must exist before notify, or the notification is not shown.
        createNotificationChannel();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);

        Intent intent4Accepting = new Intent(this, MainActivity.class);
        PendingIntent acceptPendingIntent = PendingIntent.getActivity(this, 0, intent4Accepting, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent intent4Rejecting = new Intent(this, MainActivity.class);
        PendingIntent rejectPendingIntent = PendingIntent.getActivity(this, 0, intent4Rejecting, PendingIntent.FLAG_CANCEL_CURRENT);
        stackBuilder.addNextIntent(intent4Accepting);

        // The custom layout shows the launcher image and the caller handle in place of the
        // standard title and text.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_incoming_call);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.title, data.get("handle"));

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setCustomContentView(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(R.id.textAccept, "Accept", acceptPendingIntent)
                .addAction(R.id.textReject, "Reject", rejectPendingIntent)
                .setContentIntent(acceptPendingIntent)
                .setFullScreenIntent(acceptPendingIntent, true)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setVibrate(new long[0])
                .build();

        notificationManagerCompat = NotificationManagerCompat.from(this);
        // Id 1 keeps the call notification apart from the general notifications, which use id 0,
        // so neither replaces the other.
        notificationManagerCompat.notify(1, notification);
    }


    /**
     * Picks the tap target from the message type, posts a notification that shows the body under
     * the app name, and raises the badge counter by one.
     */
    private void displayNotification(Map<String, String> data, String body) {
        // Each case sets the intent field to the screen opened on tap; a null type takes the
        // default.
        switch (data.get("type") != null ? data.get("type") : "") {
            // Text, video-text and email messages open MainActivity.
            case "newtextmessage":
                showHomeScreen();
                break;

            case "newvideotextmessage":
                showHomeScreen();
                break;

            // Chat status updates, doctor-online pushes and unknown types open the notifications
            // list.
            case "videochatstatusupdate":
                showNotificationScreen();
                break;

            case "newemailreceived":
                showHomeScreen();
                break;

            case "doctoronline":
                showNotificationScreen();
                break;

            // All three appointment types open the appointment calendar.
            case "newappointmentrequest":
                appointmentScreen();
                break;

            case "appointmentstatusupdate":
                appointmentScreen();
                break;

            case "appointmentreminder":
                appointmentScreen();
                break;

            default:
                showNotificationScreen();
                break;

        }

        // Base activity placed under the chosen screen in the launched stack.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two-intent array puts MainActivity under the target screen, so back returns there;
        // FLAG_ONE_SHOT lets the tap fire only once, and FLAG_UPDATE_CURRENT gives an earlier push's
        // unused PendingIntent this push's target.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{intent, this.intent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title = getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        // API 21 and above get the accent color and launcher icons; older versions use the logo
        // drawable as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = getResources().getColor(R.color.colorAccent);
            notificationBuilder.setColor(color);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        } else
            notificationBuilder.setSmallIcon(R.drawable.logo);

        notificationBuilder
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentText(body)
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The channel is set up before every post. Recreating a channel with an existing id
            // does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(notificationManager);
            }
            // A fixed id 0 means each new general notification replaces the previous one, while
            // the counter still rises. Three pushes leave one notification on screen and add 3 to
            // the badge counter.
            notificationManager.notify(0, notificationBuilder.build());
        }

        // The counter rises even when the notification manager was null and nothing was posted.
        ++count;
        // Persist the badge counter.
        SharedPreferenceUtils.setInt(this, "notificationBadgeCounter", count);
    }

    /**
     * This creates Notification Channel.
     */
    private void createChannel(NotificationManager notificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library

            String name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel is created with high importance, so its notifications can appear as
            // heads-up alerts.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * GeneralActivity picks its fragment from the "fragment_name" extra; here it is the
     * notifications list.
     */
    private void showNotificationScreen() {
        this.intent = new Intent(this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        // CLEAR_TOP brings an existing GeneralActivity in the task to the top instead of stacking
        // a second one above it.
        this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putString("fragment_name", "getAllNotificationScreen");
        this.intent.putExtras(bundle);
    }

    /**
     * The target is the same activity as the base intent in displayNotification, with CLEAR_TOP
     * added.
     */
    private void showHomeScreen() {
        this.intent = new Intent(this, MainActivity.class);
        this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Same as showNotificationScreen, but it names the appointment calendar fragment.
     */
    private void appointmentScreen() {
        this.intent = new Intent(this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putString("fragment_name", "appointmentCalendarFragment");
        this.intent.putExtras(bundle);
    }


    /**
     * Returns the logo drawable on API 21 and above and the launcher icon on older versions.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.logo : R.mipmap.ic_launcher;
    }


    /**
     * Sets up the channel used by the call notification on API 26+, with a description, red lights
     * and vibration.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channel_name = "channel123456";
            String description = "Notifications for receiving messages";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channel_name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // The pattern gives 0 ms of delay, 1000 ms of vibration, 500 ms of pause, then 1000 ms
            // of vibration.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);

            // Register the channel with the system; you can't change the importance
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
