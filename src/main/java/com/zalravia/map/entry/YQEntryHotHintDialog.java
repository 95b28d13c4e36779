/*
 * A frameless, translucent dialog that cannot be cancelled. It shows a hint number and either
 * closes or tells the host YQEntryChallengeActivity to select the stored answer index. setHintData
 * must be called before the dialog is shown. Hint number, answer index and level survive
 * recreation through the saved state; the entry reference does not. The back and menu keys are
 * swallowed, so only the two buttons close it.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQEntry;

public class YQEntryHotHintDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private int hintNumber;
    private int level;
    private int answerIndex;
    private YQEntryChallengeActivity activity;
    private YQEntry entry;

    /**
     * The style is set in the constructor, so it is in place before the dialog is created.
     */
    public YQEntryHotHintDialog() {
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme_Translucent;
        setStyle(style, theme);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be YQEntryChallengeActivity; any other host throws ClassCastException.
        activity = (YQEntryChallengeActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment is rebuilt without setHintData, so these saved values are
        // the only source of its data.
        if (savedInstanceState != null) {
            hintNumber = savedInstanceState.getInt("hintNumber");
            answerIndex = savedInstanceState.getInt("answerIndex");
            level = savedInstanceState.getInt("level");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("hintNumber", hintNumber);
        outState.putInt("answerIndex", answerIndex);
        outState.putInt("level", level);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            dismiss();
        } else if (id == R.id.check) {
            // "check" hands the stored answer index to the host before closing; "next" just
            // closes.
            activity.selectEntry(answerIndex);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_entry_hot_hint, container);

        View next = rootView.findViewById(R.id.next);
        next.setOnClickListener(this);
        View check = rootView.findViewById(R.id.check);
        check.setOnClickListener(this);

        TextView hintText = rootView.findViewById(R.id.title_explain);
        hintText.setText(activity.getString(R.string.entry_hint, hintNumber));
        // Disabling outside touches and cancel, together with the key listener below, leaves the
        // two buttons as the only way out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(this);
        return rootView;
    }

    public void setHintData(int hintNumber, int answerIndex, int level, YQEntry entry) {
        this.hintNumber = hintNumber;
        this.answerIndex = answerIndex;
        this.level = level;
        this.entry = entry;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes back and menu presses; every other key is left to the dialog's
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return false;
    }
}
