/*
 * Shows an agreement or instruction page chosen by the Rule_Company extra. initView maps the extra
 * to a title and a protocol id, then getData fetches that protocol and renders its HTML in the
 * WebView. Without extras the screen shows no title and loads nothing.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.UserRuleBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.JsonMananger;

import java.util.HashMap;
import java.util.Map;

public class UserRuleActivity extends MyActivity {

    @BindView(R.id.rule_content) WebView rule_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_rule;
    }

    @Override
    protected void initView() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // A missing key defaults to 0, which maps to id 20. As another example, flag 5 maps to
            // id 60. Values outside 0 to 7 set no title and fetch nothing.
            int flag = mBundle.getInt(Constant.Rule_Company, 0);
            if (flag == 0) {
                setTitle("用户隐私协议");
                getData(20);
            } else if(flag == 1){
                setTitle("用户注册协议");
                getData(10);
            } else if(flag == 2){
                setTitle("刷卡说明");
                getData(40);
            } else if(flag == 3){
                setTitle("刷卡说明");
                getData(50);
            } else if(flag == 4){
                setTitle("用户隐私协议");
                getData(70);
            } else if(flag == 5){
                setTitle("用户注册协议");
                getData(60);
            } else if(flag == 6){
                setTitle("产品说明");
                getData(80);
            } else if(flag == 7){
                setTitle("产品说明");
                getData(90);
            }
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * protocolId is appended to the path; it is not the Rule_Company value.
     */
    private void getData(int protocolId) {
        // The loading dialog stays up until onFinish, which runs whether the request succeeds or
        // fails.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // This is a GET through getJsonStringCallback with an empty parameter map, even though the
        // callback type is AbsPostJsonStringCb.
        OkGoUtils.getJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),"https://api.payservice.example/jjf-api/api/protocol/" + protocolId, params, new AbsPostJsonStringCb() {

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onSuccess(String response, String data) {
                // The data string is parsed into UserRuleBean and its protocolContent is treated
                // as HTML.
                UserRuleBean mUserRuleBean = JsonMananger.jsonToBean(data, UserRuleBean.class);
                // With a null base URL the WebView uses about:blank as the base, so relative links
                // in the content do not resolve against the server.
                rule_content.loadDataWithBaseURL(null, mUserRuleBean.getProtocolContent(), "text/html", "utf-8", null);

            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }
}
