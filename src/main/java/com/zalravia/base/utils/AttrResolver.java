/*
 * Applies theme-dependent colours, drawables, backgrounds, images and text to views, and returns a
 * few fixed string constants. Most methods take the same two steps. First, resolveAttribute with
 * resolveRefs true fills a TypedValue whose resourceId names the resource that the current theme
 * points at. Then ContextCompat loads the colour or drawable for that id. Views are found either
 * in an Activity by id or under a given parent view by child id. A holder class creates a single
 * shared instance lazily.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

/**
 * 应用程序主题管理类
 */

public class AttrResolver {

    /**
     * The JVM creates INSTANCE when ThemeHelperHolder is first loaded on the first call, and class
     * loading makes that creation thread-safe.
     */
    public static AttrResolver getInstance() {
        return ThemeHelperHolder.INSTANCE;
    }

    private static class ThemeHelperHolder {
        private static final AttrResolver INSTANCE = new AttrResolver();
    }

    /**
     * The attribute must point at a colour resource. If the attribute is missing from the theme or
     * is set to a literal colour, resourceId stays 0 and loading it throws
     * Resources.NotFoundException. The view with viewId must exist in the Activity and be a
     * TextView, or a NullPointerException or ClassCastException follows.
     */
    public void setTextColorOfViewByAttr(Activity context, int viewId, int labelColorAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(labelColorAttr, value, true);
        TextView v = context.findViewById(viewId);
        v.setTextColor(context.getResources().getColor(value.resourceId));
    }

    /**
     * Searches only under the given view, so childId must belong to view or one of its
     * descendants.
     */
    public void setTextColorOfChildByAttr(Activity context, View view, int childId, int labelColorAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(labelColorAttr, value, true);
        TextView v = view.findViewById(childId);
        v.setTextColor(ContextCompat.getColor(context, value.resourceId));
    }

    /**
     * Follows the same steps as setTextViewColorByContextAttr, setTextViewColorByActivityAttr and
     * setTextColorByContextAndAttr; they differ only in the declared context type.
     */
    public void setTextViewColorByAttr(Activity context, TextView v, int labelColorAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(labelColorAttr, value, true);
        v.setTextColor(ContextCompat.getColor(context, value.resourceId));
    }

    /**
     * Accepts any themed Context, such as a view's, so it works outside an Activity.
     */
    public void setTextViewColorByContextAttr(Context context, TextView v, int labelColorAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(labelColorAttr, value, true);
        v.setTextColor(ContextCompat.getColor(context, value.resourceId));
    }


    @SuppressLint("ResourceAsColor")
    public void setTextViewColorByActivityAttr(Activity context, TextView v, int labelColorAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(labelColorAttr, value, true);
        v.setTextColor(ContextCompat.getColor(context, value.resourceId));
    }


