/*
 * Shows a map's trial-use panel. bind stores a YQMap and the number of trial uses already done,
 * then refreshView chooses between the no-trial and trial layouts, fills the counts and resolves
 * theme colors and the arrow icon. Along the way refreshView sets remindState, a code from 0 to 3,
 * which a tap on the panel logs as event 4101 and then hands to the ReciteTryRemindListener. Until
 * bind gets a non-null map, the panel stays as inflated and taps do nothing.
 */
package com.zalravia.map.payentry.reciteplan;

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
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.logicprocessor.model.mission.YQMap;

import java.util.HashMap;
import java.util.Map;

public class YQRecitePlanTryView extends LinearLayout implements View.OnClickListener {

    public interface ReciteTryRemindListener{
        /**
         * available receives remindState: 3 means no trial, 0 means uses left and getIsTrial() is
         * not 1, 1 means uses left and getIsTrial() is 1, and 2 means done equals total.
         */
        void onReciteTryRemind(int available);
    }

    private RelativeLayout tryLayout;
    private RelativeLayout noLayout;
    private RelativeLayout yesLayout;
    private TextView totalText;
    private TextView countText;
    private TextView explainText;
    private LinearLayout buyYesLayout;
    private TextView buyYesText;
    private ImageView buyYesIcon;

    /**
     * Reused holders for resolved theme values. bgValue is applied to tryLayout on every refresh
     * that gets past the null check.
     */
    private TypedValue bgValue;
    private TypedValue textColorValue;
    private TypedValue subColorValue;
    private TypedValue arrowValue;

    private int doneCount = 0; //已练次数
    private int totalCount = 0; //总的试用次数

    private boolean hasTrial = false; //是否有试用次数
    private YQMap map;

    /**试用状态，点击时上报并回调*/
    private int remindState;

    private ReciteTryRemindListener remindListener;

    public YQRecitePlanTryView(Context context) {
        super(context);
        initViews(context);
    }

    public YQRecitePlanTryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YQRecitePlanTryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_recite_plan_try_view, this, true);

        tryLayout = findViewById(R.id.rl_recite_try);
        noLayout = findViewById(R.id.rl_recite_try_no);
        yesLayout = findViewById(R.id.rl_recite_try_yes);
        countText = findViewById(R.id.tv_recite_try_count);
        totalText = findViewById(R.id.tv_recite_try_count_total);
        explainText = findViewById(R.id.tv_recite_try_explain);
        buyYesLayout = findViewById(R.id.ll_recite_buy_yes);
        buyYesText = findViewById(R.id.tv_recite_buy_yes);
        buyYesIcon = findViewById(R.id.iv_recite_buy_yes);

        // Only tryLayout takes clicks, and onClick checks for its id.
        tryLayout.setOnClickListener(this);

        bgValue = new TypedValue();
        arrowValue = new TypedValue();
        textColorValue = new TypedValue();
        subColorValue = new TypedValue();
    }

    private void refreshView(){
        // Without a map the view is left as it is, including remindState.
        if (map == null || getContext() == null){
            return;
        }

        // getTrialDays() serves as the total number of trial uses, and any value of 0 or below
        // counts as having no trial.
        totalCount = map.getTrialDays();
        hasTrial = totalCount > 0 ;
        boolean isTest = map.getIsTrial() == 1;

        if (!hasTrial){
            //没有试用次数
            remindState = 3;
            noLayout.setVisibility(VISIBLE);
            yesLayout.setVisibility(GONE);
            getContext().getTheme().resolveAttribute(R.attr.color_f5f5f5_121212, bgValue, true);

        }else {
            noLayout.setVisibility(GONE);
            yesLayout.setVisibility(VISIBLE);

            getContext().getTheme().resolveAttribute(R.attr.color_e8faf8_242424_ebf9ff_242424, bgValue, true);
            totalText.setText("/" + totalCount);
            countText.setText("" + doneCount);

            // Example: with total 3, done 1 gives state 0 or 1 and done 3 gives state 2. If done
            // exceeds total, neither branch runs, so remindState and the three color and icon
            // holders keep their values from an earlier refresh.
            if(doneCount < totalCount){
                //体验次数未练完
                if (isTest) {
                    // 已经来过试用地图
                    remindState = 1;
                } else {
                    // 还没来过试用地图
                    remindState = 0;
                }

                explainText.setText(getContext().getString(R.string.recite_try_count_total, totalCount));

                getContext().getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, textColorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, subColorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.ic_buy_arrow_green, arrowValue, true);
            }else if (doneCount == totalCount){
                //体验次数已练完
                remindState = 2;
                explainText.setText(getContext().getString(R.string.recite_try_count, totalCount));

                getContext().getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, textColorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.color_666666_e0e0e0, subColorValue, true);
                getContext().getTheme().resolveAttribute(R.attr.ic_buy_arrow_red, arrowValue, true);
                // In the used-up case bgValue is resolved again, replacing the trial background
                // resolved above.
                getContext().getTheme().resolveAttribute(R.attr.color_ffebea_a0a0a0, bgValue, true);
            }

            totalText.setTextColor(ContextCompat.getColor(getContext(), textColorValue.resourceId));
            countText.setTextColor(ContextCompat.getColor(getContext(), textColorValue.resourceId));
            buyYesText.setTextColor(ContextCompat.getColor(getContext(), textColorValue.resourceId));
            explainText.setTextColor(ContextCompat.getColor(getContext(), subColorValue.resourceId));
            buyYesIcon.setImageResource(arrowValue.resourceId);
        }

        tryLayout.setBackgroundResource(bgValue.resourceId);
    }

    /**
     * doneCount comes from the caller, not from the map. Both fields are set before the refresh
     * reads them.
     */
    public void bind(YQMap map, int doneCount){
        this.map = map;
        this.doneCount = doneCount;

        refreshView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_recite_try){
            if (map == null){
                return;
            }

            // Sends map id, bought flag and the current remindState as strings. The log is written
            // before the listener is called.
            Map<String, String> params = new HashMap<>();
            params.put("map_id", String.valueOf(map.getId()));
            params.put("is_bought", String.valueOf(map.getBought()));
            params.put("test_learn_status", String.valueOf(remindState));

            ActiveLogHelper.logWithParams(4101, params);

            if (remindListener != null){
                remindListener.onReciteTryRemind(remindState);
            }
        }
    }

    public void setReciteTryRemindClickListener(ReciteTryRemindListener listener){
        remindListener = listener;
    }
}
