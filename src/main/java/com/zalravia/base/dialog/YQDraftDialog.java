/*
 * A full-screen scratch pad dialog. It holds a drawing surface three screen widths wide and two
 * screen heights tall, two slider cursors, and a bottom bar with delete, undo, redo,
 * back-to-origin and minimize buttons. onCreate inflates the layout and builds the views. The
 * first window focus while the dialog is showing offsets the surface by the bar's height and, 100
 * ms later, restores saved strokes for the current paper and draft ids. The surface reports each
 * edit through onDraftChanged, which caches which buttons may act and swaps their icons. Saving
 * uses the same ids, and show and dismiss bracket a stay-time measurement.
 */
package com.zalravia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.guidance.UserGuideStatus;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.view.YQDraftSurfaceView;
import com.zalravia.base.view.YQSliderCursor;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.logicprocessor.model.user.YQUserDraftSurfaceViewModel;

public class YQDraftDialog extends Dialog implements View.OnClickListener, YQDraftSurfaceView.DraftCallback {
    private final Context context;
    private LinearLayout operationLayout;//底部操作
    private RelativeLayout paperLayout;

    private TextView deleteView;
    private TextView withdrawView;
    private TextView redoView;

    private ImageView backToOriginView;  // 与原试卷对齐
    public boolean hasChanges = false;

    private YQDraftSurfaceView draftSurfaceView;

    /**
     * Keys for saving and restoring strokes. Set them with setDraftIds before the dialog first
     * gains focus, because the delayed restore reads them when it runs.
     */
    private String paperId = "";
    private String draftId = "";

    /**
     * Start of the current stay in epoch milliseconds. Any value at or below zero means no stay is
     * being timed, and that is how recordDuration tells a start call from an end call.
     */
    private long startTime = -1;
    private long durationMillis = 1;

    private YQSliderCursor verticalCursor;
    private View rootView;

    /**
     * Snapshots of the surface's undo and redo state, taken in onDraftChanged. onClick checks
     * these instead of asking the surface, so they stay false until the first change callback
     * arrives.
     */
    private boolean canDelete = false;
    private boolean canWithdraw = false;
    private boolean canRedo = false;

    public YQDraftDialog(Context context) {
        // Views are not built here but in onCreate, so every method that touches them needs the
        // dialog to have been created first.
        super(context, R.style.transparent_dialog);
        this.context = context;
    }

