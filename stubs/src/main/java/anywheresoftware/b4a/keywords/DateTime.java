// Stand-in for the generated code's runtime: DateTime.
package anywheresoftware.b4a.keywords;

public class DateTime {
    private static String dateFormat = "MM/dd/yyyy";

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String getDateFormat() {
        return dateFormat;
    }

    public static void setDateFormat(String format) {
        dateFormat = format;
    }

    /** The date of the ticks in the local time zone, written with DateFormat. */
    public static String Date(long ticks) {
        return new java.text.SimpleDateFormat(dateFormat).format(new java.util.Date(ticks));
    }
}
