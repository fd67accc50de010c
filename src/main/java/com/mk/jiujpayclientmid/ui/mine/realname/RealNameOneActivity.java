/*
 * Walks a user through real-name verification: it finds the current city, has both sides of an
 * identity card scanned, runs a liveness check, then sends two requests in a row. Location starts
 * in initData and, once it succeeds, fills cityStr, which gates the scan buttons and the liveness
 * button. Scan results fill the name and ID fields, the image paths and the two hasIdcard flags. A
 * liveness photo triggers uploadImg, whose outTradeNo is reused by commitData. A successful commit
 * opens UploadLicenseActivity, and a bind-success result there clears cached JPGs and closes this
 * screen.
 */
package com.mk.jiujpayclientmid.ui.mine.realname;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.junyufr.sdk.live.enums.ActionDifficult;
import com.junyufr.sdk.live.enums.ActionType;
import com.junyufr.sdk.live.widget.LiveActivity;
import com.junyufr.sdk.live.widget.bean.Action;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.RealNameAuthBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.other.LocationPosManager;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.Base64util;
import com.mk.jiujpayclientmid.utils.BirthdayToAgeUtil;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.utils.FileUtil;
import com.mk.jiujpayclientmid.utils.ImageUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.dialog.MessageDialog;
import com.mk.jiujpayclientmid.widget.dialog.WaitDialog;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.mk.jiujpayclientmid.widget.scan.ScanIdCardActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class RealNameOneActivity extends MyActivity {
    /**
     * Intent extra key that tells ScanIdCardActivity which side to scan; its value is one of the
     * two SCAN_IDCARD_REQUEST codes below.
     */
    public static final String RealNameOneActivity_ID_type = "RealNameOneActivity_ID_type"; //100正面,200反面

    @BindView(R.id.realname_step_iv)
    ImageView stepImageView;

    @BindView(R.id.realname_name_et)
    EditText realname_name_et;
    @BindView(R.id.realname_idcard_et)
    EditText realname_idcard_et;

    @BindView(R.id.realname_idcard_imageview1)
    ImageView idcardFaceView;
    /**
     * Path of the portrait image from the front-side OCR result; uploadImg encodes it as id_photo
     * for the liveness comparison.
     */
    String headIconPath = "";

    @BindView(R.id.realname_idcard_imageview2)
    ImageView idcardBackView;

    /**
     * Set only when a scan of that side returns RESULT_OK with parseable JSON; the liveness button
     * refuses to start until both flags are true.
     */
    boolean hasIdcardFace = false;
    String IdcardFacePath = "";//身份证图片Path
    boolean hasIdcardBack = false;
    String IdcardBackPath = ""; //身份证图片Path
    String cityStr = "";//当前城市

    /**
     * Identity number already stored for the user, or empty; when it is not empty, the scanned or
     * typed number must match it.
     */
    String REALNAME_ID = "";

    /**
     * Each value is used both as the startActivityForResult request code and as the
     * RealNameOneActivity_ID_type extra, so onActivityResult can tell which side came back.
     */
    public static final int SCAN_IDCARD_REQUEST_Face = 100;
    public static final int SCAN_IDCARD_REQUEST_Back = 200;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState to keep the typed fields
     * and image paths across recreation.
     */
    public static String RealNameOne_save_name = "RealNameOne_save_name";
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";
    public static String RealNameOne_save_path_front = "RealNameOne_save_path_front";
    public static String RealNameOne_save_path_back = "RealNameOne_save_path_back";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_one;
    }

    @Override
    protected void initView() {
        Glide.with(this).load(R.mipmap.icon_realname_step1).into(stepImageView);
        // Normalises a missing or empty stored identity number to "" so the comparison in onClick
        // can rely on TextUtils.isEmpty.
        REALNAME_ID = TextUtils.isEmpty(UserDataUtil.getUserInfo().getIdentityNo())?"":UserDataUtil.getUserInfo().getIdentityNo();
    }

    @Override
    protected void initData() {
        EventBus.getDefault().post(new MeRefreshEvent(true));//刷新认证界面
        // The client is created here and released in onDestroy, so initData must run before the
        // activity can be destroyed. The listener fills cityStr on success.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix with mock locations refused, a 20000 ms network timeout and no
        // cached result, so each attempt gives a fresh reading.
        option.setOnceLocation(true);
        option.setMockEnable(false);//关闭模拟定位
        option.setHttpTimeOut(20000);
        option.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(option);
        // Goes through the permission check and the GPS check before the client actually starts.
        startLocation();
    }

    @Override
    protected void onDestroy() {
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the trimmed text. The null branch never runs, because trim() returns a non-null
        // String.
        outState.putString(RealNameOne_save_name,realname_name_et.getText().toString().trim()==null?"":realname_name_et.getText().toString().trim());
        outState.putString(RealNameOne_save_idcard,realname_idcard_et.getText().toString().trim()==null?"":realname_idcard_et.getText().toString().trim());
        outState.putString(RealNameOne_save_path_front,IdcardFacePath);
        outState.putString(RealNameOne_save_path_back,IdcardBackPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Missing keys fall back to "", so a bundle without these entries leaves the fields empty
        // instead of null.
        realname_name_et.setText(savedInstanceState.getString(RealNameOne_save_name, ""));
        realname_idcard_et.setText(savedInstanceState.getString(RealNameOne_save_idcard, ""));
        IdcardFacePath = savedInstanceState.getString(RealNameOne_save_path_front, "");
        IdcardBackPath = savedInstanceState.getString(RealNameOne_save_path_back, "");
        // Reloads the thumbnails at the same 200x100 size used after a scan, but only for paths
        // that were saved.
        if (!TextUtils.isEmpty(IdcardFacePath)){
            Glide.with(this).load(IdcardFacePath).override(200,100).into(idcardFaceView);
        }
        if (!TextUtils.isEmpty(IdcardBackPath)){
            Glide.with(this).load(IdcardBackPath).override(200,100).into(idcardBackView);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @OnClick({R.id.btn_realname_tolive,R.id.realname_idcard_imageview1,R.id.realname_idcard_imageview2})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_realname_tolive:
                // Compares without case, so a stored number ending in "x" matches a typed "X". The
                // check is skipped entirely when no number is stored.
                if (!TextUtils.isEmpty(REALNAME_ID)&&!REALNAME_ID.equalsIgnoreCase(realname_idcard_et.getText().toString().trim())){//如果不一致。提交不了
                    toast("信息不符，请确认信息");
                    return;
                }
                // The order of checks is ID match, then city, then front scan, then back scan; the
                // first one that fails shows its toast and stops.
                if (TextUtils.isEmpty(cityStr)){
                    toast("未定位到当前城市");
                    return;
                }
                if (hasIdcardFace==false){
                    toast("未扫描身份证人相面");
                    return;
                }
                if (hasIdcardBack==false){
                    toast("未扫描身份证国徽面");
                    return;
                }
                Intent intent = new Intent(this,LiveActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Three easy liveness actions, in order: shake the head, nod and open the mouth.
                ArrayList<Action> actions = new ArrayList<>();
                actions.add(new Action(ActionType.SHAKE, ActionDifficult.EASY));
                actions.add(new Action(ActionType.NOD, ActionDifficult.EASY));
                actions.add(new Action(ActionType.MOUTH, ActionDifficult.EASY));

                intent.putExtra("actionArray", actions);
                intent.putExtra("timeout", 15);//检测的超时时间
                // The remaining extras configure the liveness screen: a 15-unit timeout, no
                // on-screen tips, and no early stop on a wrong action.
                intent.putExtra("showTip", false);
                intent.putExtra("stopWhenWrong", false);
                // Request code 1234 marks the liveness result in onActivityResult; results are 0
                // for interrupted, 1 for a photo in the "data" extra, and anything else for
                // failure.
                startActivityForResult(intent, 1234);
                break;
            case R.id.realname_idcard_imageview1:
                // Scanning is also blocked until a city is known, so the user cannot collect card
                // images before location succeeds.
                if (TextUtils.isEmpty(cityStr)){
                    toast("未定位到当前城市");
                    return;
                }
                // The scanner opens only once camera permission is granted. A denial does nothing,
                // so the tap has no visible effect.
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent intent = new Intent(RealNameOneActivity.this, ScanIdCardActivity.class);
                                intent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Face);
                                startActivityForResult(intent, SCAN_IDCARD_REQUEST_Face);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {

                            }
                        });
                break;
            case R.id.realname_idcard_imageview2:
                if (TextUtils.isEmpty(cityStr)){
                    toast("未定位到当前城市");
                    return;
                }
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent intent = new Intent(RealNameOneActivity.this, ScanIdCardActivity.class);
                                intent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Back);
                                startActivityForResult(intent, SCAN_IDCARD_REQUEST_Back);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {

                            }
                        });
                break;
        }

    }


    /**
     * Single location client owned by this activity; it is created in initData and destroyed in
     * onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * The "locating" wait dialog from checkGPS, kept so the listener can close it when any result
     * arrives.
     */
    BaseDialog mGPSDialog;

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            // Closes the waiting dialog first, so it goes away on both success and failure.
            if (mGPSDialog != null && mGPSDialog.isShowing()) {
                mGPSDialog.dismiss();
            }

            if (null != location) {
                String errText = "";
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    toast("成功定位当前地区");
                    LocationPosManager posManager = LocationPosManager.getInstance();
                    // Coordinates are stored as strings with a leading "+", e.g. a longitude of
                    // 116.4 becomes "+116.4".
                    posManager.setLocationJingdu("+" + location.getLongitude());
                    posManager.setLocationWeidu("+" + location.getLatitude());
                    // Only this success branch sets cityStr; every failure leaves it empty, so
                    // scanning and liveness stay blocked.
                    cityStr = ConvertUtil.getAmapCity(location);//保存定位成功后的城市
                    toast("定位成功");
                }else{
                    Log.e("AmapError","location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());

                    // Maps the location error code to a user message, and any unlisted code gets
                    // the generic failure text. The message is shown in a dialog whose confirm
                    // button retries.
                    switch (location.getErrorCode()){
                        case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:errText = "定位服务网络差";break;
                        case AMapLocation.ERROR_CODE_FAILURE_PARSER:errText = "请求被恶意劫持，定位结果解析失败";break;
                        case AMapLocation.ERROR_CODE_FAILURE_LOCATION:errText = "定位服务返回定位失败";break;
                        case AMapLocation.ERROR_CODE_FAILURE_INIT:errText = "定位初始化时出现异常";break;
                        case AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:errText = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";break;
                        case AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:errText = "定位结果被模拟导致定位失败";break;
                        default:errText = "定位失败";break;
                    }

                    if (TextUtils.isEmpty(errText)){
                        errText = "定位失败了";
                    }

                    new MessageDialog.Builder(getActivity())
                            .setMessage(errText)
                            .setConfirm("重新定位")
                            .setCancel( "取消")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // Retrying goes back through startLocation, so permission and
                                    // GPS are checked again and a new wait dialog appears.
                                    startLocation();
                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            })
                            .show();
                }
            }
        }
    };

    /**
     * Entry point for every location attempt: it asks for fine-location permission and, only when
     * that is granted, calls checkGPS. A denial ends with a toast, and cityStr stays empty.
     */
    public void startLocation() {
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        checkGPS();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        toast("无定位权限");
                    }
                });

    }

    /**
     * When GPS is on, shows a cancelable wait dialog and starts a single fix. When GPS is off,
     * shows a dialog that cannot be dismissed by back and offers to open the location settings.
     * Returning from the settings calls checkGPS again, so the prompt repeats until GPS is on or
     * the user cancels, and cancelling closes the activity.
     */
    public void checkGPS() {
        if (checkGpsIsOpen()) {
            //GPS已打开，显示定位中弹窗并开始定位
            mGPSDialog = new WaitDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(true)
                    .setMessage("定位中")
                    .create();
            mGPSDialog.show();
            mLocationClient.startLocation();
        } else {
            new MessageDialog.Builder(this)
                    .setTitle("GPS未开启")
                    .setMessage("还未开启GPS定位服务")
                    .setCancelable(false)
                    .setConfirm("去打开")
                    .setCancel("关闭")
                    .setListener(new MessageDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, new OnActivityCallback() {
                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    checkGPS();
                                }
                            });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 判断GPS是否打开
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being enabled does not pass this
        // check.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs for every request code and does not return, so the branches below still
        // run after finish() is called.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess){
            FileUtil.deleteJPG(getActivity().getExternalCacheDir());
            finish();
        }
        if (requestCode == 1234) {
            switch (resultCode) {
                case 0:
                    toast("检测中断");
                    break;
                case 1:
                    // 取出照片信息
                    byte[] array = data.getByteArrayExtra("data");
                    if (array.length == 0) {
                        toast("检测失败");
                    } else {
                        // The photo bytes are sent as a single-line Base64 string with no line
                        // breaks, then URL-encoded again inside uploadImg.
                        String photo = Base64.encodeToString(array, Base64.NO_WRAP);//NO_WRAP
                        uploadImg(photo);
                    }
                    break;
                case 2:
                    toast("检测失败");
                    break;
                default:
                    toast("检测失败");
                    break;
            }
        } else {
            // Scan results are used only on RESULT_OK; a cancelled scan leaves the earlier paths
            // and flags as they were.
            if (resultCode == RESULT_OK) { //识别成功回调
                if (requestCode == SCAN_IDCARD_REQUEST_Face) {
                    String ocrResult = data.getStringExtra("OCRResult");
                    try {
                        JSONObject jsonObject = new JSONObject(ocrResult);
                        String birt = jsonObject.opt("birt").toString();
                        realname_name_et.setText(jsonObject.opt("name").toString());
                        realname_idcard_et.setText(jsonObject.opt("num").toString());
                        // Prefers the cropped portrait path and falls back to the whole card image
                        // when the OCR result has no headPath.
                        if (jsonObject.opt("headPath") == null) {
                            headIconPath = (String) jsonObject.opt("imgPath");
                        } else {
                            headIconPath = (String) jsonObject.opt("headPath");
                        }
                        // The same imgPath is both shown as the thumbnail and kept as
                        // IdcardFacePath, which commitData later uploads as identityFront.
                        Glide.with(this).load(jsonObject.opt("imgPath").toString()).override(200,100).into(idcardFaceView);
                        IdcardFacePath = jsonObject.opt("imgPath").toString();
                        hasIdcardFace = true;
                        // The age is computed from the OCR birth date and parsed from a String. An
                        // age of 59 or more, or under 18, shows a notice that cannot be dismissed;
                        // its button finishes the activity. For example, 17 and 59 both trigger
                        // it, while 30 does not.
                        if (Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birt)) >= 59 || Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birt)) < 18) {//根据身份证算出年龄来提示
                            NoticeDialog noticeDialog = new NoticeDialog(this, "认证年龄18-59岁", new NoticeDialog.OnNoticeClickListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            });
                            AutoSize.autoConvertDensity(this, 667, false);// 按667dp高度重新适配屏幕密度
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.setCancelable(false);
                            noticeDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == SCAN_IDCARD_REQUEST_Back) {
                    String ocrResult = data.getStringExtra("OCRResult");
                    try {
                        JSONObject jsonObject = new JSONObject(ocrResult);
                        Glide.with(this).load(jsonObject.opt("imgPath").toString()).override(200,100).into(idcardBackView);
                        IdcardBackPath = jsonObject.opt("imgPath").toString();
                        hasIdcardBack = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Order number created by uploadImg and sent again by commitData as liveSsn, which ties the
     * identity submission to that liveness check.
     */
    String outTradeNo = "";
    /**
     * First of two chained requests: it sends the name, ID number, a fresh order number, the
     * portrait from the card and the liveness photo. Each image is Base64 text that is then
     * URL-encoded. The loading dialog shown here is closed only on failure; on success commitData
     * takes it over.
     */
    private void uploadImg(String photo) {

        // A new value is made on every attempt, so each retry of the liveness check has its own
        // order number.
        outTradeNo = DateUtil.getRandomTimeStamp();//交易订单唯一标识
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("name", realname_name_et.getText().toString().trim());
        map.put("cert_id", realname_idcard_et.getText().toString().trim());
        map.put("out_trade_no", outTradeNo);
        String id_photo = "";
        // UTF-8 is a charset every Java platform must support, so this catch never runs in
        // practice, and on any failure the field stays "".
        try {
            id_photo = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(headIconPath),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("id_photo", id_photo);//人像头像
        String data_photo = "";
        try {
            data_photo = URLEncoder.encode(photo,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("data_photo", data_photo);//活体检测照片

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/living/livingDetectionAuth", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // The data part of the response is mapped to RealNameAuthBean, and only isSuccess
                // decides whether to go on to commitData. A failure shows the server message, or a
                // default text when that message is empty.
                RealNameAuthBean jsonBean = JsonMananger.jsonToBean(data,RealNameAuthBean.class);
                if (jsonBean.isSuccess()){
                    commitData();
                }else{
                    dismissLoadingDialog();
                    new NoticeDialog(RealNameOneActivity.this,TextUtils.isEmpty(jsonBean.getMsg())?"校验失败":jsonBean.getMsg()).show();
                    return;
                }
            }

            @Override
            public void onError(Response<String> response) {
                // onFinish here does not close the dialog, because on success commitData still
                // needs it open.
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }

    //从文件读取图片并转为Base64
    private String getBase64FromCache(String path){
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String base64 = Base64util.bitmapToBase64(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return base64;
    }

    /**
     * Second request: sends the typed name and ID, the located city, the liveness order number and
     * both card images. Each image is Base64 text that is then URL-encoded. It must run after
     * uploadImg has set outTradeNo.
     */
    private void commitData(){
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("realName", realname_name_et.getText().toString().trim());//姓名
        map.put("identityNo", realname_idcard_et.getText().toString().trim());//证件号码
        map.put("city", cityStr);//当前定位城市
        map.put("liveSsn", outTradeNo);//活体交易号
        String idcard_front = "";
        try {
            idcard_front = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardFacePath),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("identityFront", idcard_front);
        String idcard_back = "";
        try {
            idcard_back = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardBackPath),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("identityBack", idcard_back);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.payment.example/jjf-api/api/debitcard/authRealName", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                Bundle bundle = new Bundle();
                // Passes card type 0 with the name and ID read again from the fields, so whatever
                // the user sees is what the next screen receives.
                bundle.putInt(Constant.CODE_BindCard_CardType, 0);
                bundle.putString(Constant.CODE_BindCard_Name, realname_name_et.getText().toString().trim());
                bundle.putString(Constant.CODE_BindCard_Idcard, realname_idcard_et.getText().toString().trim());
                startActivityForResult(UploadLicenseActivity.class, bundle, new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // Only a bind-success result from the next screen deletes the cached JPGs
                        // in external cache and closes this activity; any other result leaves the
                        // user here.
                        if (resultCode == Constant.CODE_SelectPos_BindSuccess){
                            FileUtil.deleteJPG(getActivity().getExternalCacheDir());
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {

            }

            // onFinish runs after both success and error, so closing the loading dialog here
            // covers both, including the empty onError.
            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }
        }));
    }
    /**
     * Reads what an ImageView currently shows by turning on its drawing cache and copying that
     * cache. The copy made with createBitmap stays valid after the cache is turned off again, and
     * it is then encoded to Base64.
     */
    private String getBase64Str(ImageView imageView){
        imageView.setDrawingCacheEnabled(true);
        Bitmap imageBitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        return Base64util.bitmapToBase64(imageBitmap);
    }
}
