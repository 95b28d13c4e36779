/*
 * A dialog bar anchored to the bottom with two actions, remove and set or cancel top; their clicks
 * and the dialog's dismissal go to a MissionDialogListener. onCreateView inflates the layout,
 * finds each action row with its icon and label, and starts both actions disabled. The caller then
 * uses setRemoveEnabled and setTopState to change each row's look and whether it takes clicks.
 * Those setters return early while the views are null, so calls made before onCreateView are
 * dropped. Colors and icons come from theme attributes resolved against the context saved in
 * onAttach.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ValidFragment")
public class YQMissionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Saved in onAttach and used to resolve theme colors and icons and the dp height of the
     * window; it is null before attach.
     */
    private Context context;

    private LinearLayout removeLayout;
    private LinearLayout topLayout;

    private ImageView removeIcon;
    private TextView removeText;
    private ImageView topIcon;
    private TextView topText;

    private View rootView;

    private MissionDialogListener listener;

    public YQMissionDialog() {
        super();
        // The style is set in the constructor so it is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.mission_manager_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_mission_manager, container, false);
        initView();
        // Both actions start disabled each time the view is created, so callers must apply their
        // states again afterwards.
        setRemoveEnabled(false);
        setTopState(0);
        return rootView;
    }


    private void initView() {
        removeLayout = rootView.findViewById(R.id.ll_remove);
        topLayout = rootView.findViewById(R.id.ll_top);
        removeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        removeIcon = rootView.findViewById(R.id.iv_remove_error);
        removeText = rootView.findViewById(R.id.tv_remove_error);
        topIcon = rootView.findViewById(R.id.iv_tab_top);
        topText = rootView.findViewById(R.id.tv_tab_top);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears each dismissal the fragment receives, whatever closed the dialog.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog宽度
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window spans the full width at a height of 53 dp, converted to pixels by
            // ResourceHelper.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPxContext(context, 53.0F));
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Assigning rather than adding leaves FLAG_NOT_TOUCH_MODAL as the window's only flag,
            // so touches outside the bar reach the window behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void setListener(MissionDialogListener listener) {
        this.listener = listener;
    }

    public void setRemoveEnabled(boolean enable) {
        if (removeIcon == null) {
            return;
        }
        if (removeText == null) {
            return;
        }
        if (removeLayout == null) {
            return;
        }
        // Enabled means clickable, icon selected and the active red color; disabled reverses all
        // three.
        if (enable) {
            removeLayout.setClickable(true);
            removeIcon.setSelected(true);
            removeText.setTextColor(ContextCompat.getColor(context, getActiveRemoveColorId()));
        } else {
            removeLayout.setClickable(false);
            removeIcon.setSelected(false);
            removeText.setTextColor(ContextCompat.getColor(context, getDisabledColorId()));
        }
    }

    private int getActiveRemoveColorId() {
      return  AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_fd6060_fd6060).resourceId;
    }

    /**
     * @param state 0:不可用 1：可用 2：点击取消置顶
     */
    public void setTopState(int state) {
        if (topIcon == null) {
            return;
        }
        if (topText == null) {
            return;
        }
        if (topLayout == null) {
            return;
        }
        // A state other than 0, 1 or 2 leaves the row as it was.
        switch (state) {
            case 0:
                topLayout.setClickable(false);
                topIcon.setImageResource(getDisabledTopIconResId());
                topText.setTextColor(ContextCompat.getColor(context, getDisabledColorId()));
                topText.setText(R.string.set_top);
                break;
            case 1:
                topLayout.setClickable(true);
                topIcon.setImageResource(getTopIconResId());
                topText.setTextColor(ContextCompat.getColor(context, getTopTextColorId()));
                topText.setText(R.string.set_top);
                break;
            // State 2 ends with the row clickable, and swaps the label and icon to cancel top.
            case 2:
                topLayout.setClickable(false);
                topLayout.setClickable(true);
                topText.setText(R.string.cancle_top);
                topIcon.setImageResource(getCancelTopIconResId());
                topText.setTextColor(ContextCompat.getColor(context, getTopTextColorId()));
                break;

        }
    }

    /**
     * These helpers return the resourceId that AttrResolver finds for a theme attribute against
     * the saved context, so icons and colors follow the current theme.
     */
    private int getCancelTopIconResId() {
       return AttrResolver.getInstance().resolveThemeValue(context, R.attr.ic_topic_tab_top_activation_cancel).resourceId;
    }

    private int getDisabledTopIconResId() {
        return  AttrResolver.getInstance().resolveThemeValue(context, R.attr.ic_topic_tab_top_disable).resourceId;
    }

    private int getTopTextColorId() {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_222222_e0e0e0).resourceId;
    }

    private int getTopIconResId() {
       return AttrResolver.getInstance().resolveThemeValue(context, R.attr.ic_topic_tab_top).resourceId;
    }

    private int getDisabledColorId() {
       return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_d7d7d7_a0a0a0).resourceId;
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, and touch clicks only arrive while a row is clickable,
        // which setRemoveEnabled and setTopState control.
        int id = v.getId();
        if (id == R.id.ll_remove) {
            if (listener != null) {
                listener.remove();
            }
        } else if (id == R.id.ll_top) {
            if (listener != null) {
                listener.onTopClicked();
            }
        }
    }


    /**
     * onTopClicked and remove are called for the two rows, and dismiss is called after the dialog
     * closes.
     */
    public interface MissionDialogListener {
        void onTopClicked();

        void remove();

        void dismiss();
    }

}
