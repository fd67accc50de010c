/*
 * Plain holder of a device name and a selection flag for one Bluetooth list row, with getters
 * only.
 */
package com.mk.jiujpayclientmid.mpos;

/**
 * 蓝牙设备列表的一项
 */
public class BlueDeviceInfo {

    private String deviceName;
    private boolean selected;

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isSelected() {
        return selected;
    }
}
