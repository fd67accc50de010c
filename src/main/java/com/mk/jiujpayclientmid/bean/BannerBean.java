/*
 * Carries one image URL string, which is null until setImageUrl is called.
 */
package com.mk.jiujpayclientmid.bean;

public class BannerBean {
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
