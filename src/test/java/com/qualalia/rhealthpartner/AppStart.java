/*
 * Launches SplashActivity through Robolectric, takes the intent it fires, builds and shows that
 * activity, and renders its window to a PNG at a fixed 1080 by 1920 size. AppTestBase starts the
 * clinic server first and pumps the main looper while this waits for replies.
 */
package com.qualalia.rhealthpartner;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualalia.rhealthpartner.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test: README, "Start the app"): launches SplashActivity as the launcher does, against the
 * clinic-server stand-in, follows it to the screen it opens, prints that screen's texts and writes it to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[splash] " + screen(splash));
        // Blocks until the splash screen queues an activity that has a component, so whatever
        // screen the splash picks is the one that gets shown.
        Intent intent = started(splash);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(type, intent).setup().visible().get();
        // The condition is already true, so this only idles the main looper once, running posted
        // work before the texts are read.
        waitUntil("the screen to settle", () -> true);
        System.out.println("[" + type.getSimpleName() + "] " + screen(shown));
        View root = shown.getWindow().getDecorView();
        // Exact specs fix the size, and layout must follow measure before draw so the bitmap gets
        // the laid-out views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The stream is closed even if compress throws; the relative path resolves against the
        // working directory, where the target folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/app-start.png");
    }
}
