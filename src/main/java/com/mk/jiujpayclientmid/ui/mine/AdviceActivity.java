/*
 * Lets the user pick a feedback category from an action sheet and submit a free-text opinion. The
 * sheet stores the chosen category as a numeric code in advice_type and shows its label. The send
 * button runs commitData, which checks that a category and some text are present, posts both, and
 * on success shows a dialog whose button closes the screen.
 */
package com.mk.jiujpayclientmid.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

public final class AdviceActivity extends MyActivity {

    @BindView(R.id.advice_type_tv)
    TextView advice_type_tv;
    @BindView(R.id.advice_et)
    EditText advice_et;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.layout_advice_type, R.id.btn_advice_send})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_advice_type:
                showDialog();
                break;
            case R.id.btn_advice_send:
                commitData();
                break;
        }
    }

    /**
     * Zero means no category has been picked yet; the sheet sets codes 10 through 60.
     */
    int advice_type = 0;

    public void showDialog() {
        String[] items = new String[]{"手机兼容性", "业务流程", "到账时间", "生活服务", "手续费", "其他意见"};
        // The order of items must match the position switch below, since the listener maps by
        // index.
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), items, null);
        dialog.cancelText("取消");
        dialog.title("请选择");
        dialog.show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each code is ten times the position plus ten: position 2, 到账时间, gives 30, and
                // position 5, 其他意见, gives 60.
                switch (position) {
                    case 0:
                        advice_type_tv.setText("手机兼容性");
                        advice_type = 10;
                        break;
                    case 1:
                        advice_type_tv.setText("业务流程");
                        advice_type = 20;
                        break;
                    case 2:
                        advice_type_tv.setText("到账时间");
                        advice_type = 30;
                        break;
                    case 3:
                        advice_type_tv.setText("生活服务");
                        advice_type = 40;
                        break;
                    case 4:
                        advice_type_tv.setText("手续费");
                        advice_type = 50;
                        break;
                    case 5:
                        advice_type_tv.setText("其他意见");
                        advice_type = 60;
                        break;
                }
                // The sheet is closed after any item is handled.
                dialog.superDismiss();
            }
        });
    }

    /**
     * 数据提交
     */
    private void commitData() {
        // Validation runs in order, category first and then text; each failure shows a toast and
        // sends nothing.
        if (advice_type == 0) {
            toast("请选择类型");
            return;
        }
        // Text made only of spaces counts as empty because it is trimmed before the length check.
        if (advice_et.getText().toString().trim().length() == 0) {
            toast("请填写内容");
            return;
        }
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // The code travels as a decimal string, for example "30", alongside the trimmed text.
        map.put("opinionType", advice_type + "");
        map.put("opinionContent", advice_et.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/opinion/saveOpinion",
                map,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String response, String data) {
                        NoticeDialog noticeDialog = new NoticeDialog(AdviceActivity.this, "已提交", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        });
                        noticeDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        // Dismissing in onFinish closes the loading dialog after both success and
                        // error; onError itself shows nothing.
                        dismissLoadingDialog();
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                }));
    }

}
