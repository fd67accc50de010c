/*
 * Shows the user's point balance and how much of a fixed monthly allowance of 500 remains, and
 * submits point exchanges. Loading chains two requests: getData fetches the balance into allPoint
 * and, only on success, starts getUsePoint, which fetches the amount already used this month and
 * renders the notice. The loading dialog opened in initData or exchange is closed by getUsePoint's
 * onFinish, or by getData's onError when the chain stops early. After every exchange attempt,
 * successful or not, getData runs again so the notice reflects the new balance.
 */
package com.mk.jiujpayclientmid.ui.mine.exchangepoint;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

public final class ExchangePointActivity extends MyActivity {

    @BindView(R.id.btn_exchange_commit)
    Button btn_exchange_commit;

    @BindView(R.id.exchange_point_input)
    EditText exchange_point_input;

    @BindView(R.id.exchange_point_notice)
    TextView exchange_point_notice;

    /**
     * Balance from the first request, read by getUsePoint when it builds the notice. It is set
     * before that read because getUsePoint is started only from getData's success callback, and it
     * stays 0 until the first response arrives.
     */
    int allPoint = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_point;
    }

    @Override
    protected void initView() {
        btn_exchange_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getData();
    }

    @Override
    public void onRightClick(View view) {
        // The right title-bar action opens the exchange history list.
        startActivity(ExchangePointListActivity.class);
    }

    private void getData(){
        Map<String, Object> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.backend.example/jjf-api/api/score/surplus", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                // Integer.parseInt throws NumberFormatException if data is not a plain integer
                // string, and in that case getUsePoint never runs.
                allPoint = Integer.parseInt(data);
                getUsePoint();
            }

            @Override
            public void onError(Response<String> response) {
                // getUsePoint, which closes the dialog, is skipped on this path.
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }

    private void getUsePoint(){
        Map<String, Object> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.backend.example/jjf-api/api/duiYu/surplus", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                int usePoint = Integer.parseInt(data);
                // Remaining is 500 minus usePoint. With allPoint 1200 and usePoint 300, the notice
                // shows 1200 available, 500 for this month and 200 left, with the two numbers
                // tinted by the font tags. A usePoint above 500 shows a negative remainder.
                exchange_point_notice.setText(Html.fromHtml("可用积分<font color='#EDB636'>"
                        + allPoint
                        +"</font>，"+"当月可兑换" + 500 + ",剩余可兑<font color='#EDB636'>" + (500 - usePoint) + "</font>"));
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so on the normal path this is where the
                // dialog from initData or exchange is closed.
                dismissLoadingDialog();
            }
        }));
    }

    private void exchange() {
        // Only emptiness is checked here, and the trimmed text is sent as transFee without
        // parsing, so any other validation is left to the server.
        if(exchange_point_input.getText().toString().trim().length() == 0){
            toast("请输入兑换数量");
            return;
        }
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("transFee", exchange_point_input.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.backend.example/jjf-api/api/duiYu/duiYuConvertGold", params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                toast("兑换成功");
                exchange_point_input.setText("");
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Refreshes the balance and remaining allowance whatever the outcome, and the
                // dialog opened in exchange stays up until that refresh chain closes it.
                getData();
            }
        }));
    }
}
