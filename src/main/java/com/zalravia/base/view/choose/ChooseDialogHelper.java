/*
 * Builds a row of up to three filter labels that opens a bottom choice dialog and reports the
 * chosen texts. A Builder creates the helper, which inflates the row at once. The Builder then
 * collects the item lists, default texts, separator and theme attributes, and build() inflates the
 * row again and fills it through refreshViews. Tapping the row shows the open arrow and adds a
 * YQBottomChoiceDialog fragment carrying the current label texts and the three lists. On confirm,
 * the labels, the arrow and the OnChoiceSelectedListener are updated. The activity must be a
 * YQBaseActivity for the dialog to show.
 */
package com.zalravia.base.view.choose;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBottomChoiceDialog;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用筛选框
 */
public class ChooseDialogHelper implements View.OnClickListener {
    //连接符
    public static final String DASH_SEPARATOR = "-";
    /**
     * Second separator choice; with it, normalizeFilterText keeps a two-part text whole unless one
     * part is a catch-all value.
     */
    public static final String DOT_SEPARATOR = "·";
    /**
     * These tags appear only in the onClick error log; tag below is only ever assigned FILTER0.
     */
    private static final String FILTER_TAG_ZERO = "FILTER0";//标签服务于日志打印
    private static final String FILTER_TAG_ONE = "FILTER1";
    private static final String FILTER_TAG_TWO = "FILTER2";
    private static final String FILTER_TAG_THREE = "FILTER3";
    private Activity activity;
    private View rootView;
    private int backgroundResId = 0;
    /**
     * Resource ids come from theme attributes through the Builder; textColorResId and iconResId
     * are applied only when non-zero.
     */
    private int textColorResId = 0;//筛选文字默认颜色
    private int iconResId = 0;//筛选图标
    /**
     * Holds the dialog most recently created by showDialog; it is null until the row is first
     * tapped.
     */
    private YQBottomChoiceDialog dialog;
    private boolean isInitialized = false;
    /**
     * A null or empty list hides its label; the lists are also handed to the dialog as parcelable
     * lists.
     */
    private ArrayList<YQCourseScannerData> levelOneItems;//一级
    private ArrayList<YQCourseScannerData> levelTwoItems;//二级
    private ArrayList<YQCourseScannerData> levelThreeItems;//三级

    /**
     * A null default text hides its label; an empty text, or one not found in its list, falls back
     * to the list's first title.
     */
    private CharSequence defaultText1;//筛选文字-对应列表1-对应弹窗左侧
    private CharSequence defaultText2;//筛选文字-对应列表2-对应弹窗中间
    private CharSequence defaultText3;//筛选文字-对应列表3-对应弹窗右侧

    private RelativeLayout layout1;//筛选文字框1-对应标签1
    private RelativeLayout layout2;//筛选文字框2-对应标签2
    private RelativeLayout layout3;//筛选文字框3-对应标签3

    private TextView firstLabel;//筛选文字1
    private TextView secondLabel;//筛选文字2
    private TextView thirdLabel;//筛选文字3

