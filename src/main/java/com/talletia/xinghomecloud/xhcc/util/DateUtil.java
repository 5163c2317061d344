/*
 * Converts between date strings, Date objects, epoch milliseconds and display text, using
 * "yyyy-MM-dd HH:mm:ss" for internal strings and a display pattern read from the app's data_format
 * string resource. Parsing of the internal layout goes through strToDate, and the weekday and
 * same-year, today and yesterday checks build on it, turning a parse failure into null or false
 * instead of an exception. Weekday helpers translate between the numbers "1" to "7" and names
 * taken from the app's string resources and its Week string array. Three formatters are static and
 * shared by all callers, and the display one is built when the class loads, so the application
 * instance must already be available at that point. It also builds GMT header-style timestamps and
 * turns milliseconds into clock text.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.text.TextUtils;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Shared parser and formatter for the internal "yyyy-MM-dd HH:mm:ss" layout, used by strToDate
     * and convertPhotoTime_ToYM; one instance serves every caller, so its parse state is shared
     * between them.
     */
    private static SimpleDateFormat YY_HH = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Colon-separated variant of the same layout, read only by convertPhotoTimeToYM.
     */
    private static SimpleDateFormat YYHH = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss", Locale.getDefault());
    /**
     * Formats into the app's display pattern; it is created during class loading through
     * getFormat, so MyApplication.getInstance() must already return a working application before
     * any DateUtil member is first used.
     */
    private static SimpleDateFormat YY_HH_Chinese =new SimpleDateFormat(getFormat(),Locale.getDefault());

    // 取中国的时间
    public static String geGMT8Date() {
        // Fallback text returned when the time-zone lookup or the formatting throws one of the two
        // caught exceptions.
        String cdate = "Mon,01 Apr 2000  00:00:00 GMT";
        try {
            Date currdate = new Date();
            // Locale.US keeps day and month abbreviations in English whatever the device language;
            // the quoted 'GMT' is literal text, so the string says GMT while its clock fields are
            // shifted to UTC+8.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "EEE,d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
            sdf.setTimeZone(timeZone);
            cdate = sdf.format(currdate);
        } catch (NullPointerException e) {
            return cdate;
        }catch (IllegalArgumentException e) {
            return cdate;
        }

        return cdate;
    }

    // 取GMT时间
    public static String geGMTDate() {
        // Assembles the result from day-of-week, day and month (sd1), the year from a GMT
        // calendar, then the time with a literal " GMT" (sd2), giving the same "EEE,d MMM yyyy
        // HH:mm:ss GMT" shape as geGMT8Date but in UTC.
        Date currdate = new Date();
        SimpleDateFormat sd1 = new SimpleDateFormat("EEE,d MMM ", Locale.US);
        SimpleDateFormat sd2 = new SimpleDateFormat(" HH:mm:ss 'GMT'", Locale.US);

        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        sd1.setTimeZone(timeZone);
        sd2.setTimeZone(timeZone);
        // The year comes from a calendar in the same GMT zone rather than the device zone, so
        // around New Year it agrees with the day and month printed by sd1.
        GregorianCalendar ca = new GregorianCalendar(timeZone);

        return sd1.format(currdate) + ca.get(Calendar.YEAR)
                + sd2.format(currdate);
    }

    /**
     * Parses strTime with the display pattern from getFormat and reformats only the four-digit
     * year; empty input returns null, and a parse failure is printed and also gives null.
     */
    public static String getYear(String strTime) {
        String year = null;
        if (TextUtils.isEmpty(strTime)) {
            return year;
        }

        try {
            Date d1 = new SimpleDateFormat(getFormat(),Locale.getDefault()).parse(strTime);
            SimpleDateFormat dayNumberSdf = new SimpleDateFormat("yyyy", Locale.getDefault());
            year = dayNumberSdf.format(d1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return year;
    }

    /**
     * Same flow as getYear but yields the two-digit month, with a leading zero for months below
     * ten.
     */
    public static String getMonth(String strTime) {
        String month = null;
        if (TextUtils.isEmpty(strTime)) {
            return month;
        }

        try {
            Date d1 = new SimpleDateFormat(getFormat(),Locale.getDefault()).parse(strTime);
            SimpleDateFormat dayNumberSdf = new SimpleDateFormat("MM", Locale.getDefault());
            month = dayNumberSdf.format(d1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return month;
    }

    public static Date strToDate(String strDate) {

        if (TextUtils.isEmpty(strDate)) {
            return null;
        }
        // The ParsePosition overload returns null on failure instead of throwing and stops once
        // the pattern is matched, so trailing text is ignored while a date with no time part
        // yields null.
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = YY_HH.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Maps "1" to "7" onto day names with "1" as Sunday and "7" as Saturday, the opposite start
     * from getWeek(Context, String); any other value from getWeek(String), including null for an
     * unparsable date, is returned unchanged.
     */
    public static String getWeekStr(Context context,String sdate) {
        String str = getWeek(sdate);
        if ("1".equals(str)) {
            str = context.getResources().getString(R.string.sunday);
        } else if ("2".equals(str)) {
            str = context.getResources().getString(R.string.monday);
        } else if ("3".equals(str)) {
            str = context.getResources().getString(R.string.tuesday );
        } else if ("4".equals(str)) {
            str = context.getResources().getString(R.string.wednesday );
        } else if ("5".equals(str)) {
            str = context.getResources().getString(R.string.thursday);
        } else if ("6".equals(str)) {
            str = context.getResources().getString(R.string.friday );
        } else if ("7".equals(str)) {
            str = context.getResources().getString(R.string.saturday);
        }
        return str;
    }

    /**
     * 将星期序号("1"为周一)转为星期名称.
     *
     * @param  context Context
     * @param  sdate sdate
     * @return              week
     */
    public static String getWeek(Context context,String sdate) {
        // Here "1" is Monday through "7" Sunday, unlike getWeekStr where "1" is Sunday; any other
        // input, null included, gives an empty string.
        String str = "";
        if ("1".equals(sdate)) {
            str = context.getResources().getString(R.string.monday);
        } else if ("2".equals(sdate)) {
            str = context.getResources().getString(R.string.tuesday);
        } else if ("3".equals(sdate)) {
            str = context.getResources().getString(R.string.wednesday );
        } else if ("4".equals(sdate)) {
            str = context.getResources().getString(R.string.thursday);
        } else if ("5".equals(sdate)) {
            str = context.getResources().getString(R.string.friday);
        } else if ("6".equals(sdate)) {
            str = context.getResources().getString(R.string.saturday);
        } else if ("7".equals(sdate)) {
            str = context.getResources().getString(R.string.sunday);
        }
        return str;
    }

    /**
     * Reverse of num2week: each name equal to entry 0 to 6 of the Week array becomes "1" to "7";
     * empty or null entries are dropped and unmatched ones are copied unchanged, so the result
     * keeps input order but can be shorter.
     */
    public static List<String> getselectWeek(Context context,List<String> weekList) {
        List<String> selectNum = new ArrayList<String>();
        for (int i = 0; i < weekList.size(); i++) {
            String tempweekString = weekList.get(i);
            if (TextUtils.isEmpty(tempweekString)) {
                continue;
            } else if (tempweekString
                    .equals(Arrays.asList(context.getResources().getStringArray(R.array.Week))
                            .get(0))) {
                selectNum.add("1");
            } else if (tempweekString.equals(Arrays.asList(context.getResources().getStringArray(
                    R.array.Week))
                    .get(1))) {
                selectNum.add("2");
            } else if (tempweekString.equals(Arrays.asList(context.getResources().getStringArray(
                    R.array.Week))
                    .get(2))) {
                selectNum.add("3");
            } else if (tempweekString.equals(Arrays.asList(context.getResources().getStringArray(
                    R.array.Week))
                    .get(3))) {
                selectNum.add("4");
            } else if (tempweekString.equals(Arrays.asList(context.getResources().getStringArray(
                    R.array.Week))
                    .get(4))) {
                selectNum.add("5");
            } else if (tempweekString.equals(Arrays.asList(context.getResources().getStringArray(
                    R.array.Week))
                    .get(5))) {
                selectNum.add("6");
            } else if (tempweekString.equals(Arrays.asList(context.getResources().getStringArray(
                    R.array.Week))
                    .get(6))) {
                selectNum.add("7");
            } else {
                selectNum.add(tempweekString);
            }
        }
        return selectNum;
    }

    /**
     * Joins the Week names for "1" to "7" with "、" and appends unknown values followed by ","; for
     * example ["1","3"] builds Week[0]、Week[2]、 before the trailing mark is cut.
     */
    public static String num2week(Context context,List<String> num){
        String week="";
        int  length=num.size();
        for(int i=0;i<length;i++)
        {
            String tempnum=num.get(i);
            if (tempnum.equals("1"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(0)+"、";
            }
            else if(tempnum.equals("2"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(1)+"、";
            }
            else if(tempnum.equals("3"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(2)+"、";
            }
            else if(tempnum.equals("4"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(3)+"、";
            }
            else if(tempnum.equals("5"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(4)+"、";
            }
            else if(tempnum.equals("6"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(5)+"、";
            }
            else if(tempnum.equals("7"))
            {
                week=week+Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(6)+"、";
            }
            else week=week+tempnum+",";
        }
        // The last character is cut whenever any "、" is present, even if the text ends in ",";
        // ["1","x"] builds "Week[0]、x," and returns "Week[0]、x", while ["x"] alone keeps "x,".
        if (week.lastIndexOf("、")!=-1)
        {
            week=week.substring(0,week.length()-1);
        }
        return week;
    }
  
    /**
     * Returns the 1-based position of week in the Week array as text, or an empty string when it
     * matches no entry; week must be non-null because equals is called on it.
     */
    public static String week2num(Context context,String week){
        String num="";
        if (week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(0)))
        {
            num="1";
        }
        else if(week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(1)))
        {
            num="2";
        }
        else if(week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(2)))
        {
            num="3";
        }
        else if(week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(3)))
        {
            num="4";
        }
        else if(week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(4)))
        {
            num="5";
        }
        else if(week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(5)))
        {
            num="6";
        }
        else if(week.equals(Arrays.asList(context.getResources().getStringArray(R.array.Week)).get(6)))
        {
            num="7";
        }
        return num;
    }
    
    /**
     * Unlike strToDate, uses a fresh formatter for the caller's pattern and lets ParseException
     * reach the caller, so no formatter state is shared.
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType, Locale.getDefault());
        Date date = null;
        date = formatter.parse(strTime);
        return date;
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Gives the full localized day name (pattern "EEEE") for a "yyyy-MM-dd HH:mm:ss" string, or
     * null when strToDate cannot parse it.
     */
    public static String getWeek(String sdate) {
        // 再转换为时间
        Date date = strToDate(sdate);
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();

        c.setTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

        return dateFormat.format(c.getTime());

    }

    // 得到当前时间(年月日时分)
    public static String getCurTime() {
        // Minute precision in the device time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String curTime = formatter.format(new Date(System.currentTimeMillis()));
        return curTime;
    }

    // 按指定格式得到当前时间
    public static String getCurTime(SimpleDateFormat formatter) {
        // The caller supplies the formatter, so its pattern, zone and locale decide the output.
        String curTime = formatter.format(new Date(System.currentTimeMillis()));
        return curTime;
    }

    /**
     * 毫秒转换为时间.
     *
     * @param  ms long
     * @return              formatted time
     */
    public static String paserTimeToYM(long ms) {
        // Builds a new display-pattern formatter on each call, reading the resource again, rather
        // than using the shared YY_HH_Chinese.
        SimpleDateFormat formatter = new SimpleDateFormat(getFormat(), Locale.getDefault());
        Date date = new Date(ms);
        String curTime = formatter.format(date);
        return curTime;
    }
    /**
     * Reads the data_format string resource through the application instance; every conversion to
     * the display pattern in this class depends on it.
     */
    private static String getFormat(){
         String strFormat = MyApplication.getInstance().getResources().getString(R.string.data_format);
        return strFormat;
    }

    public static String parseTimeToYM(long ms, SimpleDateFormat sd) {
        Date date = new Date(ms);
        String curTime = sd.format(date);
        return curTime;
    }

    /**
     * 将相册时间由yyyy:MM:dd HH:mm:ss 转为应用的日期格式.
     *
     * @param  dateTime String
     * @return              converted time, or null if it cannot be parsed
     */
    public static String convertPhotoTimeToYM(String dateTime) {
        String result = null;
        try {
            // Parses with the colon layout and reformats with the shared display formatter; a
            // parse failure is printed and null is returned.
            result = YY_HH_Chinese.format(YYHH.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String convertPhotoTime_ToYM(String dateTime) {
        String result = null;
        try {
            // Same conversion for dash-separated input through the shared YY_HH instance.
            result = YY_HH_Chinese.format(YY_HH.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 取日期部分
    public static String getYMD(String dateTime) {
        String dateTime1 = "";
        // At least 11 characters are required so that something follows the 10-character
        // "yyyy-MM-dd" prefix; shorter or empty input gives "".
        if (TextUtils.isEmpty(dateTime) || dateTime.length() < 11) {
            return dateTime1;
        } else {
            dateTime1 = dateTime.substring(0, 10);
        }
        return dateTime1;
    }

    public static String getMD(String dateTime) {
        String dateTime1 = "";
        if (TextUtils.isEmpty(dateTime) || dateTime.length() < 11) {
            return dateTime1;
        } else {
            // Splits the 10-character date on "-" and keeps month and day, so "yyyy-MM-dd
            // HH:mm:ss" yields "MM-dd".
            String[] datearray = getYMD(dateTime).split("-");
            dateTime1 = datearray[1] + "-" + datearray[2];
        }
        return dateTime1;
    }

    // 取时间部分
    public static String getHMS(String dateTime) {
        String dateTime1 = "";
        if (TextUtils.isEmpty(dateTime) || dateTime.length() < 11) {
            return dateTime1;
        } else {
            // Starts right after the 10-character date, so the separating space is kept and the
            // result reads " HH:mm:ss".
            dateTime1 = dateTime.substring(getYMD(dateTime).length(), dateTime.length());
        }

        return dateTime1;
    }

    public static String getHM(String dateTime) {
        String dateTime1 = "";
        if (TextUtils.isEmpty(dateTime) || dateTime.length() < 11) {
            return dateTime1;
        } else {
            // Same start as getHMS but drops the last three characters, turning " HH:mm:ss" into "
            // HH:mm" when the input ends with ":ss".
            dateTime1 = dateTime.substring(getYMD(dateTime).length(), dateTime.length() - 3);
        }

        return dateTime1;
    }

    // 是否是同一年
    public static boolean IsSameYear(String date) throws ParseException {
        // Compares the calendar year of the parsed string with the current year in the device
        // zone; an unparsable string gives false.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date1 = strToDate(date);
        if (date1 == null) {
            return false;
        }
        cal.setTime(date1);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            return true;
        }

        return false;
    }

    // 是否是今天
    public static boolean IsToday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        int diffDay = 0;
        Calendar cal = Calendar.getInstance();
        Date date1 = strToDate(date);
        if (date1 == null) {
            return false;
        }
        cal.setTime(date1);
        // Today means the same year and the same day-of-year; checking the year first stops equal
        // day numbers in different years from matching.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }

        return false;
    }

    // 是否是昨天
    public static boolean IsYesterday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        // Calendar.add rolls over month and year ends, so on the first day of a year the target
        // becomes the last day of the previous year and the year and day comparison below still
        // matches it.
        pre.add(Calendar.DAY_OF_YEAR, -1);

        Calendar cal = Calendar.getInstance();
        Date date1 = strToDate(date);
        if (date1 == null) {
            return false;
        }
        cal.setTime(date1);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }

        return false;
    }

    // 是不是前天
    public static boolean IsLastYesterday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        // Same test as IsYesterday with the current day shifted back two days.
        pre.add(Calendar.DAY_OF_YEAR, -2);

        Calendar cal = Calendar.getInstance();
        Date date1 = strToDate(date);
        if (date1 == null) {
            return false;
        }
        cal.setTime(date1);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }

        return false;
    }

    // 将字符串转为时间戳
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // Yields epoch milliseconds for strTime under formatType; a ParseException from
        // stringToDate reaches the caller.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /***
     * 取当前时间字串
     * 
     * @return String
     */
    public static String getTimeStr() {
        // Digits only and fixed width, so within one time zone these strings sort in time order as
        // plain text.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return fmt.format(new Date());
    }

    // 将毫秒转为时分秒字串
    public static String parseTime(int time) {
        // Turns milliseconds into "HH:mm:ss" when an hour or more, else "mm:ss", dropping
        // sub-second remainders. Example: 3,725,000 ms is 3725 s, so 1 h, 2 min, 5 s gives
        // "01:02:05"; 65,000 ms gives "01:05"; any value below 1000 ms gives "00:00".
        StringBuffer sb = new StringBuffer();
        String s = "";
        if (time == 0) {
            s = "00:00";
        } else {
            int value = time / 1000;
            int mTotalSec = 0;
            int mTotalMin = 0;
            int mTotalHour = 0;

            mTotalSec = value % 60;
            mTotalMin = (value / 60) % 60;
            // Hours are not wrapped, so 100 hours or more print with all their digits.
            mTotalHour = value / 3600;

            if (mTotalHour > 0) {
                if (mTotalHour < 10)
                    sb.append("0");
                sb.append(mTotalHour + ":");
            } else {
                sb.append("");
            }

            // Minutes and seconds are padded to two digits; a zero value takes the else branch,
            // which writes "00" directly.
            if (mTotalMin > 0) {
                if (mTotalMin < 10)
                    sb.append("0");
                sb.append(mTotalMin + ":");
            } else {
                sb.append("00:");
            }

            if (mTotalSec > 0) {
                if (mTotalSec < 10)
                    sb.append("0");
                sb.append(mTotalSec + "");
            } else {
                sb.append("00");
            }
            s = sb.toString();
        }
        return s;
    }
}
