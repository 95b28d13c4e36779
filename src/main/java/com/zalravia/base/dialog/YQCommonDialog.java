/*
 * A plain Dialog configured through chained setters that only store values. onCreate inflates
 * either a custom layout or dialog_common, then bindViews applies every stored value in one pass,
 * so all setters except setOkTextImmediately must be called before the dialog is first shown. It
 * supports a title with an optional compound drawable, plain or spanned content, and a cancel
 * button, an ok button and an optional center button, each with divider lines. Colours are given
 * as theme attributes and resolved when the views are bound. Each button click runs its listener
 * and then dismisses the dialog, and back presses can be blocked.
 */
package com.zalravia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通用对话框.
 * 功能包含:标题文字、加粗、颜色、字号
 * 内容文字、内容加粗、颜色、字号
 */
@SuppressWarnings("WeakerAccess")
public class YQCommonDialog extends Dialog implements View.OnClickListener {

    /**
     * 0 means dialog_common is used. A custom layout must still contain every id that bindViews
     * looks up, because each view it finds is used without a null check.
     */
    private int layoutRes;
    /**
     * 字体颜色
     */
    private int
            titleColorAttr = -1,
            contentColorAttr = -1,
            okColorAttr = -1,
            cancelColorAttr = -1,
            centerColorAttr = -1;

    /**
     * 字体大小
     */
    private int
            titleTextSize,
            contentTextSize;

    /**
     * 粗体字
     */
    private boolean
            titleBold,
            contentBold;

    /**
     * These flags are read only in bindViews and onClick. The defaults give a dialog with cancel
     * and ok buttons, with the center divider still visible unless setCenterLineVisible(false) or
     * setButtonStyle hides it.
     */
    private boolean
            cancelVisible = true,
            okClickable = true,
            cancelableOnTouchOutside = true,
            centerVisible = false,
            okLineVisible = true,
            centerLineVisible = true;

    /**
     * The default of 2 equals GRAVITY_TOP, so a drawable set without a position sits above the
     * title text.
     */
    private int drawablePosition = 2;
    private int drawableRes;
    private String contentText;
    private String okText, cancelText, titleText;
    private int horizontalMargin;
    /**
     * When non-empty, this is applied after contentText in bindViews and replaces the plain
     * content.
     */
    private Spanned contentSpanned;
    private String centerText;

    /**
     * LEFT and START share the value 1, and TOP and END share 2, so those pairs are the same
     * value. A drawable placed with GRAVITY_END therefore lands above the title, not at its end.
     */
    public static final int
            GRAVITY_NONE = 0,

    /**
     * 靠左
     */
    GRAVITY_LEFT = 1,

    /**
     * 顶部
     */
    GRAVITY_TOP = 2,

    /**
     * 靠START
     */
    GRAVITY_START = 1,

    /**
     * 靠END
     */
    GRAVITY_END = 2,

    /**
     * 靠右侧
     */
    GRAVITY_RIGHT = 3,

    /**
     * 底部
     */
    GRAVITY_BOTTOM = 4;

