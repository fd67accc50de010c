/*
 * Shows the signed-in merchant's profile header, a short list of credit-card products and a set of
 * shortcut tiles, and lets the user replace the avatar from the camera or the gallery. Each
 * onResume calls getData, which fills the name, phone, merchant number, VIP badge and avatar.
 * getData also writes the returned auth status, batch switch and merchant type back into the
 * cached user info, and several tiles check that cached status against "30" before they open.
 * initData wires pull-to-refresh to getData and loads the credit list once. Avatar changes go
 * through TakePhoto: the action sheet starts a cropped capture or pick, takeSuccess receives the
 * compressed file, and uploadHeadIcon posts it and reloads the header image.
 */
package com.mk.jiujpayclientmid.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.adapter.CreditRecyclerviewAdapter;
import com.mk.jiujpayclientmid.bean.BaseBean;
import com.mk.jiujpayclientmid.bean.CreaditBean;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.bean.MeInfoBean;
import com.mk.jiujpayclientmid.bean.ZKbasBean;
import com.mk.jiujpayclientmid.common.MyFragment;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.HomeActivity;
import com.mk.jiujpayclientmid.ui.credit.CreditActivity;
import com.mk.jiujpayclientmid.ui.credit.CreditApplyActivity;
import com.mk.jiujpayclientmid.ui.credit.LoanActivity;
import com.mk.jiujpayclientmid.ui.home.merge.MergeActivity;
import com.mk.jiujpayclientmid.ui.mine.AdviceActivity;
import com.mk.jiujpayclientmid.ui.mine.ContactUsActivity;
import com.mk.jiujpayclientmid.ui.mine.DepositActivity;
import com.mk.jiujpayclientmid.ui.mine.DeviceManageActivity;
import com.mk.jiujpayclientmid.ui.mine.PointActivity;
import com.mk.jiujpayclientmid.ui.mine.UserRuleActivity;
import com.mk.jiujpayclientmid.ui.mine.card.MyCardActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.FourPartAuthActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.RealNameOneActivity;
import com.mk.jiujpayclientmid.ui.mine.tradequery.TradeListActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "rawtypes"})
public final class FragmentHomePos extends MyFragment<HomeActivity> implements TakePhoto.TakeResultListener, InvokeListener {

    // Tapping this view opens the photo source sheet through onClick; both uploadHeadIcon and
    // getData load images into it.
    @BindView(R.id.head_iv)
    CircleImageView mHeadView;

