/*
 * Binds each signed-card record into a list row with the issuer name, a fixed success label and
 * the card number masked to its last four digits. It also registers the delete button as a click
 * target, which the adapter's item-child click listener receives. The issuer name is then matched
 * against the bank-type table passed in at construction to choose the row's logo and gradient
 * background. The logo drawable is looked up by name through reflection on R.drawable.
 */
package com.mk.jiujpayclientmid.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.BankAllRawBean;
import com.mk.jiujpayclientmid.bean.VipSignListBean;

import java.lang.reflect.Field;
import java.util.List;

public class VipSignListRecyclerAdapter extends BaseQuickAdapter<VipSignListBean, BaseViewHolder> {
    private BankAllRawBean mBankAllBean;

    public VipSignListRecyclerAdapter(int layoutResId, @Nullable List<VipSignListBean> data, BankAllRawBean bankAllRawBean) {
        super(layoutResId, data);
        this.mBankAllBean = bankAllRawBean;
    }

    @Override
    protected void convert(BaseViewHolder holder, VipSignListBean item) {
        holder.setText(R.id.item_bank_name, item.getIssName()).setText(R.id.item_bank_card_type, "签约成功")
                .setText(R.id.item_bank_card_num, maskCardNo(item.getCardNo()));

        holder.addOnClickListener(R.id.btn_vipsign_delete);
        // Every table entry whose name occurs inside the issuer name is applied, and the loop
        // never breaks. When several entries match, the last match's logo and background win; for
        // example, if entries 2 and 5 both match, the row ends up with entry 5's.
        for (int i = 0; i < mBankAllBean.getBankCard_Type().size(); i++) {
            if (!TextUtils.isEmpty(item.getIssName()) && item.getIssName().contains(mBankAllBean.getBankCard_Type().get(i).getName())) {
                Glide.with(mContext).load(getDrawableId(mBankAllBean.getBankCard_Type().get(i).getImg())).into((ImageView) holder.getView(R.id.iv_bank_list_type));
                // Types 0 to 3 pick the gradient with the same number, and any other type falls
                // back to the type-0 gradient.
                switch (mBankAllBean.getBankCard_Type().get(i).getType()) {
                    case 0:
                        holder.getView(R.id.layout_bankcard).setBackground(mContext.getResources().getDrawable(R.drawable.gradient_bank_0));
                        break;
                    case 1:
                        holder.getView(R.id.layout_bankcard).setBackground(mContext.getResources().getDrawable(R.drawable.gradient_bank_1));
                        break;
                    case 2:
                        holder.getView(R.id.layout_bankcard).setBackground(mContext.getResources().getDrawable(R.drawable.gradient_bank_2));
                        break;
                    case 3:
                        holder.getView(R.id.layout_bankcard).setBackground(mContext.getResources().getDrawable(R.drawable.gradient_bank_3));
                        break;
                    default:
                        holder.getView(R.id.layout_bankcard).setBackground(mContext.getResources().getDrawable(R.drawable.gradient_bank_0));
                        break;

                }
            }
        }
    }

    /**
     * Keeps only the last four characters, so "1234567812345678" becomes "**** **** **** 5678";
     * cardNo must be non-null and at least four characters long.
     */
    private String maskCardNo(String cardNo) {
        return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /**
     * Reads the static int field of R.drawable named by the string, and returns 0 instead of
     * throwing when the name is unknown or reflection fails.
     */
    public int getDrawableId(String name) {
        try {
            Class drawable = R.drawable.class;
            Field field = drawable.getField(name);
            return field.getInt(new R.drawable());
        } catch (Exception e) {
            return 0;
        }
    }
}
