/*
 * Extends ResultMd. Because filePath has a setter, the client can attach the local path to a
 * parsed response and keep each upload paired with its source file.
 */
package com.melvivia.ntpark.bean;

/**
 * common/uploadImage 的返回: fileName 为服务器上的文件名; filePath 为本地文件路径 (客户端使用)
 */
public class UploadFileDataBean extends ResultMd {
    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