    /**
     * The four arguments of setCompoundDrawablesWithIntrinsicBounds are left, top, right and
     * bottom. Each call replaces all four slots, so drawables set earlier in the other slots are
     * cleared. Each drawable is sized to its intrinsic width and height.
     */
    public void setDrawableOfViewByAttr(Activity context, int viewId, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        TextView v = context.findViewById(viewId);
        v.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, value.resourceId), null, null, null);
    }


    public void setDrawableOfChildByAttr(Activity context, View view, int childId, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        TextView v = view.findViewById(childId);
        v.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, value.resourceId), null, null, null);
    }

    public void setDrawableOfTextViewByAttr(Activity context, TextView v, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        v.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, value.resourceId), null, null, null);
    }

    /**
     * Clears all four compound drawable slots at once.
     */
    public void clearCompoundDrawables(TextView v) {
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Puts the drawable in the right slot; the left, top and bottom slots are cleared.
     */
    public void setRightDrawableByAttr(Activity context, int viewId, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        TextView v = context.findViewById(viewId);
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, value.resourceId), null);
    }

    /**
     * Puts the drawable in the top slot; the other three slots are cleared.
     */
    public void setTopDrawableByAttr(Activity context, int viewId, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        TextView v = context.findViewById(viewId);
        v.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, value.resourceId), null, null);
    }

    public void setTopDrawableOfTextViewByAttr(Activity context, TextView v, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        v.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, value.resourceId), null, null);
    }

    /**
     * Unlike setDrawableOfTextViewByAttr, which does the same work, this method is marked as
     * needing API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setLeftDrawableOfTextViewByAttr(Activity context, TextView v, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        v.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, value.resourceId), null, null, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRightDrawableOfTextViewByAttr(Activity context, TextView v, int drawableAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(drawableAttr, value, true);
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, value.resourceId), null);
    }

    public void setTextColorByContextAndAttr(Context context, TextView tv, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        tv.setTextColor(ContextCompat.getColor(context, value.resourceId));
    }

    /**
     * The attribute must point at a drawable or a colour resource, because
     * ContextCompat.getDrawable loads whatever the resolved id names.
     */
    public void setTextViewBackgroundByAttr(Context context, TextView tv, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        tv.setBackground(ContextCompat.getDrawable(context, value.resourceId));
    }

    /**
     * Returns the filled TypedValue as it is, so callers can read its type, data or resourceId for
     * attributes that are not loaded as colours or drawables.
     */
    public TypedValue resolveThemeValue(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value;
    }

    public void setBackgroundOfViewByAttr(Activity context, int viewId, int backgroundAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(backgroundAttr, value, true);
        View v = context.findViewById(viewId);
        v.setBackground(ContextCompat.getDrawable(context, value.resourceId));
    }

    public void setViewBackgroundByAttr(Context context, View v, int backgroundAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(backgroundAttr, value, true);
        v.setBackground(ContextCompat.getDrawable(context, value.resourceId));
    }

    /**
     * The child's background comes from the drawable the attribute resolves to in the given
     * context's theme, not the child view's own context.
     */
    public void setBackgroundOfChildByAttr(Context context, View view, int childId, int backgroundAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(backgroundAttr, value, true);
        View v = view.findViewById(childId);
        v.setBackground(ContextCompat.getDrawable(context, value.resourceId));
    }


    /**
     * Takes a drawable resource id directly, with no theme lookup.
     */
    public void setBackgroundResOfView(Activity context, int viewId, int resId) {
        View v = context.findViewById(viewId);
        v.setBackground(ContextCompat.getDrawable(context, resId));
    }

    public void setBackgroundResOfChild(Context context, View view, int childId, int resId) {
        View v = view.findViewById(childId);
        v.setBackground(ContextCompat.getDrawable(context, resId));
    }

    /**
     * colorRes is a colour resource id that is loaded as it is, while the next method resolves a
     * theme attribute first.
     */
    public void setButtonTextColor(Activity context, int viewId, int colorRes) {
        Button v = context.findViewById(viewId);
        v.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setButtonTextColorByAttr(Activity context, int viewId, int colorAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, value, true);
        Button v = context.findViewById(viewId);
        v.setTextColor(ContextCompat.getColor(context, value.resourceId));
    }

    /**
     * The resolved id goes straight to setImageResource, so the attribute must point at a drawable
     * resource.
     */
    public void setImageByAttr(Activity context, int viewId, int imageAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(imageAttr, value, true);
        ImageView v = context.findViewById(viewId);
        v.setImageResource(value.resourceId);
    }

    public void setImageViewByAttr(Activity context, ImageView iv, int imageAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(imageAttr, value, true);
        iv.setImageResource(value.resourceId);
    }


    /**
     * Uses any Context's theme, so it also works with a view's or a dialog's context.
     */
    public void setImageViewByContextAttr(Context context, ImageView iv, int imageAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(imageAttr, value, true);
        iv.setImageResource(value.resourceId);
    }

    public void setImageOfChildByAttr(Activity context, View view, int childId, int imageAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(imageAttr, value, true);
        ImageView v = view.findViewById(childId);
        v.setImageResource(value.resourceId);
    }

    /**
     * resId is a drawable resource id that is used directly, with no theme lookup.
     */
    public void setImageResOfView(Activity context, int viewId, int resId) {
        ImageView v = context.findViewById(viewId);
        v.setImageResource(resId);
    }

    public void setTextColorOfViewRes(Activity context, int viewId, int colorRes) {
        TextView v = context.findViewById(viewId);
        v.setTextColor(ContextCompat.getColor(context, colorRes));
    }


    public void setTextColorOfChildRes(Activity context, View view, int childId, int colorRes) {
        TextView v = view.findViewById(childId);
        v.setTextColor(ContextCompat.getColor(context, colorRes));
    }


    /**
     * stringId is a string resource id passed to setText(int).
     */
    public void setTextOfView(Activity context, int viewId, int stringId) {
        TextView v = context.findViewById(viewId);
        v.setText(stringId);
    }

    /**
     * Whatever its parameter name says, resId is resolved as a theme attribute, so it must be an
     * attribute id, just as in setTextViewBackgroundByAttr.
     */
    public void setTextViewBackgroundByActivityAttr(Activity context, TextView tv, int resId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(resId, value, true);
        tv.setBackground(ContextCompat.getDrawable(context, value.resourceId));
    }

    /**
     * These getters return fixed string literals with no lookup, and getBackupKey returns the same
     * literal as getSignKey.
     */
    public String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    public String getAppSecretKey() {
        return "YOUR_APP_SECRET";
    }

    public String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    public String getSecondaryAppId() {
        return "YOUR_SECONDARY_APP_ID";
    }

    public String getBackupKey() {
        return "YOUR_SIGN_KEY";
    }

    /** The single instance, for callers that read it as a field. */
    public static final AttrResolver instance = getInstance();

    /** Same as getWechatAppId. */
    public String getWeChatAppId() {
        return getWechatAppId();
    }

    /** Same as resolveThemeValue. */
    public TypedValue resolveAttr(Context context, int attrId) {
        return resolveThemeValue(context, attrId);
    }

    /** Same as resolveThemeValue. */
    public TypedValue resolveAttribute(Context context, int attrId) {
        return resolveThemeValue(context, attrId);
    }

    /** Same as resolveThemeValue. */
    public TypedValue resolveTypedValue(Context context, int attrId) {
        return resolveThemeValue(context, attrId);
    }

    /** Same as resolveThemeValue. */
    public TypedValue getAttrValue(Context context, int attrId) {
        return resolveThemeValue(context, attrId);
    }

    /** Same as resolveThemeValue. */
    public TypedValue getTypedValue(Context context, int attrId) {
        return resolveThemeValue(context, attrId);
    }

    /** Same as resolveThemeValue. */
    public TypedValue resolveThemePair(Context context, int attrId) {
        return resolveThemeValue(context, attrId);
    }

    /** Same as setBackgroundResOfView. */
    public void applyBackground(Activity context, int viewId, int resId) {
        setBackgroundResOfView(context, viewId, resId);
    }

    /** Same as setBackgroundOfChildByAttr. */
    public void applyBackgroundAttr(Context context, View view, int childId, int backgroundAttr) {
        setBackgroundOfChildByAttr(context, view, childId, backgroundAttr);
    }

    /** Same as setViewBackgroundByAttr. */
    public void setBackgroundAttr(Context context, View v, int backgroundAttr) {
        setViewBackgroundByAttr(context, v, backgroundAttr);
    }

    /** Same as setImageViewByAttr. */
    public void setThemeImage(Activity context, ImageView iv, int imageAttr) {
        setImageViewByAttr(context, iv, imageAttr);
    }

    /** Puts a drawable on a child view: the image of an ImageView, else the background. */
    public void setViewDrawable(Context context, View view, int childId, int resId) {
        // The ImageView check comes before the null check, and a missing child is ignored here,
        // whereas the other child methods use the result of findViewById directly.
        View v = view.findViewById(childId);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(resId);
        } else if (v != null) {
            v.setBackground(ContextCompat.getDrawable(context, resId));
        }
    }

    /**
     * Puts the drawable the attribute names on a view: the top drawable of a TextView, the image of
     * an ImageView, else the background.
     */
    public void setDrawableByAttr(Activity context, View v, int drawableAttr) {
        // TextView is tested first, so Button, EditText and other TextView subclasses get a top
        // compound drawable with the other three slots cleared; only views that are neither a
        // TextView nor an ImageView get a background.
        if (v instanceof TextView) {
            setTopDrawableOfTextViewByAttr(context, (TextView) v, drawableAttr);
        } else if (v instanceof ImageView) {
            setImageViewByAttr(context, (ImageView) v, drawableAttr);
        } else {
            setViewBackgroundByAttr(context, v, drawableAttr);
        }
    }

    /** Same as setDrawableByAttr. */
    public void applyDrawableAttr(Activity context, View v, int drawableAttr) {
        setDrawableByAttr(context, v, drawableAttr);
    }

    /** Same as setDrawableByAttr. */
    public void applyAttrDrawable(Activity context, View v, int drawableAttr) {
        setDrawableByAttr(context, v, drawableAttr);
    }

    /** Fills a view with a colour resource. */
    public void setViewColor(Activity context, int viewId, int colorRes) {
        View v = context.findViewById(viewId);
        // Replaces any drawable background with a plain colour.
        v.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }
}
