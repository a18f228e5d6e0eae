package biz.welnorix.solmevan.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing and day arithmetic for the models and lists.
 */
public class DateParser {

    /**
     * The parsed date, or null when the text is null or does not match the format.
     */
    public static Date parse(String text, SimpleDateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isFuture(Date date) {
        return date != null && date.after(new Date());
    }

    /**
     * The start of the day that lies the given number of days after the date's day, so days
     * compare with equals.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
