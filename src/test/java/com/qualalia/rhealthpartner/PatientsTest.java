/*
 * Robolectric tests that drive GeneralActivity opened on the patient list and follow the doctor's
 * paths from there: choosing a hospital, paging, searching, dialling, opening a patient's profile
 * and its health files, and adding a patient. Each test starts from patientList, which logs in as
 * a doctor, builds the screen and waits for the first page. profileOf then taps a row to swap in
 * the profile fragment inside the same activity. The server fixture inherited from AppTestBase
 * answers the requests and also records the uploaded files. CITY_CARE's order must match the order
 * the adapter shows rows in, because its indexes double as adapter positions. leaveBeforeTheReply
 * compares snapshots of the in-flight requests from HomeTest to check that a screen closed
 * mid-request survives its late replies.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.ImageFullScreenView;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogNewHealthRecordFragment;
import com.qualalia.rhealthpartner.fragments.AddPatientFragment;
import com.qualalia.rhealthpartner.fragments.CreateNewAppointmentFragment;
import com.qualalia.rhealthpartner.fragments.PatientProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Patient list (hospitals, paging, search, dial, profile), add patient, and the profile's health files. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest extends AppTestBase {

    /** Hospital 1's patients in the stand-in, sorted by name as the list shows them. */
    private static final String[] CITY_CARE = {"Aditya Rao", "Arjun Reddy", "Divya Pillai", "Farhan Qureshi",
            "Karan Malhotra", "Kavya Iyer", "Lakshmi Menon", "Meera Joshi", "Neha Verma", "Priya Nair",
            "Rohan Gupta", "Sneha Kulkarni", "Suresh Babu", "Vikram Singh"};

    /**
     * Each call builds a new activity, and setup drives it through create, start and resume. The
     * first page arrives asynchronously, so the method waits until the recycler has an adapter,
     * which the tests take as the sign that the page is loaded.
     */
    private static ActivityController<GeneralActivity> patientList() {
        loggedInAsDoctor();
        // The extras choose which fragment GeneralActivity hosts; fromAddAppointment is set false.
        Intent intent = new Intent(context(), GeneralActivity.class).putExtra("fragment_name", "Patientlist")
                .putExtra("fromAddAppointment", false);
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class, intent).setup();
        waitUntil("the first page of patients", () -> rows(controller.get()).getAdapter() != null);
        return controller;
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.rv_recycler_view_patientlisting);
    }

    /** The names in the rows the list has laid out, top to bottom. */
    private static List<String> shownNames(Activity activity) {
        // Only children the RecyclerView has laid out are read, so rows scrolled off screen or not
        // yet bound are missing from the result, and it can be shorter than the adapter's item
        // count.
        RecyclerView rv = rows(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtPatientName)).getText().toString());
        }
        return names;
    }

    /**
     * Matches on the exact text of the name view in each laid-out row; the first match wins. On a
     * miss it throws an AssertionError carrying the names on screen, so a failing test reports
     * what the list actually showed.
     */
    private static View row(Activity activity, String name) {
        RecyclerView rv = rows(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.txtPatientName)).getText().toString())) return child;
        }
        throw new AssertionError(name + " not shown in " + shownNames(activity));
    }

    /**
     * Advances the main looper's clock by 100 ms and runs the tasks that fall due in that window;
     * tests call it after clicks and scrolls so layout and posted work finish before they check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the profile of a patient of the first hospital, scrolling the list to the row. */
    private static ActivityController<GeneralActivity> profileOf(String name) {
        // The index of the name in CITY_CARE is used as its adapter position, so the array order
        // must match the list. A name that is not in the array leaves the list unscrolled, and row
        // then fails unless that row was already laid out.
        ActivityController<GeneralActivity> list = patientList();
        for (int i = 0; i < CITY_CARE.length; i++) {
            if (CITY_CARE[i].equals(name)) rows(list.get()).scrollToPosition(i);
        }
        idle();
        row(list.get(), name).findViewById(R.id.card_view_patientlist).performClick();
        idle();
        // The profile replaces the list in the same container, so the same activity and controller
        // serve both screens.
        assertTrue(current(list.get()) instanceof PatientProfileFragment);
        // A hidden latest dialog is taken to mean the progress dialog of the health-file load has
        // closed.
        waitUntil("the health files", () -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    private static Fragment current(GeneralActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
    }

    /** Does the step, closes the screen before its replies are run, then runs them. */
    private static void leaveBeforeTheReply(Runnable step, ActivityController<?> screen) {
        // The difference between the two snapshots is the set of requests the step started. The
        // assert keeps the test from passing without a request. After the destroy, the wait ends
        // once none of those requests is still pending, so their replies reach a destroyed screen.
        // The test passes if handling them throws nothing.
        Set<Object> before = HomeTest.inFlight();
        step.run();
        Set<Object> sent = HomeTest.inFlight();
        sent.removeAll(before);
        assertFalse("no request sent", sent.isEmpty());
        screen.pause().stop().destroy();
        waitUntil("the replies to the closed screen", () -> Collections.disjoint(HomeTest.inFlight(), sent));
    }

    /**
     * Passing null leaves no active network, which the offline test uses to look disconnected;
     * passing the saved NetworkInfo restores it.
     */
    private static void setOnline(Activity activity, NetworkInfo network) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    private static List<String> healthFiles(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_recycler_view_health_files);
        List<String> out = new ArrayList<>();
        // An empty list is returned when the recycler is not on screen, as when the profile shows
        // its empty or error view instead.
        if (!rv.isShown()) return out;
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.textViewHealthFileDescription)).getText().toString());
        }
        return out;
    }


    @Test
    public void listShowsTheDoctorsHospitalsAndTheFirstHospitalsPatients() {
        GeneralActivity list = patientList().get();
        idle();
        Spinner hospitals = list.findViewById(R.id.spinner_hospitals);
        assertTrue(hospitals.isShown());
        assertEquals(2, hospitals.getCount());
        assertEquals("City Care Hospital", hospitals.getItemAtPosition(0));
        assertEquals("Green Valley Clinic", hospitals.getItemAtPosition(1));
        // 10 is the first page only; CITY_CARE holds 14, so 4 patients remain for the second page.
        assertEquals(10, rows(list).getAdapter().getItemCount());
        assertEquals(CITY_CARE[0], shownNames(list).get(0));
        assertEquals(CITY_CARE[1], shownNames(list).get(1));
    }

    @Test
    public void choosingAnotherHospitalListsItsPatients() {
        GeneralActivity list = patientList().get();
        Spinner hospitals = list.findViewById(R.id.spinner_hospitals);
        // Selecting position 1 asks the screen to reload for the second hospital; the wait below
        // polls until one of its patients is laid out.
        hospitals.setSelection(1);
        waitUntil("Green Valley's patients", () -> shownNames(list).contains("Ananya Das"));
        assertFalse(shownNames(list).contains(CITY_CARE[0]));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAsNewRowsAfterTheFirst() {
        GeneralActivity list = patientList().get();
        RecyclerView rv = rows(list);
        assertEquals(10, rv.getAdapter().getItemCount());
        List<int[]> inserted = new ArrayList<>();
        // The observer is registered before the scroll so it sees the one insert event that the
        // second page causes.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        // A large scroll reaches the last row, which triggers the next page load.
        rv.scrollBy(0, 100000);
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() == CITY_CARE.length);
        // The list announces exactly the rows the second page brought: positions 10 to 13.
        assertEquals(1, inserted.size());
        // 14 minus 10 gives an insert of 4 rows starting at position 10, rather than a full reload
        // of the list.
        assertArrayEquals(new int[]{10, CITY_CARE.length - 10}, inserted.get(0));
        idle();
        rv.scrollBy(0, 100000);
        idle();
        List<String> shown = shownNames(list);
        assertEquals(CITY_CARE[CITY_CARE.length - 1], shown.get(shown.size() - 1));
        // Each laid-out child must show the CITY_CARE name at its own adapter position, which
        // proves that appended rows bind in order with no repeats or gaps.
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertEquals(CITY_CARE[rv.getChildAdapterPosition(rv.getChildAt(i))], shown.get(i));
        }
    }

    @Test
    public void searchWithNoMatchEmptiesTheListThenAMatchShowsItsRows() {
        GeneralActivity list = patientList().get();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        EditText box = search.getActionView().findViewById(R.id.et_search);
        View empty = list.findViewById(R.id.error_view);
        boolean[] told = {false};
        // The flag records an onChanged call, which a full data-set change notification triggers.
        rows(list).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Letters are appended one at a time, as typing would send them.
        box.append("q");
        box.append("x");
        box.append("z");
        // Letting a full second pass allows any delay between typing and the search request to run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the empty search result", () -> empty.getVisibility() == View.VISIBLE);
        idle();
        // the list told of its emptied rows, so none is left on screen to tap
        assertTrue(told[0]);
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertEquals(List.of(), shownNames(list));
        // Clearing and typing a query matched by one patient checks that the list recovers from
        // the empty result and hides the error view again.
        box.getText().clear();
        box.append("k");
        box.append("a");
        box.append("v");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the search result", () -> rows(list).getAdapter().getItemCount() == 1);
        idle();
        assertEquals(List.of("Kavya Iyer"), shownNames(list));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void phoneIconDialsThePatientsNumber() {
        GeneralActivity list = patientList().get();
        row(list, "Arjun Reddy").findViewById(R.id.imageViewCall).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialler with the number filled in; nothing is called.
        assertEquals("tel:9845010102", dial.getDataString());
    }

    @Test
    public void profileShowsThePatientAndHerHealthFiles() {
        GeneralActivity activity = profileOf("Priya Nair").get();
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Priya Nair"));
        assertTrue(screen, screen.contains("9845010101"));
        assertTrue(healthFiles(activity).toString(), healthFiles(activity).contains("Dental X-ray"));
    }

    /**
     * The profile hands the patient's full name, split at the space into first and last name, and
     * the mobile number to the appointment form.
     */
    @Test
    public void addAppointmentFromTheProfileFillsInTheFirstAndLastName() {
        GeneralActivity activity = profileOf("Kavya Iyer").get();
        activity.findViewById(R.id.fb_add_appointment).performClick();
        idle();
        assertTrue(current(activity) instanceof CreateNewAppointmentFragment);
        assertEquals("Kavya", ((TextView) activity.findViewById(R.id.editTextFirstName)).getText().toString());
        assertEquals("Iyer", ((TextView) activity.findViewById(R.id.editTextLastName)).getText().toString());
        assertEquals("9845010103", ((TextView) activity.findViewById(R.id.editTextMobile)).getText().toString());
    }

    @Test
    public void addFileUploadsTheImageSavesItAndTheProfileListsIt() throws Exception {
        GeneralActivity activity = profileOf("Aditya Rao").get();
        // The empty view shows because this patient starts with no health files, so the new file
        // is the only one listed.
        assertTrue(activity.findViewById(R.id.tv_empty).isShown());
        activity.findViewById(R.id.fb_add_files).performClick();
        idle();
        Fragment record = activity.getSupportFragmentManager().findFragmentByTag(DialogNewHealthRecordFragment.TAG);
        // The dialog fragment's bucket field is read by reflection; tapping the image before the
        // fragment has it would start the upload without its settings.
        waitUntil("the upload keys", () -> ReflectionHelpers.getField(record, "mStrAWSBucketName") != null);
        Dialog recordDialog = ShadowDialog.getLatestDialog();
        recordDialog.findViewById(R.id.imageViewNewHealthRecord).performClick();
        // Robolectric starts no real chooser, so the test takes the recorded intent and answers it
        // itself below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A small file in the app's cache dir serves as the picked image; its bytes are compared
        // with what the server stored.
        File image = new File(context().getCacheDir(), "knee_scan.png");
        byte[] bytes = "knee scan image".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ((EditText) recordDialog.findViewById(R.id.editTextHealthRecordDescription)).setText("Knee scan");
        recordDialog.findViewById(R.id.btnSaveHealthRecord).performClick();
        waitUntil("the saved file in the profile", () -> healthFiles(activity).contains("Knee scan"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        // The server fixture keeps each uploaded object under its key, so this shows the file's
        // bytes reached storage unchanged.
        assertArrayEquals(bytes, server.s3Object("purplehealthfiles/email/knee_scan.png"));
    }

    @Test
    public void deleteInTheFullScreenViewRemovesTheFile() {
        ActivityController<GeneralActivity> controller = profileOf("Priya Nair");
        GeneralActivity activity = controller.get();
        RecyclerView files = activity.findViewById(R.id.rv_recycler_view_health_files);
        View card = null;
        // The last card whose description reads exactly Prescription is kept; the assert then
        // fails with the shown files if none matched.
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView description = files.getChildAt(i).findViewById(R.id.textViewHealthFileDescription);
            if (description.getText().toString().equals("Prescription")) card = files.getChildAt(i);
        }
        assertNotNull(healthFiles(activity).toString(), card);
        card.findViewById(R.id.cardview_health_file).performClick();
        // Robolectric records the started activity without launching it, so the test builds the
        // full-screen view from that intent.
        ActivityController<ImageFullScreenView> full = Robolectric.buildActivity(ImageFullScreenView.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // The profile is paused and stopped as it would be behind the full-screen view, and
        // restarting it below triggers the reload of its files.
        controller.pause().stop();
        shadowOf(full.get()).clickMenuItem(R.id.item_delete);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The full-screen view finishing is the signal that the delete finished.
        waitUntil("the full screen view to close", () -> full.get().isFinishing());
        controller.restart().resume();
        waitUntil("the reloaded files", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(healthFiles(activity).contains("Prescription"));
        assertTrue(healthFiles(activity).contains("Dental X-ray"));
    }

    @Test
    public void addPatientFormChecksEachFieldBeforeSaving() {
        GeneralActivity list = patientList().get();
        list.findViewById(R.id.fabNewPatients).performClick();
        // The button opens a second GeneralActivity holding the form, which the base helper
        // fetches from the started intent.
        GeneralActivity form = next(list, GeneralActivity.class);
        assertTrue(current(form) instanceof AddPatientFragment);
        // The hospital field is filled from the hospital selected in the list.
        assertEquals("City Care Hospital", ((TextView) form.findViewById(R.id.editTextHospitalName)).getText().toString());
        EditText name = form.findViewById(R.id.editTextPatientName);
        EditText mobile = form.findViewById(R.id.editTextMobile);
        EditText age = form.findViewById(R.id.editTextAge);
        View save = form.findViewById(R.id.btnsaveappointment);
        // The latest dialog before any attempt is kept; if no dialog has opened since then, no
        // save request was sent.
        Dialog before = ShadowDialog.getLatestDialog();

        save.performClick();
        idle();
        assertTrue(screen(form), texts(form).contains("This field cannot be empty"));
        assertTrue(name.hasFocus());

        name.setText("Anil 2");
        save.performClick();
        idle();
        assertTrue(screen(form), texts(form).contains("Use letters only (at most 30 characters)"));

        name.setText("Anil Kapoor");
        mobile.setText("98450");
        save.performClick();
        idle();
        assertTrue(screen(form), texts(form).contains("Please enter a valid mobile number"));
        assertTrue(mobile.hasFocus());

        mobile.setText("9000067001");
        save.performClick();
        idle();
        // With a valid mobile number, focus moves to the empty age field, which shows that the age
        // is checked next.
        assertTrue(age.hasFocus());

        age.setText("41");
        save.performClick();
        idle();
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast());
        assertSame("no request was sent", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addedPatientShowsInTheList() {
        GeneralActivity list = patientList().get();
        ((Spinner) list.findViewById(R.id.spinner_hospitals)).setSelection(1);
        waitUntil("Green Valley's patients", () -> shownNames(list).contains("Ananya Das"));
        list.findViewById(R.id.fabNewPatients).performClick();
        GeneralActivity form = next(list, GeneralActivity.class);
        assertEquals("Green Valley Clinic", ((TextView) form.findViewById(R.id.editTextHospitalName)).getText().toString());
        ((EditText) form.findViewById(R.id.editTextPatientName)).setText("Anita Bose");
        ((EditText) form.findViewById(R.id.editTextMobile)).setText("9000067002");
        ((EditText) form.findViewById(R.id.editTextAge)).setText("37");
        form.findViewById(R.id.radioButtonFemale).performClick();
        form.findViewById(R.id.btnsaveappointment).performClick();
        waitUntil("the success message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The patient has been added.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the success dialog starts MainActivity, not a return to the list.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // A new list screen reloads from the server, so the added patient must come from the
        // stored data and not from the form's own state.
        GeneralActivity again = patientList().get();
        ((Spinner) again.findViewById(R.id.spinner_hospitals)).setSelection(1);
        waitUntil("the new patient in the list", () -> shownNames(again).contains("Anita Bose"));
    }

    @Test
    public void offlineSearchAndNextPageLetLaterOnesRunOnceOnline() {
        GeneralActivity list = patientList().get();
        RecyclerView rv = rows(list);
        NetworkInfo network = ((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // While offline, both the page load and the search must fail without leaving a progress
        // dialog open; the test then checks that the later requests still run.
        setOnline(list, null);
        rv.scrollBy(0, 100000);
        idle();
        MenuItem search = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        EditText box = search.getActionView().findViewById(R.id.et_search);
        box.append("k");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Please connect to the network!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        setOnline(list, network);
        box.getText().clear();
        box.append("k");
        box.append("a");
        box.append("v");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the search result", () -> shownNames(list).equals(List.of("Kavya Iyer")));
        box.getText().clear();
        box.append("a");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing to a single letter brings back a full first page of 10, so paging can be tested
        // again after the offline attempt.
        waitUntil("a first page", () -> rv.getAdapter().getItemCount() == 10);
        idle();
        rv.scrollBy(0, 100000);
        // The scroll loading more rows shows that the failed offline page load did not leave
        // paging blocked.
        waitUntil("the next page", () -> rv.getAdapter().getItemCount() > 10);
    }

    @Test
    public void profileLoadHidesAnEarlierErrorAndLeavingDropsItsDialogAndLateReplies() {
        ActivityController<GeneralActivity> controller = profileOf("Priya Nair");
        GeneralActivity activity = controller.get();
        PatientProfileFragment profile = (PatientProfileFragment) current(activity);
        View error = activity.findViewById(R.id.error_view_health_files);
        // The error view is set visible by hand to put the screen in the state a failed load
        // leaves.
        error.setVisibility(View.VISIBLE);  // as a failed load leaves it
        profile.refreshItems();
        waitUntil("the health files", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, error.getVisibility());

        leaveBeforeTheReply(profile::refreshItems, controller);
        // Closing the screen must have closed its progress dialog, even though the reply came
        // after.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        GeneralActivity list = patientList().get();
        ((Spinner) list.findViewById(R.id.spinner_hospitals)).setSelection(1);
        waitUntil("Green Valley's patients", () -> shownNames(list).contains("Ananya Das"));
        list.findViewById(R.id.fabNewPatients).performClick();
        ActivityController<GeneralActivity> form = Robolectric.buildActivity(GeneralActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        ((EditText) form.get().findViewById(R.id.editTextPatientName)).setText("Gita Sen");
        ((EditText) form.get().findViewById(R.id.editTextMobile)).setText("9000067003");
        ((EditText) form.get().findViewById(R.id.editTextAge)).setText("52");
        form.get().findViewById(R.id.radioButtonFemale).performClick();
        // The save is clicked and the form destroyed before the server answers, so the add-patient
        // reply also arrives at a closed screen.
        leaveBeforeTheReply(() -> form.get().findViewById(R.id.btnsaveappointment).performClick(), form);
    }
}
