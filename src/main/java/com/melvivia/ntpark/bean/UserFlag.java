/*
 * Three int constants, 1 to 3, naming user roles, which callers compare as raw ints.
 */
package com.melvivia.ntpark.bean;

public class UserFlag {
    public static final int PRO_MANAGER = 1;  //项目经理
    public static final int INSPECTOR = 2; //巡查
    public static final int THREE_MANAGER = 3;//三级巡查负责人
}
