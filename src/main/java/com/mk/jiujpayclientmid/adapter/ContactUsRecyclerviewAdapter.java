/*
 * Shows each contact entry in a SettingBar, with the contact number on the left and an icon on the
 * right chosen by the contact type code.
 */
package com.mk.jiujpayclientmid.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.ContactUsBean;
import com.mk.widget.layout.SettingBar;

import java.util.List;

public class ContactUsRecyclerviewAdapter extends BaseQuickAdapter<ContactUsBean, BaseViewHolder> {


    public ContactUsRecyclerviewAdapter(int layoutResId, @Nullable List<ContactUsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactUsBean item) {

        SettingBar settingBar = helper.getView(R.id.contactus_sb);
        // A null or empty number becomes "", so the bar never receives null.
        settingBar.setLeftText(TextUtils.isEmpty(item.getContactNo()) ? "" : item.getContactNo());
        // Only types "10" (call icon) and "20" (mail icon) set an icon. Any other type leaves the
        // icon untouched, so a reused row keeps the icon of whatever item it showed before.
        if (TextUtils.equals(item.getContactType(), "10")) {
            settingBar.setRightIcon(R.mipmap.icon_call);
        } else if (TextUtils.equals(item.getContactType(), "20")) {
            settingBar.setRightIcon(R.mipmap.icon_mailto);
        }
    }
}
