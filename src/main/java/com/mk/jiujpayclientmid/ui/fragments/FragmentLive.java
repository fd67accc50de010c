/*
 * Empty HomeActivity tab that inflates fragment_live, binds no views, loads no data and keeps the
 * status bar enabled.
 */
package com.mk.jiujpayclientmid.ui.fragments;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyFragment;
import com.mk.jiujpayclientmid.ui.HomeActivity;

@Deprecated
public final class FragmentLive extends MyFragment<HomeActivity> {

    public static FragmentLive newInstance() {
        return new FragmentLive();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override public boolean isStatusBarEnabled() {        return true;    }
}
