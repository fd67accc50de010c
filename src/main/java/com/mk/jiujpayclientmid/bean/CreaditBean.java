/*
 * Plain data holder with a getter and a setter for each field and no other logic, so every field
 * stays null until set.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One credit-card application channel: its id, name, description and icon.
 */
public class CreaditBean {
    /**
     * The channel id is kept as text, not as a number.
     */
    private String stationChannelId;
    private String name;
    private String description;
    /**
     * Icon path is held exactly as given; nothing here resolves or loads it.
     */
    private String iconPath;

    public String getStationChannelId() {
        return stationChannelId;
    }

    public void setStationChannelId(String stationChannelId) {
        this.stationChannelId = stationChannelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
