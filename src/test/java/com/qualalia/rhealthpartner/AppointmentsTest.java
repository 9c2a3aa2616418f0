/*
 * Robolectric tests drive the appointment calendar and the appointment form through their views,
 * logged in as doctor user id 2. Each test opens the calendar through calendar() and waits for the
 * month to load. It then reads grid cells through cell() and dots(), taps days, and reads the
 * day's list as "name | time | hospital | status" strings through dayRows(). clickDialogButton
 * presses buttons on both support and framework alert dialogs, so pickDate and pickTime can fill
 * the form through its pickers. select and items find spinner entries by their label.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.fragments.CreateNewAppointmentFragment;
import com.qualalia.rhealthpartner.fragments.PatientListingFragment;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The appointment calendar (month grid, month paging, a day's list, details, swipe-to-delete, edit) and the
 * create/edit form. Runs as doctor 2 (Rahul Mehta), whose seeded appointments only these tests read: "Insulin dose
 * review" on the 10th and "HbA1c test" on the 20th of the current month, both at City Care Hospital.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppTestBase {

    @Before
    public void setUp() {
        // loggedInAsDoctor comes from the base class; the two preferences written after it set
        // which doctor's appointments the calendar requests.
        loggedInAsDoctor();
        SharedPreferenceUtils.setString(context(), "userId", "2");
        SharedPreferenceUtils.setString(context(), "userEmailid", "rahul.mehta@clinic.test");
    }

    private static void idle() {
        // Advances the main looper by 300 ms of fake time and runs every task due in that window,
        // so posted and delayed UI work settles after each click before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static GeneralActivity calendar() {
        // The "fragment_name" extra picks the fragment GeneralActivity hosts; setup() runs create,
        // start and resume, which starts the month's request.
        Intent intent = new Intent(context(), GeneralActivity.class).putExtra("fragment_name", "appointmentCalendarFragment");
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        // Grid reads must wait for this, since a cell's dots stay empty until the month's
        // appointments have arrived.
        waitForMonth();
        return activity;
    }

    private static void waitForMonth() {
        // Treats the latest dialog as the loading indicator and polls until it is no longer
        // showing.
        waitUntil("the month's appointments", () -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    private static GridView grid(GeneralActivity activity) {
        return activity.findViewById(R.id.material_calendar_gridView);
    }

    private static ListView dayList(GeneralActivity activity) {
        return activity.findViewById(R.id.saved_events_listView);
    }

    /** The grid cell of a day: 7 weekday names, the blanks before the 1st, then the days. */
    private static int cell(Calendar month, int day) {
        // Clones so the caller's calendar keeps its day; any day of the month works because only
        // its first weekday is used.
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts from Sunday = 1, so the blanks before the 1st number DAY_OF_WEEK - 1.
        // Example: a month starting on Wednesday (4) has 3 blanks, so day 10 is at 6 + 4 - 1 + 10
        // = 19. That is 7 name cells (0-6), blanks 7-9, the 1st at 10 and the 10th at 19. The grid
        // is therefore taken to start its weeks on Sunday.
        return 6 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day;
    }

    /** The dots the grid draws under a day. */
    private static String dots(GeneralActivity activity, Calendar month, int day) {
        GridView grid = grid(activity);
        // A null convertView makes the adapter build a fresh cell for that position, so it can be
        // read without the grid being scrolled or laid out.
        View view = grid.getAdapter().getView(cell(month, day), null, grid);
        // Checks the cell really shows that day, so an offset mistake in cell() fails here instead
        // of reading another day's dots.
        assertEquals(String.valueOf(day), ((TextView) view.findViewById(R.id.calendar_day_text)).getText().toString());
        return ((TextView) view.findViewById(R.id.calendar_day_dots)).getText().toString();
    }

    private static void tapDay(GeneralActivity activity, Calendar month, int day) {
        GridView grid = grid(activity);
        // Goes through the grid's item-click handling as a tap would; the delete test later reads
        // the resulting selection back through getCheckedItemPosition.
        grid.performItemClick(null, cell(month, day), cell(month, day));
        idle();
    }

    /** The rows of the selected day's list, each as "name | time | hospital | status". */
    private static List<String> dayRows(GeneralActivity activity) {
        ListView list = dayList(activity);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The list may have no adapter before any day has been loaded into it; in that case the
        // loop yields an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.textView_patient_name) + " | " + text(row, R.id.textView_appointment_date) + " | "
                    + text(row, R.id.txtview_hospital_name) + " | " + text(row, R.id.txtViewAppointmentStatusName));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String monthTitle(Calendar month) {
        // Uses the default locale's full month names, giving the month name, a space and the year,
        // which is compared with the calendar's header.
        return new DateFormatSymbols().getMonths()[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR);
    }

    private static void clickDialogButton(Dialog dialog, int which) {
        // The date and time pickers extend the framework AlertDialog, while the app's own alerts
        // are support AlertDialogs, so the cast depends on the type. which is one of the
        // DialogInterface.BUTTON_* constants.
        Object button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        ((View) button).performClick();
        idle();
    }

    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker's value directly; pressing the positive button then hands it to the
        // form's time listener, as a user's choice would.
        picker.updateTime(hour, minute);
        clickDialogButton(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickDate(View field, Calendar date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        clickDialogButton(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares labels with equals, so the spinner's items must be Strings. A label that is
            // not offered fails with the message below rather than leaving the selection
            // unchanged.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // String.valueOf lets any item type be compared with lists of labels in the assertions.
        for (int i = 0; i < spinner.getCount(); i++) out.add(String.valueOf(spinner.getItemAtPosition(i)));
        return out;
    }

    /** Opens the form for a new appointment as the calendar does: its button, the patient list, "new patient". */
    private static GeneralActivity newAppointmentForm() {
        GeneralActivity calendar = calendar();
        // The calendar's floating button opens the patient list in the same activity, replacing
        // the calendar fragment.
        calendar.findViewById(R.id.fabNewAppointment).performClick();
        idle();
        Fragment list = calendar.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
        assertTrue(list instanceof PatientListingFragment);
        // The list screen's hospital spinner fills asynchronously, so the test waits for it before
        // pressing the new-patient button.
        waitUntil("the hospitals", () -> ((Spinner) calendar.findViewById(R.id.spinner_hospitals)).getCount() > 0);
        calendar.findViewById(R.id.btnAddAppointmentRegister).performClick();
        // next, a base-class helper, returns the GeneralActivity that the button started, which
        // hosts the form.
        GeneralActivity form = next(calendar, GeneralActivity.class);
        // Index 0 is the "Select Appointment" placeholder, so a count above 1 means the real types
        // have loaded.
        waitUntil("the hospitals and types", () -> ((Spinner) form.findViewById(R.id.spinnerAppointmentType)).getCount() > 1);
        idle();
        return form;
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void monthGridMarksTheDaysWithAppointmentsAndADayListsThemWithDetails() {
        GeneralActivity activity = calendar();
        Calendar month = Calendar.getInstance();
        // The header shows the current month, because the calendar opens on today's month.
        assertEquals(monthTitle(month), text(activity.getWindow().getDecorView(), R.id.material_calendar_month_name));
        // A day with appointments shows a single bullet (U+2022), and a day without any shows an
        // empty string.
        assertEquals("\u2022", dots(activity, month, 10));
        assertEquals("", dots(activity, month, 11));

        tapDay(activity, month, 10);
        // (its time and status are left unchecked: the edit test changes them)
        List<String> rows = dayRows(activity);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Suresh Babu | ") && rows.get(0).contains(" | City Care Hospital | "));
        tapDay(activity, month, 11);
        assertEquals(List.of(), dayRows(activity));
        // With no rows for the day, the list's empty view is shown instead.
        assertTrue(activity.findViewById(R.id.emptyElement).isShown());

        tapDay(activity, month, 10);
        ListView list = dayList(activity);
        // Clicking the row opens its details dialog, which becomes the latest dialog.
        list.performItemClick(null, 0, 0);
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Suresh Babu", text(details.getWindow().getDecorView(), R.id.textView_patient_name));
        assertEquals("Insulin dose review", text(details.getWindow().getDecorView(), R.id.txtView_appointmnt_reason));
        assertEquals("In Person", text(details.getWindow().getDecorView(), R.id.txtViewappointmentType));
        // The date field of the details shows only the day of the month.
        assertEquals("10", text(details.getWindow().getDecorView(), R.id.txtView_appoint_date));
    }

    @Test
    public void nextAndPreviousMonthShowTheirOwnAppointments() {
        // Doctor 1's seeded "Annual health check" is on the 5th of next month.
        SharedPreferenceUtils.setString(context(), "userId", "1");
        GeneralActivity activity = calendar();
        Calendar now = Calendar.getInstance();
        // Moving to the 1st before adding a month makes next the start of the following month,
        // whatever today's day is.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);

        activity.findViewById(R.id.material_calendar_next).performClick();
        waitForMonth();
        assertEquals(monthTitle(next), text(activity.getWindow().getDecorView(), R.id.material_calendar_month_name));
        assertEquals("\u2022", dots(activity, next, 5));
        tapDay(activity, next, 5);
        assertEquals(List.of("Neha Verma | 10:00 AM-10:30 AM | City Care Hospital | Pending"), dayRows(activity));

        activity.findViewById(R.id.material_calendar_previous).performClick();
        waitForMonth();
        assertEquals(monthTitle(now), text(activity.getWindow().getDecorView(), R.id.material_calendar_month_name));
        // After paging back, the current month is shown again with its own appointments, here one
        // on the 3rd.
        assertEquals("\u2022", dots(activity, now, 3));
    }

    @Test
    public void swipingAnAppointmentAwayDeletesItAndTheChosenDayStaysSelected() {
        GeneralActivity activity = calendar();
        Calendar month = Calendar.getInstance();
        assertEquals("\u2022", dots(activity, month, 20));
        tapDay(activity, month, 20);
        assertEquals(1, dayRows(activity).size());
        assertTrue(dayRows(activity).get(0).startsWith("Divya Pillai"));
        // Looking at its details first must not move the grid's selection off the chosen day.
        ListView list = dayList(activity);
        list.performItemClick(null, 0, 0);
        idle();
        // Closes the details dialog through its positive button before the swipe.
        clickDialogButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        // The swipe starts 10 px inside the row's left edge and at its vertical middle, in window
        // coordinates, because the events go to the activity.
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        // Ten moves of a tenth of the list's width each, 10 ms apart, then the up event 110 ms
        // after the down, carry the touch across the whole list width.
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    at[0] + 10 + step * list.getWidth() / 10f, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                at[0] + 10 + list.getWidth(), y, 0));
        // Two seconds of looper time let the swipe finish and the confirmation dialog open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this appointment?",
                text(confirm.getWindow().getDecorView(), android.R.id.message));
        clickDialogButton(confirm, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the delete", () -> "Deleted".equals(lastToast()));
        // The month reloads after the delete, so the test waits until day 20 has lost its dot.
        waitUntil("the month to reload without it", () -> dots(activity, month, 20).isEmpty());
        idle();
        assertEquals(List.of(), dayRows(activity));
        // The grid's checked cell must still be day 20 after the reload.
        assertEquals(cell(month, 20), grid(activity).getCheckedItemPosition());
    }

    @Test
    public void editOpensTheFormFilledInAndTheCalendarShowsTheChange() {
        GeneralActivity activity = calendar();
        Calendar month = Calendar.getInstance();
        tapDay(activity, month, 10);
        dayList(activity).performItemClick(null, 0, 0);
        idle();
        // The edit button inside the details dialog replaces the calendar fragment with the form
        // in the same activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btneditappointment).performClick();
        waitUntil("the form's lists", () -> ((Spinner) activity.findViewById(R.id.spinnerAppointmentType)).getCount() > 1);
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                instanceof CreateNewAppointmentFragment);
        View form = activity.getWindow().getDecorView();
        assertEquals("Suresh", text(form, R.id.editTextFirstName));
        assertEquals("Babu", text(form, R.id.editTextLastName));
        assertEquals("9845010112", text(form, R.id.editTextMobile));
        assertEquals("Insulin dose review", text(form, R.id.editTextReason));
        assertEquals("11:00 AM", text(form, R.id.StartTimeTextView));
        assertEquals("11:30 AM", text(form, R.id.EndTimeTextView));
        assertEquals("City Care Hospital", ((Spinner) activity.findViewById(R.id.spinnerHospitalName)).getSelectedItem());
        Spinner type = activity.findViewById(R.id.spinnerAppointmentType);
        assertEquals("In Person", type.getSelectedItem());
        // In edit mode the type is shown but cannot be changed.
        assertFalse(type.isEnabled());
        assertEquals("Confirm", ((Spinner) activity.findViewById(R.id.spinnerStatusSet)).getSelectedItem());
        // The button reads SAVE when the form edits an existing appointment.
        assertEquals("SAVE", text(form, R.id.btnsaveappointment));

        // Only the end time and the status change; the start time stays at 11:00 AM.
        pickTime(activity.findViewById(R.id.LinearLayoutEndTime), 12, 0);
        select(activity.findViewById(R.id.spinnerStatusSet), "Completed");
        activity.findViewById(R.id.btnsaveappointment).performClick();
        // The pickers are framework dialogs, not support AlertDialogs, so this waits for the app's
        // own message rather than the last picker.
        waitUntil("the saved message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The appointment has been updated.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        // A new calendar activity loads the month again, so the list shows the saved data rather
        // than the earlier rows.
        GeneralActivity again = calendar();
        tapDay(again, month, 10);
        // The row's time is start and end joined by a hyphen, in 12-hour form with AM/PM.
        assertEquals(List.of("Suresh Babu | 11:00 AM-12:00 PM | City Care Hospital | Completed"), dayRows(again));
    }

    @Test
    public void newAppointmentForASearchedPatientShowsOnItsDay() {
        GeneralActivity form = newAppointmentForm();
        // Index 0 of each spinner is a prompt entry; the real choices follow it.
        assertEquals(List.of("Select Hospital", "City Care Hospital"), items(form.findViewById(R.id.spinnerHospitalName)));
        assertEquals(List.of("Select Appointment", "In Person", "Walk In", "Video", "Call A Doctor"),
                items(form.findViewById(R.id.spinnerAppointmentType)));
        select(form.findViewById(R.id.spinnerHospitalName), "City Care Hospital");

        AutoCompleteTextView search = form.findViewById(R.id.autoCompleteSearchKey);
        // Appends one character at a time, as typing would, so the search's text listener sees
        // each change.
        search.append("d");
        search.append("i");
        // Waits until the drop-down adapter holds matches for "di".
        waitUntil("the matching patients", () -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        int divya = -1;
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            if (String.valueOf(search.getAdapter().getItem(i)).startsWith("Divya Pillai")) divya = i;
        }
        assertTrue(divya >= 0);
        // Calls the drop-down's click listener directly with the found position; no parent or view
        // is passed.
        search.getOnItemClickListener().onItemClick(null, null, divya, divya);
        View root = form.getWindow().getDecorView();
        assertEquals("Divya", text(root, R.id.editTextFirstName));
        assertEquals("Pillai", text(root, R.id.editTextLastName));
        assertEquals("9845010113", text(root, R.id.editTextMobile));

        // The 15th of next month: moving to the 1st first keeps the month step from depending on
        // today's day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        select(form.findViewById(R.id.spinnerAppointmentType), "In Person");
        select(form.findViewById(R.id.spinnerStatusSet), "Confirm");
        pickDate(form.findViewById(R.id.LinearLayoutDate1), day);
        pickTime(form.findViewById(R.id.LinearLayoutStartTime), 9, 0);
        pickTime(form.findViewById(R.id.LinearLayoutEndTime), 9, 45);
        ((EditText) form.findViewById(R.id.editTextReason)).setText("Tooth pain");
        form.findViewById(R.id.btnsaveappointment).performClick();
        waitUntil("the booked message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog booked = ShadowDialog.getLatestDialog();
        assertEquals("The appointment has been booked.", text(booked.getWindow().getDecorView(), android.R.id.message));
        clickDialogButton(booked, DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the booked message starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        GeneralActivity calendar = calendar();
        calendar.findViewById(R.id.material_calendar_next).performClick();
        waitForMonth();
        assertEquals("\u2022", dots(calendar, day, 15));
        tapDay(calendar, day, 15);
        // The list shows the status as "CONFIRMED", though the form offered it as "Confirm".
        assertEquals(List.of("Divya Pillai | 09:00 AM-09:45 AM | City Care Hospital | CONFIRMED"), dayRows(calendar));
    }

    @Test
    public void formRefusesToSaveUntilEachRequiredFieldIsValid() {
        GeneralActivity form = newAppointmentForm();
        View save = form.findViewById(R.id.btnsaveappointment);

        // The checks run in a fixed order, one message per press: hospital, mobile, first name,
        // gender, type, date, end after start, then status. Each step fixes the field just
        // refused, so the next check is reached.
        save.performClick();
        assertEquals("Please Select Hospital", lastToast());
        select(form.findViewById(R.id.spinnerHospitalName), "City Care Hospital");

        ((EditText) form.findViewById(R.id.editTextMobile)).setText("12345");
        save.performClick();
        idle();
        // Mobile and name errors appear as on-screen text rather than a toast, so all shown texts
        // are searched; screen(form) supplies the failure message.
        assertTrue(screen(form), texts(form).contains("Please enter a valid mobile number"));

        ((EditText) form.findViewById(R.id.editTextMobile)).setText("9000067101");
        ((EditText) form.findViewById(R.id.editTextFirstName)).setText("Ravi 2");
        save.performClick();
        idle();
        // A digit in the name breaks the letters-only rule.
        assertTrue(screen(form), texts(form).contains("Use letters only (at most 30 characters)"));

        ((EditText) form.findViewById(R.id.editTextFirstName)).setText("Ravi");
        save.performClick();
        assertEquals("Please Select Gender", lastToast());

        form.findViewById(R.id.radioButtonMale).performClick();
        save.performClick();
        assertEquals("Please Select Appointment Type", lastToast());

        select(form.findViewById(R.id.spinnerAppointmentType), "Walk In");
        save.performClick();
        assertEquals("Please choose the appointment date", lastToast());

        Calendar day = Calendar.getInstance();
        // Tomorrow is used, so the date is in the future.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form.findViewById(R.id.LinearLayoutDate1), day);
        pickTime(form.findViewById(R.id.LinearLayoutStartTime), 15, 0);
        // An end at 14:30 before a start at 15:00 reaches the end-after-start check.
        pickTime(form.findViewById(R.id.LinearLayoutEndTime), 14, 30);
        save.performClick();
        assertEquals("End time should be greater than Start time", lastToast());

        pickTime(form.findViewById(R.id.LinearLayoutEndTime), 15, 30);
        save.performClick();
        assertEquals("Please Select Status", lastToast());
        // The latest dialog is still the last time picker, so no booked message was opened.
        assertTrue("nothing was sent", ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
    }

    @Test
    public void pickAfterTypingOnFillsTheShownPatientAndAClearedPatientOrAnotherTypeAsksAgain() {
        GeneralActivity form = newAppointmentForm();
        select(form.findViewById(R.id.spinnerHospitalName), "City Care Hospital");
        AutoCompleteTextView search = form.findViewById(R.id.autoCompleteSearchKey);
        // Unlike the earlier test, the whole key is set at once.
        search.setText("di");
        waitUntil("the patients with di", () -> search.getAdapter() != null);
        // Remembers how many patients matched "di", so the narrower filter can be compared with
        // it.
        int all = search.getAdapter().getCount();
        search.append("v");  // no request: the drop-down filters the rows it holds
        waitUntil("the filtered rows", () -> search.getAdapter().getCount() < all);
        int divya = -1;
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            if (String.valueOf(search.getAdapter().getItem(i)).startsWith("Divya Pillai")) divya = i;
        }
        search.getOnItemClickListener().onItemClick(null, null, divya, divya);
        View root = form.getWindow().getDecorView();
        assertEquals("Divya", text(root, R.id.editTextFirstName));
        assertEquals("9845010113", text(root, R.id.editTextMobile));

        // The type is changed after the status was chosen. The final save asking for the status
        // again shows that changing the type clears the chosen status.
        select(form.findViewById(R.id.spinnerAppointmentType), "In Person");
        select(form.findViewById(R.id.spinnerStatusSet), "Confirm");
        select(form.findViewById(R.id.spinnerAppointmentType), "Walk In");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form.findViewById(R.id.LinearLayoutDate1), day);
        pickTime(form.findViewById(R.id.LinearLayoutStartTime), 10, 0);
        pickTime(form.findViewById(R.id.LinearLayoutEndTime), 10, 30);
        // The clear button empties the picked patient, so the gender chosen through the patient
        // must be given again before saving.
        form.findViewById(R.id.imgViewClear).performClick();
        idle();
        ((EditText) form.findViewById(R.id.editTextFirstName)).setText("Ravi");
        ((EditText) form.findViewById(R.id.editTextMobile)).setText("9000067102");
        View save = form.findViewById(R.id.btnsaveappointment);
        save.performClick();
        assertEquals("Please Select Gender", lastToast());
        form.findViewById(R.id.radioButtonMale).performClick();
        save.performClick();
        assertEquals("Please Select Status", lastToast());
    }
}
