/*
 * Resolves the app's MAIN/LAUNCHER activity through the package manager and starts it with
 * Robolectric. It prints the texts of its window and of any showing dialog, then renders both into
 * one PNG under target. The class uses AppTestBase's waitFor, text and dialog helpers, and native
 * graphics mode is what makes draw produce real pixels.
 */
package com.mk.jiujpayclientmid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches the MAIN/LAUNCHER activity of the manifest against the stand-in server, prints the texts
 * the screen shows and writes target/start.png. Run with -Dtest=StartApp; its name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives the best match for MAIN/LAUNCHER within this package; with no such
        // activity in the manifest info is null and the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The cast is unchecked because Class.forName yields Class<?>; setup drives the activity
        // through create, start, resume and visible.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), main).setup().get();
        waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + info.activityInfo.name + "\n" + text(screen));
        // The bitmap takes the decor view's laid-out size, so the activity must be visible and
        // laid out first, or createBitmap fails on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("== dialog\n" + text(window));
            // Shifts the canvas so the dialog window is drawn centred on the screen image; a
            // 1080×1920 screen and a 900×600 dialog give an offset of (90, 660).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The path is relative to the working directory, so the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
