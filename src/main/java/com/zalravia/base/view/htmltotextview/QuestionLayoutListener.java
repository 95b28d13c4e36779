/*
 * Deferred-load counterpart of QuestionGlobalLayoutListener, which bindQuestionDeferred attaches
 * to the left column as a layout-change listener. On a layout change it gives all columns the
 * tallest height. It then posts ShowAnswerLayoutTask when deferredLoad is set, or
 * ShowUserAnswerLayoutTask when showUserAnswer is set.
 */
package com.zalravia.base.view.htmltotextview;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

class QuestionLayoutListener implements View.OnLayoutChangeListener {
    final YQCustomLinkView outer;
    final YQQuestion question;
    final boolean showUserAnswer;

    QuestionLayoutListener(YQCustomLinkView yizhuangzonghe, YQQuestion question, boolean showUserAnswer) {
        this.outer = yizhuangzonghe;
        this.question = question;
        this.showUserAnswer = showUserAnswer;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // When deferredLoad is off in multiple mode, it returns before resizing and before the
        // removal at the end. The listener then stays attached and runs again on the next layout
        // change.
        if (!outer.deferredLoad) {
            if (outer.fromMultiple) {
                return;
            }
        }
        RelativeLayout.LayoutParams params;
        int max = Math.max(outer.leftColumn.getHeight(), outer.rightColumn.getHeight());
        if (!outer.twoColumnMode) {
            max = Math.max(outer.middleColumn.getHeight(), max);
            params = (RelativeLayout.LayoutParams) outer.middleColumn.getLayoutParams();
            params.height = max;
            outer.middleColumn.setLayoutParams(params);
        }
        params = (RelativeLayout.LayoutParams) outer.leftColumn.getLayoutParams();
        params.height = max;
        outer.leftColumn.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) outer.rightColumn.getLayoutParams();
        params.height = max;
        outer.rightColumn.setLayoutParams(params);
        if (outer.deferredLoad) {
            new Handler().postDelayed(new ShowAnswerLayoutTask(this), 100);
        } else if (showUserAnswer) {
            new Handler().postDelayed(new ShowUserAnswerLayoutTask(this), 100);
        }
        // Removed from leftColumn, the same view bindQuestionDeferred added it to, so the resize
        // and answer step run only on a pass that gets this far.
        outer.leftColumn.removeOnLayoutChangeListener(this);
    }
}
