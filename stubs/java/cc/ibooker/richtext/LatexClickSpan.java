package cc.ibooker.richtext;

import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Stand-in for RichText's LatexClickSpan (cc.ibooker.richtext, not served on Maven Central): a
 * clickable span over a formula that tells its listener the formula text and its image.
 */
public class LatexClickSpan extends ClickableSpan {

    private final String latex;
    private final Bitmap bitmap;
    private OnLatexClickSpan onLatexClickSpan;

    public LatexClickSpan(String latex, Bitmap bitmap) {
        this.latex = latex;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View widget) {
        if (onLatexClickSpan != null) {
            onLatexClickSpan.onLatexClickSpan(latex, bitmap);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    public void setOnLatexClickSpan(OnLatexClickSpan onLatexClickSpan) {
        this.onLatexClickSpan = onLatexClickSpan;
    }

    /** Told the formula text and image of a tapped formula. */
    public interface OnLatexClickSpan {
        void onLatexClickSpan(String latex, Bitmap bitmap);
    }
}
