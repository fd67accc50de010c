/*
 * Shows the user's membership orders as a paged list. initData shows a loading dialog and fetches
 * page 1. Each response is appended to mDataList, the same list the adapter displays, and
 * startIndex advances only when a full page arrives; a short page makes the adapter stop asking
 * for more. The adapter's load-more callback calls getData again after a 100 ms delay.
 */
package com.mk.jiujpayclientmid.ui.home.vip;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.VIPOrderRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.VipOrderListBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VipOrderListActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    VIPOrderRecyclerviewAdapter mRecyclerAdapter;

    /**
     * A one-based page number, sent as pageNum and raised only after a full page has been
     * received.
     */
    int startIndex = 1;

    /**
     * The adapter is given this same list, so addAll followed by notifyDataSetChanged updates what
     * is shown.
     */
    ArrayList<VipOrderListBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_order_list;
    }

    @Override
    protected void initView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new VIPOrderRecyclerviewAdapter(R.layout.item_vip_order_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Binding to the RecyclerView lets the adapter fire this listener when the list is
        // scrolled to its end.
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Calls getData after a 100 ms delay instead of directly inside the adapter
                // callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 100);
            }
        }, mRecyclerView);

    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getData();
    }


    private void getData() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("pageNum", startIndex + "");
        // Constant.pageSize is a string and is parsed again to compare against each page's size.
        mParams.put("pageSize", Constant.pageSize);

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/tradeOrder/getMposMemberOrderList",
                mParams,
                new AbsPostJsonStringCb() {

                    @Override
                    public void onSuccess(String response, String value) {

//                                        {"success":true,"code":200000,"message":"发送成功","data":[{"id":40,"compId":1,"userId":104,
//                                        "serialNo":"bs2019031517369904","prodId":30,"showPrice":98.0,"price":13.0,"tradeTime":"2019-03-15 17:36:28",
//                                        "payTime":"2019-03-15 17:31:22","deadline":"2019-03-16 17:31:23","payWay":"5","orderState":40,"discount":44,
//                                        "payMoneyRmb":98.0,"payMoneyInDb":"500","realPayInDb":"5000","tranCode":"7004",
//                                        "createTime":"2019-03-15 17:31:22","updateTime":"2019-03-15 17:31:22","prodName":"2019年3月15日订单","prodTp":"2"}]}
                        List<VipOrderListBean> mList = JsonMananger.jsonToList(value, VipOrderListBean.class);
                        // Pages are appended, never replacing earlier ones, and startIndex is
                        // never reset.
                        mDataList.addAll(mList);
                        // Checks the total list rather than this page, so the empty view appears
                        // only when nothing at all has loaded.
                        if (mDataList.size() != 0) {
                            // With a page size of 10, a page of 10 items moves on to the next
                            // page, while a page of 7 calls loadMoreEnd and further load-more
                            // requests stop.
                            if (mList.size() == Integer.parseInt(Constant.pageSize)) {
                                startIndex = startIndex + 1;
                            } else {
                                mRecyclerAdapter.loadMoreEnd();
                            }
                        } else {
                            View mEmptyview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                            mRecyclerAdapter.setEmptyView(mEmptyview);
                        }
                        mRecyclerAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        super.onFinish();
                        // Completes load-more only while one is in progress, so the first fetch
                        // from initData leaves the load-more state alone.
                        if (mRecyclerAdapter.isLoading())
                            mRecyclerAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                }));
    }


}
