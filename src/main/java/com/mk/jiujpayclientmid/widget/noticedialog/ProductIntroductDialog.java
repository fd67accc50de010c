/*
 * Presents rich-text product content above a signature pad, with confirm, refuse and clear
 * buttons. Confirm needs a non-empty signature. A worker thread renders the pad to a bitmap,
 * Base64-encodes it into base64ImgStr and posts message 1 to mHandler. The handler closes the
 * dialog and passes the string to OnProductClickListener.OnClick. Refuse closes the dialog and
 * calls onRefuseClick, and clear wipes the pad. The back key and outside taps are disabled, so
 * only these buttons or the caller close it.
 */
package com.mk.jiujpayclientmid.widget.noticedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.hjq.toast.ToastUtils;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.utils.Base64util;
import com.zzhoujay.richtext.RichText;

public class ProductIntroductDialog extends Dialog {
    TextView contentTv;
    private String mText;
    OnProductClickListener onProductClickListener;
    TextView notice_dialog_btn;
    private int mImageId;
    private boolean dismissFlag = true;//默认为关闭,false不关闭
    SignaturePad mSignaturePad;
    String base64ImgStr;
    /**
     * Built when the dialog is constructed, so messages are handled on the constructing thread's
     * looper, normally the UI thread, where dismiss and the listener call belong.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on. The worker writes base64ImgStr before sending the
            // message, so the string is ready here.
            if(msg.what == 1 ){

                if(dismissFlag)
                    dismiss();

                if(onProductClickListener!=null)
                    onProductClickListener.OnClick(true,base64ImgStr);
            }


        }
    };


    public ProductIntroductDialog(@NonNull Context context, String text, OnProductClickListener onProductClickListener) {
        super(context);
        this.mText = text;
        this.onProductClickListener= onProductClickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_productintroduct);

        // Removes the default window background so only what the layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mSignaturePad = findViewById(R.id.register_signature_pad);

        contentTv = findViewById(R.id.productintroduct_dialog_tv);
        RichText.initCacheDir(getContext());
        RichText.from(TextUtils.isEmpty(mText)?"":mText).bind(this).showBorder(false)
                .size(Integer.MAX_VALUE,Integer.MIN_VALUE)
                .into(contentTv);


        notice_dialog_btn = findViewById(R.id.productintroduct_dialog_btn);
        notice_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty pad shows a toast asking for a signature and leaves the dialog open.
                if (!mSignaturePad.isEmpty()) {
                    // One tap only: the button stays off while the signature is sent.
                    notice_dialog_btn.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Encoding runs off the UI thread. The bitmap is recycled only after
                            // the string is built and the message sent, since the message carries
                            // no reference to it.
                            Bitmap bitmap =  mSignaturePad.getSignatureBitmap();
                            base64ImgStr = Base64util.bitmapToBase64(bitmap);
                            Message message = new Message();
                            message.what=1;
                            mHandler.sendMessage(message);

                            //被占用资源需要释放
                            if (bitmap != null) {
                                bitmap.recycle();
                            }



                        }
                    }).start();

                } else {
                    ToastUtils.show("请签名");
                }

            }
        });

        findViewById(R.id.productintroduct_dialog_refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener the refuse tap does nothing, not even dismiss.
                if(onProductClickListener!=null) {
                    dismiss();
                    onProductClickListener.onRefuseClick();
                }
            }
        });
        findViewById(R.id.productintroduct_dialog_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mSignaturePad != null)
                mSignaturePad.clear();
            }
        });

        setCancelable(false);//全局禁止点击对话框以外的区域关闭本对话框
        setCanceledOnTouchOutside(false);
    }

    public interface OnProductClickListener{
        void OnClick(boolean status,String base64);
        void onRefuseClick();
    }
}
