/*
 * Shows the signed-in merchant's profile page. It loads profile details from the server into its
 * views, copies some of them into the locally stored user, and sends taps on menu rows to other
 * screens. initData runs the first load and hooks pull-to-refresh to the same getData call, and an
 * EventBus event sets a flag that makes onResume load again. Tapping the avatar starts a camera or
 * gallery pick through the TakePhoto wrapper, whose success callback uploads the compressed image
 * and shows the returned URL. The wrapper only works because the fragment passes onCreate,
 * onActivityResult, onSaveInstanceState and permission results on to it.
 */
package com.mk.jiujpayclientmid.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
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
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.bean.MeInfoBean;
import com.mk.jiujpayclientmid.common.MyFragment;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.HomeActivity;
import com.mk.jiujpayclientmid.ui.credit.CreditActivity;
import com.mk.jiujpayclientmid.ui.credit.LoanActivity;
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
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.utils.PackageUtil;
import com.mk.widget.layout.SettingBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TakeResultListener to receive picked photos, and InvokeListener so the TakePhoto
 * proxy can ask this fragment to check runtime permissions before each pick.
 */
@Deprecated
public final class FragmentMe extends MyFragment<HomeActivity> implements
        TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Used only for pull-to-refresh; initData turns off load-more.
     */
    @BindView(R.id.me_smartlayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * 用户信息
     **/
    @BindView(R.id.mine_name)
    TextView mineName;//用户名称
    @BindView(R.id.mine_name_vip)
    TextView mine_name_vip;//用户名称后面的 vip
    @BindView(R.id.mine_phone)
    TextView minePhone;//电话号码
    @BindView(R.id.mine_seril_num)
    TextView mineSeril;//商户编号
    @BindView(R.id.head_iv)
    CircleImageView mHeadView;//头像

    @BindView(R.id.sb_deposit)
    SettingBar sb_deposit;//储蓄卡充值

    @BindView(R.id.sb_point)
    SettingBar sb_point;//我的积分
    @BindView(R.id.sb_version)
    SettingBar sb_version;//版本号

    @BindView(R.id.sb_realname)
    SettingBar realNameSb;//实名认证

    /**
     * Snapshot of the stored user, read in initView and read again in every onResume.
     */
    LoginBean mLoginBean;//用户信息
    /**
     * Set only from MeRefreshEvent; while it is true, every onResume reloads the profile, until an
     * event with false arrives.
     */
    private boolean refreshDataFlag = false;//是否在 onResume 时刷新
    private TakePhoto takePhoto;
    /**
     * Kept from the moment invoke returns WAIT until the permission result arrives, so the pending
     * pick can then be resumed.
     */
    private InvokeParam invokeParam;//相机权限参数

    /**
     * Auth code from the last successful getData reply; it stays empty until then, so a real-name
     * tap before the first reply opens RealNameOneActivity.
     */
    private String authStatus = "";//认证状态

    public static FragmentMe newInstance() {
        return new FragmentMe();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // An empty avatar URL, or one that fails to load, falls back to the default user icon.
        mLoginBean = UserDataUtil.getUserInfo();
        mHeadView.setClickable(true);//头像设置点击事件
        if (!TextUtils.isEmpty(mLoginBean.getAvatar())) {
            Glide.with(getActivity()).load(mLoginBean.getAvatar()).error(R.mipmap.icon_user).into(mHeadView);
        } else {
            Glide.with(getActivity()).load(R.mipmap.icon_user).into(mHeadView);
        }
        // Reads the stored merchantType, which getData overwrites, so this check uses whatever
        // value the last successful load saved.
        if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
            sb_deposit.setVisibility(View.GONE);
        }
        // Needed for onEvent to receive MeRefreshEvent; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);//eventbus
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that the proxy exists and restores its own saved state
        // before the fragment's setup goes on.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getData updates the stored user asynchronously, so the re-read below sees values saved
        // by earlier loads, not by this one.
        if (refreshDataFlag) {
            getData();
        }
        mLoginBean = UserDataUtil.getUserInfo();//重新读取本地保存的用户信息
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passing the result on lets the camera, gallery and crop results reach takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets TakePhoto keep its pick state if the fragment is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh runs the same getData as the first load; its onFinish ends the refresh
        // animation.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                FragmentMe.this.getData();
            }
        });
        sb_version.setRightText("v" + PackageUtil.getVersionName(getActivity()));
        getData();
    }


    /**
     * 兼容拍照 权限之类包装
     */
    public TakePhoto getTakePhoto() {
        // Built once; the invocation-handler proxy sends each pick call through invoke() so
        // permissions are checked first.
        if (takePhoto == null) {

            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        // Runs on every call, so compression is applied again each time, with a size limit of 100
        // * 1024 = 102400.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(100 * 1024).create(), true);
        return takePhoto;
    }

    @Override
    @OnClick({R.id.me_tradequery, R.id.me_mycard, R.id.me_devicemanage, R.id.sb_realname, R.id.sb_point, R.id.sb_deposit, R.id.sb_contactus, R.id.sb_advice,
            R.id.sb_agreement, R.id.sb_policy, R.id.sb_service, R.id.sb_version, R.id.head_iv, R.id.me_realname, R.id.me_supermarket, R.id.me_credit})
    public void onClick(View view) {
        // One handler for every view listed in @OnClick; an id that no case matches does nothing.
        switch (view.getId()) {
            case R.id.head_iv://头像
                showPhotoDiaglog();//头像 拍照获取
                break;
            case R.id.me_mycard://我的卡
                startActivity(MyCardActivity.class);
                break;
            case R.id.me_devicemanage://设备管理
                startActivity(DeviceManageActivity.class);
                break;
            case R.id.me_realname://实名
            case R.id.sb_realname://实名认证
                // "30" and "20" only show a toast; any other value, including the empty default,
                // opens the real-name flow.
                switch (authStatus) {
                    case "30": //认证成功
                        toast("已完成认证");
                        break;
                    case "20"://审核中
                        toast("审核中");
                        break;
                    default://未认证或认证失败
                        startActivity(RealNameOneActivity.class);
                        break;
                }
                break;
            case R.id.me_credit://信用
                startActivity(CreditActivity.class);
                break;
            case R.id.me_tradequery://交易查询
                startActivity(TradeListActivity.class);
                break;
            case R.id.me_supermarket:
                startActivity(LoanActivity.class);
                break;
            case R.id.sb_contactus://联系我们
                startActivity(ContactUsActivity.class);
                break;
            case R.id.sb_policy://隐私协议
                // The two rule entries open the same activity and differ only in the int stored
                // under Rule_Company.
                Bundle politBundle = new Bundle();
                politBundle.putInt(Constant.Rule_Company, 4);
                startActivity(UserRuleActivity.class, politBundle);
                break;
            case R.id.sb_agreement://服务协议
                Bundle agreementBundle = new Bundle();
                agreementBundle.putInt(Constant.Rule_Company, 5);
                startActivity(UserRuleActivity.class, agreementBundle);
                break;
            case R.id.sb_advice://意见反馈
                startActivity(AdviceActivity.class);
                break;
            case R.id.sb_point://我的积分
                startActivity(PointActivity.class);
                break;
            case R.id.sb_deposit://储蓄卡充值
                startActivity(DepositActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * The right-side action opens the settings screen.
     */
    @Override
    public void onRightClick(View view) {
        //设置 设置界面
        startActivity(SettingActivity.class);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the compressed path, which exists because getTakePhoto enables compression before
        // any pick.
        File file = new File(result.getImage().getCompressPath());//得到压缩后图片
        uploadHeadIcon(file);//上传头像
    }

    /**
     * A failed pick is ignored without any message to the user.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * A cancelled pick leaves the avatar unchanged.
     */
    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission needed by the invoked pick method; WAIT means a request is in
        // flight and the call must be resumed later.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant arrays into a permission type, then handlePermissionsResult uses the
        // saved invokeParam to resume the pick or report the denial.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    /**
     * 显示获取照片方式的对话框
     */
    private void showPhotoDiaglog() {
        // Item order matters: position 0 in the click handler is the camera and position 1 is the
        // gallery.
        String[] mMenuItems = new String[]{"拍照", "从相册中选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), mMenuItems, null);
        dialog.title("请选择获取照片的方式").titleTextSize_SP(14.5f).show();
        // Named after the current milliseconds, so each dialog writes to its own file in the app's
        // external cache directory.
        final Uri imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".png"));
        final int crop = 150;
        // Crops to 150 by 150; setWithOwnCrop(false) chooses the system crop over the library's
        // own cropper.
        final CropOptions cropOptions = new CropOptions.Builder().setOutputX(crop).setOutputY(crop).setWithOwnCrop(false).create();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 拍照
                        // Uses the field directly; onCreate already created it through
                        // getTakePhoto.
                        takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                        break;
                    case 1:// 从相册选择
                        takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                        break;
                    default:
                        break;
                }
                // The sheet closes on every item click, even a position with no matching case.
                dialog.superDismiss();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Unregistering here balances the register in initView, so events stop reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);//eventbus
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeRefreshEvent event) {
        // Only records the flag; the reload happens on the next onResume.
        refreshDataFlag = event.isRefreshFlag();
    }

    private void uploadHeadIcon(File file) {
        // Closed in onFinish, which runs after both success and error.
        showLoadingDialog();

        // Sends the image as a multipart field named headImageFile, tagged with the activity so
        // requests can be cancelled by that tag.
        OkGo.<String>post("https://payment.example/app-api/api/common/uploadHeadImage")
                .tag(getActivity())
                .params("headImageFile", file)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The toast appears before parsing, so it shows even when the body is not
                        // valid JSON.
                        FragmentMe.this.toast("上传成功");
                        try {
                            JSONObject jb = new JSONObject(response.body());
                            // The "data" field holds the new avatar URL; optString returns an
                            // empty string when it is missing.
                            String url = jb.optString("data");
                            // Memory and disk caches are skipped so that a new image served at the
                            // same URL is fetched again, not shown from cache.
                            Glide.with(getActivity()).load(url).apply(new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).error(R.mipmap.icon_user).into(mHeadView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Sorts failures by the exception's text. For example,
                        // java.net.SocketTimeoutException gives the timeout toast and
                        // java.net.ConnectException gives the no-connection toast; anything else
                        // shows the response message.
                        final String exception = response.getException().toString();
                        if (exception.contains("SocketTimeoutException")) {
                            ToastUtils.show("请求超时，请重试");
                        } else if (exception.contains("ConnectException")) {
                            ToastUtils.show("无法连接到服务器");
                        } else {
                            ToastUtils.show("请求失败:" + response.message());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        FragmentMe.this.dismissLoadingDialog();
                    }
                });

    }

    private void getData() {
        // Closed in onFinish, together with the pull-to-refresh animation.
        showLoadingDialog();
        final Map<String, String> params = new HashMap<>();
        // The only request parameter is a fixed client type.
        params.put("clientType", "50");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://payment.example/app-api/api/common/info", params, new AbsPostJsonStringCb() {
            // Errors show nothing; onFinish still closes the loading dialog and the refresh.
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onSuccess(String response, String data) {
                // A null bean, for example from data that will not parse, leaves every view
                // unchanged.
                MeInfoBean bean = JsonMananger.jsonToBean(data, MeInfoBean.class);
                if (bean != null) {
                    // Empty fields fall back to placeholder text, so the labels are never blank.
                    mineName.setText(TextUtils.isEmpty(bean.getMerchantName()) ? "未实名" : bean.getMerchantName());
                    minePhone.setText("手机号码：" + (TextUtils.isEmpty(bean.getMobilePhone()) ? "无" : bean.getMobilePhone()));
                    mineSeril.setText("商户编号：" + (!TextUtils.isEmpty(bean.getMerchantCode()) ? bean.getMerchantCode() : "无"));

                    sb_point.setRightText(TextUtils.isEmpty(bean.getSumScore()) ? "" : bean.getSumScore());


                    // Null becomes "" because a switch on a null String throws
                    // NullPointerException.
                    authStatus = bean.getAuthStatus() != null ? bean.getAuthStatus() : "";

                    // Saves the batch switch, auth status and merchant type into the stored user,
                    // which onResume and initView read back later.
                    LoginBean user = UserDataUtil.getUserInfo();
                    user.setBatchSwitch(bean.isBatchSwitch());
                    user.setAuthStatus(authStatus);
                    user.setMerchantType(bean.getMerchantType());
                    UserDataUtil.updateUserInfo(user);

                    //认证状态
                    switch (authStatus) {
                        case "30"://认证成功
                            realNameSb.setRightText("认证成功");
                            break;
                        case "20"://审核中
                            realNameSb.setRightText("审核中");
                            break;
                        default://未认证或认证失败
                            realNameSb.setRightText("去认证");
                            break;
                    }
                    // The VIP badge is only made visible here, when the server sets isVip.
                    if (bean.getIsVip()) {
                        mine_name_vip.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFinish() {
                // Runs after success and after failure, so the loading dialog and the
                // pull-to-refresh spinner always stop.
                FragmentMe.this.dismissLoadingDialog();
                mRefreshLayout.finishRefresh();
                super.onFinish();

            }
        }));

    }
}
