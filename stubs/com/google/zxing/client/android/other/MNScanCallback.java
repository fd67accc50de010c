// Stand-in for the MNScanner MNScanCallback: receives the scan outcome (0 success, 1 error, 2 cancel).
package com.google.zxing.client.android.other;

import android.content.Intent;

public interface MNScanCallback {
    void onActivityResult(int resultCode, Intent data);
}
