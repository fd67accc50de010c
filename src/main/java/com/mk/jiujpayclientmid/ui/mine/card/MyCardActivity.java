/*
 * Fetches the user's bound debit card with a JSON POST to HttpURL.getDebitCard and shows it as a
 * card view. The response data is parsed into a VipSignListBean. A missing card, or a card number
 * shorter than four characters, only shows a toast. Otherwise showCard fills in the bank name and
 * the masked number, then matches the issuer name against the bank list in the raw bankcard_json
 * resource to pick the icon and background. The loading dialog opened before the request is closed
 * in onFinish.
 */
package com.mk.jiujpayclientmid.ui.mine.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.BankAllRawBean;
import com.mk.jiujpayclientmid.bean.BankCardRawBean;
import com.mk.jiujpayclientmid.bean.VipSignListBean;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.http.AbsPostJsonStringCb;
import com.mk.jiujpayclientmid.http.HttpURL;
import com.mk.jiujpayclientmid.http.OkGoUtils;
import com.mk.jiujpayclientmid.utils.JsonMananger;
import com.mk.jiujpayclientmid.utils.StringUtil;

import java.util.HashMap;

/**
 * 我的银行卡：已绑定的结算卡，按 bankcard_json 配银行图标与底色
 */
public final class MyCardActivity extends MyActivity {

    /**
     * Backgrounds indexed by the bank's type from bankcard_json. Index 0 is the fallback when no
     * bank matches or the type lies outside 0..3.
     */
    private static final int[] BANK_BACKGROUNDS = {R.drawable.gradient_bank_0, R.drawable.gradient_bank_1,
            R.drawable.gradient_bank_2, R.drawable.gradient_bank_3};

    @BindView(R.id.layout_mycard)
    LinearLayout mCardLayout;
    @BindView(R.id.iv_mycard_type)
    ImageView mTypeView;
    @BindView(R.id.tv_mycard_name)
    TextView mNameView;
    @BindView(R.id.tv_mycard_num)
    TextView mNumView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_card;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), HttpURL.getDebitCard, new HashMap<String, String>(), new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String response, String data) {
                VipSignListBean card = JsonMananger.jsonToBean(data, VipSignListBean.class);
                // The length check guards the substring in showCard, which keeps the last four
                // characters of the number.
                if (card == null || TextUtils.isEmpty(card.getCardNo()) || card.getCardNo().length() < 4) {
                    toast("未绑定银行卡");
                    return;
                }
                showCard(card);
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }

    private void showCard(VipSignListBean card) {
        mNameView.setText(card.getIssName());
        // Only the last four characters are shown; for example, a number ending in "1234" shows as
        // "**** **** **** 1234".
        mNumView.setText("**** **** **** " + card.getCardNo().substring(card.getCardNo().length() - 4));
        mCardLayout.setBackgroundResource(BANK_BACKGROUNDS[0]);
        // The bank list is read and parsed again each time a card is shown.
        BankAllRawBean banks = JsonMananger.jsonToBean(StringUtil.readFileFromRaw(this, R.raw.bankcard_json), BankAllRawBean.class);
        // Every bank whose name appears in the issuer name is applied in list order. When several
        // banks match, the last match's icon and background stay.
        for (BankCardRawBean bank : banks.getBankCard_Type()) {
            if (!TextUtils.isEmpty(card.getIssName()) && card.getIssName().contains(bank.getName())) {
                // img holds a drawable resource name that is looked up at run time. getIdentifier
                // returns 0 when no drawable has that name.
                mTypeView.setImageResource(getResources().getIdentifier(bank.getImg(), "drawable", getPackageName()));
                int type = bank.getType();
                // A type outside 0..3 falls back to the first background, which keeps the array
                // index in range.
                mCardLayout.setBackgroundResource(BANK_BACKGROUNDS[type >= 0 && type < 4 ? type : 0]);
            }
        }
        mCardLayout.setVisibility(View.VISIBLE);
    }
}
