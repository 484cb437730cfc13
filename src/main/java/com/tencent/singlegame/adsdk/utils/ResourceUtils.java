/*
 * Maps resource names to integer ids in the app's own package through Resources.getIdentifier,
 * with one wrapper per resource type, plus a reflection path that reads a field from the package's
 * R nested class for styleable arrays. Each getIdentifier wrapper starts from 0 and returns 0 when
 * the name is absent or the call throws, so 0 is their only failure signal; exceptions are
 * printed, not rethrown.
 */
package com.tencent.singlegame.adsdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {
	/**
	 * The context's package name scopes the lookup, so only names in that package's resources are
	 * found; a null context throws inside the try and yields 0.
	 */
	public static int getAnimId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "anim", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int getColorId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "color", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int getDrawableId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int getId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "id", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int getLayoutId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "layout", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	// Looks up a field of the app's R.<type> class by reflection
	private static Object getResourceId(Context mContext, String name, String type) {
		Object obj = null;
		String packageName = mContext.getPackageName();
		Class<?> r = null;
		// For package a.b this is "a.b.R"; if that class cannot be loaded by name, the catch
		// leaves the result null.
		String cName = packageName + ".R";
		try {
			r = Class.forName(cName);
			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;
			// Matches the nested class by simple name, so type "styleable" selects R.styleable;
			// the first match wins.
			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getSimpleName().equals(type)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null) {
				Field[] fs = desireClass.getFields();
				Field f;
				for (int i = 0; i < fs.length; i++) {
					f = fs[i];
					if (f.getName().equals(name)) {
						// The field is read as static, so the instance argument is null; the value
						// comes back as an Object for the caller to cast.
						obj = f.get(null);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static int getStringId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "string", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int getStyleId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "style", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public static int[] getStyleableArray(Context c, String name) {
		// Returns null when the class, nested class or field is missing; a field value that is not
		// an int[] makes this cast throw ClassCastException, outside the lookup's catch.
		return (int[]) getResourceId(c, name, "styleable");
	}

	public static int getStyleableId(Context c, String name) {
		int id = 0;
		try {
			id = c.getResources().getIdentifier(name, "styleable", c.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

}
