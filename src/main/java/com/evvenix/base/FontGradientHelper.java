/*
 * Paints text with a vertical two-colour gradient, chosen by one of five type constants. It acts
 * only when GlobalDefine.FontGradient is exactly "show", as set by InitHelper.initFontGradient.
 * Colours are read from the EvvenixTheme attributes of the view's context, falling back to the
 * matching R.color value. The gradient is then installed as the shader of the view's Paint.
 * setTitleGradient finds the action bar title TextView in the activity's window and passes it to
 * the TextView overload.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.R;

/**
 * 设置字体渐变
 */
public class FontGradientHelper {
    /**
     * Each type selects a colour pair: t_11 for the title through t_15 for a selected bottom tab.
     * The title and top-tab types are handled only by the TextView overload.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_TOP_TAB = 1;
    public static final int TYPE_TOP_TAB_SELECTED = 2;
    public static final int TYPE_BOTTOM_TAB = 3;
    public static final int TYPE_BOTTOM_TAB_SELECTED = 4;

    public static void setTitleGradient(Activity activity) {
        if (activity == null) {
            return;
        }
        if (GlobalDefine.FontGradient == null || !"show".equals(GlobalDefine.FontGradient)) {
            return;
        }
        try {
            View v = activity.getWindow().getDecorView();
            // Looks up the platform's action bar title id by name. If no such view is found, the
            // null tv makes setFontGradient return without effect.
            int titleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
            TextView tv = (TextView) v.findViewById(titleId);
            setFontGradient(tv, TYPE_TITLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A RadioButton passed with its static type goes to the RadioButton overload below, which
     * accepts only the bottom-tab types.
     */
    public static void setFontGradient(TextView tv, int type) {
        if (tv == null) {
            return;
        }
        if (GlobalDefine.FontGradient == null || !"show".equals(GlobalDefine.FontGradient)) {
            return;
        }
        int start = 0;
        int gradientStart;
        int gradientEnd;
        // Passing a null AttributeSet resolves the attributes from the context's theme alone.
        TypedArray ta = tv.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        switch (type) {
            case TYPE_TITLE:
                // Both colours share the same base fallback. With neither attribute set in the
                // theme they are equal, so no shader is applied.
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_11, tv.getResources().getColor(R.color.t_11));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_11_gradient, tv.getResources().getColor(R.color.t_11));
                break;
            case TYPE_TOP_TAB:
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_12, tv.getResources().getColor(R.color.t_12));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_12_gradient, tv.getResources().getColor(R.color.t_12));
                break;
            case TYPE_TOP_TAB_SELECTED:
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_13, tv.getResources().getColor(R.color.t_13));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_13_gradient, tv.getResources().getColor(R.color.t_13));
                break;
            case TYPE_BOTTOM_TAB:
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_14, tv.getResources().getColor(R.color.t_14));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_14_gradient, tv.getResources().getColor(R.color.t_14));
                break;
            case TYPE_BOTTOM_TAB_SELECTED:
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_15, tv.getResources().getColor(R.color.t_15));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_15_gradient, tv.getResources().getColor(R.color.t_15));
                break;
            default:
                return;
        }
        ta.recycle();
        // Equal colours mean no gradient. Any shader already on the paint is left in place.
        if (gradientStart != gradientEnd) {
            float height = 0;
            Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
            // The gradient spans the text line height plus 2 px. Example: ascent -20.5 and descent
            // 5.2 give 25.7, ceil 26, so height is 28.
            height = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
            // Vertical gradient at x=start from y=0 to height. CLAMP keeps the end colours beyond
            // that range.
            Shader shader = new LinearGradient(start, 0, start, height, new int[]{
                    gradientStart, gradientEnd}, new float[]{0, 1},
                    Shader.TileMode.CLAMP);
            tv.getPaint().setShader(shader);
        }
    }

    /**
     * Same steps as the TextView overload, but only TYPE_BOTTOM_TAB and TYPE_BOTTOM_TAB_SELECTED
     * are handled. Every other type returns with nothing applied.
     */
    public static void setFontGradient(RadioButton rb, int type) {
        if (rb == null) {
            return;
        }
        if (GlobalDefine.FontGradient == null || !"show".equals(GlobalDefine.FontGradient)) {
            return;
        }
        int start = 0;
        int gradientStart;
        int gradientEnd;
        TypedArray ta = rb.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        switch (type) {
            case TYPE_BOTTOM_TAB:
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_14, rb.getResources().getColor(R.color.t_14));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_14_gradient, rb.getResources().getColor(R.color.t_14));
                break;
            case TYPE_BOTTOM_TAB_SELECTED:
                gradientStart = ta.getColor(R.styleable.EvvenixTheme_t_15, rb.getResources().getColor(R.color.t_15));
                gradientEnd = ta.getColor(R.styleable.EvvenixTheme_t_15_gradient, rb.getResources().getColor(R.color.t_15));
                break;
            default:
                return;
        }
        ta.recycle();
        if (gradientStart != gradientEnd) {
            float height = 0;
            Paint.FontMetrics fm = rb.getPaint().getFontMetrics();
            height = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
            Shader shader = new LinearGradient(start, 0, start, height, new int[]{
                    gradientStart, gradientEnd}, new float[]{0, 1},
                    Shader.TileMode.CLAMP);
            rb.getPaint().setShader(shader);
        }
    }
}
