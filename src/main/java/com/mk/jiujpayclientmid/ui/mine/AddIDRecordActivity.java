/*
 * Collects both sides of an ID card through a camera scanning screen, then uploads the scanned
 * identity number and both images. Each card image view asks for camera permission and starts
 * ScanIdCardActivity with a request code that also tells it which side to scan. onActivityResult
 * parses the returned OCR JSON, stores the image path and sets a per-side flag; for the portrait
 * side it also records the number and checks the age. The next-step button checks these fields in
 * order and calls commitData, which posts them and shows a result dialog that closes the activity.
 * Only the image paths go into the saved-state bundle.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.BaseBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.MeRefreshEvent;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.BirthdayToAgeUtil;
import com.mk.jiujpayclientmid.utils.FileUtil;
import com.mk.jiujpayclientmid.utils.ImageUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;
import com.mk.jiujpayclientmid.widget.scan.ScanIdCardActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddIDRecordActivity extends MyActivity {
    /**
     * Intent extra key under which the side code (one of the two request codes) is handed to the
     * scanner.
     */
    public static final String RealNameOneActivity_ID_type = "RealNameOneActivity_ID_type";
    /**
     * Bundle keys for the saved image paths; onSaveInstanceState writes only the front and back
     * keys.
     */
    public static String RealNameOne_save_path_front = "RealNameOne_save_path_front";
    public static String RealNameOne_save_path_back = "RealNameOne_save_path_back";
    public static String RealNameOne_save_name = "RealNameOne_save_name";
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";
    /**
     * Each request code is sent both as the scan side and as the startActivityForResult code, so
     * onActivityResult can tell which side returned.
     */
    public static final int SCAN_IDCARD_REQUEST_Face = 100;
    public static final int SCAN_IDCARD_REQUEST_Back = 200;
    @BindView(R.id.realname_idcard_imageview1)
    ImageView idcardFaceView;
    @BindView(R.id.realname_idcard_imageview2)
    ImageView idcardBackView;
    /**
     * Head crop path from the portrait OCR result, falling back to the full image path when
     * headPath is absent.
     */
    String headIconPath = "";
    BaseDialog mGPSDialog;
    /**
     * Set only after a portrait result parses; it gates submission together with hasIdcardBack.
     */
    boolean hasIdcardFace = false;
    String IdcardFacePath = "";
    boolean hasIdcardBack = false;
    String IdcardBackPath = "";
    /**
     * Identity number already stored on the user profile, or "" when none; when non-empty, the
     * scanned number must equal it.
     */
    String REALNAME_ID = "";
    /**
     * Number read by portrait OCR; it stays empty until a portrait scan succeeds.
     */
    String IdNom = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_id_record;
    }

    @Override
    protected void initView() {
        // TextUtils.isEmpty is true for null, so a null profile number becomes "" and the later
        // equality check only runs against a real number.
        REALNAME_ID = TextUtils.isEmpty(UserDataUtil.getUserInfo().getIdentityNo()) ? "" : UserDataUtil.getUserInfo().getIdentityNo();
    }

    @Override
    protected void initData() {
        // Posts MeRefreshEvent(true) as soon as the screen loads, before any upload has happened.
        EventBus.getDefault().post(new MeRefreshEvent(true));
        // Rescales density so the layout is based on a 667 dp screen height; the same call is
        // repeated before each dialog is shown.
        AutoSize.autoConvertDensity(this, 667, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Paths default to "", and a preview is reloaded only when its path is non-empty. The
        // flags and IdNom are not restored, so after recreation the next step still asks for new
        // scans.
        IdcardFacePath = savedInstanceState.getString(RealNameOne_save_path_front, "");
        IdcardBackPath = savedInstanceState.getString(RealNameOne_save_path_back, "");

        if (!TextUtils.isEmpty(IdcardFacePath))
            Glide.with(this).load(IdcardFacePath).override(200, 100).into(idcardFaceView);
        if (!TextUtils.isEmpty(IdcardBackPath))
            Glide.with(this).load(IdcardBackPath).override(200, 100).into(idcardBackView);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(RealNameOne_save_path_front, IdcardFacePath);
        outState.putString(RealNameOne_save_path_back, IdcardBackPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    @OnClick({R.id.realname_idcard_imageview1,
            R.id.realname_idcard_imageview2,
            R.id.btn_realname_tolive})
    public void onClick(View v) {
        // Both card views follow the same path: camera permission first, then the scanner for
        // their side. If permission is denied, nothing happens.
        switch (v.getId()) {
            case R.id.realname_idcard_imageview1://扫描身份证人像面
                XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent scanIntent_Face = new Intent(AddIDRecordActivity.this, ScanIdCardActivity.class);
                                // SCAN_IDCARD_REQUEST_Face as type and request code selects the
                                // portrait side. onActivityResult switches on the same values.
                                scanIntent_Face.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Face);
                                startActivityForResult(scanIntent_Face, SCAN_IDCARD_REQUEST_Face);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                            }
                        });
                break;
            case R.id.realname_idcard_imageview2://扫描身份证国徽面
                XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent scanIntent_Back = new Intent(AddIDRecordActivity.this, ScanIdCardActivity.class);
                                // SCAN_IDCARD_REQUEST_Back as type and request code selects the
                                // emblem side, matching its case branch below.
                                scanIntent_Back.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Back);
                                startActivityForResult(scanIntent_Back, SCAN_IDCARD_REQUEST_Back);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                            }
                        });
                break;
            case R.id.btn_realname_tolive:// 下一步
                // Checks run in order: number present, number matches the profile, portrait
                // scanned, emblem scanned. The first failure shows a toast and returns. For
                // example, profile "" accepts any scanned number, while profile "A" with scanned
                // "B" stops at the match check.
                if (TextUtils.isEmpty(IdNom)) {
                    toast("未获取到身份证号码，请重新上传身份证人相面");
                    return;
                }
                if (!TextUtils.isEmpty(REALNAME_ID) && !(TextUtils.equals(REALNAME_ID, IdNom))) {
                    toast("信息不符，请确认信息");
                    return;
                }
                if (!hasIdcardFace) {
                    toast("未扫描身份证人相面");
                    return;
                }
                if (!hasIdcardBack) {
                    toast("未扫描身份证国徽面");
                    return;
                }
                commitData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result code is checked apart from RESULT_OK. It deletes the cached JPG scans and
        // finishes the screen.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            FileUtil.deleteJPG(getActivity().getExternalCacheDir());
            finish();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_IDCARD_REQUEST_Face://人相面扫描返回
                    // The scanner returns one JSON string under "OCRResult". The portrait side
                    // reads birt, num, headPath and imgPath.
                    String faceOcrResult = data.getStringExtra("OCRResult");
                    try {
                        JSONObject jsonObject = new JSONObject(faceOcrResult);
                        String birt = jsonObject.opt("birt").toString();
                        IdNom = jsonObject.opt("num").toString();
                        // headPath is preferred when present; otherwise the full card image path
                        // is used as the head icon.
                        if (jsonObject.opt("headPath") != null) {
                            headIconPath = (String) jsonObject.opt("headPath");
                        } else {
                            headIconPath = (String) jsonObject.opt("imgPath");
                        }
                        Glide.with(this).load(jsonObject.opt("imgPath").toString()).override(200, 100).into(idcardFaceView);
                        IdcardFacePath = jsonObject.opt("imgPath").toString();
                        hasIdcardFace = true;
                        // BirthdayToAge turns the birt string into an age string, which is parsed
                        // to an int. Ages below 18, or 59 and above, open a dialog that cannot be
                        // dismissed and whose button finishes the screen. For example, 17 and 59
                        // trigger it and 58 does not. The scan fields are already set before this
                        // check.
                        if (Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birt)) >= 59 || Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birt)) < 18) {
                            NoticeDialog noticeDialog = new NoticeDialog(this, "认证年龄18-59岁", new NoticeDialog.OnNoticeClickListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            });
                            AutoSize.autoConvertDensity(this, 667, false);
                            noticeDialog.setCanceledOnTouchOutside(false);
                            noticeDialog.setCancelable(false);
                            noticeDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SCAN_IDCARD_REQUEST_Back://国徽面返回
                    // The emblem side uses only imgPath for both the preview and the stored path.
                    String backOcrResult = data.getStringExtra("OCRResult");
                    try {
                        JSONObject jsonObject = new JSONObject(backOcrResult);
                        Glide.with(this).load(jsonObject.opt("imgPath").toString()).override(200, 100).into(idcardBackView);
                        IdcardBackPath = jsonObject.opt("imgPath").toString();
                        hasIdcardBack = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void commitData() {
        // The loading dialog shown here is dismissed in onFinish, whatever the outcome.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // The request body holds three fields: identityNo, identityFront and identityBack.
        params.put("identityNo", IdNom);
        String frontImgBase64 = "";
        try {
            // Each image file is read as a Base64 string and then URL-encoded as UTF-8. If
            // encoding throws, the field is sent as "".
            frontImgBase64 = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardFacePath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("identityFront", frontImgBase64);
        String backImgBase64 = "";
        try {
            backImgBase64 = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardBackPath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("identityBack", backImgBase64);
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(
                        getActivity(),
                        "https://api.payservice.example/jjf-api/api/common/uploadAtta",
                        params,
                        new AbsPostJsonStringCb() {
                            @Override
                            public void onSuccess(String response, String data) {
                                // Cached JPG scans are deleted only when storage write permission
                                // is held.
                                if (XXPermissions.isHasPermission(AddIDRecordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    FileUtil.deleteJPG(AddIDRecordActivity.this.getActivity().getExternalCacheDir());
                                }
                                // The response data is mapped to BaseBean. Its message is shown,
                                // or default success text when the message is empty, and the
                                // dialog's button finishes the screen.
                                BaseBean bean = JsonMananger.jsonToBean(data, BaseBean.class);
                                NoticeDialog dialog = new NoticeDialog(AddIDRecordActivity.this, TextUtils.isEmpty(bean.getMsg()) ? "身份证补录成功" : bean.getMsg(), new NoticeDialog.OnNoticeClickListener() {
                                    @Override
                                    public void OnClick() {
                                        AddIDRecordActivity.this.finish();
                                    }
                                });
                                AutoSize.autoConvertDensity(AddIDRecordActivity.this, 667, false);
                                dialog.show();
                            }

                            // Nothing is shown on error; the loading dialog is still cleared by
                            // onFinish.
                            @Override
                            public void onError(Response<String> response) {

                            }

                            @Override
                            public void onFinish() {
                                // Runs after either success or error and dismisses the loading
                                // dialog before the base callback's onFinish.
                                AddIDRecordActivity.this.dismissLoadingDialog();
                                super.onFinish();
                            }
                        }
                        , false));
    }

}
