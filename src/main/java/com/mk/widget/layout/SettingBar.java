/*
 * A horizontal row inflated from a layout, with a left label, right text and a right icon. The
 * left label can come from the bar_leftText XML attribute, and all three can be changed from code.
 * The icon keeps the layout's visibility until setRightIcon makes it visible.
 */
package com.mk.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.mk.jiujpayclientmid.R;

/**
 * 设置条：左边文字，右边文字和图标
 */
public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;
    private final ImageView mIconView;

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true places the layout's views inside this bar, which is why findViewById
        // on this works right afterwards.
        LayoutInflater.from(context).inflate(R.layout.widget_setting_bar, this, true);
        mLeftView = findViewById(R.id.bar_left_text);
        mRightView = findViewById(R.id.bar_right_text);
        mIconView = findViewById(R.id.bar_right_icon);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        // A missing attribute yields null, which leaves the label empty.
        mLeftView.setText(array.getString(R.styleable.SettingBar_bar_leftText));
        // The array must be recycled only after every attribute has been read.
        array.recycle();
    }

    public void setLeftText(String text) {
        mLeftView.setText(text);
    }

    public void setRightText(String text) {
        mRightView.setText(text);
    }

    /**
     * Nothing here hides the icon again once it has been shown.
     */
    public void setRightIcon(@DrawableRes int id) {
        mIconView.setImageResource(id);
        mIconView.setVisibility(View.VISIBLE);
    }
}
