/*
 * Collects a business license before card binding: company name, organization code and a cropped
 * camera photo of the license. The photo is compressed, and its path is kept in imgPath for
 * preview and upload. On submit the image is Base64-encoded, URL-encoded and posted with the two
 * text fields; a response code of 0 opens RealNameTwoActivity with the name and ID number received
 * from the previous screen. The photo helper is tied to this activity's lifecycle: it is created
 * before super.onCreate, its state is saved with the activity, and capture results and permission
 * results are routed back to it. A bind-success result from the later steps is forwarded and
 * closes this screen.
 */
package com.mk.jiujpayclientmid.ui.mine.realname;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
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
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.UploadLicenseBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.ImageUtil;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc 上传营业执照的Activity
 */
public final class UploadLicenseActivity extends MyActivity
        implements TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.takephoto_iv)
    ImageView takePhotoView;
    @BindView(R.id.company_name_tv)
    EditText company_name_tv;
    @BindView(R.id.org_code_tv)
    EditText org_code_tv;


    /**
     * Card type from the extras, 0 when absent.
     */
    private int cardActionType = 0;
    // 通过上一个Activity带过来的值
    private String bindName = "";
    private String bindIDcard = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uploadlicense;
    }


    @Override
    protected void initView() {

        // The extras are read here; missing name or ID values default to "" and are passed on
        // unchanged to the card-binding step.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardActionType = bundle.getInt(Constant.CODE_BindCard_CardType, 0);
            bindName = bundle.getString(Constant.CODE_BindCard_Name, "");
            bindIDcard = bundle.getString(Constant.CODE_BindCard_Idcard, "");
        }

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.btn_commit, R.id.layout_takephoto})
    public void onClick(View view) {
        switch (view.getId()) {
            // 提交
            case R.id.btn_commit: {
                // The checks run in order (company name, organization code, then photo), and the
                // first one that fails shows its prompt and stops.
                if(TextUtils.isEmpty(company_name_tv.getText().toString().trim())){
                    toast("请输入公司名称");
                    return;
                }

                if(TextUtils.isEmpty(org_code_tv.getText().toString().trim())){
                    toast("请输入组织机构代码");
                    return;
                }

                // imgPath is set only by takeSuccess, so it is empty until a photo has been taken
                // and compressed.
                if (!TextUtils.isEmpty(imgPath)) {
                    uploadImg(imgPath);
                } else {
                    toast("未取得图片信息");
                }

            }
            break;

            // 调起拍照
            case R.id.layout_takephoto: {
                takePhotoAction();
            }
            break;
        }
    }


    // 拍照（确定上传图片）
    private void takePhotoAction() {

        // The camera is opened only after CAMERA permission is granted; a denial does nothing,
        // with no message.
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // The capture goes into the app's external cache directory, named by the
                        // current time in milliseconds, so each shot gets a new file.
                        Uri imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(),
                                System.currentTimeMillis() + ".png"));
                        // Sets the crop ratio to 18 wide by 24 high, which is a 3:4 portrait frame
                        // for the license.
                        CropOptions cropOptions = new CropOptions.Builder().setAspectY(24).setAspectX(18).setWithOwnCrop(false).create();
                        getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);  //拍照带有裁剪
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind-success check comes first, so that result unwinds the flow; every other result
        // goes to the photo helper, which delivers captures to takeSuccess, takeFail or
        // takeCancel.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            setResult(Constant.CODE_SelectPos_BindSuccess);
            finish();
        } else {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Path of the compressed license photo; empty means nothing usable has been captured yet.
     */
    String imgPath = "";

    //上传图片
    private void uploadImg(String imagePath) {

        showLoadingDialog();

        Map<String, String> params = new HashMap<>();

        params.put("businessName", company_name_tv.getText().toString().trim());
        params.put("businessNo", org_code_tv.getText().toString().trim());

        // If encoding throws, base64 stays "" and the request is still sent with an empty license
        // field.
        String base64 = "";
        try {
            String imgFrombitmap = ImageUtil.getBase64StrFrombitmap(imagePath);
            // URL-encoding escapes Base64's '+', '/' and '=' as %2B, %2F and %3D.
            base64 = URLEncoder.encode(imgFrombitmap, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("license", base64);

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/agent/uploadLicense",
                params, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String response, String data) {
                UploadLicenseBean bean = JsonMananger.jsonToBean(response, UploadLicenseBean.class);
                // Only code 0 moves on. A non-zero code or unparsable response leaves the user on this
                // page with no message.
                if (bean != null && bean.getCode() == 0) {
                    jumpNextActivity();
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog whatever the outcome of the upload.
                super.onFinish();
                dismissLoadingDialog();
            }

            // Upload errors show nothing; only the loading dialog closes.
            @Override
            public void onError(Response<String> response) {
            }
        }));
    }

    @Override
    public void onRightClick(View view) {
        // The right-side action skips the upload and goes straight to card binding.
        jumpNextActivity();
    }

    // 跳转到下一步
    private void jumpNextActivity() {
        // The same keys are read by RealNameTwoActivity in initData, so the name and ID reach the
        // card-auth request.
        Bundle rebundle = new Bundle();
        rebundle.putString(Constant.CODE_BindCard_Name, bindName);
        rebundle.putString(Constant.CODE_BindCard_Idcard, bindIDcard);

        // 跳转到绑卡页面
        Intent intent = new Intent(UploadLicenseActivity.this, RealNameTwoActivity.class);
        intent.putExtras(rebundle);
        // Uses request code 0; the bind-success reply comes back through onActivityResult.
        startActivityForResult(intent, 0, rebundle);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // Created once and wrapped so that its permission checks call back into invoke on this
        // activity.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // The compression limit is reapplied on every call; 307200 bytes is 300 × 1024, which is
        // 300 KB.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(307200)  //  300k
                .create();
        takePhoto.onEnableCompress(compressConfig, true);    //设置为需要压缩
        return takePhoto;
    }

    private TakePhoto takePhoto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        /*
         要将TakePhoto的声明周期与Activity同步
         super.onCreate(savedInstanceState) 之前必须调用 getTakePhoto().onCreate(savedInstanceState);
         */
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }


    @Override//当前活动被销毁时调用该方法，用于保存一些数据。
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the helper's state so that a capture in progress survives if the activity is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    //以下是TakePhoto回调
    @Override
    public void takeSuccess(TResult result) {
        // The compressed file is used, not the original; if no path comes back, imgPath is empty
        // and submitting is blocked.
        imgPath = result.getImage().getCompressPath(); //压缩路径
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(this).load(imgPath).into(takePhotoView);
        } else {
            toast("无法取得照片信息");
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a runtime permission request is pending, so the call is kept for
        // onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private InvokeParam invokeParam;

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the kept call back to the helper so it can continue or report the denial.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }
}
