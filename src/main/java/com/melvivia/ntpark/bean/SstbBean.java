/*
 * Pairs one String, kcSsFile, with a list of SskcBean entries, both held by reference and returned
 * unchanged.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;
import java.util.List;

public class SstbBean implements Serializable {

    private String kcSsFile;
    private List<SskcBean> ssList;


    public String getKcSsFile() {
        return kcSsFile;
    }

    public void setKcSsFile(String kcSsFile) {
        this.kcSsFile = kcSsFile;
    }

    /**
     * The list is null until setSsList runs.
     */
    public List<SskcBean> getSsList() {
        return ssList;
    }

    public void setSsList(List<SskcBean> ssList) {
        this.ssList = ssList;
    }
}
