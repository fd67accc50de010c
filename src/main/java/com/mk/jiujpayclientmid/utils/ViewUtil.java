/*
 * Enlarges a view's tappable area by giving its parent a TouchDelegate built on the view's hit
 * rect, pushed out by the given pixels.
 */
package com.mk.jiujpayclientmid.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

    /** Widens the touch area of view by the given pixels through a TouchDelegate on its parent. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so that the hit rect is read after the parent has been laid out and the view has
        // its real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds only one TouchDelegate, so calling this for another child of the
                // same parent replaces the first. For example, 10 pixels on each side turns a 40
                // by 40 view into a 60 by 60 target.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
