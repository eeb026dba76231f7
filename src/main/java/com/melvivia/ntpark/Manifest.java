/*
 * Holds the app's custom permission names as string constants, so code can refer to them without
 * repeating the literal strings.
 */
package com.melvivia.ntpark;

public final class Manifest { 
    public static final class permission { 
        public static final java.lang.String C2D_MESSAGE = "com.melvivia.ntpark.permission.C2D_MESSAGE";
        public static final java.lang.String MESSAGE = "com.melvivia.ntpark.push.permission.MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE = "com.melvivia.ntpark.permission.MIPUSH_RECEIVE";
    }
}
