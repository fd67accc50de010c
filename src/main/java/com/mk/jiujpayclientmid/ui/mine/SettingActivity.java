/*
 * Settings screen. When it opens it reads the merchant service switch state from the server, and
 * it lets the user toggle that switch. It also opens the password change, phone change and
 * quick-pay channel screens. Logout calls the server and, on success, wipes the user info and all
 * SPUtil storage before going back to login. Clearing the account wipes the same local data with
 * no server call and no navigation. seviceFlag holds the last state the server confirmed, and a
 * toggle request asks for its opposite.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.LoginBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.ui.LoginActivity;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.user.UserDataUtil;
import com.mk.jiujpayclientmid.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public final class SettingActivity extends MyActivity {

    /**
     * Clicks on this checkbox go through switchService, so its checked state always ends up set
     * from the server's reply or reset on error.
     */
    @BindView(R.id.setting_service_switch) AppCompatCheckBox setting_service_switch;

    /**
     * The switch state last confirmed by the server. It stays false until getServiceFlag succeeds.
     */
    boolean seviceFlag = false;
    LoginBean mLoginBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        // User info is read from UserDataUtil once, when the screen opens.
        mLoginBean = UserDataUtil.getUserInfo();
        // The state request fires as soon as the screen opens, behind a loading dialog.
        getServiceFlag();
    }

    @Override
    protected void initData() {
        // A CompoundButton toggles itself before its click listener runs. The checkbox therefore
        // already shows the new state when the request goes out, and the reply or the error
        // handler then corrects it.
        setting_service_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchService();
            }
        });
    }

    @OnClick({ R.id.setting_loginpw, R.id.setting_modifyphone, R.id.setting_logout, R.id.setting_connect_quicklogin,R.id.setting_clearaccount })
    @Override
    public void onClick(View view) {
        HashMap<String, Object> params;
        switch (view.getId()) {
            case R.id.setting_logout:
                params = new HashMap<>();
                // Logout posts an empty parameter map. Local data is cleared only in onSuccess, so
                // a failed call keeps the user signed in.
                OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.payservice.example/jjf-api/api/common/logout", params, new AbsPostJsonStringCb() {

                    @Override
                    public void onError(Response<String> response) {

                    }

                    @Override
                    public void onSuccess(String response, String data) {
                        UserDataUtil.removeUserInfo();
                        SPUtil.clear(getApplicationContext());
                        // Besides removing the user info, this also sets the login flag to false.
                        clearLoginData();
                        toast("退出成功");
                        // LoginActivity is started with FLAG_OUTLOGIN_LOGIN true and
                        // FLAG_AUTO_LOGIN false.
                        startActivity(LoginActivity.class, Constant.FLAG_OUTLOGIN_LOGIN, true, Constant.FLAG_AUTO_LOGIN, false);
                        ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                    }
                }));
                break;
            case R.id.setting_loginpw:
                startActivity(SetPWActivity.class);
                break;
            case R.id.setting_modifyphone:
                Bundle mBundle = new Bundle();
                // Type 0 goes to ModifyPhoneActivity under Constant.MODIFY_PHONE_TYPE.
                mBundle.putInt(Constant.MODIFY_PHONE_TYPE, 0);
                startActivity(ModifyPhoneActivity.class, mBundle);
                break;
            //快捷支付关联通道
            case R.id.setting_connect_quicklogin:
                // The first registration step is reused with Constant.KEY_AUTH_RELATE set to true.
                startActivity(RegisterNewStepOneActivity.class, Constant.KEY_AUTH_RELATE, true);
                break;
            case R.id.setting_clearaccount:
                //清除本地用户数据
                UserDataUtil.removeUserInfo();
                SPUtil.clear(getApplicationContext());
                toast("已清除");
                break;
            default:
                break;
        }
    }

    /**
     * Marks the user as logged out in UserDataUtil and removes the stored user info.
     */
    private void clearLoginData() {
        UserDataUtil.getInstance().setLoginFlag(false);
        UserDataUtil.removeUserInfo();
    }

    /**
     * 获取应用版本名，取不到时返回空字符串
     */
    public String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        String version = null;
        try {
            // Flag 0 asks for no extra package details.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName can itself be null, so this check covers both a failed lookup and a package
        // that has no version name; callers never get null.
        if (version == null) {
            return "";
        } else {
            return version;
        }
    }

    private void switchService() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // The requested value is the inverse of seviceFlag, not the checkbox's current state. For
        // example, with seviceFlag false the request sends "true".
        params.put("merchantSwitch", !seviceFlag ? "true" : "false");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.payservice.example/jjf-api/api/excellent/updateMerchantSwitch", params, new AbsPostJsonStringCb() {
            @Override
            public void onError(Response<String> response) {
                // The state did not change, so the switch shows it again.
                setting_service_switch.setChecked(seviceFlag);
            }
            @Override
            public void onSuccess(String response, String data) {
                // The new state comes from the response data and not from what was requested:
                // "true" in any letter case turns it on, and any other value turns it off.
                if (data.equalsIgnoreCase("true")) {
                    toast("服务已开启");
                    seviceFlag = true;
                    setting_service_switch.setChecked(true);
                } else {
                    toast("服务已关闭");
                    seviceFlag = false;
                    setting_service_switch.setChecked(false);
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));

    }

    private void getServiceFlag() {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.payservice.example/jjf-api/api/excellent/getMyExcellentSwitch", params, new AbsPostJsonStringCb() {

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String response, String data) {
                // Same rule as in switchService: only "true", ignoring case, counts as on, so any
                // other reply leaves the switch off.
                if (data.equalsIgnoreCase("true")) {
                    seviceFlag = true;
                    setting_service_switch.setChecked(true);
                } else {
                    seviceFlag = false;
                    setting_service_switch.setChecked(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }

    private void getUpdate() {
    }

    private void setPushStatus(boolean enable) {
    }
}
