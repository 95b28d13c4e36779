/*
 * Arranges child views left to right, wrapping to a new row when the next child plus its margins
 * would pass the available width. It also turns a list of strings into clickable single-select tag
 * TextViews. setTags builds those children using tagBackground, the two text colors and
 * selectedValue as they stand at that moment. The shared click listener then moves the selection
 * and reports key and value to the registered listener. setFilter picks a string-array resource,
 * intersects it with the list given to setAllTags and rebuilds the tags from the result, so
 * setAllTags must be called first.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YQFlowLayout extends ViewGroup{
    /**
     * Strings currently shown, copied from the last setTags call; each tag view's view tag is the
     * same string.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Whitelist used by loadTagsFromArray; it starts empty, so filtering before setAllTags always
     * ends in the exception.
     */
    private List<String>allTags = new ArrayList<>();
    /**
     * Holds only the TextViews created by setTags; selection changes restyle these and no other
     * children.
     */
    private List<TextView> tagViews = new ArrayList<>();
    private OnTagItemClickListener onTagItemClickListener;
    private int selectedTextColor;
    private int normalTextColor;
    /**
     * key is passed back with every click and must be non-empty for clicks to do anything;
     * selectedValue is the text of the selected tag or null.
     */
    private String key, selectedValue;
    /**
     * Drawable resource applied to tags built afterwards; changing it does not restyle tags that
     * already exist.
     */
    private int tagBackground;
    public YQFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Shows the entries of the given string array that also appear in allTags, in the array's
     * order, e.g. array [A,B,C] with allTags [C,A] shows A then C. An empty intersection clears
     * the selection and throws without touching the current views; otherwise the views are rebuilt
     * and the selection is dropped if its value is no longer shown.
     */
    private void loadTagsFromArray(int resourceId) throws Exception {
        List<String> sciences = Arrays.asList(getContext().getResources().getStringArray(resourceId));
        // Copied into an ArrayList because the Arrays.asList view is fixed-size and retainAll on
        // it would throw as soon as it had to remove an element.
        List<String> tags = new ArrayList<>(sciences);
        tags.retainAll(allTags);
        if (tags.isEmpty()) {
            selectedValue = null;
            throw new Exception();
        }
        else {
            setTags(tags);
            if (!tags.contains(selectedValue)){
                selectedValue = null;
            }
        }
    }

    /**
     * Reads the selected and normal text colors from the FlowLayout styleable, falling back to 0
     * when unset; the TypedArray is recycled in finally whether or not reading fails.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
        try {
            selectedTextColor = a.getColor(4, 0);
            normalTextColor = a.getColor(5, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            a.recycle();
        }
    }

    /**
     * Resets every tag view to unselected with the normal color and forgets the value; the click
     * listener is not notified.
     */
    public void clearSelection() {
        for(TextView textView : tagViews) {
            textView.setSelected(false);
            textView.setTextColor(normalTextColor);
        }
        selectedValue = null;
    }

    /**
     * Gives children inflated from XML MarginLayoutParams, which onMeasure and onLayout cast to
     * without checking.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    /**
     * Stores only the resource id of an already resolved attribute, such as a themed background.
     */
    public void setTagBackgroundFromValue(TypedValue typedValue) {
        tagBackground = typedValue.resourceId;
    }

    /**
     * Shared by every tag view. Clicks are ignored until both a listener and a non-empty key are
     * set. Otherwise the clicked tag's string becomes the selection, every tag view is restyled by
     * comparing its tag with it, and the listener gets (key, value). Clicking the selected tag
     * again keeps it selected and reports it again.
     */
    private View.OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onTagItemClickListener == null || TextUtils.isEmpty(key)) {
                return;
            }

            String tagValue = (String) v.getTag();
            selectedValue = tagValue;
            for(TextView tagView : tagViews) {
                tagView.setSelected(tagView.getTag().equals(tagValue));
                tagView.setTextColor((tagView.getTag()).equals(tagValue) ? selectedTextColor : normalTextColor);
            }

            onTagItemClickListener.onTagItemClick(key, tagValue);
        }
    };

    /**
     * Places children by the same wrapping rule as onMeasure, but against getWidth(). mPerHeight
     * collects the tallest height of each finished row, and a child's top is the sum of those
     * heights plus its top margin. Example: width 300, three children each 120 wide and 44 tall
     * including margins. The first two sit in row 1 at left 0 and 120, plus margins. The third
     * overflows because 240+120>300, so 44 is recorded and it starts row 2 at top 44 plus its top
     * margin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<Integer> mPerHeight = new ArrayList<Integer>();
        int cumulativeWidth = 0; // Cumulative width

        // 自定义ViewGroup必须重写onLayout方法完成布局,注意对子View使用measuredHeight/Width()或getHeight/Width()的区别
        int row = 1;// //保存每个item的行号
        // Tallest child, margins included, seen so far in the current row; it is recorded into
        // mPerHeight only when the row wraps.
        int mPerMaxHeight = 0;//每行需要高度值
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int curViewWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;   // 每个view 的宽度+margin
            int curViewHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin; // 每个view 的高度+margin
            int left = cumulativeWidth + params.leftMargin, top;
            if (cumulativeWidth + curViewWidth > getWidth()) {
                mPerHeight.add(mPerMaxHeight);
                mPerMaxHeight = curViewHeight;
                row++;
                left = params.leftMargin;
                cumulativeWidth = curViewWidth;
                if (row > 1) {
                    int h = 0;
                    for (int j = 0; j < row - 1; j++) {
                        h += mPerHeight.get(j);
                    }
                    top = h + params.topMargin;
                } else {
                    top = params.topMargin;//每个item的左上角的点
                }

            }else {
                if(mPerMaxHeight < curViewHeight){
                    mPerMaxHeight = curViewHeight;
                }
                if (row > 1) {
                    int h = 0;
                    for (int j = 0; j < row - 1; j++) {
                        h += mPerHeight.get(j);
                    }
                    top = h + params.topMargin;
                } else {
                    top = params.topMargin;//每个item的左上角的点
                }
                cumulativeWidth += curViewWidth;//累计宽度
            }

            // Children are placed at their measured size; margins only shift the position.
            child.layout(left, top, left + child.getMeasuredWidth(), top
                    + child.getMeasuredHeight());//指定每个item的具体位置
        }
    }

    /**
     * Measures each visible child with the parent's specs, then takes the widest row and sums the
     * row heights, wrapping at sizeWidth. Example: sizeWidth 300 and children 120, 120 and 120
     * wide, 44 tall give rows 240 and 120 wide, so the wrapped size is 240 by 88. An EXACTLY mode
     * keeps the given size instead. Margins are added here by hand because measureChild accounts
     * only for padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);//宽的测量模式
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);//高的测量模式
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);//宽的大小
        int sizeheight = MeasureSpec.getSize(heightMeasureSpec);//高的大小

        //宽和高的值
        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        //遍历每个View，记录每行的宽度width，每行的高度之和height
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);//计算View的大小，系统提供的方法
            LayoutParams lp = child.getLayoutParams();//获取view的布局参数对象
            //计算每个view的布局时所占的宽和高
            int childWidth = child.getMeasuredWidth() + MarginLayoutParams.class.cast(lp).leftMargin +
                    MarginLayoutParams.class.cast(lp).rightMargin;
            int childHeight = child.getMeasuredHeight() + MarginLayoutParams.class.cast(lp).topMargin +
                    MarginLayoutParams.class.cast(lp).bottomMargin;
            //当childWidth相加超过布局的总宽度，需要换行
            if (lineWidth + childWidth > sizeWidth) {
                //对比得到最大宽度
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                //重新开启新行，开始记录
                //累加每一行的高度
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                //否则累加宽值，替换较大的高值
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        //最后一行的宽和高
        width = Math.max(width, lineWidth);
        // The last row is never closed inside the loop, so it is added here; with no visible
        // children both sizes stay 0.
        height += lineHeight;
        //如果测量模式是MeasureSpec.EXACTLY精确值模式，我们就是用系统提供的，否则我们就自定义宽
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeheight : height);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * affect the next setFilter.
     */
    public void setAllTags(List<String> tags) {
        allTags = tags;
    }

    /**
     * An empty tag, or one matching none of the level strings, changes nothing; a match loads that
     * level's array and throws from loadTagsFromArray when none of its entries are in allTags.
     */
    public void setFilter(String tag) throws Exception {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (tag.equals(getContext().getString(R.string.kindergarten))) { //幼儿园
            loadTagsFromArray(R.array.kindergarten_option);
        } else if (tag.equals(getContext().getString(R.string.primary_school))) {//小学
            loadTagsFromArray(R.array.primary_science_option);
        } else if (tag.equals(getContext().getString(R.string.junior_middle_school_chu))) {//初中
            loadTagsFromArray(R.array.middle_science_chu);
        } else if (tag.equals(getContext().getString(R.string.high_school))) {//高中
            loadTagsFromArray(R.array.middle_science_gao);
        }else if (tag.equals(getContext().getString(R.string.junior_middle_school)) ||
                tag.equals(getContext().getString(R.string.junior_middle_school_chu))) {//初中高中
            loadTagsFromArray(R.array.middle_science_option);
        } else if (tag.equals(getContext().getString(R.string.vocational_school))) {//职业
            loadTagsFromArray(R.array.vocational_science_option);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnTagItemClickListener(OnTagItemClickListener onTagItemClickListener) {
        this.onTagItemClickListener = onTagItemClickListener;
    }

    /**
     * Only records the value; views are restyled to match it by the next setTags, not here.
     */
    public void setSelectedValue(String tag) {
        selectedValue = tag;
    }

    public void setTagbackground(int background) {
        tagBackground = background;
    }

    /**
     * Rebuilds all children from scratch, removing old tag views and any other children. Each tag
     * is a 30dp tall TextView with 7dp side margins, a 15dp bottom margin and 22.5dp horizontal
     * padding, marked selected when its text equals selectedValue. Duplicate strings produce
     * duplicate views that always select together, since matching is by text.
     */
    public void setTags(List<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        tagViews.clear();
        removeAllViews();
        for (int i = 0; i < this.tags.size(); i++) {
            TextView textView = new TextView(getContext());
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT);
            lp.height = ResourceHelper.getInstance().dpToPxApply(30);
            lp.setMargins(ResourceHelper.getInstance().dpToPxApply(7), ResourceHelper.getInstance().dpToPxApply
                    (0), ResourceHelper.getInstance().dpToPxApply(7), ResourceHelper.getInstance().dpToPxApply
                    (15));
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(tagBackground);
            textView.setPadding(ResourceHelper.getInstance().dpToPxApply(22.5f), 0, ResourceHelper.getInstance
                    ().dpToPxApply(22.5f), 0);
            String text = this.tags.get(i);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(normalTextColor);
            if (!TextUtils.isEmpty(selectedValue) && text.equals(selectedValue)) {
                textView.setTextColor(selectedTextColor);
                textView.setSelected(true);
            }
            textView.setTextSize(14);
            // The text doubles as the view tag, which the click listener compares to find the
            // selection.
            textView.setTag(text);
            textView.setOnClickListener(tagClickListener);
            tagViews.add(textView);
            addView(textView);
            requestLayout();
        }
    }

    public interface OnTagItemClickListener {
        void onTagItemClick(String key, String value);
    }
}
