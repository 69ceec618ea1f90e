package com.talbeza.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbeza.commonframework.StandInCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would here: the cloud stand-in, then SplashActivity, following each
 * screen it opens; prints the visible text of the last one and writes a PNG of it.
 * Run: mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the first activity is built, so that Splash's create, start and resume
        // run against it.
        StandInCloud.start();
        // setup() takes the activity through create, start, postCreate and resume, so it is on
        // screen before the looper runs.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The five-hop bound ends a chain of screens that keep starting one another; after the
        // fifth hop, the current activity is used even if it started another.
        for (int step = 0; step < 5; step++) {
            // Advances the paused main looper by three seconds, which runs any work posted with a
            // delay inside that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Only the current activity's queue is read, and reading it removes the Intent from
            // that queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            // The started Intent is passed on so the new screen gets its extras; an Intent with no
            // component makes getComponent() null here.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Drains what the last screen's setup posted before its views are measured.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs plus the layout below fix the tree to the same 1080×1920 frame that the
        // bitmap has.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + activity.getClass().getName());
        printText(decor);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With NATIVE graphics mode, drawing fills the bitmap with real pixels.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * Visits views in pre-order, so parents print before children.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or empty texts are skipped; Button and EditText count as TextViews.
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printText(group.getChildAt(i));
        }
    }
}
