package com.melvivia.ntpark.bean;

/**
 * 登录返回: 成功时带 token.
 */
public class LoginResult extends ResultMd {
    /**
     * Per the class note, only a successful login carries it; test for null before storing it.
     */
    public String token;
}
