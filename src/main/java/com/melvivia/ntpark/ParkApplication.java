/*
 * Keeps a static handle to the running Application, sets up CacheUtil at process start, and
 * restarts the login flow when reLogin is called. getInstance returns null until onCreate has run.
 */
package com.melvivia.ntpark;

import android.app.Application;
import android.content.Intent;

import com.melvivia.ntpark.activity.LoginAct;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.util.CacheUtil;

/**
 * 应用入口: 初始化缓存, 登录失效时回到登录页.
 */
public class ParkApplication extends Application {

    private static ParkApplication instance;

    public static ParkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CacheUtil.init(this);
    }

    /**
     * 登录失效, 清除登录信息并重新登录
     */
    public void reLogin() {
        TokenUtil.quitLogin();
        Intent intent = new Intent(this, LoginAct.class);
        // NEW_TASK is required because the Activity is started from an Application context.
        // CLEAR_TOP drops any screens above an existing LoginAct.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
