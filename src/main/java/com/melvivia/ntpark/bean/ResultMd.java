/*
 * Base response: an int code, compared against CODE_OK or TOKEN_MISSION, plus a msg.
 */
package com.melvivia.ntpark.bean;

public class ResultMd {
    public static final int CODE_OK = 200;
    /**
     * 登录失效
     */
    public static final int TOKEN_MISSION = 401;
    public int code;
    public String msg;
}
