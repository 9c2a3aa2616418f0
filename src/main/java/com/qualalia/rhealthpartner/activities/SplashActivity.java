/*
 * Shows a full-screen splash, fetches the Firebase messaging token in the background, then opens
 * either the login screen or the main screen. When a logged-in flag is stored, it replays the
 * saved email and password against the server. A successful reply registers the device token and
 * rewrites the cached profile. A failed login or failed registration unsubscribes push and clears
 * the session keys. Every request goes through CustomLoader and reports back to one listener that
 * branches on the request tag, and the splash thread rereads the flag only after its wait, so
 * whichever outcome has arrived by then decides the destination.
 */
package com.qualalia.rhealthpartner.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.LoginParamModel;
import com.qualalia.rhealthpartner.model.param.SaveDeviceTokenParamModel;
import com.qualalia.rhealthpartner.model.param.UnsubscribePushParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the context for preference reads and writes, network checks and
     * loader calls.
     */
    private Context mContext = this;
    /**
     * These hold the profile values from a successful login reply only until setPreferenceValues
     * copies them into shared preferences.
     */
    private String mStrUserId, mStrUsername, mStrUserMobileNum, mStrUserDateofBirth, mStrUserGender,
            mStrFirstName, mStrLastName, mStrUserProfilePic, mStrPassword, mStrAddress, mStrCity, mStrPin,
            mstrState, mStrCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Firebase is initialized before getDeviceToken, which asks the default FirebaseApp for
        // the instance id.
        FirebaseApp.initializeApp(this);
        getDeviceToken();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        doSplashEffect();
    }

    /**
     * The token arrives asynchronously and is stored under "fcmRefreshedToken", where
     * saveDeviceAPICall and unsubscribePushAPI read it. The listener is tied to this activity, so
     * it is dropped if the activity stops before the result comes.
     */
    private void getDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String deviceToken = instanceIdResult.getToken();
                        SharedPreferenceUtils.setString(SplashActivity.this, "fcmRefreshedToken", deviceToken);
                    }
                });
    }

    /**
     * Registers this device for push with the stored userId and token as they stand at call time,
     * so a token that arrives later is not sent by this call. A "saveDeviceToken" reply that is
     * not a success logs the device out.
     */
    private void saveDeviceAPICall() {
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            SaveDeviceTokenParamModel saveDeviceTokenParamModel = new SaveDeviceTokenParamModel();
            saveDeviceTokenParamModel.setmUserId(SharedPreferenceUtils.getString(mContext, "userId"));
            saveDeviceTokenParamModel.setmDeviceTypeId("1");
            saveDeviceTokenParamModel.setmNotificationTypeId("1");
            saveDeviceTokenParamModel.setmBundleId("com.qualalia.imapractitioner");
            saveDeviceTokenParamModel.setmDeviceId(CommonFunctions.getDeviceId(mContext));
            saveDeviceTokenParamModel.setmDeviceToken(SharedPreferenceUtils.getString(mContext, "fcmRefreshedToken"));
            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(mContext, loadListener, "saveDeviceToken", saveDeviceTokenParamModel);
        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the wait on a separate thread so onCreate can return and the splash layout can draw.
     */
    private void doSplashEffect() {
        Thread timer = new Thread() {
            public void run() {
                try {
                    if (SharedPreferenceUtils.getBoolean(mContext, "is_user_logged_in")) {
                        loginAPI();
                        // The longer wait gives the login reply, and the device registration it
                        // triggers, time to change the stored flag before it is reread below.
                        sleep(7000);
                    } else {
                        sleep(3000);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The flag is read again rather than reused. For a logged-in user whose login
                    // fails within the 7 seconds, logoutDevice clears it and the user lands on
                    // LoginActivity. With no network, loginAPI sends nothing, the flag stays true,
                    // and MainActivity opens.
                    if (!SharedPreferenceUtils.getBoolean(SplashActivity.this, "is_user_logged_in")) {
                        Intent logInIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(logInIntent);
                        finish();
                    } else {
                        Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(homeIntent);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Replays the credentials saved at an earlier login. Unlike the other two calls, it shows no
     * toast when offline and simply sends nothing.
     */
    private void loginAPI() {
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            LoginParamModel loginParamModel = new LoginParamModel();
            String username = SharedPreferenceUtils.getString(this,"userEmailid");
            String password = SharedPreferenceUtils.getString(this,"userPassword");

            loginParamModel.setmEmail(username );
            loginParamModel.setmPassword(password);
            loginParamModel.setmType("doctor");
            loginParamModel.setmSiteId("com.qualalia.imapractitioner");
            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(this, loadListener, "fragment_login", loginParamModel);
        }
    }

    /**
     * Builds the request from userId and the token in preferences at call time, so the caller must
     * run it before those keys are cleared.
     */
    private void unsubscribePushAPI() {
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            UnsubscribePushParamModel unsubscribePushParamModel = new UnsubscribePushParamModel();
            unsubscribePushParamModel.setmUserId(SharedPreferenceUtils.getString(mContext, "userId"));
            unsubscribePushParamModel.setmBundleId("com.qualalia.imapractitioner");
            unsubscribePushParamModel.setmDeviceId(CommonFunctions.getDeviceId(mContext));
            unsubscribePushParamModel.setmDeviceToken(SharedPreferenceUtils.getString(mContext, "fcmRefreshedToken"));
            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(mContext, loadListener, "unsubscribePush", unsubscribePushParamModel);
        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One listener serves all three requests. Each tag in the switch must match the string passed
     * to loadTask, and an unknown tag does nothing.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object result, String tag) {
            // Every result is cast to ResponseModel, so each request sent through this listener
            // must produce one.
            responseModel = (ResponseModel) result;
            switch (tag) {
                case "fragment_login":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // saveDeviceAPICall reads userId from preferences right away, so it gets
                        // the value already stored there. setPreferenceValues below then
                        // overwrites it with this reply's id.
                        saveDeviceAPICall();
                        mStrUserId = responseModel.getResult().getNewUserDetails().getId();
                        mStrUsername = responseModel.getResult().getNewUserDetails().getEmailID();
                        mStrFirstName = responseModel.getResult().getNewUserDetails().getFirstName();
                        mStrLastName = responseModel.getResult().getNewUserDetails().getLastName();
                        mStrUserDateofBirth = responseModel.getResult().getNewUserDetails().getDateOfBirth();
                        mStrUserGender = responseModel.getResult().getNewUserDetails().getGender();
                        mStrUserMobileNum = responseModel.getResult().getNewUserDetails().getPhoneNumber();
                        mStrUserProfilePic = responseModel.getResult().getNewUserDetails().getImageName();
                        mStrAddress = responseModel.getResult().getNewUserDetails().getAddress();
                        mStrCity = responseModel.getResult().getNewUserDetails().getCity();
                        mstrState = responseModel.getResult().getNewUserDetails().getState();
                        mStrCountry = responseModel.getResult().getNewUserDetails().getCountry();
                        mStrPin = responseModel.getResult().getNewUserDetails().getZip();

                        setPreferenceValues();
                    } else {
                        logoutDevice();
                    }
                    break;
                case "saveDeviceToken":
                    // A failed device registration ends the session even though the login itself
                    // succeeded.
                    if (!CommonFunctions.isSuccess(responseModel)) {
                        logoutDevice();
                    }
                    break;
                case "unsubscribePush":
                    CommonFunctions.isSuccess(responseModel);
                    break;
            }
        }

        @Override
        public void onError(VolleyError result, String tag) {

        }

        @Override
        public void onResponseError(Exception e) {
        }
    };

    /**
     * These keys, including the spaced "user_date_of _birth", must match exactly the ones read
     * elsewhere and cleared in logoutDevice. The logged-in flag is written last, after the
     * profile.
     */
    private void setPreferenceValues() {
        SharedPreferenceUtils.setString(mContext, "userId", mStrUserId);
        SharedPreferenceUtils.setString(mContext, "firstName", mStrFirstName);
        SharedPreferenceUtils.setString(mContext, "lastname", mStrLastName);
        SharedPreferenceUtils.setString(mContext, "userEmailid", mStrUsername);
        SharedPreferenceUtils.setString(mContext, "userMobile", mStrUserMobileNum);
        SharedPreferenceUtils.setString(mContext, "user_date_of _birth", mStrUserDateofBirth);
        SharedPreferenceUtils.setString(mContext, "userGender", mStrUserGender);
        SharedPreferenceUtils.setString(mContext, "userpofilepic", mStrUserProfilePic);
        SharedPreferenceUtils.setString(mContext, "userAddress", mStrAddress);
        SharedPreferenceUtils.setString(mContext, "userCity", mStrCity);
        SharedPreferenceUtils.setString(mContext, "userState", mstrState);
        SharedPreferenceUtils.setString(mContext, "usercountry", mStrCountry);
        SharedPreferenceUtils.setString(mContext, "userPin", mStrPin);
        SharedPreferenceUtils.setBoolean(mContext, "is_user_logged_in", true);
    }

    /**
     * The unsubscribe request runs first because it reads userId and the token from preferences
     * while building its request. Clearing those keys before it would send empty values.
     * "fcmRefreshedToken" is not cleared, so it stays after logout. The saved password and several
     * keys that setPreferenceValues never writes are also removed.
     */
    private void logoutDevice() {
        unsubscribePushAPI();
        SharedPreferenceUtils.clearPreference(mContext, "is_user_logged_in");
        SharedPreferenceUtils.clearPreference(mContext, "user_date_of _birth");
        SharedPreferenceUtils.clearPreference(mContext, "userGender");
        SharedPreferenceUtils.clearPreference(mContext, "userId");
        SharedPreferenceUtils.clearPreference(mContext, "userEmailid");
        SharedPreferenceUtils.clearPreference(mContext, "userMobile");
        SharedPreferenceUtils.clearPreference(mContext, "firstName");
        SharedPreferenceUtils.clearPreference(mContext, "lastname");
        SharedPreferenceUtils.clearPreference(mContext, "userpofilepic");
        SharedPreferenceUtils.clearPreference(mContext, "userPassword");
        SharedPreferenceUtils.clearPreference(mContext, "appointment");
        SharedPreferenceUtils.clearPreference(mContext, "email");
        SharedPreferenceUtils.clearPreference(mContext, "chat");
        SharedPreferenceUtils.clearPreference(mContext, "video");
        SharedPreferenceUtils.clearPreference(mContext, "notificationBadgeCounter");
        SharedPreferenceUtils.clearPreference(mContext, "patientId");
        SharedPreferenceUtils.clearPreference(mContext, "hospitalId");
        SharedPreferenceUtils.clearPreference(mContext, "userAddress");
        SharedPreferenceUtils.clearPreference(mContext, "userCity");
        SharedPreferenceUtils.clearPreference(mContext, "userState");
        SharedPreferenceUtils.clearPreference(mContext, "usercountry");
        SharedPreferenceUtils.clearPreference(mContext, "userPin");
    }
}
