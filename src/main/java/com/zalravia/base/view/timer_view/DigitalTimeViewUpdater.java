/*
 * Writes countdown text into a TextView found by textId under the given item view, and sets a
 * separator TextView found by separatorId to a colon. The numeric value and index arguments are
 * not used, and a lookup that returns no TextView is skipped.
 */
package com.zalravia.base.view.timer_view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/***************
 * 倒计时更新器的具体实现来控制view的显示
 */
public class DigitalTimeViewUpdater implements YQDigitalTimerView.ViewUpdater {

    @IdRes
    private int separatorId, textId;

    /**
     * The arguments come in the order text id, then separator id, which is the reverse of the
     * order in the field declaration.
     */
    public DigitalTimeViewUpdater(@IdRes int textId, @IdRes int separatorId) {
        this.textId = textId;
        this.separatorId = separatorId;
    }

    @Override
    public void setValue(View itemView, int value, String text) {
        View view = itemView.findViewById(textId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void setSeparator(View itemView, int index) {
        View view = itemView.findViewById(separatorId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(":");
        }
    }
}
