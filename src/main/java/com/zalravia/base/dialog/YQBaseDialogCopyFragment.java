/*
 * Abstract base for platform DialogFragment dialogs. Subclasses supply a layout id and fill the
 * layout in bindView through a ViewHolder that caches view lookups. The fragment stores the
 * context in onAttach, sets a no-title style, runs initData and reads getLayoutId in onCreate,
 * then inflates the layout and calls bindView in onCreateView. In onStart it applies the dim,
 * gravity, size and animation collected by the chained setters. It also offers loading-dialog and
 * toast helpers on the stored context, and a show that commits allowing state loss.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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

import androidx.annotation.FloatRange;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.zalravia.R;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.view.LoadingView;

public abstract class YQBaseDialogCopyFragment extends DialogFragment {

    /**
     * Null until onAttach runs. The loading and toast helpers use this context.
     */
    public Context context;

    /**
     * Copied to the window's dimAmount in applyWindowParams. Zero means no dimming and one means
     * full dimming.
     */
    private float dimAmount = 0.5f;
    /**
     * A width or height of zero means the size is derived, either full screen with matchParent or
     * as shown in applyWindowParams. Any other value is a size in dp.
     */
    private int widthDp;
    private int heightDp;
    /**
     * Margin on each side. It is used only when widthDp is zero and matchParent is false.
     */
    private int marginDp = 0;
    private boolean alignBottom;
    private boolean alignTop;
    private boolean alignCenter;
    private int animRes = 0;
    protected ProgressDialog loadingDialog;
    protected boolean cancelOnOutside = true;

    public abstract void bindView(ViewHolder holder, YQBaseDialogCopyFragment dialog);

    @LayoutRes
    protected int layoutId;
    /**
     * 是否直接Match_Parent
     */
    private boolean matchParent = false;

    /**
     * Rounds half up for positive values. For example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.0,
     * which becomes 11.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Gravity precedence is bottom, then top, then centre. If none of them is set, the gravity
     * from the theme stays.
     */
    private void applyWindowParams() {
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();
            windowLayoutParams.dimAmount = dimAmount;
            if (alignBottom) {
                windowLayoutParams.gravity=Gravity.BOTTOM;
            }else if (alignTop){
                windowLayoutParams.gravity=Gravity.TOP;
            }else if (alignCenter){
                windowLayoutParams.gravity=Gravity.CENTER_VERTICAL;
            }
            // With no fixed width, the window spans the screen minus twice the margin. A 1080px
            // screen with a 16dp margin at density 3 gives 1080 - 48*2 = 984.
            if (0 == widthDp) {
                windowLayoutParams.width = matchParent?ViewGroup.LayoutParams.MATCH_PARENT :
                        (getScreenWidth(getActivity()) - dp2px(getActivity(), marginDp) * 2);
            } else {
                windowLayoutParams.width = dp2px(getActivity(), widthDp);
            }
            if (0 == heightDp) {
                windowLayoutParams.height = matchParent?ViewGroup.LayoutParams.MATCH_PARENT :
                        ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                windowLayoutParams.height = dp2px(getActivity(), heightDp);
            }
            // An animRes of zero keeps the animation from the window's theme.
            if (animRes!=0){
                dialogWindow.setWindowAnimations(animRes);
            }
            // The changed parameters take effect only once they are written back to the window.
            dialogWindow.setAttributes(windowLayoutParams);
        }
    }

    public YQBaseDialogCopyFragment setMatchParent(boolean matchParent){
        this.matchParent = matchParent;
        return this;
    }

    public YQBaseDialogCopyFragment setWindowAnimation(@StyleRes int animRes){
        this.animRes = animRes;
        return this;
    }

    public YQBaseDialogCopyFragment setDimAmount(@FloatRange(from = 0, to = 1) float dimAmount){
        this.dimAmount = dimAmount;
        return this;
    }

    public YQBaseDialogCopyFragment setMargin(int marginDp){
        this.marginDp = marginDp;
        return this;
    }

    public YQBaseDialogCopyFragment setCancelOnOutside(boolean cancel){
        this.cancelOnOutside = cancel;
        return this;
    }

    public YQBaseDialogCopyFragment setAlignBottom(boolean alignBottom){
        this.alignBottom = alignBottom;
        return this;
    }

    public YQBaseDialogCopyFragment setAlignTop(boolean alignTop){
        this.alignTop = alignTop;
        return this;
    }

    public YQBaseDialogCopyFragment setAlignCenter(boolean alignCenter){
        this.alignCenter = alignCenter;
        return this;
    }

    public YQBaseDialogCopyFragment setSize(int widthDp, int heightDp){
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        return this;
    }

    /**
     * Goes through the platform DialogFragment.show rather than the override below. It uses the
     * current time in milliseconds as the tag.
     */
    public YQBaseDialogCopyFragment showDirect(FragmentManager fragmentManager){
        super.show(fragmentManager,String.valueOf(System.currentTimeMillis()));
        return this;
    }

    /**
     * 防止Fragment Add的Exception，因为有可能在activity被kill掉的情况下show dialog
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Uses the state-loss-tolerant show above and returns this for chaining.
     */
    public YQBaseDialogCopyFragment showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    /**
     * Runs in onCreate before getLayoutId, so a subclass can prepare any state that getLayoutId
     * depends on.
     */
    public void initData(Bundle savedInstanceState) {

    }

    @LayoutRes
    public abstract int getLayoutId();


    public void showLoading() {
        showLoadingDialog(true);
    }

    public void dismissLoading() {
            // Errors from the dismiss are caught and printed, for example when the window is
            // already gone.
            ProgressDialog dialog = loadingDialog;

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    public void showLoadingDialog(boolean cancelable) {
        // A new LoadingView is made only when none is showing, so repeated calls don't stack
        // spinners. Outside touches never cancel it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingView(context, R.style.CommProgressDialog);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    public void showToast(String msg) {
        if (context == null) return;
        try {
            ToastUtils3.getInstance().showTextToastInContext(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getAttachedContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is created, so the style applies to it.
        setStyle(STYLE_NO_TITLE,R.style.YQBaseDialogFragment);
        initData(savedInstanceState);
        // The layout id is read once and cached for onCreateView.
        layoutId = getLayoutId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the dialog adds the returned view
        // itself.
        View rootView = inflater.inflate(layoutId, container, false);
        bindView(ViewHolder.create(rootView),this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists, so these values override the
        // window's defaults.
        applyWindowParams();
    }

    /**
     * Wraps the dialog's root view and caches views by id, so bindView code can look up views
     * repeatedly without new searches.
     */
    public static class ViewHolder{
        /**
         * dialog的整个布局
         */
        private View rootView;
        /**
         * 存放dialog的控件，方便后续使用
         */
        private SparseArray<View> views;

        private ViewHolder(View rootView) {
            this.rootView = rootView;
            this.views = new SparseArray<>();
        }

        /**
         * 创建ViewHolder
         */
        public static ViewHolder create(View rootView){
            return new ViewHolder(rootView);
        }

        /**
         * 根据id在dialog中查找View
         */
        public<T extends View> T findView(@IdRes int id){
            // A null lookup result is also stored, so later calls search again. The cast is
            // unchecked, so a wrong target type throws ClassCastException at the caller.
            View view = views.get(id);
            if (null==view){
                view = rootView.findViewById(id);
                views.put(id,view);
            }
            return (T) view;
        }

        public void setText3(int id, String txt){
            TextView tv = findView(id);
            tv.setText(txt);
        }

        public void setBackgroundColor3(int id, int color){
            findView(id).setBackgroundColor(color);
        }

        public void setBackgroundResource3(int id, int res){
            findView(id).setBackgroundResource(res);
        }

        public void setTextColor3(int id,int color){
            TextView tv = findView(id);
            tv.setTextColor(color);
        }

        /**
         * GONE frees the view's space, while setInvisible below uses INVISIBLE, which keeps it.
         */
        public void setVisible(@IdRes int id, boolean isShown){
            findView(id).setVisibility(isShown ? View.VISIBLE:View.GONE);
        }

        public void setInvisible(@IdRes int id, boolean isShown) {
            findView(id).setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        public void setOnClickListener3(int id, View.OnClickListener listener){
            findView(id).setOnClickListener(listener);
        }
    }

}
