/*
 * Presents a bottom-sheet dialog for rating a task with 1–5 stars plus an optional text comment.
 * onCreate inflates the layout and initViews wires it up. Each rating change updates score, the
 * star drawable, a prompt word and the submit color, and reveals the input box. Submit passes
 * score and text to EvaluateListener only when score is above 0. Cancel, submit and a tap on the
 * outer layout dismiss the dialog, and every dismiss also calls the listener's onKeyboardHide.
 * Input is limited to digits, CJK ideographs and '|', up to 140 characters, with a live counter.
 */
package com.zalravia.map.payentry.reciteplan;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.view.ratingbar.BaseRatingBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YQReciteTaskEvaluateDialog extends BottomSheetDialog implements View.OnClickListener {

    public interface EvaluateListener{
        /**提交评价*/
        void onSubmit(int score, String comment);

        /**隐藏键盘*/
        void onKeyboardHide(EditText editText);
    }

    private Context context;
    /**
     * Set in initViews from the sheet container's layout params. show() expects it to be set.
     */
    private BottomSheetBehavior sheetBehavior;

    private TypedValue colorValue;

    private View evaluateView;
    private TextView cancelText, submitText, feelText, promptText, countText;
    private EditText inputEdit;
    private BaseRatingBar ratingBar;
    private RelativeLayout inputLayout;
    private View placeholderView;
    private EvaluateListener listener;

    /**
     * 0 means no rating yet, and submit is ignored while it stays 0.
     */
    private int score = 0;
    /**
     * Read by the input filter. The counter text spells out 140 on its own.
     */
    private int maxLength = 140;

    public YQReciteTaskEvaluateDialog(@NonNull Context context) {
        super(context, R.style.EvaluateEdit);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews has to run after setContentView, because it reads the layout params of
        // evaluateView's parent, the container BottomSheetDialog wraps the content in.
        evaluateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recite_task_evaluate, null);
        setContentView(evaluateView);
        initViews();
    }

    private void setupRatingBar(){
        // Starts with the generic filled star. Each rating from 1 to 5 then swaps in its own
        // drawable.
        ratingBar.setFilledDrawableRes(getOnStarIcon().resourceId);
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(BaseRatingBar bar, float rating, boolean formUser) {
                // Fractional ratings are truncated, e.g. 3.5 becomes 3.
                score = (int) rating;
                // Once score goes above 0, the feel text and placeholder are hidden and the input
                // is shown. Returning to 0 only greys the submit text again and does not restore
                // them.
                if (score > 0){
                    getContext().getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, colorValue, true);
                    feelText.setVisibility(View.GONE);
                    placeholderView.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                }else {
                    getContext().getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue, true);
                }
                submitText.setTextColor(ContextCompat.getColor(getContext(), colorValue.resourceId));

                // A score of 0 leaves the prompt empty.
                String comment = "";
                if (score == 1){
                    ratingBar.setFilledDrawableRes(getOneStarIcon().resourceId);
                    comment = "非常不满意";
                }else if (score == 2){
                    ratingBar.setFilledDrawableRes(getTwoStarIcon().resourceId);
                    comment = "不满意";
                }else if (score == 3){
                    ratingBar.setFilledDrawableRes(getThreeStarIcon().resourceId);
                    comment = "一般";
                }else if (score == 4){
                    ratingBar.setFilledDrawableRes(getFourStarIcon().resourceId);
                    comment = "满意";
                }else if (score == 5){
                    ratingBar.setFilledDrawableRes(getFiveStarIcon().resourceId);
                    comment = "非常满意";
                }
                promptText.setText(comment);
            }
        });
    }

    private void initViews(){
        if (evaluateView == null){
            return;
        }

        colorValue = new TypedValue();

        RelativeLayout evaluateLayout = evaluateView.findViewById(R.id.rl_evaluate);
        LinearLayout functionLayout = evaluateView.findViewById(R.id.ll_evaluate_function);
        cancelText = evaluateView.findViewById(R.id.tv_evaluate_cancel);
        submitText = evaluateView.findViewById(R.id.tv_evaluate_submit);
        feelText = evaluateView.findViewById(R.id.tv_evaluate_fell);
        ratingBar = evaluateView.findViewById(R.id.rating_bar);
        promptText = evaluateView.findViewById(R.id.tv_evaluate_prompt);
        placeholderView = evaluateView.findViewById(R.id.view_placeholder);
        inputLayout = evaluateView.findViewById(R.id.rl_evaluate_put);
        inputEdit = evaluateView.findViewById(R.id.et_evaluate_keyboard_say);
        countText = evaluateView.findViewById(R.id.tv_evaluate_count);

        // A tap on the outer layout dismisses the dialog, while a tap on the function area only
        // asks the listener to hide the keyboard.
        evaluateLayout.setOnClickListener(this);
        functionLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        submitText.setOnClickListener(this);

        setupInput();
        setupRatingBar();

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    SoftKeyboardHelper.showKeyboard(inputEdit);
                }
            }
        });

        // Casting to CoordinatorLayout.LayoutParams relies on the BottomSheetDialog container.
        // Without a behavior, sheetBehavior stays null and the drag lock below is not installed.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((ViewGroup) evaluateView.getParent()).getLayoutParams();
        Object behavior = params.getBehavior();
        if (behavior == null){
            return;
        }

        sheetBehavior = (BottomSheetBehavior) behavior;
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any drag is forced back to expanded, so the sheet cannot be dragged down to
                // close.
                if (newState == BottomSheetBehavior.STATE_DRAGGING){
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setEvaluateListener(EvaluateListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Opens fully expanded rather than at the peek height.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void dismiss() {
        // Because of this, the cancel and outer-tap paths call onKeyboardHide twice, and submit
        // calls it twice when a listener is set.
        super.dismiss();
        if (listener != null){
            listener.onKeyboardHide(inputEdit);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_evaluate_cancel){
            dismiss();
            if (listener != null){
                listener.onKeyboardHide(inputEdit);
            }
        }else if (id == R.id.tv_evaluate_submit){
            if (score == 0){
                return;
            }
            if (listener != null){
                // The comment may be an empty string, since only the rating is required.
                listener.onSubmit(score, inputEdit.getText().toString());
                listener.onKeyboardHide(inputEdit);
            }
            dismiss();
        }else if (id == R.id.rl_evaluate){
            dismiss();
            if (listener != null){
                listener.onKeyboardHide(inputEdit);
            }
        }else if (id == R.id.ll_evaluate_function){
            if (listener != null){
                listener.onKeyboardHide(inputEdit);
            }
        }
    }

    /**
     * Each star getter resolves its theme attribute afresh through AttrResolver, and callers use
     * the resourceId of the returned value.
     */
    private TypedValue getFiveStarIcon() {
        return AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.ic_task_evaluate_star_five);
    }

    private TypedValue getFourStarIcon() {
        return AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.ic_task_evaluate_star_four);
    }

    private TypedValue getOnStarIcon() {
        return AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.ic_task_evaluate_star_on);
    }

    private TypedValue getOneStarIcon(){
        return AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.ic_task_evaluate_star_one);
    }

    private TypedValue getThreeStarIcon(){
        return AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.ic_task_evaluate_star_three);
    }

    private TypedValue getTwoStarIcon(){
        return AttrResolver.getInstance().resolveThemeValue(getContext(), R.attr.ic_task_evaluate_star_two);
    }

    private void setupInput(){
        // filter is overridden, so the length limit is enforced by the code below rather than by
        // LengthFilter's own logic.
        InputFilter inputFilter = new InputFilter.LengthFilter(maxLength){

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Inside a character class '|' is literal, so the pattern accepts digits, '|' and
                // the basic CJK Unified Ideographs range.
                String regex = "[0-9|\\u4e00-\\u9fa5]+";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source.toString());
                // A whole insertion is rejected if any character fails the pattern. A deletion has
                // an empty source, which fails the + match, and returning "" then still lets it go
                // through.
                if (!source.equals(" ") && matcher.matches() && dest.length() <= maxLength){
                    // keep is the room left after the replaced span is removed. Example: with 138
                    // characters in dest, nothing replaced and 5 pasted, keep is 2, so only the
                    // first 2 are kept.
                    int keep = maxLength - (dest.length() - (dend - dstart));
                    if (end - start > keep){
                        return keep <= 0 ? "" : source.subSequence(start, start + keep);
                    }

                    // null accepts the source unchanged.
                    return null;
                }else {
                    return "";
                }
            }
        };
        inputEdit.setFilters(new InputFilter[]{inputFilter});
        inputEdit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against the fixed 140, e.g. "12/140".
            if (s.length() > 0){
                countText.setText(s.length() + "/" + "140");
            }else {
                countText.setText("0/" + "140");
            }
        }
    };
}
