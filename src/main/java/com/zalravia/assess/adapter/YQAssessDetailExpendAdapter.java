/*
 * Shows assessment groups as cards in a ListView. Each card has a collapsed summary and an
 * expanded detail that is rebuilt on every bind. One flag per position in expandStates decides
 * which half shows: toggleExpand flips the flag, refreshes the list, then scrolls the card into
 * view. The detail pane reads per-group recommendations (courses, question banks, activities) from
 * the detail model and sends grid clicks to routed screens, either directly or after a repository
 * load. setDetailModel must run after the items are set and before the first getView, because it
 * creates the child inflater and sizes the flag array from the item count.
 */
package com.zalravia.assess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.assess.YQAssessDetailActivity;
import com.zalravia.base.view.YQCustomListView;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.ExpandableTextHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQMyGridView;
import com.zalravia.base.view.TipPopupWindow;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapQueryByIdsModel;
import com.zalravia.logicprocessor.model.user.EvaluationGroupDataModel;
import com.zalravia.logicprocessor.model.user.YQAssessDetailModel;
import com.zalravia.logicprocessor.model.user.YQAssessReuseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the items and context held by YQListAdapter. Row clicks are disabled, so every
 * interaction comes from listeners attached inside getView.
 */
public class  YQAssessDetailExpendAdapter extends YQListAdapter<EvaluationGroupDataModel> {
    /**
     * Created in setDetailModel and used only to inflate the expanded detail layout, so getView
     * needs setDetailModel to have run first.
     */
    private LayoutInflater inflater2;
    /**
     * Supplies each group's recommendations through getAssessRecommend(model) and is handed to the
     * nested special-evaluation adapter.
     */
    private YQAssessDetailModel detailModel;
    /**
     * Fetched once in the constructor and used for map queries by id and for adding a map to the
     * user.
     */
    private YQMapsRepository mapsRepository;
    /**
     * Expanded flag per list position, where true shows childLayout and hides outerLayout. Its
     * length is fixed at items.size() when setDetailModel runs, and it does not change when items
     * change later.
     */
    private boolean[] expandStates;

    public YQAssessDetailExpendAdapter(Context context) {
        super(context);
        mapsRepository = Injection.provideMapsRepository();
    }

