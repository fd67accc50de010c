// Stand-in for RichText (com.zzhoujay.richtext): HTML into a TextView through android.text.Html, images loaded by Glide.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class RichText {

    private final String mText;

    private RichText(String text) {
        mText = text;
    }

    /** Images are cached by Glide, whose disk cache lives in the app's cache directory. */
    public static void initCacheDir(Context context) {
        Glide.get(context);
    }

    public static RichText from(String text) {
        return new RichText(text);
    }

    /** The tag serves only to clear a batch of loads, which the app never does. */
    public RichText bind(Object tag) {
        return this;
    }

    /** Images are drawn without a border; the app only turns it off. */
    public RichText showBorder(boolean showBorder) {
        return this;
    }

    /** The app always passes (Integer.MAX_VALUE, Integer.MIN_VALUE): images fill the TextView's width, keeping their ratio. */
    public RichText size(int width, int height) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = source -> {
            final ImageDrawable drawable = new ImageDrawable();
            Glide.with(textView.getContext()).load(source).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (width <= 0) {
                        width = resource.getIntrinsicWidth();
                    }
                    int height = width * resource.getIntrinsicHeight() / Math.max(1, resource.getIntrinsicWidth());
                    resource.setBounds(0, 0, width, height);
                    drawable.setBounds(0, 0, width, height);
                    drawable.mImage = resource;
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            return drawable;
        };
        textView.setText(Html.fromHtml(mText, imageGetter, null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Holds an image's place in the text until Glide has loaded it. */
    private static final class ImageDrawable extends Drawable {

        private Drawable mImage;

        @Override
        public void draw(Canvas canvas) {
            if (mImage != null) {
                mImage.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
