/*
 * Static wrappers around Class.forName and java.lang.reflect for checking, loading and
 * instantiating classes by name and for calling static methods. The lookup helpers print and
 * swallow failures and return false or null, while getMethod and invokeStaticMethod pass their
 * exceptions on to the caller.
 */
package com.valretix.core.helper;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class: ReflectHelper
 *
 */
public class ReflectHelper {

    /**
     * Class.forName also initialises the class, so its static initialisers run on a successful
     * check. A missing class prints a stack trace and yields false.
     */
    public static boolean classExists(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls != null;
    }

    /**
     * Returns null for a name StringUtil reports as empty or for a class that cannot be found.
     */
    public static Class<?> getClass(String className) {
        Class<?> cls = null;
        if (!StringUtil.isEmpty(className)) {
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cls;
    }

    /**
     * 反射创建类的实例
     */
    public static <T> T getInstance(String className, Class<?>[] types, Object[] params) {
        LogUtil.d("ClassName: " + className);
        if (!StringUtil.isEmpty(className)) {
            try {
                Class<?> cls = Class.forName(className);
                if (cls != null) {
                    // With no parameter types, the no-argument constructor is used and params is
                    // ignored. Otherwise only a public constructor matching types exactly is
                    // found. The cast to T is unchecked.
                    if (types != null && types.length > 0) {
                        Constructor<?> cons = cls.getConstructor(types);
                        if (cons != null) {
                            return (T) cons.newInstance(params);
                        }
                    } else {
                        return (T) cls.newInstance();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached on an empty name or on any caught reflection failure.
        return null;
    }

    /**
     * 反射获取方法
     */
    public static Method getMethod(String className, String method, Class[] types) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> cls = Class.forName(className);
        // getDeclaredMethod sees only methods declared on the class itself, including private
        // ones, and not inherited ones.
        return cls.getDeclaredMethod(method, types);
    }

    /**
     * 反射调用静态方法
     */
    public static void invokeStaticMethod(String className, String method, Class[] types, Object[] params) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method methodObj = getMethod(className, method, types);
        // Allows private static methods to be invoked. The null receiver works only because the
        // method is static, and the return value is discarded.
        methodObj.setAccessible(true);
        methodObj.invoke(null, params);
    }
}
