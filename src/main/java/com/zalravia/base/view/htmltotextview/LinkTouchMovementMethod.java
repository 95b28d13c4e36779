/*
 * Movement method that turns touches on a TextView into clicks on clickable text spans or
 * ClickableImageSpans. A press selects the span's range, and a release calls its onClick.
 * obtainInstance hands out one shared instance.
 */
package com.zalravia.base.view.htmltotextview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod instance = null;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static LinkTouchMovementMethod obtainInstance() {  
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;  
    }  
  
    @Override  
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();  

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();  
            int y = (int) event.getY();  
  
            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll. A touch at x=50 with 16 px left padding and no scroll maps to 34.
            x -= widget.getTotalPaddingLeft();  
            y -= widget.getTotalPaddingTop();  

            x += widget.getScrollX();  
            y += widget.getScrollY();  
  
            Layout layout = widget.getLayout();  
            int line = layout.getLineForVertical(y);  
            int off = layout.getOffsetForHorizontal(line, x);
            // getOffsetForHorizontal snaps to the nearest character even beyond the end of a line.
            // This check excludes touches that fall outside the drawn text.
            boolean onText = x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);

            // Clickable Text
            ClickableSpan[] textLink = onText ? buffer.getSpans(off, off, ClickableSpan.class) : new ClickableSpan[0];
            // Clickable Image
            ClickableImageSpan[] imageLink = onText ? buffer.getSpans(off, off, ClickableImageSpan.class) : new ClickableImageSpan[0];

            // Text spans are checked before image spans, and only the first span found at the
            // offset is used.
            if (textLink.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    textLink[0].onClick(widget);  
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(textLink[0]), buffer.getSpanEnd(textLink[0]));
                }
                return true;
            } else if (imageLink.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    imageLink[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(imageLink[0]), buffer.getSpanEnd(imageLink[0]));
                }
                return true;
            } else {
                // With no span under the finger, any selection is cleared and the event is not
                // consumed.
                Selection.removeSelection(buffer);
            }
        }
        // Other actions, such as MOVE or CANCEL, return false without delegating to
        // LinkMovementMethod.
        return false;
    }
}
