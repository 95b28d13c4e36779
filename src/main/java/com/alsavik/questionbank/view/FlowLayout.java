/*
 * Lays out tag TextViews left to right, wrapping to a new row when the next one would pass the
 * available width. setTags rebuilds one styled TextView per name, highlights the one equal to
 * selectedTag and attaches the shared click listener. handleSpecialTag and selectFromArray narrow
 * the shown tags to names that appear both in a string-array resource and in allowedTags. They
 * throw an Exception to tell the caller when the tag is the custom one or no names overlap.
 * onMeasure and onLayout apply the same wrapping rule, and both need every child to carry
 * MarginLayoutParams.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.common.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可换行的标签布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * The names currently shown, in view order; setTags copies into this list.
     */
    private List<String> tags = new ArrayList<String>();//标签名

    /**
     * The whitelist used by selectFromArray. It is stored by reference, so later changes to the
     * caller's list are seen here.
     */
    private List<String> allowedTags = new ArrayList<String>();

    List<TextView> tagViews = new ArrayList<TextView>();
    //标签点击监听，控件的Tag即标签名
    private OnClickListener tagClickListener = new TagClickListener(this);
    private int tagBackgroundRes;

    /**
     * The tag that setTags draws in the selected colour; null or empty means none.
     */
    String selectedTag;

    String defaultTag;

    int selectedTextColor;

    int normalTextColor;

    FlowItemListener listener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FlowLayout, 0, 0);
        try {
            selectedTextColor = a.getColor(R.styleable.FlowLayout_flowTextSelectedColor, 0);
            normalTextColor = a.getColor(R.styleable.FlowLayout_flowTextColor, 0);
            tagBackgroundRes = a.getResourceId(R.styleable.FlowLayout_flowTagBackground, 0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    private void selectFromArray(int array) throws Exception {
        List<String> tags = new ArrayList<String>();
        // For example, array [A, B, C] with allowedTags [B, C, D] keeps [B, C], in the array's
        // order.
        tags.addAll(Arrays.asList(getContext().getResources().getStringArray(array)));
        //两个列表都有的，共同部分
        tags.retainAll(allowedTags);
        if (tags.isEmpty()) {
            selectedTag = null;
            //没有共同标签时抛异常中断后续逻辑
            throw new Exception();
        } else {
           setTags(tags);
           // The old selection survives only if it is still among the shown names.
           if (!tags.contains(selectedTag)) {
                selectedTag = null;
            }
        }
    }

    public final String getSelectedTag() {
        return selectedTag;
    }

    public final void setListener(FlowItemListener listener) {
        this.listener = listener;
    }


    public final void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public final void setAllowedTags(List<String> allowedTags) {
        this.allowedTags = allowedTags;
    }

    public final void setDefaultTag(String defaultTag) {
        this.defaultTag = defaultTag;
    }


    /**
     * 设置标签名
     *
     * @param tags 标签名 列表
     */
    public final void setTags(List<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        tagViews.clear();
        this.removeAllViews();
        for (int i = 0; i < this.tags.size(); i++) {
            // Each tag is a 30dp tall TextView with 7dp side margins, 15dp below, 22.5dp
            // horizontal padding and 14sp text, starting in the normal colour.
            TextView tview = new TextView(getContext());//设置标签
            //设置标签控件宽高自适应内容
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.height = AppSettings.getInstance().dpToPx(30.0F);
            params.setMargins(AppSettings.getInstance().dpToPx(7.0F), AppSettings.getInstance().dpToPx(0.0F), AppSettings.getInstance().dpToPx(7.0F), AppSettings.getInstance().dpToPx(15.0F));
            //设置标签控件宽高
            tview.setLayoutParams(params);
            tview.setBackgroundResource(tagBackgroundRes);
            tview.setPadding(AppSettings.getInstance().dpToPx(22.5F), 0, AppSettings.getInstance().dpToPx(22.5F), 0);
            String str = this.tags.get(i);
            tview.setText(str);
            tview.setGravity(Gravity.CENTER_VERTICAL);
            tview.setTextColor(normalTextColor);
            // Highlighting needs a non-empty selectedTag that matches exactly, case included.
            if (!TextUtils.isEmpty(selectedTag) && str.equals(selectedTag)) {
                tview.setTextColor(selectedTextColor);
                tview.setSelected(true);
            }
            tview.setTextSize(14);
            tview.setTag(str);
            tview.setOnClickListener(tagClickListener);
            tagViews.add(tview);
            // addView keeps the MarginLayoutParams set above, which onMeasure and onLayout cast
            // to.
            this.addView(tview);
            this.requestLayout();
        }
    }

    /**
     * 选择需要特殊处理的标签，如全部，自定义等
     */
    public final void handleSpecialTag(String tag) throws Exception {
        // Tags matching none of the known special names are ignored, and an empty or null tag does
        // nothing.
        if (!TextUtils.isEmpty(tag)) {
            // The custom tag clears the selection and throws, leaving the shown tags unchanged.
            if (tag.equals(getContext().getString(R.string.topic_source_custom))) {
                selectedTag = null;
                throw new Exception();
            } else if (tag.equals(getContext().getString(R.string.topic_source_sichuan))) {
                selectFromArray(R.array.topic_source_sications);
            } else if (tag.equals(getContext().getString(R.string.topic_difficulty_entry))
                    || tag.equals(getContext().getString(R.string.topic_difficulty_full))) {
                selectFromArray(R.array.topic_difficultys);
            } else if (tag.equals(getContext().getString(R.string.topic_difficulty_high))) {
                selectFromArray(R.array.topic_difficultys_high);
            }
        }
    }


    /**
     * Children declared in XML get MarginLayoutParams, so their margins are read and the casts in
     * measuring and layout hold.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        //返回本身的MarginLayoutParams
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left is the x already used in the current row, margins included. viewHeightList holds
        // the tallest height of each finished row, and a child's top is those heights summed plus
        // its own topMargin.
        int left = 0;// 行的起始边
        int line = 1;// 用来表示行数的一个int
        //子布局元素高度集合
        List<Integer> viewHeightList = new ArrayList<Integer>();
        //用来记录行中的最大高度
        int hight = 0;
        int topHight = 0;
        int count = getChildCount();

        // Example with width 300 and tags 120 wide and 45 tall, margins included: the first two
        // sit at offsets 0 and 120. The third would end at 360, so it starts row two at its
        // leftMargin with top 45 plus its topMargin, and left becomes 120.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                //主要是margin值
                MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                //获取子布局的宽高
                int width = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int height = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                //子布局的左边值
                int childLeft;
                // 如果该子布局的起始边加上子布局的宽大于最大绘画边
                if (left + width > getWidth()) {
                    // 存起当前行最大高度
                    viewHeightList.add(hight);
                    //进入下一行
                    line++;
                    //设置起始边
                    childLeft = lp.leftMargin;

                    //已经超过一行了，累加之前各行的总高度
                    if (line > 1) {
                        //记录总高度
                        int temp = 0;
                        for (int j = 0; j < line - 1; j++) {
                            temp += viewHeightList.get(j);
                        }
                        //自己的topMargin加上之前各行的总高度
                        topHight = temp + lp.topMargin;
                    } else {
                        //否则自己的topMargin就是总的高度
                        topHight = lp.topMargin;
                    }

                    //新行的宽度和高度从当前子布局开始
                    left = width;
                    // The wrapped child opens the new row, so its full width and height seed that
                    // row's totals.
                    hight = height;
                } else {//先没有大于一行
                    //　计算子布局左边值
                    childLeft = left + lp.leftMargin;
                    //子布局超过一行了，累加高度
                    if (line > 1) {
                        //记录总高度
                        int temp = 0;
                        for (int j = 0; j < line - 1; j++) {
                            temp += viewHeightList.get(j);
                        }
                        //自己的topMargin加上大于一行后总的高度
                        topHight = temp + lp.topMargin;
                    } else {
                        //否则自己的topMargin就是总的高度
                        topHight = lp.topMargin;
                    }


                    // 设置最大的高度
                    left = left + width;
                    // A row's height is the height of its tallest child, margins included.
                    hight = hight < height ? height : hight;
                }
                //给子布局重新设置边界值
                view.layout(childLeft, topHight, childLeft + view.getMeasuredWidth(), topHight + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures with the same greedy rule against the given width. For example, the same three
        // 120 by 45 tags in 300px give rows 240 and 120 wide, so width 240 and height 90.
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // 纪录每一行的宽和高
        int lineWidth = 0;
        int lineHeight = 0;
        //得到子布局的总数
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                //量一下当前值，不然得到的宽是0
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                //获得当前子view的布局参数（MarginLayoutParams）
                MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                //通过布局参数得到布局宽度（包括child的margin）
                int childWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                //通过布局参数得到布局高度（包括margin）
                int childHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                //如果下一个子布局将换行
                if (lineWidth + childWidth > widthSize) {
                    // On a wrap, the finished row's width competes for the widest row and its
                    // height is added; the new child starts the next row.
                    width = width < lineWidth ? lineWidth : width;
                    lineWidth = childWidth;
                    height += lineHeight;
                    lineHeight = childHeight;
                } else {
                    lineWidth += childWidth;
                    lineHeight = lineHeight < childHeight ? childHeight : lineHeight;
                    // height takes the row height at the first fitting child, before any wrap has
                    // added to it.
                    height = height == 0 ? lineHeight : height;
                }
            }


        }
        // The last row never wraps, so its width is compared here.
        width = width < lineWidth ? lineWidth : width;
        // EXACTLY keeps the parent's size; other modes report the wrapped content size.
        int realWidth = widthModel == MeasureSpec.EXACTLY ? widthSize : width;
        int realHeight = heightModel == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(realWidth, realHeight);
    }

}
