/*
 * Formats, parses and converts dates and times as static helpers built on SimpleDateFormat,
 * Calendar and Android DateUtils, with no shared state between calls. The three server patterns
 * drive the parsing in changeFormatDate and in the UTC/local conversions, which choose the full or
 * date-only pattern by whether the text holds a colon. Most methods catch their own parse failures
 * and return an empty string, null or the input unchanged, so callers must check the result.
 * serverFormatChangedBirthDay builds a Calendar in the current year and passes it to the Calendar
 * overload of getDateTime for locale-aware text.
 */
package com.fennera.manager;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date와 Time에 관련된 유틸 클래스.
 */
public class DateManager {

    /**
     * Layout the server strings must follow for changeFormatDate and the conversions; a value such
     * as "... 13:05:00" ends in this time part.
     */
    public static final String FORMAT_SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_SERVER_DATE = "yyyy-MM-dd";
    public static final String FORMAT_SERVER_TIME = "HH:mm:ss";

    /**
     * Two-digit hour on the 24-hour clock, taken in the default time zone, so 1 PM gives "13".
     */
    public static String getHour() {
        SimpleDateFormat dayFormat = new SimpleDateFormat("HH");
        return dayFormat.format(new Date());
    }

    public static String getMinute() {
        SimpleDateFormat dayFormat = new SimpleDateFormat("mm");
        return dayFormat.format(new Date());
    }

    /**
     * 서버의 생일변수가 변환 되어서 응답됨.
     */
    public static String serverFormatChangedBirthDay(Context context, String birthDay) {

        // Dots become dashes first, so "04.20" and "04-20" are handled alike; text with no dash at
        // all comes back untouched.
        String result = birthDay;
        /* 예) 04-20 ---> 올해-04-20 변환 해주기 */
        result = result.replace(".", "-");
        if (!result.contains("-")) {
            return birthDay;
        }
        String[] birthArr = result.split("-");
        // Exactly a month part and a day part are accepted; a three-part year-month-day value is
        // returned as given.
        if (birthArr.length != 2) {
            return birthDay;
        }
        Calendar c = Calendar.getInstance();
        int cyear = c.get(Calendar.YEAR);
        try {
            // Calendar months are zero-based, so "04-20" sets month index 3; the time of day stays
            // at the moment getInstance was called, and a non-numeric part returns the input.
            c.set(cyear, (Integer.parseInt(birthArr[0]) - 1), Integer.parseInt(birthArr[1]));
        } catch (NumberFormatException e) {
            return birthDay;
        }

        // The flags request month and day without the year, in the device locale.
        result = getDateTime(context, c, false, true, false, false, false);
        return result;
    }

    /**
     * Current offset from UTC in the "Z" form, e.g. "+0900" for a zone nine hours ahead.
     */
    public static String getTimeDifference() {
        SimpleDateFormat formater = new SimpleDateFormat("Z");
        return formater.format(new Date());
    }

    /**
     * @return Date
     */
    public static Date changeTypeDate(Context context, String dateTime, String dateFormat) {

        // Parses in the default zone with the caller's pattern; a ParseException yields null, so
        // callers must null-check.
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            return format.parse(dateTime);

        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 현재 시간을 dateFormat 형식으로 변환한다.
     *
     * @return User형식에 맞게 변환 된날짜
     */
    public static String changeFormatDate(Context context, String dateFormat){
        // Now is formatted in the server layout and re-parsed by the overload, so seconds survive
        // but milliseconds are lost.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date current = new Date();
        return changeFormatDate(context, formater.format(current), dateFormat);
    }

    /**
     * @param dateTime String 형식으로된 날짜. 반드시 "yyyy-MM-dd HH:mm:ss" 형식으로 보내야 한다.
     * @param dateFormat User가 주고자 하는 형태의 날짜
     * @return User형식에 맞게 변환 된날짜
     */
    public static String changeFormatDate(Context context, String dateTime, String dateFormat) {
        Date date = null;
        String dateString = "";
        // Parses with the server layout, then re-formats with dateFormat: "... 13:05:00" with
        // "HH:mm" gives "13:05". On a parse failure dateString stays empty and the empty string is
        // returned.
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_SERVER_DATE_TIME);
            date = format.parse(dateTime);
            SimpleDateFormat format1 = new SimpleDateFormat(dateFormat);
            dateString = format1.format(date);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return dateString;
    }

    public static String dayFormatChange(int day) {

        String iStr = null;

        // Pads single digits with a leading zero: 7 becomes "07", 12 stays "12".
        if (day < 10) {
            iStr = "0" + day;
        } else {
            iStr = day + "";
        }
        return iStr;
    }

