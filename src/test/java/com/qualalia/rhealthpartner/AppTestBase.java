package com.qualalia.rhealthpartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Starts the activity that the given one last started, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from);
        if (!type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
