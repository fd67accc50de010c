/*
 * Screen that only supplies the activity_copy layout to MyActivity and does no view or data setup.
 */
package com.mk.jiujpayclientmid.ui;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;

public final class CopyActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy;
    }

    @Override
    protected void initView() {
    }


    @Override
    protected void initData() {
    }
}
