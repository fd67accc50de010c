/*
 * Lists the POS devices returned by HttpURL.getDeviceInfo, one row per DeviceInfoBean. Rows use
 * the platform's simple_list_item_1 layout through an inline BaseQuickAdapter, so no separate
 * adapter class is involved. Loading follows the usual steps: show the dialog, post an empty map,
 * append the items, set an empty view if needed, notify the adapter, and dismiss the dialog.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.DeviceInfoBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备管理：商户已绑定的 POS 设备
 */
public final class DeviceManageActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    BaseQuickAdapter<DeviceInfoBean, BaseViewHolder> mAdapter;
    ArrayList<DeviceInfoBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_manage;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseQuickAdapter<DeviceInfoBean, BaseViewHolder>(android.R.layout.simple_list_item_1, mDataList) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceInfoBean item) {
                // Each row puts three labelled lines into text1: device code, SN and CSN,
                // separated by newlines. A null field is printed as the word null by string
                // concatenation.
                helper.setText(android.R.id.text1, "设备号：" + item.getDeviceCode()
                        + "\nSN：" + item.getSn() + "\nCSN：" + item.getCsn());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), HttpURL.getDeviceInfo, new HashMap<String, String>(), new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // The data argument is parsed straight into DeviceInfoBean items and appended;
                // nothing is cleared first.
                List<DeviceInfoBean> list = JsonMananger.jsonToList(data, DeviceInfoBean.class);
                if (list != null) {
                    mDataList.addAll(list);
                }
                if (mDataList.size() == 0) {
                    mAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
            }

            // Closing the dialog here covers both outcomes, since onError itself does nothing.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
