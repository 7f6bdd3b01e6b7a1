/*
 * Collects the relative request paths of the server interface as string constants, grouped by
 * their first path segment such as account, blty, user, photo, email, payment, qq and sys. Every
 * value ends in .do and carries no scheme, host or leading slash. Constant names do not always
 * mirror the path: BLTY_GUESTS_BY_GENDER points to blty/get_honor.do, and some paths use
 * underscores where most use hyphens, so a path must be copied exactly as written.
 * BLTY_SQUAREDUP_GUESTS and BLTY_SQUAREDUP hold the same string, yet changing one does not change
 * the other.
 */
package com.fentetix.blty.app;

/**
 * 定义URL
 * 
 * 
 */
public class UrlConstants {
    // 每个接口内容
    // ---------------------------------------------------------------------------

    // 发送HI
    public static final String EMAIL_SEND_HI = "email/send-hi.do";

    // 数据字典
    public static final String SYS_DATA_DICTIONARY = "sys/data-dictionary.do";

    // 数据字典版本
    public static final String SYS_DATA_DICTIONARY_VERSION = "sys/data-dictionary-version.do";

    // ---------------------------------------------------------------------------

    // 登录接口
    public static final String ACCOUNT_LOGIN = "account/login.do";

    // 用户注销
    public static final String ACCOUNT_LOGOUT = "account/logout.do";

    // 用户注册
    public static final String ACCOUNT_REGISTER = "account/register.do";

    // 修改登录密码
    public static final String ACCOUNT_PASSWORD_MODIFY = "account/password-modify.do";

    // 根据手机号找回密码
    public static final String ACCOUNT_PASSWORD_RECOVER = "account/password-recover.do";

    // 根据手机号修改密码
    public static final String ACCOUNT_PASSWORD_MODIFY_BY_MOBILE = "account/password-modify-by-mobile.do";

    // 验证手机号,用户登录或注册成功后，验证手机号
    public static final String ACCOUNT_VERIFY_MOBILE = "account/verify-mobile.do";

    // 提交手机号,根据手机号是否填写，返回不同的结果内容
    public static final String ACCOUNT_COMMIT_MOBILE = "account/commit-mobile.do";

    // ---------------------------------------------------------------------------

    // 会员特权新加接口
    // ---------------------------------------------------------------------------

    // 纳入备选名单
    public static final String BLTY_ENROLL = "blty/enroll.do";

    // 看看是否被纳入备选名单
    public static final String BLTY_ENROLL_VERIFY = "blty/enroll-verify.do";

    // 查看宾客名单(团头客？)
    public static final String BLTY_GUESTS_BY_GENDER = "blty/get_honor.do";

    // 查看更多宾客名单(团头客？)
    public static final String BLTY_MORE_GUESTS = "blty/get_more_honor.do";

    // 获取宾客名单(亭头客？)
    public static final String BLTY_SQUAREDUP_GUESTS = "blty/squaredup.do";

    // 通过条件查找帖友
    public static final String BLTY_MEMBER_SEARCH = "blty/blty_search.do";

    // 通过身份查找会员
    public static final String BLTY_SEARCH_BY_IDENTITY = "blty/search-by-identity.do";

    // 通过身份查找缘来用户
    public static final String BLTY_FENTETIX_SEARCH_BY_IDENTITY = "blty/fentetix-search-by-identity.do";

    // 附近联谊时间表(亭头)
    public static final String BLTY_SQUAREDUP = "blty/squaredup.do";

    // ---------------------------------------------------------------------------

    // 会员个人信息相关Url
    // ---------------------------------------------------------------------------

    // 获取用户资料信息
    public static final String USER_PROFILE = "user/profile.do";

    // 编辑用户资料信息
    public static final String USER_PROFILE_MODIFY = "user/profile-modify.do";

    // 获取用户择友条件信息
    public static final String USER_MATE = "user/mate.do";

    // 编辑用户择友条件信息
    public static final String USER_MATE_MODIFY = "user/mate-modify.do";

    // 用户投诉举报（单个）
    public static final String USER_REPORT = "user/report.do";

    // ---------------------------------------------------------------------------

    // 头像相关Url
    // ---------------------------------------------------------------------------

    // 获取照片列表
    public static final String PHOTO_LIST = "photo/list.do";

    // 删除照片
    public static final String PHOTO_DELETE = "photo/delete.do";

    // 上传照片
    public static final String PHOTO_UPLOAD = "photo/upload.do";

    // 设置头像
    public static final String PHOTO_SET_AVATAR = "photo/set-avatar.do";

    // 获取头像地址
    public static final String PHOTO_GET_AVATAR = "photo/get-avatar.do";

    // ---------------------------------------------------------------------------

    // 推荐列表相关Url
    // ---------------------------------------------------------------------------

    // 推荐列表
    public static final String RECOMMEND_INDEX = "recommend/index.do";

    // 推荐列表(浏览最新)
    public static final String RECOMMEND_LATEST = "recommend/latest.do";

    // ---------------------------------------------------------------------------

    // 搜索列表 (团访客？)
    public static final String SEARCH_SEARCH = "search/search.do";

