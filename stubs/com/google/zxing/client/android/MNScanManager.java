// Stand-in for the MNScanner MNScanManager: starts ScanActivity, which hands its outcome to the callback.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.other.MNScanCallback;

public class MNScanManager {
    public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";
    public static final String INTENT_KEY_RESULT_ERROR = "INTENT_KEY_RESULT_ERROR";

    static MNScanCallback callback;

    public static void startScan(Activity activity, MNScanCallback scanCallback) {
        callback = scanCallback;
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }
}
