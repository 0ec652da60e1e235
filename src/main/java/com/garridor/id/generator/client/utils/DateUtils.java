package com.garridor.id.generator.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description: Date Util
 */
public class DateUtils {

    /**
     * 返回当期年份的后两位
     * @return currentYear
     */
    public static String getCurrentYear(){
        // A new formatter per call because SimpleDateFormat is not thread-safe. It uses the
        // default time zone.
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy");
        String year = dtf.format(new Date());
        // Keeps the last two digits of the four-digit year.
        return year.substring(2,4);
    }

    /**
     * 返回当期月份
     * @return  currentMonth
     */
    public static String getCurrentMonth(){
        SimpleDateFormat dtf = new SimpleDateFormat("MM");
        return dtf.format(new Date());
    }

    /**
     * 返回当期日期
     * @return currentDay
     */
    public static String getCurrentDay(){
        SimpleDateFormat dtf = new SimpleDateFormat("dd");
        return dtf.format(new Date());
    }

    /**
     * 返回当期完整日期
     * @return toFullDay
     */
    public static String getToday(Date date){
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
        return dtf.format(date);
    }

    /**
     * Prints one default-strategy id and one nextNomalId id for bizType "1"; the default strategy
     * needs a bizType of digits.
     */
    public static void main(String[] args) {
        Long id = GarridorId.nextId("1");
        Long nomalId = GarridorId.nextNomalId("1");
        System.out.println(id);
        System.out.println(nomalId);
    }


}