    public static int timeHourChange(int hour) {

        int resultHour = 0;

        // Only hours above 12 are reduced: 13 gives 1, while 12 and 0 pass through unchanged.
        if (hour > 12) {
            resultHour = hour - 12;
        } else {
            resultHour = hour;
        }

        return resultHour;
    }

    /**
     * "오전 10:20"을 "오후 10:20”으로 바꿔주세요 여기서 10은 24시간제 시간
     *
     * @param hour 24시간제 시간
     */
    public static int amToPmChange(int hour) {
        int resultHour = 0;

        // Any hour below 12 gains 12, so 10 becomes 22 and 0 becomes 12; 12 and above pass
        // through.
        resultHour = hour < 12 ? hour + 12 : hour;

        return resultHour;

    }

    /**
     * "오후 10:20"을 "오전 10:20”으로 바꿔주세요 여기서 10은 24시간제 시간
     *
     * @param hour 24시간제 시간
     */
    public static int pmToAmChange(int hour) {

        int resultHour = 0;

        // Only hours above 12 lose 12, so 22 becomes 10 while 12 stays 12.
        resultHour = hour > 12 ? hour - 12 : hour;
        return resultHour;

    }

    public static Integer[] timeFormatChange(String time) {
        // 시간 ":" 포맷
        String[] timeArr = null;
        Integer[] timeArrInt = null;
        try {
            // No colon returns null; otherwise the first two parts become hour and minute, so
            // "09:30:15" gives {9, 30}. A parse failure is logged and null comes back because
            // timeArrInt is still unset.
            if (time.indexOf(":") == -1) {
                return null;
            }
            timeArr = time.split(":");
            timeArrInt = new Integer[]{
                    Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1])
            };
        } catch (Exception e) {
            LogPrint.e("timeFormatChange() Exception!", e);
        }
        return timeArrInt;
    }

    public static int[] dateFormatChange(String dateTime) {
        // 날짜 '-' 포맷, 시간 ':' 포맷
        String[] dateArr = null;
        String[] timeArr = null;
        String[] dateTimeArr = null;
        int[] dateArrInt = null;
        try {
            // The separators choose the layout: dash without colon yields {year, month, day}, dash
            // with colon yields five values with seconds dropped. Months stay one-based as
            // written; no dash, or a parse failure, returns null.
            if (dateTime.indexOf("-") != -1 && dateTime.indexOf(":") == -1) {
                // yyyy-MM-dd 형식
                dateArr = dateTime.split("-");
                dateArrInt = new int[]{
                        Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2])
                };
            } else if (dateTime.indexOf("-") != -1 && dateTime.indexOf(":") != -1) {
                // yyyy-MM-dd HH:mm:ss 형식
                dateTimeArr = dateTime.split(" ");
                // The date part must come before a single space and the time part after it.
                dateArr = dateTimeArr[0].split("-");
                timeArr = dateTimeArr[1].split(":");
                dateArrInt = new int[]{
                        Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]),
                        Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1])
                };
            } else {
                return null;
            }
        } catch (Exception e) {
            LogPrint.e("dateFormatChange() Exception!", e);
        }
        return dateArrInt;
    }

    public static String dateFormatConvert(String dateTime, String format) {

        String result = "";
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(format);
            // Parsing and re-formatting with the same pattern normalizes the text: with "HH:mm",
            // "9:5" becomes "09:05". Any failure returns the empty string.
            result = format1.format(format1.parse(dateTime));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static String getDate() {

        // Today's date in the default zone, in the server date layout.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String strDate = "";

        try {
            strDate = dateFormat.format(date.getTime());

        } catch (Exception e) {
            LogPrint.e("getDate() Exception!", e);
        }

        return strDate;
    }

    public static String[] getDateTimeSeparation(String dateTime) {

        String[] separation = null;

        try {
            // Any text with a dash is split on spaces, giving one or two parts; text without a
            // dash returns null.
            if (dateTime.indexOf("-") != -1 && dateTime.indexOf(":") == -1) {
                separation = dateTime.split(" ");
            } else if (dateTime.indexOf("-") != -1 && dateTime.indexOf(":") != -1) {
                separation = dateTime.split(" ");
            } else {
                return null;
            }
        } catch (Exception e) {
            LogPrint.e("getDateTimeSeparation() Exception!", e);
        }
        return separation;
    }

    public static String getTime() {

        String timeString = "";
        SimpleDateFormat formater;

        try {
            // "a" puts the locale's AM/PM marker before a 12-hour clock, e.g. "PM 01:05" in
            // English.
            formater = new SimpleDateFormat("a hh:mm");
            timeString = formater.format(new Date());

        } catch (Exception e) {
            LogPrint.e("getTime() Exception!", e);
        }
        return timeString;
    }

    public static String getDateTime() {

        String dateTime = "";
        SimpleDateFormat formater;

        try {
            // Current local time in the server layout; the zone is the device default, not UTC.
            formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTime = formater.format(new Date());
        } catch (Exception e) {
            LogPrint.e("getDateTime() Exception!", e);
        }
        return dateTime;
    }

    public static String dateFormatConvert(Date date, String orgFormat) {

        String result = "";

        try {
            SimpleDateFormat formater = new SimpleDateFormat(orgFormat);
            // A null date or bad pattern is logged and yields the empty string.
            result = formater.format(date);
        } catch (Exception e) {
            LogPrint.e("dateFormatConvert() Exception!", e);
        }

        return result;
    }

    /**
     * return int 오늘과 D-day 날짜와의 차이값 0이면 D-Day, 0초과면 오늘과 D-day 사이의 날자 수, 0미만
     * 또는 -1일경우 Exception
     */
    public static int getDDay(int myear, int mmonth, int mday) {

        try {
            Calendar today = Calendar.getInstance();
            Calendar dday = Calendar.getInstance();

            dday.set(myear, mmonth, mday); // D-day의 날짜를 입력합니다.
            // Both instants are cut to whole days since the epoch and subtracted, so tomorrow
            // gives 1 and yesterday -1. The month is zero-based, and the target keeps the current
            // time of day.
            long day = dday.getTimeInMillis() / (24 * 60 * 60 * 1000);
            long tday = today.getTimeInMillis() / (24 * 60 * 60 * 1000);
            long count = day - tday; // 오늘 날짜에서 dday 날짜를 빼줍니다.

            return (int) count;
        } catch (Exception e) {
            LogPrint.e("getDDay() Exception!", e);
            return -1;
        }
    }

    public static int getDateCount(int y, int m, int d) {


        int count = 0;
        try {
            Date date = new Date(); // 기준 날짜

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Calendar cal2 = Calendar.getInstance();
            // 입력한 날짜로부터 하루씩 더해주면서 확인해봅니다.
            cal2.set(y, m, d);

            // Steps forward a day at a time until the date passes now, counting steps and printing
            // each date to standard output; a future date gives 0. The month is zero-based.
            while (!cal2.after(cal)) {
                count++;
                cal2.add(Calendar.DATE, 1);
                System.out.println(cal2.get(Calendar.YEAR) + "년 " + (cal2.get(Calendar.MONTH) + 1) + "월 " + cal2.get(Calendar.DATE) + "일");
            }
            // 날짜차액입니다.

            System.out.println("기준일로부터 " + count + "일이 지났습니다.");

            return count;
        } catch (Exception e) {
            LogPrint.e("getDateCount() Exception!", e);
        }

        return count;
    }

    public static long diffOfDate(int y, int m, int d) throws Exception {


        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date()); // 현재 날짜/시간 등의 각종 정보 얻기

        Calendar cal2 = Calendar.getInstance();
        cal2.set(y, m, d);

        // Now minus the target in milliseconds; integer division truncates, so 36 hours back gives
        // 1 and a future target gives zero or less. The month is zero-based.
        long diff = cal.getTime().getTime() - cal2.getTime().getTime();// 기준일자 부터 현재일자 까지의 일 수 구하기

        long diffDays = diff / (24 * 60 * 60 * 1000);

        return (int) diffDays;
    }

    /**
     * UTC (서버) 시간을 Local(사용자 설정 시간)시간으로 Convert 한다.
     *
     * @param utcTime
     * @return Local 설정 시간
     */
    public static String convertUtcToLocal(String utcTime) {

        String localTime = "";
        String format = "";

        // Null and empty input pass through as they came.
        if (utcTime == null || "".equals(utcTime)) {
            return utcTime;
        }

        // A colon selects the full date-time layout; otherwise the date-only layout is used and
        // midnight is assumed.
        try {
            // 날짜 포멧 체크
            if (utcTime.contains(":")) {
                // 년도 월 일 시 분 초 형태
                format = FORMAT_SERVER_DATE_TIME;
            } else {
                format = FORMAT_SERVER_DATE;
            }

            long longUtcTime = new SimpleDateFormat(format).parse(utcTime).getTime();

            Date dateLocalTime = new Date();

            // The parsed instant is shifted forward by the default zone's offset at that instant:
            // with a zone nine hours ahead, a value ending "15:00:00" comes back ending "00:00:00"
            // on the next day. A parse failure returns "".
            dateLocalTime.setTime(longUtcTime + TimeZone.getDefault().getOffset(longUtcTime));

            localTime = new SimpleDateFormat(format).format(dateLocalTime);

        } catch (ParseException e) {
            LogPrint.e("convertUtcToLocal() ParseException!", e);
        }

        return localTime;
    }

    /**
     * Local(사용자 설정 시간)시간을 UTC (서버) 시간으로  Convert 한다.
     *
     * @param localTime
     */
    public static String convertLocalToUtc(String localTime) {

        String utcTime = "";
        String format = "";

        try {
            // 날짜 포멧 체크
            if (localTime.contains(":")) {
                // 년도 월 일 시 분 초 형태
                format = FORMAT_SERVER_DATE_TIME;
            } else {
                format = FORMAT_SERVER_DATE;
            }

            long longlocalTime = new SimpleDateFormat(format).parse(localTime).getTime();

            Date dateLocalTime = new Date();

            // The inverse of convertUtcToLocal: the offset is subtracted, so with a +9h zone a
            // value ending "09:00:00" returns ending "00:00:00" the same day.
            dateLocalTime.setTime(longlocalTime - TimeZone.getDefault().getOffset(longlocalTime));

            utcTime = new SimpleDateFormat(format).format(dateLocalTime);

        } catch (ParseException e) {
            LogPrint.e("convertUtcToLocal() ParseException!", e);
        }

        return utcTime;
    }

    public static String getDateTime(Context context, int year, int month, int day, boolean yearFlag, boolean dayFlag, boolean weekFlag, boolean timeFlag, boolean millisFlag) {
        Calendar c = Calendar.getInstance();
        // The month is zero-based, and the current time of day is kept, which matters when
        // timeFlag is set.
        c.set(year, month, day);
        return getDateTime(context, c, yearFlag, dayFlag, weekFlag, timeFlag, millisFlag);
    }

    /**
     * @param context
     * @param yearFlag 	0000년00월00일
     * @param dayFlag 	월일 표시
     * @param weekFlag 	요일 표시
     * @param timeFlag 	00:00:00
     * @param millisFlag 	오전/오후
     */
    public static String getDateTime(Context context, Calendar day, boolean yearFlag, boolean dayFlag, boolean weekFlag, boolean timeFlag, boolean millisFlag) {
        // Builds a DateUtils flag mask. FORMAT_SHOW_DATE is set in every case through the weekFlag
        // branch, so yearFlag only decides whether FORMAT_SHOW_YEAR is added. dayFlag false adds
        // FORMAT_NO_MONTH_DAY, and millisFlag selects the 12-hour clock.
        int dateflag = 0;

        if (yearFlag) {
            dateflag = dateflag | DateUtils.FORMAT_SHOW_YEAR;
        } else {
            dateflag = dateflag | DateUtils.FORMAT_SHOW_DATE;
        }

        if (!dayFlag) {
            dateflag = dateflag | DateUtils.FORMAT_NO_MONTH_DAY;
        }

        if (weekFlag) {
            dateflag = dateflag | DateUtils.FORMAT_SHOW_DATE;
            dateflag = dateflag | DateUtils.FORMAT_SHOW_WEEKDAY;
        } else {
            dateflag = dateflag | DateUtils.FORMAT_SHOW_DATE;
        }

        if (timeFlag) {
            dateflag = dateflag | DateUtils.FORMAT_SHOW_TIME;
        }

        if (millisFlag) {
            dateflag = dateflag | DateUtils.FORMAT_12HOUR;
        }

        // Output follows the device locale and default time zone.
        return DateUtils.formatDateTime(context, day.getTimeInMillis(), dateflag);
    }

    /**
     * @param day
     * @return 요일 (예: 월요일)
     */
    public static String getWeek(Context context, Calendar day, boolean millisFlag) {

        int dateflag = 0;
        // Only the weekday flag is set, so the result is the weekday name, e.g. "Monday";
        // millisFlag adds the 12-hour flag.
        dateflag = dateflag | DateUtils.FORMAT_SHOW_WEEKDAY;
        if (millisFlag) {
            dateflag = dateflag | DateUtils.FORMAT_12HOUR;
        }

        return DateUtils.formatDateTime(context, day.getTimeInMillis(), dateflag);
    }
}
