/*
 * Equalizes the column heights of a YQCustomLinkView after its first global layout, then schedules
 * the answer display. YQCustomLinkView.loadQuestion registers the listener right after it builds
 * new columns. The listener posts ShowAnswerDelayTask or ShowUserAnswerDelayTask and then
 * unregisters itself.
 */
package com.zalravia.base.view.htmltotextview;

import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

class QuestionGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final YQCustomLinkView outer;
    final boolean showAnswer;
    final YQQuestion question;
    final boolean showUserAnswer;

    QuestionGlobalLayoutListener(YQCustomLinkView yizhuangzonghe, boolean showAnswer, YQQuestion question, boolean showUserAnswer) {
        this.outer = yizhuangzonghe;
        this.showAnswer = showAnswer;
        this.question = question;
        this.showUserAnswer = showUserAnswer;
    }

    @Override
    public void onGlobalLayout() {
        RelativeLayout.LayoutParams params;
        // Every column gets the tallest column's height. For example, left 300, right 240 and
        // middle 360 all become 360. Two-column mode skips middleColumn because loadQuestion
        // leaves it null.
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
        // showAnswer wins when both flags are set. The 100 ms post runs the answer step after the
        // new heights are requested, since both answer methods read item positions to place lines.
        if (showAnswer) {
            new Handler().postDelayed(new ShowAnswerDelayTask(this), 100);
        } else if (showUserAnswer) {
            new Handler().postDelayed(new ShowUserAnswerDelayTask(this), 100);
        }

        outer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
