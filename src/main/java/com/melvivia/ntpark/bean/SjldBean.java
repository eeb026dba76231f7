/*
 * Serializable, so it can be put into an Intent or Bundle. mj is kept as a String, so any total
 * has to parse each value first.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 勘察任务单的绿地: 描述和面积 (mj 按数字字符串累加).
 */
public class SjldBean implements Serializable {
    private String name;
    private String mj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMj() {
        return mj;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }
}
