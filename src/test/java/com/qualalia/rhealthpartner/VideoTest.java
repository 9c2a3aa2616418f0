/*
 * Drives the doctor's video screens through Robolectric and cross-checks what they show against
 * what post reads back from the server for the same doctor. Most tests start GeneralActivity with
 * a fragment_name extra, or MainActivity for the home button, then wait for text to appear and
 * click buttons. setUp logs in as a shared doctor before each test. newDoctor then overrides that
 * login with a freshly registered doctor, so tests needing an empty or offline state don't depend
 * on the shared data. The btnEnterChat label mirrors the online status: doctoronline gives Take a
 * Break, doctoraway gives Resume Chat, and anything else gives Enter Chat.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.adapters.VideoCallHistoryAdapter;
import com.qualalia.rhealthpartner.fragments.VideoCallHistoryDetailsFragment;
import com.qualalia.rhealthpartner.model.response.CallHistory;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Video appointments and availability, entering the video chat, and the call history, against the clinic stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestBase {

    /**
     * Empty-list text that the appointment and history screens show; tests wait for it as the sign
     * that a load finished with no rows.
     */
    private static final String NO_DATA = "Nothing to show here yet.";

    @Before
    public void setUp() {
        // Every test starts logged in as this doctor; tests that need their own doctor call
        // newDoctor afterwards, which overwrites the stored ids.
        loggedInAsDoctor();
    }

    // ---- helpers ----

    private static String label(Activity activity) {
        // The text of this button changes with the doctor's status, so the tests read it to learn
        // which status the screen last loaded.
        return ((Button) activity.findViewById(R.id.btnEnterChat)).getText().toString();
    }

    /** GeneralActivity started with this fragment_name extra (the Home "video" button, clicked in the first test, sends one). */
    private static ActivityController<GeneralActivity> general(String fragmentName) {
        // The fragment to show is chosen by the fragment_name extra; callers keep the returned
        // controller when they later need to pause, stop, restart or destroy the activity.
        Intent intent = new Intent(context(), GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragmentName);
        intent.putExtras(bundle);
        // setup() takes the activity through create, start and resume, so it is already on screen
        // when the controller is returned.
        return Robolectric.buildActivity(GeneralActivity.class, intent).setup();
    }

    /**
     * Registers a new doctor of a new hospital (no appointments, no calls, offline) and logs in as that doctor;
     * returns the doctor's id.
     */
    private static String newDoctor(String firstName) throws IOException {
        // The hospital name carries System.nanoTime(), so each registration makes a hospital
        // distinct from those of other tests and runs.
        String email = registerDoctor(firstName, "Clinic " + System.nanoTime());
        String id = doctorId(email);
        // Overwrites the ids that setUp's login stored, so screens opened after this call work for
        // the new doctor.
        SharedPreferenceUtils.setString(context(), "userId", id);
        SharedPreferenceUtils.setString(context(), "userEmailid", email);
        SharedPreferenceUtils.setString(context(), "firstName", firstName);
        return id;
    }

    private static String hospitalOf(String doctorId) throws IOException {
        // Takes the first hospital in the list; a doctor from newDoctor is registered with a
        // single hospital, so this is that one.
        return post("doctor/hospitalList", "userId", doctorId).getAsJsonObject("result").getAsJsonArray("hospitalList")
                .get(0).getAsJsonObject().get("hospitalId").getAsString();
    }

    /** The doctor's video status as the stand-in now holds it. */
    private static String onlineStatus(String doctorId) throws IOException {
        // Reads onlineStatus from the upcoming-appointments reply rather than from a call of its
        // own.
        return post("video/getUpcomingVideoAppointments", "userId", doctorId).getAsJsonObject("result")
                .get("onlineStatus").getAsString();
    }

    // ---- appointments and availability ----

    @Test
    public void homeVideoButtonListsUpcomingVideoAppointmentsWithTheStatus() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home rows may not be shown right after setup, so the click waits for them.
        waitUntil("the home buttons", () -> shows(main, "VIDEO CHAT"));
        clickRow(main, "VIDEO CHAT");
        // next returns the GeneralActivity that the click started; the appointment list opens in
        // it.
        GeneralActivity appointments = next(main, GeneralActivity.class);
        for (String patient : new String[]{"Priya Nair", "Farhan Qureshi", "Ananya Das"}) {
            waitUntil(patient + "'s appointment", () -> scrolledTo(appointments, patient));
        }
        assertTrue(shows(appointments, "Green Valley Clinic"));
        String status = onlineStatus("1");
        // Reading the status first keeps the test right whatever state doctor 1 was left in:
        // online must read Take a Break, away Resume Chat, and any other status Enter Chat.
        String expected = status.equals("doctoronline") ? "Take a Break" : status.equals("doctoraway") ? "Resume Chat" : "Enter Chat";
        assertEquals(expected, label(appointments));
        Toolbar toolbar = appointments.findViewById(R.id.toolbar);
        // The history menu item must be visible here; the history test later opens it from the
        // same toolbar.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_videocall_history).isVisible());
    }

    @Test
    public void periodicRefreshShowsANewlyBookedAppointment() throws IOException {
        String doctorId = newDoctor("Nikhil");
        // The new doctor's list starts empty, and the test waits for that before booking.
        GeneralActivity appointments = general("videocallApoointmentsFragment").get();
        waitUntil("the empty list", () -> shows(appointments, NO_DATA));

        // Books three hours ahead so the appointment is upcoming: start is now plus 10,800,000 ms
        // and end is 1,800,000 ms (30 minutes) later.
        long start = System.currentTimeMillis() + 3 * 60 * 60 * 1000L;
        post("practicemanagement/saveAppointment", "userId", doctorId, "hospitalId", hospitalOf(doctorId),
                "appointmentType", "Video", "statusId", "2", "startTime", String.valueOf(start),
                "endTime", String.valueOf(start + 30 * 60 * 1000L), "firstName", "Ishaan", "lastName", "Bose",
                "mobileNo", "9000012345", "gender", "Male", "emailId", "ishaan.bose@mail.test", "task", "Acne follow-up");
        // The booking goes straight to the server, so the open screen must not show it until it
        // fetches again.
        assertFalse(shows(appointments, "Ishaan Bose"));
        // Moves the main looper's clock 20 seconds ahead; the screen's periodic refresh is
        // expected to fall inside that time and pick up the booking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitUntil("the refreshed list", () -> shows(appointments, "Ishaan Bose"));
        assertFalse(shows(appointments, NO_DATA));
    }

    @Test
    public void offlineDoctorEntersTheVideoChatForAHospital() throws IOException {
        String doctorId = newDoctor("Tara");
        ActivityController<GeneralActivity> controller = general("videocallApoointmentsFragment");
        GeneralActivity appointments = controller.get();
        // NO_DATA showing means the empty load finished, so the button now reflects the new
        // doctor's offline status.
        waitUntil("the doctor's status", () -> shows(appointments, NO_DATA));
        assertEquals("Enter Chat", label(appointments));

        // Enter Chat on the appointments screen opens a second GeneralActivity for choosing the
        // hospital.
        appointments.findViewById(R.id.btnEnterChat).performClick();
        GeneralActivity enter = next(appointments, GeneralActivity.class);
        // The appointments activity is paused and stopped as it would be behind the new screen, so
        // the restart at the end can check that the status is reloaded.
        controller.pause().stop();
        Spinner hospitals = enter.findViewById(R.id.spinnerHospitalName);
        // Two items: position 0 holds no hospital, and position 1 is the doctor's hospital, whose
        // name begins with "Clinic" as newDoctor registered it.
        waitUntil("the hospitals", () -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 2);
        assertEquals("Clinic", String.valueOf(hospitals.getAdapter().getItem(1)).substring(0, 6));

        // With position 0 still selected, entering is refused with a toast and nothing is sent.
        enter.findViewById(R.id.btnEnterChat).performClick();
        assertEquals("Please select Hospital", ShadowToast.getTextOfLatestToast());
        // a selection reported with no item view, as a spinner may report it before its layout
        hospitals.getOnItemSelectedListener().onItemSelected(hospitals, null, 1, 1);
        // Selecting position 1 must store that hospital's id in the hospitalId preference even
        // when no item view is passed.
        assertEquals(hospitalOf(doctorId), SharedPreferenceUtils.getString(context(), "hospitalId"));
        // The spinner itself is also moved to position 1 without animation, so the next click sees
        // a real selection and not only the stored id.
        hospitals.setSelection(1, false);
        settle();
        enter.findViewById(R.id.btnEnterChat).performClick();
        // Entering finishes the hospital screen once the server has answered; waiting on
        // isFinishing covers that delayed reply.
        waitUntil("the chat entered", enter::isFinishing);
        assertEquals("You are now online for video consultations", ShadowToast.getTextOfLatestToast());
        assertEquals("doctoronline", onlineStatus(doctorId));

        // Bringing the appointments activity back to the front must reload the status, turning the
        // label from Enter Chat to Take a Break.
        controller.restart().resume();
        waitUntil("the new status", () -> "Take a Break".equals(label(appointments)));
    }

    @Test
    public void takeABreakAndResumeToggleTheDoctorsAvailability() throws IOException {
        String doctorId = newDoctor("Kabir");
        // Puts the new doctor online on the server before the screen opens, so the first load
        // already shows Take a Break.
        post("video/enterVideoChat", "userId", doctorId, "hospitalId", hospitalOf(doctorId));
        GeneralActivity appointments = general("videocallApoointmentsFragment").get();
        waitUntil("the online status", () -> "Take a Break".equals(label(appointments)));

        // The same button toggles the status: online goes to away, and away goes back to online;
        // each step is checked both on the label and on the server.
        appointments.findViewById(R.id.btnEnterChat).performClick();
        waitUntil("the break", () -> "Resume Chat".equals(label(appointments)));
        assertEquals("doctoraway", onlineStatus(doctorId));

        appointments.findViewById(R.id.btnEnterChat).performClick();
        waitUntil("the resumed chat", () -> "Take a Break".equals(label(appointments)));
        assertEquals("doctoronline", onlineStatus(doctorId));
    }

    @Test
    public void repliesArrivingAfterTheVideoScreensAreLeftAreDropped() {
        // the stand-in answers only once the doctor has left the screens (it answers under this lock)
        HomeTest.afterReplies(() -> {
            // Each of the three screens is created and destroyed while the lock is held, so none
            // of their requests can be answered before its screen is gone.
            synchronized (ReflectionHelpers.getField(server, "lock")) {
                general("videocallApoointmentsFragment").pause().stop().destroy();
                general("videocallEnterChat").pause().stop().destroy();
                SharedPreferenceUtils.setString(context(), "userId", "999"); // a doctor the server no longer knows
                general("videocallHistory").pause().stop().destroy();
            }
        });
    }

    // ---- call history ----

    @Test
    public void historyMenuListsPastCallsAndARowOpensItsDetails() {
        GeneralActivity appointments = general("videocallApoointmentsFragment").get();
        Toolbar toolbar = appointments.findViewById(R.id.toolbar);
        // The menu item may become visible only after later main-looper work, so settle runs
        // before each check inside the wait.
        waitUntil("the history menu item", () -> {
            settle();
            return toolbar.getMenu().findItem(R.id.menu_videocall_history).isVisible();
        });
        // Triggers the menu item as a tap would, without opening the toolbar's menu first.
        toolbar.getMenu().performIdentifierAction(R.id.menu_videocall_history, 0);
        GeneralActivity history = next(appointments, GeneralActivity.class);
        waitUntil("Priya Nair's call", () -> scrolledTo(history, "Priya Nair"));
        assertTrue(shows(history, "₹ 100.00"));

        // Tapping a row swaps the details fragment into general_fragment_container of the same
        // activity; no new activity is started.
        clickRow(history, "Priya Nair");
        settle();
        assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                instanceof VideoCallHistoryDetailsFragment);
        // The screen text is captured once, so a failing assertion message lists everything that
        // was shown.
        String screen = screen(history);
        for (String text : new String[]{"Call Details", "Priya Nair", "City Care Hospital", "₹ 100.00", "11 min", "Charge per minute", "10.00"}) {
            assertTrue(text + " in " + screen, texts(history).contains(text));
        }
    }

    @Test
    public void doctorWithoutCallsSeesAnEmptyHistory() throws IOException {
        // A fresh doctor has no calls, so the history must end on the empty-list text.
        newDoctor("Ira");
        GeneralActivity history = general("videocallHistory").get();
        waitUntil("the empty history", () -> shows(history, NO_DATA));
    }

    @Test
    public void aCallDateInAnotherFormStillShowsTheRowAndItsDetails() {
        // Builds a call holding only a patient name and a plain yyyy-MM-dd date; Gson leaves every
        // other field of CallHistory at its default.
        CallHistory call = new Gson().fromJson("{\"patientName\": \"Priya Nair\", \"callDate\": \"2026-12-18\"}", CallHistory.class);
        Intent intent = new Intent(context(), GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "videoCallhistorydetails");
        bundle.putString("patientName", call.getPatientName());
        bundle.putString("callDate", call.getCallDate());
        intent.putExtras(bundle);
        // The details screen, opened straight from these extras, must still show the patient with
        // a date in this form.
        GeneralActivity details = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        assertTrue(shows(details, "Priya Nair"));

        // The adapter is driven by hand, outside any RecyclerView, with a click listener that does
        // nothing; position 0 binds the single call.
        VideoCallHistoryAdapter adapter = new VideoCallHistoryAdapter(details, new ArrayList<>(Collections.singletonList(call)), pos -> { });
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(details), 0);
        adapter.onBindViewHolder(row, 0);
        // The row must show the date text unchanged rather than fail to bind it.
        assertEquals("2026-12-18", ((TextView) row.itemView.findViewById(R.id.txtviewCallDate)).getText().toString());
    }
}
