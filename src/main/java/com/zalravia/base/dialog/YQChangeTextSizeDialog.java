/*
 * Lets the user pick one of four font scales, 0.8, 0.95, 1.2 or 1.3, and reports each pick and the
 * final confirmation to a FontSizeListener. onCreateView reads the saved scale from
 * UserPreferences under CURRENT_FONT_SIZE, defaulting to 0.95, and marks the matching selector.
 * onClick updates fontScale and the selectors and notifies the listener only when the scale
 * actually changes. The dialog reads the preference but never writes it. On dismiss the optional
 * DismissListener is told, and onResume closes the dialog at once if no FontSizeListener has been
 * set.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.UserPreferences;

public class YQChangeTextSizeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * onFontSizeSelected fires on every change of option, before any confirmation. onConfirm fires
     * only from the confirm button.
     */
    public interface FontSizeListener {
        void onFontSizeSelected(float fontSize);
        void onConfirm();
    }

    public interface DismissListener {
        void onDismissed();
    }

    private FontSizeListener fontSizeListener;
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setFontSizeListener(FontSizeListener fontSizeListener) {
        this.fontSizeListener = fontSizeListener;
    }

    /**
     * Same as setFontSizeListener.
     */
    public void setOnFontSizeListener(FontSizeListener fontSizeListener) {
        setFontSizeListener(fontSizeListener);
    }

    private View mRootView;
    private TextView titleView;
    private TextView little1TextView;
    private TextView little2TextView;
    private TextView little3TextView;
    private TextView little4TextView;
    private TextView confirmButton;
    /**
     * Holds the current scale. It is compared with exact float literals, which matches because the
     * options store those same literals.
     */
    private float fontScale;
    /**
     * Set in onAttach by a cast, so the host must be a YQBaseActivity or attaching throws
     * ClassCastException.
     */
    private YQBaseActivity activity;

    public YQChangeTextSizeDialog() {
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_little_1:
                // Tapping the option that is already active does nothing, so the listener is not
                // called twice with the same scale; for example, with 0.8 active a second tap on
                // option 1 breaks out here.
                if (fontScale == 0.8f) {
                    break;
                }

                // The scale is updated before the selectors and the callback, so a listener that
                // reopens the dialog's state sees the new value.
                fontScale = 0.8f;
                mRootView.findViewById(R.id.little_select_1).setSelected(true);
                mRootView.findViewById(R.id.little_select_2).setSelected(false);
                mRootView.findViewById(R.id.little_select_3).setSelected(false);
                mRootView.findViewById(R.id.little_select_4).setSelected(false);

                updateTextSize(13);

                if (fontSizeListener != null) {
                    fontSizeListener.onFontSizeSelected(0.8f);
                }
                break;

            case R.id.layout_little_2:
                if (fontScale == 0.95f) {
                    break;
                }

                fontScale = 0.95f;

                mRootView.findViewById(R.id.little_select_1).setSelected(false);
                mRootView.findViewById(R.id.little_select_2).setSelected(true);
                mRootView.findViewById(R.id.little_select_3).setSelected(false);
                mRootView.findViewById(R.id.little_select_4).setSelected(false);

                updateTextSize(15);

                if (fontSizeListener != null) {
                    fontSizeListener.onFontSizeSelected(0.95f);
                }
                break;

            case R.id.layout_little_3:
                if (fontScale == 1.2f) {
                    break;
                }

                fontScale = 1.2f;

                mRootView.findViewById(R.id.little_select_1).setSelected(false);
                mRootView.findViewById(R.id.little_select_2).setSelected(false);
                mRootView.findViewById(R.id.little_select_3).setSelected(true);
                mRootView.findViewById(R.id.little_select_4).setSelected(false);

                updateTextSize(18);

                if (fontSizeListener != null) {
                    fontSizeListener.onFontSizeSelected(1.2f);
                }
                break;

            case R.id.layout_little_4:
                if (fontScale == 1.3f) {
                    break;
                }

                fontScale = 1.3f;

                mRootView.findViewById(R.id.little_select_1).setSelected(false);
                mRootView.findViewById(R.id.little_select_2).setSelected(false);
                mRootView.findViewById(R.id.little_select_3).setSelected(false);
                mRootView.findViewById(R.id.little_select_4).setSelected(true);

                updateTextSize(21);

                if (fontSizeListener != null) {
                    fontSizeListener.onFontSizeSelected(1.3f);
                }
                break;

            // Confirm calls onConfirm before dismissing, so onConfirm runs before onDismissed.
            case R.id.confirm:
                if (fontSizeListener != null) {
                    fontSizeListener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the window gets its content, which is why it is the
        // first step here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.item_change_text_size, container);
        titleView = mRootView.findViewById(R.id.title);
        little1TextView = mRootView.findViewById(R.id.little_1);
        little2TextView = mRootView.findViewById(R.id.little_2);
        little3TextView = mRootView.findViewById(R.id.little_3);
        little4TextView = mRootView.findViewById(R.id.little_4);
        confirmButton = mRootView.findViewById(R.id.confirm);

        mRootView.findViewById(R.id.layout_little_1).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_little_2).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_little_3).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_little_4).setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Falls back to 0.95 when nothing has been saved, so a first-time user sees option 2
        // selected.
        fontScale = UserPreferences.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95f);

        // A stored value that is not 0.8, 0.95 or 1.2 falls to the last branch. For example, 1.0
        // selects option 4 while fontScale stays 1.0, so a later tap on option 4 is not skipped.
        if (fontScale == 0.8f) {
            mRootView.findViewById(R.id.little_select_1).setSelected(true);
            mRootView.findViewById(R.id.little_select_2).setSelected(false);
            mRootView.findViewById(R.id.little_select_3).setSelected(false);
            mRootView.findViewById(R.id.little_select_4).setSelected(false);
        } else if (fontScale == 0.95f) {
            mRootView.findViewById(R.id.little_select_1).setSelected(false);
            mRootView.findViewById(R.id.little_select_2).setSelected(true);
            mRootView.findViewById(R.id.little_select_3).setSelected(false);
            mRootView.findViewById(R.id.little_select_4).setSelected(false);
        } else if (fontScale == 1.2f) {
            mRootView.findViewById(R.id.little_select_1).setSelected(false);
            mRootView.findViewById(R.id.little_select_2).setSelected(false);
            mRootView.findViewById(R.id.little_select_3).setSelected(true);
            mRootView.findViewById(R.id.little_select_4).setSelected(false);
        } else {
            mRootView.findViewById(R.id.little_select_1).setSelected(false);
            mRootView.findViewById(R.id.little_select_2).setSelected(false);
            mRootView.findViewById(R.id.little_select_3).setSelected(false);
            mRootView.findViewById(R.id.little_select_4).setSelected(true);
        }


        return mRootView;
    }

    private void updateTextSize(int fontSize) {
    }

    /**
     * Runs for every dismissal, including the confirm button and a tap outside.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the display: a 1080px display gives 864px.
        params.width = (int) (0.8 * display.getWidth());
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Without a FontSizeListener the dialog closes itself as soon as it resumes, so callers
        // must set one before showing it. A dialog the system re-creates without its listener is
        // closed the same way.
        if (fontSizeListener == null) {
            dismissAllowingStateLoss();
        }
    }
}
