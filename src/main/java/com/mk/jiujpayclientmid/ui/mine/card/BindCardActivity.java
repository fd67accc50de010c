package com.mk.jiujpayclientmid.ui.mine.card;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.ui.mine.realname.UploadLicenseActivity;
import com.mk.jiujpayclientmid.user.Constant;

/**
 * 绑卡入口：带着卡类型、姓名、身份证号进入 UploadLicenseActivity → RealNameTwoActivity → RealNameThreeActivity，
 * 绑定成功的结果原样返回
 */
public final class BindCardActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        startActivityForResult(UploadLicenseActivity.class, getBundle(), new OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
                    setResult(Constant.CODE_SelectPos_BindSuccess);
                }
                finish();
            }
        });
    }
}
