package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;

/**
 * A platform (android.app) dialog telling the user they are banned from posting; the reason is
 * the ARG_PARAM1 argument. Only its button closes it.
 */
public class YQUserProhibitionDialog extends DialogFragment {

    public YQUserProhibitionDialog() {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_user_prohibition, container, false);
        TextView content = rootView.findViewById(R.id.tv_content);
        Bundle bundle = getArguments();
        content.setText(bundle == null ? null : bundle.getString("ARG_PARAM1"));
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismissAllowingStateLoss());
        return rootView;
    }
}
