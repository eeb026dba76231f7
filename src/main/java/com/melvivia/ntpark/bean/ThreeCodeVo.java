/*
 * Single-field query holder; the client sets code before the lookup.
 */
package com.melvivia.ntpark.bean;

/**
 * 古树编号查询参数 (business/tree/getTreeByCodes?code=)
 */
public class ThreeCodeVo {
    private String code;//古树编号

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