    @IntDef({GRAVITY_NONE, GRAVITY_LEFT, GRAVITY_TOP, GRAVITY_RIGHT, GRAVITY_START, GRAVITY_END, GRAVITY_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {

    }

    /**
     * Used only for content alignment. Only GRAVITY_NONE aligns the content left; every other
     * value, including this default, centres it.
     */
    public int gravity = GRAVITY_START;

    private boolean backPressable = true;
    private Context context;
    private LinearLayout dialogLayout;
    private View okLine, centerLine;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener extraListener;
    private View.OnClickListener centerListener;
    private String secondaryText;
    private boolean titleVisible = true;

    public YQCommonDialog(Context context) {
        super(context);
        this.context = context;

    }

    public YQCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected YQCommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public YQCommonDialog(Context context, int themeResId, String contentText) {
        super(context, themeResId);
        this.context = context;
        this.contentText = contentText;
    }

    /**
     * Both ints are resource ids: the layout comes first and the theme second. A non-zero
     * layoutRes replaces dialog_common in onCreate.
     */
    public YQCommonDialog(Context context, int layoutRes, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public YQCommonDialog(Context context, int themeResId, String titleText, String contentText) {
        super(context, themeResId);
        this.context = context;
        this.titleText = titleText;
        this.contentText = contentText;
    }


    @Override
    public void onBackPressed() {
        // When backPressable is false, the back key is swallowed and the dialog stays open.
        if (backPressable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutRes != 0) {
            setContentView(layoutRes);
        } else {
            setContentView(R.layout.dialog_common);
        }
        bindViews();
    }

    /**
     * These are package-visible and stay null until bindViews runs from onCreate.
     */
    TextView
            cancelView,
            okView,
            centerView;
    TextView
            contentView,
            titleView;

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        okView = findViewById(R.id.text_ok);
        centerView = findViewById(R.id.text_center);
        cancelView = (TextView) findViewById(R.id.text_cancel);
        dialogLayout = findViewById(R.id.ll_dialog);

        okLine = findViewById(R.id.ok_line);
        centerLine = findViewById(R.id.center_line);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        centerView.setOnClickListener(this);

        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        centerView.setVisibility(centerVisible ? View.VISIBLE : View.GONE);

        // A size of 0 means unset and falls back to 14. TextView.setTextSize(float) reads the
        // value as sp.
        titleView.setTextSize(titleTextSize == 0 ? 14 : titleTextSize);
        contentView.setTextSize(contentTextSize == 0 ? 14 : contentTextSize);

        // Bold is only ever switched on for the title and only switched off for the content, so
        // otherwise each view keeps the typeface set in the layout.
        if (titleBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (!contentBold) {
            contentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        setCanceledOnTouchOutside(cancelableOnTouchOutside);

        if (drawableRes != 0) {
            Drawable drawable = null;
            // The drawable is loaded through the platform on API 21 and above, else through ContextCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(drawableRes);
            } else {
                drawable = ContextCompat.getDrawable(context, drawableRes);
            }
            // If the drawable cannot be loaded, bindViews returns here, so none of the later steps
            // run: cancel visibility, texts, colours, margins and divider lines.
            if (drawable == null) {
                return;
            }
            // A position that matches no case, such as GRAVITY_NONE, leaves the title without a
            // drawable, but the padding below is still set.
            switch (drawablePosition) {
                case GRAVITY_LEFT:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case GRAVITY_TOP:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case GRAVITY_RIGHT:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case GRAVITY_BOTTOM:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            }
            // The padding between the drawable and the title text is computed from 0 dp.
            int margin = ResourceHelper.getInstance().dpToPxContext(context, 0);
            titleView.setCompoundDrawablePadding(margin);
        }
        cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // Content alignment changes only when content is supplied; otherwise the layout's own
        // gravity is kept.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setGravity(gravity == GRAVITY_NONE ? android.view.Gravity.LEFT : android.view.Gravity.CENTER);
        }
        if (!TextUtils.isEmpty(contentSpanned)) {
            contentView.setText(contentSpanned);
            contentView.setGravity(gravity == GRAVITY_NONE ? android.view.Gravity.LEFT : android.view.Gravity.CENTER);
        }
        if (!TextUtils.isEmpty(centerText)) {
            centerView.setText(centerText);
        }

        // -1 means unset. The attribute is resolved against the dialog context's theme to a
        // resource id, which ContextCompat then reads as a colour. The attribute therefore has to
        // reference a colour resource, not a literal colour value.
        if (titleColorAttr != -1) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(titleColorAttr, typedValue, true);
            titleView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        }
        if (contentColorAttr != -1) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(contentColorAttr, typedValue, true);
            contentView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        }
        if (okColorAttr != -1) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(okColorAttr, typedValue, true);
            okView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        }
        if (cancelColorAttr != -1) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(cancelColorAttr, typedValue, true);
            cancelView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        }
        if (centerColorAttr != -1) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(centerColorAttr, typedValue, true);
            centerView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
        }

        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        // The cast requires ll_dialog to sit inside a RelativeLayout. A margin of 0 keeps the
        // layout's own margins; any other value is set in pixels on both the left and the right.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        if (horizontalMargin != 0) {
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.rightMargin = horizontalMargin;
            dialogLayout.setLayoutParams(layoutParams);
        }
        okLine.setVisibility(okLineVisible ? View.VISIBLE : View.GONE);
        centerLine.setVisibility(centerLineVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every button dismisses after running its listener, so listeners do not need to dismiss
        // the dialog themselves.
        if (v.getId() == R.id.text_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.text_ok) {
            // With okClickable false, the ok listener is skipped but the dialog still closes.
            if (okListener != null && okClickable) {
                okListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.text_center) {
            if (centerListener != null) {
                centerListener.onClick(v);
            }
            dismiss();
        }
    }

    public YQCommonDialog setBackPressable(boolean backPressable) {
        this.backPressable = backPressable;
        return this;
    }

    // Three-button form: the first button is the ok button, the second the center one.
    public YQCommonDialog setBackCancelable(boolean cancelable) {
        return setBackPressable(cancelable);
    }

    /** Style 1 is the three-button row (center button and its divider shown). */
    public YQCommonDialog setButtonStyle(int style) {
        // Any style other than 1 hides both the center button and its divider.
        setCenterVisible(style == 1);
        return setCenterLineVisible(style == 1);
    }

    /**
     * The First and Second button setters are aliases: First maps to the ok button and Second to
     * the center button.
     */
    public YQCommonDialog setFirstButtonText(String text) {
        return setOkText(text);
    }

    public YQCommonDialog setFirstButtonColorAttr(int colorAttr) {
        return setOkColorAttr(colorAttr);
    }

    public YQCommonDialog setFirstButtonListener(View.OnClickListener listener) {
        return setOkListener(listener);
    }

    public YQCommonDialog setSecondButtonVisible(boolean visible) {
        return setCenterVisible(visible);
    }

    public YQCommonDialog setSecondButtonText(String text) {
        return setCenterText(text);
    }

    public YQCommonDialog setSecondButtonColorAttr(int colorAttr) {
        return setCenterColorAttr(colorAttr);
    }

    public YQCommonDialog setSecondButtonListener(View.OnClickListener listener) {
        return setCenterListener(listener);
    }

    public YQCommonDialog setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
        return this;
    }

    public YQCommonDialog setCenterColorAttr(int centerColorAttr) {
        this.centerColorAttr = centerColorAttr;
        return this;
    }

    public YQCommonDialog setCenterLineVisible(boolean centerLineVisible) {
        this.centerLineVisible = centerLineVisible;
        return this;
    }


    public YQCommonDialog setCenterListener(View.OnClickListener centerListener) {
        this.centerListener = centerListener;
        return this;
    }

    public YQCommonDialog setCenterText(String centerText) {
        this.centerText = centerText;
        return this;
    }

    public YQCommonDialog setCenterVisible(boolean centerVisible) {
        this.centerVisible = centerVisible;
        return this;
    }

    public YQCommonDialog setOkClickable(boolean okClickable) {
        this.okClickable = okClickable;
        return this;
    }

    public YQCommonDialog setContentSpanned(CharSequence spanned) {
        // The argument must implement Spanned. A plain String fits the parameter type but makes
        // this cast throw ClassCastException.
        contentSpanned = (Spanned) spanned;
        return this;
    }

    public YQCommonDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public YQCommonDialog setContentBold(boolean bold) {
        contentBold = bold;
        return this;
    }

    public YQCommonDialog setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public YQCommonDialog setContentColorAttr(int contentColorAttr) {
        this.contentColorAttr = contentColorAttr;
        return this;
    }

    public YQCommonDialog setGravity(@Gravity int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Used directly as pixel margins on both sides of the dialog body.
     */
    public YQCommonDialog setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public YQCommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public YQCommonDialog setCancelColorAttr(int cancelColorAttr) {
        this.cancelColorAttr = cancelColorAttr;
        return this;
    }

    public YQCommonDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public YQCommonDialog setOkLineVisible(boolean okLineVisible) {
        this.okLineVisible = okLineVisible;
        return this;
    }

    public YQCommonDialog setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        return this;
    }

    public YQCommonDialog setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    /**
     * Unlike the other setters, this writes to the view immediately, so onCreate must already have
     * run; before that okView is null.
     */
    public YQCommonDialog setOkTextImmediately(String okText) {
        this.okText = okText;
        okView.setText(okText);
        return this;
    }

    public YQCommonDialog setOkColorAttr(int okColorAttr) {
        this.okColorAttr = okColorAttr;
        return this;
    }

    public YQCommonDialog setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * The position takes the Gravity constants; because of their shared values, 1 places the
     * drawable left and 2 places it on top.
     */
    public YQCommonDialog setDrawable(int drawableRes, int drawablePosition) {
        this.drawableRes = drawableRes;
        this.drawablePosition = drawablePosition;
        return this;
    }

    public YQCommonDialog setDrawableAndPosition(int drawableRes, @Gravity int drawblePosition, int drawablePadding) {
        this.drawableRes = drawableRes;
        this.drawablePosition = drawblePosition;
        return this;
    }

    public YQCommonDialog setTitleTextSize(int size) {
        this.titleTextSize = size;
        return this;
    }

    public YQCommonDialog setTitleText(String tilte) {
        this.titleText = tilte;
        return this;
    }

    public YQCommonDialog setTitleColorAttr(int titleColorAttr) {
        this.titleColorAttr = titleColorAttr;
        return this;
    }


    public YQCommonDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    /**
     * Returns the content alignment value, not the window gravity.
     */
    public int getGravity() {
        return gravity;
    }

    public YQCommonDialog setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        return this;
    }

    public YQCommonDialog setTitleBold(boolean bold) {
         this.titleBold = bold;
         return this;
         }

    public YQCommonDialog setExtraListener(View.OnClickListener extraListener) {
        this.extraListener = extraListener;
        return this;
    }
}
