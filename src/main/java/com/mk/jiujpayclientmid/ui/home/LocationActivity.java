/*
 * Runs a single high-accuracy location fix with the AMap client and shows the resulting city.
 * initData builds the client and its options, opens the loading dialog and asks for fine-location
 * permission; only a grant starts locating. The listener closes the dialog on either outcome. On
 * success it stores signed longitude and latitude strings in the LocationPosManager singleton and
 * hands the city back to the caller with result code 1. On failure it maps the error code to a
 * message shown in a notice dialog. The reLocation button restarts the same client, and onDestroy
 * releases it.
 */
package com.mk.jiujpayclientmid.ui.home;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.common.MyActivity;
import com.mk.jiujpayclientmid.other.LocationPosManager;
import com.mk.jiujpayclientmid.utils.ConvertUtil;
import com.mk.jiujpayclientmid.widget.noticedialog.NoticeDialog;

import java.util.List;

/**
 * 定位
 */
public final class LocationActivity extends MyActivity {
    @BindView(R.id.location_info)
    TextView location_info;

    /**
     * Created in initData and then used by the permission callback, the retry button and
     * onDestroy, so each of those paths relies on initData having run first.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                int status = aMapLocation.getErrorCode();
                // Any other error code goes to the else branch; both branches close the loading
                // dialog before updating the view.
                if (status == AMapLocation.LOCATION_SUCCESS) {
                    dismissLoadingDialog();
                    toast("定位成功");
                    LocationPosManager locationPosManager = LocationPosManager.getInstance();
                    // Coordinates are stored as strings with a literal "+" prepended, e.g. a
                    // longitude of 116.4 is stored as "+116.4".
                    locationPosManager.setLocationJingdu("+" + aMapLocation.getLongitude());
                    locationPosManager.setLocationWeidu("+" + aMapLocation.getLatitude());
                    // The view falls back to the failure text when the SDK reports no city, but
                    // the result extra below is built from ConvertUtil.getAmapCity without that
                    // check.
                    String city = "定位失败";
                    if (aMapLocation.getCity() != null) {
                        city = ConvertUtil.getAmapCity(aMapLocation);
                    }
                    location_info.setText(city);
                    Intent intent = new Intent();
                    intent.putExtra("Key_location", ConvertUtil.getAmapCity(aMapLocation));
                    // Result code 1 is set only on this branch, so a failed fix leaves the
                    // activity result unset for the caller.
                    setResult(1, intent);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    String errorMsg = "定位失败";
                    int errorCode = aMapLocation.getErrorCode();
                    // Codes not listed keep the generic failure message; the raw code and info are
                    // only written to the log above.
                    switch (errorCode) {
                        case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                            errorMsg = "定位服务网络差";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_PARSER:
                            errorMsg = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_LOCATION:
                            errorMsg = "定位服务返回定位失败";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_INIT:
                            errorMsg = "定位初始化时出现异常";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
                            errorMsg = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION:
                            errorMsg = "定位结果被模拟导致定位失败";
                            break;
                    }
                    dismissLoadingDialog();
                    new NoticeDialog(LocationActivity.this, errorMsg).show();
                    location_info.setText("定位失败");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        //不允许模拟定位
        mLocationOption.setMockEnable(false);
        //设置网络请求超时时间(ms)
        mLocationOption.setHttpTimeOut(20 * 1000);
        //设置是否开启定位缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // With once-location enabled, each startLocation call yields one listener callback, which
        // is what closes this dialog.
        showLoadingDialog();
        startBDLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is released after the superclass teardown; it relies on initData having
        // assigned it, since the field starts out null.
        mLocationClient.onDestroy();
    }


    private void startBDLocation() {

        // Locating starts only once ACCESS_FINE_LOCATION is granted. On denial no request is made
        // and the loading dialog is closed.
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll is not checked; any grant starts locating, since only one
                        // permission is requested.
                        mLocationClient.startLocation();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    @OnClick({R.id.reLocation})
    public void onClick(View view) {
        if (view.getId() == R.id.reLocation) {
            // A retry reuses the client and the options set in initData, and the listener closes
            // the dialog again when the fix returns.
            showLoadingDialog();
            mLocationClient.startLocation();
        }
    }
}
