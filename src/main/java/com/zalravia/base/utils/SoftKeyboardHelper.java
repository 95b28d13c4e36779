/*
 * Detects the soft keyboard appearing and disappearing by watching global layouts of the
 * activity's content view. It compares the window's visible height with the first height it
 * measured. Changes are reported through KeyboardListener. A separate group of static helpers
 * shows or hides the keyboard through InputMethodManager. The constructor registers the layout
 * listener, and release must be called to unregister it and drop the listener.
 */
package com.zalravia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardHelper {
    /**
     * Zero means no layout has been measured yet. fullHeight is the first visible height and
     * serves as the baseline, on the assumption that the keyboard is hidden at that first layout.
     */
    private int lastVisibleHeight;
    private int fullHeight;
    private View contentView;
    private KeyboardListener listener;


    /**
     * Must run after setContentView. Without a child in the content frame, contentView is null and
     * registration throws.
     */
    public SoftKeyboardHelper(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            dispatchKeyboardChange();
        }
    };

    /**
     * SHOW_FORCED toggles the keyboard for the whole window, independent of which view has focus.
     * Failures are only printed.
     */
    public static void toggleKeyboard(Activity context){
        try{
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dispatchKeyboardChange(){
        // 计算键盘的visibleheight,如果当前的visibleheight与最后一次的不同,则证明有了
        // 键盘高度的变化.如果可见高度小于初始高度,则证明键盘升起,否则证明键盘回收
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();

        // The first layout only records the baseline and reports nothing.
        if(lastVisibleHeight == 0){
            this.lastVisibleHeight = visibleHeight;
            fullHeight = visibleHeight;
            return;
        }

        // Identical heights mean the layout changed for another reason, so listeners are not
        // called again.
        if(lastVisibleHeight == visibleHeight){
            return;
        }

        lastVisibleHeight = visibleHeight;
        int keyboardHeight;
        // Example: with fullHeight 1920, a visible height of 1200 reports onKeyboardShown(720). A
        // later 1920, or anything taller, reports onKeyboardHidden.
        boolean isShown = visibleHeight < fullHeight;
        if(isShown){
            keyboardHeight = Math.abs(visibleHeight - fullHeight);
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }else{
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    /**
     * 隐藏键盘(输入状态时)
     *
     * @param activity onwer Activity
     * @param et       focused EditText
     */
    public static void hideSoftInput(Activity activity, EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This compares the whole softInputMode, which also holds adjust flags, with the hidden
        // state. The hide is skipped only on an exact match. The window token comes from the
        // current focus, not from et.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity onwer Activity
     * @param editText focused EditText
     */
    public static void hideKeyboardFrom(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's own window token, so it works even when the field does not hold
        // focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     *
     * @param activity activity
     */
    public static void hideCurrentKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            // Clearing focus after hiding stops the focused field from bringing the keyboard
            // straight back.
            activity.getCurrentFocus().clearFocus();
        }
    }


    /**
     * Show Keyboard by editText.
     *
     * @param et View(EditText)
     */
    public static void showKeyboard(EditText et) {
        et.setFocusable(true);// 设置输入框可聚集
        et.setFocusableInTouchMode(true);// 设置触摸聚焦
        et.requestFocus();// 请求焦点
        final InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 is an ordinary request; showKeyboardForced passes SHOW_FORCED instead, which
        // keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(et, 0);
    }

    /**
     * 强制显示键盘
     * @param et View to focus
     */
    public static void showKeyboardForced(EditText et){
        et.setFocusable(true);// 设置输入框可聚集
        et.setFocusableInTouchMode(true);// 设置触摸聚焦
        et.requestFocus();// 请求焦点
        final InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    public void setKeyboardListener(KeyboardListener listener){
        this.listener = listener;
    }

    public void release(){
        if (contentView != null && layoutListener != null) {
            // Before API 16 only the older removal method exists.
            if (Build.VERSION.SDK_INT < 16){
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }else {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }

        if (listener != null) {
            // Dropping the listener stops any later layout callback from reaching the caller.
            listener = null;
        }
    }

    public interface KeyboardListener{
        /**
         * The height is in pixels: fullHeight minus the current visible height.
         */
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }
}
