/*
 * Holds a loan offer on two levels: the offer's description and a nested product object, each with
 * plain getters and setters. The product is its own static class, so it maps to a nested object,
 * and getPlatformProduct returns null until one is set.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One loan offer: its description and the platform product behind it.
 */
public class LoanBean {
    private String description;
    /**
     * Null until set, so reading the product's name or limit needs a null check first.
     */
    private PlatformProduct platformProduct;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PlatformProduct getPlatformProduct() {
        return platformProduct;
    }

    public void setPlatformProduct(PlatformProduct platformProduct) {
        this.platformProduct = platformProduct;
    }

    public static class PlatformProduct {
        private String name;
        /**
         * Highest amount as a double; it reads 0.0 when never set.
         */
        private double quotaMax;
        private String iconPath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getQuotaMax() {
            return quotaMax;
        }

        public void setQuotaMax(double quotaMax) {
            this.quotaMax = quotaMax;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }
    }
}
