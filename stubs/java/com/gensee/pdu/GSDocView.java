package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.view.View;

/**
 * Stand-in for the Gensee live/VOD SDK's GSDocView (vendor SDK, not on Maven Central): where the
 * shared document would be drawn; a plain FrameLayout that reports taps.
 */
public class GSDocView extends FrameLayout {

    /** Taps and swipes on the document. Each returns true when it handled the event. */
    public interface OnDocViewEventListener {
        boolean onDoubleClicked(GSDocView docView);

        boolean onSingleClicked(GSDocView docView);

        boolean onEndHDirection(GSDocView docView, int direction, int distance);
    }

    protected OnDocViewEventListener docViewEventListener;

    public GSDocView(Context context) {
        super(context);
        init();
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GSDocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docViewEventListener != null) {
                    docViewEventListener.onSingleClicked(GSDocView.this);
                }
            }
        });
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.docViewEventListener = listener;
    }
}
