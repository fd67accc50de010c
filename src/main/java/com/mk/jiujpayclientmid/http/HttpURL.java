/*
 * Defines the absolute endpoint URLs of one HTTP API as string constants built from a single root.
 * Each constant is ROOT plus API plus a relative path, so the host and the shared prefix are
 * changed in one place. These are constant expressions, which Java inlines into every class that
 * reads them, so those classes must be rebuilt after a value changes. Only protocol ends in "/",
 * so any segment appended to it lands after a slash.
 */
package com.mk.jiujpayclientmid.http;

/**
 * Has only public static final fields and no state, so it needs no instance.
 */
public class HttpURL {
    public final static String ROOT = "https://pay-api.example/";
    public final static String API = "jjf-api/";
    public final static String HOST = ROOT + API;
    public final static String Login = HOST + "login";
    /**
     * Register and authRegister are two separate paths under api/common that differ only in the
     * leaf segment.
     */
    public final static String Register = HOST + "api/common/register";
    public final static String loanList = HOST + "api/zkLoan/loanList";
    public final static String loanSave = HOST + "api/zkLoan/loanSave";
    /**
     * CardBank and saveCard share the api/zkCrad prefix as written here.
     */
    public final static String CardBank = HOST + "api/zkCrad/CardBank";
    public final static String saveCard = HOST + "api/zkCrad/saveCard";
    // 首页版本更新
    public final static String getLatestVersion = HOST + "api/version/getLatestVersion";
    //代理商入驻—代理商信息提交
    public final static String apply = HOST + "api/agent/apply";
    //代理商入驻—营业执照照片上传
    public final static String uploadLicense = HOST + "api/agent/uploadLicense";
    //登出接口
    public final static String LoginOut = HOST + "api/common/logout";
    //修改登陆密码
    public final static String modifyPwd = HOST + "api/common/modifyPwd";
    //修改手机号
    public final static String modifyPhone = HOST + "api/common/modifyPhone";
    // 获取资讯信息
    public final static String getNoticeList = HOST + "api/notice/getList";
    // 刷卡交易费率查询
    public final static String getDevice = HOST + "api/trade/getDevice";
    // 个人信息
    public final static String info = HOST + "api/common/info";
    // 上传头像
    public final static String uploadHeadImage = HOST + "api/common/uploadHeadImage";
    // 图形验证码校验
    public final static String twoFactorVerify = HOST + "api/common/twoFactorVerify";
    // 发送短信验证码
    public final static String getSmsCode = HOST + "api/common/getSmsCode";
    // 注册接口
    public final static String authRegister = HOST + "api/common/authRegister";
    // 预登录获取token
    public final static String authLogin = HOST + "authLogin";
    // 刷新提交密码时的服务器时间戳和验证码接口
    public final static String refreshAddressCode = HOST + "api/common/refreshAddressCode";
    // 获取签到接口
    public final static String signIn = HOST + "api/trade/signIn";
    // 预下单接口
    public final static String scanCode = HOST + "api/trade/scanCode";
    // 交易接口
    public final static String submitConfirm = HOST + "api/trade/submitConfirm";
    // 查询接口
    public final static String getInfo = HOST + "api/trade/getInfo";
    // 获取磁条卡信息sing
    public final static String authMagneticCard = HOST + "api/debitcard/authMagneticCard";
    // 实时绑定磁条卡信息
    public final static String bindDevice = HOST + "api/debitcard/bindDevice";
    // 消费接口sign
    public final static String consumption = HOST + "api/trade/consumption";
    /**
     * reset (api/common/reset) and resetPwd (api/common/resetPwd) are different paths, so the two
     * constants must not be swapped.
     */
    public final static String reset = HOST + "api/common/reset";
    // 提交消费接口sign
    public final static String submitScanCode = HOST + "api/trade/submitScanCode";
    // 查询绑定的磁条卡sign
    public final static String getDebitCard = HOST + "api/debitcard/getDebitCard";
    /**
     * Ends in the same getList leaf as getNoticeList, getBannerList and getContactList; only the
     * middle segment (score, notice, banner, contact) tells them apart.
     */
    public final static String getScoreList = HOST + "api/score/getList";
    /**
     * getTradeBatchItems, getTradeBatchs and submitSettle all share the api/tradeBatch prefix.
     */
    public final static String getTradeBatchItems = HOST + "api/tradeBatch/getTradeBatchItems";
    // 隐藏次数
    public final static String getMyExcellentSwitch = HOST + "api/excellent/getMyExcellentSwitch";
    // 查看POS交易订单
    public final static String getTradeOrders = HOST + "api/tradeOrder/getTradeOrders";
    // 设置POS交易订单显示隐藏
    public final static String updateMerchantSwitch = HOST + "api/excellent/updateMerchantSwitch";
    // 推送消息列表
    public final static String getMyMessage = HOST + "api/message/getMyMessage";
    /**
     * sumSettleAmount and sumTradeAmount both live under api/tradeOrder and differ only in the
     * leaf.
     */
    public final static String sumSettleAmount = HOST + "api/tradeOrder/sumSettleAmount";
    // 修改推送消息的阅读状态
    public final static String readMessage = HOST + "api/message/readMessage";
    // 根据账单查询订单记录
    public final static String getTradeBatchs = HOST + "api/tradeBatch/getTradeBatchs";
    // 提交意见反馈
    public final static String saveOpinion = HOST + "api/opinion/saveOpinion";
    // 先还后刷
    public final static String getDeposit = HOST + "api/debitOrder/getDeposit";
    // 根据订单单号查询订单记录
    public final static String getTraderOrderDetail = HOST + "api/tradeOrder/getTraderOrderDetail";
    /**
     * Shares the api/debitOrder prefix with getDeposit.
     */
    public final static String retreatDeposit = HOST + "api/debitOrder/retreatDeposit";
    // 认证回显接口
    public final static String authRelated = HOST + "api/common/authRelated";
    // 首页banner
    public final static String getBannerList = HOST + "api/banner/getList";
    public final static String getContactList = HOST + "api/contact/getList";
    // 获取套现的订单明细
    public final static String getMposMemberOrderList = HOST + "api/tradeOrder/getMposMemberOrderList";
    // 信用卡关闭消息通知
    public final static String updateMessageSwitch = HOST + "api/account/updateMessageSwitch";
    // 我的消息列表------已读
    public final static String getMyReadMessage = HOST + "api/message/getMyReadMessage";
    /**
     * getTradeOrderList and getTradeOrders are distinct leaves under api/tradeOrder.
     */
    public final static String getTradeOrderList = HOST + "api/tradeOrder/getTradeOrderList";
    // 验证短信验证码
    public final static String verifySmsCode = HOST + "api/common/verifySmsCode";
    // 重置登录密码
    public final static String resetPwd = HOST + "api/common/resetPwd";
    // 商户交易页面查询合计
    public final static String sumTradeAmount = HOST + "api/tradeOrder/sumTradeAmount";
    // 上传附件
    public final static String uploadAtta = HOST + "api/common/uploadAtta";
    // 三要素认证
    public final static String authCard = HOST + "api/debitcard/authCard";
    // 更新储蓄卡信息
    public final static String updateDebitCard = HOST + "api/debitcard/updateDebitCard";
    // 获取借记卡信息----- 四要素认证
    public final static String authDebitCard = HOST + "api/debitcard/authDebitCard";
    // 人脸识别
    public final static String manAndlivingAuth = HOST + "api/living/manAndlivingAuth";
    // 人身核查
    public final static String manAndIdCardAuth = HOST + "api/living/manAndIdCardAuth";
    // 获取借记卡信息------实名认证
    public final static String authRealName = HOST + "api/debitcard/authRealName";
    /**
     * threeCodeVerify and fourCodeVerify are sibling paths under api/common.
     */
    public final static String threeCodeVerify = HOST + "api/common/threeCodeVerify";
    /**
     * listData, confirmSign and cancelSign, together with smsSign, form the api/merchantSign
     * group.
     */
    public final static String listData = HOST + "api/merchantSign/listData";
    public final static String confirmSign = HOST + "api/merchantSign/confirmSign";
    public final static String cancelSign = HOST + "api/merchantSign/cancelSign";
    // 发送电子签名短信验证码
    public final static String smsSign = HOST + "api/merchantSign/smsSign";
    // 声波值查询
    public final static String getDeviceInfo = HOST + "api/device/getDeviceInfo";
    // 三要素认证----- 银行卡
    public final static String bankCardThreeFactorAuth = HOST + "api/living/bankCardThreeFactorAuth";
    // 获取借记卡信息------OCR
    public final static String bankCardOCR = HOST + "api/living/bankCardOCR";
    // 银行卡四要素认证
    public final static String bankCardFourFactorAuth = HOST + "api/living/bankCardFourFactorAuth";
    // 多日结业务开关
    public final static String batchSwitch = HOST + "api/merchantAttribute/batchSwitch";
    /**
     * surplus is api/score/surplus, while DuiYusurplus uses the same leaf under api/duiYu, so the
     * two constants are not interchangeable.
     */
    public final static String surplus = HOST + "api/score/surplus";
    // 四要素验证码
    public final static String fourCodeVerify = HOST + "api/common/fourCodeVerify";
    /**
     * The only endpoint here under api/atta; uploadAtta is under api/common instead.
     */
    public final static String recheckLivessn = HOST + "api/atta/recheckLivessn";
    // 自然人三要素法人活体核身
    public final static String livingDetectionAuth = HOST + "api/living/livingDetectionAuth";
    public final static String submitSettle = HOST + "api/tradeBatch/submitSettle";
    // 协议信息
    public final static String protocol = HOST + "api/protocol/";
    // 快钱易钱包注册
    public final static String duiYuRegister = HOST + "api/duiYu/duiYuRegister";
    // 余额刷新
    public final static String DuiYusurplus = HOST + "api/duiYu/surplus";
    // 快钱易钱包转化金币
    public final static String duiYuConvertGold = HOST + "api/duiYu/duiYuConvertGold";
    // 易钱包转化金币查询
    public final static String convertDetail = HOST + "api/duiYu/convertDetail";
    // 校验登录密码
    public final static String vertifyLoginPwd = HOST + "api/account/vertifyLoginPwd";
    // 查看交易小票
    public final static String viewReceipt = HOST + "api/trade/viewReceipt";
}
