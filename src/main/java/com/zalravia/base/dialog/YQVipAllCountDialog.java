/*
 * Shows a full-screen translucent notice whose text is set through setData before it is shown, and
 * highlights the start of that text in a fixed color. The type picks how many leading characters
 * are colored. Tapping the button, the background layout, or outside the dialog dismisses it.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.StringUtils;

public class YQVipAllCountDialog extends DialogFragment implements View.OnClickListener{

    private TextView knowButton;
    private TextView contentView;
    private YQBaseActivity activity;
    public String content;
    public int type;
    public boolean isVip;

    public YQVipAllCountDialog() {
        // A frameless translucent style lets the layout draw the whole visible box.
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.know) {
            dismissAllowingStateLoss();
        } else if (id == R.id.parent) {
            dismissAllowingStateLoss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // isVip is read once, when the view is created.
        isVip = AppContext.getInstance().isReady();

        View view = inflater.inflate(R.layout.dialog_all_count, container);

        knowButton = view.findViewById(R.id.know);
        contentView = view.findViewById(R.id.content);
        RelativeLayout parentLayout = view.findViewById(R.id.parent);
        contentView.setText(content);

        // size is the end of the colored span: 14 for type 1, 8 for type 2, and 5 for any other
        // type.
        int size = 5;
        switch (type){
            case 1:
                size = 14;
                break;
            case 2:
                size = 8;
                break;
        }

        // Only text longer than 5 characters is colored. For example, type 2 with a 20-character
        // text colors characters 0 to 7.
        if (contentView.getText().toString().length() > 5) {
            contentView.setText(StringUtils.getInstance().setColorSpan(activity, contentView.getText().toString(), R.color.color_ffad04, 0, size));
        }

        knowButton.setOnClickListener(this);
        parentLayout.setOnClickListener(this);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        return view;
    }

    /**
     * setData must be called before the view is created, because onCreateView reads the content
     * and type only once.
     */
    public void setData(int type, String content) {

        this.content = content;
        this.type = type;
    }
}
