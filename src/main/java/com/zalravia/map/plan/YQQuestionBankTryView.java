/*
 * Shows a map's trial-progress panel and reports taps on it as a numeric state code. setCanTryData
 * stores the map and its finished chapter count, then calls refreshView. refreshView shows one of
 * two sublayouts, fills in the count texts, and resolves theme attributes into reusable TypedValue
 * fields before applying their resource ids. The chosen state is kept in a field and passed to
 * TryCallback.onTry when the panel is tapped, so a tap before any map is set does nothing.
 */
package com.zalravia.map.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQMap;

public class YQQuestionBankTryView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout tryLayout;
    private RelativeLayout noLayout;
    private RelativeLayout yesLayout;
    private TextView countText;
    private TextView totalText;
    private TextView explainText;
    private LinearLayout buyYesLayout;
    private TextView buyYesText;
    private ImageView buyYesIcon;
    private YQMap map;
    private int finishedCount = 0;
    private int trialDays = 0;
    /**
     * These four holders are created once in initView and overwritten by each refreshView. The
     * final setBackgroundResource call reads backgroundValue, which both branches resolve.
     */
    private TypedValue backgroundValue;
    private TypedValue arrowValue;
    private TypedValue colorValue;
    private TypedValue textColorValue;
    private TryCallback callBack;
    /**
     * Code sent to onTry: 0 when trial chapters remain and getIsTrial() is not 1; 1 when chapters
     * remain and it is 1; 2 when the finished count equals the trial days; 3 when there are no
     * trial days.
     */
    private int state;
    private boolean hasTrial = false;

    public YQQuestionBankTryView (Context context) {
        super(context);
        initView(context);
    }

    public void setCallBack (TryCallback callBack) {
        this.callBack = callBack;
    }

    public YQQuestionBankTryView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YQQuestionBankTryView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView (Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_question_bank_try_view, this, true);
        tryLayout = findViewById(R.id.rl_recite_try);
        noLayout = findViewById(R.id.rl_recite_try_no);
        yesLayout = findViewById(R.id.rl_recite_try_yes);
        countText = findViewById(R.id.tv_recite_try_count);
        totalText = findViewById(R.id.tv_recite_try_count_total);
        explainText = findViewById(R.id.tv_recite_try_explain);
        buyYesLayout = findViewById(R.id.ll_recite_buy_yes);
        buyYesText = findViewById(R.id.tv_recite_buy_yes);
        buyYesIcon = findViewById(R.id.iv_recite_buy_yes);

        // Only the outer container listens for clicks, and onClick checks for its id before
        // reporting.
        tryLayout.setOnClickListener(this);

        backgroundValue = new TypedValue();
        arrowValue = new TypedValue();
        colorValue = new TypedValue();
        textColorValue = new TypedValue();
    }

    private void refreshView () {
        // refreshView does nothing until a map has been supplied through setCanTryData.
        if (map == null || getContext() == null) {
            return;
        }

        boolean isTrial = map.getIsTrial() == 1;
        trialDays = map.getTrialDays();
        // A positive trial day count shows the progress sublayout. Zero or a negative value shows
        // the no-trial sublayout, and only the background is resolved.
        hasTrial = trialDays > 0;
        if (!hasTrial) {
            state = 3;
            // 没有试用期
            noLayout.setVisibility(View.VISIBLE);
            yesLayout.setVisibility(View.GONE);

            // 背景
            getContext().getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, backgroundValue, true);
        } else {
            noLayout.setVisibility(View.GONE);
            yesLayout.setVisibility(View.VISIBLE);
            // For example, 5 trial days with 2 finished chapters shows "2" next to "/5".
            totalText.setText("/" + trialDays);
            countText.setText(finishedCount + "");
            // Below the limit the panel uses the first colour set and the ic_buy_arrow_green
            // attribute.
            if (finishedCount < trialDays) {
                if (isTrial) {
                    state = 1;
                } else {
                    state = 0;
                }
                getContext().getTheme().resolveAttribute(R.attr.color_e8faf8_242424_ebf9ff_242424, backgroundValue, true);
                explainText.setText(getContext().getString(R.string.recite_try_count_total, trialDays));
                getContext().getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, colorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.ic_buy_arrow_green, arrowValue, true);
            } else if (finishedCount == trialDays) {
                state = 2;
                getContext().getTheme().resolveAttribute(R.attr.bg_try_view, backgroundValue, true);
                explainText.setText(getContext().getString(R.string.recite_try_count, trialDays));
                getContext().getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, colorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.color_666666_e0e0e0, textColorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.ic_buy_arrow_red, arrowValue, true);
            }
            // The count, total and buy texts share the highlight colour, while the explanation
            // text uses its own colour.
            totalText.setTextColor(ContextCompat.getColor(getContext(), colorValue.resourceId));
            countText.setTextColor(ContextCompat.getColor(getContext(), colorValue.resourceId));
            buyYesText.setTextColor(ContextCompat.getColor(getContext(), colorValue.resourceId));
            explainText.setTextColor(ContextCompat.getColor(getContext(), textColorValue.resourceId));
            buyYesIcon.setImageResource(arrowValue.resourceId);
        }
        // Applied after both branches, because each branch resolves backgroundValue into the same
        // holder.
        tryLayout.setBackgroundResource(backgroundValue.resourceId);
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.rl_recite_try) {
            // With no map yet, the tap is dropped and the default state is never reported.
            if (map == null) {
                return;
            }
            if (callBack != null) {
                callBack.onTry(state);
            }
        }
    }

    public interface TryCallback {
        void onTry(int state);
    }

    /**
     * map must be non-null, because its progress is read here directly. The count is stored before
     * refreshView because refreshView compares it with the trial days.
     */
    public void setCanTryData (YQMap map) {
        this.map = map;
        finishedCount = map.getProgress().getFinishedChapterCount();
        refreshView();
    }
}
