/*
 * Shows a make-up exam status dialog. The status comes from the fragment arguments and selects one
 * of three sets of title, message and button texts. A click on either button tags that view with
 * the status, hands it to the listener, then closes the dialog, so the listener decides what to do
 * from the view id and the tag.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;

public class YQMockRetryDialog extends DialogFragment implements View.OnClickListener {

    /**
     * 过
     */
    public static final int STATUS_GO_AHEAD = 0x01;
    /**
     * 不过
     */
    public static final int STATUS_TRY_AGAIN = 0x02;
    /**
     * 进行中
     */
    public static final int STATUS_PROGRESS = 0x03;

    /**
     * Read from the arguments in onCreateView, so it has no meaning before the view exists.
     */
    private int status;

    public void setListener(RetryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setListener.
     */
    public void setRetryClickListener(RetryClickListener listener) {
        setListener(listener);
    }

    private RetryClickListener listener;

    public YQMockRetryDialog() {
        super();
        setStyle(STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Boxed to Integer and attached to the clicked view, so the listener can read the status
        // without holding the dialog.
        v.setTag(status);
        if (listener != null) {
            listener.onClick(v);
        }
        // Closes after every click, whether or not a listener is set.
        dismissAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must not be null, or this line throws; a missing key gives
        // STATUS_PROGRESS.
        Bundle args = getArguments();
        status = args.getInt("MOCK_MAKE_UP_STATUS", STATUS_PROGRESS/*default status*/);
        // inflate layout
        View view = inflater.inflate(R.layout.dialog_mock_retry, container, false);

        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        TextView positive = view.findViewById(R.id.positive);
        TextView navigation = view.findViewById(R.id.navigation);

        positive.setOnClickListener(this);
        navigation.setOnClickListener(this);

        // Default shares its branch with STATUS_PROGRESS, so an unlisted value such as 0 or 4
        // shows the in-progress texts.
        switch (status) {

            case STATUS_PROGRESS: // 补考进行中
            default:
                title.setText(R.string.make_up_progress_title);
                message.setText(R.string.make_up_progress_message);
                positive.setText(R.string.make_up_progress_positive);
                navigation.setText(R.string.make_up_progress_navigation);
                break;
            case STATUS_TRY_AGAIN: // 补考未通过，可再次申请补考
                title.setText(R.string.make_up_try_again_title);
                message.setText(R.string.make_up_try_again_message);
                positive.setText(R.string.make_up_try_again_positive);
                navigation.setText(R.string.make_up_try_again_navigation);
                break;
            case STATUS_GO_AHEAD: // 补考已通过
                title.setText(R.string.make_up_go_ahead_title);
                message.setText(R.string.make_up_go_ahead_message);
                positive.setText(R.string.make_up_go_ahead_positive);
                navigation.setText(R.string.make_up_go_ahead_navigation);
                break;
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * One callback for both buttons; the view passed in carries the status as its tag.
     */
    public interface RetryClickListener {
        void onClick(View view);
    }
}
