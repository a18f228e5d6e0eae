/*
 * Formats dates as dd/MM/yyyy label strings in the default locale, returning an empty string
 * whenever formatting throws.
 */
package biz.welnorix.solmevan.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {

    public static String formatDate(Date date) {
        String labelDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            labelDate = sdf.format(date);
        } catch (Exception e) {

        }
        return labelDate;
    }

    public static String formatDateRange(Date dateFrom, Date dateTo) {
        String labelDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            // Builds the Italian range label "Dal <from> al <to>", with both dates in the same
            // pattern; if either date fails to format, the whole label stays empty.
            labelDate = String.format("Dal %s al %s", sdf.format(dateFrom), sdf.format(dateTo));
        } catch (Exception e) {

        }
        return labelDate;
    }
}
