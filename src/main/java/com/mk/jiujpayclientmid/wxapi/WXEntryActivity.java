/*
 * Receives callbacks from the WeChat SDK. Each incoming intent, first or new, goes through
 * handleIntent to onReq or onResp, and the screen finishes after either one. Only a successful
 * auth response is forwarded, as a WXEventBean holding the code on the default EventBus.
 */
package com.mk.jiujpayclientmid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mk.jiujpayclientmid.eventbus.WXEventBean;
import com.mk.jiujpayclientmid.helper.WxLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页面：授权成功时把 code 发给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the shared API has not been set up yet, it is initialised with this activity before
        // handleIntent uses it.
        if (WxLoginHelper.getApi() == null) {
            new WxLoginHelper().initHelper(this);
        }
        WxLoginHelper.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback.
        setIntent(intent);
        WxLoginHelper.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Failed or cancelled auth, and any response that is not an auth response, finish without
        // posting.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXEventBean(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
