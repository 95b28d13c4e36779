/*
 * Shows a dialog with a question count and two buttons, bound through the YQBaseDialogFragment
 * hooks getLayoutId and bindView. The dismiss button simply closes it, while the back button hands
 * the dialog to RetainListener. Callers chain newInstance with the setters, and the count is
 * formatted only when bindView runs.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.UrlBuilder;

public class YQChallengeBackRetainDialog extends YQBaseDialogFragment {
    private RetainListener retainListener;
    private TextView questionNumView;
    private Context context;
    private int questionNum;

    public static YQChallengeBackRetainDialog newInstance() {
        return new YQChallengeBackRetainDialog();
    }

    public YQChallengeBackRetainDialog setRetainListener(RetainListener retainListener) {
        this.retainListener = retainListener;
        return this;
    }

    /**
     * Must be called before bindView, because the count is read only there; if it is never set,
     * the text shows 0.
     */
    public YQChallengeBackRetainDialog setQuestionNum(Context context, int questionNum) {
        this.questionNum = questionNum;
        return this;
    }

    @Override
    public void bindView(YQBaseDialogFragment.ViewHolder viewHolder, final YQBaseDialogFragment dialog) {
        final TextView tv_dismiss = viewHolder.findView(R.id.tv_dismiss);
        final TextView tv_back = viewHolder.findView(R.id.tv_back);
        this.questionNumView = viewHolder.findView(R.id.tv_question_num);
        // The count is inserted into the have_question_num string and parsed as HTML, so markup in
        // that string styles the number.
        Spanned text = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.have_question_num, String.valueOf(questionNum)));
        questionNumView.setText(text);

        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setRetainListener must have been called before the user can tap back. The dialog
                // is not closed here, so it stays open unless the listener closes it.
                retainListener.onRetain(dialog);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_challenge_back_retain;
    }


    public interface RetainListener {
        void onRetain(YQBaseDialogFragment dialog);
    }
}
