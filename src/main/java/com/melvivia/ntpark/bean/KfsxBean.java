/*
 * A deduction item parsed from the server, plus a client-side selection mark. value is a float, so
 * fractional deductions such as 0.5 points are kept as parsed.
 */
package com.melvivia.ntpark.bean;

/**
 * 扣分事项 (daily/detail/list)
 */
public class KfsxBean {
    private long id;
    private String type;//类别
    private String name;//事项
    private float value;//扣分
    private boolean select;//客户端选中标记

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
