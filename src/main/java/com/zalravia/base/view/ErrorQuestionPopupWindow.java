/*
 * Shows a full-screen transparent popup holding an export, record and remove menu, placed using an
 * anchor view's screen position. Each constructor inflates one of two layouts, binds the three
 * menu items to onClick, and offsets the menu with margins computed from where the anchor sits on
 * screen. Tapping a menu item calls the matching ActionListener method and then closes the popup.
 * Tapping anywhere else on the root view only closes it. Call show() after construction to display
 * the popup.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalravia.R;
import com.zalravia.base.utils.ScreenUtils2;

public class ErrorQuestionPopupWindow extends PopupWindow implements View.OnClickListener {

    private ActionListener listener;
    private final View anchor;

    public interface ActionListener {
        void onRecord();

        void onExport();

        void onRemove();
    }

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_GROUP = 2;

    public ErrorQuestionPopupWindow(Context context, View anchor) {

        this.anchor = anchor;

        // The transparent background fills the full-screen window, so only the menu itself is
        // visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        View view = View.inflate(context, R.layout.popupwindow_error_question_manage, null);
        // The root covers the whole screen, so a tap outside the menu items lands here and
        // dismisses the popup.
        view.setOnClickListener(v -> onContentClick(v));

        View export = view.findViewById(R.id.error_question_export);
        View record = view.findViewById(R.id.error_question_record);
        View remove = view.findViewById(R.id.error_question_remove);

        export.setOnClickListener(this);
        record.setOnClickListener(this);
        remove.setOnClickListener(this);

        View contentView = view.findViewById(R.id.content);
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // The top margin is the anchor's screen y. The right margin is the gap between the
        // anchor's right edge and the screen edge; for example, screen width 1080, anchor x 900
        // and anchor width 120 give 60. The cast requires the content's parent to be a
        // RelativeLayout.
        layoutParams.setMargins(0, position[1], ScreenUtils2.getInstance().getScreenWidth() - position[0] - anchor.getWidth(), 0);
        contentView.setLayoutParams(layoutParams);

        this.setContentView(view);
        // -1 is MATCH_PARENT for both dimensions, so the popup spans the screen and the margins
        // alone place the menu.
        this.setWidth(-1);
        this.setHeight(-1);
    }

    public ErrorQuestionPopupWindow(Context context, View anchor, boolean ignore) {

        this.anchor = anchor;

        this.setBackgroundDrawable(new ColorDrawable(0));
        View view = View.inflate(context, R.layout.popupwindow_error_library_question_manage, null);
        view.setOnClickListener(v -> onLibraryContentClick(v));

        View export = view.findViewById(R.id.error_question_export);
        View record = view.findViewById(R.id.error_question_record);
        View remove = view.findViewById(R.id.error_question_remove);

        export.setOnClickListener(this);
        record.setOnClickListener(this);
        remove.setOnClickListener(this);

        View contentView = view.findViewById(R.id.content);
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Same placement as the first constructor, but the top margin is reduced by the status bar
        // height plus 4 pixels. For example, anchor y 300 with a 72 px status bar gives 224.
        layoutParams.setMargins(0, position[1] - ScreenUtils2.getInstance().getStatusBarHeight() - 4, ScreenUtils2.getInstance().getScreenWidth() - position[0] - anchor.getWidth(), 0);
        contentView.setLayoutParams(layoutParams);

        this.setContentView(view);
        this.setWidth(-1);
        this.setHeight(-1);
    }

    private void onContentClick(View v) {

        this.dismiss();
    }

    private void onLibraryContentClick(View v) {

        this.dismiss();
    }

    public void setActionListener(ActionListener listener) {

        this.listener = listener;
    }

    public void show() {

        // The popup is drawn at the screen origin with no gravity, because the window is full
        // screen and the menu's margins already carry the anchor offset.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {

        // Without a listener, every tap only closes the popup.
        if (listener == null) {
            dismiss();
        } else {
            int id = v.getId();
            if (id == R.id.error_question_export) {

                listener.onExport();
            } else if (id == R.id.error_question_record) {

                listener.onRecord();
            } else if (id == R.id.error_question_remove) {

                listener.onRemove();
            }

            // The popup closes after the listener call, whichever item was tapped.
            this.dismiss();
        }
    }
}
