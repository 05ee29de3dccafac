/*
 * Entity with a boxed id, a last sign-in time as a long and an int day; DaoSession registers it
 * with SignInDao. The no-argument constructor leaves id null and both numbers at 0.
 */
package com.calvofen.number.pixel.art.category.logic;

public class DailyRecord {
    private Long id;
    private long lastSignInTime;
    private int day;

    public DailyRecord(Long id, long lastSignInTime,int day) {
        this.id = id;
        this.lastSignInTime = lastSignInTime;
        this.day = day;
    }


    public DailyRecord() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLastSignInTime() {
        return lastSignInTime;
    }

    public void setLastSignInTime(long lastSignInTime) {
        this.lastSignInTime = lastSignInTime;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
