/*
 * Renders a list of question-bank entries where each row is either a folder header or a level, and
 * all rows share one item layout. convert picks bindFolder or bindLevel per item; each one shows
 * its own section, hides the other's, and turns the connector lines on or off from the row's
 * position, its last-in-folder flag and, for levels, the next row. Video rows are inflated fresh
 * on every bind into cleared containers. Theme attributes are resolved into TypedValue fields
 * shared by every bind, and the completion status chooses which attributes are used. Callers set
 * the in-folder mode, the click listeners and an optional pending stamp id; a completed level
 * whose id matches plays a one-time stamp animation.
 */
package com.zalravia.map.plan;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AnimationHelper;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMapVideo;

import java.util.ArrayList;

/**
 * 功能描述:题库层级
 */
public class YQQuestionBankTaskAdapter extends BaseQuickAdapter<YQLevel, BaseViewHolder> {

    //主题资源id
    private TypedValue backgroundValue = new TypedValue();
    /**
     * These TypedValue holders are reused by every bind; each bind resolves into them again, so
     * their contents reflect the row bound last rather than any particular row.
     */
    private TypedValue iconValue = new TypedValue();
    private TypedValue accentColorValue = new TypedValue();
    private TypedValue lineColorValue = new TypedValue();
    private TypedValue titleColorValue = new TypedValue();
    private TypedValue countColorValue = new TypedValue();
    private TypedValue openIconValue = new TypedValue();
    private TypedValue closeIconValue = new TypedValue();
    /**
     * Switches bindLevel between the in-folder and top-level line layouts and picks the completed
     * icon; it is read only during binding.
     */
    private boolean inFolder;
    //排行榜点击监听
    private RankClickListener rankClickListener;
    //视频点击监听
    private VideoClickListener videoClickListener;
    private boolean enabled;
    //待盖印的完成章的层级 id（realLevelId），-1 表示无待动画
    private int pendingStampLevelId = -1;

    /**
     * Folder rows and level rows both inflate item_question_bank_task; the bind methods show one
     * section of it and hide the other.
     */
    public YQQuestionBankTaskAdapter() {
        super(R.layout.item_question_bank_task);
    }

    /**
     * The position is read from the holder at bind time and captured by the click listeners below,
     * so a listener reports the position the row had when it was last bound.
     */
    @Override
    protected void convert(BaseViewHolder helper, YQLevel item) {

        //当前行数
        int currentPosition = helper.getAdapterPosition();
        // Both row kinds reuse the same holders, so each branch must set the visibility of every
        // section it depends on, or a recycled holder would keep the other kind's sections.
        if (item.isFolderType()) {//文件夹类型层级
            bindFolder(helper, item, currentPosition);
        } else {//楼层类型层级
            bindLevel(helper, item, currentPosition);
        }

    }

