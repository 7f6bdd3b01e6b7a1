/*
 * Shared constants: a system email endpoint, network type codes, the upload field name,
 * user-facing messages, payment product IDs grouped by parent, payment card type codes and an app
 * ID.
 */
package com.fentetix.blty.app;

public class Constants {

	public final static String SYSTEM_EMAIL_BASE_URL = "http://www.matchsite.example/email/find-admin-email-detail-mobile.do";
	
	/**
	 * Network type codes; NETWORK_TYPE_NONE is -1, so it stays distinct from the connected types,
	 * which start at 0.
	 */
	public final static int NETWORK_TYPE_NET = 0x0;
	
	public final static int NETWORK_TYPE_WAP = 0x1;
	
	public final static int NETWORK_TYPE_WAP_2 = 0x2;
	
	public final static int NETWORK_TYPE_NONE = -0x1;
	
	public final static String UPLOAD_IMAGE_FIELD_NAME = "photo"; // 上传图片名称字段
	
	// 提示语
	public final static String DATA_EMPTY_MSG = "没有数据";
	
	public final static String DATA_ENDPAGE_MSG = "已经是最后一页了";
    
    // 充值产品ID
    public final static int PRODUCT_PARENTID_READMAIL = 1; // 在线读邮件
    /**
     * Product IDs are unique across parents and run consecutively from 2 to 13, four per parent,
     * with plans suffixed 1, 3, 6 and 12.
     */
    public final static int PAYMENT_PRODUCTID_READMAIL_1 = 2;
    public final static int PAYMENT_PRODUCTID_READMAIL_3 = 3;
    public final static int PAYMENT_PRODUCTID_READMAIL_6 = 4;
    public final static int PAYMENT_PRODUCTID_READMAIL_12 = 5;
    
    public final static int PRODUCT_PARENTID_SENDMAIL = 2; // 在线发送邮件
    public final static int PAYMENT_PRODUCTID_SENDMAIL_1 = 6;
    public final static int PAYMENT_PRODUCTID_SENDMAIL_3 = 7;
    public final static int PAYMENT_PRODUCTID_SENDMAIL_6 = 8;
    public final static int PAYMENT_PRODUCTID_SENDMAIL_12 = 9;
    
    public final static int PRODUCT_PARENTID_DIAMOND = 3; // 在线钻石
    public final static int PAYMENT_PRODUCTID_DIAMOND_1 = 10;
    public final static int PAYMENT_PRODUCTID_DIAMOND_3 = 11;
    public final static int PAYMENT_PRODUCTID_DIAMOND_6 = 12;
    public final static int PAYMENT_PRODUCTID_DIAMOND_12 = 13;
    
    /**
     * Parent IDs are 1, 2, 3 and 5; no per-plan product IDs are defined here for VIP.
     */
    public final static int PRODUCT_PARENTID_VIP = 5; // 终身VIP
    
    public final static String PAYMENT_CARD_TYPE_SZX = "SZX";
    public final static String PAYMENT_CARD_TYPE_TELECOM = "TELECOM";
    public final static String PAYMENT_CARD_TYPE_UNICOM = "UNICOM";
    
    // 微信
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    
}