    @BindView(R.id.mine_phone)
    TextView minePhone;
    // Made visible only when getData reports VIP; nothing in this class hides it again.
    @BindView(R.id.mine_name_vip)
    TextView mine_name_vip;

    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_seril_num)
    TextView mineSeril;

    // Shows up to three credit-card products from mDataList; an item tap passes that product's
    // station channel id to CreditApplyActivity.
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    // Used for pull-to-refresh only, since initData disables load-more; getData's onFinish stops
    // the spinner.
    @BindView(R.id.me_smartlayout)
    SmartRefreshLayout mRefreshLayout;

    CreditRecyclerviewAdapter mRecyclerAdapter;

    // Read from UserDataUtil in initView and again on each onResume; the tile gates in onClick
    // re-read UserDataUtil instead of this copy.
    LoginBean mLoginBean;

    // Set only while TakePhoto waits for a runtime permission, so onRequestPermissionsResult can
    // resume that call.
    private InvokeParam invokeParam;
    // Created lazily by getTakePhoto; showPhotoDiaglog uses the field directly and relies on
    // onCreate having created it.
    private TakePhoto takePhoto;
    // Holds the flag from the most recent MeRefreshEvent.
    private boolean refreshDataFlag = false;//刷新标实

    // Mirrors the server auth status from getData; a null status from the server is stored as the
    // empty string.
    private String authStatus = "";

    public static FragmentHomePos newInstance() {
        return new FragmentHomePos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_pos;
    }

    @Override
    protected void initView() {
        // Takes an initial copy of the cached user; the avatar image itself is loaded later by
        // getData, not here.
        mLoginBean = UserDataUtil.getUserInfo();

        mHeadView.setClickable(true);
        if (!TextUtils.isEmpty(mLoginBean.getAvatar())) {
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given mDataList itself, so getCreditListData changes this list and then
        // notifies the adapter.
        mRecyclerAdapter = new CreditRecyclerviewAdapter(R.layout.item_credit_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mDataList directly; the footer view is not an entry in the data
                // list.
                bundle.putString(Constant.CREDIT_CHANNEL, mDataList.get(position).getStationChannelId());
                startActivity(CreditApplyActivity.class, bundle);
            }
        });

        // Placeholder footer shown until the credit list loads; getCreditListData removes all
        // footers once the list has at least one item.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bluetooth_footview, null);
        mRecyclerAdapter.addFooterView(emptyView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto is created and its saved state restored before super.onCreate, so the instance
        // exists before any click or activity result can reach it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads profile and auth status every time the fragment comes back to the foreground, so
        // a status changed on another screen is picked up on return.
        getData();

        // Runs right after getData starts its request, so it holds the cache as it was before that
        // response updates it.
        mLoginBean = UserDataUtil.getUserInfo();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards camera, gallery and crop results to TakePhoto, which then calls takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets TakePhoto keep its pending capture state across recreation; onCreate restores it.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRightClick(View v) {
        startActivity(MeActivity.class);
    }

    @Override
    protected void initData() {
        // The list is capped at three items, so only pull-to-refresh is used.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reloads only the profile header, not the credit list.
                getData();
            }
        });
        // The credit list is fetched once per initData, not on resume or refresh.
        getCreditListData();
    }

    /**
     * 获取 TakePhoto 实例
     */
    public TakePhoto getTakePhoto() {
        // The invocation handler wraps the implementation so TakePhoto calls first pass through
        // invoke for a permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler
                    .of(this).bind(new TakePhotoImpl(this, this));
        }
        // Built and applied again on every call; the limit is 100 * 1024 = 102400 bytes, and
        // takeSuccess uploads the compressed file this produces.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)//100k
                .create();
        takePhoto.onEnableCompress(compressConfig, true);
        return takePhoto;
    }

    @Override
    @OnClick({R.id.loan_more, R.id.me_supermarket, R.id.me_pointmarket, R.id.head_iv,
            R.id.me_merge, R.id.me_mycard, R.id.me_realname, R.id.me_credit, R.id.me_magiccaid_realname,
            R.id.me_devicemanage, R.id.me_dealdetail})
    public void onClick(View view) {
        // Gated tiles compare the cached auth status with "30" and show showRealNameDialog for any
        // other value, including an empty or missing status.
        switch (view.getId()) {
            case R.id.head_iv:
                showPhotoDiaglog();
                break;
            case R.id.loan_more://更多信用卡
                startActivity(CreditActivity.class);
                break;
            case R.id.me_supermarket:
                //进入贷款产品超市
                startActivity(LoanActivity.class);
                break;
            case R.id.me_pointmarket:
                //进入积分商城
                startActivity(MeActivity.class);
                break;
            case R.id.me_merge:
                startActivity(MergeActivity.class);
                break;
            case R.id.me_mycard:
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    showRealNameDialog();
                    return;
                }
                startActivity(MyCardActivity.class);
                break;
            case R.id.me_realname:// go to RealNameOneActivity
                // This entry reads authStatus, which stays "" until the first getData() succeeds.
                // The other gated entries read the cached user info instead.
                if (TextUtils.isEmpty(authStatus)) {
                    toast("未获取到认证状态");
                    return;
                }
                // Only "30" stops here with a toast; every other non-empty status opens the first
                // real-name step.
                switch (authStatus) {
                    case "30":
                        toast("已完成认证");
                        break;
                    default:
                        startActivity(RealNameOneActivity.class);
                        break;
                }
                break;
            case R.id.me_magiccaid_realname:// go to FourPartAuthActivity
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    showRealNameDialog();
                    return;
                }
                startActivity(FourPartAuthActivity.class);
                break;
            case R.id.me_dealdetail://进入交易明细
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    showRealNameDialog();
                    return;
                }
                startActivity(TradeListActivity.class);
                break;
            case R.id.me_credit: //更多信用卡
                startActivity(CreditActivity.class);
                break;
            case R.id.me_devicemanage:
                if (!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    showRealNameDialog();
                    return;
                }
                startActivity(DeviceManageActivity.class);
                break;
            case R.id.sb_advice:
                startActivity(AdviceActivity.class);
                break;
            case R.id.sb_point:
                startActivity(PointActivity.class);
                break;
            case R.id.sb_policy:
                //隐私政策
                Bundle policyBundle = new Bundle();
                // Both rule pages open UserRuleActivity and differ only by the
                // Constant.Rule_Company value: 4 here and 5 for the agreement below.
                policyBundle.putInt(Constant.Rule_Company, 4);
                startActivity(UserRuleActivity.class, policyBundle);
                break;
            case R.id.sb_agreement:
                // 用户协议
                Bundle agreementBundle = new Bundle();
                agreementBundle.putInt(Constant.Rule_Company, 5);
                startActivity(UserRuleActivity.class, agreementBundle);
                break;
            case R.id.sb_deposit:
                //检测存证
                startActivity(DepositActivity.class);
                break;
            case R.id.sb_version:

                break;
            case R.id.sb_contactus:
                startActivity(ContactUsActivity.class);
                break;
            case R.id.sb_service:
                break;
            default:
                break;
        }
    }

    // Confirm goes straight to the first real-name step; cancel only closes the dialog.
    private void showRealNameDialog() {
        new MessageDialog.Builder(getActivity())
                .setMessage("请先前往进行实名认证")
                // 确定按钮文本
                .setConfirm("确认")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        startActivity(RealNameOneActivity.class);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }


    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed copy rather than the original image, so the size limit set in
        // getTakePhoto applies to what is sent.
        File file = new File(result.getImage().getCompressPath());
        uploadHeadIcon(file);
    }

    // A failed or cancelled pick leaves the current avatar as it is and shows nothing.
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a runtime permission request is pending; the param is kept so the call can be
        // replayed after the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the grant result and passes the stored invokeParam to handlePermissionsResult,
        // which continues or drops the pending TakePhoto call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    /**
     * 显示对话框
     */
    private void showPhotoDiaglog() {

        // Index 0 is the camera and index 1 the gallery; the switch in onOperItemClick depends on
        // this order.
        String[] mItems = new String[]{"拍照", "从相册中选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), mItems, null);
        dialog.title("请选择获取照片的方式").titleTextSize_SP(14.5f).show();
        // Each sheet gets a new PNG named by the current time in the external cache directory, so
        // successive picks do not share one output file.
        final Uri imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(),
                System.currentTimeMillis() + ".png"));
        int size = 150;
        // Crop output is 150 x 150 pixels, and setWithOwnCrop(false) means TakePhoto's own crop
        // tool is not used.
        CropOptions cropOptions = new CropOptions.Builder().setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();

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
                }
                // The sheet closes after either choice.
                dialog.superDismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //EventBus中必须是这个
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeRefreshEvent event) {
        refreshDataFlag = event.isRefreshFlag();
    }

    @Override public boolean isStatusBarEnabled() {        return true;    }

    // Prefix joined with the server-relative avatar paths returned by getData and by the upload
    // response.
    private String imgUrlHead = "https://server.example//jjf-api";

    /**
     * 上传头像
     */
    private void uploadHeadIcon(File file) {
        // The loading dialog is closed in onFinish, whatever the outcome.
        showLoadingDialog();
        OkGo.getInstance();
        String url = "https://server.example/jjf-api/api/common/uploadHeadImage";
        OkGo.<String>post(url).
                tag(getActivity()).params("headImageFile", file).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt returns 0 when code is absent, so a body without a code field counts
                    // as success here.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        toast("上传成功");
                        String data = jsonObject.optString("data");

                        // Both Glide caches are skipped so the new image is fetched even when its
                        // path matches the old one; a load failure shows the default user icon.
                        Glide.with(getActivity()).load(imgUrlHead + data).apply(new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy
                                (DiskCacheStrategy.NONE)).error(R.mipmap.icon_user).into(mHeadView);
                    } else {
                        toast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Matches the exception's string form by class name: a timeout and a refused
                // connection each get their own toast, and anything else shows the response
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

    private void getData() {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "50");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://server.example/jjf-api/api/common/info", map, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String response, String json) {
                // If the body fails to parse, the header stays unchanged and the cache is not
                // touched.
                MeInfoBean data = JsonMananger.jsonToBean(json, MeInfoBean.class);
                if (data == null) return;

                // Empty fields fall back to placeholder text: 未实名 for the name and 无 for phone and
                // merchant number.
                mineName.setText(TextUtils.isEmpty(data.getMerchantName()) ? "未实名" : data.getMerchantName());
                minePhone.setText("手机号：" + (
                        TextUtils.isEmpty(data.getMobilePhone()) ? "无" : data.getMobilePhone()));
                mineSeril.setText("商户号：" + (
                        TextUtils.isEmpty(data.getMerchantCode()) ? "无" : data.getMerchantCode()));

                authStatus = data.getAuthStatus() == null ? "" : data.getAuthStatus();

                // Writing the status into the cached LoginBean lets the tile gates in onClick,
                // which read UserDataUtil, see the latest value.
                LoginBean userInfo = UserDataUtil.getUserInfo();
                userInfo.setAuthStatus(authStatus);
                userInfo.setBatchSwitch(data.isBatchSwitch());
                userInfo.setMerchantType(data.getMerchantType());
                UserDataUtil.updateUserInfo(userInfo);

                if (data.getIsVip()){
                    mine_name_vip.setVisibility(View.VISIBLE);
                }
                // Unlike the upload path, this load uses Glide's normal caching.
                Glide.with(getActivity()).load(imgUrlHead + data.getAvatar()).error(R.mipmap.icon_user).into(mHeadView);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                // Stops the pull-to-refresh animation in onFinish, after success or failure alike.
                mRefreshLayout.finishRefresh();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {

            }
        }));

    }


    // Backing list shared with mRecyclerAdapter; getCreditListData appends to it and trims it.
    ArrayList<CreaditBean> mDataList = new ArrayList<>();
    // Starts at 1 and goes up by one after each load that leaves items in the list.
    int startIndex = 1;

    // The response is a two-level envelope: BaseBean.data is a JSON string for ZKbasBean, and that
    // bean's data holds the CreaditBean array.
    private void getCreditListData() {
        HashMap<String, Object> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://server.example/jjf-api/api/zkCrad/CardBank", params, new AbsPostJsonStringCb() {


            @Override
            public void onSuccess(String response, String json) {
                BaseBean data = JsonMananger.jsonToBean(json, BaseBean.class);
                if (data == null) return;
                String dataJson = data.getData();
                // The toast appears only when nothing is loaded yet; with items already held, an
                // empty payload falls through and the ZKbasBean parse decides.
                if (TextUtils.isEmpty(dataJson) && mDataList.size() == 0) {
                    toast("无信用卡产品");
                    return;
                }

                ZKbasBean pageBaseBean = JsonMananger.jsonToBean(dataJson, ZKbasBean.class);
                if (pageBaseBean == null) return;

                List<CreaditBean> list = JsonMananger.jsonToList(pageBaseBean.getData(), CreaditBean.class);

                if (list != null) {
                    mDataList.addAll(list);
                }

                // 最多只显示三条
                while (mDataList.size() > 3) {
                    mDataList.remove(mDataList.size() - 1);
                }
                if (mDataList.size() != 0) {
                    if (mRecyclerAdapter != null) {   //可能会出现空指针错误，因为底部可能在不显示的时候就addFooterView
                        // Removes the placeholder footer added in initView.
                        mRecyclerAdapter.removeAllFooterView();
                    }
                    startIndex++;
                    // Marks load-more as finished so the adapter does not ask for further pages.
                    mRecyclerAdapter.loadMoreEnd();
                } else {
                    // With no items, an empty-state view replaces the list content.
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emptyView);
                }
                mRecyclerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();

                // Clears any in-progress load-more state so the adapter does not stay stuck in
                // loading.
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onError(Response<String> response) {

            }
        }, false));
    }

    /**
     * 获取商城地址
     */
    private void getMarket() {
        // Asks the server for a mall address and opens it in a browser the user picks.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://server.example/jjf-api/api/duiYu/duiYuRegister", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String json) {
                // Parses the raw response body rather than the json argument that the other
                // callbacks use; its data string is taken as the URL.
                BaseBean data = JsonMananger.jsonToBean(response, BaseBean.class);
                if (!TextUtils.isEmpty(data.getData())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(data.getData());
                    intent.setData(content_url);
                    // createChooser makes Android show the app picker each time instead of using a
                    // default browser.
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    toast("未获取到商城地址");
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));
    }

}
