/*
 * Drives the profile tab of MainActivity under Robolectric and checks its links, its
 * change-password dialog, log out and the personal-info screen against the test server. Helpers
 * open the profile as tab 2, tap a link and take the fragment from general_fragment_container of
 * the GeneralActivity the tap starts, or open and fill the password dialog. Every test logs in
 * first. Results are then read back from toasts and dialogs, from the server's records and from
 * SharedPreferenceUtils keys such as userPassword. Some tests destroy an activity inside an
 * afterReplies block while a request is still out.
 */
package com.qualalia.rhealthpartner;

import static com.qualalia.rhealthpartner.HomeTest.loginAs;
import static com.qualalia.rhealthpartner.HomeTest.startMain;
import static com.qualalia.rhealthpartner.HomeTest.tab;
import static com.qualalia.rhealthpartner.HomeTest.afterReplies;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.LoginActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.fragments.ContactsUsFragment;
import com.qualalia.rhealthpartner.fragments.PersonalInfoFragment;
import com.qualalia.rhealthpartner.fragments.PrivacyPolicyFragment;
import com.qualalia.rhealthpartner.fragments.TermsOfUseFragment;
import com.qualalia.rhealthpartner.model.response.NewUserDetails;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Profile: change password, log out, personal info with a new photo, and the info pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    private static final String RAHUL = "rahul.mehta@clinic.test";


    /**
     * Index 2 is the tab the tests treat as the profile; callers find the profile's link views on
     * the returned activity right after this.
     */
    private static MainActivity openProfile() {
        MainActivity main = startMain();
        tab(main, 2);
        return main;
    }

    /** Taps a link of the profile screen and returns the fragment of the GeneralActivity it opens. */
    private static Fragment open(Activity from, int linkId) {
        // next returns the GeneralActivity the click asked for, and the fragment is looked up by
        // container id, so whatever fragment that activity placed there for this link comes back.
        from.findViewById(linkId).performClick();
        GeneralActivity screen = next(from, GeneralActivity.class);
        return screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
    }

    private static AlertDialog passwordDialog(MainActivity main) {
        // The dialog is taken as the latest one Robolectric recorded, so this must run right after
        // the tap, before anything else shows a dialog.
        main.findViewById(R.id.txtViewChangePassword).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both fields and presses the positive button; the tests then check whether the dialog
     * is still showing, so the app's own checks decide whether that press closes it.
     */
    private static void submit(AlertDialog dialog, String current, String changed) {
        ((EditText) dialog.findViewById(R.id.edittxtCurrentPassword)).setText(current);
        ((EditText) dialog.findViewById(R.id.edittxtNewPassword)).setText(changed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the whole asset as UTF-8 text, so the tests can show that the file a WebView loads
     * really exists among the app's assets.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = context().getAssets().open(name)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * All four links are tapped on one MainActivity; each tap starts its own GeneralActivity, and
     * open reads the fragment from that new activity.
     */
    @Test
    public void profileLinksOpenPersonalInfoPrivacyPolicyTermsAndContactUs() throws Exception {
        loggedInAsDoctor();
        MainActivity main = openProfile();
        // The first argument is JUnit's failure message, so a failing run prints what the profile
        // actually showed.
        assertTrue(screen(main), screen(main).contains("Asha Rao"));

        Fragment info = open(main, R.id.txtViewPersonalInfo);
        assertTrue(info instanceof PersonalInfoFragment);
        assertEquals("Asha", ((EditText) info.getView().findViewById(R.id.editTextFirstName)).getText().toString());

        Fragment privacy = open(main, R.id.txtViewPrivacyPolicy);
        assertTrue(privacy instanceof PrivacyPolicyFragment);
        WebView page = privacy.getView().findViewById(R.id.webview_terms_conditions);
        // getLastLoadedUrl proves the fragment loaded the page from the assets folder, and asset()
        // then proves such a file exists there and is HTML.
        assertEquals("file:///android_asset/Privacy_App.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset("Privacy_App.html").contains("<html"));

        Fragment terms = open(main, R.id.txtViewTermsOfUse);
        assertTrue(terms instanceof TermsOfUseFragment);
        page = terms.getView().findViewById(R.id.webview_terms_conditions);
        assertEquals("file:///android_asset/TermsAndConditions.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset("TermsAndConditions.html").contains("<html"));

        Fragment contact = open(main, R.id.txtViewContactUs);
        assertTrue(contact instanceof ContactsUsFragment);
        // Contact us shows the label_contact_text string somewhere on its screen.
        assertTrue(screen(contact.getActivity()).contains(main.getString(R.string.label_contact_text)));
    }

    @Test
    public void changingThePasswordSavesItAtTheServerAndInTheStoredLogin() {
        String current = server.doctorPassword(RAHUL);
        loginAs(RAHUL, current);
        MainActivity main = openProfile();
        AlertDialog dialog = passwordDialog(main);
        // System.nanoTime makes a password the server has not held before, so the equality checks
        // below can only pass through this run's change.
        String changed = "rahul-" + System.nanoTime();
        submit(dialog, current, changed);
        // The reply comes asynchronously; only once the success toast shows are the dialog, the
        // server and the stored login checked.
        waitUntil("the change to be confirmed", () -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(changed, server.doctorPassword(RAHUL));
        // The stored login has to follow the change, since the splash logs in again with the
        // userPassword key.
        assertEquals(changed, SharedPreferenceUtils.getString(context(), "userPassword"));
    }

    /**
     * Three submissions on the same open dialog, in order: a current password that matches
     * nothing, an empty new one, then one the server rejects.
     */
    @Test
    public void changePasswordRefusesAWrongCurrentPasswordAnEmptyNewOneAndTheServersRefusal() {
        loggedInAsDoctor();
        String onServer = server.doctorPassword("doctor@clinic.test");
        // the password was changed elsewhere since this log-in: the stored one is stale
        SharedPreferenceUtils.setString(context(), "userPassword", "stale-pass");
        MainActivity main = openProfile();
        AlertDialog dialog = passwordDialog(main);

        // The toast is asserted with no wait, so the current password is checked against the
        // stored stale-pass on the device; a mismatch keeps the dialog open.
        submit(dialog, "wrong-pass", "newpass1");
        assertEquals(main.getString(R.string.current_pass), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A matching current password with an empty new one is also stopped on the device, with
        // error_empty_string.
        submit(dialog, "stale-pass", "");
        assertEquals(main.getString(R.string.error_empty_string), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Now the local checks pass and the request goes out; the server holds another password,
        // so it refuses and neither the server nor the stored value changes.
        submit(dialog, "stale-pass", "newpass1");
        waitUntil("the server's refusal", () -> "Current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(onServer, server.doctorPassword("doctor@clinic.test"));
        assertEquals("stale-pass", SharedPreferenceUtils.getString(context(), "userPassword"));
    }

    @Test
    public void aPasswordReplyAfterLeavingTheProfileIsDropped() {
        loggedInAsDoctor();
        SharedPreferenceUtils.setString(context(), "userPassword", "stale-pass");
        // Its own ActivityController instead of startMain, so the test can take the activity
        // through pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), 2);
        AlertDialog dialog = passwordDialog(controller.get());
        // the doctor closes the app before the server's refusal is run: no crash
        afterReplies(() -> {
            // There is no assertion: the test passes as long as nothing throws while the refusal
            // is handled for a destroyed activity.
            submit(dialog, "stale-pass", "newpass1");
            controller.pause().stop().destroy();
        });
    }

    @Test
    public void aTurnedScreenKeepsOneCopyOfItsPageAndAMessageOnlyDialogShows() {
        loggedInAsDoctor();
        MainActivity main = openProfile();
        main.findViewById(R.id.txtViewPrivacyPolicy).performClick();
        // started(main) gives the intent main started for the privacy link, so the controller
        // builds the same GeneralActivity the tap asked for.
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class, started(main)).setup();
        // recreate takes the configuration-change path; one back-stack entry afterwards shows the
        // restored fragment was not added a second time.
        controller.recreate();
        GeneralActivity screen = controller.get();
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container) instanceof PrivacyPolicyFragment);

        // Shown through the fragment manager, so the dialog exists only once the transaction runs,
        // hence the wait before reading its message view.
        DialogSelectionFragment.newInstance(null, "Saved", "OK", "CANCEL", false, null, 1)
                .show(screen.getSupportFragmentManager(), "Dialog");
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void logOutClearsTheStoredLoginAndOpensTheLoginScreen() {
        loggedInAsDoctor();
        MainActivity main = openProfile();
        // Log out asks for confirmation first; its positive button does the log out.
        main.findViewById(R.id.txtViewLogout).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // main finishes while LoginActivity starts, and the stored login keys end up false and
        // empty strings.
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferenceUtils.getBoolean(context(), "is_user_logged_in"));
        assertEquals("", SharedPreferenceUtils.getString(context(), "userId"));
        assertEquals("", SharedPreferenceUtils.getString(context(), "userPassword"));
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void personalInfoSavesEditsAndANewPhotoThatShowWhenReopened() throws Exception {
        // The test registers its own doctor, so editing the name and photo leaves the shared
        // doctor accounts as they were.
        String email = registerDoctor("Nisha", "City Care Hospital");
        String password = server.doctorPassword(email);
        loginAs(email, password);
        MainActivity main = openProfile();
        PersonalInfoFragment info = (PersonalInfoFragment) open(main, R.id.txtViewPersonalInfo);
        Activity screen = info.getActivity();
        assertTrue(screen(screen).contains(email));
        assertEquals("Nisha", ((EditText) screen.findViewById(R.id.editTextFirstName)).getText().toString());

        // the doctor picks a new photo from the gallery
        File photo = new File(context().getCacheDir(), "photo_" + System.nanoTime() + ".png");
        // The file holds plain text bytes; later the object stored in S3 is compared with them
        // byte for byte.
        byte[] bytes = "a new profile photo".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        screen.findViewById(R.id.user_profile_photo).performClick();
        // The photo tap must start an activity for result with a chooser intent; receiveResult
        // then answers it with the photo's file Uri, as a gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) screen.findViewById(R.id.editTextFirstName)).setText("Kiran");
        ((EditText) screen.findViewById(R.id.editTextLastName)).setText("Desai");
        screen.findViewById(R.id.editTextdob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the saved date of birth reads
        // 05/20/1985.
        picker.updateDate(1985, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Update needs the S3 access key the fragment gets from the imagePath request; the test
        // waits on the private field mStrAwsAccessKey, so renaming that field breaks this test.
        waitUntil("the S3 keys from imagePath", () -> ReflectionHelpers.getField(info, "mStrAwsAccessKey") != null);
        screen.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only after the Profile updated toast does the test read the server.
        waitUntil("the upload and the saved profile", () -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        // The S3 key is the photo's file name under purplehealthfiles/doctorimages, and the saved
        // image name ends with the same path, which ties both the name and the bytes to this pick.
        assertArrayEquals(bytes, server.s3Object("purplehealthfiles/doctorimages/" + photo.getName()));
        // A fresh login reads the profile back from the server, not from the device's stored keys.
        NewUserDetails saved = login(email, password).getResult().getNewUserDetails();
        assertEquals("Kiran", saved.getFirstName());
        assertEquals("Desai", saved.getLastName());
        assertEquals("05/20/1985", saved.getDateOfBirth());
        assertTrue(saved.getImageName(), saved.getImageName().endsWith("/purplehealthfiles/doctorimages/" + photo.getName()));

        // reopened: the profile and its personal info show the new details
        MainActivity again = openProfile();
        assertTrue(screen(again), screen(again).contains("Kiran Desai"));
        Fragment reopened = open(again, R.id.txtViewPersonalInfo);
        assertEquals("Kiran", ((EditText) reopened.getView().findViewById(R.id.editTextFirstName)).getText().toString());
        assertEquals("05/20/1985", ((EditText) reopened.getView().findViewById(R.id.editTextdob)).getText().toString());
        // userpofilepic, spelled as the app stores it, holds the same image name the server
        // returned.
        assertEquals(saved.getImageName(), SharedPreferenceUtils.getString(context(), "userpofilepic"));
    }

    /**
     * Same steps as the inline date pick: 20 May 1985, with month 4 counted from zero.
     */
    private static void pickBirthday(Activity screen) {
        screen.findViewById(R.id.editTextdob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void personalInfoEndsAFailedUploadStartAndDropsAnUpdateReplyAfterLeaving() throws Exception {
        String email = registerDoctor("Ravi", "City Care Hospital");
        loginAs(email, server.doctorPassword(email));
        MainActivity main = openProfile();
        PersonalInfoFragment info = (PersonalInfoFragment) open(main, R.id.txtViewPersonalInfo);
        Activity screen = info.getActivity();
        // Waiting for the key and then clearing it makes the fragment act as if the keys had not
        // come yet, without racing the imagePath reply.
        waitUntil("the S3 keys from imagePath", () -> ReflectionHelpers.getField(info, "mStrAwsAccessKey") != null);
        // the doctor taps Update before the S3 keys have come
        ReflectionHelpers.setField(info, "mStrAwsAccessKey", null);
        File photo = new File(context().getCacheDir(), "photo_" + System.nanoTime() + ".png");
        Files.write(photo.toPath(), "a new profile photo".getBytes("UTF-8"));
        screen.findViewById(R.id.user_profile_photo).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        pickBirthday(screen);
        screen.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the failure", () -> "Image Upload Failed. Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        // The fragment's progress dialog, read through its private field, must be closed after the
        // failed upload rather than left showing.
        assertFalse(ReflectionHelpers.<ProgressDialog>getField(info, "mProgressDialog").isShowing());

        // a new name, and the doctor leaves before the update's reply is run
        main.findViewById(R.id.txtViewPersonalInfo).performClick();
        // The link tap on main queues the GeneralActivity intent; started(main) returns it, and a
        // controller builds that activity so it can be destroyed later.
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class, started(main)).setup();
        ((EditText) controller.get().findViewById(R.id.editTextFirstName)).setText("Ravindra");
        pickBirthday(controller.get());
        // The earlier confirmation is still the latest dialog until the new one shows, so the wait
        // compares against it to catch only the new AlertDialog.
        Object before = ShadowDialog.getLatestDialog();
        controller.get().findViewById(R.id.btnUpdate).performClick();
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The progress dialog is taken before the reply, so the loop below can tell when the
        // update request has gone out.
        ProgressDialog progress = ReflectionHelpers.getField(controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.general_fragment_container), "mProgressDialog");
        afterReplies(() -> {
            // only the tap runs (the update goes out); then the doctor leaves
            while (!progress.isShowing() && !shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            controller.pause().stop().destroy();
        });
        // The server still saved the new first name, though the screen was gone when its reply
        // came.
        assertEquals("Ravindra", login(email, server.doctorPassword(email)).getResult().getNewUserDetails().getFirstName());
    }
}
