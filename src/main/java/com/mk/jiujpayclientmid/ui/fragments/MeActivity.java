/*
 * Shows the signed-in user's profile page and lets the user change the avatar and the reported
 * city. On start it paints the stored user info, then getData fetches the profile, fills the views
 * and writes some fields back into the stored LoginBean. Tapping the avatar opens a
 * capture/gallery sheet, and TakePhoto hands the cropped, compressed file to takeSuccess, which
 * uploads it. Tapping the location bar asks for fine-location permission, takes one AMap fix and
 * posts the city through refreshLocation. The authStatus left by the last getData decides what the
 * real-name and supplementary-record entries do.
 */
package com.mk.jiujpayclientmid.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.bean.MeInfoBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.credit.CreditActivity;
import com.mk.jiujpayclientmid.ui.credit.LoanActivity;
import com.mk.jiujpayclientmid.ui.mine.AddIDRecordActivity;
import com.mk.jiujpayclientmid.ui.mine.AddLiveRecordActivity;
import com.mk.jiujpayclientmid.ui.mine.AdviceActivity;
import com.mk.jiujpayclientmid.ui.mine.ContactUsActivity;
import com.mk.jiujpayclientmid.ui.mine.DepositActivity;
import com.mk.jiujpayclientmid.ui.mine.DeviceManageActivity;
import com.mk.jiujpayclientmid.ui.mine.PointActivity;
import com.mk.jiujpayclientmid.ui.mine.SettingActivity;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.ui.mine.card.MyCardActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.RealNameOneActivity;
import com.mk.jiujpayclientmid.ui.mine.tradequery.TradeListActivity;
import com.mk.jiujpayclientmid.ui.mine.vipSign.VipSignListActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.utils.PackageUtil;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.mk.widget.layout.SettingBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TakePhoto's result listener and its InvokeListener, so picture results and
 * TakePhoto's permission checks both come back to this activity.
 */
