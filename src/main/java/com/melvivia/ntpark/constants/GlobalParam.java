/*
 * Holds the FileProvider authority string as a mutable static field.
 */
package com.melvivia.ntpark.constants;

/**
 * 常量定义
 */
public class GlobalParam {

    public static String FILE_PROVIDER = "com.melvivia.ntpark.FileProvider";

}
