// Stand-in for XXPermissions (com.hjq.permissions): the platform runtime-permission request.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        // Only a FragmentActivity works here: any other Activity fails this cast with
        // ClassCastException. Manifest declarations of the permissions are not checked either.
        return new XXPermissions((FragmentActivity) activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Answers at once when all are granted, else asks the user through a headless fragment. */
    public void request(OnPermission callback) {
        for (String permission : mPermissions) {
            if (!isHasPermission(mActivity, permission)) {
                PermissionFragment.request(mActivity, mPermissions, callback);
                return;
            }
        }
        callback.hasPermission(new ArrayList<>(mPermissions), true);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
