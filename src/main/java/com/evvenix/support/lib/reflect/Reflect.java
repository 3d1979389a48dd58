package com.evvenix.support.lib.reflect;

/**
 * Reflection helper: the class of a name (on), an instance of it made with its no-argument
 * constructor (create), and the object held (get).
 */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    public Reflect create() {
        try {
            return new Reflect(((Class<?>) object).newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(String.valueOf(object), e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