    /**
     * 功能描述:设置层级文件夹数据
     */
    private void bindFolder(BaseViewHolder helper, YQLevel yqLevel, int currentPosition) {
        /* 构建文件夹部分 */
        //显示文件夹
        helper.setGone(R.id.ll_bank_group, true);
        //隐藏楼层
        helper.setGone(R.id.rl_bank_child, false);
        //底部长线默认隐藏，需要的地方单独显示
        helper.setGone(R.id.view_line_bottom_long, false);
        // Both bottom long lines and the rank block are hidden here because this holder may last
        // have shown a level row that turned them on.
        helper.setGone(R.id.view_line_bottom_long2, false);
        //排行榜
        helper.setGone(R.id.rl_rank_child, false);
        //判断是否为第一行或者最后一行，如果是第一行或者最后一行需要独立处理
        if (currentPosition == 0) {
            // Position 0 has nothing above it, so its top connector is hidden; the bottom
            // connector follows isLastFolder rather than the list position.
            helper.setGone(R.id.line_group_top, false);
        } else {
            helper.setGone(R.id.line_group_top, true);
        }
        if (yqLevel.isLastFolder()) {
            helper.setGone(R.id.line_group_bottom, false);
        } else {
            helper.setGone(R.id.line_group_bottom, true);
        }
        //获取 open 和 close 图标
        mContext.getTheme().resolveAttribute(R.attr.common_level_open,
                openIconValue, true);
        mContext.getTheme().resolveAttribute(R.attr.common_level_close,
                closeIconValue, true);

        //视频部分
        LinearLayout videoLayout = helper.getView(R.id.ll_video_child);
        LinearLayout levelVideoLayout = helper.getView(R.id.ll_video_level_child);
        // Video rows are added on each bind, so both containers are emptied first; otherwise a
        // recycled holder would pile up the earlier item's video rows.
        videoLayout.removeAllViews();
        levelVideoLayout.removeAllViews();
        //设置视频
        if (yqLevel.getVideos() != null && !yqLevel.getVideos().isEmpty()) {
            videoLayout.setVisibility(View.VISIBLE);
            ArrayList<YQMapVideo> videos = yqLevel.getVideos();
            // With three or more videos and level type 110, one summary row stands in for the list
            // and reports the row position with the whole list; every other case inflates one row
            // per video.
            if (videos.size() >= 3 && yqLevel.getLevelType() == 110) {
                // Inflating with a null parent skips the root layout params of the item XML; the
                // LinearLayout gives the view default params when it is added.
                View videoItemLayout = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_level_video_list, null);
                TextView videoNamTv = videoItemLayout.findViewById(R.id.tv_video_child_name);
                videoNamTv.setText(R.string.level_video_explain);
                videoLayout.addView(videoItemLayout);
                videoItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoClickListener.onVideoClick(currentPosition, videos, true);
                    }
                });
            } else {
                for (int i = 0; i < yqLevel.getVideos().size(); i++) {
                    YQMapVideo yqMapVideo = yqLevel.getVideos().get(i);
                    View videoItemLayout = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_level_video_list, null);

                    // The loop index is copied into a final local so the anonymous listener can
                    // capture it, so each video row reports its own index within the list.
                    final int videoIndex = i;
                    videoItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            videoClickListener.onVideoClick(videoIndex, yqLevel.getVideos(), true);
                        }
                    });
                    TextView videoNamTv = videoItemLayout.findViewById(R.id.tv_video_child_name);
                    View viewLineBottomLong2 = videoItemLayout.findViewById(R.id.item_view_line_bottom_long2);
                    //设置间隔线
                    if (yqLevel.getVideos().size() >= 2) {
                        viewLineBottomLong2.setVisibility(View.VISIBLE);
                        if ((yqLevel.getVideos().size() - 1) == i) {
                            viewLineBottomLong2.setVisibility(View.GONE);
                        }
                    }

                    videoNamTv.setText(yqMapVideo.getName());
                    videoLayout.addView(videoItemLayout);
                }
            }
        }

        ImageView imageView = helper.getView(R.id.iv_bank_group_status);//状态
        View line_group_bottom = helper.getView(R.id.line_group_bottom);
        TextView textView = helper.getView(R.id.tv_bank_group_name);
        RelativeLayout group_name_back = helper.getView(R.id.group_name_back);

        textView.setText(yqLevel.getName());

        //设置楼层资源
        mContext.getTheme().resolveAttribute(R.attr.ic_bank_group_no_start,
                iconValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                accentColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.bg_10dp_eff1f4_242424_shape,
                backgroundValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c,
                titleColorValue, true);

        // Statuses 2 and 3 share the in-progress look; statuses 1 and 4 use the same colours and
        // background as in-progress and differ only in the icon.
        switch (yqLevel.getCompletedStatus()) {
            case 0:
                /*未开始状态*/
                mContext.getTheme().resolveAttribute(R.attr.ic_bank_group_no_start,
                        iconValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.bg_10dp_eff1f4_242424_shape,
                        backgroundValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c,
                        titleColorValue, true);
                break;
            case 2:
            case 3:
                /*进行中状态*/
                mContext.getTheme().resolveAttribute(R.attr.ic_bank_group_progress,
                        iconValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.bg_10dp_ffe9db_a0a0a0_shape,
                        backgroundValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0,
                        titleColorValue, true);
                break;
            case 1:
                /*已完成状态*/
                mContext.getTheme().resolveAttribute(R.attr.ic_bank_group_complete,
                        iconValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.bg_10dp_ffe9db_a0a0a0_shape,
                        backgroundValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0,
                        titleColorValue, true);
                break;
            case 4:
                /*已解锁状态*/
                mContext.getTheme().resolveAttribute(R.attr.ic_bank_group_unlocked,
                        iconValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.bg_10dp_ffe9db_a0a0a0_shape,
                        backgroundValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0,
                        titleColorValue, true);
                break;
        }
        // Only resourceId is applied, so each attribute must point to a resource rather than an
        // inline value; resolveAttribute with resolveRefs true follows references down to that
        // resource.
        imageView.setImageResource(iconValue.resourceId);

        //组名称背景
        group_name_back.setBackgroundResource(backgroundValue.resourceId);
        //设置字体颜色
        textView.setTextColor(ContextCompat.getColor(mContext,
                titleColorValue.resourceId));

    }

    /**
     * 功能描述:设置层级数据
     */
    private void bindLevel(BaseViewHolder helper, YQLevel yqLevel, int currentPosition) {
        //显示楼层
        helper.setGone(R.id.ll_bank_group, false);
        // The mirror of bindFolder's first step: the folder section is hidden and the level
        // section shown, since the holder may last have been a folder row.
        helper.setGone(R.id.rl_bank_child, true);

        //是否为排行榜
        if (yqLevel.getLevelType() == 10) {
            // Level type 10 shows the rank block; each bind sets a fresh click listener on it,
            // replacing the one from the holder's earlier bind, and that listener reports the
            // position and level captured here.
            helper.setGone(R.id.rl_rank_child, true);
            helper.setOnClickListener(R.id.rl_rank_child, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rankClickListener.onRankClick(currentPosition, yqLevel);
                }
            });
        } else {
            helper.setGone(R.id.rl_rank_child, false);
        }

        ImageView iv_bank_child_complete = helper.getView(R.id.iv_bank_child_complete);
        // The completed mark is hidden by default and is shown again only in the completed case
        // below, so recycled rows don't keep it.
        iv_bank_child_complete.setVisibility(View.GONE);
        TextView textView = helper.getView(R.id.tv_bank_child_name);
        TextView tv_bank_child_count = helper.getView(R.id.tv_bank_child_count);
        ImageView iv_bank_child_arrow = helper.getView(R.id.iv_bank_child_arrow);
        ImageView imageView = helper.getView(R.id.iv_bank_child_status);
        textView.setText(yqLevel.getName());
        // The count reads answered over total; for example, 3 answered of 10 gives 3/10. The
        // completed case below overwrites it.
        tv_bank_child_count.setText(yqLevel.getAnsweredCount() + "/" + yqLevel.getQuestionsCount());

        /*设置线条*/
        View viewLineChildTop = helper.getView(R.id.line_child_top);
        View viewLineRankTop = helper.getView(R.id.line_rank_top);
        // Position p is the last row when p + 1 equals this size; for example, position 4 in a
        // list of 5 rows.
        int adapterCount = getData().size();
        //设置间隔线
        //如果是最后一行或者下一层级为文件夹那么下面的线隐藏
        YQLevel nextLevel = null;
        // nextLevel stays null unless the in-folder branch below looks ahead, and the status
        // switch reads it again to choose the line colour.
        if (inFolder) {
            helper.setGone(R.id.view_line_bottom_long, false);
            helper.setGone(R.id.view_line_bottom_long2, true);
            View view_line_bottom_long2 = helper.getView(R.id.view_line_bottom_long2);
            if (yqLevel.getLevelType() == 10 || (yqLevel.getVideos() != null
                    && !yqLevel.getVideos().isEmpty())) {
                // Rank rows and rows with videos get a 0.5 dp line pinned to the bottom with an 80
                // dp left indent; the new params replace the ones from the XML.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(0.5f));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.leftMargin = AppConfig.getInstance().dpToPxApply(80.0f);
                view_line_bottom_long2.setLayoutParams(layoutParams);
            }

            // Inside a folder, both top connectors are hidden for the level flagged as last in its
            // folder.
            if (yqLevel.isLastFolder()) {
                viewLineChildTop.setVisibility(View.GONE);
                viewLineRankTop.setVisibility(View.GONE);
            } else {
                viewLineChildTop.setVisibility(View.VISIBLE);
                viewLineRankTop.setVisibility(View.VISIBLE);
            }

            // On the final row the second line is hidden unless the row is a rank row; rank rows
            // keep it even at the end of the list.
            if (currentPosition + 1 == adapterCount && yqLevel.getLevelType() != 10) {
                helper.setGone(R.id.view_line_bottom_long2, false);

            } else {
                if ((currentPosition + 1) < adapterCount) {
                    // The look-ahead runs only when a next row exists, which keeps get in range; a
                    // folder as the next row hides the line so it doesn't run into the folder
                    // header.
                    nextLevel = getData().get(currentPosition + 1);
                    if (nextLevel != null && nextLevel.isFolderType()) {//如果下一层级为文件夹
                        helper.setGone(R.id.view_line_bottom_long2, false);
                    }
                }
            }

        } else {
            // Top-level rows use the first long line and hide the in-folder line column; the last
            // row drops the long line, and rank rows bring back the second one.
            helper.setGone(R.id.view_line_bottom_long, true);
            helper.setGone(R.id.view_line_bottom_long2, false);
            helper.setGone(R.id.rl_child_line, false);
            TextView tv_bank_child_name = helper.getView(R.id.tv_bank_child_name);

            if (currentPosition + 1 == adapterCount) {
                helper.setGone(R.id.view_line_bottom_long, false);
            }
            if (yqLevel.getLevelType() == 10) {
                helper.setGone(R.id.view_line_bottom_long2, true);
            }

            // Outside a folder the child top connector is always hidden, and only the rank top
            // connector follows isLastFolder.
            viewLineChildTop.setVisibility(View.GONE);
            if (yqLevel.isLastFolder()) {
                viewLineRankTop.setVisibility(View.GONE);
            } else {
                viewLineRankTop.setVisibility(View.VISIBLE);
            }
        }

        //视频部分
        LinearLayout videoLayout = helper.getView(R.id.ll_video_child);
        LinearLayout levelVideoLayout = helper.getView(R.id.ll_video_level_child);
        // Both containers are cleared before video rows are added, since recycled holders would
        // otherwise stack the rows of earlier items.
        levelVideoLayout.removeAllViews();
        videoLayout.removeAllViews();
        //设置视频
        if (yqLevel.getVideos() != null && !yqLevel.getVideos().isEmpty()) {
            //如果视频不为空显示层级左边的竖线
            helper.setGone(R.id.view_line_bottom_long3, true);
            // Having videos turns on the vertical lines that lead down from the level to its video
            // rows.
            helper.setGone(R.id.line_rank_left_bottom, true);
            levelVideoLayout.setVisibility(View.VISIBLE);
            // Unlike the folder path, three or more videos collapse into one summary row for any
            // level type, and the callback gets the row position with the folder flag false.
            if (yqLevel.getVideos().size() >= 3) {
                View videoItemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_level_video_list, null);

                videoItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoClickListener.onVideoClick(currentPosition, yqLevel.getVideos(), false);
                    }
                });


                TextView videoNamTv = videoItemLayout.findViewById(R.id.tv_video_child_name);
                RelativeLayout rl_video_line = videoItemLayout.findViewById(R.id.rl_video_line);
                RelativeLayout rl_video_child = videoItemLayout.findViewById(R.id.rl_video_child);
                View viewLineLeftTop = videoItemLayout.findViewById(R.id.line_video_left_top);
                View viewLineLeftHor = videoItemLayout.findViewById(R.id.line_video_left_hor);
                View viewLineBottomLong2 = videoItemLayout.findViewById(R.id.item_view_line_bottom_long2);


                viewLineLeftTop.setVisibility(View.VISIBLE);
                viewLineLeftHor.setVisibility(View.VISIBLE);
                //下面的线根据当前行是否为最后一行来决定
                if ((currentPosition + 1) < adapterCount) {
                    viewLineBottomLong2.setVisibility(View.VISIBLE);
                }

                //如果是文件夹中的最后一个层级，隐藏当前竖线
                if (yqLevel.isLastFolder()) {
                    // INVISIBLE rather than GONE keeps the width of the line column, so the video
                    // text stays in line while the vertical line disappears.
                    rl_video_line.setVisibility(View.INVISIBLE);
                }

                videoNamTv.setText(R.string.level_video_explain);

                // At top level the row's own long bottom line moves to an 80 dp indent, and the
                // left line column is removed entirely.
                if (!inFolder) {
                    View viewLineBottomLong = helper.getView(R.id.view_line_bottom_long);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(0.5f));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.leftMargin = AppConfig.getInstance().dpToPxApply(80.0f);
                    viewLineBottomLong.setLayoutParams(layoutParams);
                    //视频前面的线条不显示
                    rl_video_line.setVisibility(View.GONE);
                }
                levelVideoLayout.addView(videoItemLayout);
            } else {
                for (int i = 0; i < yqLevel.getVideos().size(); i++) {
                    YQMapVideo yqMapVideo = yqLevel.getVideos().get(i);
                    View videoItemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_level_video_list, null);

                    final int videoIndex = i;
                    videoItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            videoClickListener.onVideoClick(videoIndex, yqLevel.getVideos(), false);
                        }
                    });
                    TextView videoNamTv = videoItemLayout.findViewById(R.id.tv_video_child_name);
                    RelativeLayout rl_video_line = videoItemLayout.findViewById(R.id.rl_video_line);
                    RelativeLayout rl_video_left_line_parent = videoItemLayout.findViewById(R.id.rl_video_left_line_parent);
                    View viewLineLeftTop = videoItemLayout.findViewById(R.id.line_video_left_top);
                    View viewLineLeftBottom = videoItemLayout.findViewById(R.id.line_video_left_bottom);
                    View viewLineLeftHor = videoItemLayout.findViewById(R.id.line_video_left_hor);
                    RelativeLayout rl_video_child = videoItemLayout.findViewById(R.id.rl_video_child);
                    View viewLineBottomLong2 = videoItemLayout.findViewById(R.id.item_view_line_bottom_long2);
                    rl_video_child = videoItemLayout.findViewById(R.id.rl_video_child);
                    View viewLineBottomLong = videoItemLayout.findViewById(R.id.item_view_line_bottom_long);
                    ImageView iv_video_child_status = videoItemLayout.findViewById(R.id.iv_video_child_status);


                    viewLineLeftHor.setVisibility(View.VISIBLE);
                    // The loop sets this on each pass, so the level's left bottom line shows
                    // whenever at least one video row is inflated.
                    helper.setGone(R.id.line_level_left_bottom,true);

                    //如果视频不少于两个那么最上面的线和最下面的线需要显示，否则只显示最上面的线
                    if (yqLevel.getVideos().size() >= 2) {
                        viewLineLeftTop.setVisibility(View.VISIBLE);
                        viewLineLeftBottom.setVisibility(View.VISIBLE);
                        viewLineBottomLong2.setVisibility(View.VISIBLE);
                        //如果位于最后一个那么不显示间隔线
                        if ((yqLevel.getVideos().size() - 1) == i) {
                            viewLineBottomLong2.setVisibility(View.GONE);
                            //下面的线根据当前行是否为最后一行来决定
                            if ((currentPosition + 1) <= adapterCount) {
                                viewLineBottomLong2.setVisibility(View.VISIBLE);
                            }
                            viewLineLeftBottom.setVisibility(View.GONE);
                        }
                    } else {
                        viewLineBottomLong2.setVisibility(View.VISIBLE);
                        viewLineLeftTop.setVisibility(View.VISIBLE);
                    }

                    //如果是文件夹中的最后一个层级，隐藏当前竖线
                    if (yqLevel.isLastFolder()) {
                        rl_video_line.setVisibility(View.INVISIBLE);
                    }

                    //不在文件夹中
                    if (!inFolder) {
                        // At top level the bottom lines move to a 38 dp indent and the status icon
                        // gets the same 38 dp left margin, so the line and the icon stay aligned
                        // once the line column is gone.
                        View viewLineBottom = helper.getView(R.id.view_line_bottom_long);
                        View viewLineBottom3 = helper.getView(R.id.view_line_bottom_long3);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(0.5f));
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.leftMargin = AppConfig.getInstance().dpToPxApply(38.0f);
                        //设置状态图标距离左边的距离
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) iv_video_child_status.getLayoutParams();
                        layoutParams2.leftMargin = AppConfig.getInstance().dpToPxApply(38.0f);
                        iv_video_child_status.setLayoutParams(layoutParams2);

                        viewLineBottom.setLayoutParams(layoutParams);
                        viewLineBottom3.setLayoutParams(layoutParams);
                        //视频前面的线条不显示
                        rl_video_line.setVisibility(View.GONE);
                        // The rank line column is hidden at top level, just like the video line
                        // column above.
                        helper.setGone(R.id.rl_rank_line, false);
                        //如果视频不少于两个那么最上面的线和最下面的线需要显示，否则只显示最上面的线
                        if (yqLevel.getVideos().size() >= 2) {
                            viewLineLeftTop.setVisibility(View.VISIBLE);
                            viewLineLeftBottom.setVisibility(View.VISIBLE);
                            viewLineBottomLong2.setVisibility(View.VISIBLE);
                            //如果位于最后一个那么不显示间隔线
                            if ((yqLevel.getVideos().size() - 1) == i) {
                                viewLineBottomLong2.setVisibility(View.GONE);
                                //下面的线根据当前行是否为最后一行来决定
                                if ((currentPosition + 1) <= adapterCount) {
                                    viewLineBottomLong.setVisibility(View.VISIBLE);
                                }
                                viewLineLeftBottom.setVisibility(View.GONE);
                            }
                        } else {
                            viewLineBottomLong2.setVisibility(View.VISIBLE);
                            viewLineLeftTop.setVisibility(View.VISIBLE);
                            if ((currentPosition + 1) <= adapterCount) {
                                viewLineBottomLong.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        //最后一行的最后一个视频不显示下面的线
                        if (currentPosition + 1 == adapterCount && i == (yqLevel.getVideos().size() - 1)) {
                            viewLineBottomLong2.setVisibility(View.GONE);
                        }

                    }
                    //设置名称
                    videoNamTv.setText(yqMapVideo.getName());
                    levelVideoLayout.addView(videoItemLayout);
                }
            }


        } else {//视频为空
            // Without videos, top-level rows indent the first two bottom lines by 38 dp, while the
            // third line gets a zero left margin and starts at the edge.
            if (!inFolder) {
                View viewLineBottom = helper.getView(R.id.view_line_bottom_long);
                View viewLineBottom2 = helper.getView(R.id.view_line_bottom_long2);
                View viewLineBottom3 = helper.getView(R.id.view_line_bottom_long3);
                viewLineBottom3.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(0.5f));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.leftMargin = AppConfig.getInstance().dpToPxApply(38.0f);
                viewLineBottom.setLayoutParams(layoutParams);
                viewLineBottom2.setLayoutParams(layoutParams);
                helper.setGone(R.id.rl_rank_line, false);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) viewLineBottom3.getLayoutParams();
                layoutParams2.leftMargin = AppConfig.getInstance().dpToPxApply(0.0f);
                viewLineBottom.setLayoutParams(layoutParams);
                viewLineBottom3.setLayoutParams(layoutParams2);
            } else {//在文件夹中
                View viewLineBottom3 = helper.getView(R.id.view_line_bottom_long3);
                viewLineBottom3.setVisibility(View.VISIBLE);
                // Inside a folder the third line shows between rows but is hidden on the final
                // row.
                if (currentPosition + 1 == adapterCount) {
                    viewLineBottom3.setVisibility(View.GONE);
                }
            }
        }


        // Non-rank rows without videos hide the left bottom line because nothing hangs below them;
        // rank rows leave that line as it was.
        if (yqLevel.getLevelType() != 10) {//非排行榜
            if (yqLevel.getVideos() == null || (yqLevel.getVideos() != null && yqLevel.getVideos().isEmpty())) {
                helper.setGone(R.id.line_level_left_bottom,false);
            }
        }


        //设置楼层资源
        mContext.getTheme().resolveAttribute(R.attr.ic_bank_child_locked,
                iconValue, true);
        // These defaults cover any status without a case below; status 3, which the folder switch
        // treats as in progress, keeps this locked look for levels.
        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                accentColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                lineColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c,
                titleColorValue, true);
        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                countColorValue, true);
        switch (yqLevel.getCompletedStatus()) {
            case 0:
                /*未解锁状态*/
                iv_bank_child_arrow.setVisibility(View.GONE);
                mContext.getTheme().resolveAttribute(R.attr.ic_bank_child_locked,
                        iconValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                        lineColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c,
                        titleColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                        countColorValue, true);
                break;
            case 2:
            case 4:
                /*进行中状态*/
                iv_bank_child_arrow.setVisibility(View.VISIBLE);
                mContext.getTheme().resolveAttribute(R.attr.ic_bank_child_unlock,
                        iconValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0,
                        titleColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c,
                        countColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        lineColorValue, true);
                //如果下一层级未解锁那么线条颜色变灰
                if (nextLevel != null && !nextLevel.isFolderType()) {
                    if (nextLevel.getCompletedStatus() == 0) {
                        mContext.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0,
                                lineColorValue, true);
                    }
                }

                break;
            case 1:
                /*已完成状态*/
                iv_bank_child_arrow.setVisibility(View.VISIBLE);
                iv_bank_child_complete.setVisibility(View.VISIBLE);
                // Completed rows show total over total, for example 10/10, whatever the answered
                // count was.
                tv_bank_child_count.setText(yqLevel.getQuestionsCount() + "/" + yqLevel.getQuestionsCount());
                // The check icon attribute depends on the folder mode, so one completed level can
                // look different inside and outside a folder.
                if (inFolder) {//在文件夹中
                    mContext.getTheme().resolveAttribute(R.attr.ic_bank_child_hook,
                            iconValue, true);
                } else {
                    mContext.getTheme().resolveAttribute(R.attr.ic_bank_child_hook_no_folder,
                            iconValue, true);
                }
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        accentColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_ff8c44_ffad04,
                        lineColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0,
                        titleColorValue, true);
                mContext.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c,
                        countColorValue, true);
                // 如果该层级有待盖印的完成章，播放盖印动画
                showStampIfPending(iv_bank_child_complete, yqLevel);
                break;
        }
        // The icon is applied after the switch so that every status, including ones without a
        // case, sets it from the resolved holder.
        imageView.setImageResource(iconValue.resourceId);

        textView.setTextColor(ContextCompat.getColor(mContext,
                titleColorValue.resourceId));
        tv_bank_child_count.setTextColor(ContextCompat.getColor(mContext,
                countColorValue.resourceId));
    }

    /**
     * 如果当前层级的 realLevelId 与 pendingStampLevelId 匹配，则播放盖印动画。
     */
    private void showStampIfPending(ImageView stampImageView, YQLevel yqLevel) {
        // -1 marks "nothing pending", so nothing plays until setPendingStampLevelId stores a real
        // id.
        if (pendingStampLevelId == -1) {
            return;
        }
        // The match is by realLevelId, not by adapter position, so rows shifting doesn't matter.
        // This runs only from the completed case of bindLevel, so the id stays pending until its
        // level binds as completed.
        if (yqLevel.getRealLevelId() == pendingStampLevelId) {
            boolean isDark = AppState.getInstance().isNightMode();
            // Night mode is read when the stamp plays, not when the id is set, so the animation
            // matches the theme at bind time.
            int lottieRawId = isDark
                    ? R.drawable.anim_level_completed_stamp_night
                    : R.drawable.anim_level_completed_stamp_day;
            // The id is cleared right after the first play, so later rebinds of the same row, for
            // example from scrolling, don't replay the animation.
            AnimationHelper.getInstance().playAnimation(stampImageView, lottieRawId);
            // 只播放一次，之后重置
            pendingStampLevelId = -1;
        }
    }

    /**
     * The rank click handler calls this listener directly, so it has to be set before rank rows
     * can be tapped.
     */
    public void setRankClickListener(RankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * Takes effect on the next bind; rows already bound keep their look until the adapter rebinds
     * them.
     */
    public void setInFolder(boolean inFolder) {
        this.inFolder = inFolder;
    }

    //排行榜点击
    public interface RankClickListener {
        /**
         * position is the adapter position captured when the row was bound, and model is the level
         * bound to it.
         */
        void onRankClick(int position, YQLevel model);
    }

    //视频点击
    public interface VideoClickListener {
        /**
         * position is a video index within videos for per-video rows, or the adapter row position
         * for a collapsed summary row; folder is true from folder rows and false from level rows.
         */
        void onVideoClick(int position, ArrayList<YQMapVideo> videos, boolean folder);
    }

    /**
     * The video row handlers call this listener directly, so it has to be set before video rows
     * can be tapped.
     */
    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * 设置待盖印的完成章所属的层级 realLevelId。
     * 设置后，当该层级绑定时会播放盖印动画。
     *
     * @param realLevelId 待盖印的层级 realLevelId，-1 表示不播放动画
     */
    public void setPendingStampLevelId(int realLevelId) {
        // Stored only, with no refresh; the stamp plays when that level is next bound as
        // completed, and passing -1 cancels a stamp still pending.
        this.pendingStampLevelId = realLevelId;
    }

}
