/*
 * Pairs a kcLdFile String with a list of LdkcBean rows, storing and returning the list uncopied;
 * serializing requires a Serializable List implementation.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;
import java.util.List;

public class LdtbBean implements Serializable{
    private String kcLdFile;
    private List<LdkcBean> ldList;

    public String getKcLdFile() {
        return kcLdFile;
    }

    public void setKcLdFile(String kcLdFile) {
        this.kcLdFile = kcLdFile;
    }

    public List<LdkcBean> getLdList() {
        return ldList;
    }

    public void setLdList(List<LdkcBean> ldList) {
        this.ldList = ldList;
    }
}
