/*
 * Application-wide singleton that keeps a list of activities between their create and destroy
 * callbacks, so any code can finish many of them at once. Tracking starts only after init
 * registers it with the Application, and getApplication returns that same Application.
 */
package com.mk.jiujpayclientmid.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity 栈管理：记录已创建且还未销毁的 Activity
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    /**
     * Ordered by creation. An activity leaves the list only when onActivityDestroyed fires, so an
     * activity that is already finishing can still be in it.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 结束所有 Activity，除了 keep 中的这些类
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> keepList = Arrays.asList(keep);
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb this
        // loop. Matching uses the exact runtime class, so a subclass of a kept class is still
        // finished. With no arguments, every tracked activity that is not already finishing is
        // finished.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!keepList.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