    /**
     * The view's tag must hold the Integer row position. Each of the three callers (outer layout,
     * pack-up text, put-away icon) tags its view with the same position that it also passes as
     * pos. The row view v is the one captured when the row was bound.
     */
    public void toggleExpand(View view, ListView lv, View v, int pos) {
        final int        index = (int) view.getTag();
        final ListView   listView = lv;
        final View       currentView = v;
        final int        position = pos;
        // 求当前状态的相反状态,就是该事件想要实现的状态
        if (expandStates[index]) {
            expandStates[index] = false;
        } else {
            expandStates[index] = true;
        }
        //通知
        notifyDataSetChanged();

        // The 100 ms delay gives the list time to lay out again after the refresh, so getTop,
        // getBottom and getHeight reflect the new expanded or collapsed size.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int listViewHeight = listView.getHeight();
                int bottomOfPack = currentView.getBottom();
                // A card whose top is scrolled above the list is brought to the top in 300 ms. A
                // card whose bottom falls below the list is scrolled so that its bottom meets the
                // list's bottom: with a 1000 px list and a 400 px card ending at 1200, the offset
                // is 1000 - 400 = 600. A card that already fits does not move.
                if(currentView.getTop() < 0){
                    listView.smoothScrollToPositionFromTop(position, 0, 300);
                }else {
                    if (bottomOfPack >listViewHeight) {
                        listView.smoothScrollToPositionFromTop(position, listViewHeight-currentView.getHeight(), 300);
                    }
                }

            }
        }, 100);
    }

    /**
     * Each call also resets every card to collapsed, because it allocates a new all-false array.
     */
    public void setDetailModel(YQAssessDetailModel data){
        detailModel = data;
        inflater2 = LayoutInflater.from(context);
        // A position at or beyond this length throws in getView, so items must already be set when
        // this runs.
        expandStates = new boolean[items.size()];
    }
    /**
     * View holder for one card, stored as the row's tag so recycled rows skip the findViewById
     * calls.
     */
    public static class CardHolder{
        RelativeLayout outerLayout;
        TextView       titleView;
        TextView       contentView;
        TextView       speedView;
        TextView       levelView;
        ImageView      levelImage;
        ImageView      levelNightImage;
        /**
         * Holds the expanded detail view. It is emptied and refilled with a freshly inflated child
         * on every bind.
         */
        RelativeLayout childLayout;
    }

    /**
     * Whole-row clicks are turned off because expanding and collapsing is wired to specific inner
     * views in getView.
     */
    @Override
    public boolean isEnabled(final int position) {
        // 返回状态为false的item将禁掉ListView的点击事件。
        return false;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CardHolder holder;
        View row = convertView;

        if(convertView == null) {
            holder = new CardHolder();
            row = inflater.inflate(R.layout.item_assess_detail_expend_card, parent, false);
            holder.outerLayout = row.findViewById(R.id.rl_expend_out);
            holder.titleView = row.findViewById(R.id.tv_item_assess_detail_expend_card_title);
            holder.contentView = row.findViewById(R.id.tv_item_assess_detail_expend_card_content);
            holder.speedView = row.findViewById(R.id.tv_item_assess_detail_expend_card_speed);
            holder.levelView = row.findViewById(R.id.tv_item_assess_detail_expend_card_level);
            holder.levelImage = row.findViewById(R.id.iv_item_assess_detail_expend_card_level_img);
            holder.levelNightImage = row.findViewById(R.id.iv_item_assess_detail_expend_card_level_night);
            holder.childLayout = row.findViewById(R.id.child_layout);

            row.setTag(holder);
        } else {
            holder = (CardHolder) row.getTag();
        }

        // A recycled row may still show the night overlay from an earlier item, so it is hidden
        // first and shown again only for night mode with a level image.
        holder.levelNightImage.setVisibility(View.GONE);
        final EvaluationGroupDataModel model = items.get(position);
        holder.titleView.setText(model.getName());
        int evaluationStatus = model.getEvaluationStatus();
        TypedValue typedValue = new TypedValue();

        // Statuses 0, 2 and 4 are the ones that show a rate and speed. Every other status shows
        // the empty-result text and hides speed and the text level title. Only a level image can
        // still appear for those statuses.
        if (evaluationStatus != 0 && evaluationStatus != 2 && evaluationStatus != 4){
            context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
            String emptyText = context.getString(R.string.evaluation_empty);
            // Scales the whole empty-result text by 1.3 in the resolved secondary color.
            holder.contentView.setText(StringUtils.getInstance().sizeColorSpan(context, emptyText, 0, emptyText.length(), 1.3f,typedValue));
            holder.speedView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(model.getLevelImgUrl())){
                holder.levelView.setVisibility(View.GONE);
                holder.levelImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.getLevelImgUrl()).into(holder.levelImage);
                if (AppState.getInstance().isNightMode()) {
                    holder.levelNightImage.setVisibility(View.VISIBLE);
                }
            } else {
                holder.levelView.setVisibility(View.GONE);
                holder.levelImage.setVisibility(View.GONE);
                holder.levelNightImage.setVisibility(View.GONE);
            }

        } else {
            // Result statuses color the numbers with the accent attribute and the surrounding text
            // with the gray attribute. Both are theme attributes resolved to resource ids.
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true);
            TypedValue colorValue0 = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, colorValue0, true);
            holder.speedView.setTextColor(ContextCompat.getColor(context, colorValue0.resourceId));
            holder.contentView.setTextColor(ContextCompat.getColor(context, colorValue0.resourceId));

            String corrStr = String.valueOf(model.getCorrectRate());
            String speed = String.valueOf(model.getQuestionSpeed());
            String rateText = context.getString(R.string.assess_expend_txt, corrStr);
            String speedText = context.getString(R.string.question_speed_detail, speed);

            // The enlarged bold accent span covers indices 0 to corrStr.length(). For a rate of 85
            // that is the first two characters of the formatted text.
            holder.contentView.setText(StringUtils.getInstance().sizeColorBold(context, rateText, 0, corrStr.length(), 1.4f,typedValue));
            // Both ranges stop three characters before the end of the speed text. For a
            // 12-character text the ranges are 1 to 9 and 0 to 9.
            holder.speedView.setText(StringUtils.getInstance().rangeSizeColorBold(context, speedText, 1, speedText.length() - 3, 0, speedText.length()-3,1.4f,typedValue));

            // A level image takes priority over the level title. With no image, the title shows
            // only when it is not the empty string.
            if (!TextUtils.isEmpty(model.getLevelImgUrl())){
                holder.levelView.setVisibility(View.GONE);
                holder.levelImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.getLevelImgUrl()).into(holder.levelImage);
                if (AppState.getInstance().isNightMode()) {
                    holder.levelNightImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (TextUtils.equals(model.getLevelTitle(),"")){
                    holder.levelView.setVisibility(View.GONE);
                    holder.levelImage.setVisibility(View.GONE);
                } else {
                    holder.levelView.setText(model.getLevelTitle());
                    holder.levelView.setVisibility(View.VISIBLE);
                    holder.levelImage.setVisibility(View.GONE);
                }

            }
            holder.speedView.setVisibility(View.VISIBLE);
        }

        // A recycled row still holds the detail view from its previous bind. Without this removal,
        // detail views would pile up inside childLayout.
        if (holder.childLayout.getChildCount()>0){
            //each time you load the view add this line before you continue create a child
            holder.childLayout.removeAllViews();
        }

        // toggleExpand reads this tag as the row position.
        holder.outerLayout.setTag(position);

        // Only one half is ever visible, so an expanded card replaces its summary with the detail
        // view.
        if (expandStates[position]){
            holder.childLayout.setVisibility(View.VISIBLE);
            holder.outerLayout.setVisibility(View.GONE);
        } else {
            holder.outerLayout.setVisibility(View.VISIBLE);
            holder.childLayout.setVisibility(View.GONE);
        }

        // The adapter must be attached to a ListView, because toggleExpand needs one to scroll.
        // Any other parent type fails this cast.
        final ListView parentListView = (ListView) parent;
        // Captured so the delayed scroll can measure this row after the toggle.
        final View finalRow = row;
        context.getApplicationContext().getResources().getStringArray(R.array.level_title_array);

        holder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand(view, parentListView, finalRow, position);
            }
        });

        /// -------------- add child view-----------------------------
        View childView = inflater2.inflate(R.layout.item_assess_detail_child, null);
        TextView title = childView.findViewById(R.id.tv_item_assess_detail_child_title);
        ImageView putAwayTop = childView.findViewById(R.id.iv_put_it_away_top);
        LinearLayout levelLayout = childView.findViewById(R.id.ll_item_assess_detail_child_level);
        TextView levelTitle = childView.findViewById(R.id.ll_item_assess_detail_child_level_title);
        RelativeLayout levelImgLayout = childView.findViewById(R.id.rl_item_assess_detail_child_level_img);
        ImageView levelImg = childView.findViewById(R.id.iv_item_assess_detail_child_level_img);
        ImageView levelNightImg = childView.findViewById(R.id.iv_item_assess_detail_child_level_night);
        TextView notice = childView.findViewById(R.id.tv_item_assess_detail_child_notice);
        TextView packUpView = childView.findViewById(R.id.tv_item_assess_detail_bottom_pack_up);
        LinearLayout correctAssessLayout = childView.findViewById(R.id.ll_item_assess_detail_child_correct_assess);
        TextView correctRate = childView.findViewById(R.id.tv_correct_assess_accuracy);
        TextView questionSpeed = childView.findViewById(R.id.tv_correct_assess_speed);
        TextView knowledgeCover = childView.findViewById(R.id.tv_correct_assess_point_coverage);
        ImageView knowledgeCoverIcon = childView.findViewById(R.id.iv_correct_assess_point_coverage);
        RelativeLayout specialEvalLayout = childView.findViewById(R.id.rl_item_assess_detail_special);
        YQCustomListView specialEvalList = childView.findViewById(R.id.lv_special_evaluation);

        RelativeLayout guidanceLayout = childView.findViewById(R.id.rl_item_assess_detail_guidance);
        TextView guidanceContent = childView.findViewById(R.id.tv_item_assess_detail_guidance_notice);

        // The course, map and activity sections reuse one inner layout with the same ids. Lookups
        // are therefore scoped to each section's container to find the right copy.
        RelativeLayout chilCourseLayout = childView.findViewById(R.id.rl_item_assess_detail_course);
        TextView courseTitle = chilCourseLayout.findViewById(R.id.tv_assess_title);
        FrameLayout courseContentLayout = chilCourseLayout.findViewById(R.id.fl_course_content);
        TextView courseReasonContent = chilCourseLayout.findViewById(R.id.tv_course_content);
        TextView courseReasonContentMono = chilCourseLayout.findViewById(R.id.tv_course_content_open);
        YQMyGridView gridViewCourse = chilCourseLayout.findViewById(R.id.lv_detail_course);

        RelativeLayout chilMapLayout = childView.findViewById(R.id.rl_item_assess_detail_map);
        TextView mapTitle = chilMapLayout.findViewById(R.id.tv_assess_title);
        FrameLayout mapContentLayout = chilMapLayout.findViewById(R.id.fl_course_content);
        TextView mapReasonContent = chilMapLayout.findViewById(R.id.tv_course_content);
        TextView mapReasonContentMono = chilMapLayout.findViewById(R.id.tv_course_content_open);
        YQMyGridView gridViewMap = chilMapLayout.findViewById(R.id.lv_detail_course);

        RelativeLayout chilActivityLayout = childView.findViewById(R.id.rl_item_assess_detail_activity);
        TextView activityTitle = chilActivityLayout.findViewById(R.id.tv_assess_title);
        FrameLayout activityContentLayout = chilActivityLayout.findViewById(R.id.fl_course_content);
        TextView activityReasonContent = chilActivityLayout.findViewById(R.id.tv_course_content);
        TextView activityReasonContentMono = chilActivityLayout.findViewById(R.id.tv_course_content_open);
        YQMyGridView gridViewActivity = chilActivityLayout.findViewById(R.id.lv_detail_course);

        // Both level-image views start hidden and are shown again below only when the group has a
        // level image.
        levelNightImg.setVisibility(View.GONE);
        levelImgLayout.setVisibility(View.GONE);

        /** Special Evaluation */
        if (model.getChildEvaluationGroupData() != null && model.getChildEvaluationGroupData().size()>0){
            // Sub-evaluations get their own nested list, filled with a new adapter on every bind.
            specialEvalLayout.setVisibility(View.VISIBLE);
            YQListAdapter<EvaluationGroupDataModel.ChildEvaluationGroupDataBean> adapter = new YQChildEvaluationAdapter(context,detailModel);
            specialEvalList.setAdapter(adapter);
            adapter.setItems(model.getChildEvaluationGroupData());
        } else {
            specialEvalLayout.setVisibility(View.GONE);
        }

        /** Guidance */
        if (TextUtils.equals(model.getLevelContent(),"")){
            // Guidance is hidden only when the level content equals the empty string.
            guidanceLayout.setVisibility(View.GONE);
        } else {
            guidanceContent.setText(model.getLevelContent());
            guidanceLayout.setVisibility(View.VISIBLE);
        }

        /** Course */
        final List<YQAssessReuseBean> courseList = detailModel.getAssessRecommend(model).getCourse();
        // The course section appears only when the list has at least one entry. The reason text
        // inside it is optional and hidden when null or empty.
        if (courseList!=null && courseList.size()>0){


            if(detailModel.getAssessRecommend(model).getCourseReason() != null && !TextUtils.equals(detailModel.getAssessRecommend(model).getCourseReason(),"") ){
                courseReasonContent.setVisibility(View.VISIBLE);
                courseContentLayout.setVisibility(View.VISIBLE);

                // A new helper is built on every bind. Its listener therefore writes the expanded
                // flag and line value back into the group model and refreshes the list, so the
                // next bind restores the same state through setText.
                ExpandableTextHelper courseTextHelper = new ExpandableTextHelper(context, courseReasonContent,courseReasonContentMono);
                courseTextHelper.setExpandStateListener(new ExpandableTextHelper.ExpandStateListener() {
                    @Override
                    public void onExpandStateChanged(boolean expandState, int ellipsizeLine) {
                        model.isExpandCourse = expandState;
                        model.courseLine = ellipsizeLine;
                        notifyDataSetChanged();
                    }
                });
                // Passes the stored expanded state and line value, so a rebind keeps the text
                // expanded or collapsed as the user left it.
                courseTextHelper.setText(model.isExpandCourse, false, model.courseLine, detailModel.getAssessRecommend(model).getCourseReason());
            } else {
                courseContentLayout.setVisibility(View.GONE);
                courseReasonContent.setVisibility(View.GONE);
            }

            courseTitle.setText(R.string.assess_course);
            // Courses are shown with the same grid adapter class as question banks.
            YQListAdapter<YQAssessReuseBean> adapter = new YQMapDetailGrideAdapter(context);
            adapter.setItems(courseList);
            gridViewCourse.setAdapter(adapter);
            chilCourseLayout.setVisibility(View.VISIBLE);
            gridViewCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The clicked cell's course id is opened; position indexes courseList, the same list
                    // given to the grid.
                    openCourse(model.getId(),courseList.get(position).getId());
                }
            });
        } else {
            chilCourseLayout.setVisibility(View.GONE);
        }

        /** Question Bank*/
        final List<YQAssessReuseBean> mapList = detailModel.getAssessRecommend(model).getMap();
        // The question-bank section follows the same rules as courses. It also gives the grid a
        // fallback image taken from the recommendation's map file.
        if (mapList!=null && mapList.size()>0){


            if(detailModel.getAssessRecommend(model).getMapReason() != null && !TextUtils.equals(detailModel.getAssessRecommend(model).getMapReason(),"") ){
                mapContentLayout.setVisibility(View.VISIBLE);
                mapReasonContent.setVisibility(View.VISIBLE);

                ExpandableTextHelper mapTextHelper = new ExpandableTextHelper(context, mapReasonContent,mapReasonContentMono);
                mapTextHelper.setExpandStateListener(new ExpandableTextHelper.ExpandStateListener() {
                    @Override
                    public void onExpandStateChanged(boolean expandState, int ellipsizeLine) {
                        model.isExpandMap = expandState;
                        model.mapLines = ellipsizeLine;
                        notifyDataSetChanged();
                    }
                });
                mapTextHelper.setText(model.isExpandMap, false, model.mapLines, detailModel.getAssessRecommend(model).getMapReason());
            } else {
                mapContentLayout.setVisibility(View.GONE);
                mapReasonContent.setVisibility(View.GONE);
            }

            mapTitle.setText(R.string.assess_map);
            YQMapDetailGrideAdapter adapter = new YQMapDetailGrideAdapter(context);
            adapter.setItems(mapList);
            adapter.setDefaultImageUrl(detailModel.getAssessRecommend(model).getMapFile());
            gridViewMap.setAdapter(adapter);
            chilMapLayout.setVisibility(View.VISIBLE);
            // A cell click loads the question bank at that position, since mapList is the same
            // list given to the grid.
            gridViewMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    loadMapQuestion(model.getId(),mapList.get(position).getId(),mapList.get(position).getName());
                }
            });
        } else {
            chilMapLayout.setVisibility(View.GONE);
        }


        /** Competition**/
        final List<YQAssessReuseBean> activityList = detailModel.getAssessRecommend(model).getActivity();
        // The activity section follows the same rules as courses and question banks.
        if (activityList!=null && activityList.size()>0){

            if(detailModel.getAssessRecommend(model).getActivityReason() != null && !TextUtils.equals(detailModel.getAssessRecommend(model).getActivityReason(),"") ){
                activityContentLayout.setVisibility(View.VISIBLE);
                activityReasonContent.setVisibility(View.VISIBLE);

                ExpandableTextHelper activityTextHelper = new ExpandableTextHelper(context, activityReasonContent,activityReasonContentMono);
                activityTextHelper.setExpandStateListener(new ExpandableTextHelper.ExpandStateListener() {
                    @Override
                    public void onExpandStateChanged(boolean expandState, int ellipsizeLine) {
                        model.isExpandActivity = expandState;
                        model.activityLine = ellipsizeLine;
                        notifyDataSetChanged();
                    }
                });
                activityTextHelper.setText(model.isExpandActivity, false, model.activityLine, detailModel.getAssessRecommend(model).getActivityReason());
            } else {
                activityContentLayout.setVisibility(View.GONE);
                activityReasonContent.setVisibility(View.GONE);
            }

            activityTitle.setText(R.string.assess_activity);
            YQListAdapter<YQAssessReuseBean> adapter = new YQMapDetailGrideAdapter(context);
            adapter.setItems(activityList);
            gridViewActivity.setAdapter(adapter);
            chilActivityLayout.setVisibility(View.VISIBLE);
            gridViewActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Every cell in the activity grid loads the same full activity id list and
                    // name; the clicked position is not used.
                    loadActivityList(model.getId(),detailModel.getAssessRecommend(model).getActivityIds(),detailModel.getAssessRecommend(model).getActivityName());
                }
            });
        } else {
            chilActivityLayout.setVisibility(View.GONE);
        }


        // In the detail header, a group without a level image needs a non-empty level id, title
        // and content to show its text title. A group with an image needs only a non-empty level
        // id.
        title.setText(model.getName());
        if (TextUtils.isEmpty(model.getLevelImgUrl())) {
            if (TextUtils.equals(model.getLevelId(), "") || TextUtils.equals(model.getLevelTitle(), "") || TextUtils.equals(model.getLevelContent(), "")) {
                levelLayout.setVisibility(View.GONE);
            } else {
                levelLayout.setVisibility(View.VISIBLE);
                levelTitle.setVisibility(View.VISIBLE);
                levelImgLayout.setVisibility(View.GONE);
                levelTitle.setText(model.getLevelTitle());
            }
        } else {
            if (TextUtils.equals(model.getLevelId(), "")) {
                levelLayout.setVisibility(View.GONE);
            } else {
                levelLayout.setVisibility(View.VISIBLE);
                levelTitle.setVisibility(View.GONE);
                levelImgLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.getLevelImgUrl()).into(levelImg);
                if (AppState.getInstance().isNightMode()) {
                    levelNightImg.setVisibility(View.VISIBLE);
                }
            }
        }
        // Correct Rate
        evaluationStatus = model.getEvaluationStatus();
        // Statuses 0, 2 and 4 show the metrics without the notice. Status 3 shows the notice, and
        // shows the metrics as well only when both rate and speed are non-zero. Every other status
        // shows only the notice.
        if (evaluationStatus == 0 || evaluationStatus == 2 || evaluationStatus == 4) {
            notice.setVisibility(View.GONE);
            correctAssessLayout.setVisibility(View.VISIBLE);
        } else {
            notice.setVisibility(View.VISIBLE);
            if (evaluationStatus == 3 && model.getCorrectRate() != 0 && model.getQuestionSpeed() != 0) {
                correctAssessLayout.setVisibility(View.VISIBLE);
            } else {
                correctAssessLayout.setVisibility(View.GONE);
            }
        }

        // Status 1 hides the course, map, activity and guidance sections even if they were filled
        // above. The special-evaluation list is not affected.
        if (evaluationStatus == 1 ){ // 空白页，不显示
            chilCourseLayout.setVisibility(View.GONE);
            chilMapLayout.setVisibility(View.GONE);
            chilActivityLayout.setVisibility(View.GONE);
            guidanceLayout.setVisibility(View.GONE);
        }

        // The metric texts are built only when the block above was made visible, so this check
        // depends on the status branches before it.
        if (correctAssessLayout.getVisibility() == View.VISIBLE) {
            String correctRateText = context.getString(R.string.assess_correct_rate, String.valueOf(model.getCorrectRate()));
            String questionSpeedText = context.getString(R.string.question_speed, String.valueOf(model.getQuestionSpeed()));
            // Coverage is formatted with the same string resource as the correct rate.
            String knowledgeCoverText = context.getString(R.string.assess_correct_rate, String.valueOf(model.getEvaluationKnowledgeCover()));

            TypedValue typedValue1 = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe , typedValue1, true);

            // The accent span leaves the last character of the rate and coverage texts, and the
            // last three of the speed text, unstyled. A 6-character rate text is styled over
            // indices 0 to 5.
            Spanned correctRateSpanText  = StringUtils.getInstance().sizeColorSpan(context, correctRateText, 0, correctRateText.length()-1, 1.4f,typedValue1);
            Spanned questionSpeedSpanText  = StringUtils.getInstance().sizeColorSpan(context, questionSpeedText, 0, questionSpeedText.length()-3, 1.4f,typedValue1);
            Spanned knowledgeCoverSpanText  = StringUtils.getInstance().sizeColorSpan(context, knowledgeCoverText, 0, knowledgeCoverText.length()-1, 1.4f,typedValue1);

            correctRate.setText(correctRateSpanText);
            questionSpeed.setText(questionSpeedSpanText);
            knowledgeCover.setText(knowledgeCoverSpanText);

            // The low-coverage icon appears only when the evaluation's coverage is below the
            // group's knowledge coverage.
            if (model.getEvaluationKnowledgeCover() >= model.getKnowledgeCover()) {
                knowledgeCoverIcon.setVisibility(View.GONE);
            } else {
                knowledgeCoverIcon.setVisibility(View.VISIBLE);

                knowledgeCoverIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the icon shows a popup anchored to it. The text uses the night
                        // or day string chosen at tap time, is formatted with the evaluation
                        // coverage, and is parsed as HTML.
                        TipPopupWindow tipPopupWindow = new TipPopupWindow(context, v);
                        int cover_tip = R.string.tip_knowledge_cover_low;
                        int cover_tip_night = R.string.tip_knowledge_cover_low_night;
                        int tip;

                        if (AppState.getInstance().isNightMode()) {
                            tip = cover_tip_night;
                        } else {
                            tip = cover_tip;
                        }
                        tipPopupWindow.setText(UrlBuilder.fromHtmlCompat(String.format(context.getString(tip), model.getEvaluationKnowledgeCover())));
                        tipPopupWindow.setOffset(35);
                        tipPopupWindow.setMode(1);
                        tipPopupWindow.show();
                    }
                });
            }

        }

        // The notice gets the theme's notice drawable as a span over its first character, and
        // includes the group name.
        TypedValue typedValue2 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.act_ic_assess_notice, typedValue2, true);
        notice.setText(StringUtils.getInstance().drawableSpan(context, context.getString(R.string.assess_notice, model.getName()), 0, 1, typedValue2));

        // The child is added after all of its parts are filled, and only becomes visible when this
        // card is expanded.
        holder.childLayout.addView(childView);

        // The bottom pack-up text and the top put-away icon collapse the card through the same
        // toggle as the summary. They carry the position tag that toggleExpand reads.
        packUpView.setTag(position);
        packUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand(view, parentListView, finalRow, position);
            }
        });

        putAwayTop.setTag(position);
        putAwayTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand(view, parentListView, finalRow, position);
            }
        });
        /// --------------- end add child -----------------------

        return row;
    }


    /**
     * Without a network, the context is cast to the assessment detail activity to show its toast,
     * so this adapter must be created with that activity. A null or empty id list does nothing.
     * Only a successful response with a non-null activity list opens the competition screen, and
     * failures are ignored.
     */
    private void loadActivityList(int index,List<Integer> activityIds,String activityName){
        if (!NetworkUtils.isNetworkConnected()) {
            ((YQAssessDetailActivity)context).showNoNetworkToast();
            return;
        }
        if (activityIds==null || activityIds.isEmpty()){
            return;
        }
        // All of the given ids are requested in one call.
        Injection.provideUserRepository().getActivityHomeLists(activityIds, new YQICourseCallback<YQActivityListsModel>() {
            @Override
            public void onSuccess(YQActivityListsModel data) {
                if (data.getActivityList() == null) { return;}
                openCompetition(data);
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * Looks up one question bank by id. An empty result shows a toast. Otherwise only the first
     * map is used, and only if its type is 3 or lower. A new map is first marked as used, then the
     * result is saved and added to the user's maps. The map screen opens directly when the map
     * already has user info, and after addMapToUser succeeds when it does not.
     */
    private void loadMapQuestion(int groupId, final int mapId,String mapName){
        List<Integer> mapIds = new ArrayList<>();
        mapIds.add(mapId);
        mapsRepository.getMapQueryByIds(mapIds, new YQMapsDataSource.GetMapQueryByIdsCallback() {
            @Override
            public void onMapQueryByIdsLoaded(YQMapQueryByIdsModel data) {
                // getMaps() is called here before any null check on it.
                if (data.getMaps().isEmpty()){
                    Toast.makeText(context, R.string.no_assess_question_bank,Toast.LENGTH_SHORT).show();
                } else {
                    if (data.getMaps() != null && data.getMaps().size() > 0) {
                        YQMap map = data.getMaps().get(0);
                        if (map.getType() <= 3) {
                            try {
                                // The new flag is cleared locally after the repository is told the
                                // map was used, so the saved copy no longer counts as new.
                                if (map.isNew()) {
                                    Injection.provideMapsRepository().mapUsed(map);
                                    map.setNew(false);
                                }
                                QuestionDatabase.getInstance().saveMaps(data.getMaps());
                                YQUserMaps.getInstance().addMap(map, false);
                                if (map.getUserMapInfo() == null) {
                                    addMapToUser(map,mapId);
                                } else {
                                    openQuestionMission(mapId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
            }
        });
    }

    /**
     * Checks the network the same way as loadActivityList, then opens the course detail route with
     * the course id and a forward tag. The group id is not part of the route.
     */
    private void openCourse(int groupId, int courseId){
        if (!NetworkUtils.isNetworkConnected()) {
            ((YQAssessDetailActivity)context).showNoNetworkToast();
            return;
        }
        ARouter.getInstance().build("/course_details/details")
            .withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
            .withInt("INTENT_COURSE_ID", courseId)
            .navigation(context);
    }

    /**
     * Navigates without a context, unlike openCourse, passing the map id as the mission id.
     */
    private void openQuestionMission(int mapId){
        ARouter.getInstance().build("/mission/question_mission_map")
        .withInt("MISSION_ID", mapId)
        .navigation();
    }

    /**
     * Passes every activity from the response under "mock_list" in a bundle. The forward tag is
     * set both as a route extra and inside the bundle.
     */
    private void openCompetition(YQActivityListsModel data){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("mock_list",data.getAllActivityList());
        bundle.putString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_COMPETITION");
        ARouter.getInstance().build("/mock/competition")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_COMPETITION")
                .with(bundle).navigation();
    }

    /**
     * Opens the map screen only once the repository confirms the map was added. On failure nothing
     * happens.
     */
    private void addMapToUser(YQMap map,final int mapId) {
        mapsRepository.addMap(map, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onSuccess() {
                openQuestionMission(mapId);
            }

            @Override
            public void onFailure(ApiException apiException) {
            }
        });
    }
}
