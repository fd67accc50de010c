/*
 * Lists unsettled trades so the user can select several and continue to a batch-withdrawal commit
 * screen; it also toggles the account's merged-payout switch. Loading is a chain: getData fetches
 * the unsettled total, and its success starts getTradeOrder, which appends up to 100 orders to
 * mDataList. The refresh handler and the commit-return path clear the list before reloading.
 * Selection state lives on each MergeItemBean, and calculateMoney recomputes the count and the sum
 * after every change. Toggling the switch opens MergeDialog; its confirmation calls batchMerge,
 * and the server's answer updates both the cached user info and the switch.
 */
package com.mk.jiujpayclientmid.ui.home.merge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.MergeListRecyclerAdapter;
import com.mk.jiujpayclientmid.bean.BatchMergeBean;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.bean.MergeItemBean;
import com.mk.jiujpayclientmid.bean.MergeListLargeBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.MergeDialog;
import com.mk.widget.view.SwitchButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 批量提现
 */
public final class MergeActivity extends MyActivity {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * The adapter is built on mDataList itself. Every handler changes that list in place and then
     * calls notifyDataSetChanged, so the list must not be replaced by a new instance.
     */
    MergeListRecyclerAdapter mAdapter;
    ArrayList<MergeItemBean> mDataList = new ArrayList<>();
    @BindView(R.id.checkbox_merge_all)
    CheckBox checkbox_merge_all;
    @BindView(R.id.merge_trade_money_tv)
    TextView merge_trade_money_tv;
    @BindView(R.id.merge_count_tv)
    TextView merge_count_tv;
    @BindView(R.id.merge_smartlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.merge_btn)
    SwitchButton merge_btn;//切换按钮
    @BindView(R.id.merge_btn_status)
    TextView merge_btn_status;//切换按钮状态

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merge;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new MergeListRecyclerAdapter(this, R.layout.item_merge_list, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any single row toggle unchecks select-all, even when the toggle leaves every row
                // selected.
                checkbox_merge_all.setChecked(false);
                // position indexes mDataList directly, which matches the adapter because the
                // adapter was built on this same list.
                boolean isChecked = mDataList.get(position).isSelected();
                isChecked = !isChecked;
                mDataList.get(position).setSelected(isChecked);
                mAdapter.notifyDataSetChanged();
                calculateMoney();
            }
        });
        checkbox_merge_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox's new state is copied to every row, so tapping it while it is
                // checked clears all selections.
                boolean isChecked = checkbox_merge_all.isChecked();
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).setSelected(isChecked);
                }
                mAdapter.notifyDataSetChanged();
                calculateMoney();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared before fetching because getTradeOrder appends rather than
                // replaces; without this, a refresh would duplicate the rows.
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
                calculateMoney();
                getData();
            }
        });
        merge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMergeDialog = new MergeDialog(MergeActivity.this, new MergeDialog.OnClickListener() {
                    @Override
                    public void onMergeClick(String pass1, String smsCode) {
                        batchMerge(pass1, smsCode);
                    }

                    @Override
                    public void onMergeDissmissClick() {
                        // Dismissing the dialog without confirming flips the switch back, undoing
                        // the visual toggle that the tap already made.
                        merge_btn.setChecked(!merge_btn.isChecked());
                    }
                });
                mMergeDialog.show();
            }
        });

        // The initial switch state comes from the cached user info, not from a server request.
        if (UserDataUtil.getUserInfo().isBatchSwitch()) {
            merge_btn.setChecked(true);
            merge_btn_status.setText("开");
        } else {
            merge_btn.setChecked(false);
            merge_btn_status.setText("关");
        }
    }

    /**
     * Only selected rows with a non-empty tradeAmount are counted and summed. For example,
     * selected rows "10.50" and "2" plus a selected blank row give a count of 2 and a total of
     * 12.5, which ConvertUtil.formatPoint2 formats.
     */
    private void calculateMoney() {
        double price = 0;
        int count = 0;
        if (mDataList != null && mDataList.size() != 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).isSelected() && !TextUtils.isEmpty(mDataList.get(i).getTradeAmount())) {
                    price += Double.parseDouble(mDataList.get(i).getTradeAmount());
                    count++;
                }
            }
        }
        merge_count_tv.setText("一共" + count + "笔，总交易额为" + ConvertUtil.formatPoint2(price) + "元");
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    @OnClick({R.id.btn_merge_next})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_merge_next) {
            // Selected rows are serialized to JSON with fastjson and handed to MergeCommitActivity
            // under Constant.Merge_data_key.
            ArrayList<MergeItemBean> selectedList = new ArrayList<>();
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).isSelected()) {
                    selectedList.add(mDataList.get(i));
                }
            }
            if (selectedList.size() == 0) {
                toast("请勾选交易条目");
                return;
            }
            startActivityForResult(MergeCommitActivity.class, Constant.Merge_data_key, JSON.toJSONString(selectedList), new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, @Nullable Intent data) {
                    // Result code 1 from the commit screen triggers a full reload; the list is
                    // cleared first because getTradeOrder appends.
                    if (resultCode == 1) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        calculateMoney();
                        getData();
                    }
                }
            });
        }
    }

    @Override
    public void onRightClick(View view) {
        startActivity(MergeHistoryListActivity.class);
    }

    /**
     * The loading dialog opened here covers the whole chain. On success it is closed by
     * getTradeOrder's onFinish; on failure it is closed by this request's onError.
     */
    private void getData() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        // getTradeOrder sends the same settleStatus and tradeType filters and also restricts
        // tradeStatus to 1.
        params.put("settleStatus", "0");
        params.put("tradeType", "2");
        OkGoUtils.RequestOption settleAmountOption = new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeOrder/sumSettleAmount", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                if (!TextUtils.isEmpty(data)) {
                    merge_trade_money_tv.setText("¥ " + ConvertUtil.formatPoint2(data));
                }
                // The order list is requested only after the total succeeds, so the two requests
                // run one after the other, never in parallel.
                getTradeOrder();
            }

            @Override
            public void onError(Response<String> response) {
                // The list request is skipped on this path, so the dialog and the refresh have to
                // be finished here.
                dismissLoadingDialog();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        OkGoUtils.postJsonStringCallback(settleAmountOption);
    }

    private void getTradeOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        // Only the first page of 100 is fetched; orders beyond it are neither listed nor
        // selectable.
        params.put("pageSize", "100");
        params.put("settleStatus", "0");
        params.put("tradeStatus", "1");
        params.put("tradeType", "2");
        OkGoUtils.RequestOption tradeOrdersOption = new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/tradeOrder/getTradeOrders", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                MergeListLargeBean mLargeBean = JsonMananger.jsonToBean(data, MergeListLargeBean.class);
                if (mLargeBean != null && mLargeBean.getList() != null && mLargeBean.getList().size() > 0) {
                    // Rows are appended, which is why every reload path clears mDataList first.
                    mDataList.addAll(mLargeBean.getList());
                } else {
                    // The empty view is used when the parsed bean, its list, or the list's
                    // contents are missing. Once set on the adapter, it remains there for later
                    // loads.
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mAdapter.setEmptyView(emptyView);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // This ends the pull-to-refresh and closes the dialog opened in getData,
                // completing the chain.
                mRefreshLayout.finishRefresh();
                dismissLoadingDialog();
                super.onFinish();
            }
        });
        OkGoUtils.postJsonStringCallback(tradeOrdersOption);
    }

    /**
     * Kept so that a successful batchMerge can dismiss the dialog that triggered it; every tap on
     * the switch replaces it with a new instance.
     */
    MergeDialog mMergeDialog;

    /**
     * code1 is not sent; only smsCode and the requested switch state go to the server.
     */
    private void batchMerge(String code1, String smsCode) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        // The requested state is the negation of the cached flag: a cached true sends "false". The
        // switch's current checked state is not consulted.
        params.put("batchSwitch", !UserDataUtil.getUserInfo().isBatchSwitch() ? "true" : "false");
        params.put("smsCode", smsCode);
        OkGoUtils.RequestOption batchSwitchOption = new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/merchantAttribute/batchSwitch", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                BatchMergeBean mBatchMergeBean = JsonMananger.jsonToBean(data, BatchMergeBean.class);
                LoginBean user = UserDataUtil.getUserInfo();
                // The server's answer, not the requested value, is written back to the cached user
                // info and to the switch, so the next request negates the confirmed state.
                user.setBatchSwitch(mBatchMergeBean.isBatchSwitch());
                UserDataUtil.updateUserInfo(user);
                merge_btn.setChecked(mBatchMergeBean.isBatchSwitch());
                if (mBatchMergeBean.isBatchSwitch()) {
                    merge_btn_status.setText("开");
                    toast("合并到账已开启");
                } else {
                    merge_btn_status.setText("关");
                    toast("合并到账已关闭");
                }
                // The dialog is dismissed only here, on success; the error path leaves it open.
                if (mMergeDialog != null && mMergeDialog.isShowing()) {
                    mMergeDialog.dismiss();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }
        });
        OkGoUtils.postJsonStringCallback(batchSwitchOption);
    }

}
