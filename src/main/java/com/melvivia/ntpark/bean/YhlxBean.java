/*
 * typeName is getter-only, and typeId is a boxed Long that can be null. select is the client's
 * mark and the only field with a setter.
 */
package com.melvivia.ntpark.bean;

/**
 * 养护类型 (daily/yhtype/listNoPage); select 只在客户端使用
 */
public class YhlxBean {
    private Long typeId;
    private String typeName;
    private boolean select;

    public Long getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
