/*
 * Runs the app once against a local RingtoneBackend on a free port and prints what the start
 * screen shows. The backend URL goes into the godringtone.baseUrl system property before
 * MainActivity is built, and the backend is stopped in finally even if a step throws. The test
 * waits for the first tab's list adapter, prints the tab titles, lays the window out at 480 by
 * 800, prints the listed names and saves the drawing as a PNG. NATIVE graphics mode makes
 * root.draw produce real pixels.
 */
package com.lorratra.godringtone;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.RingtoneBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part and no more. Starts the backend stand-in, points the app at it,
 * launches MainActivity, lets the first tab's request come back, prints the tab titles and the
 * names the first tab lists, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        RingtoneBackend backend = RingtoneBackend.start(0);
        System.setProperty("godringtone.baseUrl", backend.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.viewpager).findViewById(R.id.rvRingtone);
            // Up to 100 rounds of 50 ms, about five seconds. Sleeping gives the HTTP reply time to
            // arrive off the main thread, and idle then runs its main-looper callbacks; the loop
            // stops once an adapter is set.
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TabLayout tabs = activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
            }
            View root = activity.getWindow().getDecorView();
            // RecyclerView creates its child rows during layout, so the names can be read only
            // after this measure and layout pass.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.lblRingtone);
                System.out.println("first tab lists: " + name.getText());
            }
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or FileOutputStream throws.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
