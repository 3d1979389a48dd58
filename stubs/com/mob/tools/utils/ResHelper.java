// Stand-in for MobTech's runtime (com.mob.tools.utils.ResHelper): lenient casts, the SDK cache
// folder and objects kept in files.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ResHelper {

	/** obj as T; defValue when obj is null or of another type. A number of another width is converted. */
	@SuppressWarnings("unchecked")
	public static <T> T forceCast(Object obj, T defValue) {
		if (obj == null) {
			return defValue;
		}
		if (defValue instanceof Integer && obj instanceof Number) {
			return (T) Integer.valueOf(((Number) obj).intValue());
		}
		if (defValue instanceof Long && obj instanceof Number) {
			return (T) Long.valueOf(((Number) obj).longValue());
		}
		if (defValue != null && !defValue.getClass().isInstance(obj)) {
			return defValue;
		}
		return (T) obj;
	}

	public static <T> T forceCast(Object obj) {
		return forceCast(obj, null);
	}

	public static String getCacheRoot(Context context) {
		File dir = new File(context.getFilesDir(), "Mob");
		dir.mkdirs();
		return dir.getPath();
	}

	/** null when the file is missing or unreadable. */
	public static Object readObjectFromFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Throwable t) {
			return null;
		}
	}

	public static boolean saveObjectToFile(String path, Object obj) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(obj);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
