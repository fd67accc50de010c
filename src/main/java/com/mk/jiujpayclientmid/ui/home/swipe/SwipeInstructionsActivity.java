/*
 * Shows the fixed swipe-instructions layout; both init hooks are empty, so nothing is bound or
 * loaded.
 */
package com.mk.jiujpayclientmid.ui.home.swipe;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;

public final class SwipeInstructionsActivity extends MyActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_swipe_instructions;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
