package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * 勘察任务单的占用设施: 名称、规格、单位和数量.
 */
public class SjssBean implements Serializable {
    private String name;
    private String spec;
    private String unit;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
