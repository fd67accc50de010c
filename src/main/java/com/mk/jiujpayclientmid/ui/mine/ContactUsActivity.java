/*
 * Loads contact entries once from HttpURL.getContactList and shows them in a vertical
 * RecyclerView. It follows the same steps as the other list screens: show the loading dialog, post
 * an empty map, append the parsed ContactUsBean items, fall back to an empty view, notify the
 * adapter, and dismiss the dialog in onFinish.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.ContactUsRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.ContactUsBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系我们：联系方式列表
 */
public final class ContactUsActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    ContactUsRecyclerviewAdapter mAdapter;
    ArrayList<ContactUsBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ContactUsRecyclerviewAdapter(R.layout.item_contactus, mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), HttpURL.getContactList, new HashMap<String, String>(), new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // A null result adds nothing, so the list stays empty and the placeholder below is
                // shown.
                List<ContactUsBean> list = JsonMananger.jsonToList(data, ContactUsBean.class);
                if (list != null) {
                    mDataList.addAll(list);
                }
                if (mDataList.size() == 0) {
                    // The placeholder is inflated with a null root, so it is created unattached
                    // and handed to the adapter as its empty view.
                    mAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null));
                }
                mAdapter.notifyDataSetChanged();
            }

            // An error adds no items and sets no empty view; only onFinish runs, to close the
            // dialog.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
