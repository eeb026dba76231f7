package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 勘察任务单的占用绿地: 名称和面积 mj (文本, 计算时按 BigDecimal 解析).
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
