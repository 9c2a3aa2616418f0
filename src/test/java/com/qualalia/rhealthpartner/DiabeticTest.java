/*
 * Robolectric tests that drive the diabetic-readings screens and check what they show against
 * readings fetched directly from the server. readings() posts the patient id to the measurement
 * endpoint and parses the JSON list. From that list the tests derive the expected day labels,
 * one-day rows and chart points, converting the server's MM/dd/yyyy dates with shownDate. The
 * helpers store the login and patient preferences, select a tab, and set a date by clicking a date
 * view and confirming the DatePickerDialog. Each test picks the start date before the end date,
 * and settle or waitUntil runs before views are read so that replies have been applied.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualalia.rhealthpartner.activities.DiabeticHomeActivity;
import com.qualalia.rhealthpartner.activities.DiabeticOperationActivity;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Diabetic readings: patient look-up, the before- and after-food readings (chart and days), one day's readings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DiabeticTest extends AppTestBase {

    /**
     * The user id posted by readings() and stored as patientId before the readings screen opens,
     * so the app and the test ask for the same patient.
     */
    private static final String PATIENT = "101";  // Priya Nair, City Care Hospital
    /**
     * Read once when the class loads, so every date range is relative to the year the tests run in
     * rather than fixed.
     */
    private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);


    /** The patient's readings as the stand-in holds them. */
    private static List<JsonObject> readings() throws IOException {
        // The test asks the server directly instead of going through the app, so expectations come
        // from the same data the app receives and not from the app's own parsing.
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiBaseUrl()
                + "diabeticmeasurement/getDiabeticMeasurement").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a request body, which turns the request
        // into a POST carrying the form field userId.
        http.setDoOutput(true);
        // The try-with-resources closes the body stream before getInputStream is called, so the
        // whole form is written before the reply is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(("userId=" + PATIENT).getBytes(StandardCharsets.UTF_8));
        }
        List<JsonObject> out = new ArrayList<>();
        try (InputStream in = http.getInputStream()) {
            // The reply is expected to have the shape {"result":{"allMeasurements":[...]}}; if
            // result is missing, getAsJsonObject returns null and the next call throws
            // NullPointerException.
            JsonObject reply = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Readings are kept in the order the server sends them, and the first test relies on
            // that order for its expected day list.
            for (JsonElement e : reply.getAsJsonObject("result").getAsJsonArray("allMeasurements")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String get(JsonObject reading, String key) {
        // JsonObject.get returns null for an absent key, so a reading without the key fails here
        // with NullPointerException instead of returning null.
        return reading.get(key).getAsString();
    }

    /** "MM/dd/yyyy" as the list shows it, "dd-MMM-yyyy". */
    private static String shownDate(String measuredDate) throws Exception {
        // Both formats use Locale.US, so the month abbreviation in dd-MMM-yyyy is the English one
        // whatever the JVM default locale is, and it matches the labels the list shows.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(measuredDate));
    }

    /**
     * Only children currently attached to the RecyclerView are read, so rows below the visible
     * height are left out; the class's tall h1400dp qualifier leaves room for more rows to be laid
     * out.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        // Settles first so that rows from work queued before the call are laid out before they are
        // counted.
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must contain a TextView with the given id, otherwise this throws
            // NullPointerException or ClassCastException.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static DiabeticHomeActivity readingsOfThePatient() {
        loggedInAsDoctor();
        // patientId and hospitalId go into shared preferences before the activity is built,
        // because setup() takes it through onCreate to onResume at once.
        SharedPreferenceUtils.setString(context(), "patientId", PATIENT);
        SharedPreferenceUtils.setString(context(), "hospitalId", "1");
        return Robolectric.buildActivity(DiabeticHomeActivity.class).setup().get();
    }

    /** The tab's page (0 before food, 1 after food), shown by clicking its tab. */
    private static Fragment tab(DiabeticHomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.diabeticTabLayout)).getTabAt(position).select();
        // Settling after the tab is selected lets the ViewPager create and attach the page, so the
        // lookup by tag that follows finds it rather than returning null.
        settle();
        // FragmentPagerAdapter's tag for the page at this position
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.diabeticViewPager + ":" + position);
    }

    /** Clicks the start or end date and sets the day in the date picker dialog. */
    private static void pickDate(Fragment page, int dateViewId, int year, int month, int day) {
        // The click is expected to open a DatePickerDialog; getLatestDialog returns whichever
        // dialog was shown last, so the cast fails if a different dialog came after it.
        page.getView().findViewById(dateViewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, which is why callers pass Calendar.JANUARY or a
        // month read from a Calendar.
        dialog.updateDate(year, month, day);
        // The positive button passes the chosen date to the dialog's listener; the settle after it
        // lets the page's new request and redraw finish before the caller reads the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Chooses a range that holds every reading: from the start of last year to the end of next year. */
    private static void chooseAllDates(Fragment page) {
        // The range runs from January 1 of last year to December 31 of next year. The tests that
        // use it assume every reading falls inside that range.
        pickDate(page, R.id.LinearLayoutStartDate, THIS_YEAR - 1, Calendar.JANUARY, 1);
        pickDate(page, R.id.LinearLayoutEndDate, THIS_YEAR + 1, Calendar.DECEMBER, 31);
    }

    private static List<String> days(Fragment page) {
        // Returns one entry per laid-out day card, as shown in its date TextView.
        return rowTexts(page.getView().findViewById(R.id.rv_recycler_view_date), R.id.txtViewDate);
    }

    private static LineChart chart(Fragment page) {
        return page.getView().findViewById(R.id.linechart);
    }

    @Test
    public void lookupFromHomeOpensThePatientsReadingsByDayAndOneDaysReadings() throws Exception {
        // Follows the whole route a doctor takes: the Home button, the look-up, the readings by
        // day, then one day.
        loggedInAsDoctor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickHomeButton is retried inside waitUntil because the Home buttons arrive from the
        // server after MainActivity starts.
        waitUntil("the Home buttons", () -> clickHomeButton(main, Constants.GeneralConstants.HOME_BUTTON_DIABETIC));
        GeneralActivity lookup = next(main, GeneralActivity.class);

        Spinner hospitals = lookup.findViewById(R.id.spinnerHospitalName);
        // The spinner must reach three entries before selecting, and index 1 must be the hospital
        // name asserted next.
        waitUntil("the hospitals", () -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 3);
        assertEquals("City Care Hospital", hospitals.getAdapter().getItem(1));
        hospitals.setSelection(1);
        settle();
        AutoCompleteTextView search = lookup.findViewById(R.id.autoCompleteSearchKey);
        // A partial name starts the search, and exactly one suggestion is expected back.
        search.setText("Priy");
        waitUntil("the search results", () -> search.getAdapter() != null && search.getAdapter().getCount() == 1);
        // The suggestions sit in a popup window, so the ListView is reached through the latest
        // popup that Robolectric tracks rather than through the activity's views.
        ListView results = (ListView) shadowOf(lookup.getApplication()).getLatestPopupWindow().getContentView();
        settle();
        // Clicking the only suggestion fills the patient form, and the last-name field proves that
        // the right patient was chosen.
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        assertEquals("Nair", ((TextView) lookup.findViewById(R.id.editTextLastName)).getText().toString());
        lookup.findViewById(R.id.buttonViewReadings).performClick();
        DiabeticHomeActivity home = next(lookup, DiabeticHomeActivity.class);

        // the first and the last day with readings, chosen in the date pickers: both days count
        Fragment beforeFood = tab(home, 0);
        // Distinct day labels in the order the server sends them; contains() drops repeats,
        // because one day usually has several readings.
        List<String> expectedDays = new ArrayList<>();
        // first and last end up holding the earliest and latest reading dates; parse gives
        // midnight, so readings on the same day compare as equal.
        Calendar first = null, last = null;
        for (JsonObject r : readings()) {
            if (!expectedDays.contains(shownDate(get(r, "measuredDate")))) expectedDays.add(shownDate(get(r, "measuredDate")));
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(get(r, "measuredDate")));
            if (first == null || day.before(first)) first = day;
            if (last == null || day.after(last)) last = day;
        }
        // Picking exactly the first and last reading days checks that both ends of the range are
        // inclusive; if either end were exclusive, the day count would fall short and the wait
        // below would time out.
        pickDate(beforeFood, R.id.LinearLayoutStartDate, first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH));
        pickDate(beforeFood, R.id.LinearLayoutEndDate, last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
        waitUntil("the days listed", () -> days(beforeFood).size() == expectedDays.size());
        List<String> shown = days(beforeFood);
        assertEquals(expectedDays, shown);  // the stand-in holds them oldest first
        // The chart is expected to have one x value per listed day.
        assertEquals(expectedDays.size(), chart(beforeFood).getData().getXVals().size());

        String day = shown.get(0);
        RecyclerView list = beforeFood.getView().findViewById(R.id.rv_recycler_view_date);
        // Clicking the first day's card opens the one-day screen for that date, and that date is
        // kept in day.
        list.getChildAt(0).findViewById(R.id.cardview_date).performClick();
        DiabeticOperationActivity oneDay = next(home, DiabeticOperationActivity.class);
        RecyclerView readings = oneDay.findViewById(R.id.rv_recycler_view_individual_date);
        List<String> expected = new ArrayList<>();
        for (JsonObject r : readings()) {
            if (shownDate(get(r, "measuredDate")).equals(day)) {
                // Each expected row joins time, value with " mg/dL", and session, in the same way
                // the three row TextViews are joined below, so the value TextView must show the
                // unit.
                expected.add(get(r, "measuredTime") + " " + get(r, "measuredValue") + " mg/dL " + get(r, "measuredSession"));
            }
        }
        // The test data must hold six readings on the earliest day; this guards against the
        // comparison passing on an empty list.
        assertEquals(6, expected.size());
        List<String> times = rowTexts(readings, R.id.txtViewMeasuredTime);
        List<String> values = rowTexts(readings, R.id.textViewMeasuredValues);
        List<String> sessions = rowTexts(readings, R.id.textViewMeasuredSession);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) rows.add(times.get(i) + " " + values.get(i) + " " + sessions.get(i));
        // Both sides are sorted because only the one-day rows' content is asserted, not their
        // order.
        assertEquals(sorted(expected), sorted(rows));
    }

    @Test
    public void beforeAndAfterFoodTabsChartTheirOwnSession() throws Exception {
        DiabeticHomeActivity home = readingsOfThePatient();
        // The session names double as the measuredSession values from the server and as the way to
        // pick tab 0 or 1.
        for (String session : new String[]{"beforefood", "afterfood"}) {
            Fragment page = tab(home, session.equals("beforefood") ? 0 : 1);
            chooseAllDates(page);
            // getData() stays null until the page has readings, so waiting on it waits for the
            // reply.
            waitUntil("the " + session + " chart", () -> chart(page).getData() != null);
            // date -> value, per time of day, as the chart draws them and as the stand-in holds them
            Map<String, String> charted = new TreeMap<>();
            // Each entry becomes a key made from the lowercased data-set label, a space and the x
            // label, with the value truncated to an int. For the maps to match, the labels must
            // equal measuredTime and the x labels must be the raw MM/dd/yyyy dates.
            LineData data = chart(page).getData();
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    // The (int) cast drops any fraction, so the server's measuredValue strings
                    // must be whole numbers to compare equal.
                    charted.put(set.getLabel().toLowerCase(Locale.US) + " " + data.getXVals().get(e.getXIndex()),
                            String.valueOf((int) e.getVal()));
                }
            }
            // TreeMap equality compares content only, so key order does not matter; a repeated
            // time-and-date key keeps its last value on both sides.
            Map<String, String> held = new TreeMap<>();
            for (JsonObject r : readings()) {
                if (get(r, "measuredSession").equals(session)) {
                    held.put(get(r, "measuredTime") + " " + get(r, "measuredDate"), get(r, "measuredValue"));
                }
            }
            // The session is the assertion message, so a failure names the tab that differs.
            assertEquals(session, held, charted);
        }
    }

    @Test
    public void datesWithoutReadingsClearTheDaysAndTheChart() {
        DiabeticHomeActivity home = readingsOfThePatient();
        Fragment page = tab(home, 0);
        chooseAllDates(page);
        // Waiting until readings appear first means that the empty result later comes from the new
        // range, and not from nothing having loaded yet.
        waitUntil("the readings", () -> !days(page).isEmpty());
        // A full year two years back lies outside the range that chooseAllDates uses to cover
        // every reading, so the page is expected to find none.
        pickDate(page, R.id.LinearLayoutStartDate, THIS_YEAR - 2, Calendar.JANUARY, 1);
        pickDate(page, R.id.LinearLayoutEndDate, THIS_YEAR - 2, Calendar.DECEMBER, 31);
        // No wait comes before these checks: the settle in pickDate alone must leave both the day
        // list and the chart cleared.
        assertEquals(Collections.emptyList(), days(page));
        // A null getData means the chart was cleared, not just redrawn with empty data sets.
        assertNull(chart(page).getData());
    }

    @Test
    public void lookupPickAfterTypingOnFillsTheShownPatient() {
        loggedInAsDoctor();
        // Opens the look-up directly by passing the fragment_name extra that the Home button would
        // send.
        GeneralActivity lookup = Robolectric.buildActivity(GeneralActivity.class, new Intent(context(), GeneralActivity.class)
                .putExtra("fragment_name", "getdiabeticPatintdetails")).setup().get();
        Spinner hospitals = lookup.findViewById(R.id.spinnerHospitalName);
        waitUntil("the hospitals", () -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 3);
        hospitals.setSelection(1);
        settle();
        AutoCompleteTextView search = lookup.findViewById(R.id.autoCompleteSearchKey);
        search.setText("di");
        // Waits only until an adapter exists, and then records how many patients the server
        // returned for the two-letter text.
        waitUntil("the patients with di", () -> search.getAdapter() != null);
        int all = search.getAdapter().getCount();
        search.append("v");  // no request: the drop-down keeps only the rows that match
        // The wait ends when the local filter has left fewer rows than the first search returned.
        waitUntil("the filtered rows", () -> search.getAdapter().getCount() < all);
        ListView shown = (ListView) shadowOf(lookup.getApplication()).getLatestPopupWindow().getContentView();
        settle();
        shown.performItemClick(shown.getChildAt(0), 0, shown.getItemIdAtPosition(0));
        assertEquals("Pillai", ((TextView) lookup.findViewById(R.id.editTextLastName)).getText().toString());
        // Picking the first remaining row both fills the form and stores that patient's id as
        // patientId.
        assertEquals("113", SharedPreferenceUtils.getString(context(), "patientId"));
    }

    @Test
    public void recreatedReadingsScreenFetchesAndChartsItsTabsAgain() {
        loggedInAsDoctor();
        SharedPreferenceUtils.setString(context(), "patientId", PATIENT);
        SharedPreferenceUtils.setString(context(), "hospitalId", "1");
        ActivityController<DiabeticHomeActivity> controller = Robolectric.buildActivity(DiabeticHomeActivity.class).setup();
        // recreate() destroys the activity and builds a new one, as a configuration change does,
        // and controller.get() then returns the new instance.
        controller.recreate();
        // Tab 1 is the after-food page of the recreated activity, which must fetch its readings
        // again.
        Fragment page = tab(controller.get(), 1);
        chooseAllDates(page);
        waitUntil("the readings", () -> !days(page).isEmpty());
        int charted = 0;
        // Totals the entries over all data sets; days are waited on first, so getData() is
        // expected to be non-null by then.
        for (ILineDataSet set : chart(page).getData().getDataSets()) charted += set.getEntryCount();
        assertTrue("the after-food readings are charted", charted > 0);
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the caller's lists keep their displayed order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
