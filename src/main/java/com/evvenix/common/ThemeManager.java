/*
 * Tracks whether day or night mode is selected, saves that choice as an int in private
 * SharedPreferences, and resolves theme attributes into colors and backgrounds for views.
 * initTheme must run first: it loads the saved mode and records the two theme values that
 * getCurrentThemeValue chooses between. setNightMode updates memory and storage together. The view
 * helpers resolve the attribute against the theme and use the raw data for integer and color
 * types, or resourceId for string types. Any other outcome leaves the target unchanged or returns
 * a fallback, and exceptions are printed.
 */
package com.evvenix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Theme Manager
 */
public class ThemeManager {

    private static final String themePrefsFile = "anzotheme.xml";
    private static final String themeIdKey = "themeid";

    private static final int THEME_DAY = 1;
    private static final int THEME_NIGHT = 2;

    /**
     * Holds THEME_DAY or THEME_NIGHT once initTheme or setNightMode has run; before that it is the
     * static default 0.
     */
    private static int currentTheme;
    private static int dayThemeValue;
    private static int nightThemeValue;

    /**
     * 初始化主题
     * 
     * @param dayThemeValue 白天主题
     * @param nightThemeValue 夜间主题
     */
    public static void initTheme(Context context, int dayThemeValue, int nightThemeValue) {
        SharedPreferences prefs = context.getSharedPreferences(themePrefsFile, Context.MODE_PRIVATE);
        // If nothing has been saved yet, the mode defaults to THEME_DAY.
        currentTheme = prefs.getInt(themeIdKey, THEME_DAY);
        ThemeManager.dayThemeValue = dayThemeValue;
        ThemeManager.nightThemeValue = nightThemeValue;
    }

    /**
     * 获取当前主题
     */
    public static int getCurrentThemeValue() {
        // Starting from the day value makes any mode other than 1 or 2 fall back to day: before
        // initTheme, currentTheme is 0 and the result is dayThemeValue, itself still 0.
        int themeValue = dayThemeValue;
        switch (currentTheme) {
            case THEME_DAY:
                themeValue = dayThemeValue;
                break;

            case THEME_NIGHT:
                themeValue = nightThemeValue;
                break;
        }
        return themeValue;
    }