public final class MeActivity extends MyActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Holds the TakePhoto call that was waiting on a runtime permission, so
     * onRequestPermissionsResult can resume it once the user answers.
     */
    private InvokeParam invokeParam;
    @BindView(R.id.head_iv)
    CircleImageView mHeadView;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_phone)
    TextView minePhone;
    @BindView(R.id.me_smartlayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.sb_version)
    SettingBar sb_version;
    @BindView(R.id.sb_point)
    SettingBar sb_point;
    @BindView(R.id.sb_refreshlocation)
    SettingBar sb_refreshlocation;
    /**
     * Cached stored user info, read again in initView and on every onResume; getData writes to the
     * stored copy, not to this field.
     */
    LoginBean mLoginBean;

    /**
     * Set only by onEvent from a MeRefreshEvent; while true, each onResume fetches the profile
     * again.
     */
    private boolean refreshDataFlag = false;
    /**
     * Empty until getData succeeds; onClick compares it with "20" (审核中) and "30" (审核通过).
     */
    private String authStatus = "";//实名认证状态
    //头像地址前缀
    private String imgUrlHead = "https://pay.example//jjf-api";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_new;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // The avatar is drawn from stored data first, so the page shows something before the
        // network answers.
        mLoginBean = UserDataUtil.getUserInfo();
        mHeadView.setClickable(true);
        // An empty avatar path shows the default icon; a path that fails to load falls back to the
        // same icon through error().
        if (!TextUtils.isEmpty(mLoginBean.getAvatar())) {
            Glide.with(getActivity())
                    .load(imgUrlHead + mLoginBean.getAvatar())
                    .error(R.mipmap.icon_user)
                    .into(mHeadView);
        } else {
            Glide.with(getActivity()).load(R.mipmap.icon_user).into(mHeadView);
        }

        //注册事件
        EventBus.getDefault().register(this);

        // Created once here and reused by every startLocation call, both from the location bar and
        // from the retry dialog; onDestroy releases it. The options ask for a single high-accuracy
        // fix with no cached result, mock locations off and a 20000 ms network timeout.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位一次，默认为连续
        mLocationOption.setOnceLocation(true);
        // 缓存机制，默认开启
        mLocationOption.setLocationCacheEnable(false);

        // 如果不需要使用模拟位置过滤功能的话，可以主动把它设置为false。
        mLocationOption.setMockEnable(false);
        // 单位是毫秒，默认30000毫秒
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Closes the loading dialog first because the location bar opened it before starting the
        // fix. A null location ends the callback with no message; a success passes the city string
        // to refreshLocation.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            dismissLoadingDialog();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功，上报所在城市
                    refreshLocation(ConvertUtil.getAmapCity(amapLocation));
                } else {
                    // Stays empty for error codes not listed below, and the dialog then shows
                    // locationFailStr instead.
                    String errorStr = "";
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());

                    switch (amapLocation.getErrorCode()) {
                        case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                            errorStr = "定位服务网络差";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
                            errorStr = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_PARSER:
                            errorStr = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_LOCATION:
                            errorStr = "定位服务返回定位失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_INIT:
                            errorStr = "定位初始化时出现异常";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:
                            errorStr = "定位结果被模拟导致定位失败";
                            break;
                    }
                    // Confirm starts a new fix on the same client; cancel just closes the dialog.
                    new MessageDialog.Builder(getActivity())
                            .setMessage(TextUtils.isEmpty(errorStr) ? locationFailStr : errorStr)
                            .setConfirm("重新定位")
                            .setCancel("取消")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    mLocationClient.startLocation();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            }).show();
                }
            }
        }
    };
    /**
     * Generic failure text used when the error code has no specific message.
     */
    String locationFailStr = "定位失败";

    public AMapLocationClient mLocationClient = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Calling getTakePhoto before super creates the takePhoto field, so showPhotoDiaglog can
        // use the field directly, and it restores TakePhoto's state from the saved bundle.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only after a MeRefreshEvent set the flag; the cached user info is read again
        // on every resume either way.
        if (refreshDataFlag) {
            getData();
        }
        mLoginBean = UserDataUtil.getUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Capture and crop results come back through this call, and TakePhoto then reports them to
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets TakePhoto save its pending state, so a capture still finishes if the activity is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        // Pull-to-refresh calls getData again, and getData's onFinish calls finishRefresh to stop
        // the spinner.
        mRefreshLayout.setEnableLoadMore(false);//不需要上拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        // Adds a "v" prefix to the package version name, for example "1.2.0" becomes "v1.2.0".
        sb_version.setRightText("v" + PackageUtil.getVersionName(getActivity()));
        getData();
    }

    private TakePhoto takePhoto;

    /**
     * Built once as a proxy bound to this InvokeListener, so TakePhoto's permission checks go
     * through invoke. The compression config is applied again on every call, with a size cap of
     * 100 * 1024 = 102400.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Reads the compressed path, which is set because getTakePhoto turns compression on.
        uploadHeadIcon(new File(result.getImage().getCompressPath()));

    }

    /**
     * A failed pick does nothing and shows no message.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * A cancelled pick does nothing and leaves the current avatar.
     */
    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a system permission request is pending, so the call is kept for replay; any
        // other result goes back to TakePhoto unchanged.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant array into a TakePhoto permission result, then lets the library continue
        // or drop the stored invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    /**
     * 照片选择方式
     */
    private void showPhotoDiaglog() {
        // Item order sets the click positions: 0 is capture, 1 is gallery.
        final String[] stringItems = {"拍照", "从相册中选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.title("请选择获取照片的方式").titleTextSize_SP(14.5f).show();
        // Each time the sheet opens, the picked image gets a new file in the external cache
        // directory, named from the current milliseconds. The crop is 150 by 150 and uses an
        // outside crop tool instead of TakePhoto's own crop screen.
        Uri imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".png"));
        int cropHeight = 150;
        final CropOptions cropOptions = new CropOptions.Builder().setOutputX(cropHeight).setOutputY(cropHeight).setWithOwnCrop(false).create();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                        break;
                    case 1:
                        takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                        break;
                    default:
                }
                // Closes the sheet after either choice, and also for any other position.
                dialog.superDismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        //注销事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Releases the location client created in initView.
        mLocationClient.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeRefreshEvent event) {
        // The event's value is copied as given, so an event carrying false turns later refetches
        // off again.
        refreshDataFlag = event.isRefreshFlag();
    }

    //上传头像
    private void uploadHeadIcon(File file) {
        // Sends the file as the form field "headImageFile". The reply's JSON "data" is a relative
        // path that gets appended to imgUrlHead. The loading dialog opened here is closed in
        // onFinish on both success and error.
        showLoadingDialog();
        String url = "https://pay.example/jjf-api/api/common/uploadHeadImage";
        OkGo.<String>post(url).tag(getActivity())
                .params("headImageFile", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The toast is shown before the body is parsed, so it still appears if the
                        // JSON cannot be read.
                        toast("上传成功");
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optString returns an empty string when "data" is absent, instead of
                            // throwing.
                            String imgPath = jsonObject.optString("data");
                            //刷新图片
                            Glide.with(getActivity())
                                    .load(imgUrlHead + imgPath)
                                    .apply(new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                                    .error(R.mipmap.icon_user)
                                    .into(mHeadView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Picks the message by looking for the exception's class name in its text:
                        // a SocketTimeoutException gives the timeout toast, a ConnectException
                        // gives the no-connection toast, and anything else shows the response
                        // message.
                        if (response.getException().toString().contains("SocketTimeoutException")) {
                            ToastUtils.show("请求超时，请重试");
                        } else if (response.getException().toString().contains("ConnectException")) {
                            ToastUtils.show("无法连接到服务器");
                        } else {
                            ToastUtils.show("请求失败:" + response.message());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    //刷新数据
    private void getData() {
        // Asks for the profile with the clientType value "50". The data part of the reply is
        // parsed into MeInfoBean, and a null bean leaves every view as it was.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "50");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/common/info",
                map, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String response, String data) {
                //刷新数据
                MeInfoBean meInfoBean = JsonMananger.jsonToBean(data, MeInfoBean.class);
                if (meInfoBean != null) {
                    // Empty values get defaults: name "未实名", phone "无", points "0" and address
                    // "无".
                    mineName.setText(TextUtils.isEmpty(meInfoBean.getMerchantName()) ? "未实名" : meInfoBean.getMerchantName());
                    minePhone.setText("手机号码：" + (TextUtils.isEmpty(meInfoBean.getMobilePhone()) ? "无" : meInfoBean.getMobilePhone()));
                    sb_point.setRightText(TextUtils.isEmpty(meInfoBean.getSumScore()) ? "0" : meInfoBean.getSumScore());
                    // A null status becomes "", which falls to the default branch in onClick and
                    // opens the real-name flow.
                    authStatus = meInfoBean.getAuthStatus() == null ? "" : (meInfoBean.getAuthStatus());
                    sb_refreshlocation.setRightText(TextUtils.isEmpty(meInfoBean.getAddress()) ? "无" : meInfoBean.getAddress());
                    //更新数据
                    LoginBean bean = UserDataUtil.getUserInfo();
                    bean.setIdentityNo(TextUtils.isEmpty(meInfoBean.getIdentityNo()) ? "" : meInfoBean.getIdentityNo());
                    bean.setAuthStatus(authStatus);
                    bean.setBatchSwitch(meInfoBean.isBatchSwitch());
                    bean.setMerchantType(meInfoBean.getMerchantType());
                    bean.setMerchantCode(meInfoBean.getMerchantCode());
                    UserDataUtil.updateUserInfo(bean);
                    //刷新图片
                    Glide.with(getActivity())
                            .load(imgUrlHead + meInfoBean.getAvatar())
                            .error(R.mipmap.icon_user)
                            .into(mHeadView);
                }
            }

            // Errors show no message; onFinish still closes the dialog and the refresh.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Runs for both the first load and pull-to-refresh, so the spinner and the dialog
                // always close.
                dismissLoadingDialog();
                mRefreshLayout.finishRefresh();
                super.onFinish();
            }
        }));

    }

    @OnClick({R.id.sb_contactus, R.id.sb_advice, R.id.sb_vip_sign, R.id.sb_agreement, R.id.sb_policy, R.id.sb_setting, R.id.sb_version, R.id.head_iv,
            R.id.sb_refreshlocation, R.id.sb_point, R.id.sb_productintroduct, R.id.sb_addidrecord, R.id.sb_addliverecord})
    @Override
    public void onClick(View view) {
        Bundle bundle;
        // Each clicked id either opens a page or shows a toast.
        switch (view.getId()) {
            case R.id.head_iv:
                showPhotoDiaglog();
                break;
            case R.id.me_realname:
                // "20" toasts that review is in progress and "30" that it is done; any other
                // value, including "", starts RealNameOneActivity.
                switch (authStatus) {
                    case "20":
                        //审核中
                        toast("审核中");
                        break;
                    case "30"://审核通过
                        toast("已完成认证");
                        break;
                    default:
                        startActivity(RealNameOneActivity.class);
                        break;
                }
                break;
            case R.id.me_credit:
                startActivity(CreditActivity.class);
                break;
            case R.id.me_supermarket:
                startActivity(LoanActivity.class);
                break;
            case R.id.me_mycard:
                startActivity(MyCardActivity.class);
                break;
            case R.id.me_devicemanage:
                startActivity(DeviceManageActivity.class);
                break;
            case R.id.me_tradequery:
                startActivity(TradeListActivity.class);
                break;
            case R.id.sb_addidrecord:
                // Supplementary ID records open only when authStatus is "30"; otherwise a toast
                // says none is needed.
                if ("30".equals(authStatus)) {
                    startActivity(AddIDRecordActivity.class);
                } else {
                    toast("无需补录");
                }
                break;
            case R.id.sb_addliverecord:
                // Same "30" check as the ID record, used here for the live record.
                if ("30".equals(authStatus)) {
                    startActivity(AddLiveRecordActivity.class);
                } else {
                    toast("无需补录");
                }
                break;
            case R.id.sb_vip_sign:
                startActivity(VipSignListActivity.class);
                break;
            case R.id.sb_deposit:
                startActivity(DepositActivity.class);
                break;
            case R.id.sb_point:
                startActivity(PointActivity.class);
                break;
            case R.id.sb_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.sb_contactus:
                startActivity(ContactUsActivity.class);
                break;
            case R.id.sb_advice:
                startActivity(AdviceActivity.class);
                break;
            case R.id.sb_refreshlocation:
                // The dialog opened here is closed in onLocationChanged once the fix returns, or
                // at once when the permission is denied.
                showLoadingDialog("定位中");
                // Only a granted permission starts the fix; a denial closes the dialog opened just
                // above.
                XXPermissions.with(this)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                mLocationClient.startLocation();

                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                dismissLoadingDialog();
                            }
                        });

                break;
            case R.id.sb_agreement:
                bundle = new Bundle();
                // The int under Constant.Rule_Company tells UserRuleActivity which document to
                // show: 5 for the agreement, 4 for the policy and 7 for the product introduction.
                bundle.putInt(Constant.Rule_Company, 5);
                startActivity(UserRuleActivity.class, bundle);
                break;
            case R.id.sb_policy:
                bundle = new Bundle();
                bundle.putInt(Constant.Rule_Company, 4);
                startActivity(UserRuleActivity.class, bundle);
                break;
            case R.id.sb_productintroduct:
                bundle = new Bundle();
                bundle.putInt(Constant.Rule_Company, 7);
                startActivity(UserRuleActivity.class, bundle);
                break;
            default:
        }
    }

    /**
     * An empty city shows a toast and sends no request. Otherwise the city is posted as "address",
     * and on success the location bar and a notice dialog both show it.
     */
    private void refreshLocation(String address) {
        if (TextUtils.isEmpty(address)) {
            toast("未获取到定位城市");
            return;
        }
        showLoadingDialog("正在修改定位");
        Map<String, String> map = new HashMap<>();
        map.put("address", address);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this,
                "https://pay.example/jjf-api/api/common/refreshAddressCode",
                map, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String response, String data) {
                //刷新数据

                sb_refreshlocation.setRightText(TextUtils.isEmpty(address) ? "无" : address);
                // Shows the accepted city, for example a city of "X" gives the text "定位修改成功，当前为X".
                NoticeDialog noticeDialog = new NoticeDialog(getActivity(), "定位修改成功，当前为" + address);
                noticeDialog.show();

            }

            // Errors show no message; onFinish still closes the loading dialog.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the "正在修改定位" dialog opened above, whether the post succeeded or failed.
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * The title bar's right button opens the same settings page as the settings bar.
     */
    @Override
    public void onRightClick(View v) {
        startActivity(SettingActivity.class);
    }
}
