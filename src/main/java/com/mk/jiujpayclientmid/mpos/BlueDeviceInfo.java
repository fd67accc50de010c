package com.mk.jiujpayclientmid.mpos;

/**
 * 蓝牙设备列表的一项
 */
public class BlueDeviceInfo {

    private final String deviceName;
    private boolean selected;

    public BlueDeviceInfo(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
