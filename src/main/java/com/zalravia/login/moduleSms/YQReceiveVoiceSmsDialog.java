package com.zalravia.login.moduleSms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;

/**
 * Shown when the server refuses to send another SMS code (error 631): it tells the user to ask
 * for a voice code instead. Only the button closes it.
 */
public class YQReceiveVoiceSmsDialog extends DialogFragment implements View.OnClickListener {

    public YQReceiveVoiceSmsDialog() {
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_receive_voice_sms, container);

        TextView content = view.findViewById(R.id.content);
        TextView button = view.findViewById(R.id.i_know);

        content.setText(R.string.receive_voice_sms_content);
        button.setOnClickListener(this);

        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }
}
