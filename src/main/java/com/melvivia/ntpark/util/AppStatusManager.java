/*
 * Eager singleton holding one int, which starts at -1 in every new process until a screen sets
 * another value.
 */
package com.melvivia.ntpark.util;

/**
 * 记录应用进程状态: -1 表示进程被回收后重建, 启动页将其置为 1.
 */
public class AppStatusManager {

    private static final AppStatusManager instance = new AppStatusManager();

    private int appStatus = -1;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
