/*
 * Shows loan products loaded once from HttpURL.loanList. The activity posts an empty parameter map
 * and parses the data string directly into LoanBean items. These are appended to the list the
 * adapter displays, and a placeholder view is shown when that list ends up empty.
 */
package com.mk.jiujpayclientmid.ui.credit;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.LoanRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.LoanBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贷款产品列表
 */
public final class LoanActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    LoanRecyclerviewAdapter mAdapter;
    /**
     * Owned by this activity and shared with the adapter. It is only appended to, once per
     * initData run.
     */
    ArrayList<LoanBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new LoanRecyclerviewAdapter(R.layout.item_loan_list, mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), HttpURL.loanList, new HashMap<String, String>(), new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // Here the data argument is already the list JSON, unlike CreditActivity, which
                // unwraps the raw reply itself.
                List<LoanBean> list = JsonMananger.jsonToList(data, LoanBean.class);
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

            // Runs after success or error, so the loading dialog shown in initData is closed in
            // both cases.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
