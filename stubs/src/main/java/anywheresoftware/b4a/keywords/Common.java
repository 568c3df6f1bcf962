// Stand-in for the generated code's runtime: the keywords (calls by name, Wait For, Sleep, math, formats).
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static final double PI = Math.PI;
    public static final File File = new File();
    public static final Regex Regex = new Regex();

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    private static class Waiter {
        final String event;
        final BA ba;
        final BA.ResumableSub rs;
        final Object filter;

        Waiter(String event, BA ba, BA.ResumableSub rs, Object filter) {
            this.event = event;
            this.ba = ba;
            this.rs = rs;
            this.filter = filter;
        }
    }

    private static final java.util.List<Waiter> waiters = new ArrayList<Waiter>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sleep-timer");
        t.setDaemon(true);
        return t;
    });

    // ---- queue, Wait For, Sleep ----

    /** Runs the task on the JavaFX Application Thread, after what is already queued. */
    public static void runLater(Runnable task) {
        Platform.runLater(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                logError("queued task", t);
            }
        });
    }

    public static void logError(String where, Throwable t) {
        while (t.getCause() != null && t instanceof RuntimeException && t.getCause() instanceof Exception) t = t.getCause();
        System.out.println("Error in " + where + ": " + t);
        t.printStackTrace(System.out);
    }

    private static void resume(BA.ResumableSub rs, BA ba, Object[] result) {
        try {
            rs.resume(ba, result);
        } catch (Throwable t) {
            logError(rs.getClass().getName(), t);
        }
    }

    private static Object unwrap(Object o) {
        return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObjectOrNull() : o;
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        synchronized (waiters) {
            waiters.add(new Waiter(event.toLowerCase(), ba, rs, senderFilter));
        }
    }

    /** Resumes the Wait For that waits for this event on this BA (any BA for "complete"). */
    public static boolean resumeWaiter(BA ba, String event, Object sender, Object[] params) {
        String e = event.toLowerCase();
        Waiter found = null;
        synchronized (waiters) {
            for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
                Waiter w = it.next();
                if (w.event.equals(e) && (w.ba == ba || ba == null) && (w.filter == null || unwrap(w.filter) == unwrap(sender))) {
                    it.remove();
                    found = w;
                    break;
                }
            }
        }
        if (found == null) return false;
        resume(found.rs, found.ba, params == null ? new Object[0] : params);
        return true;
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        runLater(() -> resumeWaiter(null, "complete", rs, new Object[] {value}));
    }

    public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
        if (milliseconds <= 0) runLater(() -> resume(rs, ba, null));
        else timer.schedule(() -> runLater(() -> resume(rs, ba, null)), milliseconds, TimeUnit.MILLISECONDS);
    }

    // ---- subs by name ----

    private static Object callSub(BA ba, Object target, String sub, Object... args) {
        BA t = BA.of(target);
        if (t == null || sub == null || sub.length() == 0) return null;
        Object sender = ba == null ? null : ba.eventTarget;
        return t.raiseEvent2(sender, false, sub, false, args);
    }

    public static Object CallSubNew(BA ba, Object target, String sub) {
        return callSub(ba, target, sub);
    }

    public static Object CallSubNew2(BA ba, Object target, String sub, Object arg1) {
        return callSub(ba, target, sub, arg1);
    }

    public static Object CallSubNew3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        return callSub(ba, target, sub, arg1, arg2);
    }

    public static void CallSubDelayed(BA ba, Object target, String sub) {
        runLater(() -> callSub(ba, target, sub));
    }

    public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg1) {
        runLater(() -> callSub(ba, target, sub, arg1));
    }

    public static void CallSubDelayed3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        runLater(() -> callSub(ba, target, sub, arg1, arg2));
    }

    // ---- log and errors ----

    public static void LogImpl(String id, String message, int color) {
        // id and color are ignored and the message goes to standard output; in B4J, the colour
        // given to LogColor shows in the IDE's log.
        System.out.println(message);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    // ---- lists, maps, strings ----

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new ArrayList<Object>(Arrays.asList(array)));
        return l;
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.Put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static String SmartStringFormatter(String format, Object value) {
        // format is ignored in this stub: every number comes out through NumberToString, unlike
        // B4X smart strings, where a format such as 1.2 sets the digits.
        if (value instanceof Number) return BA.NumberToString(((Number) value).doubleValue());
        return BA.ObjectToString(value);
    }

    /** US style: grouping with ",", "." as the decimal point. */
    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        DecimalFormat f = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(0);
        return f.format(number);
    }

    public static int DipToCurrent(int length) {
        return length;
    }

    // ---- math ----

    public static double Abs(double x) {
        return Math.abs(x);
    }

    public static double Floor(double x) {
        return Math.floor(x);
    }

    public static double Round2(double x, int decimalPlaces) {
        double f = Math.pow(10, decimalPlaces);
        return Math.round(x * f) / f;
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Sin(double radians) {
        return Math.sin(radians);
    }

    public static double Cos(double radians) {
        return Math.cos(radians);
    }

    public static double ACos(double value) {
        return Math.acos(value);
    }

    public static double SinD(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double CosD(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
