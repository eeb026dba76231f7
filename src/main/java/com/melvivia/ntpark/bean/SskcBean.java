package com.melvivia.ntpark.bean;

/**
 * 勘察点占用的设施: SjssBean 的名称、规格、单位、数量, 加上占用类型 type ("临时占用" / "永久占用").
 */
public class SskcBean extends SjssBean {
    /**
     * Occupation type as literal text; no enum restricts it to the two values.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
