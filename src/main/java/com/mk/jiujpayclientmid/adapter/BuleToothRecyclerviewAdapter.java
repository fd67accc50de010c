/*
 * Fills each Bluetooth device row with the device name, and shows the one marked selected in blue
 * text while all others use dark gray.
 */
package com.mk.jiujpayclientmid.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.mpos.BlueDeviceInfo;

import java.util.List;

public class BuleToothRecyclerviewAdapter extends BaseQuickAdapter<BlueDeviceInfo, BaseViewHolder> {


    public BuleToothRecyclerviewAdapter(int layoutResId, @Nullable List<BlueDeviceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlueDeviceInfo item) {
        helper.setText(R.id.dialog_item_bluetooth, item.getDeviceName());
        // Both branches set a colour because rows are reused for other items; without the else
        // branch, a row that once showed the selected device could stay blue for an unselected
        // one.
        if (item.isSelected()) {
            helper.setTextColor(R.id.dialog_item_bluetooth,mContext.getResources().getColor(R.color.text_blue));
        } else {
            helper.setTextColor(R.id.dialog_item_bluetooth,mContext.getResources().getColor(R.color.gray333333));
        }
    }

}
