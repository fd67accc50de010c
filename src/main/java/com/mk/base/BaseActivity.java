/*
 * Lets an activity start another for a result and get that result through a callback instead of
 * overriding onActivityResult. startActivityForResult picks a request code that is not already
 * pending, stores the callback under it and launches the intent. onActivityResult looks the code
 * up, removes the entry and calls the callback once; codes it does not hold go to the superclass.
 */
package com.mk.base;

import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * Activity 基类：startActivityForResult 的结果交给回调
 */
public abstract class BaseActivity extends AppCompatActivity {

    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    /**
     * Pending callbacks keyed by request code; an entry lives from launch until its result
     * arrives.
     */
    private final SparseArray<OnActivityCallback> mActivityCallbacks = new SparseArray<>(1);

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode;
        // Draws codes from 0 to 0xFFFE until one is not pending, so two open requests never share
        // a code.
        do {
            // 请求码只能用低 16 位
            requestCode = new Random().nextInt(0xFFFF);
        } while (mActivityCallbacks.get(requestCode) != null);
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = mActivityCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call so the code can be drawn again and the callback fires only
            // once.
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
        } else {
            // Codes not issued by the callback method, such as ones passed to the plain
            // startActivityForResult, keep the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
