/*
 * Captures a handwritten signature full-screen and returns it to the caller as a PNG file path.
 * Tapping complete saves the pad's bitmap on a background thread, then posts a
 * SignNameFinishEvent. This activity is the subscriber itself: on the main thread it puts imgPath
 * into the result intent under Constant.SWIPE_SIGN_PAY and finishes with RESULT_OK. Registering in
 * initData and unregistering in onDestroy bracket that round trip.
 */
package com.mk.jiujpayclientmid.ui.home.swipe;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.eventbus.SignNameFinishEvent;
import com.mk.jiujpayclientmid.user.Constant;
import com.mk.jiujpayclientmid.utils.DateUtil;
import com.mk.jiujpayclientmid.utils.FileUtil;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SignNameActivity extends MyActivity implements CustomAdapt {

    @BindView(R.id.signature_pad)
    SignaturePad mSignaturePad;
    @BindView(R.id.sign_name_clear_btn)
    TextView cleanBtn;
    @BindView(R.id.sign_name_complete_btn)
    TextView completeBtn;

    Intent intent = new Intent();
    /**
     * The save thread writes this before posting the event, so the main-thread subscriber reads
     * the finished path.
     */
    String imgPath;
    Bitmap signBItmap;

    @Override
    protected int getLayoutId() {
        // requestWindowFeature only takes effect before content is added to the window, so it runs
        // in the layout-id hook rather than in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_sign_name;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                //Event triggered when the pad is touched

            }

            @Override
            public void onSigned() {
                // onSigned and onClear keep both buttons in step with whether the pad holds
                // strokes. A clear tap calls clear(), which ends in onClear and disables them
                // again.
                completeBtn.setEnabled(true);
                cleanBtn.setEnabled(true);
            }

            @Override
            public void onClear() {
                completeBtn.setEnabled(false);
                cleanBtn.setEnabled(false);
            }
        });
    }

    @OnClick({R.id.sign_name_clear_btn, R.id.sign_name_complete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_name_clear_btn:
                mSignaturePad.clear();
                break;
            case R.id.sign_name_complete_btn:
                showLoadingDialog();
                // Disabling and relabelling the button stops a second tap from starting another
                // save while the first thread runs.
                completeBtn.setText("处理中..");
                completeBtn.setEnabled(false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("tag", "getSignatureBitmap");
                        signBItmap = mSignaturePad.getSignatureBitmap();
                        Log.e("tag", "getExternalCacheDir");
                        // The file name comes from DateUtil.getYearMonthDay(), so two signatures
                        // that produce the same date string write to the same file.
                        imgPath = getActivity().getExternalCacheDir().getPath() + "/" + DateUtil.getYearMonthDay() + ".png";
                        // The bitmap is saved before it is recycled, because FileUtil cannot write
                        // a recycled bitmap.
                        FileUtil.saveBitmap(signBItmap, imgPath);
                        if (signBItmap != null) {
                            signBItmap.recycle();
                        }
                        EventBus.getDefault().post(new SignNameFinishEvent(true));

                    }
                });
                // Priority 2 lies between Thread.MIN_PRIORITY (1) and Thread.NORM_PRIORITY (5), so
                // the save yields to normal-priority threads.
                thread.setPriority(2);
                thread.start();


                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) { // 监听横竖屏切换
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            AutoSize.autoConvertDensityOfGlobal(this); // 横屏时重新适配全局屏幕密度
        }
    }

    /**
     * Scales to half size with filtering: an 800x600 bitmap becomes 400x300. Integer division
     * rounds odd sizes down, so 801 wide gives 400 and a scale just under 0.5.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int srcWidth = bitMap.getWidth();
        int srcHeight = bitMap.getHeight();
        int dstWidth = bitMap.getWidth() / 2;
        int dstHeight = bitMap.getHeight() / 2;
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        return Bitmap.createBitmap(bitMap, 0, 0, srcWidth, srcHeight, matrix, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With isBaseOnWidth false, AutoSize adapts this screen by its height, taking that height as
     * the 375 dp returned by getSizeInDp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SignNameFinishEvent signNameFinishEvent) {
        if (signNameFinishEvent.isOk()) {
            Log.e("tag", "finish");

            Log.e("tag", "saveBitmap");

            Log.e("tag", "recycle");
            intent.putExtra(Constant.SWIPE_SIGN_PAY, imgPath);
            setResult(RESULT_OK, intent);
            Log.e("tag", "setResult");
            finish();

        }

    }


}
