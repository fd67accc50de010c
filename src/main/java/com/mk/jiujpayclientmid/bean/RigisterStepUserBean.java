/*
 * Plain holder passed between registration steps, with a getter and a setter per field and no
 * logic; any field may be null.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * What the registration steps carry from one to the next: account, name, ID number and city.
 */
public class RigisterStepUserBean {
    private String id;
    private String name;
    /**
     * userCode and userType are both kept as text.
     */
    private String userCode;
    private String userType;
    /**
     * City is held as text, exactly as given.
     */
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
