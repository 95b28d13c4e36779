/*
 * Frameless translucent dialog that shows a description taken from its arguments and closes only
 * through its close button.
 */
package com.zalravia.mock.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.base.utils.UrlBuilder;

import org.jetbrains.annotations.NotNull;

public class YQMockDescriptionDialog extends DialogFragment implements View.OnClickListener{

    public YQMockDescriptionDialog() {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss does not throw when the host's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Bundle bundle = getArguments();
        // Stays empty when no arguments were supplied.
        String msg = "";
        if(bundle != null){
            msg = bundle.getString("SHARE_EXAM_DESC ");
        }

        View view = inflater.inflate(R.layout.dialog_mock_description, container);

        view.findViewById(R.id.close).setOnClickListener(this);

        TextView msgText = view.findViewById(R.id.message);
        msgText.setText(UrlBuilder.fromHtmlCompat(msg));

        // Touches outside the dialog and the back key are both disabled, so the close button is
        // the only way to dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return view;
    }
}
