package com.zalravia.base.view.detection;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalravia.logicprocessor.model.detection.YQAText;

import java.util.ArrayList;
import java.util.List;

/**
 * A fill-in text: each "&&&" in the text is a blank, shown underlined (eight spaces while empty).
 * Tapping a blank tells the listener how far down it is and opens a field to type its answer.
 * The text is kept per line as YQAText items: the text before a blank, then the blank.
 */
public class YQFillTextView extends AppCompatTextView {
    static final String SEPARATOR = "&&&";
    static final String EMPTY_BLANK = "        ";
    private final List<List<YQAText>> orginList = new ArrayList<>();
    private OnTouchAnswerListener touchAnswerListener;
    private float blankOffsetY;

    public YQFillTextView(Context context) {
        this(context, null);
    }

    public YQFillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setTouchAnswerListener(OnTouchAnswerListener touchAnswerListener) {
        this.touchAnswerListener = touchAnswerListener;
    }

    /** Parses the text into lines of text and blanks and shows it. */
    public void setText(String text) {
        orginList.clear();
        if (text != null) {
            for (String line : text.split("\n", -1)) {
                List<YQAText> items = new ArrayList<>();
                String[] parts = line.split(SEPARATOR, -1);
                for (int i = 0; i < parts.length; i++) {
                    items.add(new YQAText(parts[i], false));
                    if (i < parts.length - 1) {
                        items.add(new YQAText(EMPTY_BLANK, true));
                    }
                }
                orginList.add(items);
            }
        }
        render();
    }

    public List<List<YQAText>> getmOrginList() {
        return orginList;
    }

    /** How far down the last tapped blank's line starts, in pixels. */
    public float getBlankOffsetY() {
        return blankOffsetY;
    }

    /** The text of every blank, in order. */
    public List<String> getFillTexts() {
        List<String> texts = new ArrayList<>();
        for (List<YQAText> line : orginList) {
            for (YQAText item : line) {
                if (item.isFill()) {
                    texts.add(item.getText());
                }
            }
        }
        return texts;
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int l = 0; l < orginList.size(); l++) {
            if (l > 0) {
                builder.append('\n');
            }
            for (final YQAText item : orginList.get(l)) {
                int start = builder.length();
                builder.append(item.getText());
                if (item.isFill()) {
                    builder.setSpan(new UnderlineSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new BlankSpan(item), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        super.setText(builder, BufferType.SPANNABLE);
    }

    private void editBlank(final YQAText item) {
        final EditText input = new EditText(getContext());
        input.setSingleLine();
        if (!EMPTY_BLANK.equals(item.getText())) {
            input.setText(item.getText());
        }
        new AlertDialog.Builder(getContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String value = input.getText().toString().trim();
                    item.setText(value.isEmpty() ? EMPTY_BLANK : value);
                    render();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private class BlankSpan extends ClickableSpan {
        private final YQAText item;

        BlankSpan(YQAText item) {
            this.item = item;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (getLayout() != null) {
                int offset = ((Spanned) getText()).getSpanStart(this);
                blankOffsetY = getLayout().getLineTop(getLayout().getLineForOffset(offset));
                if (touchAnswerListener != null) {
                    touchAnswerListener.onTouchAnswer(blankOffsetY);
                }
            }
            editBlank(item);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(true);
        }
    }

    public interface OnTouchAnswerListener {
        void onTouchAnswer(float y);
    }
}
