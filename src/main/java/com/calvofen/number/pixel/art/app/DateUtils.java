/*
 * Calendar date helpers in the device's default time zone. One tells whether the app's first
 * install fell on today's date; the other counts the calendar-day boundaries between two
 * millisecond times, ignoring the time of day.
 */
package com.calvofen.number.pixel.art.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class DateUtils {
    /**
     * Compares the year and day of year of now with those of firstInstallTime. Returns false on
     * lookup failure and throws if AppSessionManager.init has not run.
     */
    public static boolean isInstalledToday() {
        // 获取应用安装时间
        try {
            PackageInfo packageInfo = AppSessionManager.getApplication().getPackageManager().getPackageInfo(
                    AppSessionManager.getApplication().getPackageName(), 0);
            long installTime = packageInfo.firstInstallTime;
            // 获取当前时间
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

            // 获取安装时间的年和天数
            calendar.setTimeInMillis(installTime);
            int installYear = calendar.get(Calendar.YEAR);
            int installDay = calendar.get(Calendar.DAY_OF_YEAR);

            // 判断安装时间是否是今天时间
            if (currentYear == installYear && currentDay == installDay) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 得到两个日期的间隔天数
     *
     * @param firstMillis
     * @param secondMillis
     * @return
     */
    public static int daysBetween(long firstMillis, long secondMillis){

        Calendar calendar = Calendar.getInstance();
        // Only the dates count, so 23:59 one day and 00:01 the next are 1 day apart.
        calendar.setTimeInMillis(firstMillis);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        int year1 = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(secondMillis);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar.get(Calendar.YEAR);

        // Each year crossed adds its real length, so day 365 of one year to day 1 of the next gives
        // 1. The result is negative when the second time is earlier.
        int days = day2 - day1;
        for (int year = Math.min(year1, year2); year < Math.max(year1, year2); year++) {
            // Day 1 is set first so the date stays valid for every year; getActualMaximum then
            // gives 365 or 366. For example, day 360 of 2023 to day 5 of 2024 is 5 - 360 + 365 =
            // 10; swapped, it is -10.
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.YEAR, year);
            days += (year2 > year1 ? 1 : -1) * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return days;

    }
}
