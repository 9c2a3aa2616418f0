/*
 * Robolectric tests of the doctor's incoming video call. Each call starts with server.placeCall,
 * whose push data is fed to MyFirebaseMessagingService; the ringing screen is then started from
 * the intent the service launched. answer() turns the ringing screen into the call screen, and
 * patientJoins() connects the test's own OpenTok session as the patient. Screens built through
 * start() are kept in open until closes() sees them finish, and tearDown destroys any left over.
 * Ringtones are caught through ShadowMediaPlayer's create listener. frame() reads the colour a
 * video view draws, with black meaning no video.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.qualalia.rhealthpartner.activities.ChatActivity;
import com.qualalia.rhealthpartner.activities.IncomingCallScreenActivity;
import com.qualalia.rhealthpartner.activities.VideoCallScreenActivity;
import com.qualalia.rhealthpartner.service.MyFirebaseMessagingService;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VOIPCallStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The incoming video call: the test plays the push service (the "newincomingcall" push of the clinic stand-in's
 * placeCall) and the patient (its own session on the OpenTok stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends AppTestBase {

    /**
     * Controllers of screens still alive; closes() removes them and tearDown destroys the rest.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Every MediaPlayer created during the test, in creation order, searched newest first by
     * ringtone().
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Data of the last placed call, which supplies the session, API key and time slot.
     */
    private Map<String, String> push;
    private Session patient;
    /**
     * Set when the patient's session receives the doctor's stream; null until then.
     */
    private Subscriber patientSees;
    /**
     * Set when the doctor's stream leaves the patient's session.
     */
    private boolean doctorLeft;

    @Before
    public void setUp() {
        loggedInAsDoctor();
        // Clearing the call status keeps state left by an earlier test from changing how the next
        // push is handled.
        VOIPCallStatus.Instance().setVoipCallStatus(null); // a fresh process
        // a ringtone longer than any test: the shadow's looping at the end of the media does not settle
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Records each player so ringtone() can find the one playing the ringtone resource.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Grants the permissions the call screen may check before connecting and publishing camera
        // and microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // The patient leaves the session before the remaining screens are stopped and destroyed.
        if (patient != null) patient.disconnect();
        for (ActivityController<?> c : open) c.pause().stop().destroy();
        // Runs the work that the teardown posted, so none of it leaks into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callRingsIsAnsweredAndEnded() {
        ActivityController<IncomingCallScreenActivity> ringing = ring("116");
        // The ringing screen shows the caller's name from the push.
        assertTrue(screen(ringing.get()), texts(ringing.get()).contains("Manoj Kumar"));
        MediaPlayer ringtone = ringtone();
        assertTrue(ringtone.isPlaying());
        assertTrue(ringtone.isLooping());

        ActivityController<VideoCallScreenActivity> callScreen = answer(ringing);
        VideoCallScreenActivity call = callScreen.get();
        // Accepting stops the ringtone.
        assertFalse(ringtone.isPlaying());
        TextView title = call.findViewById(R.id.txtViewCallingTitle);
        // Until the patient's stream arrives, the title shows the calling label and the mic
        // control cannot be used.
        assertEquals(context().getString(R.string.label_calling), title.getText().toString());
        assertFalse(call.findViewById(R.id.imgViewMicON).isClickable());

        patientJoins();
        ViewGroup patientVideo = call.findViewById(R.id.subscriber_container);
        // The patient's stream is shown as exactly one view that draws a non-black frame.
        waitUntil("the patient's stream to show", () -> patientVideo.getChildCount() == 1
                && frame(patientVideo.getChildAt(0)) != Color.BLACK);
        waitUntil("the patient to see the doctor", () -> patientSees != null && frame(patientSees.getView()) != Color.BLACK);
        assertTrue(call.findViewById(R.id.imgViewMicON).isClickable());

        // the duration is counted on a java.util.Timer from System.currentTimeMillis: real time
        waitUntil("the duration to count", () -> title.getText().toString().matches("00:00:0[1-9]"));

        // controls: mic (muted with the speaker on, as the call starts), speaker, camera, video
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // The call starts with the speaker on, so one press turns it off.
        assertTrue(audio.isSpeakerphoneOn());
        call.findViewById(R.id.imgViewMicON).performClick();
        assertTrue(audio.isMicrophoneMute());
        call.findViewById(R.id.imgViewMicOFF).performClick();
        assertFalse(audio.isMicrophoneMute());
        call.findViewById(R.id.imgViewSpeakerON).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        // Switching cameras changes the frame colour the patient receives, and the new frame is
        // not black.
        int front = frame(patientSees.getView());
        call.findViewById(R.id.imgViewCamera).performClick();
        int back = frame(patientSees.getView());
        assertNotEquals(front, back);
        assertNotEquals(Color.BLACK, back);
        call.findViewById(R.id.imgViewVideoON).performClick();
        // Turning video off makes the patient see black; turning it on again restores the back
        // camera's frame.
        assertEquals(Color.BLACK, frame(patientSees.getView()));
        call.findViewById(R.id.imgViewVideoOFF).performClick();
        assertEquals(back, frame(patientSees.getView()));

        // The billing button hides itself once billing has started, which the test waits for.
        View billing = call.findViewById(R.id.btnStartBilling);
        assertTrue(billing.isShown());
        billing.performClick();
        waitUntil("billing to start", () -> !billing.isShown());
        assertEquals("Billing started", ShadowToast.getTextOfLatestToast());

        // video turned off, then the chat: the call screen stops, and the patient still sees no video
        call.findViewById(R.id.imgViewVideoON).performClick();
        call.findViewById(R.id.imgViewChat).performClick();
        // The chat is opened from the call with "navigationFrom" set to "video".
        Intent chat = shadowOf(call).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("video", chat.getStringExtra("navigationFrom"));
        String chatGroupId = SharedPreferenceUtils.getString(context(), "chatGroupId");
        // The chat group saved in preferences must belong to the call's session on the server.
        assertEquals(push.get("sessionId"), server.chatSessionId(chatGroupId));
        callScreen.pause().stop();
        assertEquals(Color.BLACK, frame(patientSees.getView()));
        callScreen.restart().resume(); // back from the chat: the camera captures again, the video stays off
        assertEquals(Color.BLACK, frame(patientSees.getView()));

        call.findViewById(R.id.btnEndCall).performClick();
        // callDisconnectType returns the type recorded for the call's time slot; "completed" is
        // recorded when the doctor ends the call.
        waitUntil("the call to be disconnected", () -> "completed".equals(server.callDisconnectType(slot())));
        // The call screen is the last one start() added to open.
        closes(open.get(open.size() - 1));
        waitUntil("the patient to lose the doctor", () -> frame(patientSees.getView()) == Color.BLACK);

        // After a completed call, a new push rings again.
        ring("116"); // the next call rings
        assertTrue(ringtone().isPlaying());
    }

    @Test
    public void declinedCallDisconnectsAsRejectedAfterTwoSeconds() {
        ActivityController<IncomingCallScreenActivity> ringing = ring("117");
        ringing.get().findViewById(R.id.imgButtonCallReject).performClick();
        assertFalse(ringtone().isPlaying());
        // After 1900 ms nothing has been sent; "" means no disconnect has been recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("", server.callDisconnectType(slot()));
        // The extra 100 ms reaches the two-second mark, when the decline is sent as "rejected".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil("the decline to reach the server", () -> "rejected".equals(server.callDisconnectType(slot())));
        closes(ringing);

        ring("117"); // the next call rings
        assertTrue(ringtone().isPlaying());
    }

    @Test
    public void declinedScreenClosedByTheNextCallReleasesItsRingtoneAndSendsNothingLater() {
        ActivityController<IncomingCallScreenActivity> ringing = ring("117");
        MediaPlayer ringtone = ringtone();
        ringing.get().findViewById(R.id.imgButtonCallReject).performClick();
        ring("118"); // the next call's screen clears the task, which finishes the declined screen
        // The test finishes the declined screen itself, standing in for the task that the next
        // call's screen clears.
        ringing.get().finish();
        closes(ringing);
        // The END state shows the declined screen's ringtone player was released.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(ringtone)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No dialog appears after the two seconds the decline would have waited.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unansweredCallEndsAfter45SecondsAndTheNextCallRings() {
        ActivityController<IncomingCallScreenActivity> ringing = ring("118");
        // At 44 s the call is still ringing and nothing has been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertTrue(ringtone().isPlaying());
        assertFalse(ringing.get().isFinishing());
        assertEquals("", server.callDisconnectType(slot()));

        // One more second reaches 45 s: the ringtone stops and the missed call is recorded as
        // "rejected".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ringtone().isPlaying());
        waitUntil("the missed call to reach the server", () -> "rejected".equals(server.callDisconnectType(slot())));
        closes(ringing);

        ring("118"); // not dropped as a call already ringing
        assertTrue(ringtone().isPlaying());
    }

    @Test
    public void rejectedCancelledOrAcceptedElsewherePushesCloseTheRingingScreen() {
        // Each of these push types must close a ringing screen; the same patient rings each round,
        // since the earlier screen has closed.
        for (String type : new String[]{"incomingcallrejected", "outgoingcallcancelled", "incomingcallaccepted"}) {
            ActivityController<IncomingCallScreenActivity> ringing = ring("119");
            // Only the type key is sent, which is enough for these pushes.
            deliver(Collections.singletonMap("type", type));
            assertTrue(type, ringing.get().isFinishing());
            assertFalse(type, ringtone().isPlaying());
            closes(ringing);
        }
    }

    @Test
    public void endingWithoutNetworkCanBeTriedAgainOnceItIsBack() {
        ActivityController<VideoCallScreenActivity> callScreen = answer(ring("119"));
        VideoCallScreenActivity call = callScreen.get();
        ConnectivityManager connectivity = (ConnectivityManager) call.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Keeps the current network so it can be restored after the offline attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        network.setActiveNetworkInfo(null);
        call.findViewById(R.id.btnEndCall).performClick();
        // settle is a base-class helper that lets the end-call click's work run before the toast
        // is read.
        settle();
        assertEquals("Please connect to the network!!", ShadowToast.getTextOfLatestToast());

        network.setActiveNetworkInfo(online);
        call.findViewById(R.id.btnEndCall).performClick();
        waitUntil("the call to be disconnected", () -> "completed".equals(server.callDisconnectType(slot())));
        closes(callScreen);
    }

    @Test
    public void callScreenClosedWithoutEndingLeavesTheSessionAndSavesNoMoreProgress() {
        ActivityController<VideoCallScreenActivity> callScreen = answer(ring("116"));
        VideoCallScreenActivity call = callScreen.get();
        patientJoins();
        waitUntil("the patient to see the doctor", () -> patientSees != null && frame(patientSees.getView()) != Color.BLACK);
        View billing = call.findViewById(R.id.btnStartBilling);
        billing.performClick();
        waitUntil("billing to start", () -> !billing.isShown());

        call.finish(); // as a publisher error or a failed request closes the screen
        closes(callScreen);
        // The patient's session sees the doctor's stream drop once the closed screen leaves the
        // session.
        waitUntil("the doctor to leave the session", () -> doctorLeft);
        // A further 60 s of looper time passes, yet no "60 Seconds" progress toast follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Billing started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressAfter60sThenEvery30sWarnsOfLowBalance() {
        // A balance of "5" for patient 120 results in the "0 minutes left" alert; the finally
        // block restores "250" for the other tests.
        server.setPatientBalance("120", "5");
        try {
            VideoCallScreenActivity call = answer(ring("120")).get();
            patientJoins();
            waitUntil("the patient's stream", () -> ((ViewGroup) call.findViewById(R.id.subscriber_container)).getChildCount() == 1);
            View billing = call.findViewById(R.id.btnStartBilling);
            billing.performClick();
            waitUntil("billing to start", () -> !billing.isShown());
            TextView alert = call.findViewById(R.id.txtViewLowBalanceAlert);

            // At 59 s after billing starts, the only toast is still "Billing started"; at 60 s the
            // first progress toast appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
            assertEquals("Billing started", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("60 Seconds", ShadowToast.getTextOfLatestToast());
            waitUntil("the low-balance alert", () -> alert.isShown()
                    && "User has 0 minutes left".equals(alert.getText().toString()));

            // With the balance set to 0, the next progress, 30 s later, shows the
            // insufficient-balance text.
            server.setPatientBalance("120", "0");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertEquals("60 Seconds", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("30 Seconds", ShadowToast.getTextOfLatestToast());
            waitUntil("the no-balance alert", () ->
                    context().getString(R.string.text_insufficient_balance).equals(alert.getText().toString()));

            call.findViewById(R.id.btnEndCall).performClick();
            waitUntil("the call to end", () -> "completed".equals(server.callDisconnectType(slot())));
        } finally {
            server.setPatientBalance("120", "250");
        }
    }

    // ------------------------------------------------------------------------------------------

    /** The patient calls: the push service gets the "newincomingcall" push and the ringing screen opens. */
    private ActivityController<IncomingCallScreenActivity> ring(String patientId) {
        // Keeps the push data in the field, since slot(), patientJoins() and the assertions read
        // it later.
        push = server.placeCall(patientId);
        deliver(push);
        // The service starts the ringing screen from the application, so its intent is read from
        // the application's started activities.
        return start(IncomingCallScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void deliver(Map<String, String> data) {
        // A fresh service is built for each push, and onMessageReceived is called directly with
        // the data as the message payload.
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("doctor-device").setData(data).build());
    }

    /** Accepts; the ringing screen hands over to the call screen, which connects and publishes. */
    private ActivityController<VideoCallScreenActivity> answer(ActivityController<IncomingCallScreenActivity> ringing) {
        ringing.get().findViewById(R.id.imgButtonCallAccept).performClick();
        started(ringing.get());
        // The call screen's intent is the one the ringing screen started on accept; the ringing
        // screen must then finish itself.
        Intent intent = shadowOf(ringing.get()).getNextStartedActivity();
        closes(ringing);
        ActivityController<VideoCallScreenActivity> call = start(VideoCallScreenActivity.class, intent);
        ViewGroup own = call.get().findViewById(R.id.publisher_container);
        // The call screen counts as publishing once its own camera view sits in the publisher
        // container.
        waitUntil("the doctor's camera to publish", () -> own.getChildCount() == 1);
        return call;
    }

    /** The patient connects to the call's session, publishes its camera and subscribes to the doctor. */
    private void patientJoins() {
        // The patient joins the same session as the doctor, using the API key and session id from
        // the push.
        patient = new Session.Builder(context(), push.get("apiKey"), push.get("sessionId")).build();
        patient.setSessionListener(new Session.SessionListener() {
            @Override
            public void onConnected(Session session) {
            }

            @Override
            public void onDisconnected(Session session) {
            }

            @Override
            public void onStreamReceived(Session session, Stream stream) {
                // The subscriber is kept in patientSees so frame() can read what the patient
                // receives from the doctor.
                patientSees = new Subscriber.Builder(context(), stream).build();
                session.subscribe(patientSees);
            }

            @Override
            public void onStreamDropped(Session session, Stream stream) {
                doctorLeft = true;
            }

            @Override
            public void onError(Session session, OpentokError opentokError) {
                // Any session error fails the test with OpenTok's message.
                throw new AssertionError(opentokError.getMessage());
            }
        });
        // The patient connects before publishing its own camera, which gives the doctor the
        // patient's stream.
        patient.connect("patient-token");
        patient.publish(new Publisher.Builder(context()).build());
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Fails clearly when nothing was started, then checks that the intent targets the expected
        // screen class.
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller;
    }

    /** Waits until the screen finishes itself, then destroys it as the system would. */
    private void closes(ActivityController<?> controller) {
        waitUntil("the screen to close", () -> controller.get().isFinishing());
        // The controller leaves open before it is destroyed, so tearDown does not destroy it a
        // second time.
        open.remove(controller);
        controller.pause().stop().destroy();
    }

    private MediaPlayer ringtone() {
        // Searches newest first, so after a new ring this returns the player of the latest
        // ringtone, matched by its source resource.
        for (int i = players.size() - 1; i >= 0; i--) {
            ShadowMediaPlayer shadow = Shadow.extract(players.get(i));
            if (shadow.getSourceResId() == R.raw.ringtone) return players.get(i);
        }
        throw new AssertionError("no ringtone");
    }

    private String slot() {
        return push.get("scheduleTimeSlotId");
    }

    /** The colour of the video frame a publisher or subscriber view shows (black: no video). */
    private static int frame(View view) {
        // A view that has never been laid out has zero width and would draw nothing, so it is
        // given a 64x48 size first.
        if (view.getWidth() == 0) view.layout(0, 0, 64, 48);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // A view that drew no rectangle counts as black; otherwise the colour of the last drawn
        // rectangle is the frame colour.
        return drawn.getRectPaintHistoryCount() == 0 ? Color.BLACK : drawn.getLastDrawnRect().paint.getColor();
    }
}
