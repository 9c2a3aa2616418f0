/*
 * Robolectric tests of MainActivity's home dashboard, bottom navigation, security alert dialog and
 * notification list. loginAs logs in through the server and writes the preference keys the app's
 * login writes. startMain builds MainActivity, and shownIn reads the fragment in mainFrame.
 * Expected counts and badges are fetched from the server with request() and compared with what the
 * lists show; rows are reached through waitUntil because RecyclerView binds them only after
 * layout. inFlight and afterReplies read Volley's private request set by reflection to tell when
 * the replies caused by a step have been run.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.adapters.HomeCategoryAdapter;
import com.qualalia.rhealthpartner.dialogfragments.DialogSecurityAlertFragment;
import com.qualalia.rhealthpartner.fragments.ChatOptionsHomeFragment;
import com.qualalia.rhealthpartner.fragments.EmailMyInboxFragment;
import com.qualalia.rhealthpartner.fragments.GetDiabeticPatientsDetails;
import com.qualalia.rhealthpartner.fragments.HomeFragment;
import com.qualalia.rhealthpartner.fragments.MaterialCalendarFragmentPage;
import com.qualalia.rhealthpartner.fragments.NotificationFragment;
import com.qualalia.rhealthpartner.fragments.PatientListingFragment;
import com.qualalia.rhealthpartner.fragments.ProfileFragment;
import com.qualalia.rhealthpartner.fragments.VideoCallAppointmentsFragment;
import com.qualalia.rhealthpartner.model.param.HomeButtonParamModel;
import com.qualalia.rhealthpartner.model.response.GetAllNotification;
import com.qualalia.rhealthpartner.model.response.HomeButton;
import com.qualalia.rhealthpartner.model.response.NewUserDetails;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.volley.VolleyRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/** Home dashboard, bottom navigation, the makers' security alert and the notification list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {


    // ---- helpers shared with ProfileTest ----

    /** Logs in against the stand-in and stores what LoginFragment stores after a successful log-in. */
    static NewUserDetails loginAs(String email, String password) {
        // The server's error message is the assertion message, so a failed login reports the
        // reason.
        ResponseModel reply = login(email, password);
        assertTrue(reply.getErrorMessage(), CommonFunctions.isSuccess(reply));
        NewUserDetails d = reply.getResult().getNewUserDetails();
        android.content.Context c = context();
        // Each key must be spelled exactly as written here, since a different spelling leaves that
        // preference empty for the screens that read it.
        SharedPreferenceUtils.setString(c, "userId", d.getId());
        SharedPreferenceUtils.setString(c, "firstName", d.getFirstName());
        SharedPreferenceUtils.setString(c, "lastname", d.getLastName());
        SharedPreferenceUtils.setString(c, "userEmailid", d.getEmailID());
        SharedPreferenceUtils.setString(c, "userMobile", d.getPhoneNumber());
        SharedPreferenceUtils.setString(c, "user_date_of _birth", d.getDateOfBirth());
        SharedPreferenceUtils.setString(c, "userGender", d.getGender());
        SharedPreferenceUtils.setString(c, "userPassword", password);
        SharedPreferenceUtils.setString(c, "userpofilepic", d.getImageName());
        SharedPreferenceUtils.setString(c, "userAddress", d.getAddress());
        SharedPreferenceUtils.setString(c, "userCity", d.getCity());
        SharedPreferenceUtils.setString(c, "userState", d.getState());
        SharedPreferenceUtils.setString(c, "usercountry", d.getCountry());
        SharedPreferenceUtils.setString(c, "userPin", d.getZip());
        // The logged-in flag is set after every detail has been stored.
        SharedPreferenceUtils.setBoolean(c, "is_user_logged_in", true);
        return d;
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start and resume, so the first fragment is
        // already in place when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment shownIn(MainActivity main) {
        // Returns null if no fragment is in mainFrame.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    /** Taps a bottom navigation item: 0 Home, 1 Notifications, 2 Profile. */
    static void tab(MainActivity main, int index) {
        // The navigation view's first child is its menu view, whose item views are indexed in menu
        // order, so 0, 1 and 2 pick the three tabs.
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        ((BottomNavigationMenuView) navigation.getChildAt(0)).getChildAt(index).performClick();
        // Idling the main looper runs the fragment transaction the click posted, so shownIn sees
        // the new fragment right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's requests that Volley has not finished yet (a reply is finished once the main looper has run it). */
    static Set<Object> inFlight() {
        // mRequestQueue is the app's single Volley queue, and mCurrentRequests is Volley's set of
        // requests that have been added but not finished.
        Object queue = ReflectionHelpers.getField(VolleyRequestBuilder.getInstance(context()), "mRequestQueue");
        Set<Object> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
        // Volley changes this set inside synchronized blocks on the set itself, so copying under
        // the same lock avoids racing its network threads.
        synchronized (current) {
            return new HashSet<>(current);
        }
    }

    /** Takes the step, then runs the main looper until the requests it sent through the app's shared queue have had their replies run. */
    static void afterReplies(Runnable step) {
        // Only requests that appear during the step are tracked. For example, before {A} and after
        // {A,B,C} leave pending {B,C}, and the wait ends when inFlight holds neither; a request
        // that starts and finishes within the step is not waited on.
        Set<Object> before = inFlight();
        step.run();
        Set<Object> pending = inFlight();
        pending.removeAll(before);
        waitUntil("the replies", () -> Collections.disjoint(inFlight(), pending));
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // RecyclerView creates a holder only for laid-out positions, so this waits until the
        // position has been bound.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView loadedList(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A list counts as loaded once it has an adapter with at least one item.
        waitUntil("the list to load", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    // ---- home ----

    @Test
    public void dashboardShowsTheServersButtonsTilesBannersAndNotificationBadge() {
        NewUserDetails doctor = loginAs("rahul.mehta@clinic.test", server.doctorPassword("rahul.mehta@clinic.test"));
        // Builds the same home-data parameters the app sends, with this doctor's id and the site
        // id, so served holds what the dashboard should show.
        HomeButtonParamModel model = new HomeButtonParamModel();
        model.setmStrDoctorId(doctor.getId());
        model.setmStrSiteId("com.qualalia.imapractitioner");
        ResponseModel served = request("getHomedata", model);

        MainActivity main = startMain();
        assertTrue(shownIn(main) instanceof HomeFragment);
        RecyclerView buttons = loadedList(main.getWindow().getDecorView(), R.id.recyclerViewCategory);
        RecyclerView tiles = loadedList(main.getWindow().getDecorView(), R.id.recyclerViewTile);
        // The button count must equal the number of buttons the server returned.
        assertEquals(served.getResult().getButtons().size(), buttons.getAdapter().getItemCount());
        for (int i = 0; i < buttons.getAdapter().getItemCount(); i++) {
            View item = row(buttons, i).itemView;
            HomeButton button = served.getResult().getButtons().get(i);
            // Only the chat and video buttons carry a counter: "0" must hide it, and any other
            // count must be shown as it is.
            if (button.getId().equals("chat") || button.getId().equals("video")) {
                TextView counter = item.findViewById(R.id.counter);
                if ("0".equals(button.getBadgeCount())) {
                    assertFalse(counter.isShown());
                } else {
                    assertEquals(button.getBadgeCount(), counter.getText().toString());
                }
            }
        }
        // Two tiles are expected, and the label check that follows needs every section name to
        // appear somewhere on the screen.
        assertEquals(2, tiles.getAdapter().getItemCount());
        String screen = screen(main);
        for (String label : new String[]{"APPOINTMENTS", "SHARED FILES", "EMAIL", "DIABETIC", "VIDEO CHAT", "PATIENTS", "CALENDAR"}) {
            assertTrue(label + " in " + screen, screen.contains(label));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.carousel_view).getVisibility());
        // The carousel must be visible with two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.carousel_view_pager)).getAdapter().getCount());

        // findViewById returns the first view with the counter id under the navigation view.
        TextView badge = main.findViewById(R.id.navigation).findViewById(R.id.counter);
        String count = served.getResult().getNotificationCount();
        // A notification count of "0" hides the badge; any other count shows it and its text must
        // equal the count.
        assertEquals("0".equals(count) ? View.GONE : View.VISIBLE, badge.getVisibility());
        if (!"0".equals(count)) assertEquals(count, badge.getText().toString());
        // not one of the makers MainActivity names: no security alert
        assertNull(main.getSupportFragmentManager().findFragmentByTag(DialogSecurityAlertFragment.TAG));
    }

    @Test
    public void aBadgeCountThatIsNoNumberShowsNoBadge() {
        // Per this test's name, the two buttons carry the badge counts "" and "abc", neither of
        // which is a number.
        ArrayList<HomeButton> buttons = new ArrayList<>(Arrays.asList(new HomeButton("chat", "1", ""), new HomeButton("video", "1", "abc")));
        HomeCategoryAdapter adapter = new HomeCategoryAdapter(buttons, context(), position -> { });
        // The RecyclerView with a layout manager serves only as the parent for inflating holders,
        // which are created and bound by hand without a layout pass.
        RecyclerView list = new RecyclerView(context());
        list.setLayoutManager(new LinearLayoutManager(context()));
        for (int i = 0; i < buttons.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            // Each of the two rows must have its counter GONE.
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.counter).getVisibility());
        }
    }

    @Test
    public void bottomNavigationSwitchesHomeNotificationsAndProfile() {
        loggedInAsDoctor();
        MainActivity main = startMain();
        // Each tap must put the matching fragment into mainFrame, and the last tap checks the way
        // back to Home.
        tab(main, 1);
        assertTrue(shownIn(main) instanceof NotificationFragment);
        tab(main, 2);
        assertTrue(shownIn(main) instanceof ProfileFragment);
        tab(main, 0);
        assertTrue(shownIn(main) instanceof HomeFragment);
    }

    @Test
    public void everyButtonAndTileOpensItsScreen() {
        loggedInAsDoctor();
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        RecyclerView buttons = loadedList(root, R.id.recyclerViewCategory);
        RecyclerView tiles = loadedList(root, R.id.recyclerViewTile);
        // Each entry holds a button label prefix, the fragment_name extra its click must send, and
        // the fragment class GeneralActivity must then show.
        Object[][] expected = {
                {"APPOINTMENTS", "Patientlist", PatientListingFragment.class},
                {"SHARED FILES", "chatOptionsHomeFragment", ChatOptionsHomeFragment.class},
                {"EMAIL", "emailmyinboxfragment", EmailMyInboxFragment.class},
                {"DIABETIC", "getdiabeticPatintdetails", GetDiabeticPatientsDetails.class},
                {"VIDEO CHAT", "videocallApoointmentsFragment", VideoCallAppointmentsFragment.class}};
        for (Object[] e : expected) {
            int position = -1;
            for (int i = 0; i < buttons.getAdapter().getItemCount(); i++) {
                TextView label = row(buttons, i).itemView.findViewById(R.id.txtCategoryName);
                // startsWith allows labels with text after the name; if several buttons match, the
                // last one found is used.
                if (label.getText().toString().startsWith((String) e[0])) position = i;
            }
            assertTrue("button " + e[0], position >= 0);
            row(buttons, position).itemView.findViewById(R.id.cardViewHome).performClick();
            Intent intent = assertOpens(main, (String) e[1], (Class<?>) e[2]);
            // The APPOINTMENTS button must send fromAddAppointment true.
            if (e[0].equals("APPOINTMENTS")) assertTrue(intent.getBooleanExtra("fromAddAppointment", false));
        }
        row(tiles, 0).itemView.findViewById(R.id.mlinearContainer).performClick();
        Intent patients = assertOpens(main, "Patientlist", PatientListingFragment.class);
        // The patient tile opens the same fragment but must send fromAddAppointment false; the
        // default of true makes a missing extra fail.
        assertFalse(patients.getBooleanExtra("fromAddAppointment", true));
        row(tiles, 1).itemView.findViewById(R.id.mlinearContainer).performClick();
        assertOpens(main, "appointmentCalendarFragment", MaterialCalendarFragmentPage.class);
        // The patient and calendar links on the dashboard must open the same screens as the tiles.
        main.findViewById(R.id.mlinearPatientList).performClick();
        assertOpens(main, "Patientlist", PatientListingFragment.class);
        main.findViewById(R.id.mlinearCalendarList).performClick();
        assertOpens(main, "appointmentCalendarFragment", MaterialCalendarFragmentPage.class);
    }

    private static Intent assertOpens(MainActivity main, String fragmentName, Class<?> fragmentClass) {
        // The started intent is checked first, and then the GeneralActivity built from it must
        // show the expected fragment class.
        Intent intent = started(main);
        assertEquals(fragmentName, intent.getStringExtra("fragment_name"));
        GeneralActivity screen = next(main, GeneralActivity.class);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
        assertTrue(fragmentName + " shows " + shown, fragmentClass.isInstance(shown));
        return intent;
    }

    @Test
    public void securityAlertOnAListedMakerStoresDontShowAgainAndOpensAutoStartSettings() {
        loggedInAsDoctor();
        // Build.MANUFACTURER is set to one of the makers for which MainActivity shows the alert.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registering the auto-start activity lets the package manager resolve the settings
        // intent, so the alert can open it.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(autoStart);

        MainActivity main = startMain();
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DialogSecurityAlertFragment.TAG);
        assertNotNull("security alert shown", alert);
        assertTrue(alert.getDialog().isShowing());
        // The click on the checkbox alone must store is_dont_show_checked, before any button is
        // pressed.
        alert.getDialog().findViewById(R.id.checkBoxDontShowAgain).performClick();
        assertTrue(SharedPreferenceUtils.getBoolean(context(), "is_dont_show_checked"));
        alert.getDialog().findViewById(R.id.btnSecurityAlertSettings).performClick();
        // The settings button must close the alert; the wait ends once the fragment is no longer
        // added.
        waitUntil("the alert to close", () -> !alert.isAdded());

        Intent opened = started(main);
        // The started intent must target the exact auto-start component registered above.
        assertEquals(autoStart, opened.getComponent());

        MainActivity again = startMain();
        // With the preference stored, a new MainActivity shows no alert, even though the maker is
        // unchanged.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(DialogSecurityAlertFragment.TAG));
    }

    // ---- notifications ----

    @Test
    public void tappingAnAppointmentNotificationMarksItReadAndOpensTheCalendar() {
        loggedInAsDoctor();
        MainActivity main = startMain();
        // The home lists load first, so the stored notificationBadgeCounter reflects the home data
        // before it is read.
        loadedList(main.getWindow().getDecorView(), R.id.recyclerViewCategory);
        int badgeBefore = SharedPreferenceUtils.getInt(context(), "notificationBadgeCounter");
        tab(main, 1);
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_recycler_get_all_notification);
        // The message text is saved so that the same notification can be found after the list
        // reloads, where its position may differ.
        int position = positionOf(list, "requested a video consultation");
        String message = ((TextView) row(list, position).itemView.findViewById(R.id.txtViewGetAllNotificationMessages)).getText().toString();

        row(list, position).itemView.findViewById(R.id.cardViewGetAllNotification).performClick();
        Intent intent = started(main);
        // The appointment date must have the form two digits, slash, two digits, slash, four
        // digits.
        assertTrue(intent.getStringExtra("appointmentDate").matches("\\d\\d/\\d\\d/\\d{4}"));
        assertOpensCalendar(main);
        // The counter drops by one but not below zero: 3 becomes 2, and 0 stays 0.
        assertEquals(Math.max(badgeBefore - 1, 0), SharedPreferenceUtils.getInt(context(), "notificationBadgeCounter"));

        // the stand-in now holds it as read: a fresh list shows it without the unread dot
        tab(main, 0);
        tab(main, 1);
        RecyclerView reloaded = loadedList(main.getWindow().getDecorView(), R.id.rv_recycler_get_all_notification);
        View again = row(reloaded, positionOf(reloaded, message)).itemView;
        // A read notification hides its dot with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.imageViewIsReadIndicator).getVisibility());
    }

    @Test
    public void anAppointmentNotificationWithoutADateOpensTheCalendarAndAReplyAfterLeavingIsDropped() {
        loggedInAsDoctor();
        // The controller is kept so the activity can be destroyed later in this test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, 1);
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_recycler_get_all_notification);
        int position = positionOf(list, "Reminder: thyroid");
        // as the server sends an appointment notification without its custom data
        List<GetAllNotification> shown = ReflectionHelpers.getField(shownIn(main), "mArraylistGetAllNotifications");
        shown.get(position).setCustomData(null);
        row(list, position).itemView.findViewById(R.id.cardViewGetAllNotification).performClick();
        // The calendar still opens, but with no appointmentDate extra.
        assertNull(started(main).getStringExtra("appointmentDate"));
        assertOpensCalendar(main);

        // the doctor closes the app before the read mark's reply is run: no crash
        View card = row(list, positionOf(list, "requested a video consultation")).itemView.findViewById(R.id.cardViewGetAllNotification);
        // The click sends a read-mark request, and the activity is destroyed within the same step,
        // so the reply arrives after the screen is gone. afterReplies waits until that reply has
        // been run, and the test passes if running it throws nothing.
        afterReplies(() -> {
            card.performClick();
            controller.pause().stop().destroy();
        });
    }

    private static void assertOpensCalendar(MainActivity main) {
        GeneralActivity screen = next(main, GeneralActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container)
                instanceof MaterialCalendarFragmentPage);
    }

    private static int positionOf(RecyclerView list, String text) {
        // The scan returns the first position whose message contains the text, and fails the test
        // if no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView message = row(list, i).itemView.findViewById(R.id.txtViewGetAllNotificationMessages);
            if (message.getText().toString().contains(text)) return i;
        }
        throw new AssertionError("no notification with " + text);
    }

    @Test
    public void withNoNotificationsTheEmptyViewShowsUntilARefreshBringsSome() {
        // A newly registered doctor has no notifications yet.
        String email = registerDoctor("Nisha", "City Care Hospital");
        loginAs(email, server.doctorPassword(email));
        MainActivity main = startMain();
        tab(main, 1);
        View empty = main.findViewById(R.id.errorView);
        waitUntil("the empty view", empty::isShown);
        assertTrue(screen(main), screen(main).contains(main.getString(R.string.error_progress_no_notifications)));
        RecyclerView list = main.findViewById(R.id.rv_recycler_get_all_notification);
        // An empty list may have no adapter at all, or an adapter with no items; both count as
        // empty.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);

        // the server's list changes between refreshes: here through the user id it is asked for
        String id = SharedPreferenceUtils.getString(context(), "userId");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // userId is switched to 1 only for this refresh, to an account the server is expected to
        // hold notifications for.
        SharedPreferenceUtils.setString(context(), "userId", "1");
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil("the notifications", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertFalse(empty.isShown());
        // Restoring the doctor's own id and refreshing again must bring the empty view back.
        SharedPreferenceUtils.setString(context(), "userId", id);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil("the empty view", empty::isShown);
        settle();
        // After the settle, no row may remain attached, so the list must be cleared and not just
        // hidden behind the empty view.
        assertEquals(0, list.getChildCount());
    }
}
