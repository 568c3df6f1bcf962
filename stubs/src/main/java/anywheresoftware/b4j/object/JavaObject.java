// Stand-in for the generated code's runtime: reflection on any object.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JavaObject extends AbsObjectWrapper<Object> {
    public JavaObject GetFieldJO(String name) throws Exception {
        for (Class<?> c = getObject().getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                JavaObject j = new JavaObject();
                j.setObject(f.get(getObject()));
                return j;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        if (args == null) args = new Object[0];
        for (Method m : getObject().getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && accepts(m.getParameterTypes(), args)) {
                return m.invoke(getObject(), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) continue;
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                if (!(t == boolean.class ? args[i] instanceof Boolean : args[i] instanceof Number)) return false;
            } else if (!t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** An object of the interface whose calls raise <EventName>_Event(MethodName, Args) on the BA. */
    public Object CreateEventFromUI(BA ba, String interfaceName, String eventName, Object returnValue) throws Exception {
        Class<?> c = Class.forName(interfaceName);
        return Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals")) return proxy == args[0];
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                return interfaceName + " event " + eventName;
            }
            // In this stub the event sub runs at once on the calling thread and its non-null
            // result is returned, while the library's CreateEventFromUI queues the event as
            // CallSubDelayed does, so the call itself only gets the given return value.
            Object r = ba.raiseEvent(proxy, eventName + "_event", method.getName(), args);
            return r == null ? returnValue : r;
        });
    }
}
