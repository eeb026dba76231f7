/*
 * Opens activities and creates fragments from a simple class name, resolving it by reflection
 * under the fixed activity or fragment package. Every method catches all exceptions and prints
 * them, so an unknown name opens or returns nothing instead of crashing.
 */
package com.melvivia.ntpark.util;

import android.content.Context;
import android.content.Intent;

import com.melvivia.ntpark.core.BaseFragment;

import java.io.Serializable;

public class RouteUtil {

    private RouteUtil() {
    }

    /**
     * actName is a simple class name looked up under com.melvivia.ntpark.activity. Any failure is
     * printed and otherwise ignored.
     */
    public static void openAct(Context context, String actName) {
        try {
            // An actName of X resolves to com.melvivia.ntpark.activity.X, so the name must match
            // the class exactly, case included.
            Class actCls = Class.forName("com.melvivia.ntpark.activity." + actName);
            context.startActivity(new Intent(context, actCls));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openAct, handing the grid entry's flag on under the extra key "flag".
     */
    public static void openActWithFlag(Context context, String actName, int flag) {
        try {
            Class actCls = Class.forName("com.melvivia.ntpark.activity." + actName);
            context.startActivity(new Intent(context, actCls).putExtra("flag", flag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts data under the extra key "data", the same key openActWithStrData uses for a String, so
     * the receiving activity must expect the matching type.
     */
    public static void openActWithSerData(Context context, String actName, Serializable data) {
        try {
            Class actCls = Class.forName("com.melvivia.ntpark.activity." + actName);
            Intent intent = new Intent(context, actCls);
            intent.putExtra("data", data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openActWithStrData(Context context, String actName, String data) {
        try {
            Class actCls = Class.forName("com.melvivia.ntpark.activity." + actName);
            Intent intent = new Intent(context, actCls);
            intent.putExtra("data", data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new instance only when the named class under the fragment package is a
     * BaseFragment, and null otherwise; a missing class or one without an accessible no-argument
     * constructor is printed and also yields null.
     */
    public static BaseFragment getFragment(String name) {
        try {
            Class<?> fragCls = Class.forName("com.melvivia.ntpark.fragment." + name);
            if (fragCls.newInstance() instanceof BaseFragment) {
                return (BaseFragment) fragCls.newInstance();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
