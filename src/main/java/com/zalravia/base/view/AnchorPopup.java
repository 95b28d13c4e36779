package com.zalravia.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalravia.R;

/**
 * A small popup hanging below the view that opened it (the card page's settings button); a tap
 * outside closes it.
 */
public class AnchorPopup extends PopupWindow {
    private final View anchor;

    public AnchorPopup(Activity activity, View anchor) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_anchor, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /** Shows the popup below the anchor, lowered by yOffset pixels. */
    public void show(int yOffset) {
        showAsDropDown(anchor, 0, yOffset);
    }
}
