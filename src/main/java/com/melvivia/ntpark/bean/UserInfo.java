/*
 * Adds a public user field to ResultMd, read directly without accessors.
 */
package com.melvivia.ntpark.bean;

/**
 * getInfo 返回的当前用户.
 */
public class UserInfo extends ResultMd {
    public UserModel user;
}
