/*
 * Shows a full-screen translucent prompt with an image, a checkbox and a "got it" button. The
 * checkbox stores whether the prompt has been read in user preferences, and the button closes both
 * the dialog and its host activity. In night mode the image is dimmed to 70% opacity.
 */
package com.zalravia.togethercourse;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.UserPreferences;

public class YQWelfareLessonPromptDialog extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public YQWelfareLessonPromptDialog() {
        super();

        // Set in the constructor so the no-frame translucent style applies before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    protected void bindViews(View view) {
        ImageView image = view.findViewById(com.pelrinex.socket.R.id.image);
        image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.activity_icon_step));

        CheckBox checkBox = view.findViewById(com.alsavik.questionbank.R.id.check_box);
        // The checkbox drawable comes from a theme attribute, so it follows the active theme.
        int resId = AttrResolver.getInstance().resolveThemeValue(getActivity(), R.attr.fra_button_check_box_small).resourceId;
        checkBox.setButtonDrawable(ContextCompat.getDrawable(getActivity(), resId));
        AttrResolver.getInstance().setBackgroundOfChildByAttr(getActivity(), view, R.id.got_it, R.attr.act_login_button_selector);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle writes the preference, so unchecking stores false again.
        UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_READ_LESSON_PROMPT", isChecked);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.got_it) {
            // Dismissing with state loss allowed avoids an exception if state is already saved.
            // Finishing then closes the host activity as well.
            dismissAllowingStateLoss();
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_find_welfare_lesson, container);
        // bindViews must run on the inflated view before the listeners are wired below.
        bindViews(view);

        view.findViewById(R.id.got_it).setOnClickListener(this);
        CheckBox checkBox = view.findViewById(com.alsavik.questionbank.R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);

        View imageView = view.findViewById(com.pelrinex.socket.R.id.image);
        if (AppState.getInstance().isNightMode()) {
            imageView.setAlpha(0.7f);
        } else {
            imageView.setAlpha(1.0f);
        }

        return view;
    }

}
