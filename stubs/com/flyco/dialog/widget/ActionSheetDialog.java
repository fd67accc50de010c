// Stand-in for FlycoDialog's widget.ActionSheetDialog: a bottom platform Dialog with a title, a ListView of items and a cancel button.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

/**
 * A plain platform Dialog placed at the bottom of the window, with no enter or exit animation,
 * unlike FlycoDialog's animated bottom sheet.
 */
public class ActionSheetDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mCancel;
    private OnOperItemClickL mOnOperItemClickL;

    /** animateView (the view the sheet would animate from) is not used: the sheet just shows. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(padding, padding, padding, padding);
        mTitle.setTextColor(Color.GRAY);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        ListView listView = new ListView(context);
        // Items use the platform simple_list_item_1 row, not FlycoDialog's own styled item rows,
        // so item text size, colour and dividers cannot be set.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnOperItemClickL != null) {
                mOnOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(listView);
        mCancel = new TextView(context);
        mCancel.setGravity(Gravity.CENTER);
        mCancel.setPadding(padding, padding, padding, padding);
        mCancel.setText("取消");
        mCancel.setOnClickListener(v -> dismiss());
        root.addView(mCancel);
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ActionSheetDialog title(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float size) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ActionSheetDialog cancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        mOnOperItemClickL = listener;
    }

    /**
     * No exit animation runs here, so this is the same as dismiss; in FlycoDialog, superDismiss
     * skips the exit animation that dismiss plays.
     */
    public void superDismiss() {
        super.dismiss();
    }
}
