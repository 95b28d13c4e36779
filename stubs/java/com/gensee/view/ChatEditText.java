package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the Gensee live/VOD SDK's ChatEditText (vendor SDK, not on Maven Central): a chat
 * input box with a sensitive-word filter.
 */
public class ChatEditText extends EditText {

    /** Replaces sensitive words in a chat text; null keeps the text as it is. */
    public interface OnSensitiveWordFilter {
        String onFilter(String content);
    }

    private OnSensitiveWordFilter sensitiveWordFilter;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSensitiveWordFilter(OnSensitiveWordFilter filter) {
        this.sensitiveWordFilter = filter;
    }

    /** The text to send: the input passed through the sensitive-word filter. */
    public String getChatText() {
        String text = getText().toString();
        if (sensitiveWordFilter != null) {
            String filtered = sensitiveWordFilter.onFilter(text);
            if (filtered != null) {
                return filtered;
            }
        }
        return text;
    }
}
