package com.zalravia.base.view.htmltotextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;

import cc.ibooker.richtext.LatexClickSpan;
import cc.ibooker.richtext.RichTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view for question stems and answers: RichTextView's formula text, plus a dotted line
 * drawn under every ClickableTextSpan (a blank to fill), in the line colour, a few pixels below
 * the text.
 */
public class UnderlineTextView extends RichTextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<UnderLineOptions> underlines = new ArrayList<>();
    private int lineColor;
    private boolean underlineAll;
    private LatexClickSpan.OnLatexClickSpan latexClickListener;

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineColor = getCurrentTextColor();
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1f, density));
        linePaint.setPathEffect(new DashPathEffect(new float[]{3 * density, 2 * density}, 0));
    }

    /**
     * Shows the rich text. underlineAll draws the line under every text line instead of only
     * under the blanks; lineColor colours the lines. renderMode and questionType name the kind of
     * question the text belongs to.
     */
    public void setRichText(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text == null || text instanceof SpannableString ? (SpannableString) text : new SpannableString(text),
                underlineAll, lineColor, renderMode, questionType);
    }

    @Override
    public void setRichText(SpannableString text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        this.underlineAll = underlineAll;
        this.lineColor = lineColor;
        underlines.clear();
        super.setRichText(text, underlineAll, lineColor, renderMode, questionType);
        CharSequence shown = getText();
        if (shown instanceof Spanned) {
            Spanned spanned = (Spanned) shown;
            for (ClickableTextSpan span : spanned.getSpans(0, spanned.length(), ClickableTextSpan.class)) {
                UnderLineOptions options = new UnderLineOptions(UnderLineOptions.Style.LINE_STYLE_DOTTED, lineColor, 0, dp(3), span);
                options.setText(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
                underlines.add(options);
            }
            applyLatexClickListener(spanned);
        }
        invalidate();
    }

    public void setSpannableContent(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    /** Told of taps on the formulas of this and later texts. */
    public void setImageLoadListener(LatexClickSpan.OnLatexClickSpan listener) {
        latexClickListener = listener;
        if (getText() instanceof Spanned) {
            applyLatexClickListener((Spanned) getText());
        }
    }

    private void applyLatexClickListener(Spanned spanned) {
        if (latexClickListener == null) {
            return;
        }
        for (LatexClickSpan span : spanned.getSpans(0, spanned.length(), LatexClickSpan.class)) {
            span.setOnLatexClickSpan(latexClickListener);
        }
    }

    public void setContentText(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    public void setRichContent(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    public void setStyledContent(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    public void setSpannableText(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    public void setHighlightText(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    public void setUnderlineText(CharSequence text, boolean underlineAll, int lineColor, int renderMode, String questionType) {
        setRichText(text, underlineAll, lineColor, renderMode, questionType);
    }

    /** Plain text without underlines, e.g. "no grading standard". */
    public void setEmptyText(String text) {
        clearUnderlines();
        setText(text);
    }

    public void setPlainContent(String text) {
        setEmptyText(text);
    }

    public void setPlaceholderText(String text) {
        setEmptyText(text);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        for (UnderLineOptions options : underlines) {
            options.setColor(lineColor);
        }
        invalidate();
    }

    /** Drops the underlines of an earlier text, for a reused page view. */
    public void clearUnderlines() {
        underlines.clear();
        underlineAll = false;
        invalidate();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        if (underlineAll) {
            linePaint.setColor(lineColor);
            for (int line = 0; line < layout.getLineCount(); line++) {
                float y = top + layout.getLineBaseline(line) + dp(3);
                drawLine(canvas, left + layout.getLineLeft(line), left + layout.getLineRight(line), y);
            }
            return;
        }
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        for (UnderLineOptions options : underlines) {
            int start = spanned.getSpanStart(options.getSpan());
            int end = spanned.getSpanEnd(options.getSpan());
            if (start < 0 || end <= start) {
                continue;
            }
            linePaint.setColor(options.getColor());
            int startLine = layout.getLineForOffset(start);
            int endLine = layout.getLineForOffset(end);
            for (int line = startLine; line <= endLine; line++) {
                float from = line == startLine ? layout.getPrimaryHorizontal(start) : layout.getLineLeft(line);
                float to = line == endLine ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
                float y = top + layout.getLineBaseline(line) + options.getOffset();
                drawLine(canvas, left + from, left + to, y);
            }
        }
    }

    private void drawLine(Canvas canvas, float from, float to, float y) {
        Path path = new Path();
        path.moveTo(from, y);
        path.lineTo(to, y);
        canvas.drawPath(path, linePaint);
    }
}
