package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.activities.LoginActivity;
import com.qualalia.rhealthpartner.activities.SplashActivity;
import com.qualalia.rhealthpartner.fragments.LoginFragment;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.LoginParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, forgot password and the splash screen's routing, against the clinic stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    private static ResponseModel login(String email, String password) {
        LoginParamModel model = new LoginParamModel();
        model.setmEmail(email);
        model.setmPassword(password);
        model.setmType("doctor");
        model.setmSiteId("com.qualalia.imapractitioner");
        ResponseModel[] reply = new ResponseModel[1];
        new CustomLoader().loadTask(context(), new CustomLoader.LoadListener() {
            @Override
            public void onSuccess(Object response, String tag) {
                reply[0] = (ResponseModel) response;
            }

            @Override
            public void onError(VolleyError error, String tag) {
                throw new AssertionError(error);
            }

            @Override
            public void onResponseError(Exception e) {
                throw new AssertionError(e);
            }
        }, "fragment_login", model);
        waitUntil("the login reply", () -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void loginRequestReturnsTheDoctorOrTheServersRefusal() {
        ResponseModel ok = login("doctor@clinic.test", "doctor123");
        assertTrue(CommonFunctions.isSuccess(ok));
        assertEquals("1", ok.getResult().getNewUserDetails().getId());
        assertEquals("doctor@clinic.test", ok.getResult().getNewUserDetails().getEmailID());

        ResponseModel refused = login("doctor@clinic.test", "wrong");
        assertFalse(CommonFunctions.isSuccess(refused));
        assertNotNull(refused.getErrorMessage());
    }

    @Test
    public void splashWithoutStoredLoginOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to route", () -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof LoginFragment);
        assertNotNull(login.findViewById(R.id.editTextEmailid));
        assertNotNull(login.findViewById(R.id.btnLogin));
    }
}
