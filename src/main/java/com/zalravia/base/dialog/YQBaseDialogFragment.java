/*
 * Base dialog fragment that inflates a layout chosen by the subclass and then sizes, places and
 * dims its window from fields set through chainable setters. onCreate applies the no-title style,
 * runs initData and only then reads getLayoutId. onCreateView inflates that layout and hands
 * bindView a ViewHolder that caches view lookups. onStart copies width, height, gravity, dim and
 * animation into the window attributes, so setter calls made before the fragment starts are
 * honoured. A loading dialog and a toast helper rely on the context captured in onAttach.
 */
package com.zalravia.base.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.R;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.LoadingView;

/**
 * DialogFragment的基类，封装了大小，位置，屏幕透明度等通用属性设置。
 * 子类通过 getLayoutId() 返回布局，并在 bindView(ViewHolder holder, YQBaseDialogFragment dialog) 中绑定控件。
 */
public abstract class YQBaseDialogFragment extends DialogFragment {
    /**
     * 对话框背景透明度，默认0.5f
     */
    private float dimAmount = 0.5f;

    /**
     * 距离屏幕左右两边之间的距离（单位：dp），默认0
     */
    private int widthMarginDp = 0;

    /**
     * 是否显示在屏幕底部
     */
    private boolean gravityBottom;

    /**
     * Takes effect only when gravityBottom is false, because applyWindowAttributes checks bottom,
     * then top, then center.
     */
    private boolean gravityTop;

    /**
     * 是否显示在屏幕正中间
     */
    private boolean gravityCenter;

    /**
     * 动画
     */
    private int animationStyle = 0;

    /**
     * 对话框宽度
     */
    private int width;

    /**
     * 对话框高度
     */
    private int height;

    /**
     * 布局id
     */
    @LayoutRes
    protected int layoutId;

    /**
     * 点击对话框以外的区域是否关闭对话框（供子类读取）
     */
    protected boolean canceledOnTouchOutside = true;

    /**
     * dialog是否全屏，未指定宽高时铺满屏幕，setWidthMarginDp 设置不起作用。
     */
    private boolean fullScreen = false;


    /**
     * Set in onAttach and stays null before it, so showLoadingDialog and showToast depend on the
     * fragment being attached.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 获得屏幕的宽度（单位：像素）
     *
     * @return 屏幕的宽度（单位：像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }


    /**
     * 获得屏幕的高度（单位：像素）
     *
     * @return 屏幕的高度（单位：像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }


    /**
     * Returns the context stored in onAttach, which is null until the fragment has been attached.
     */
    public Context getBaseContext() {
        return context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built. initData runs before getLayoutId, so
        // a subclass can choose its layout from arguments or saved state it reads in initData.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YQBaseDialogFragment);
        initData(savedInstanceState);

        layoutId = getLayoutId();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layoutId read in onCreate is used here. Passing false lets the fragment machinery
        // attach the view itself.
        View view = inflater.inflate(layoutId, container, false);
        // bindView runs on every view creation, so listeners and text are bound again after the
        // view is recreated.
        bindView(ViewHolder.create(view), this);
        return view;
    }

    /**
     * 加载界面布局，子类必须实现
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 绑定布局，子类必须实现
     *
     * @param holder
     * @param dialog
     */
    public abstract void bindView(ViewHolder holder, YQBaseDialogFragment dialog);

