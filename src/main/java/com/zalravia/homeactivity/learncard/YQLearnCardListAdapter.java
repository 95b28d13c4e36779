/*
 * Binds a three-level expandable list of chapters, the levels under them and the test sites under
 * those, choosing one of three layouts by view type. convert sends each row by type to a bind
 * method. That method casts the entity to its bean, writes a numbered title, and resolves arrow
 * icons, corner backgrounds and title colours from the current theme into three shared TypedValue
 * objects. Chapter and level rows expand or collapse themselves on click and then rebind the whole
 * list. Test-site rows pass their clicks to a listener set through setListener.
 */
package com.zalravia.homeactivity.learncard;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.learncard.YQCardChapterBean;
import com.zalravia.logicprocessor.model.learncard.YQCardLevelBean;
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean;

import java.util.List;

/**
 * 学习卡片
 * 列表适配器
 */
public class YQLearnCardListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    //是否显示 考点 热门 信息
    public boolean showHot = false;
    //主题资源
    private TypedValue iconValue;
    /**
     * These are scratch holders reused by every bind. Each bind resolves into them before reading
     * resourceId, so their contents only matter within a single bind call.
     */
    private TypedValue backgroundValue;
    private TypedValue colorValue;
    //考点点击监听
    private TestSiteClickListener listener;

    public YQLearnCardListAdapter(List<MultiItemEntity> data) {
        super(data);

        // View types 1, 2 and 3 map to the chapter, level and test-site layouts. convert casts by
        // the same numbers, so an entity reporting type 2 must be a YQCardLevelBean or the cast
        // throws.
        addItemType(1, R.layout.item_card_list_one);
        addItemType(2, R.layout.item_card_list_two);
        addItemType(3, R.layout.item_card_list_three);

        iconValue = new TypedValue();
        backgroundValue = new TypedValue();
        colorValue = new TypedValue();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindChapterItem(helper, item);
                break;
            case 2:
                bindLevelItem(helper, item);
                break;
            case 3:
                bindTestSiteItem(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定 章 列表项
     */
    private void bindChapterItem(BaseViewHolder holder, MultiItemEntity item) {
        final YQCardChapterBean chapterBean = (YQCardChapterBean) item;
        int position = holder.getAdapterPosition();

        // The chapter position is zero-based, so getPosition() 0 is passed to toChineseNumber as
        // 1.
        holder.setText(R.id.tv_card_one_title, "第" + AppConfig.toChineseNumber(chapterBean.getPosition() + 1) + "章 " + chapterBean.getName());
        if (chapterBean.isExpanded()) {
            mContext.getTheme().resolveAttribute(R.attr.ic_card_arrow_up, iconValue, true);
        } else {
            mContext.getTheme().resolveAttribute(R.attr.ic_card_arrow_down, iconValue, true);
        }
        holder.setImageResource(R.id.iv_card_one_up_and_down, iconValue.resourceId);

        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
        // In this BaseViewHolder, setGone(id, false) hides the view and true makes it visible. The
        // last-learn marker therefore starts hidden and is shown only in the branch below.
        holder.setGone(R.id.tv_card_one_last_learn, false);
        RelativeLayout relativeLayout = holder.getView(R.id.rl_card_one);
        // An expanded chapter rounds only its top corners so that its children continue the card.
        // A collapsed chapter rounds all corners, and only then can the last-learn marker and
        // highlight colour apply.
        if (chapterBean.isExpanded()) {
            mContext.getTheme().resolveAttribute(R.attr.bg_9dp_top_corners2_ffffff_1b1b1b_shape, backgroundValue, true);
        } else {
            mContext.getTheme().resolveAttribute(R.attr.bg_9dp_all_corners4_ffffff_1b1b1b_shape, backgroundValue, true);
            if (chapterBean.isLastLearn()) {
                holder.setGone(R.id.tv_card_one_last_learn, true);
                mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
            }
        }
        relativeLayout.setBackgroundResource(backgroundValue.resourceId);
        holder.setTextColor(R.id.tv_card_one_title, ContextCompat.getColor(mContext, colorValue.resourceId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterBean.isExpanded()) {
                    //如果列表已展开
                    collapse(position);
                } else {
                    //如果列表未展开
                    expand(position);
                }
                // expand and collapse insert or remove this row's sub-items after it, which shifts
                // every later row. Each click handler captured its position at bind time, so a
                // full rebind refreshes those positions along with the backgrounds and dividers
                // that depend on expanded state.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 绑定 节 列表项
     */
    private void bindLevelItem(BaseViewHolder holder, MultiItemEntity item) {
        final YQCardLevelBean levelBean = (YQCardLevelBean) item;
        int position = holder.getAdapterPosition();
        // For example, getPosition() 2 gives the title "3 Name". If getParentSize() is 3, this is
        // the last level of its chapter.
        int positionInCurrentLevel = levelBean.getPosition() + 1; //当前层级的列表项位置
        int levelSize = levelBean.getParentSize();
        holder.setText(R.id.tv_card_two_title, positionInCurrentLevel + " " + levelBean.getName());
        if (levelBean.isExpanded()) {
            mContext.getTheme().resolveAttribute(R.attr.ic_card_arrow_up, iconValue, true);
        } else {
            mContext.getTheme().resolveAttribute(R.attr.ic_card_arrow_down, iconValue, true);
        }
        holder.setImageResource(R.id.iv_card_two_up_and_down, iconValue.resourceId);
        //item布局背景色
        LinearLayout linearLayout = holder.getView(R.id.ll_card_two);
        mContext.getTheme().resolveAttribute(R.attr.bg_9dp_no_corners_ffffff_1b1b1b_shape, backgroundValue, true);
        // A collapsed last level closes the card with rounded bottom corners. An expanded one
        // stays square because its test sites follow it.
        if (!levelBean.isExpanded() && positionInCurrentLevel == levelSize) {
            mContext.getTheme().resolveAttribute(R.attr.bg_9dp_bottom_corners2_ffffff_1b1b1b_shape, backgroundValue, true);
        }
        linearLayout.setBackgroundResource(backgroundValue.resourceId);
        //标题颜色及最近学习标记
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
        holder.setGone(R.id.tv_card_two_last_learn, false);
        if (!levelBean.isExpanded() && levelBean.isLastLearn()) {
            holder.setGone(R.id.tv_card_two_last_learn, true);
            mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
        }
        holder.setTextColor(R.id.tv_card_two_title, ContextCompat.getColor(mContext, colorValue.resourceId));
        // 分界线
        holder.setGone(R.id.line_card_two, false);
        // The divider is drawn only under a collapsed level that has a later sibling. The last
        // level and any expanded level show none.
        if (!levelBean.isExpanded() && positionInCurrentLevel < levelSize) {
            holder.setGone(R.id.line_card_two, true);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renumbers the test sites by list index before expanding, so their "x.y" labels
                // follow the current order of getSubItems(). Every sub-item is cast to
                // YQCardTestSiteBean.
                List subItems = levelBean.getSubItems();
                if (null != subItems && 0 != subItems.size()) {
                    for (int i = 0; i < subItems.size(); i++) {
                        YQCardTestSiteBean subItem = (YQCardTestSiteBean) subItems.get(i);
                        subItem.setPosition(i);
                    }
                }
                if (levelBean.isExpanded()) {
                    //如果列表已展开
                    collapse(position);
                } else {
                    //如果列表未展开
                    expand(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 绑定 考点 列表项
     */
    private void bindTestSiteItem(BaseViewHolder holder, MultiItemEntity item) {
        // The hot tag is visible only when showHot, the AppConfig hot-tag flag and the bean's
        // isHot() are all true. showHot is public and read at bind time, so a change shows on the
        // next rebind.
        final YQCardTestSiteBean testSiteBean = (YQCardTestSiteBean) item;
        int parentSize = testSiteBean.getParentSize();
        int childSize = testSiteBean.getChildSize();
        // For example, parentIndex 1 and position 0 give the title "2.1 Name".
        int positionInParent = testSiteBean.getParentIndex() + 1;
        int positionInCurrentChild = testSiteBean.getPosition() + 1;
        holder.setText(R.id.tv_card_three_title, positionInParent + "." + positionInCurrentChild + " " + testSiteBean.getName());

        LinearLayout relativeLayout = holder.getView(R.id.rl_card_three);
        mContext.getTheme().resolveAttribute(R.attr.bg_9dp_no_corners_ffffff_1b1b1b_shape, backgroundValue, true);
        // Only the last test site of the last level rounds the bottom corners. With parentSize 3
        // and childSize 4, that is the row with parentIndex 2 and position 3.
        if (positionInCurrentChild == childSize && positionInParent == parentSize) {
            mContext.getTheme().resolveAttribute(R.attr.bg_9dp_bottom_corners2_ffffff_1b1b1b_shape, backgroundValue, true);
        }
        relativeLayout.setBackgroundResource(backgroundValue.resourceId);
        // 分界线
        holder.setGone(R.id.line_card_three, false);
        if (positionInCurrentChild == childSize) {
            // The divider goes after the last child only if that parent is not the last parent.
            if (positionInParent < parentSize) {
                holder.setGone(R.id.line_card_three, true);
            }
        }

        //热考
        holder.setGone(R.id.tv_card_three_hot, AppConfig.getInstance().isHotTagEnabled() && testSiteBean.isHot() && showHot);

        //最近学习的考点高亮
        mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true);
        holder.setGone(R.id.tv_card_three_last_learn, false);
        // Unlike chapter and level rows, a test site's last-learn marker and highlight do not
        // depend on any expanded state.
        if (testSiteBean.isLastLearn()) {
            holder.setGone(R.id.tv_card_three_last_learn, true);
            mContext.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true);
        }
        holder.setTextColor(R.id.tv_card_three_title, ContextCompat.getColor(mContext, colorValue.resourceId));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了考点
                if (null != listener) {
                    // With no listener set, clicks on test sites do nothing.
                    listener.onTestSiteClick(testSiteBean);
                }
            }
        });
    }

    /**
     * 考点点击事件监听
     */
    public void setListener(TestSiteClickListener listener) {
        // Only one listener is kept. A later call replaces it, and passing null turns off
        // test-site clicks.
        this.listener = listener;
    }

    /**
     * Receives the bean of the clicked test-site row.
     */
    public interface TestSiteClickListener {
        void onTestSiteClick(YQCardTestSiteBean testSiteBean);
    }
}
