// Stand-in for AndroidAutoSize (me.jessyan.autosize): sets DisplayMetrics density to screen size / design size.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {

    /** With isBaseOnWidth the screen width spans sizeInDp dp, else the screen height does. */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        float density = (isBaseOnWidth ? screen.widthPixels : screen.heightPixels) / sizeInDp;
        float scaledDensity = density * (screen.scaledDensity / screen.density);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity);
    }

    /** Uses the activity's own design size (its CustomAdapt). */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        CustomAdapt adapt = (CustomAdapt) activity;
        autoConvertDensity(activity, adapt.getSizeInDp(), adapt.isBaseOnWidth());
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
