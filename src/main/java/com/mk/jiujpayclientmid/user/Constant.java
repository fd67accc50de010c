/*
 * Groups shared static values: string keys, mostly equal to their own names, integer codes, mode
 * selectors for swipe types and device versions, and a few mutable flags. Fields without final are
 * plain static variables, so any code can reassign them at runtime, and every reader sees the
 * change.
 */
package com.mk.jiujpayclientmid.user;

/**
 * 常量类
 */

public class Constant {

    public static String KEY_Rate = "KEY_Rate";


    public static String RIGISTER_USER_BEAN = "RIGISTER_USER_BEAN";

    public static String SWIPE_SIGN_PAY = "SWIPE_SIGN_PAY";
    public static String KEY_SWIP_MONEY = "KEY_SWIP_MONEY";
    public static String KEY_SWIP_Time = "KEY_SWIP_Time";
    public static String KEY_SWIP_Merchant = "KEY_SWIP_Merchant";
    public static String KEY_SWIP_ORDERNUM = "KEY_SWIP_ORDERNUM";
    public static int REGISTER_OK = 345546;
    /**
     * A global flag that starts true; being non-final, it can be flipped and read from anywhere.
     */
    public static boolean refreshHomePage = true;


    /**
     * authCode (43566), authCode_fail (43564), GET_BY_ALBUM (43533) and PHOTO_REQUEST_CUT (43532)
     * are all distinct; keep new codes distinct too, so comparisons against them stay unambiguous.
     */
    public static final int authCode = 43566;
    public static final int authCode_fail = 43564;

    public static final int GET_BY_ALBUM = 43533;
    public static String KEY_AreaCode = "KEY_AreaCode";
    public static String KEY_ServiceCharge = "KEY_ServiceCharge";
    public static String KEY_IP = "KEY_IP";
    public static String KEY_IsFirstTime = "KEY_IsFirstTime";
    public static String resetPassword = "reset_password";
    public static final String LOAN_DETAIL = "LOAN_DETAIL";
    public static final String MODIFY_PHONE_TYPE = "MODIFY_PHONE_TYPE";

    public static int PHOTO_REQUEST_CUT = 43532;

    public static final String CREDIT_HTTPURL = "CREDIT_HTTPURL";
    public static final String CREDIT_CHANNEL = "CREDIT_CHANNEL";


    /**
     * Just_Bind (1) and For_Swip (2) are two small selector values; BindSuccess uses a separate
     * large code.
     */
    public static int CODE_SelectPos_Just_Bind = 1;
    public static int CODE_SelectPos_For_Swip = 2;
    public static int CODE_SelectPos_BindSuccess = 10023;

    public static String CODE_SelectPos_Type = "CODE_SelectPos_Type";

    public static String ID_AUTH_WECHAT = "YOUR_WECHAT_APP_ID";
    public static String ID_AUTH_ALI = "YOUR_ALIPAY_APP_ID";


    public static String CODE_SelectPos_CSN = "CODE_SelectPos_CSN";
    public static String CODE_SelectPos_DeviceCode = "CODE_SelectPos_DeviceCode";


    public static String CODE_BindCard_Name = "CODE_BindCard_Name";
    public static String CODE_BindCard_Idcard = "CODE_BindCard_Idcard";
    public static String CODE_BindCard_CardType = "CODE_BindCard_CardType";


    public static String Swip_Type = "Swip_Type";

    /**
     * The four swipe types take the values 0 to 3 in order, starting from Normal.
     */
    public static int Swip_Type_Normal = 0;
    public static int Swip_Type_FlashPay = 1;
    public static int Swip_Type_qrCode = 2;
    public static int Swip_Type_FlashPayOr2dCode = 3;


    public static int Version_Device_Normal = 10;
    public static int Version_Device_FeiYa = 20;
    /**
     * Starts as Version_Device_Normal (10); being non-final, it can be switched to
     * Version_Device_FeiYa (20) at runtime.
     */
    public static int Version_Device = Version_Device_Normal;


    /**
     * The value "ID_AUTH_RELATE" differs from the field name, so search by value when tracing
     * where it is stored.
     */
    public static String KEY_AUTH_RELATE = "ID_AUTH_RELATE";
    public static String keyword = "MyJiujpay";
    /**
     * A string "15", unlike the "50" sent by the sign list screen.
     */
    public static String pageSize = "15";
    public static String FLAG_AUTO_LOGIN = "FLAG_AUTO_LOGIN";
    public static String FLAG_OUTLOGIN_LOGIN = "FLAG_OUTLOGIN_LOGIN";

    public static String Merge_data_key = "Merge_data_key";
    public static String Merge_history_key = "Merge_history_key";

    public static String LOGIN_wechat = "wechat";
    public static String LOGIN_alipay = "alipay";

    public static final String FlashType_swip = "FlashType_swip";
    public static final String FlashType_qrcode = "FlashType_qrcode";

    public static String Rule_Company = "Rule_Company";
    public static final String MerchantType_Putong = "MerchantType_Putong";
    public static final String MerchantType_Jingxuan = "MerchantType_Jingxuan";
    public static final String Swip_mMoney = "Swip_mMoney";
    public static final String Swip_TradeId = "Swip_TradeId";
    public static final String Swip_ErrorCode = "Swip_ErrorCode";

    /**
     * Nested holder for three more string keys, reached as Constant.SpKey.
     */
    public static class SpKey {
        public static String Key_rule = "Key_rule";
        public static String Key_agentAccount = "Key_agentAccount";
        public static String Key_agentPw = "Key_agentPw";
    }

    /**
     * Unlike most keys here, this value is lowercase and not equal to the field name.
     */
    public static final String SAVE_IMEI = "save_imei";
    public static final String TimeType_T1 = "TimeType_T1";
    public static final String TimeType_S0 = "TimeType_S0";


}
