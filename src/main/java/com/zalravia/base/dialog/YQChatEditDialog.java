/*
 * A chat input dialog anchored to the bottom of the screen. bindView puts back a draft passed in
 * through the "CHAT_DATA" argument, limits input to 100 characters, can pass text through a
 * ChatTextFilter, and enables the send button only while the trimmed text is non-empty. Sending
 * hands the text to a ChatEditListener and clears the field. dismissAllowingStateLoss runs when
 * the SoftKeyboardHelper reports the keyboard hidden and when the configuration changes; it
 * releases the helper and hands the current text to the listener's onDismiss, so the caller can
 * keep it as a draft. onResume asks for the keyboard again shortly after the dialog resumes.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.gensee.view.ChatEditText;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.play.view.ChatTextFilter;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.utils.SoftKeyboardHelper;

public class YQChatEditDialog extends YQBaseDialogFragment implements TextWatcher, View.OnClickListener ,SoftKeyboardHelper.KeyboardListener{
    //软键盘辅助类
    private SoftKeyboardHelper keyboardHelper;

    /**
     * 输入框
     */
    private ChatEditText editText;
    private ChatTextFilter wordFilter;
    private ShareBaseActivity activity;
    private String chatData;
    private ChatEditListener listener;
    private Button sendButton;
    /**
     * Read once when the instance is created, so a later change to CourseDetailState does not
     * switch the layout of an existing dialog. getLayoutId uses it to choose between the two
     * layouts.
     */
    private final boolean useNewLayout = CourseDetailState.getInstance().isVideoAccessible();

    /**
     * 点击空白处,收起键盘
     */
    private void hideKeyboardOnTouch(){
        // Installed on the decor view so touches anywhere in the dialog window reach it. Returning
        // false lets each touch still reach its normal target, so the buttons and the text field
        // keep working.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // Only ACTION_DOWN hides the keyboard, so one gesture hides it once rather than on
                // every move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //隐藏软键盘
                    // Without a focused view there is no window token to hide the keyboard from,
                    // so nothing happens.
                    if(getDialog().getCurrentFocus()!=null && getDialog().getCurrentFocus().getWindowToken()!=null) {
                        imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onKeyboardShown(final int height) {

    }

    @Override
    public void onKeyboardHidden() {
        // This ties the dialog's life to the keyboard. Once the helper reports the keyboard gone,
        // the text is handed back through onDismiss and the dialog closes.
        dismissAllowingStateLoss();
    }

    public interface ChatEditListener {

        void send(String chatData);

        void onDismiss(String chatData);
    }

    @Override
    public int getLayoutId() {
        return useNewLayout ? R.layout.dialog_chat_edit : R.layout.dialog_chat_edit_plan_b;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so whitespace-only input such as "   " counts as empty and keeps
        // send disabled.
        if (! editText.getText().toString().trim().equals("")) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // keyboardHelper stays null until bindView runs, so a dismissal before that just skips the
        // release.
        if (null != keyboardHelper) {
            keyboardHelper.release();
        }
        // Reports the text still in the field. Right after a send with a listener set, that text
        // is empty, because onClick cleared it.
        if(listener != null &&editText!=null) {
            listener.onDismiss(editText.getText().toString());
        }
    }

    public void hideKeyboard(EditText mEditText) {   //隐藏软键盘
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void setWordFilter(ChatTextFilter wordFilter) {
        this.wordFilter = wordFilter;
    }

    public void setListener(ChatEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ShareBaseActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (ShareBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_btn_send) {
            if (editText != null) {
                if (activity != null) {
                    SoftKeyboardHelper.hideKeyboardFrom(activity, editText);
                }
                // Text is sent and the field cleared only when a listener is set; otherwise the
                // text stays. Clearing fires afterTextChanged, which disables send again.
                if (listener != null) {
                    listener.send(editText.getText().toString());
                    editText.setText("");
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the dialog rather than rebuilding it, and the draft still
        // goes back through onDismiss.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != keyboardHelper) {
            keyboardHelper.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Handler handler = new Handler();
        // The keyboard is requested 100 ms after resume rather than inside the resume pass. The
        // null check covers a resume that happens before bindView has found the field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != editText) {
                    SoftKeyboardHelper.showKeyboard(editText);
                }
            }
        }, 100);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args == null) {
            return;
        }
        // A missing key gives "" rather than null. This must run before bindView, which copies
        // chatData into the field.
        chatData = args.getString("CHAT_DATA", "");
    }

    @Override
    public void bindView(ViewHolder holder, final YQBaseDialogFragment dialog) {
        setGravityBottom(true);
        setCanceledOnTouchOutside2(true);
        setDimAmount(0);

        keyboardHelper = new SoftKeyboardHelper(activity);
        keyboardHelper.setKeyboardListener(this);
        editText = holder.findView(R.id.dialog_edit_text);
        // The filter hook is installed only here, so setWordFilter has to be called before the
        // view is bound.
        if (null != wordFilter) {
            editText.setOnSensitiveWordFilter(new ChatEditText.OnSensitiveWordFilter() {
                @Override
                public String onFilter(String content) {
                    return wordFilter.textFilter(content);
                }
            });
        }
        editText.setText(chatData);
        // Moves the cursor to the end of any restored draft.
        editText.setSelection(editText.getText().length());
        // Added after setText, so restoring the draft does not fire afterTextChanged before
        // sendButton has been found. The button state is therefore set explicitly below.
        editText.addTextChangedListener(this);
        // Limits input to 100 characters. setFilters replaces the field's whole filter array.
        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        editText.setFilters(filters);
        editText.setFocusable(true);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(true);
        }
        sendButton = holder.findView(R.id.dialog_btn_send);
        sendButton.setOnClickListener(this);
        if (! editText.getText().toString().trim().equals("")) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        //点击空白区域，收起键盘
        hideKeyboardOnTouch();

    }
}
