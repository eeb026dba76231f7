/*
 * Reply envelope whose payload is a paged ListData of T items.
 */
package com.melvivia.ntpark.net.helper;

public class ResultListHB<T> {
    public static final String CODE_OK="000000";

    public String code;
    public String message;
    public ListData<T> data;

}
