/*
 * Shows the user's point balance and a paged list of point records, plus a button that opens the
 * exchange screen. initData calls getData, which fetches the balance and, on success, calls
 * getListData for the first page; the adapter's load-more callback fetches later pages.
 * getListData appends each page to mDataList, the list handed to the adapter, and startIndex holds
 * the next page number, so pages are requested one at a time in order.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.PointRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.PointBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.mine.exchangepoint.ExchangePointActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PointActivity extends MyActivity{

    @BindView(R.id.recyclerview)  RecyclerView mRecyclerView;
    @BindView(R.id.point_tv)  TextView point_tv;
    @BindView(R.id.exchange_point)  TextView exchange_point;
    /**
     * Next page number to request, starting at 1; it only advances after a full page arrives, so a
     * failed or partial fetch leaves it on the same page.
     */
    int startIndex=1;
    PointRecyclerviewAdapter mRecyclerAdapter;
    /**
     * The same list object is given to the adapter in initView; getListData only appends to it and
     * then calls notifyDataSetChanged, and nothing here ever clears it.
     */
    ArrayList<PointBean> mDataList=new ArrayList<PointBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(PointActivity.this,DividerItemDecoration.VERTICAL));
        mRecyclerAdapter=new PointRecyclerviewAdapter(R.layout.item_point_list,mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The fetch is posted 100 ms later on the RecyclerView's queue rather than run
                // directly inside the adapter's callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListData();
                    }
                }, 100);
            }
        }, mRecyclerView);
        exchange_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ExchangePointActivity.class);
            }
        });

    }

    @Override
    protected void initData() {
        getData();
    }
    private void getData(){
        // This dialog is dismissed by getListData's onFinish, or by onError when this request
        // fails, not by this request's own onFinish.
        showLoadingDialog();
        Map<String,Object> jsonMap=new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.pay.example/jjf-api/api/score/surplus", jsonMap,new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // An empty balance string is shown as "0".
                point_tv.setText(TextUtils.isEmpty(data)?"0":data);
                // The list is loaded only after the balance succeeds; if the balance request
                // fails, no list request is made from here.
                getListData();
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }
    private void getListData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("pageNum", ""+startIndex);
        // pageSize is sent as the string from Constant and later parsed as an int to compare page
        // sizes, so it must hold only digits.
        stringMap.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.pay.example/jjf-api/api/score/getList", stringMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                List<PointBean> list= JsonMananger.jsonToList(data,PointBean.class);
                mDataList.addAll(list);
                // Checks the accumulated list, not just this page, so the empty view appears only
                // while nothing has been loaded at all.
                if(mDataList.size()==0){
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emptyView);
                }else{
                    // a full page means there may be more to load
                    if(list.size()==Integer.parseInt(Constant.pageSize)){
                        // With a page size of 10, a first page of 10 rows moves startIndex to 2; a
                        // later page of 4 rows calls loadMoreEnd instead and the counter stays
                        // where it is.
                        startIndex++;
                    }else{
                        mRecyclerAdapter.loadMoreEnd();
                    }
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Response<String> response) {

            }
            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                // Clears the adapter's loading state when a load-more fetch ends, whether it
                // succeeded or failed, so a later scroll can trigger another request.
                if(mRecyclerAdapter.isLoading()){
                    mRecyclerAdapter.loadMoreComplete();
                }
            }
        }));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
