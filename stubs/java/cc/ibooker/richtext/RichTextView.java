package cc.ibooker.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for RichText's RichTextView (cc.ibooker.richtext, not served on Maven Central): a text
 * view for question text whose formulas are marked with "$$" pairs. This stand-in renders no
 * formula images: setRichText shows the text with the "$$" marks removed and each formula's text
 * in the given colour, keeping the text's own spans (images, links, clicks).
 */
public class RichTextView extends AppCompatTextView {

    private static final String FORMULA_MARK = "$$";

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows text. isLatexOnly, renderMode and prefix are the formula renderer's settings (the
     * prefix is already part of text); formulaColor colours the formula text.
     */
    public void setRichText(SpannableString text, boolean isLatexOnly, int formulaColor, int renderMode, String prefix) {
        if (text == null) {
            setText(null);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = indexOf(builder, FORMULA_MARK, 0);
        while (start >= 0) {
            int end = indexOf(builder, FORMULA_MARK, start + FORMULA_MARK.length());
            if (end < 0) {
                break;
            }
            builder.delete(end, end + FORMULA_MARK.length());
            builder.delete(start, start + FORMULA_MARK.length());
            int formulaEnd = end - FORMULA_MARK.length();
            if (formulaEnd > start) {
                builder.setSpan(new ForegroundColorSpan(formulaColor), start, formulaEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = indexOf(builder, FORMULA_MARK, formulaEnd);
        }
        setText(builder);
    }

    private static int indexOf(CharSequence text, String mark, int from) {
        return text.toString().indexOf(mark, from);
    }
}
