/*
 * Drives a home screen that shows a banner carousel and a paged notice list, plus entry tiles that
 * open other screens. initData requests the banners, and the banner callback's onFinish then
 * starts the first notice request. Later notice pages come from the adapter's load-more callback.
 * startIndex is the page counter they share, and mNoticeList is the list the adapter displays. The
 * merchant type from UserDataUtil picks which of two promo images is visible. It is applied in
 * initView and checked again on every onResume.
 */
package com.mk.jiujpayclientmid.ui.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.MyBannerAdapter;
import com.mk.jiujpayclientmid.adapter.NoticeListRecyclerAdapter;
import com.mk.jiujpayclientmid.bean.BannerBean;
import com.mk.jiujpayclientmid.bean.NoticeBean;
import com.mk.jiujpayclientmid.common.MyFragment;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.HomeActivity;
import com.mk.jiujpayclientmid.ui.credit.CreditActivity;
import com.mk.jiujpayclientmid.ui.credit.LoanActivity;
import com.mk.jiujpayclientmid.ui.home.ApplyAgentActivity;
import com.mk.jiujpayclientmid.ui.home.vip.VipBuyActivity;
import com.mk.jiujpayclientmid.ui.mine.WebViewActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public final class FragmentHome extends MyFragment<HomeActivity> {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Built over mNoticeList itself, so appending to that list and notifying the adapter is how
     * new notices reach the screen.
     */
    NoticeListRecyclerAdapter mRecyclerAdapter;

    @BindView(R.id.home_banner)
    Banner banner;
    /**
     * Refilled in place on each banner response.
     */
    ArrayList<BannerBean> mBannerList = new ArrayList<>();
    /**
     * Grows page by page and is never cleared here, so notices from earlier pages stay above the
     * new ones.
     */
    ArrayList<NoticeBean> mNoticeList = new ArrayList<>();

    @BindView(R.id.home_vip_buy)
    ImageView home_vip_buy;
    
    @BindView(R.id.app_versiontype_iv)
    ImageView app_versiontype_iv;

    public static FragmentHome newInstance() {
        return new FragmentHome();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new NoticeListRecyclerAdapter(R.layout.item_notice_list, mNoticeList);
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Notices with a null or empty URL do nothing when tapped. Any other URL is opened
                // in WebViewActivity.
                if (mNoticeList.get(position).getNoticeUrl() != null && mNoticeList.get(position).getNoticeUrl().length() > 0) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.webViewKey, mNoticeList.get(position).getNoticeUrl());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page request is posted to the RecyclerView's queue and runs 100 ms
                // later, not inside the load-more callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNoticeList();
                    }
                }, 100);
            }
        }, mRecyclerView);

        // Normal and any unmatched merchant type both show the VIP image, and only FeiYa shows the
        // version-type image instead. Nothing is hidden here, so the other image keeps whatever
        // visibility the layout gives it.
        if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal) {
            home_vip_buy.setVisibility(View.VISIBLE);
        } else if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
            app_versiontype_iv.setVisibility(View.VISIBLE);
            app_versiontype_iv.setImageResource(R.mipmap.icon_home_feiya);
        } else {
            home_vip_buy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        getBannerData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner autoplay runs only between onStart and onStop. The null check skips this when the
        // view is not bound.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onResume() {
        // Unlike initView, this branch also hides the image that does not belong to the current
        // merchant type. Running it on every resume means a merchant type that changed in
        // UserDataUtil shows up when the screen returns.
        if (home_vip_buy != null) {
            if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
                if (home_vip_buy.getVisibility() == View.VISIBLE) {
                    home_vip_buy.setVisibility(View.GONE);
                }
                if (app_versiontype_iv.getVisibility() == View.GONE) {
                    app_versiontype_iv.setVisibility(View.VISIBLE);
                    app_versiontype_iv.setVisibility(View.VISIBLE);
                    app_versiontype_iv.setImageResource(R.mipmap.icon_home_feiya);
                }
            } else if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal) {
                if (home_vip_buy.getVisibility() == View.GONE) {
                    home_vip_buy.setVisibility(View.VISIBLE);
                }
                if (app_versiontype_iv.getVisibility() == View.VISIBLE) {
                    app_versiontype_iv.setVisibility(View.GONE);
                    app_versiontype_iv.setVisibility(View.GONE);
                }
            } else {
                home_vip_buy.setVisibility(View.VISIBLE);
                app_versiontype_iv.setVisibility(View.GONE);
                app_versiontype_iv.setVisibility(View.GONE);
            }
        }
        // The base onResume runs only after the images have been adjusted.
        super.onResume();
    }

    @Override
    @OnClick({R.id.home_loan, R.id.home_credit, R.id.home_point, R.id.layout_swip_normal, R.id.layout_swip_flashpay, R.id.home_apply_agent, R.id.home_vip_buy})
    public void onClick(View view) {
        // For the two swipe tiles and the VIP image, any auth status other than "30" shows a toast
        // and returns. The swipe tiles take no further action when the status is "30". The points
        // tile only shows a toast.
        switch (view.getId()) {
            case R.id.layout_swip_normal:
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    toast("未完成认证，请认证");
                    return;
                }
                break;
            case R.id.layout_swip_flashpay:
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    toast("未完成认证，请认证");
                    return;
                }
                break;
            case R.id.home_loan:
                startActivity(LoanActivity.class);
                break;
            case R.id.home_credit:
                startActivity(CreditActivity.class);
                break;
            case R.id.home_point:
                toast("积分兑换开发中...");
                break;
            case R.id.home_apply_agent:
                startActivity(ApplyAgentActivity.class);
                break;
            case R.id.home_vip_buy:
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    toast("未完成认证，请认证");
                    return;
                }
                startActivity(VipBuyActivity.class);
                break;
        }
    }

    private void getBannerData() {
        // The dialog is dismissed in this request's onFinish.
        showLoadingDialog();
        Map<String, String> paramsMap = new HashMap<>();
        OkGoUtils.RequestOption option = new OkGoUtils.RequestOption(getActivity(), "https://api.server.example/jjf-api/api/banner/getList", paramsMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                ArrayList<BannerBean> mData = new Gson().fromJson(data, new TypeToken<List<BannerBean>>() {
                }.getType());
                // The list is cleared and refilled rather than replaced, so the adapter built
                // below holds the same list object as the field.
                if (mBannerList == null) {
                    mBannerList = new ArrayList<>();
                }
                mBannerList.clear();
                mBannerList.addAll(mData);
                // A fresh adapter and indicator are set on every response, and autoplay starts
                // even when the list is empty. The visibility check after this then hides an empty
                // banner, or shows it again once the list has items.
                banner.setAdapter(new MyBannerAdapter(mBannerList))
                        .setIndicator(new CircleIndicator(getActivity()))
                        .start();
                if (mBannerList.size() == 0) {
                    if (banner.getVisibility() == View.VISIBLE) {
                        banner.setVisibility(View.GONE);
                    }
                } else {
                    if (banner.getVisibility() == View.GONE) {
                        banner.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                // This is where the first notice page is requested, so notices load only after the
                // banner request has ended.
                getNoticeList();
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
        OkGoUtils.postJsonStringCallback(option);
    }

    /**
     * A page number starting at 1 that is sent as pageNum. It advances only when a full page
     * arrives. With a pageSize of "10": page 1 returns 10 items, so startIndex becomes 2. Page 2
     * then returns 4 items, loadMoreEnd is called, and startIndex stays at 2.
     */
    int startIndex = 1;

    private void getNoticeList() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", "" + startIndex);
        // Constant.pageSize is a String, so it is sent as is here and parsed with Integer.parseInt
        // for the full-page test below.
        paramsMap.put("pageSize", Constant.pageSize);
        OkGoUtils.RequestOption option = new OkGoUtils.RequestOption(getActivity(), "https://api.server.example/jjf-api/api/notice/getList", paramsMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                ArrayList<NoticeBean> mData = new Gson().fromJson(data, new TypeToken<List<NoticeBean>>() {
                }.getType());
                // New items are appended before the checks, so the size tests below see the
                // running total, not just this page.
                mNoticeList.addAll(mData);
                // The empty view is set only when no notices have arrived at all.
                if (mNoticeList.size() != 0) {
                    // A full page means there may be more to load
                    if (mData.size() == Integer.parseInt(Constant.pageSize)) {
                        startIndex++;
                    } else {
                        // A page shorter than pageSize ends load-more, so the adapter stops asking
                        // for pages.
                        mRecyclerAdapter.loadMoreEnd();
                    }
                } else {
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emptyView);
                }
                // A full refresh covers both the appended items and the empty-view case.
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This only clears the load-more spinner when a load-more is in progress. The
                // first request, started from the banner chain, leaves the load-more state alone.
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
        OkGoUtils.postJsonStringCallback(option);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }
}
