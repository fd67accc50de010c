package com.mk.jiujpayclientmid.bean;

/**
 * One bank entry of the bank list file: its name, logo image and card type.
 */
public class BankCardRawBean {
    private String name;
    private String img;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
