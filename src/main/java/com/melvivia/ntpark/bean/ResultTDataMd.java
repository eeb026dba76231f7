/*
 * Extends ResultMd with a public payload of type T held in data.
 */
package com.melvivia.ntpark.bean;

public class ResultTDataMd<T> extends ResultMd {
    public T data;
}
