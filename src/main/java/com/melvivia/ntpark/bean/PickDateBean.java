package com.melvivia.ntpark.bean;

/**
 * 日期选择结果 (年, 从 0 起的月, 日); 未选时年为 0
 */
public class PickDateBean {
    public int mYear;
    public int mMonth;
    public int mDay;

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
