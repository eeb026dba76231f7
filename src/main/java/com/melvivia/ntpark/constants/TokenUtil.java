/*
 * Static session state: the token, user and tender bean, all cleared together by quitLogin.
 * isLogin needs both a non-empty token and a user. The role checks read user's roles directly, so
 * call them only once user is set.
 */
package com.melvivia.ntpark.constants;

import android.text.TextUtils;

import com.melvivia.ntpark.bean.RoleModel;
import com.melvivia.ntpark.bean.UserModel;
import com.melvivia.ntpark.bean.UserTenderBean;

/**
 * token相关
 */
public class TokenUtil {

    private TokenUtil() {

    }

    public static String token = "";

    public static UserModel user;

    public static UserTenderBean userTenderBean;


    /**
     * 退出登录.
     */
    public static void quitLogin() {
        token = "";
        user = null;
        userTenderBean = null;
    }


    public static boolean isLogin() {
        return !TextUtils.isEmpty(token) && user != null;
    }

    public static boolean hasRole(String targetRole) {

        for (RoleModel roleModel : user.getRoles()) {
            if (roleModel.getRoleKey().equals(targetRole)) {
                return true;
            }
        }

        return false;
    }


    /**
     * This is a prefix match, unlike the exact match in hasRole. A role key "ab_1" passes
     * hasRoleKey("ab") but not hasRole("ab").
     */
    public static boolean hasRoleKey(String targetRole) {

        for (RoleModel roleModel : user.getRoles()) {
            if (roleModel.getRoleKey().startsWith(targetRole)) {
                return true;
            }
        }

        return false;
    }


}
