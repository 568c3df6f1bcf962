// Stand-in for the generated code's runtime: subs and events by name, Wait For, value conversion.
package anywheresoftware.b4a;

import anywheresoftware.b4a.keywords.Common;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class BA {
    public HashMap<String, Method> htSubs;
    public static ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    /** The class instance whose subs this BA runs, or null for a static module. */
    public final Object eventTarget;
    private final String className;
    private Class<?> subsClass;
    private Exception lastException;

    public BA(String packageName, String className, Object eventTarget) {
        this.className = className;
        this.eventTarget = eventTarget;
    }

    public interface IterableList {
        Object Get(int index);

        int getSize();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public void loadHtSubs(Class<?> c) {
        subsClass = c;
        htSubs = new HashMap<String, Method>();
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) htSubs.put(m.getName().toLowerCase(), m);
        }
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    /** The BA that runs the subs of a target: a module class, a class instance or a library object. */
    public static BA of(Object target) {
        if (target == null) return null;
        if (target instanceof BA) return (BA) target;
        if (target instanceof B4AClass.ImplB4AClass) return ((B4AClass.ImplB4AClass) target).ba;
        try {
            if (target instanceof Class) return (BA) ((Class<?>) target).getField("ba").get(null);
            return (BA) target.getClass().getField("ba").get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Raises an event: a Wait For that waits for it is resumed, else the sub of that name runs. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        try {
            if (Common.resumeWaiter(this, event, sender, params)) return null;
            // A missing sub gives null here whatever throwErrorIfMissingSub says, and the flag
            // only decides whether an exception thrown by the sub is rethrown or logged; in B4J
            // the flag makes a missing sub an error.
            return callSubByName(event, sender, params);
        } catch (Exception e) {
            if (throwErrorIfMissingSub) throw new RuntimeException(e);
            Common.logError(event, e);
            return null;
        }
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Raises the event later through the JavaFX queue, as the libraries do for their events. */
    public void raiseEventFromUI(Object sender, String event, Object... params) {
        Common.runLater(() -> raiseEvent2(sender, false, event, false, params));
    }

    /** Calls a sub by name; a missing sub is ignored (null). */
    public Object callSubByName(String sub, Object sender, Object[] args) throws Exception {
        if (args == null) args = new Object[0];
        if (eventTarget instanceof SubDelegator) {
            senderHolder.set(sender);
            Object r = ((SubDelegator) eventTarget).callSub(sub, sender, args);
            if (r != SubDelegator.SubNotFound) return r;
        }
        if (htSubs == null && subsClass == null) {
            try {
                loadHtSubs(Class.forName(className));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        Method m = htSubs.get("_" + sub.toLowerCase());
        if (m == null) return null;
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) values[i] = convert(i < args.length ? args[i] : null, types[i]);
        senderHolder.set(sender);
        try {
            m.setAccessible(true);
            return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : eventTarget, values);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof Exception) throw (Exception) c;
            throw new RuntimeException(c);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object v, Class<?> type) throws Exception {
        if (type.isPrimitive()) {
            if (type == boolean.class) return v == null ? false : ObjectToBoolean(v);
            double d = v == null ? 0 : ObjectToNumber(v);
            if (type == int.class) return (int) d;
            if (type == long.class) return (long) d;
            if (type == double.class) return d;
            if (type == float.class) return (float) d;
            if (type == byte.class) return (byte) d;
            if (type == short.class) return (short) d;
            if (type == char.class) return (char) d;
        }
        if (v == null || type.isInstance(v)) return v;
        if (type == String.class) return ObjectToString(v);
        if (AbsObjectWrapper.class.isAssignableFrom(type)) {
            if (v instanceof AbsObjectWrapper) v = ((AbsObjectWrapper) v).getObjectOrNull();
            AbsObjectWrapper w = (AbsObjectWrapper) type.getDeclaredConstructor().newInstance();
            w.setObject(v);
            return w;
        }
        return v;
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return Long.toString((long) value);
        return Double.toString(value);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(float value) {
        return NumberToString((double) value);
    }

    public static String ObjectToString(Object o) {
        if (o == null) return "null";
        if (o instanceof Double || o instanceof Float) return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return (Character) o;
        if (o instanceof Boolean) throw new RuntimeException("Cannot parse: " + o + " as number");
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).doubleValue() != 0;
        return Boolean.parseBoolean(String.valueOf(o).trim());
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number) {
                if (((Number) test).doubleValue() == ((Number) v).doubleValue()) return i;
            } else if (test != null && (test.equals(v) || ObjectToString(test).equals(ObjectToString(v)))) {
                return i;
            }
        }
        return -1;
    }
}
