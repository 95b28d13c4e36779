/*
 * A dialog fragment that shows a title and a content string resource with a single button that
 * dismisses it. Setters called before the view exists store the ids, and onCreateView applies
 * them; once the view exists, the setters write the text directly. The constructor picks a
 * frameless translucent style so the layout supplies the whole appearance.
 */
package com.zalravia.mine.moduleredeem;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;

public class YQSimpleHaveButtonDialog extends DialogFragment implements View.OnClickListener {

    private int titleRes;
    private int contentRes;

    /**
     * Null until onCreateView runs; the setters use it to choose between storing an id and
     * updating the text.
     */
    private View rootView;

    public YQSimpleHaveButtonDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setContentRes(int res) {
        // Before the view exists, the id is only stored, and onCreateView applies it.
        if (rootView == null) {
            this.contentRes = res;
            return;
        }
        ((TextView) rootView.findViewById(R.id.have_button_content)).setText(res);
    }

    public void setTitleRes(int res) {
        if (rootView == null) {
            this.titleRes = res;
            return;
        }
        ((TextView) rootView.findViewById(R.id.have_button_title)).setText(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.have_button_button:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_simple_have_button, container, false);

        // View.setBackground exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            // The button background is resolved from a theme attribute so it follows the current
            // theme.
            rootView.findViewById(R.id.have_button_button).setBackground(ContextCompat.getDrawable(getActivity(), ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.act_common_button_redeem_code_bg_drawable).resourceId));
        }
        ((TextView) rootView.findViewById(R.id.have_button_title)).setText(titleRes);
        ((TextView) rootView.findViewById(R.id.have_button_content)).setText(contentRes);
        // The button's click reaches onClick, which dismisses the dialog.
        rootView.findViewById(R.id.have_button_button).setOnClickListener(this);

        return rootView;
    }
}
