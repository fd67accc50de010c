/*
 * Singleton holding the last strings passed to setLocationJingdu and setLocationWeidu. Each setter
 * just overwrites its field, with no parsing or validation.
 */
package com.mk.jiujpayclientmid.other;

/**
 * 保存最近一次定位的经纬度
 */
public final class LocationPosManager {

    private static final LocationPosManager INSTANCE = new LocationPosManager();

    private String mLocationJingdu;
    private String mLocationWeidu;

    public static LocationPosManager getInstance() {
        return INSTANCE;
    }

    public void setLocationJingdu(String jingdu) {
        mLocationJingdu = jingdu;
    }

    public void setLocationWeidu(String weidu) {
        mLocationWeidu = weidu;
    }
}
