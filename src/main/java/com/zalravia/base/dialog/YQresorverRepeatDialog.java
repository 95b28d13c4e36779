/*
 * Shows a centered dialog with continue and cancel buttons. Continue notifies a caller-set
 * listener with the clicked view and then dismisses, and cancel only dismisses. onStart sizes the
 * window to the screen width minus a 45 dp margin on each side, with the height fitted to the
 * content.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

public class YQresorverRepeatDialog extends DialogFragment implements View.OnClickListener{

    private RepeatSelectedListener listener;

    public YQresorverRepeatDialog() {
        // The dialog's look comes from the buy_diamond_dialog_style theme.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    public void setOnRepeatSelectedListener(RepeatSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The listener runs before dismissal; if none is set, the dialog just closes.
        if (id == R.id.go_on) {
            if (listener != null) {
                listener.onSelected(v);
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.cancle) {
            dismissAllowingStateLoss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Touching outside the dialog closes it without notifying the listener.
        getDialog().setCanceledOnTouchOutside(true);

        getArguments();

        View view = inflater.inflate(R.layout.dialog_subscribe_repeat, container, false);

        TextView cancelView = view.findViewById(R.id.cancle);
        TextView confirmButton = view.findViewById(R.id.go_on);

        cancelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart returns early if there is no window or no activity, and the dialog then keeps
        // its default size.
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // 获取属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int padding = AppConfig.getInstance().dp2px(getActivity(), 45F);

        // 宽度
        layoutParams.width = ScreenUtils2.getInstance().getScreenWidth() - 2 * padding;

        // 高度
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置参数
        window.setAttributes(layoutParams);

    }

    public interface RepeatSelectedListener{
        public void onSelected(View v);
    }

}
