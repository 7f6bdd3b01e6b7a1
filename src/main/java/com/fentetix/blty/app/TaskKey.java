/*
 * Gives each background task a numeric key as a public static Integer constant. The keys are odd
 * numbers rising by two from 1 to 121 in declaration order, so each value is unique and a new task
 * can take the next free odd number. Only the values are defined here; nothing in this class ties
 * a key to a URL or a handler, so renaming a constant or changing a number must be matched
 * wherever the key is used.
 */
package com.fentetix.blty.app;

/**
 * 定义任务key值
 * 
 * 
 */
public class TaskKey {

    /**
     * Each constant is a boxed Integer created by autoboxing; values from -128 to 127 come from
     * the shared Integer cache, so an autoboxed int with the same value is the very same object as
     * the key.
     */
    public static final Integer USER_LOGIN_TASK = 1;
    public static final Integer USER_COMPLAINT_TASK = 3;
    public static final Integer MATE_CONDITION_GET_TASK = 5;
    public static final Integer MATE_CONDITION_EDIT_TASK = 7;
    public static final Integer PHOTO_LIST_TASK = 9;
    public static final Integer PHOTO_DELETE_TASK = 11;
    public static final Integer PHOTO_UPLOAD_TASK = 13;
    public static final Integer PHOTO_AVATAR_EDIT_TASK = 15;
    public static final Integer PASSWORD_EDIT_TASK = 17;
    public static final Integer PASSWORD_RECOVER_TASK = 19;
    public static final Integer SEARCH_CONDITION_GET_TASK = 21;
    public static final Integer SEARCH_CONDITION_EDIT_TASK = 23;
    public static final Integer USER_REGISTER_TASK = 25;
    public static final Integer OTHER_PROFILE_TASK = 27;
    public static final Integer USER_PROFILE_GET_TASK = 29;
    public static final Integer USER_PROFILE_EDIT_TASK = 31;
    public static final Integer EMAIL_SEND_TASK = 33;
    public static final Integer GREET_TASK = 35;
    public static final Integer RECOMMEND_TASK = 37;
    public static final Integer RECOMMEND_NEWUSER_TASK = 39;
    public static final Integer SEARCH_TASK = 41;
    public static final Integer ATTENTION_ADD_TASK = 43;
    public static final Integer ATTENTION_LIST_TASK = 45;
    public static final Integer ATTENTION_DELETE_TASK = 47;
    public static final Integer VISITOR_LIST_TASK = 49;
    public static final Integer VISITOR_DELETE_TASK = 51;
    public static final Integer EMAIL_INBOX_TASK = 53;
    public static final Integer EMAIL_OUTBOX_TASK = 55;
    public static final Integer EMAIL_SYSTEMBOX_TASK = 57;
    public static final Integer EMAIL_ADDITIONAL_TASK = 59;
    public static final Integer EMAIL_DELETE_TASK = 61;
    public static final Integer EMAIL_UNREADCOUNT_TASK = 63;
    public static final Integer EMAIL_CONTENT_TASK = 65;
    public static final Integer USER_ASSETSINFO_TASK = 67;
    public static final Integer VIP_OPEN_TASK = 69;
    public static final Integer RECHARGE_TASK = 71;
    public static final Integer EMAIL_SINGLE_CONTENT_TASK = 73;
    public static final Integer USER_FEEDBACK_TASK = 75;
    public static final Integer USER_LOGOUT_TASK = 77;
    public static final Integer VERSION_GET_TASK = 79;
    public static final Integer VERSION_APK_TASK = 81;
    public static final Integer EMAIL_TEMPLATE_TASK = 83;
    public static final Integer USER_MOBILE_REG_TASK = 85;
    public static final Integer USER_MOBILE_VERIFY_TASK = 87;
    public static final Integer USER_MOBILE_MODIFY_TASK = 89;
    public static final Integer PUSH_SWITCH_GET_TASK = 91;
    public static final Integer PUSH_SWITCH_UPDATE_TASK = 93;
    public static final Integer SQUARED_UP_TASK = 95;
    public static final Integer BLTY_RECOMMEND_MAN_TASK = 97;
    public static final Integer BLTY_RECOMMEND_WOMAN_TASK = 99;
    public static final Integer BLTY_RECOMMEND_MEMBER_TASK = 101;
    public static final Integer BLTY_USER_HEAD_TASK = 103;
    public static final Integer BLTY_USER_VERIFY_TASK = 105;
    public static final Integer BLTY_DOWNLOAD_USER_HEAD_TASK = 107;
    public static final Integer GENERATE_ALIPAY_ORDER_TASK = 109;
    public static final Integer QQ_LOGIN_TASK = 111;
    public static final Integer QQ_REG_TASK = 113;
    public static final Integer SMSPAY_TASK = 115;
    public static final Integer YL_POPULAR_USER_TASK = 117;
    public static final Integer YL_SERACH_USER_BY_IDENTITY_TASK = 119;
    /**
     * Highest key so far; continuing the sequence, 123, 125 and 127 still fall inside the default
     * Integer cache, while 129 and above would be boxed as separate objects each time.
     */
    public static final Integer BLTY_SEARCH_BY_IDENTITY = 121;
}
