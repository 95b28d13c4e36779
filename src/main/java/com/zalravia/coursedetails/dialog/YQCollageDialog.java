package com.zalravia.coursedetails.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;

/**
 * A platform DialogFragment that asks how a group-buy course is bought: see the group buy, or buy
 * at the original price. The chosen button goes to the listener, then the dialog closes.
 */
public class YQCollageDialog extends DialogFragment implements View.OnClickListener {

    private CollageSelectListener listener;

    public interface CollageSelectListener {
        void onSelected(View v);
    }

    public YQCollageDialog() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public void setListener(CollageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_collage, container, false);
        rootView.findViewById(R.id.see_collage).setOnClickListener(this);
        rootView.findViewById(R.id.origin_buy).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSelected(v);
        }
        dismiss();
    }
}