    /**
     * 设置夜间模式，本方法不立即生效，请重新setTheme
     * 
     * @param enable 是否开启夜间模式
     */
    public static void setNightMode(Context context, boolean enable) {
        // Memory is updated before the write, so isNightMode and getCurrentThemeValue report the
        // new mode even if commit fails.
        currentTheme = enable ? THEME_NIGHT : THEME_DAY;
        SharedPreferences.Editor editor = context
                .getSharedPreferences(themePrefsFile, Context.MODE_PRIVATE).edit();
        editor.putInt(themeIdKey, currentTheme);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 检查是否夜间模式
     */
    public static boolean isNightMode() {
        return currentTheme == THEME_NIGHT;
    }

    /**
     * The caller supplies the TypedValue and resolveAttribute overwrites it, so one instance can
     * be reused across calls.
     */
    public static void setTextColorFromAttr(int resId, TypedValue typeValue, TextView tv) {
        try {
            Context context = tv.getContext();

            // With resolveRefs true, references are followed to their final value. Integer and
            // color types carry the color in data, while a color file reference comes back as a
            // string type whose resourceId names that file. Other types, or an attribute missing
            // from the theme, leave the text color unchanged.
            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                    tv.setTextColor(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    tv.setTextColor(context.getResources().getColor(typeValue.resourceId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextColorStateFromAttr(int resId, TypedValue typeValue, TextView tv) {
        try {
            Context context = tv.getContext();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                    tv.setTextColor(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    tv.setTextColor(context.getResources().getColorStateList(typeValue.resourceId));
                }
            } else {
                tv.setTextColor(context.getResources().getColorStateList(resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is applied as a packed color int, not looked up as a resource.
     */
    public static void setTextColorRes(TextView tv, @ColorInt int resId) {
        try {
            tv.setTextColor(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextColorAttr(int resId, TextView tv) {
        try {
            // 尝试获取默认色
            Context context = tv.getContext();
            TypedValue typeValue = new TypedValue();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                    tv.setTextColor(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    tv.setTextColor(context.getResources().getColor(typeValue.resourceId));
                }
            } else {
                // When the attribute does not resolve, resId is read as a color resource instead.
                tv.setTextColor(context.getResources().getColor(resId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the attribute the same way as the text helpers but sets the hint color; if the
     * attribute does not resolve, the hint is left as it is.
     */
    public static void setHintColorAttr(int resId, EditText et) {
        try {
            // 尝试获取默认色
            Context context = et.getContext();
            TypedValue typeValue = new TypedValue();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                    et.setHintTextColor(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    et.setHintTextColor(context.getResources().getColor(typeValue.resourceId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBackgroundFromAttr(int resId, TypedValue typeValue, View view) {
        try {
            Context context = view.getContext();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                    view.setBackgroundColor(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typeValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * colorId goes straight to setBackgroundColor, so it must already be a color value rather than
     * a resource id.
     */
    public static void setBackgroundColorRes(View view, int colorId) {
        try {
            view.setBackgroundColor(colorId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same branches as setBackgroundFromAttr with a fresh TypedValue; unlike setTextColorAttr, it
     * does nothing when the attribute does not resolve.
     */
    public static void setBackgroundAttr(int resId, View view) {
        try {
            // 尝试获取默认色
            TypedValue typeValue = new TypedValue();
            Context context = view.getContext();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                    view.setBackgroundColor(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typeValue.resourceId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从主题中获取颜色值
     */
    public static int resolveColorFromValue(Context context, int attribute, TypedValue typeValue) {
        try {
            if (context.getTheme().resolveAttribute(attribute, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return typeValue.data;

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(typeValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    /**
     * 从主题中获取颜色值
     */
    public static int resolveColorFromAttr(Context context, int attribute) {
        try {
            TypedValue typeValue = new TypedValue();
            if (context.getTheme().resolveAttribute(attribute, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return typeValue.data;

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(typeValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    /**
     * 从主题中获取ColorStateList
     */
    public static ColorStateList resolveColorStateList(Context context, int resId) {
        try {
            TypedValue typeValue = new TypedValue();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // An integer or color value is wrapped in a single-state list by
                    // ColorStateList.valueOf.
                    return ColorStateList.valueOf(typeValue.data);

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColorStateList(typeValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This fallback sits outside the try, so if resId is not a color resource the lookup
        // exception reaches the caller.
        return context.getResources().getColorStateList(resId);
    }

    public static void setBackgroundFromAttrFallback(int resId, TypedValue typeValue, View view) {
        try {
            Context context = view.getContext();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // Integer data is first tried as a resource id; if that lookup throws, the
                    // same number is applied as a color. A string type still goes through
                    // resourceId.
                    try {
                        view.setBackgroundResource(typeValue.data);
                    } catch (Exception ex) {
                        view.setBackgroundColor(typeValue.data);
                    }

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typeValue.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setBackgroundFromAttrFallback, but with its own TypedValue.
     */
    public static void setBackgroundAttrFallback(int resId, View view) {
        try {
            // 尝试获取默认色
            TypedValue typeValue = new TypedValue();
            Context context = view.getContext();

            if (context.getTheme().resolveAttribute(resId, typeValue, true)) {
                if (typeValue.type >= TypedValue.TYPE_FIRST_INT
                        && typeValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    try {
                        view.setBackgroundResource(typeValue.data);
                    } catch (Exception ex) {
                        view.setBackgroundColor(typeValue.data);
                    }

                } else if (typeValue.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(typeValue.resourceId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
