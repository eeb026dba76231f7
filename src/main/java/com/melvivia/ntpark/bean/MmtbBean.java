/*
 * Same shape as LdtbBean, but for MmkcBean rows: a kcMmFile String plus a list that is stored and
 * returned uncopied and is null until set.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;
import java.util.List;

public class MmtbBean implements Serializable {
    private String kcMmFile;
    private List<MmkcBean> mmList;

    public String getKcMmFile() {
        return kcMmFile;
    }

    public void setKcMmFile(String kcMmFile) {
        this.kcMmFile = kcMmFile;
    }

    public List<MmkcBean> getMmList() {
        return mmList;
    }

    public void setMmList(List<MmkcBean> mmList) {
        this.mmList = mmList;
    }
}
