/*
 * Dialog base class that only passes the context, and optionally a theme resource, on to
 * AppCompatDialog.
 */
package com.mk.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog 基类
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
