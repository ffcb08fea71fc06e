/* Stand-in for the OBD engine (the maker's JNI library): its reach into the SDK's Java objects. */
package com.ellaza.stub.engine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The engine works on the SDK's Java objects as JNI code does: it builds objects through their
 * package-private constructors, calls private methods and reads and writes fields, whatever their
 * access.
 */
final class Jni {
    private Jni() {
    }

    /** A new object through the class's only constructor with this many parameters. */
    static <T> T create(Class<T> type, Object... args) {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length) {
                try {
                    c.setAccessible(true);
                    return type.cast(c.newInstance(args));
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw rethrow(e);
                }
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no constructor with " + args.length + " parameters");
    }

    /** A new object through the named class's constructor with these parameter types. */
    static Object create(String className, Class<?>[] types, Object... args) {
        try {
            Constructor<?> c = Class.forName(className).getDeclaredConstructor(types);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (ReflectiveOperationException e) {
            if (e instanceof InvocationTargetException) {
                throw rethrow((InvocationTargetException) e);
            }
            throw new IllegalStateException(e);
        }
    }

    /** Calls a method declared by the object's class. */
    static Object call(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method m = target.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static int getInt(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static float getFloat(Object target, String name) {
        return ((Number) get(target, name)).floatValue();
    }

    static long getLong(Object target, String name) {
        return ((Number) get(target, name)).longValue();
    }

    static boolean getBoolean(Object target, String name) {
        return (Boolean) get(target, name);
    }

    private static Field field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(target.getClass().getName() + " has no field " + name);
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new IllegalStateException(cause);
    }
}