    /**
     * Open arrow shown while the dialog is up; the closed icon iconResId is restored on confirm.
     */
    private int iconOpenResId = 0;//展开后的三角号
    private OnChoiceSelectedListener listener;

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    private ImageView arrowIcon;//三角图标
    private String tag = FILTER_TAG_ZERO;//标识符，默认为零
    /**
     * Returns false at the first match; a null or empty list counts as absent. For an item with
     * sub items, only the part of the title before the first separator is compared, so A-B matches
     * item A. Other items need the whole title to be equal. split reads separator as a regular
     * expression.
     */
    private boolean isTitleAbsent(List<YQCourseScannerData> items, CharSequence title) {
        //判断筛选文字是否不在列表中
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getSubItems() != null && items.get(i).getSubItems().size() > 0){
                    if (title.toString().split(separator)[0].equals(items.get(i).getTitle())) return false;
                } else {
                    if (title.equals(items.get(i).getTitle())) return false;
                }
            }
        }
        return true;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    private boolean hasItems(List<YQCourseScannerData> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        return !items.isEmpty();
    }

    /**
     * True when any item has a non-null sub item list, even an empty one.
     */
    private boolean hasSubItems(List<YQCourseScannerData> items) {
        if (items != null && items.size() > 0) {
            for (YQCourseScannerData item : items) {
                if (item.getSubItems() != null) return true;
            }
        }
        return false;
    }

    //选中的值
    private String selectedValue = "全国";
    /**
     * Splits titles in isTitleAbsent and normalizeFilterText; refreshViews also uses it to pick
     * the reset value of selectedValue.
     */
    private String separator = DASH_SEPARATOR;
    private int selectedLevel = 0;

    private void setIconResource(int iconResId) {
        arrowIcon.setImageResource(iconResId);
    }

    //按连接符拆分显示文字，返回应显示的部分
    private String normalizeFilterText(String defaultText) {
        //初始筛选文字
        if (defaultText.split(separator).length == 2) {
            // Only texts that split into exactly two parts are rewritten; the full text is kept in
            // selectedValue before the label is shortened.
            selectedValue = defaultText;
            if (separator.equals(ChooseDialogHelper.DASH_SEPARATOR)) {
                // Dash rule: A-全部 shows A, and A-B shows B.
                if (defaultText.split(separator)[1].equals("全部")) {
                    defaultText = defaultText.split(separator)[0];
                } else defaultText = defaultText.split(separator)[1];
            } else if (separator.equals(ChooseDialogHelper.DOT_SEPARATOR)) {
                // Dot rule: the first part is kept when it is 全部学段 or 幼儿园, or when the second part
                // is 全部, so X·全部 shows X. Otherwise X·Y stays whole.
                if (defaultText.split(separator)[0].equals("全部学段") || defaultText.split(separator)[0].equals("幼儿园")
                        || defaultText.split(separator)[1].equals("全部")) defaultText = defaultText.split(separator)[0];
            }
        }
        // Texts with one part, or with three or more, come back unchanged.
        return defaultText;
    }

    private void showDialog(String defaultName1, String defaultNam2, String defaultNam3,ArrayList<YQCourseScannerData> items1,ArrayList<YQCourseScannerData> items2,ArrayList<YQCourseScannerData> items3) {
        // Skips showing once the activity is finishing, so no fragment is added to an activity
        // that is closing.
        if (activity != null && !activity.isFinishing()) {
            dialog = new YQBottomChoiceDialog(activity);
            Bundle arguments = new Bundle();
            // The defaults are the texts the labels show, so shortened texts are passed, not the
            // full two-part values.
            arguments.putString("FILTER_DEFAULT_NAME_ONE", defaultName1);
            arguments.putString("FILTER_DEFAULT_NAME_TWO", defaultNam2);
            arguments.putString("FILTER_DEFAULT_NAME_THREE", defaultNam3);
            arguments.putParcelableArrayList("FILTER_LIST_ONE", items1);
            arguments.putParcelableArrayList("FILTER_LIST_TWO", items2);
            arguments.putParcelableArrayList("FILTER_LIST_THREE", items3);
            dialog.setArguments(arguments);

            // On confirm the labels take the chosen texts, the closed arrow replaces the open one,
            // and the listener gets the same three texts.
            dialog.setConfirmListener(new YQBottomChoiceDialog.OnFilterConfirmListener() {
                @Override
                public void onFilterConfirmed(CharSequence defaultText1, CharSequence defaultText2, CharSequence defaultText3) {
                    if (firstLabel != null) {
                        firstLabel.setText(defaultText1);
                    }
                    if (secondLabel != null) {
                        secondLabel.setText(defaultText2);
                    }
                    if (thirdLabel != null) {
                        thirdLabel.setText(defaultText3);
                    }
                    if (iconResId != 0) {//恢复图标
                        setIconResource(iconResId);
                    }
                    if (listener != null) {
                        listener.onSelected(defaultText1, defaultText2, defaultText3);
                    }
                }
            });
            // The cast throws unless the activity is a YQBaseActivity. commitAllowingStateLoss
            // lets the add go through after state is saved, but the dialog may then be lost on
            // restore.
            final FragmentTransaction ft = ((YQBaseActivity) activity).getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "YQBottomChoiceDialog");
            ft.commitAllowingStateLoss();
        }
    }

    private void bindViews() {
        // Each call inflates a new parentless row and replaces rootView, so views from an earlier
        // call are no longer updated.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_choose_dialog_helper, null);
        layout1 = rootView.findViewById(R.id.filter0);
        layout2 = rootView.findViewById(R.id.filter1);
        layout3 = rootView.findViewById(R.id.filter2);
        firstLabel = rootView.findViewById(R.id.text0);
        secondLabel = rootView.findViewById(R.id.text1);
        thirdLabel = rootView.findViewById(R.id.text2);
        // Only the row container gets the click listener, so a tap anywhere on it opens the
        // dialog.
        rootView.findViewById(R.id.ll_choose_dialog).setOnClickListener(this);
        arrowIcon = rootView.findViewById(R.id.iv_open);
    }

    public void setListener(OnChoiceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 筛选框点击监听：切换为展开图标并弹出筛选弹窗
     */
    @Override
    public void onClick(View v) {
        // Only the row container is registered with this listener, so the default branch just
        // logs.
        switch (v.getId()) {
            case R.id.ll_choose_dialog:
                if (iconOpenResId != 0) {
                    setIconResource(iconOpenResId);
                }
                showDialog(firstLabel.getText().toString(),secondLabel.getText().toString(),thirdLabel.getText().toString(),levelOneItems,levelTwoItems,levelThreeItems);
                break;
            default:
                LogUtils2.logError("The list" + tag + " empty.");
                break;
        }
    }

    /**
     * 初始化，重新绑定视图
     */
    public void refreshViews() {
        // The row is inflated again here, so callers must take getRootView after build(), not
        // before.
        bindViews();
        //初始化文字
        if (separator != null) {
            // Resets selectedValue to the catch-all for the separator: 全部学段 for the dot, 全国 for
            // anything else.
            if (separator.equals(DOT_SEPARATOR)) selectedValue = "全部学段";
            else selectedValue = "全国";
        }
        // Example: defaultText1 is A-B and the first-level list holds item A with sub items. A
        // matches, so the label shows B. With defaultText1 C, the first item's title is normalized
        // and shown instead.
        if (defaultText1 != null && hasItems(levelOneItems)) {
            firstLabel.setVisibility(View.VISIBLE);
            if (TextUtils.equals(defaultText1, "") || isTitleAbsent(levelOneItems, defaultText1)) {
                if (levelOneItems != null && levelOneItems.size() > 0) {
                    firstLabel.setText(normalizeFilterText(levelOneItems.get(0).getTitle()));
                }
            } else firstLabel.setText(normalizeFilterText(defaultText1.toString()));
        } else {
            firstLabel.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
        }
        if (defaultText2 != null && hasItems(levelTwoItems)) {
            secondLabel.setVisibility(View.VISIBLE);
            if (TextUtils.equals(defaultText2, "") || isTitleAbsent(levelTwoItems, defaultText2)) {
                if (levelTwoItems != null && levelTwoItems.size() > 0) {
                    secondLabel.setText(normalizeFilterText(levelTwoItems.get(0).getTitle()));
                }
            } else secondLabel.setText(normalizeFilterText(defaultText2.toString()));
        } else {
            secondLabel.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        if (defaultText3 != null && hasItems(levelThreeItems)) {
            thirdLabel.setVisibility(View.VISIBLE);
            if (TextUtils.equals(defaultText3, "") || isTitleAbsent(levelThreeItems, defaultText3)) {
                if (levelThreeItems != null && levelThreeItems.size() > 0) {
                    thirdLabel.setText(normalizeFilterText(levelThreeItems.get(0).getTitle()));
                }
            } else thirdLabel.setText(normalizeFilterText(defaultText3.toString()));
        } else {
            thirdLabel.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }
        // The color resolved by withTextColorAttr goes on all three labels, hidden ones included.
        if (textColorResId != 0) {
            firstLabel.setTextColor(activity.getResources().getColor(textColorResId));//更改文字颜色
            secondLabel.setTextColor(activity.getResources().getColor(textColorResId));
            thirdLabel.setTextColor(activity.getResources().getColor(textColorResId));
        }
        if (iconResId != 0) {
            setIconResource(iconResId);
        }
        //列表为空时隐藏对应筛选框
        if (levelOneItems == null) layout1.setVisibility(View.GONE);
        if (levelTwoItems == null) layout2.setVisibility(View.GONE);
        if (levelThreeItems == null) layout3.setVisibility(View.GONE);
        if (listener != null) {
            setListener(listener);
        }
    }

    /**
     * Returns the row from the latest bindViews call.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Reachable only through Builder; it inflates the row at once, so getRootView already has a
     * view before build().
     */
    private ChooseDialogHelper(Activity activity) {
        this.activity = activity;
        bindViews();
    }

    /**
     * 筛选框构建器
     */
    public static class Builder {
        /**
         * Each with-method writes straight into this helper, so settings made after build() show
         * only after the next build().
         */
        private final ChooseDialogHelper helper;

        public Builder(Activity activity) {
            helper = new ChooseDialogHelper(activity);
        }

        /**
         * Returns the builder, not the helper; the row to place in a layout comes from
         * getRootView().
         */
        public Builder build() {
            helper.refreshViews();
            return this;
        }

        /**
         * Null until the row has been tapped once.
         */
        public YQBottomChoiceDialog getDialog() {
            return helper.dialog;
        }

        @NonNull
        public Context getContext() {
            return helper.activity;
        }

        @NonNull
        public View getRootView() {
            return helper.getRootView();
        }

        //筛选结果监听
        public Builder withListener(OnChoiceSelectedListener listener) {
            helper.listener = listener;
            return this;
        }

        public Builder withLevelOneItems(ArrayList<YQCourseScannerData> levelOneItems) {
            helper.levelOneItems = levelOneItems;
            return this;
        }

        public Builder withLevelThreeItems(ArrayList<YQCourseScannerData> levelThreeItems) {
            helper.levelThreeItems = levelThreeItems;
            return this;
        }

        public Builder withLevelTwoItems(ArrayList<YQCourseScannerData> levelTwoItems) {
            helper.levelTwoItems = levelTwoItems;
            return this;
        }

        /**
         * resolveAttribute follows references; resourceId stays 0 when the attribute does not
         * resolve to a resource, which the helper treats as unset.
         */
        public Builder withBackgroundAttr(@AttrRes int attrResId) {
            TypedValue typedValue = new TypedValue();
            helper.activity.getTheme().resolveAttribute(attrResId, typedValue, true);
            helper.backgroundResId = typedValue.resourceId;
            return this;
        }

        public Builder withIconOpenAttr(@AttrRes int attrResId) {
            TypedValue typedValue = new TypedValue();
            helper.activity.getTheme().resolveAttribute(attrResId, typedValue, true);
            helper.iconOpenResId = typedValue.resourceId;
            return this;
        }

        public Builder withPrimaryText1Res(@StringRes int stringId) {
            // getText keeps any styling in the string resource.
            helper.defaultText1 = helper.activity.getText(stringId);
            return this;
        }

        public Builder withPrimaryText1(@Nullable CharSequence text) {
            helper.defaultText1 = text;
            return this;
        }

        public Builder withPrimaryText3Res(@StringRes int stringId) {
            helper.defaultText3 = helper.activity.getText(stringId);
            return this;
        }

        public Builder withPrimaryText3(@Nullable CharSequence text) {
            helper.defaultText3 = text;
            return this;
        }

        public Builder withPrimaryText2Res(@StringRes int stringId) {
            helper.defaultText2 = helper.activity.getText(stringId);
            return this;
        }

        public Builder withPrimaryText2(@Nullable CharSequence text) {
            helper.defaultText2 = text;
            return this;
        }

        /**
         * The separator also picks the reset value in refreshViews (DOT_SEPARATOR gives 全部学段,
         * anything else 全国), and split reads it as a regular expression.
         */
        public Builder withSeparator(String separator) {
            helper.separator = separator;
            return this;
        }

        public Builder withMaxLevel(int maxLevel) {
            helper.selectedLevel = maxLevel;
            return this;
        }

        /**
         * Closed arrow, set by refreshViews and restored after each confirm.
         */
        public Builder withIconAttr(@AttrRes int attrResId) {
            TypedValue typedValue = new TypedValue();
            helper.activity.getTheme().resolveAttribute(attrResId, typedValue, true);
            helper.iconResId = typedValue.resourceId;
            return this;
        }

        public Builder withTextColorAttr(@AttrRes int attrResId) {
            TypedValue typedValue = new TypedValue();
            helper.activity.getTheme().resolveAttribute(attrResId, typedValue, true);
            helper.textColorResId = typedValue.resourceId;
            return this;
        }

    }

    /**
     * 筛选结果回调
     */
    public interface OnChoiceSelectedListener {
        /**
         * Receives the three texts the dialog confirmed, the same texts that were just written to
         * the labels.
         */
        void onSelected(CharSequence defaultText1, CharSequence defaultText2, CharSequence defaultText3);
    }
}
