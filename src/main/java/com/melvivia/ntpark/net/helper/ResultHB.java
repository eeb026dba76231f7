/*
 * Generic reply envelope with a string status code, a message and a typed payload.
 */
package com.melvivia.ntpark.net.helper;

/**
 * @describe 最基本返回
 **/
public class ResultHB<T>{

    public static final String CODE_OK="000000";

    public String code;
    public String message;
    public T data;


}
