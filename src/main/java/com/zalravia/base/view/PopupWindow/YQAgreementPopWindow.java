/*
 * Shows a fixed agreement layout as a wrap-content popup whose text is set after construction. The
 * popup is focusable but not outside-touchable and has a transparent background, so a touch
 * outside it does not close it.
 */
package com.zalravia.base.view.PopupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalravia.R;

public class YQAgreementPopWindow extends PopupWindow {

    private TextView agreementText;

    public YQAgreementPopWindow(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        View view = LayoutInflater.from(context).inflate(R.layout.agreement_pop, null, false);
        agreementText = view.findViewById(R.id.tv_agreement);
        setContentView(view);
    }

    public void setAgreementText(String agreement) {
        // agreementText is null if the layout has no tv_agreement view; the call then does
        // nothing.
        if (agreementText != null) {
            agreementText.setText(agreement);
        }
    }
}
