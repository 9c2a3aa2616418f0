/*
 * Exercises signing in: the raw login request, the loader with replies that have no listener, the
 * splash screen's routing with and without a stored login, the login form, registration with an
 * OTP, and the forgot-password dialog. Tests drive real activities through Robolectric, tap views,
 * wait on toasts, dialogs or server state, and then check the SharedPreferenceUtils keys that hold
 * the login, such as is_user_logged_in, userId and userPassword. A helper registers a doctor
 * through the same two requests the registration screen sends, so that forgot password can start
 * from an account with a known server password.
 */
package com.qualalia.rhealthpartner;

import static android.os.Looper.getMainLooper;
import static com.qualalia.rhealthpartner.HomeTest.afterReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.qualalia.rhealthpartner.activities.LoginActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.activities.SplashActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogForgotPasswordFragment;
import com.qualalia.rhealthpartner.fragments.HomeFragment;
import com.qualalia.rhealthpartner.fragments.LoginFragment;
import com.qualalia.rhealthpartner.fragments.RegistrationFragment;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.RegistrationParamModel;
import com.qualalia.rhealthpartner.model.param.SaveDeviceTokenParamModel;
import com.qualalia.rhealthpartner.model.param.SendOtpParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.volley.VolleyRequestBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password and the splash screen's routing, against the clinic stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    /**
     * Sent as the bundle id of a saved device token and as the group and site id of registration
     * requests.
     */
    private static final String SITE = "com.qualalia.imapractitioner";


    @Test
    public void loginRequestReturnsTheDoctorOrTheServersRefusal() {
        // The known account answers with id 1 and its own email; a wrong password gives a failed
        // response carrying an error message rather than an exception.
        ResponseModel ok = login("doctor@clinic.test", "doctor123");
        assertTrue(CommonFunctions.isSuccess(ok));
        assertEquals("1", ok.getResult().getNewUserDetails().getId());
        assertEquals("doctor@clinic.test", ok.getResult().getNewUserDetails().getEmailID());

        ResponseModel refused = login("doctor@clinic.test", "wrong");
        assertFalse(CommonFunctions.isSuccess(refused));
        assertNotNull(refused.getErrorMessage());
    }

    /**
     * Counts live Volley NetworkDispatcher threads; a started RequestQueue runs its own, so a
     * higher count would mean another queue was created.
     */
    private static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void loaderDropsRepliesWithoutAListenerAndJsonRequestsUseTheAppsQueue() {
        // A loadTask with a null listener for imagePath must not throw when its reply arrives.
        afterReplies(() -> new CustomLoader().loadTask(context(), null, "imagePath", null));

        // Getting the app's queue first brings its dispatcher threads up before the baseline
        // count, so the two requests below add none if they reuse that queue.
        VolleyRequestBuilder.getInstance(context());
        long before = networkDispatchers();
        CustomLoader loader = new CustomLoader();
        afterReplies(() -> {
            loader.triggerVolleyService(null, context(), "getHomedata", new JSONObject());
            loader.triggerVolleyService(null, context(), "getHomedata", new JSONObject());
        });
        assertEquals(before, networkDispatchers());
    }

    @Test
    public void splashWithoutStoredLoginOpensLogin() {
        // With no stored login the splash goes straight to LoginActivity, which opens on
        // LoginFragment with its email field and login button.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof LoginFragment);
        assertNotNull(login.findViewById(R.id.editTextEmailid));
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    // --- splash with a stored login (it waits 7 s in real time) ---

    private static SplashActivity splashUntilRouted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the call to started matters here, not its result; the routed splash is returned for
        // next to read.
        started(splash);
        return splash;
    }

    @Test
    public void splashWithStoredLoginLogsInAgainSavesTheDeviceTokenAndOpensMain() {
        loggedInAsDoctor();
        // The token the app sends once logged in; the final wait checks the server holds it for
        // this doctor.
        SharedPreferenceUtils.setString(context(), "fcmRefreshedToken", "t4-splash-token");
        SplashActivity splash = splashUntilRouted();
        next(splash, MainActivity.class);
        // the fresh login's details replace the stored ones
        assertEquals("Anita", SharedPreferenceUtils.getString(context(), "firstName"));
        assertEquals("9876543210", SharedPreferenceUtils.getString(context(), "userMobile"));
        waitUntil("the device token on the server",
                () -> server.deviceTokens("doctor@clinic.test").containsValue("t4-splash-token"));
    }

    @Test
    public void splashWithRefusedStoredPasswordLogsTheDeviceOutAndOpensLogin() {
        // A second account, whose password stored on this device no longer matches the server's.
        String email = "rahul.mehta@clinic.test";
        SharedPreferenceUtils.setString(context(), "fcmRefreshedToken", "t4-refused-token");
        // this device was registered for his pushes when he last logged in here
        SaveDeviceTokenParamModel token = new SaveDeviceTokenParamModel();
        // Saves this device's token for user 2 directly, as an earlier login would have, so that
        // the later logout has a server entry to remove.
        token.setmUserId("2");
        token.setmDeviceTypeId("1");
        token.setmNotificationTypeId("1");
        token.setmBundleId(SITE);
        token.setmDeviceId(CommonFunctions.getDeviceId(context()));
        token.setmDeviceToken("t4-refused-token");
        assertTrue(CommonFunctions.isSuccess(request("saveDeviceToken", token)));
        // These keys make the splash act on a stored login whose password the server refuses.
        SharedPreferenceUtils.setBoolean(context(), "is_user_logged_in", true);
        SharedPreferenceUtils.setString(context(), "userId", "2");
        SharedPreferenceUtils.setString(context(), "userEmailid", email);
        SharedPreferenceUtils.setString(context(), "userPassword", "changed-elsewhere");

        SplashActivity splash = splashUntilRouted();
        next(splash, LoginActivity.class);
        // The refusal logs the device out: the flag turns false, email and password become empty,
        // and the server drops the token.
        assertFalse(SharedPreferenceUtils.getBoolean(context(), "is_user_logged_in"));
        assertEquals("", SharedPreferenceUtils.getString(context(), "userEmailid"));
        assertEquals("", SharedPreferenceUtils.getString(context(), "userPassword"));
        waitUntil("the push unsubscription",
                () -> !server.deviceTokens(email).containsValue("t4-refused-token"));
    }

    // --- the login screen ---

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the tap lets posted work, such as fragment transactions, run
     * before the next check.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loginOpensHomeWithTheDoctorStoredAndTheDeviceTokenSaved() {
        SharedPreferenceUtils.setString(context(), "fcmRefreshedToken", "t4-login-token");
        LoginActivity login = loginScreen();
        type(login, R.id.editTextEmailid, "doctor@clinic.test");
        type(login, R.id.editTextPassword, "doctor123");
        click(login, R.id.btnLogin);
        started(login);
        // The login screen finishes itself once it has started MainActivity on HomeFragment.
        assertTrue(login.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof HomeFragment);
        assertTrue(SharedPreferenceUtils.getBoolean(context(), "is_user_logged_in"));
        assertEquals("1", SharedPreferenceUtils.getString(context(), "userId"));
        assertEquals("Anita", SharedPreferenceUtils.getString(context(), "firstName"));
        // The typed password is kept as userPassword, the value the splash logs in with again
        // later.
        assertEquals("doctor123", SharedPreferenceUtils.getString(context(), "userPassword"));
        waitUntil("the device token on the server",
                () -> server.deviceTokens("doctor@clinic.test").containsValue("t4-login-token"));
    }

    @Test
    public void loginShowsItsOwnMessageForAnEmptyFieldAndTheServersForAWrongPassword() {
        LoginActivity login = loginScreen();
        type(login, R.id.editTextEmailid, "doctor@clinic.test");
        click(login, R.id.btnLogin);
        // A missing password is caught on the device and error_empty_string shows among the
        // screen's texts.
        assertTrue(screen(login), texts(login).contains(login.getString(R.string.error_empty_string)));

        type(login, R.id.editTextPassword, "not-his-password");
        click(login, R.id.btnLogin);
        waitUntil("the refusal", () -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal no activity is started and no login is stored.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(SharedPreferenceUtils.getBoolean(context(), "is_user_logged_in"));
    }

    // --- registration ---

    @Test
    public void registerWithOtpCreatesADoctorWhoCanLogInAfterAWrongOtpIsRefused() {
        String email = "meera.iyer@clinic.test", phone = "9845000411";
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.txtViewSignup);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof RegistrationFragment);
        type(login, R.id.editTextFirstName, "Meera");
        type(login, R.id.editTextLastName, "Iyer");
        type(login, R.id.editTextEmailid, email);
        type(login, R.id.editTextPhoneNo, phone);
        click(login, R.id.buttonSendOtp);
        // The OTP request has to succeed first; its toast ends with the phone number.
        waitUntil("the OTP to be sent", () -> ("An OTP has been sent to " + phone).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.editTextBranch, "Cardiology");
        type(login, R.id.editTextMembershipNumber, "KMC-2231");
        type(login, R.id.editTextHospitalName, "Green Valley Clinic");
        String otp = server.lastOtp(phone);

        // A wrong OTP differs only in its first digit: a leading 1 becomes 2 and anything else
        // becomes 1, so for 4821 the test types 1821.
        type(login, R.id.editTextOTP, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        click(login, R.id.btnRegister);
        waitUntil("the refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The refused OTP creates no account, so doctorPassword gives null for this email.
        assertNull(server.doctorPassword(email));

        type(login, R.id.editTextOTP, otp);
        click(login, R.id.btnRegister);
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // the screen turns while the confirmation shows: registration and its dialog come back
        controller.recreate();
        login = controller.get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof RegistrationFragment);
        // The dialog is reached through the DialogFragment tagged Dialog, which the recreated
        // activity restored with the registration screen.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        assertEquals(login.getString(R.string.dlg_box_registration_success),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Accepting the success dialog opens MainActivity, and the password the server made then
        // logs in.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CommonFunctions.isSuccess(login(email, server.doctorPassword(email))));
    }

    @Test
    public void anOtpReplyAfterLeavingRegistrationIsDropped() {
        String phone = "9845000413";
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.txtViewSignup);
        type(login, R.id.editTextFirstName, "Arun");
        type(login, R.id.editTextLastName, "Nair");
        type(login, R.id.editTextEmailid, "arun.nair@clinic.test");
        type(login, R.id.editTextPhoneNo, phone);
        // The OTP tap and the teardown share one afterReplies block, so the reply arrives for a
        // destroyed screen; passing means nothing threw.
        afterReplies(() -> {
            login.findViewById(R.id.buttonSendOtp).performClick();
            controller.pause().stop().destroy();
        });
        // The server still sent the OTP, although the screen was gone.
        assertNotNull(server.lastOtp(phone));
    }

    // --- forgot password ---

    /** Registers a doctor through the requests registration sends; returns the password the server made. */
    private static String newDoctor(String email, String phone) {
        // The OTP is requested with source doctorregister, and registration then carries the very
        // code the server recorded for that phone.
        SendOtpParamModel otp = new SendOtpParamModel();
        otp.setmSource("doctorregister");
        otp.setmPhoneNumber(phone);
        otp.setmGroupId(SITE);
        assertTrue(CommonFunctions.isSuccess(request("sendotp", otp)));
        RegistrationParamModel doctor = new RegistrationParamModel();
        doctor.setmFirstName("Kiran");
        doctor.setmLastName("Das");
        doctor.setmEmailID(email);
        doctor.setmPhonenumber(phone);
        doctor.setmOtp(server.lastOtp(phone));
        doctor.setmHospitalName("City Care Hospital");
        doctor.setmSource("doctorregister");
        doctor.setmSiteId(SITE);
        assertTrue(CommonFunctions.isSuccess(request("fragment_register", doctor)));
        // The server made the password; it is returned so the test can show it stops working after
        // the reset.
        return server.doctorPassword(email);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThroughAnOtp() {
        String email = "kiran.das@clinic.test";
        String oldPassword = newDoctor(email, "9845000412");
        LoginActivity login = loginScreen();
        click(login, R.id.textViewForgotPassword);
        // The dialog is the one shown by the DialogForgotPasswordFragment found under its TAG
        // after the click.
        Dialog dialog = ((DialogForgotPasswordFragment) login.getSupportFragmentManager()
                .findFragmentByTag(DialogForgotPasswordFragment.TAG)).getDialog();

        ((EditText) dialog.findViewById(R.id.editTextEmailId)).setText(email);
        dialog.findViewById(R.id.btnReset).performClick();
        // Three steps in one dialog: email, OTP, new password; each step's layout becomes visible
        // only after the server has answered the step before.
        waitUntil("the OTP step", () -> dialog.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.editTextOtp)).setText(server.lastOtp(email));
        dialog.findViewById(R.id.btnOkOtp).performClick();
        waitUntil("the password step", () -> dialog.findViewById(R.id.ll_password).getVisibility() == View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.edittxtNewPassword)).setText("kiran-new-1");
        ((EditText) dialog.findViewById(R.id.edittxtConfirmpass)).setText("kiran-new-1");
        dialog.findViewById(R.id.btnOk).performClick();
        waitUntil("the dialog to close", () -> !dialog.isShowing());
        assertEquals("Password has been changed successfully", ShadowToast.getTextOfLatestToast());

        // Afterwards the new password logs in and the one the server made no longer does.
        assertTrue(CommonFunctions.isSuccess(login(email, "kiran-new-1")));
        assertFalse(CommonFunctions.isSuccess(login(email, oldPassword)));
    }
}
