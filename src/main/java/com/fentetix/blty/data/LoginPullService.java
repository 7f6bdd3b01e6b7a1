package com.fentetix.blty.data;

/**
 * 推送服务登录信息
 */
public class LoginPullService {

    // 登录密码
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
