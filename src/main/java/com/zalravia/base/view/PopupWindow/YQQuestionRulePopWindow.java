/*
 * Shows a fixed-size rule popup, 200 by 246 dp converted to pixels, whose background and marker
 * views flip with setDownState. The constructor inflates the layout and keeps its parent layout.
 * setDownState resolves two theme attributes to drawable ids, picks one and shows exactly one of
 * the top and bottom markers. The context is kept because that theme lookup runs after
 * construction.
 */
package com.zalravia.base.view.PopupWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;

public class YQQuestionRulePopWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private final RelativeLayout parentLayout;
    private TextView ruleTextView;
    private boolean downState;

    @SuppressLint("ResourceAsColor")
    public YQQuestionRulePopWindow(Context context) {
        super(context);
        this.context = context;

        setHeight(ResourceHelper.getInstance().dpToPxApply(246.0F));
        setWidth(ResourceHelper.getInstance().dpToPxApply(200.0F));
        setOutsideTouchable(false);
        // Clipping keeps the popup window within the screen bounds.
        setClippingEnabled(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        contentView = LayoutInflater.from(context).inflate(R.layout.question_rule_pop, null, false);
        parentLayout = contentView.findViewById(R.id.parent);
        setContentView(contentView);
    }


    public void setDownState(boolean downState) {
        this.downState = downState;
        TypedValue value = new TypedValue();
        TypedValue value1 = new TypedValue();
        // With resolveRefs set to true, theme references are followed down to the drawable id
        // stored in resourceId.
        context.getTheme().resolveAttribute(R.attr.rule_back_img, value, true);
        context.getTheme().resolveAttribute(R.attr.rule_back_down_img, value1, true);

        // With downState true, the down image is used, bottom_mark is shown and top_mark is gone;
        // with false it is the reverse.
        parentLayout.setBackground(ContextCompat.getDrawable(context, this.downState ? value1.resourceId : value.resourceId));
        contentView.findViewById(R.id.top_mark).setVisibility(this.downState ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.bottom_mark).setVisibility(this.downState ? View.VISIBLE : View.GONE);
    }
}
