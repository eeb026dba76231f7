/*
 * Year, month and day are ints and the time is a string. All four fields are public, so callers
 * may write them directly as well as through the accessors.
 */
package com.melvivia.ntpark.bean;

/**
 * 选择的日期 (月份从 0 起, 同 Calendar) 与时间 "HH:mm"; mYear 为 0 表示尚未选择
 */
public class PickDateBean {
    public int mYear;
    public int mMonth;
    public int mDay;
    /**
     * mTime has no getter or setter and is reached only through the public field.
     */
    public String mTime;

    public int getmYear() {
        return mYear;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }
}
