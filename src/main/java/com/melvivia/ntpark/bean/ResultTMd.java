/*
 * Extends ResultMd with a public payload of type T held in rows.
 */
package com.melvivia.ntpark.bean;

public class ResultTMd<T> extends ResultMd {
    public T rows;
}
