package com.fentetix.blty.app;

/**
 * 定义常量
 * 
 * 
 */
public class Status {

    /** 成功 */
    public static final int SUCCESS = 1;
    /** 失败 */
    public static final int FAILED = -1;
    /** 结束 */
    public static final int ENDPAGE = 11;

}
