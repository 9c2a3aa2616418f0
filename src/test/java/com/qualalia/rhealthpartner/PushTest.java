/*
 * Feeds RemoteMessages to the push service under Robolectric and checks the notification it posts,
 * the badge count and where a tap leads. Each push is a Bundle with a type key and notification
 * fields, handed to a newly set-up MyFirebaseMessagingService. Results are read from the shadow
 * NotificationManager, from the notificationBadgeCounter preference and from the intents that the
 * notification's contentIntent starts. The second of those intents names the target, either as an
 * activity class or through a fragment_name extra that GeneralActivity turns into its fragment.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.fragments.MaterialCalendarFragmentPage;
import com.qualalia.rhealthpartner.service.MyFirebaseMessagingService;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pushes other than calls: the push service posts one notification, counts it, and its tap opens the type's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /** A push with a data part (its type) and a notification part, as the push service delivers it. */
    private static RemoteMessage push(String type, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Clinic Partner");
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    /** Plays the push service: a fresh service instance receives the message. */
    private static void receive(RemoteMessage message) {
        // setupService creates a new instance and runs onCreate on each call, so state the service
        // keeps in instance fields starts empty for every push.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
    }

    private static List<Notification> posted() {
        // Every notification the app has posted and not cancelled; several pushes leaving a size
        // of 1 means each one replaced the previous one.
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the posted notification and returns the intents it starts: MainActivity, then the type's screen. */
    private static Intent[] tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Application app = (Application) context();
        Intent target = shadowOf(app).getNextStartedActivity();  // the most recently started comes first
        // Given in start order, so index 0 is MainActivity and index 1 is the type's own screen.
        return new Intent[]{shadowOf(app).getNextStartedActivity(), target};
    }

    @Test
    public void anAppointmentPushPostsOneNotificationCountsItOnceAndItsTapOpensTheCalendar() throws Exception {
        loggedInAsDoctor();
        // Starting the counter at 2 means one push must give exactly 3; counting twice would show
        // as 4.
        SharedPreferenceUtils.setInt(context(), "notificationBadgeCounter", 2);
        receive(push("newappointmentrequest", "Priya Nair requested a video consultation"));

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("Priya Nair requested a video consultation",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, SharedPreferenceUtils.getInt(context(), "notificationBadgeCounter"));

        Intent[] opened = tap(notification);
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("appointmentCalendarFragment", opened[1].getStringExtra("fragment_name"));
        // Building GeneralActivity from the tapped intent shows that the
        // appointmentCalendarFragment value maps to the calendar fragment.
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class, opened[1]).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                instanceof MaterialCalendarFragmentPage);
    }

    @Test
    public void theNotificationShownAfterTwoPushesOpensTheSecondOnesScreen() throws Exception {
        loggedInAsDoctor();
        receive(push("newappointmentrequest", "Priya Nair requested a video consultation"));
        // The second push, of another type, leaves one notification, and its tap follows the newer
        // type, doctoronline, to the notification list.
        receive(push("doctoronline", "Dr. Mehta is online"));
        assertEquals(1, posted().size());
        Intent target = tap(posted().get(0))[1];
        assertEquals("getAllNotificationScreen", target.getStringExtra("fragment_name"));
    }

    @Test
    public void eachTypeOpensItsScreenIncludingAVideoTextMessageAsTheFirstPush() throws Exception {
        loggedInAsDoctor();
        // a fresh service whose first push is a video text message: the home screen, not a missing target
        receive(push("newvideotextmessage", "Arjun Reddy wrote in the video chat"));
        // A video text message as the new service's first push sends the tap to MainActivity.
        assertEquals(MainActivity.class.getName(), tap(posted().get(0))[1].getComponent().getClassName());
        assertEquals(1, SharedPreferenceUtils.getInt(context(), "notificationBadgeCounter"));

        // Each row holds type, expected activity class and expected fragment_name; a null means no
        // such extra, since getStringExtra returns null when it is absent.
        String[][] targets = {
                {"newtextmessage", MainActivity.class.getName(), null},
                {"newemailreceived", MainActivity.class.getName(), null},
                {"appointmentstatusupdate", GeneralActivity.class.getName(), "appointmentCalendarFragment"},
                {"appointmentreminder", GeneralActivity.class.getName(), "appointmentCalendarFragment"},
                {"videochatstatusupdate", GeneralActivity.class.getName(), "getAllNotificationScreen"},
                {"doctoronline", GeneralActivity.class.getName(), "getAllNotificationScreen"}};
        for (String[] t : targets) {
            receive(push(t[0], "a " + t[0] + " push"));
            // Only one notification stays posted, so index 0 is the one this push left behind.
            Intent target = tap(posted().get(0))[1];
            assertEquals(t[0], t[1], target.getComponent().getClassName());
            assertEquals(t[0], t[2], target.getStringExtra("fragment_name"));
        }
        // One count for the video text message plus one per row: 1 + 6 = 7.
        assertEquals(1 + targets.length, SharedPreferenceUtils.getInt(context(), "notificationBadgeCounter"));
    }

    @Test
    public void pushesWithoutATypeOrForACallPostNoStrayNotificationAndAPlainNotificationIsShown() throws Exception {
        loggedInAsDoctor();
        // A data-only message with no type, and then a call-completed push, must both post
        // nothing.
        receive(new RemoteMessage.Builder("doctor-device").addData("patientId", "116").build());
        receive(push("incomingcallcompleted", "Your video call has ended"));
        assertEquals(0, posted().size());

        // A notification part with no type and no title still posts once, counts once and opens
        // the notification list when tapped.
        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.body", "Welcome to the clinic");
        receive(new RemoteMessage(plain));
        assertEquals(1, posted().size());
        assertEquals("getAllNotificationScreen", tap(posted().get(0))[1].getStringExtra("fragment_name"));
        assertEquals(1, SharedPreferenceUtils.getInt(context(), "notificationBadgeCounter"));
    }
}