    /**
     * 初始化一些自定义数据，子类可以选择性实现
     *
     * @param savedInstanceState
     */
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, and running this on every start re-applies any
        // values changed by setters since the last start.
        applyWindowAttributes();
    }

    private void applyWindowAttributes() {
        // getDialog() is assumed non-null here, as it is for a DialogFragment that shows a dialog.
        Window window = getDialog().getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();

        params.dimAmount = dimAmount;

        // Bottom beats top, which beats center. If none is set, the gravity from the dialog style
        // is kept.
        if (gravityBottom) {
            params.gravity = Gravity.BOTTOM;
        } else if (gravityTop) {
            params.gravity = Gravity.TOP;
        } else if (gravityCenter) {
            // CENTER centres the dialog both vertically and horizontally.
            params.gravity = Gravity.CENTER;
        }

        // With width 0 and no full screen, the width is the screen width minus the dp margin on
        // both sides. Example: a 1080 px screen, density 3 and a 16 dp margin give 1080 - 2*48 =
        // 984 px.
        if (width == 0) {
            params.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : getScreenWidth(getContext()) - 2 * dpToPx(getContext(), widthMarginDp);
        } else {
            params.width = dpToPx(getContext(), width);
        }

        if (height == 0) {
            // With height 0 the dialog wraps its content, unless fullScreen is set, in which case
            // it fills the screen height.
            params.height = !fullScreen ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = dpToPx(getContext(), height);
        }

        // 0 keeps the animation from the dialog style. Any other value must be a style resource
        // id.
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        window.setAttributes(params);
    }


    /**
     * dp 转换成 px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 15 dp at density
        // 1.5 is 22.5, plus 0.5 is 23.0, which casts to 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dialog是否全屏
     *
     * @param fullScreen
     * @return
     */
    public YQBaseDialogFragment setFullScreen(boolean fullScreen) {
        // This setter, like the others, only stores the value and returns this for chaining. The
        // window reads it at the next onStart.
        this.fullScreen = fullScreen;
        return this;
    }

    /**
     * 设置dialog 动画
     *
     * @param animationStyle
     * @return
     */
    public YQBaseDialogFragment setAnimationStyle(@StyleRes int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    /**
     * 设置dialog 背景透明度
     *
     * @param dimAmount
     * @return
     */
    public YQBaseDialogFragment setDimAmount(@FloatRange(from = 0.0, to = 1.0) float dimAmount) {
        // The value is copied straight into WindowManager.LayoutParams.dimAmount, where 0 means no
        // dimming and 1 means full black.
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 设置dialog 距离屏幕左右两边的距离（单位：dp）
     *
     * @param widthMargin
     * @return
     */
    public YQBaseDialogFragment setWidthMarginDp(int widthMargin) {
        this.widthMarginDp = widthMargin;
        return this;
    }

    /**
     * 任意点击对话框以外的区域是否关闭对话框
     *
     * @param canceledOnTouchOutside2
     * @return
     */
    public YQBaseDialogFragment setCanceledOnTouchOutside2(boolean canceledOnTouchOutside2) {
        // Only the protected field is set. This class does not pass the value to the Dialog
        // itself.
        canceledOnTouchOutside = canceledOnTouchOutside2;
        return this;
    }

    /**
     * These one-line aliases forward to setCanceledOnTouchOutside2 or setWidthMarginDp and behave
     * the same.
     */
    public YQBaseDialogFragment setCanceledOnTouchOutside(boolean cancelable) { return setCanceledOnTouchOutside2(cancelable); }
    public YQBaseDialogFragment setOutsideCancelable(boolean cancelable) { return setCanceledOnTouchOutside2(cancelable); }
    public YQBaseDialogFragment setCancelableOutside(boolean cancelable) { return setCanceledOnTouchOutside2(cancelable); }
    public YQBaseDialogFragment setHorizontalMargin(int marginDp) { return setWidthMarginDp(marginDp); }
    public YQBaseDialogFragment setCancelOutside(boolean cancelable) { return setCanceledOnTouchOutside2(cancelable); }
    public YQBaseDialogFragment setMargin(int marginDp) { return setWidthMarginDp(marginDp); }
    public YQBaseDialogFragment setDismissible(boolean cancelable) { return setCanceledOnTouchOutside2(cancelable); }

    /**
     * 在底部显示
     *
     * @param bottom
     * @return
     */
    public YQBaseDialogFragment setGravityBottom(boolean bottom) {
        gravityBottom = bottom;
        return this;
    }

    /**
     * 在屏幕中间
     *
     * @return
     */
    public YQBaseDialogFragment setGravityCenter(boolean gravityCenter) {
        this.gravityCenter = gravityCenter;
        return this;
    }

    /**
     * 在屏幕顶部中间
     *
     * @return
     */
    public YQBaseDialogFragment setGravityTop(boolean gravityTop) {
        this.gravityTop = gravityTop;
        return this;
    }

    /**
     * 设置大小（单位：dp）
     *
     * @param pixelWidth
     * @param pixelHeight
     * @return
     */
    public YQBaseDialogFragment setSize(int pixelWidth, int pixelHeight) {
        // Despite the parameter names, both values are treated as dp and converted with dpToPx. A
        // value of 0 keeps the automatic size for that side.
        this.width = pixelWidth;
        this.height = pixelHeight;
        return this;
    }

    /**
     * 复写show方法，使用commitAllowingStateLoss来提交事务
     *
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state is saved.
        // The add can then be lost if that state is restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public YQBaseDialogFragment showDialog(FragmentManager manager) {
        // The tag is the current time in milliseconds, so two dialogs shown within the same
        // millisecond share a tag.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    public YQBaseDialogFragment showIn(FragmentManager manager) {
        return showDialog(manager);
    }

    public YQBaseDialogFragment showDirect(FragmentManager manager) {
        // This goes through DialogFragment.show, which commits normally and throws
        // IllegalStateException if the manager has already saved its state.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    /**
     * 保存控件的对象，已经查找过的控件可以从sparse中拿，
     * 而不是重新查找，提升效率
     */
    public static class ViewHolder {
        /**
         * Maps view id to view for rootView, filled lazily by findView.
         */
        private SparseArray<View> views;
        private View rootView;

        private ViewHolder(View view) {
            rootView = view;
            views = new SparseArray<>();
        }

        public static ViewHolder create(View view) {
            return new ViewHolder(view);
        }

        /**
         * A cached view is returned without searching again. A missing id yields null, which is
         * not kept as a hit, so the next call searches again. The cast is unchecked, so the
         * caller's type must match the real view.
         */
        public <T extends View> T findView(@IdRes int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public void setText(int id, String content) {
            TextView tv = findView(id);
            tv.setText(content);
        }

        public void setVisible(@IdRes int viewId, boolean visible) {
            View view = findView(viewId);
            // GONE removes the view from layout, while setInvisible below keeps the view's space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * 有些情况需要保持位置，不能直接visible或gone
         *
         * @param viewId
         * @param visible
         */
        public void setInvisible(@IdRes int viewId, boolean visible) {
            View view = findView(viewId);
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setTextColor(int id, int color) {
            TextView tv = findView(id);
            tv.setTextColor(color);
        }

        public void setBackgroundColor(int id, int color) {
            findView(id).setBackgroundColor(color);
        }

        public void setBackgroundResource(int id, int res) {
            findView(id).setBackgroundResource(res);
        }


        public void setOnClickListener(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
        }


    }

    /**
     * Holds the loading dialog that is currently showing, or the last one shown, and is reused by
     * dismissLoading.
     */
    protected ProgressDialog progressDialog;

    public void showLoading() {
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        // A new dialog is created only when none is showing, so repeated calls don't stack
        // spinners.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingView(context, R.style.CommProgressDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            // Outside touches never close the spinner. Only the back key can, and only when
            // cancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    // 隐藏进度条
    public void dismissLoading() {
        // Exceptions from dismiss, for example when the window has already gone, are printed and
        // not rethrown.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String msg) {
        // Before onAttach, or if the context is otherwise null, the message is dropped without
        // error.
        if (context == null) {
            return;
        }
        try {
            ToastUtils3.getInstance().showTextToastInContext(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
