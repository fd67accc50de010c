/*
 * Collects both sides of a user's ID card and a face liveness capture, then uploads them to
 * complete a liveness re-recording. Tapping either card image asks for camera permission and opens
 * ScanIdCardActivity. onActivityResult parses the scanner's OCR JSON into the name and ID fields,
 * the thumbnails, the stored image paths and the two scanned flags. The liveness button checks the
 * typed ID number against the profile's, requires both sides scanned, and starts LiveActivity; its
 * image bytes are Base64-encoded and passed to uploadImg. uploadImg posts the portrait and live
 * image with a fresh outTradeNo, and an accepted answer leads to recheckLivessn, whose success
 * dialog closes the screen.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.Base64util;
import com.mk.jiujpayclientmid.utils.BirthdayToAgeUtil;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.utils.FileUtil;
import com.mk.jiujpayclientmid.utils.ImageUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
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

public final class AddLiveRecordActivity extends MyActivity {

    @BindView(R.id.realname_name_et)
    EditText realname_name_et;
    @BindView(R.id.realname_idcard_imageview1)
    ImageView idcardFaceView;
    @BindView(R.id.realname_idcard_imageview2)
    ImageView idcardBackView;
    @BindView(R.id.realname_idcard_et)
    EditText realname_idcard_et;

    BaseDialog mGPSDialog;
    //身份证类型_Key
    public static final String RealNameOneActivity_ID_type = "RealNameOneActivity_ID_type";
    //身份证拍摄类型
    public static final int SCAN_IDCARD_REQUEST_Face = 100;
    public static final int SCAN_IDCARD_REQUEST_Back = 200;
    /**
     * Portrait image path taken from the face-side OCR result, preferring its headPath and falling
     * back to the whole card image; uploadImg sends it as id_photo.
     */
    String headIconPath = "";
    /**
     * Set to true only after a face-side scan result parses; the liveness button refuses to start
     * until both this and hasIdcardBack are true.
     */
    boolean hasIdcardFace = false;
    String IdcardFacePath = "";
    boolean hasIdcardBack = false;
    String IdcardBackPath = "";
    String cityStr = "";
    /**
     * Identity number already on the user's profile; when it is empty the liveness button skips
     * the ID comparison entirely.
     */
    String REALNAME_ID = "";

    /**
     * Generated anew on each uploadImg call and sent as out_trade_no; commitData reuses the same
     * value as liveSsn, so it depends on an upload having run first.
     */
    String outTradeNo = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_liverecord;
    }

    @Override
    protected void initView() {
        // Falls back to an empty string when the profile has no identity number, so the later
        // comparison is skipped instead of failing.
        REALNAME_ID = TextUtils.isEmpty(UserDataUtil.getUserInfo().getIdentityNo()) ? "" : UserDataUtil.getUserInfo().getIdentityNo();


    }

    @Override
    protected void initData() {

        // Tells MeRefreshEvent listeners to refresh as soon as this screen initialises its data.
        EventBus.getDefault().post(new MeRefreshEvent(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState to carry the typed
     * name, the ID number and both card image paths across recreation.
     */
    public static String RealNameOne_save_name = "RealNameOne_save_name";
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";
    public static String RealNameOne_save_path_front = "RealNameOne_save_path_front";
    public static String RealNameOne_save_path_back = "RealNameOne_save_path_back";

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        realname_name_et.setText(savedInstanceState.getString(RealNameOne_save_name, ""));
        realname_idcard_et.setText(savedInstanceState.getString(RealNameOne_save_idcard, ""));
        IdcardFacePath = savedInstanceState.getString(RealNameOne_save_path_front, "");
        IdcardBackPath = savedInstanceState.getString(RealNameOne_save_path_back, "");

        // Thumbnails are reloaded from the saved paths only when a path exists, at the same 200 by
        // 100 size used after a fresh scan.
        if (!TextUtils.isEmpty(IdcardFacePath))
            Glide.with(this).load(IdcardFacePath).override(200, 100).into(idcardFaceView);
        if (!TextUtils.isEmpty(IdcardBackPath))
            Glide.with(this).load(IdcardBackPath).override(200, 100).into(idcardBackView);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the trimmed text of each field; an empty field is saved as an empty string.
        outState.putString(RealNameOne_save_name, realname_name_et.getText().toString().trim() == null ? "" : realname_name_et.getText().toString().trim());
        outState.putString(RealNameOne_save_idcard, realname_idcard_et.getText().toString().trim() == null ? "" : realname_idcard_et.getText().toString().trim());
        outState.putString(RealNameOne_save_path_front, IdcardFacePath);
        outState.putString(RealNameOne_save_path_back, IdcardBackPath);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.realname_idcard_imageview1, R.id.realname_idcard_imageview2, R.id.btn_realname_tolive})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.realname_idcard_imageview1:
                // Each card side goes through the same camera permission gate; on grant the side
                // code is sent both as the RealNameOneActivity_ID_type extra and as the request
                // code, so onActivityResult can tell which side came back. A denial does nothing.
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent intent = new Intent(AddLiveRecordActivity.this, ScanIdCardActivity.class);
                                intent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Face);
                                startActivityForResult(intent, SCAN_IDCARD_REQUEST_Face);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                            }
                        });
                break;
            case R.id.realname_idcard_imageview2:
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent intent = new Intent(AddLiveRecordActivity.this, ScanIdCardActivity.class);
                                intent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Back);
                                startActivityForResult(intent, SCAN_IDCARD_REQUEST_Back);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                            }
                        });
                break;
            case R.id.btn_realname_tolive:
                // The comparison ignores case, so a typed lowercase x matches an uppercase X check
                // digit; a mismatch stops here with a toast before the scan checks run.
                if (!TextUtils.isEmpty(REALNAME_ID)) {
                    //与系统取出来的身份证号码进行比较
                    if (!REALNAME_ID.equalsIgnoreCase(realname_idcard_et.getText().toString().trim())) {
                        toast("信息不符，请确认信息");
                        return;
                    }
                }

                // Both card sides must have been scanned in this session; the flags are set only
                // from parsed scan results.
                if (!hasIdcardFace) {
                    toast("未扫描身份证人像面");
                    return;
                }
                if (!hasIdcardBack) {
                    toast("未扫描身份证国徽面");
                    return;
                }
                Intent intent = new Intent(this, LiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // The liveness SDK is asked for three easy actions in this order: shake the head,
                // nod, open the mouth.
                ArrayList<Action> actions = new ArrayList<Action>();
                // 搜集动作
                actions.add(new Action(ActionType.SHAKE, ActionDifficult.EASY));
                actions.add(new Action(ActionType.NOD, ActionDifficult.EASY));
                actions.add(new Action(ActionType.MOUTH, ActionDifficult.EASY));
                intent.putExtra("actionArray", actions);
                intent.putExtra("timeout", 15);
                intent.putExtra("showTip", false);

                /**
                 * 动作失败时是否停止检测
                 */
                intent.putExtra("stopWhenWrong", false);
                // Request code 1234 is how onActivityResult recognises the liveness result,
                // separate from the 100 and 200 used for card scans.
                startActivityForResult(intent, 1234);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the request code, so this result code from any child activity deletes the
        // JPG files in the external cache directory and closes the screen.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            FileUtil.deleteJPG(getActivity().getExternalCacheDir());
            finish();
        }

        /**
         * 活体检测结果
         */
        if (requestCode == 1234) {
            // Result code 1 means a capture came back, 0 means the user broke off, anything else
            // is a failure; every case returns, so the card-scan branch below never handles a
            // liveness result.
            if (resultCode == 1) {
                if (data != null) {
                    byte[] result = data.getByteArrayExtra("data");
                    // An empty byte array counts as a failed capture and nothing is uploaded.
                    if (result.length == 0) {
                        toast("检测失败");
                        return;
                    }
                    //上传前进行Base64编码
                    String base64Data = Base64.encodeToString(result, Base64.NO_WRAP);
                    // The capture is Base64 text without line breaks (NO_WRAP) at this point;
                    // uploadImg URL-encodes it again before sending.
                    uploadImg(base64Data);
                }
            } else if (resultCode == 0) {
                toast("检测中断");
            } else {
                toast("检测失败");
            }
            return;
        } else {
            // Card scans are handled only when the scanner returns RESULT_OK; a cancelled scan
            // leaves the previous fields, paths and flags as they were.
            if (resultCode == RESULT_OK) {
                if (requestCode == SCAN_IDCARD_REQUEST_Face) {
                    String result = data.getStringExtra("OCRResult");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The OCR result is a JSON string; birt, name, num and imgPath are read
                        // with opt and toString, while the presence of headPath decides the
                        // portrait path.
                        String birt = jsonObject.opt("birt").toString();

                        realname_name_et.setText(jsonObject.opt("name").toString());
                        realname_idcard_et.setText(jsonObject.opt("num").toString());

                        // When headPath is absent the whole face-side image doubles as the
                        // portrait later sent as id_photo.
                        if (jsonObject.opt("headPath") != null) {
                            headIconPath = (String) jsonObject.opt("headPath");
                        } else {
                            headIconPath = (String) jsonObject.opt("imgPath");
                        }
                        Glide.with(this).load(jsonObject.opt("imgPath").toString()).override(200, 100).into(idcardFaceView);
                        // This stored path is what onSaveInstanceState keeps and what commitData
                        // encodes as identityFront.
                        IdcardFacePath = jsonObject.opt("imgPath").toString();
                        hasIdcardFace = true;

                        // The age computed from birt must fall between 18 and 58: an age of 59 or
                        // 17 opens the blocking dialog, while 18 and 58 pass. The fields and flag
                        // above are already set when this check runs.
                        if (Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birt)) >= 59 || Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birt)) < 18) {
                            NoticeDialog noticeDialog = new NoticeDialog(AddLiveRecordActivity.this, "认证年龄18-59岁", new NoticeDialog.OnNoticeClickListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            });
                            // Re-applies AutoSize density with a 667 dp design size measured along
                            // the height right before the dialog is shown.
                            AutoSize.autoConvertDensity(this, 667.0F, false);
                            // The dialog cannot be dismissed by touching outside or pressing back,
                            // so its button, which finishes the screen, is the only way out.
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.setCancelable(false);
                            noticeDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The back side contributes only its image path; no text from its OCR result is
                // read.
                if (requestCode == SCAN_IDCARD_REQUEST_Back) {
                    String result = data.getStringExtra("OCRResult");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Glide.with(this).load(jsonObject.opt("imgPath").toString()).override(200, 100).into(idcardBackView);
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
     * 图片上传
     */
    private void uploadImg(String photo) {
        // A fresh trade number per upload, kept in the field so commitData can send the same
        // value.
        outTradeNo = DateUtil.getRandomTimeStamp();
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("name", realname_name_et.getText().toString().trim());
        map.put("cert_id", realname_idcard_et.getText().toString().trim());
        map.put("out_trade_no", outTradeNo);


        String idphotoStr = "";
        try {
            // The portrait is converted from its path and URL-encoded as UTF-8, as is the live
            // capture below; if encoding threw, an empty string would be sent instead.
            idphotoStr = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(headIconPath), "utf-8");//对Base64换码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("id_photo", idphotoStr);

        String dataPhotoStr = "";
        try {
            dataPhotoStr = URLEncoder.encode(photo, "utf-8");//对Base64换码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("data_photo", dataPhotoStr);

        // The loading dialog shown above stays up through an accepted answer, because
        // recheckLivessn shows it again and dismisses it in its own onFinish; a rejected answer or
        // an error dismisses it here.
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/living/livingDetectionAuth",
                map,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        RealNameAuthBean realNameAuthBean = JsonMananger.jsonToBean(data, RealNameAuthBean.class);
                        // Success needs a parsed bean whose isSuccess is true; otherwise a dialog
                        // shows the server message, or 未返回消息 when the bean or its message is
                        // missing.
                        if (realNameAuthBean != null && realNameAuthBean.isSuccess()) {
                            recheckLivessn();
                        } else {
                            dismissLoadingDialog();
                            NoticeDialog noticeDialog = new NoticeDialog(AddLiveRecordActivity.this, realNameAuthBean == null || TextUtils.isEmpty(realNameAuthBean.getMsg()) ? "未返回消息" : realNameAuthBean.getMsg());
                            noticeDialog.show();
                        }

                    }

                    // This onFinish leaves the loading dialog alone; the branches of onSuccess and
                    // onError take care of it.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                    }
                }));
    }


    /**
     * Decodes the image file at path, converts it with Base64util, then recycles the bitmap to
     * free its pixel memory and returns the string produced before recycling.
     */
    private String getBase64FromCache(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String base64 = Base64util.bitmapToBase64(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return base64;

    }

    /**
     * 数据提交
     */
    private void commitData() {
        // Sends the typed name and ID, cityStr, the outTradeNo from the last upload as liveSsn,
        // and both card images read from their stored paths and URL-encoded.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("realName", realname_name_et.getText().toString().trim());
        map.put("identityNo", realname_idcard_et.getText().toString().trim());
        map.put("city", cityStr);
        map.put("liveSsn", outTradeNo);


        String idcardfrontStr = "";
        try {
            idcardfrontStr = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardFacePath), "utf-8");//对Base64换码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("identityFront", idcardfrontStr);

        String idcardbackStr = "";
        try {
            idcardbackStr = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardBackPath), "utf-8");//对Base64换码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("identityBack", idcardbackStr);

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/debitcard/authRealName",
                map,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        NoticeDialog noticeDialog = new NoticeDialog(AddLiveRecordActivity.this, "已完成活体补录", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        });
                        noticeDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        // Dismissing in onFinish closes the loading dialog after success and error
                        // alike; onError itself shows nothing.
                        dismissLoadingDialog();
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                }));
    }

    /**
     * Posts an empty body; success shows the completion dialog whose button finishes the screen,
     * and onFinish dismisses the loading dialog opened by uploadImg and again here.
     */
    private void recheckLivessn() {
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/atta/recheckLivessn",
                map,
                new AbsPostJsonStringCb() {

                    @Override
                    public void onSuccess(String response, String data) {
                        NoticeDialog noticeDialog = new NoticeDialog(AddLiveRecordActivity.this, "已完成活体补录", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        });
                        noticeDialog.show();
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

    /**
     * 将ImageView的内容转换成Base64字符串
     */
    private String getBase64Str(ImageView imageView) {
        // The drawing cache is enabled only long enough to copy its bitmap with createBitmap, so
        // the returned Base64 does not rely on the cache that is released when it is turned off
        // again.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);

        return Base64util.bitmapToBase64(bitmap);
    }

}
