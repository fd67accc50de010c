/*
 * Shows the signed cards fetched from the listData endpoint, each with a delete button that calls
 * cancelSign. mDataList is the shared state between the adapter and the callbacks. It is cleared
 * before each fetch (on resume and after a delete), and getData appends the server list to it.
 * Card rows also receive bank data read from a raw JSON resource. The commit button opens
 * VipSignActivity, and coming back runs onResume, which reloads the list.
 */
package com.mk.jiujpayclientmid.ui.mine.vipSign;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.VipSignListRecyclerAdapter;
import com.mk.jiujpayclientmid.bean.BankAllRawBean;
import com.mk.jiujpayclientmid.bean.VipSignListBean;
import com.mk.jiujpayclientmid.bean.VipSignListLargeBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VipSignListActivity extends MyActivity{
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    VipSignListRecyclerAdapter mAdapter;
     /**
      * Passed to the adapter; every change to it here is followed by notifyDataSetChanged.
      */
     ArrayList<VipSignListBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_sign_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reads the bankcard_json raw resource once per initData and hands the parsed bean to the
        // adapter.
        BankAllRawBean bankAllRawBean = JsonMananger.jsonToBean(StringUtil.readFileFromRaw(this, R.raw.bankcard_json), BankAllRawBean.class);
        mAdapter = new VipSignListRecyclerAdapter(R.layout.item_vip_sign_list,mDataList,bankAllRawBean);
        mAdapter.bindToRecyclerView(mRecyclerview);

        // Only the delete button reacts; its row position is passed to deleteCard.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_vipsign_delete:
                        deleteCard(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // getData appends with addAll, so the list must be emptied first, or each resume would
        // duplicate every row.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        super.onResume();
        getData();
    }



    private void getData() {
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        // One request for page 0 with up to 50 rows; no later pages are requested.
        paramMap.put("pageNum", "0");
        paramMap.put("pageSize", "50");

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-api.example/api/merchantSign/listData", paramMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                VipSignListLargeBean vipSignListLargeBean = JsonMananger.jsonToBean(data, VipSignListLargeBean.class);
                mDataList.addAll(vipSignListLargeBean.getList());
                // The empty view is set only when the fetch leaves the list with no rows.
                if (mDataList.size()==0){
                    View emptyView = LayoutInflater.from(VipSignListActivity.this.getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mAdapter.setEmptyView(emptyView);
                }

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();

                // Ends a load-more state on the adapter if one is active, whatever the request's
                // outcome.
                if (mAdapter.isLoading()) {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        }));
    }

    /**
     * 解约
     */
    private void deleteCard(int position) {
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        // The position indexes mDataList, so the list must still match the adapter's rows when the
        // button is tapped.
        paramMap.put("cardNo", mDataList.get(position).getCardNo());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-api.example/api/merchantSign/cancelSign", paramMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // Clears and refetches so the list reflects the server after cancelling, instead
                // of removing one row locally.
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                toast("解除成功");
                getData();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();

                if (mAdapter.isLoading()) {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

    }


    @OnClick({R.id.btn_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // On return, onResume clears and reloads, so a newly signed card appears.
                startActivity(VipSignActivity.class);
                break;
            default:
                break;
        }
    }

}