    // 初始化新手引导
    private void setupGuide() {
        // The guide and its dimmed mask appear only while the stored flag allows it. Tapping the
        // acknowledge button records the guide as shown, so later dialogs skip it.
        if (UserGuideStatus.shouldShowDraftGuide()) {
            final LinearLayout guideLayout = rootView.findViewById(R.id.ll_draft_guide);
            final FrameLayout guideMask = rootView.findViewById(R.id.fl_layout_draft_guide);
            TextView know = rootView.findViewById(R.id.tv_draft_guide_know);
            guideLayout.setVisibility(View.VISIBLE);
            guideMask.setVisibility(View.VISIBLE);
            guideMask.setBackgroundColor(ContextCompat.getColor(context,R.color.color_99000000));

            know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserGuideStatus.markDraftGuideShown();
                    guideLayout.setVisibility(View.GONE);
                    guideMask.setVisibility(View.GONE);
                }
            });

        }
    }

    private void initViews() {
        operationLayout = rootView.findViewById(R.id.ll_draft_operation);
        paperLayout = rootView.findViewById(R.id.rl_draft_paper_layout);

        FrameLayout drawableLayout = rootView.findViewById(R.id.rl_draft);

        setupGuide();

        // The canvas is sized from the whole display, so it is larger than the visible frame and
        // is panned inside it; on a 1080 x 1920 screen the surface becomes 3240 x 3840 pixels.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        draftSurfaceView = new YQDraftSurfaceView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 3, height * 2);
        draftSurfaceView.setLayoutParams(layoutParams);
        draftSurfaceView.setBounds(width * 3, height * 2);

        drawableLayout.addView(draftSurfaceView);

        // A strip 24 px wide on the right edge, spanning the full height. It starts hidden and is
        // handed to the surface view, which drives it.
        FrameLayout.LayoutParams cursorParams1 = new FrameLayout.LayoutParams(24, FrameLayout.LayoutParams.MATCH_PARENT);
        cursorParams1.gravity = Gravity.RIGHT;
        cursorParams1.setMargins(0, 0, 0, 0);
        verticalCursor = new YQSliderCursor(context);
        verticalCursor.setLayoutParams(cursorParams1);
        drawableLayout.addView(verticalCursor);
        verticalCursor.setVisibility(View.GONE);
        verticalCursor.setCursorBounds(3, height);
        verticalCursor.setCursorOrientation(0);

        // A strip 24 px tall along the bottom, spanning the full width. It is also hidden until
        // the surface shows it.
        FrameLayout.LayoutParams cursorParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 24);
        cursorParams2.gravity = Gravity.BOTTOM | Gravity.LEFT;
        cursorParams2.setMargins(0, 0, 0, 0);
        YQSliderCursor horizontalCursor = new YQSliderCursor(context);
        horizontalCursor.setLayoutParams(cursorParams2);
        drawableLayout.addView(horizontalCursor);
        horizontalCursor.setVisibility(View.GONE);
        horizontalCursor.setCursorBounds(width / 3.0F, 3);
        horizontalCursor.setCursorOrientation(1);

        draftSurfaceView.setVerticalCursor(verticalCursor);
        draftSurfaceView.setHorizontalCursor(horizontalCursor);
        // This must follow the creation of both the surface and the bottom bar, since it colours
        // each of them.
        applyTheme();

        // Back presses and outside touches cannot close the pad; it closes through minimize or the
        // dismiss methods.
        this.setCancelable(false);

        deleteView = rootView.findViewById(R.id.tv_draft_delete);
        deleteView.setOnClickListener(this);
        withdrawView = rootView.findViewById(R.id.tv_draft_withdraw);
        withdrawView.setOnClickListener(this);
        redoView = rootView.findViewById(R.id.tv_draft_redo);
        redoView.setOnClickListener(this);
        backToOriginView = rootView.findViewById(R.id.iv_draft_back_to_origin);
        backToOriginView.setOnClickListener(this);
        ImageView minimizeView = rootView.findViewById(R.id.iv_draft_minimize);
        minimizeView.setOnClickListener(this);
        draftSurfaceView.setDraftCallback(this);
    }

    private void applyTheme() {
        // Only the surface and the bottom bar are themed here. This runs once, from initViews, so
        // the colours reflect the mode at creation time.
        if (AppState.getInstance().isNightMode()) {
            draftSurfaceView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            operationLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f2414141));
        } else {
            draftSurfaceView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_80222222));
            operationLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_e6000000));
        }
    }

    @Override
    public void onDraftChanged() {
        TypedValue leftTypedValue = new TypedValue();
        TypedValue middleTypedValue = new TypedValue();
        TypedValue rightTypedValue = new TypedValue();

        // Delete and undo share one condition: both are enabled exactly when the surface has
        // something to undo.
        canDelete = draftSurfaceView.canUndo();
        canWithdraw = draftSurfaceView.canUndo();
        canRedo = draftSurfaceView.canRedo();

        // Each button gets either its default or its disabled icon, resolved from the current
        // theme's attributes, so the look follows the active theme.
        if (draftSurfaceView.canUndo()) {
            context.getTheme().resolveAttribute(R.attr.topic_icon_draft_paper_edit_delete_default, leftTypedValue, true);
            context.getTheme().resolveAttribute(R.attr.topic_icon_draft_paper_edit_withdraw_default, middleTypedValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.topic_icon_draft_paper_edit_delete_disable, leftTypedValue, true);
            context.getTheme().resolveAttribute(R.attr.topic_icon_draft_paper_edit_withdraw_disable, middleTypedValue, true);
        }

        if (draftSurfaceView.canRedo()) {
            context.getTheme().resolveAttribute(R.attr.topic_icon_draft_paper_edit_redo_default, rightTypedValue, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.topic_icon_draft_paper_edit_redo_disable, rightTypedValue, true);
        }

        deleteView.setBackgroundResource(leftTypedValue.resourceId);
        withdrawView.setBackgroundResource(middleTypedValue.resourceId);
        redoView.setBackgroundResource(rightTypedValue.resourceId);

        // The back-to-origin button shows only while the canvas is panned away from its starting
        // position.
        backToOriginView.setVisibility(draftSurfaceView.isPanned() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void dismiss() {
        // Closing ends the timed stay, and the reset lets the next showWithAnimation start a fresh
        // measurement. For example, shown at 10000 ms and dismissed at 25000 ms gives
        // durationMillis 15000.
        super.dismiss();
        recordDuration();
        startTime = -1;
    }

    // 首次调用记录开始时间，之后调用计算停留时长
    public void recordDuration() {
        // A call with no start recorded begins timing instead of measuring. Dismissing a pad that
        // was never shown through showWithAnimation therefore only sets a start, which dismiss
        // then clears.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        } else {
            durationMillis = System.currentTimeMillis() - startTime;
        }
    }

    public void refreshSurface() {
        if (draftSurfaceView != null) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    draftSurfaceView.clearSurface();
                }
            }, 100);
        }
    }

    public void saveAndDismiss() {
        // Saves under the ids from setDraftIds before closing, the same as the minimize button.
        draftSurfaceView.saveDrawings(paperId, draftId);
        this.dismiss();
    }

    /** Saves the drawings without closing. */
    public void saveDraft() {
        draftSurfaceView.saveDrawings(paperId, draftId);
    }

    /** The host screen is paused: the drawings are saved and the pad closed. */
    public void onHostPause() {
        saveAndDismiss();
    }

    public void setDraftIds(String paperId, String draftId) {
        this.paperId = paperId;
        this.draftId = draftId;
    }

    public void showWithAnimation() {
        // On first use, show() runs onCreate, so paperLayout exists when the slide-in animation is
        // attached right after.
        this.show();

        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.draft_in_anim);
        paperLayout.setAnimation(translateAnimation);

        recordDuration();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Delete, undo and redo are ignored while their cached flag is false, so taps on buttons
        // showing disabled icons do nothing.
        if (i == R.id.tv_draft_delete) {
            if (!canDelete) return;
            draftSurfaceView.clearAll();
        } else if (i == R.id.tv_draft_withdraw) {
            if (!canWithdraw) return;
            draftSurfaceView.undo();
        } else if (i == R.id.tv_draft_redo) {
            if (!canRedo) return;
            draftSurfaceView.redo();
        } else if (i == R.id.iv_draft_back_to_origin) {
            draftSurfaceView.resetLayout();
        } else if (i == R.id.iv_draft_minimize) {//最小化
            // Minimize saves first and then goes through dismiss, which also ends the timed stay.
            draftSurfaceView.saveDrawings(paperId, draftId);
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getWindow() != null){
            getWindow().setWindowAnimations(R.style.draft_animation);
        }
        // Inflated without a parent. initViews reads rootView, so it must be assigned before that
        // call.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_draft, null);
        setContentView(rootView);
        initViews();


    }

    /**
     * Makes the focus-time setup run at most once per dialog instance. The flag is never reset, so
     * showing the same dialog again does not reload saved strokes.
     */
    private boolean initialized = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) return;

        // Focus gained while the dialog is not showing still marks setup as done, which skips the
        // offset and the restore for this instance.
        if (!isShowing() || initialized) {
            initialized = true;
            return;
        }

        // Once the window has focus the bar has been laid out, so its height is real rather than
        // zero. The surface and the vertical cursor use it as their top offset.
        draftSurfaceView.setTopVerticalOffset(operationLayout.getHeight());
        verticalCursor.setVerticalHeightOffset(operationLayout.getHeight());

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                YQUserDraftSurfaceViewModel loadSavedState = DraftRecordStore.getInstance().loadDraft(paperId, draftId);
                draftSurfaceView.restoreDrawings(loadSavedState.getDrawPath(), loadSavedState.getDeletePath(), loadSavedState.getLayoutInfo());
            }
        }, 100);
        initialized = true;
    }
}
