/*
 * Hides the soft keyboard when a touch starts outside the focused EditText in this AlertDialog. On
 * each ACTION_DOWN, dispatchTouchEvent takes the focused view and asks isTouchOutsideEditText
 * whether the touch point lies outside that view's window-relative bounds. If it does,
 * hideKeyboard asks the input method service to hide the keyboard for that view's window. Every
 * event is then passed to the normal dispatch.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class MyDialog extends AlertDialog {

    public MyDialog(@NonNull Context context) {
        super(context);
    }

    public MyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A null token does nothing. HIDE_NOT_ALWAYS asks the input method to hide unless the user
     * opened it explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only for a non-null EditText and a point on or past one of its edges. Any other
     * focused view, or no focus, returns false, so the keyboard is left alone.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, left 100 and width 200 give right 300, so x = 300 hides the keyboard.
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top)
                    || !(ev.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //点击editText外时，隐藏输入法
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Focus may be null. The null check in isTouchOutsideEditText means v.getWindowToken()
            // is only reached for a real EditText.
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event always continues to the dialog, so the tapped view still receives it.
        return super.dispatchTouchEvent(event);
    }
}
