package com.qualalia.rhealthpartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.LoginParamModel;
import com.qualalia.rhealthpartner.model.param.PostParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;

import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import clinic.ClinicServer;

/** Starts the clinic-server stand-in once and points the app (BaseUrl, S3 endpoint) at it; screen helpers. */
public abstract class AppTestBase {
    protected static ClinicServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ClinicServer.start(0);
            System.setProperty("clinic.server.url", server.apiBaseUrl());
            System.setProperty("s3.endpoint", server.s3Endpoint());
        }
    }

    /** Picasso's AAR declares this provider; without a manifest merger each test sets it up. */
    @Before
    public void setUpPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, context().getPackageName() + ".com.squareup.picasso");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; network replies arrive on real threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons and edit fields included) under the activity's window. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    protected static String screen(Activity activity) {
        return String.join(" | ", texts(activity));
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Stores the prefs that a successful log-in of the stand-in's seeded doctor leaves behind. */
    protected static void loggedInAsDoctor() {
        Context c = context();
        SharedPreferenceUtils.setBoolean(c, "is_user_logged_in", true);
        SharedPreferenceUtils.setString(c, "userId", "1");
        SharedPreferenceUtils.setString(c, "userEmailid", "doctor@clinic.test");
        SharedPreferenceUtils.setString(c, "userPassword", "doctor123");
        SharedPreferenceUtils.setString(c, "firstName", "Asha");
        SharedPreferenceUtils.setString(c, "lastname", "Rao");
    }

    /**
     * Waits until the activity has started another activity and returns its intent, still queued; requests
     * without a component (such as MainActivity's runtime-permission request) are dropped.
     */
    protected static Intent started(Activity from) {
        waitUntil("an activity started from " + from, () -> {
            Intent intent;
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null)
                shadowOf(from).getNextStartedActivity();
            return intent != null;
        });
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Starts the activity that the given one last started, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        started(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper a little past now, so layout passes and short delays run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static TextView findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static boolean shows(View root, String text) {
        settle();
        return findText(root, text) != null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the shown lists until a row shows the text; false if none does. */
    protected static boolean scrolledTo(View root, String text) {
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (shows(root, text)) return true;
                list.scrollToPosition(i);
            }
        }
        return shows(root, text);
    }

    protected static boolean scrolledTo(Activity activity, String text) {
        return scrolledTo(activity.getWindow().getDecorView(), text);
    }

    private static void collectLists(View view, List<RecyclerView> out) {
        if (!view.isShown()) return;
        if (view instanceof RecyclerView) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Clicks the row (the clickable parent) that shows the text. */
    protected static void clickRow(View root, String text) {
        View view = findText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    protected static void clickRow(Activity activity, String text) {
        clickRow(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the Home button with the label once the Home screen shows it; false while it doesn't. */
    protected static boolean clickHomeButton(MainActivity main, String label) {
        RecyclerView buttons = main.findViewById(R.id.recyclerViewCategory);
        settle();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View row = buttons.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.txtCategoryName)).getText().toString())) {
                row.findViewById(R.id.cardViewHome).performClick();
                return true;
            }
        }
        return false;
    }

    /** One request through the app's own loader; the reply as the app parses it. */
    protected static ResponseModel request(String tag, PostParamModel model) {
        ResponseModel[] reply = new ResponseModel[1];
        new CustomLoader().loadTask(context(), new CustomLoader.LoadListener() {
            @Override
            public void onSuccess(Object response, String t) {
                reply[0] = (ResponseModel) response;
            }

            @Override
            public void onError(VolleyError error, String t) {
                throw new AssertionError(error);
            }

            @Override
            public void onResponseError(Exception e) {
                throw new AssertionError(e);
            }
        }, tag, model);
        waitUntil("the " + tag + " reply", () -> reply[0] != null);
        return reply[0];
    }

    /** The stand-in's reply to the app's log-in request. */
    protected static ResponseModel login(String email, String password) {
        LoginParamModel model = new LoginParamModel();
        model.setmEmail(email);
        model.setmPassword(password);
        model.setmType("doctor");
        model.setmSiteId("com.qualalia.imapractitioner");
        return request("fragment_login", model);
    }

    /** A form POST straight to the stand-in's REST API (as the patients' side or the clinic sends it); its JSON reply. */
    protected static JsonObject post(String endpoint, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(server.apiBaseUrl() + endpoint).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = new JsonParser().parse(body).getAsJsonObject();
            if (reply.get("success").getAsInt() != 1) throw new AssertionError(endpoint + ": " + body);
            return reply;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a new doctor at the stand-in through its sign-up requests; returns the doctor's email. */
    protected static String registerDoctor(String firstName, String hospitalName) {
        String phone = String.valueOf(7_000_000_000L + Math.abs(System.nanoTime() % 1_000_000_000L));
        String email = firstName.toLowerCase() + "." + phone + "@clinic.test";
        post("sendOTP", "phoneNumber", phone, "source", "doctorregister");
        post("verifyOTP", "phoneNumber", phone, "otp", server.lastOtp(phone), "source", "doctorregister",
                "firstName", firstName, "lastName", "Kapoor", "emailId", email, "hospitalName", hospitalName);
        return email;
    }

    /** The id of a doctor of the stand-in, as its log-in reply gives it. */
    protected static String doctorId(String email) {
        return post("login", "username", email, "password", server.doctorPassword(email), "type", "doctor")
                .getAsJsonObject("result").getAsJsonObject("newUserDetails").get("id").getAsString();
    }
}
