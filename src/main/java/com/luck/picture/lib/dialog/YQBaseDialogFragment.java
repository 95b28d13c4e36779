/*
 * Base for dialog fragments: subclasses supply a layout id and bind views, and this class stores
 * window options from chained setters. onAttach stores the context. onCreate sets the style, calls
 * initData and reads getLayoutId. onCreateView inflates that layout and passes a DialogViewHolder
 * to bindView. onStart then sizes, positions, dims and animates the window. The setters are read
 * only in these callbacks, so they must run before showDialog. DialogViewHolder caches view
 * lookups by id.
 */
package com.luck.picture.lib.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.luck.picture.lib.R;

/**
 * 基础的dialog弹窗,自定义的弹窗可根据自身的情况 进行自定义功能开发
 */
public abstract class YQBaseDialogFragment extends DialogFragment {
    public Context context;

    @LayoutRes
    protected int layoutId;
    private float dimAmount = 0.5f;
    /**
     * Zero means automatic sizing in applyWindowAttributes. Any other value is read as dp.
     */
    private int width, height;
    private boolean gravityBottom;
    /**
     * 对话框是否显示在顶部
     */
    private boolean gravityTop;
    /**
     * In dp. It is taken off both sides of the screen width, but only when width is 0 and
     * matchParent is false.
     */
    private int horizontalMargin = 0;
    protected ProgressDialog progressDialog;
    /**
     * 对话框动画的样式
     */
    private int animStyle = 0;

    /**
     * 是否可以取消对话框的显示
     */
    private boolean cancelable = true;

    /**
     * 控制 对话框宽高 为 match_parent，默认是false
     */
    private boolean matchParent = false;

    /**
     * Null until onAttach has run.
     */
    public Context getAppContext() {
        return context;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置 控制 对话框宽高 为 match_parent ,默认是false
     */
    public YQBaseDialogFragment setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * 设置 动画的样式
     */
    public YQBaseDialogFragment setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * 设置window阴影的大小，在0.0f-1.0f之间，1.0f表示完全不透明
     */
    public YQBaseDialogFragment setDimAmount(@FloatRange(from = 0f, to = 1f) float dim) {
        this.dimAmount = dim;
        return this;
    }

    /**
     * 设置水平边距的值 dp为单位
     */
    public YQBaseDialogFragment setHorizontalMargin(int margin) {
        this.horizontalMargin = margin;
        return this;
    }

    /**
     * Stored here and applied through setCancelable in onStart, each time the dialog starts.
     */
    public YQBaseDialogFragment setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public YQBaseDialogFragment setGravityBottom(boolean gravityBottom) {
        this.gravityBottom = gravityBottom;
        return this;
    }

    public YQBaseDialogFragment setGravityTop(boolean gravityTop) {
        this.gravityTop = gravityTop;
        return this;
    }

    public YQBaseDialogFragment setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public YQBaseDialogFragment showDialog(FragmentManager mFragment) {
        // 以上方法的设置都需在显示对话框之前
        super.show(mFragment, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.YQBaseDialogFragment);
        initData(savedInstanceState);
        // initData runs before getLayoutId, so a subclass can pick its layout from data it read in
        // initData.
        layoutId = getLayoutId();
    }

    public void initData(Bundle savedInstanceState) {

    }

    /**
     * dp转换成px
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(layoutId, container, false);
        // 查找控件
        bindView(DialogViewHolder.wrap(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window settings and cancelability are applied again after
        // each stop and restart.
        applyWindowAttributes();
    }

    private void applyWindowAttributes() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置背景色的灰度
            params.dimAmount = dimAmount;
            // Bottom wins when both gravity flags are set. With neither, the gravity from the
            // style stays.
            if (gravityBottom) {
                // 此处可以设置dialog显示的位置
                params.gravity = Gravity.BOTTOM;
            } else if (gravityTop) {
                params.gravity = Gravity.TOP;
            }
            // 宽度设置
            if (width == 0) {
                // Example: a 1080 px screen at density 3 with a 16 dp margin gives 16*3 + 0.5 = 48
                // px per side, so the width is 1080 - 96 = 984 px.
                params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
                        : getScreenWidth(getContext()) - dpToPx(getContext(), horizontalMargin) * 2;
            } else {
                params.width = dpToPx(getContext(), width);
            }
            // 高度设置
            if (height == 0) {
                params.height = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = dpToPx(getContext(), height);
            }
            // 设置显示动画
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            // 设置属性
            window.setAttributes(params);
        }
        // 设置是否可以取消
        setCancelable(cancelable);
    }

    /**
     * 设置dialog的布局资源
     */
    public abstract int getLayoutId();

    /**
     * 设置dialog显示的内容
     */
    public abstract void bindView(DialogViewHolder viewHolder, YQBaseDialogFragment controller);

    /**
     * 通用的ViewHolder工具类
     */
    public static class DialogViewHolder {

        private View view;
        /**
         * 存储控件的集合
         */
        private SparseArray<View> views;

        private DialogViewHolder(View view) {
            this.view = view;
            views = new SparseArray<>();
        }

        public static DialogViewHolder wrap(View view) {
            return new DialogViewHolder(view);
        }

        /**
         * 查找布局中的控件
         */
        public <T extends View> T findView(@IdRes int viewID) {
            // A cache hit returns at once, and a miss stores whatever findViewById returned. A
            // null is stored too, so a missing id is searched again on every call.
            View v = views.get(viewID);
            if (v == null) {
                v = view.findViewById(viewID);
                views.put(viewID, v);
            }
            // Unchecked cast: the caller's target type decides it, and a wrong type throws
            // ClassCastException where the result is assigned.
            return (T) v;
        }

        /**
         * 设置文本
         */
        public void setText2(@IdRes int resId, String text) {
            ((TextView) findView(resId)).setText(text);
        }

        /**
         * 设置背景颜色
         */
        public void setBackgroundColor2(@IdRes int resId, int color) {
            findView(resId).setBackgroundColor(color);
        }

        /**
         * 设置背景资源
         */
        public void setBackgroundResource2(@IdRes int resId, @DrawableRes int bgRes) {
            findView(resId).setBackgroundResource(bgRes);
        }

        /**
         * 设置字体颜色
         */
        public void setTextColor2(@IdRes int resId, int color) {
            ((TextView) findView(resId)).setTextColor(color);
        }

        /**
         * 设置可见性
         */
        public void setVisible(@IdRes int resId, boolean visible) {
            // GONE removes the view from layout; setInvisible below uses INVISIBLE, which keeps
            // its space.
            findView(resId).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setInvisible(@IdRes int resId, boolean visible) {
            findView(resId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }


        public void setOnClickListener2(@IdRes int resId, View.OnClickListener listener) {
            findView(resId).setOnClickListener(listener);
        }
    }

    //隐藏进度对话框
    public void dismissProgress() {
        // Dismisses only a dialog that exists and is showing; any exception from dismiss is
        // printed and swallowed. Nothing in this class creates progressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
