// Stand-in for MobTech's runtime (com.mob.tools.utils.ReflectHelper): looks up a class by name and
// calls a public method by name, matching the arguments (boxed values match primitive parameters).
package com.mob.tools.utils;

import java.lang.reflect.Method;

public class ReflectHelper {

	public static Class<?> importClass(String name) throws Throwable {
		return Class.forName(name);
	}

	public static Object invokeStaticMethod(Class<?> clazz, String name, Object... args) throws Throwable {
		return find(clazz, name, args).invoke(null, args);
	}

	public static Object invokeInstanceMethod(Object receiver, String name, Object... args) throws Throwable {
		return find(receiver.getClass(), name, args).invoke(receiver, args);
	}

	private static Method find(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
		for (Method m : clazz.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (!m.getName().equals(name) || types.length != args.length) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < types.length && match; i++) {
				match = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
			}
			if (match) {
				return m;
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + name);
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == float.class) return Float.class;
		if (type == double.class) return Double.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}
}
