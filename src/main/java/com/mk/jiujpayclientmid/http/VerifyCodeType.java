/*
 * Holds the string codes that name each kind of verification request; the fields are public and
 * not final, so any code can reassign them.
 */
package com.mk.jiujpayclientmid.http;

/**
 * 验证码的类型
 */
public class VerifyCodeType {
    public static String register = "register";  // 注册
    public static String forgetPwd = "forgetPwd";  // 忘记密码
    public static String setPayPwd = "setPayPwd";  // 设置支付密码
    public static String modifyBankCard = "modifyBankCard";  // 修改结算信息
    public static String modifyPwd = "modifyPwd";  // 修改登陆密码
    public static String modifyPhone = "modifyPhone";  // 修改手机号
    public static String batchSwitch = "batchSwitch";  // 先刷后还业务切换日结/多日结接口
}
