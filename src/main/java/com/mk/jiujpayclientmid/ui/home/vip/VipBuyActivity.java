/*
 * Shows the user's membership status and starts a membership purchase flow that needs a location
 * fix first. initData sets up a single high-accuracy location request, which starts only once
 * fine-location permission is granted. A successful fix stores longitude and latitude in
 * LocationPosManager and a city in locationArea; a failed fix shows a dialog that closes the
 * screen. initViewStatus inflates one of two ViewStubs depending on the stored user's vip flag,
 * and either buy button calls getInfo, which posts the address and, for a supported area, calls
 * getDevice to assemble a Bundle from device, order, IP and area data. Both buy buttons also set
 * shouldRefreshFlag, so the next onResume calls getData, which refetches membership info, saves it
 * to the stored user and redraws.
 */
package com.mk.jiujpayclientmid.ui.home.vip;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.DeviceBean;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.bean.MeInfoBean;
import com.mk.jiujpayclientmid.bean.SwipInfoBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.other.LocationPosManager;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VipBuyActivity extends MyActivity {

    /**
     * Each stub is inflated at most once; the view it produces is cached in buyView or noBuyView.
     */
    @BindView(R.id.vip_buy_buy_viewstub)
    ViewStub mbuyViewStub;
    @BindView(R.id.vip_buy_nobuy_viewstub)
    ViewStub mNobuyViewStub;

    /**
     * These are null until their stub is inflated and are reused afterwards, because a ViewStub
     * can be inflated only once.
     */
    View buyView, noBuyView;

    /**
     * Created in initData and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;

    //定位回调监听
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 is success for an AMapLocation; every other code takes the
                // failure branch.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    dismissLoadingDialog();
                    toast("定位成功");
                    LocationPosManager lm = LocationPosManager.getInstance();
                    // Coordinates are stored as strings with an explicit plus sign, e.g. a
                    // longitude of 121.47 becomes "+121.47".
                    lm.setLocationJingdu("+" + amapLocation.getLongitude());
                    lm.setLocationWeidu("+" + amapLocation.getLatitude());
                    // A non-empty locationArea is what lets getInfo go ahead.
                    locationArea = ConvertUtil.getAmapCity(amapLocation);
                } else {
                    //定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());

                    // Known error codes map to specific messages; any other code falls to the
                    // generic "定位失败" text.
                    int code = amapLocation.getErrorCode();
                    String error = "";
                    switch (code) {
                        case 4:
                            error = "定位服务网络差";
                            break;
                        case 5:
                            error = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case 6:
                            error = "定位服务返回定位失败";
                            break;
                        case 9:
                            error = "定位初始化时出现异常";
                            break;
                        case 14:
                            error = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case 15:
                            error = "定位结果被模拟导致定位失败";
                            break;
                        default:
                            error = "定位失败";
                            break;
                    }
                    // The dialog's only action finishes the activity, so the screen cannot be used
                    // to buy without a fix.
                    new NoticeDialog(VipBuyActivity.this, "无法购买会员：" + error, new NoticeDialog.OnNoticeClickListener() {
                        @Override
                        public void OnClick() {
                            finish();
                        }
                    }).show();

                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_buy;
    }

    @Override
    protected void initView() {
        initViewStatus();
    }

    private void initViewStatus() {
        // The cached user info is read on every call, so a call after getData has updated the vip
        // flag shows the other layout.
        if (UserDataUtil.getUserInfo().isVip()) {
            // Hides the view left from the other status when the status has changed since the last
            // call.
            if (noBuyView != null && noBuyView.getVisibility() == View.VISIBLE) {
                noBuyView.setVisibility(View.GONE);
            }
            // Inflate only on the first visit to this branch; inflating the same stub again would
            // throw, since the stub leaves the view hierarchy.
            if (buyView == null) {
                buyView = mbuyViewStub.inflate();
            }

            ImageView userHeadIv = buyView.findViewById(R.id.vipbuy_buy_user_iv);
            TextView userName = buyView.findViewById(R.id.vip_buy_username);
            TextView userTime = buyView.findViewById(R.id.vip_buy_usertime);
            TextView packetTime = buyView.findViewById(R.id.vip_buy_packettime);
            TextView buyAgain = buyView.findViewById(R.id.buyvip_buyagain);


            userName.setText(TextUtils.isEmpty(UserDataUtil.getUserInfo().getRealName()) ? "" : UserDataUtil.getUserInfo().getRealName());
            // The stored expiry is a yyyy-MM-dd string; getData writes it in that format.
            String timeSplit1 = DateUtil.dealShortDate(UserDataUtil.getUserInfo().getVipOverTime());
            userTime.setText("VIP会员将于" + timeSplit1 + "到期");
            //续费120天后的时间
            packetTime.setText("有效期至" + getFurureDay(UserDataUtil.getUserInfo().getVipOverTime()));

            Glide.with(this).load(UserDataUtil.getUserInfo().getAvatar()).error(R.mipmap.icon_user).into(userHeadIv);

            buyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Makes the next onResume refetch membership status, e.g. after returning from
                    // a screen opened later in the purchase flow.
                    shouldRefreshFlag = true;
                    getInfo();
                }
            });
        } else {
            if (buyView != null && buyView.getVisibility() == View.VISIBLE) {
                buyView.setVisibility(View.GONE);
            }
            if (noBuyView == null) {
                noBuyView = mNobuyViewStub.inflate();
            }
            TextView noBuyTimeTv = noBuyView.findViewById(R.id.nobuy_overtime);
            TextView noBuyVipTv = noBuyView.findViewById(R.id.nobuy_rightLadderTv);
            // A null argument makes getFurureDay count 120 days from today.
            noBuyTimeTv.setText("有效期至" + getFurureDay(null));
            noBuyVipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shouldRefreshFlag = true;
                    getInfo();
                }
            });
        }
    }

    /**
     * Set by the buy buttons and by state restore, and cleared in onResume after a refetch.
     */
    boolean shouldRefreshFlag = false;

    @Override
    protected void initData() {
        //处理高德定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix, so the listener gets one result per startLocation call.
        mLocationOption.setOnceLocation(true);
        // Mock locations are disallowed; error code 15 in the listener reports a mocked result.
        mLocationOption.setMockEnable(false);
        // Network timeout for the location request, in milliseconds.
        mLocationOption.setHttpTimeOut(20000);
        // Cache is disabled so the fix reflects the current position rather than an earlier
        // result.
        mLocationOption.setLocationCacheEnable(false);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The location listener dismisses this dialog only in its success branch.
        showLoadingDialog();
        // Location starts only after the permission request below is granted.
        startBDLocation();


    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Forces a refetch on the following onResume, since the restored state may hold an
        // outdated membership status.
        shouldRefreshFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after use, so the status is refetched once per trigger, not on every
        // resume.
        if (shouldRefreshFlag) {
            getData();
            shouldRefreshFlag = false;
        }
    }

    private void startBDLocation() {
        // Only fine location is requested; on a grant the location client starts, and a denial
        // does nothing here.
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        mLocationClient.startLocation();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });
    }


    @Override
    public void onRightClick(View view) {
        // The title bar's right button opens the order list.
        startActivity(VipOrderListActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Releases the location client created in initData.
        super.onDestroy();
        //处理高德定位
        mLocationClient.onDestroy();
    }


    /**
     * Returns a yyyy-MM-dd string 120 days after the given yyyy-MM-dd date, or 120 days after now
     * when the argument is null or empty.
     */
    public String getFurureDay(String vipOverTime) {
        Date d = null;
        if (TextUtils.isEmpty(vipOverTime)) {
            d = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Preset to now so that if parse throws, d still holds today's date and the result
            // counts from today.
            d = new Date();
            try {
                d = sdf.parse(vipOverTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        ca.setTime(d);
        // Calendar.add carries the overflow into months and years, so 120 days can cross a year
        // end.
        ca.add(Calendar.DATE, 120);
        return sdf.format(ca.getTime());
    }


    private void getData() {

        showLoadingDialog();

        Map<String, String> mParams = new HashMap<>();
        // Every call sends the same fixed clientType value.
        mParams.put("clientType", "50");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/common/info",
                mParams,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String value) {

                        // Nothing happens when the JSON does not map to a bean; the loading dialog
                        // still closes in onFinish.
                        MeInfoBean mBean = JsonMananger.jsonToBean(value, MeInfoBean.class);
                        if (mBean != null) {
                            LoginBean Bean = UserDataUtil.getUserInfo();
                            Bean.setVip(mBean.getIsVip());
                            if (!TextUtils.isEmpty(mBean.getVipOverTime())) {
                                // The server sends the expiry as epoch milliseconds in a string,
                                // which is turned into yyyy-MM-dd for local storage and
                                // getFurureDay; a non-numeric value makes parseLong throw
                                // NumberFormatException.
                                Long dateLong = Long.parseLong(mBean.getVipOverTime());
                                Date d = new Date(dateLong);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Bean.setVipOverTime(sdf.format(d));

                            }
                            // Saves the user first, so that initViewStatus, which reads the stored
                            // user, picks the matching layout.
                            UserDataUtil.updateUserInfo(Bean);
                            initViewStatus();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the dialog opened at the start of
                        // getData always closes.
                        dismissLoadingDialog();
                        super.onFinish();
                    }
                }));

    }


    String locationArea = "";//定位所得地址
    String clientIp = "";
    String areaCode = "";
    String orderNun = "";

    public void getInfo() {
        // Requires the city stored by a successful location fix.
        if (TextUtils.isEmpty(locationArea)) {
            toast("未成功定位");
            return;
        }
        showLoadingDialog();

        Map<String, String> mParams = new HashMap<>();
        mParams.put("address", locationArea);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay.example/jjf-api/api/trade/getInfo", mParams, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String json, String value) {
                SwipInfoBean mBean = JsonMananger.jsonToBean(value, SwipInfoBean.class);
                // When isFirst is true the purchase stops with a message that activation must come
                // first.
                if (mBean.isFirst()) {
                    dismissLoadingDialog();
                    toast("需先激活，再购买会员");
                    return;
                }

                // These three values are kept in fields because getDevice reads them when building
                // its Bundle.
                clientIp = mBean.getIp();
                areaCode = mBean.getAddress();
                orderNun = mBean.getOrderNo();
                // A non-empty area code means the region is supported; an empty one shows a dialog
                // that closes the screen.
                if (!TextUtils.isEmpty(areaCode)) {
                    //检测成功
                    getDevice();

                } else {
                    //检测失败
                    dismissLoadingDialog();
                    new NoticeDialog(VipBuyActivity.this, "该地区暂不支持消费", new NoticeDialog.OnNoticeClickListener() {
                        @Override
                        public void OnClick() {
                            finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On error the dialog is dismissed here, because this request's onFinish does not
                // dismiss it.
                toast("网络请求异常");
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }


    private void getDevice() {

        // Opens a loading dialog that onFinish below dismisses.
        showLoadingDialog();
        HashMap<String, String> mParams = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/trade/getDevice",
                mParams,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String value) {
                        // Combines device code and CSN from the response with the fixed purchase
                        // values and the order number, area code and IP saved by getInfo.
                        DeviceBean mBean = JsonMananger.jsonToBean(value, DeviceBean.class);
                        if (mBean != null) {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt(Constant.CODE_SelectPos_Type, Constant.CODE_SelectPos_For_Swip);
                            mBundle.putString(Constant.CODE_SelectPos_DeviceCode, mBean.getDeviceCode());
                            mBundle.putString(Constant.KEY_SWIP_ORDERNUM, orderNun);
                            mBundle.putString(Constant.CODE_SelectPos_CSN, mBean.getCsn());
                            mBundle.putString(Constant.KEY_SWIP_Merchant, "10");
                            mBundle.putString(Constant.KEY_SWIP_MONEY, "120");
                            mBundle.putInt(Constant.Swip_Type, 0);
                            mBundle.putInt(Constant.KEY_SWIP_Time, 1);
                            mBundle.putString(Constant.KEY_AreaCode, areaCode);
                            mBundle.putString(Constant.KEY_Rate, "0000");
                            mBundle.putString(Constant.KEY_ServiceCharge, "12000");
                            // IP补齐到15位
                            while (clientIp.length() < 15) {
                                clientIp = clientIp + " ";
                            }
                            mBundle.putString(Constant.KEY_IP, clientIp);
                        } else {
                            toast("未获取到设备数据");
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog after both success and error.
                        dismissLoadingDialog();
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                }));
    }


}
