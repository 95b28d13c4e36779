/*
 * Lets the user pick one of three entry check modes from a full-width dialog pinned to the bottom
 * of the screen. The pick is saved under a preference key so the same row is highlighted next
 * time. Indexes 0, 1 and 2 map to the word, words and input rows across three parallel view
 * arrays. After a pick, the dialog may launch the challenge detection screen, then notifies the
 * listener and dismisses itself. onCreateDialog, initViews and onClick all rely on the activity
 * saved in onAttach.
 */
package com.zalravia.map.entry;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.logicprocessor.model.mission.YQEntry;

public class YQBottomChooseDialog extends DialogFragment implements View.OnClickListener {

    private YQBaseActivity activity;
    /**
     * Parallel arrays indexed by choice. initViews fills all three before updateSelection reads
     * them.
     */
    private final ImageView[] chooseIcons = new ImageView[3];
    private final TextView[] chooseTexts = new TextView[3];
    private final RelativeLayout[] chooseLayouts = new RelativeLayout[3];
    /**
     * -1 means no mode has been stored yet. In that case updateSelection hides every icon and
     * gives every label the unselected color.
     */
    private int choice;
    private OnChooseListener listener;
    /**
     * Filled by resolving theme attributes in initViews. Only resourceId is read, and it is used
     * as a color resource.
     */
    private TypedValue selectedColor = new TypedValue();
    private TypedValue unselectedColor = new TypedValue();
    private YQEntry entry;
    private int missionId;
    private boolean lastEntry;
    /**
     * Final, so each constructor must assign it. The no-argument constructor also leaves entry
     * null, which makes openChallenge return without navigating.
     */
    private final boolean directMode;

    /**
     * The framework recreates fragments through a public no-argument constructor. This one
     * defaults to direct mode, with no entry or mission.
     */
    public YQBottomChooseDialog() {
        directMode = true;
    }

    public YQBottomChooseDialog(YQEntry entry, int missionId, boolean lastEntry, boolean directMode) {
        this.entry = entry;
        this.missionId = missionId;
        this.lastEntry = lastEntry;
        this.directMode = directMode;
    }

    /**
     * Shows the check icon and selected color only on the row at index choice and resets the
     * others. For example, choice 1 highlights the words row and hides icons 0 and 2.
     */
    private void updateSelection() {
        for (int i = 0; i < chooseIcons.length; i++) {
            if (i == choice) {
                chooseIcons[i].setVisibility(View.VISIBLE);
                chooseTexts[i].setTextColor(ContextCompat.getColor(activity, selectedColor.resourceId));
                chooseLayouts[i].setSelected(true);
            } else {
                chooseIcons[i].setVisibility(View.GONE);
                chooseTexts[i].setTextColor(ContextCompat.getColor(activity, unselectedColor.resourceId));
                chooseLayouts[i].setSelected(false);
            }
        }
    }

    private void initViews(View view) {
        // If the activity is gone or finishing, the dialog dismisses itself and the views are
        // never wired.
        if (activity == null || activity.isFinishing()) {
            dismissAllowingStateLoss();
        } else {
            activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, selectedColor, true);
            activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, unselectedColor, true);
            ImageView close = view.findViewById(R.id.close);
            chooseLayouts[0] = (RelativeLayout) view.findViewById(R.id.layout_word);
            chooseLayouts[1] = (RelativeLayout) view.findViewById(R.id.layout_words);
            chooseLayouts[2] = (RelativeLayout) view.findViewById(R.id.layout_input);
            chooseIcons[0] = (ImageView) view.findViewById(R.id.choose_item_word);
            chooseIcons[1] = (ImageView) view.findViewById(R.id.choose_item_words);
            chooseIcons[2] = (ImageView) view.findViewById(R.id.choose_item_input);
            chooseTexts[0] = (TextView) view.findViewById(R.id.tv_item_word);
            chooseTexts[1] = (TextView) view.findViewById(R.id.tv_item_words);
            chooseTexts[2] = (TextView) view.findViewById(R.id.tv_item_input);
            close.setOnClickListener(this);
            chooseLayouts[0].setOnClickListener(this);
            chooseLayouts[1].setOnClickListener(this);
            chooseLayouts[2].setOnClickListener(this);
            choice = PreferenceHelper.getInstance().getInt("KEY_ENTRY_CHECK_TYPE", -1);
            updateSelection();
        }
    }

    /**
     * Request code 91 lets the launching activity match the challenge screen's result. The chosen
     * mode travels as TYPE.
     */
    private void openChallenge() {
        if (entry == null) {
            return;
        }
        ARouter.getInstance().build("/entry/challenge_detection")
                .withInt("MISSION_ID", missionId)
                .withInt("TYPE", choice)
                .withBoolean("INTENT_IS_LAST", lastEntry)
                .withParcelable("LIST_ENTRY_TYPE", entry)
                .navigation(activity, 91);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    /**
     * Each row shows a hint and saves the mode only when it differs from the current one, so
     * re-picking the same row is silent. Outside direct mode the challenge screen is then opened.
     * In both modes the listener fires and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        if (activity == null) {
            dismissAllowingStateLoss();
        } else {
            // Rapid repeated taps only get a toast and leave the dialog open.
            if (ClickThrottle.isRapidClick()) {
                activity.showToast(R.string.fast_text);
                return;
            }
            int id = v.getId();
            if (id == R.id.close) {
                dismiss();
            } else if (id == R.id.layout_word) {
                if (choice != 0) {
                    activity.showHint(activity.getString(R.string.click_word_method));
                    choice = 0;
                    PreferenceHelper.getInstance().putInt("KEY_ENTRY_CHECK_TYPE", 0);

                }
                if (!directMode) {
                    openChallenge();
                }
                if (listener != null) {
                    listener.onChoose();
                }
                dismissAllowingStateLoss();
            } else if (id == R.id.layout_words) {
                if (choice != 1) {
                    activity.showHint(activity.getString(R.string.click_word_title_method));
                    choice = 1;
                    PreferenceHelper.getInstance().putInt("KEY_ENTRY_CHECK_TYPE", 1);
                }
                if (!directMode) {
                    openChallenge();
                }
                if (listener != null) {
                    listener.onChoose();
                }
                dismissAllowingStateLoss();
            } else if (id == R.id.layout_input) {
                if (choice != 2) {
                    activity.showHint(activity.getString(R.string.click_input_method));
                    choice = 2;
                    PreferenceHelper.getInstance().putInt("KEY_ENTRY_CHECK_TYPE", 2);
                }
                if (!directMode) {
                    openChallenge();
                }
                if (listener != null) {
                    listener.onChoose();
                }
                dismissAllowingStateLoss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // activity is non-null here because onAttach runs before onCreateDialog. If inflation or
        // initViews throws, the trace is printed and a dialog without the layout is still
        // returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BottomTranslucentDialog);
        try {
            // 获取dialog布局
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_choose, null);
            // 初始化控件
            initViews(view);
            builder.setView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.create();
    }

    /**
     * Window size and position are set in onResume, once the dialog window exists. The width
     * becomes the display width in pixels and the window sits at the bottom.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = display.getWidth();
            // 设置为底部弹出
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    public void setChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Called after any row is picked, just before the dialog dismisses.
     */
    public interface OnChooseListener {
        void onChoose();
    }
}
