/*
 * Shows a dialog about spending diamonds by comparing the count needed with the count the user
 * holds. Both counts come from the arguments Bundle when it is set. bindView uses that comparison
 * to pick the message, colour the number inside it and relabel the cancel button. onClick repeats
 * the comparison to decide which listener callback, if any, follows the dismissal. The host must
 * be a YQBaseActivity, and a UseDiamondListener must be set before any button is tapped.
 */
package com.zalravia.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;

public class YQUseDiamondDialog extends YQBaseDialogFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "ARG_PARAM1";
    private static final String ARG_PARAM2 = "ARG_PARAM2";

    //钻石个数
    private int diamondNum;

    //拥有的钻石
    private int hasDiamond;

    private YQBaseActivity activity;

    private UseDiamondListener listener;

    public YQUseDiamondDialog() {
        // Required empty public constructor
    }

    public void setListener(UseDiamondListener listener){
        this.listener = listener;
    }
    /**
     * Callbacks fire after the dialog has already dismissed itself. onGoMakeDiamond comes from the
     * cancel button when diamonds are short, and onConfirmed comes from the other button when they
     * suffice.
     */
    public interface UseDiamondListener{
        void onGoMakeDiamond();
        void onConfirmed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a YQBaseActivity. The reference is
        // later used for strings and theme lookups in bindView.
        this.activity = ((YQBaseActivity) context);
    }

    @Override
    public void onClick(View v) {
        // Equal counts are enough, e.g. 5 held and 5 needed. When there are enough, cancel only
        // closes the dialog; when there are too few, the other button only closes it.
        boolean hasEnoughDiamond = hasDiamond>=diamondNum;
        if(v.getId() ==R.id.tv_cancel){
            dismissAllowingStateLoss();
            if(!hasEnoughDiamond){
                listener.onGoMakeDiamond();
            }
        }else{
            dismissAllowingStateLoss();
            if(hasEnoughDiamond){
                listener.onConfirmed();
            }
        }
    }

    @Override
    public void setArguments(@Nullable Bundle arg) {
        super.setArguments(arg);
        if(arg ==null){
            return;
        }
        // Missing keys read as 0, so with no counts the user is treated as having enough (0 >= 0).
        diamondNum = arg.getInt(ARG_PARAM1);
        hasDiamond = arg.getInt(ARG_PARAM2);
    }



    @Override
    public void bindView(ViewHolder vh, YQBaseDialogFragment dialogFragment) {
        setCanceledOnTouchOutside2(false);
        setGravityCenter(true);
        setFullScreen(true);
        boolean hasEnoughDiamond = hasDiamond>=diamondNum;
        TextView tvContent = (TextView) vh.findView(R.id.tv_content);
        String content;
        if(hasEnoughDiamond){
            content = activity.getString(R.string.skip_level_message,diamondNum);
        }else{
            content = activity.getString(R.string.not_enough_skip_level_prompt,hasDiamond);
        }
        SpannableString ssb = new SpannableString(content);
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, typedValue, true);
        // 数字在文案中的固定起始位置
        int start=0,end=0;
        // The number sits at a fixed character offset in each message. For example, needing 20
        // colours characters 3 to 4, because end 5 is exclusive; holding 7 in the short case
        // colours character 11 only.
        if(hasEnoughDiamond){
            start = 3;
            end = start + String.valueOf(diamondNum).length();
        }else{
            start = 11;
            end = start + String.valueOf(hasDiamond).length();
        }
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,typedValue.resourceId)), start, end, 0);
        tvContent.setText(ssb);
        TextView tvConfirm = (TextView) vh.findView(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        TextView tvCancel = (TextView) vh.findView(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvCancel.setText(hasEnoughDiamond?R.string.cancel:R.string.go_make_diamond);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_map_diamond_skip;
    }

}