    // 获取择友条件
    public static final String SEARCH_GET_SETTING = "search/get-setting.do";

    // ---------------------------------------------------------------------------

    // 推荐帖友
    // ---------------------------------------------------------------------------
    public static final String BLTY_RECOMMEND = "blty/recommend.do";

    // ---------------------------------------------------------------------------

    // 附近帖友
    // ---------------------------------------------------------------------------
    public static final String BLTY_RECOMMEND_NEARBY = "blty/nearby_recommend.do";

    // ---------------------------------------------------------------------------

    // 关注(亭头客？)
    // ---------------------------------------------------------------------------

    // 关注列表
    public static final String USER_ATTENTION_LIST = "user/attention-list.do";

    // 添加关注
    public static final String USER_ATTENTION_ADD = "user/attention-add.do";

    // 删除关注
    public static final String USER_ATTENTION_DELETE = "user/attention-delete.do";

    // ---------------------------------------------------------------------------

    // 到访列表(团访客？)
    // ---------------------------------------------------------------------------

    // 到访列表
    public static final String USER_VISITOR_LIST = "user/visitor-list.do";

    // 删除到访列表
    public static final String USER_VISITOR_DELETE = "user/visitor-delete.do";

    // ---------------------------------------------------------------------------
    // Email相关
    // ---------------------------------------------------------------------------

    // 邮件列表
    public static final String EMAIL_LIST = "email/list.do";

    // 邮件最新接口
    public static final String EMAIL_NEWEST = "email/newest.do";;

    // 邮件删除(根据邮件用户ID)
    public static final String EMAIL_DELETE_BY_USERID = "email/delete-by-userid.do";

    // 邮件删除(根据邮件ID)
    public static final String EMAIL_DELETE_BY_EMAILID = "email/delete-by-emailid.do";

    // 邮件未读数
    public static final String EMAIL_UNREAD_COUNT = "email/unread-count.do";

    // 邮件内容
    public static final String EMAIL_CONTENT = "email/content.do";

    // 邮件添加免费邮件
    public static final String EMAIL_ADD_FREE_EMAIL = "email/add-free-email.do";

    // 邮件模板
    public static final String EMAIL_EMAIL_TEMPLATE = "email/email-template.do";

    // 发送邮件
    public static final String EMAIL_SEND_EMAIL = "email/send-email.do";

    // 邮件付费判断
    public static final String EMAIL_CHECK_PAY_VALID = "email/check-pay-valid.do";

    // ---------------------------------------------------------------------------

    // 设置相关
    // ---------------------------------------------------------------------------

    // 意见反馈
    public static final String USER_FEEDBACK = "user/feedback.do";

    // 版本更新
    public static final String SYS_VERSION = "sys/version4blty.do";

    // ---------------------------------------------------------------------------

    // lbs位置相关
    // ---------------------------------------------------------------------------

    // lbs上传位置信息
    public static final String LBS_ADD_LOCATION_INFO = "lbs/add-location-info.do";

    // ---------------------------------------------------------------------------

    // 会员充值
    // ---------------------------------------------------------------------------

    // 申请支付方式
    public static final String PAYMENT_PAYMENT = "payment/payment.do";

    // 订购充值或者VIP服务
    public static final String PAYMENT_SUBSCRIBE_SERVICE = "payment/subscribe-service.do";

    // 获得用户资产列表
    public static final String PAYMENT_AMOUNT = "payment/payment-account.do";

    // ---------------------------------------------------------------------------

    // Push Message
    // ---------------------------------------------------------------------------

    // 消息推送开关获取
    public static final String PUSHMESSAGE_PUSHMESSAGE_SWITCH_GET = "pushmessage/pushmessage-switch-get.do";

    // 消息推送开关修改
    public static final String PUSHMESSAGE_PUSHMESSAGE_SWITCH_UPDATE = "pushmessage/pushmessage-switch-update.do";

    // ---------------------------------------------------------------------------

    // 使用支付宝SDK生成订单
    // ---------------------------------------------------------------------------
    public static final String PAYMENT_ALIPAY_GENERATE_ORDER = "payment/alipay-generate-order.do";

    // ---------------------------------------------------------------------------

    // qq登录
    // ---------------------------------------------------------------------------
    public static final String QQ_LOGIN = "qq/qq-login.do";

    /**
     * Second path under the qq segment next to QQ_LOGIN; like every constant here it is a
     * compile-time constant, so classes compiled against it keep the inlined string until they are
     * recompiled.
     */
    public static final String QQ_SAVE_ACCOUNT_INFO = "qq/save-account-info.do";

    // ---------------------------------------------------------------------------

    // 联谊服务页面
    // ---------------------------------------------------------------------------

    // 通过身份查找缘来会员
    public static final String SEARCH_SEARCH_BY_IDENTITY = "search/search-by-identity.do";

    // ---------------------------------------------------------------------------
    // 记录安装次数
    // ---------------------------------------------------------------------------

    public static final String SYS_INSERT_INSTALL_RECORD = "sys/insert-install-record.do";
}
