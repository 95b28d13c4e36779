/*
 * Shows the result of one special evaluation and the recommendations that go with it, then routes
 * taps on recommended items to other screens. onCreate reads the evaluation bean and the
 * recommendation from the launching intent and binds the views. It then calls renderEvaluation,
 * which fills the level, score, guidance and notice areas from the bean. After that it fills three
 * sections that share one item layout (course, map, activity) from the recommendation. The grid
 * listeners set at the end of renderEvaluation lead to openCourseDetails, openMapById (which may
 * add the map through the repository before opening it) or loadActivityList (which fetches
 * activities before opening the mock competition page). Network results arrive through repository
 * callbacks, and failures are either shown as messages or dropped.
 */
package com.zalravia.assess;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.assess.adapter.YQMapDetailGrideAdapter;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ExpandableTextHelper2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQMyGridView;
import com.zalravia.base.view.TipPopupWindow;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapQueryByIdsModel;
import com.zalravia.logicprocessor.model.user.EvaluationGroupDataModel;
import com.zalravia.logicprocessor.model.user.YQAssessRecommend;
import com.zalravia.logicprocessor.model.user.YQAssessReuseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under /assess/special. The screen reads INTENT_CHILD_EVALUATION,
 * INTENT_CHILD_EVALUATION_COURSE and ASSESS_ID from the intent that starts it.
 */
@Route(path = "/assess/special")
public class YQSpecialAssessActivity extends YQBaseActivity {

    /**
     * The level area shows either this title text or the image views below. renderEvaluation and
     * showEmptyEvaluation make one of them visible and set the other to GONE.
     */
    private TextView levelTitleView;
    private TextView correctRateView;
    private TextView speedView;
    private TextView knowledgeCoverView;
    private View knowledgeCoverIcon;
    private ImageView levelImageView;
    private RelativeLayout levelImageLayout;
    /**
     * Extra image that is switched to VISIBLE only when isNightMode is set and a level image URL
     * exists.
     */
    private ImageView levelNightImageView;
    /**
     * Evaluation being displayed. It is set once in readIntentExtras, and its evaluationStatus
     * decides how the score texts are built.
     */
    private EvaluationGroupDataModel.ChildEvaluationGroupDataBean evaluationBean;
    /**
     * Recommendation lists and reasons. It may be null, and then renderEvaluation stops before the
     * three sections are filled or any grid click listener is set.
     */
    private YQAssessRecommend recommend;
    private RelativeLayout guidanceLayout;
    private TextView guidanceNoticeView;
    private RelativeLayout courseLayout;
    private TextView courseTitleView;
    private TextView courseReasonView;
    private TextView courseReasonOpenView;
    private YQMyGridView courseGridView;

    private RelativeLayout mapLayout;
    private TextView mapTitleView;
    private TextView mapReasonView;
    private TextView mapReasonOpenView;
    private YQMyGridView mapGridView;

    private TextView activityTitleView;

    private RelativeLayout activityLayout;
    private TextView activityReasonView;
    private TextView activityReasonOpenView;
    private YQMyGridView activityGridView;

    private TextView noticeView;
    private String assessId;

    private YQMapDetailGrideAdapter courseAdapter;
    private YQMapDetailGrideAdapter mapAdapter;
    private YQMapDetailGrideAdapter activityAdapter;
    /**
     * Used to look up a map by id and to add it for the user before the mission page opens.
     */
    private YQMapsRepository mapsRepository = Injection.provideMapsRepository();
    /**
     * Ids sent by loadActivityList. renderEvaluation replaces this list with the recommendation's
     * list, which may be null.
     */
    private List<Integer> activityIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The content view must exist before initViews2 looks up views, and
        // the views must be bound before renderEvaluation writes to them. readIntentExtras runs
        // after the toolbar setup because it sets the title text.
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 2000);
        setContentView(R.layout.activity_special_assess);
        initToolbarTitle();
        initActionBar();
        readIntentExtras();
        initViews2();
        renderEvaluation();
    }

    private void readIntentExtras() {
        // The evaluation extra must be present, because its name is read a few lines below to
        // build the title.
        evaluationBean = getIntent().getParcelableExtra("INTENT_CHILD_EVALUATION");
        recommend = getIntent().getParcelableExtra("INTENT_CHILD_EVALUATION_COURSE");
        assessId = getIntent().getStringExtra("ASSESS_ID");
        setTextTitleText(evaluationBean.getName() + getString(R.string.special_evaluation));
    }

    /**
     * The course, map and activity sections reuse one item layout whose children have the same
     * ids. Each child is therefore looked up inside its own container; a lookup on the activity
     * itself would return only the first match.
     */
    private void initViews2() {
        levelTitleView = findViewById(R.id.tv_special_level_title);
        levelImageView = findViewById(R.id.iv_special_level_title_img);
        levelNightImageView = findViewById(R.id.iv_special_level_title_night);
        levelImageLayout = findViewById(R.id.rl_special_level_title_img);
        correctRateView = findViewById(R.id.tv_special_correct_rate);
        speedView = findViewById(R.id.tv_special_speed);
        knowledgeCoverView = findViewById(R.id.tv_special_knowledge_cover);
        noticeView = findViewById(R.id.tv_special_notice);
        guidanceLayout = findViewById(R.id.rl_special_guidance);
        guidanceNoticeView = findViewById(R.id.tv_item_assess_detail_guidance_notice);

        courseLayout = findViewById(R.id.rl_special_course);
        courseTitleView = courseLayout.findViewById(R.id.tv_assess_title);
        courseReasonView = courseLayout.findViewById(R.id.tv_course_content);
        courseReasonOpenView = courseLayout.findViewById(R.id.tv_course_content_open);
        courseGridView = courseLayout.findViewById(R.id.lv_detail_course);

        mapLayout = findViewById(R.id.rl_special_map);
        mapTitleView = mapLayout.findViewById(R.id.tv_assess_title);
        mapReasonView = mapLayout.findViewById(R.id.tv_course_content);
        mapReasonOpenView = mapLayout.findViewById(R.id.tv_course_content_open);
        mapGridView = mapLayout.findViewById(R.id.lv_detail_course);

        knowledgeCoverIcon = findViewById(R.id.iv_special_knowledge_cover);

        activityLayout = findViewById(R.id.rl_special_activity);
        activityTitleView = activityLayout.findViewById(R.id.tv_assess_title);
        activityReasonView = activityLayout.findViewById(R.id.tv_course_content);
        activityReasonOpenView = activityLayout.findViewById(R.id.tv_course_content_open);
        activityGridView = activityLayout.findViewById(R.id.lv_detail_course);

        // Each section gets its own adapter, so setItems on one grid leaves the other two
        // unchanged.
        courseAdapter = new YQMapDetailGrideAdapter(this);
        courseGridView.setAdapter(courseAdapter);
        mapAdapter = new YQMapDetailGrideAdapter(this);
        mapGridView.setAdapter(mapAdapter);
        activityAdapter = new YQMapDetailGrideAdapter(this);
        activityGridView.setAdapter(activityAdapter);
    }

    private void showEmptyEvaluation() {
        // Placeholder texts are used for all three scores, drawn at a 1.5 size scale instead of
        // the 1.2 used for real values.
        setScoreTexts(getString(R.string.assess_history_correct_rate_empty), getString(R.string.assess_question_speed_empty), getString(R.string.assess_history_correct_rate_empty), 1.5f);
        if (!TextUtils.isEmpty(evaluationBean.getLevelImgUrl())) {
            levelTitleView.setVisibility(View.GONE);
            levelImageView.setVisibility(View.VISIBLE);
            levelImageLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(evaluationBean.getLevelImgUrl()).into(levelImageView);
            // Only turned on here, never hidden, so outside night mode this view keeps the
            // visibility the layout gives it.
            if (isNightMode) {
                levelNightImageView.setVisibility(View.VISIBLE);
            }
        } else {
            levelTitleView.setVisibility(View.VISIBLE);
            levelTitleView.setText(R.string.assess_empty);
            levelImageView.setVisibility(View.GONE);
            levelImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the bean first and the recommendation second. A null bean leaves the layout as
     * inflated, and a null recommendation returns right after the notice text is set.
     */
    private void renderEvaluation() {
        if (evaluationBean == null) {
            return;
        }
        String correctRateText, speedText, coverText;
        // Status 3 is the only status that takes the placeholder path for scores. The guidance,
        // cover icon and notice below are still set for it.
        if (evaluationBean.getEvaluationStatus() == 3) {
            showEmptyEvaluation();
        } else {

            if (!TextUtils.isEmpty(evaluationBean.getLevelImgUrl())) {
                levelTitleView.setVisibility(View.GONE);
                levelImageView.setVisibility(View.VISIBLE);
                levelImageLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(evaluationBean.getLevelImgUrl()).into(levelImageView);
                if (isNightMode) {
                    levelNightImageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Any level title other than the empty string is shown as it is. The empty string
                // falls back to the assess_empty text.
                if (!TextUtils.equals(evaluationBean.getLevelTitle(), "")) {
                    levelTitleView.setText(evaluationBean.getLevelTitle());
                    levelTitleView.setVisibility(View.VISIBLE);
                    levelImageView.setVisibility(View.GONE);
                    levelImageLayout.setVisibility(View.GONE);
                } else {
                    levelImageLayout.setVisibility(View.GONE);
                    levelTitleView.setVisibility(View.VISIBLE);
                    levelImageView.setVisibility(View.GONE);
                    levelTitleView.setText(R.string.assess_empty);
                }
            }
            // For statuses other than 0, 2 and 4, a zero value counts as no data and becomes a
            // placeholder. For example, correctRate 0 with status 1 shows
            // assess_history_correct_rate_empty. The same 0 with status 2 is formatted through
            // assess_correct_rate as "0".
            if (evaluationBean.getEvaluationStatus() != 0
                    && evaluationBean.getEvaluationStatus() != 2
                    && evaluationBean.getEvaluationStatus() != 4) {
                correctRateText = evaluationBean.getCorrectRate() == 0 ? getString(R.string.assess_history_correct_rate_empty) : getString(R.string.assess_correct_rate, String.valueOf(evaluationBean.getCorrectRate()));
                speedText = evaluationBean.getQuestionSpeed() == 0 ? getString(R.string.assess_question_speed_empty) : getString(R.string.question_speed, String.valueOf(evaluationBean.getQuestionSpeed()));
                // Knowledge cover uses the same placeholder and format strings as the correct
                // rate.
                coverText = evaluationBean.getEvaluationKnowledgeCover() == 0 ? getString(R.string.assess_history_correct_rate_empty) : getString(R.string.assess_correct_rate, String.valueOf(evaluationBean.getEvaluationKnowledgeCover()));
            } else {
                correctRateText = getString(R.string.assess_correct_rate, String.valueOf(evaluationBean.getCorrectRate()));
                speedText = getString(R.string.question_speed, String.valueOf(evaluationBean.getQuestionSpeed()));
                coverText = getString(R.string.assess_correct_rate, String.valueOf(evaluationBean.getEvaluationKnowledgeCover()));
            }
            setScoreTexts(correctRateText, speedText, coverText, 1.2f);
        }
        // The guidance block appears only when levelContent is not the empty string.
        if (!TextUtils.equals(evaluationBean.getLevelContent(), "")) {
            guidanceLayout.setVisibility(View.VISIBLE);
            guidanceNoticeView.setText(evaluationBean.getLevelContent());
        } else {
            guidanceLayout.setVisibility(View.GONE);
        }

        // The icon marks low coverage. With an evaluation cover of 40 and a required cover of 60
        // it is shown; at 60 or above it is hidden. Tapping it opens the tip in onClick.
        if (evaluationBean.getEvaluationKnowledgeCover() >= evaluationBean.getKnowledgeCover()) {
            knowledgeCoverIcon.setVisibility(View.GONE);
        } else {
            knowledgeCoverIcon.setVisibility(View.VISIBLE);
        }

        // The notice is hidden for statuses 0, 2 and 4 and shown for all others, including status
        // 3.
        if (evaluationBean.getEvaluationStatus() == 0
                || evaluationBean.getEvaluationStatus() == 2
                || evaluationBean.getEvaluationStatus() == 4) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
        }

        // The notice icon is resolved from a theme attribute, so each theme can supply its own
        // drawable. It is applied over range 0 to 1 of the formatted notice text.
        TypedValue act_ic_assess_notice = new TypedValue();
        getTheme().resolveAttribute(R.attr.act_ic_assess_notice, act_ic_assess_notice, true);
        noticeView.setText(StringUtils.getInstance().drawableSpan(this, getString(R.string.assess_notice, evaluationBean.getName()), 0, 1, act_ic_assess_notice));


        if (recommend == null) {
            return;
        }
        final List<YQAssessReuseBean> courseList = recommend.getCourse();
        // The same rule holds for all three sections: a null or empty list hides the whole
        // section. Otherwise the reason line is shown only when the reason is non-null and not
        // empty.
        if (courseList != null && courseList.size() > 0) {
            if (recommend.getCourseReason() != null && !TextUtils.equals(recommend.getCourseReason(), "")) {
                courseReasonView.setVisibility(View.VISIBLE);
                courseReasonView.setText(recommend.getCourseReason());
                // Binding is deferred with post so the expandable helper runs after the view has
                // had a chance to lay out the new text.
                courseReasonView.post(new Runnable() {
                    @Override
                    public void run() {
                        ExpandableTextHelper2.getInstance().bindExpandableText(courseReasonView, courseReasonOpenView, recommend.getCourseReason());
                    }
                });
            } else {
                courseReasonView.setVisibility(View.GONE);
            }
            courseTitleView.setText(R.string.assess_course);
            // setItems replaces the adapter's data, and notifyDataSetChanged makes the grid redraw
            // with it.
            courseAdapter.setItems(courseList);
            courseAdapter.notifyDataSetChanged();
            courseLayout.setVisibility(View.VISIBLE);
        } else {
            courseLayout.setVisibility(View.GONE);
        }

        final List<YQAssessReuseBean> mapList = recommend.getMap();
        if (mapList != null && mapList.size() > 0) {
            if (recommend.getMapReason() != null && !TextUtils.equals(recommend.getMapReason(), "")) {
                mapReasonView.setVisibility(View.VISIBLE);
                mapReasonView.setText(recommend.getMapReason());
                mapReasonView.post(new Runnable() {
                    @Override
                    public void run() {
                        ExpandableTextHelper2.getInstance().bindExpandableText(mapReasonView, mapReasonOpenView, recommend.getMapReason());
                    }
                });
            } else {
                mapReasonView.setVisibility(View.GONE);
            }
            mapTitleView.setText(R.string.assess_map);
            mapAdapter.setItems(mapList);
            // The map adapter also gets a default image URL from the recommendation's map file.
            mapAdapter.setDefaultImageUrl(recommend.getMapFile());
            mapAdapter.notifyDataSetChanged();
            mapLayout.setVisibility(View.VISIBLE);
        } else {
            mapLayout.setVisibility(View.GONE);
        }

        final List<YQAssessReuseBean> activityList = recommend.getActivity();
        // Assigned before the list check, so activityIds follows the recommendation even when the
        // activity section is hidden.
        activityIds = recommend.getActivityIds();
        if (activityList != null && activityList.size() > 0) {
            if (recommend.getActivityReason() != null && !TextUtils.equals(recommend.getActivityReason(), "")) {
                activityReasonView.setVisibility(View.VISIBLE);
                activityReasonView.setText(recommend.getActivityReason());
                activityReasonView.post(new Runnable() {
                    @Override
                    public void run() {
                        ExpandableTextHelper2.getInstance().bindExpandableText(activityReasonView, activityReasonOpenView, recommend.getActivityReason());
                    }
                });
            } else {
                activityReasonView.setVisibility(View.GONE);
            }
            activityTitleView.setText(R.string.assess_activity);
            activityAdapter.setItems(activityList);
            activityAdapter.notifyDataSetChanged();
            activityLayout.setVisibility(View.VISIBLE);
        } else {
            activityLayout.setVisibility(View.GONE);
        }

        // Each listener captures the same list passed to its adapter, so the clicked position
        // indexes the item that was drawn. The size check ignores clicks while that list is null
        // or empty.
        courseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (courseList != null && courseList.size() > 0) {
                    openCourseDetails(courseList.get(position).getId());
                }
            }
        });

        mapGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mapList != null && mapList.size() > 0) {
                    // The map's name is passed on as a tag along with its id.
                    openMapById(mapList.get(position).getId(), mapList.get(position).getName());
                }
            }
        });

        activityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activityList != null && activityList.size() > 0) {
                    // Only the clicked item's name is passed on. The request itself uses the whole
                    // activityIds list, not an id from this item.
                    loadActivityList(activityList.get(position).getName());
                }
            }
        });
    }

    /**
     * 跳转课程详情页
     *
     * @param courseId 课程ID
     */
    private void openCourseDetails(int courseId) {
        // Opens the course page with a fixed forward tag and the course id, using this activity as
        // the navigation context.
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation(this);
    }

    /**
     * 跳转选题页
     */
    private void openMapById(int id, String tag) {
        // The repository takes a list, so the single id is wrapped in a one-element list. Only the
        // first map in the response is used.
        List<Integer> idList = new ArrayList<>();
        idList.add(id);
        mapsRepository.getMapQueryByIds(idList, new YQMapsDataSource.GetMapQueryByIdsCallback() {
            @Override
            public void onMapQueryByIdsLoaded(YQMapQueryByIdsModel response) {
                // An empty map list shows the no-question-bank message. A null list matches
                // neither branch, so nothing happens.
                if (response.getMaps() != null && response.getMaps().isEmpty()) {
                    showMessageRes(R.string.no_assess_question_bank);
                } else {
                    if (response.getMaps() != null && response.getMaps().size() > 0) {
                        YQMap responseMap = response.getMaps().get(0);
                        // Maps with a type above 3 are ignored without any message.
                        if (responseMap.getType() > 3) {
                            return;
                        }
                        try {
                            // A new map is reported as used and its flag is cleared before it is
                            // saved, so the stored copy is no longer marked new.
                            if (responseMap.isNew()) {
                                Injection.provideMapsRepository().mapUsed(responseMap);
                                responseMap.setNew(false);
                            }
                            // Every returned map is saved to the local question database, and the
                            // first is added to YQUserMaps before the open path is chosen.
                            QuestionDatabase.getInstance().saveMaps(response.getMaps());
                            YQUserMaps.getInstance().addMap(responseMap, false);
                            // Without user map info the map is first added through the repository
                            // and opened after that call succeeds. Otherwise the mission opens at
                            // once.
                            if (responseMap.getUserMapInfo() == null) {
                                addMapAndOpen(responseMap, id, tag);
                            } else {
                                openQuestionMission(id, tag);
                            }

                        } catch (Exception e) {
                            // Any exception in the save or add steps is printed, and the mission
                            // does not open.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A failed lookup shows nothing and does not navigate.
            @Override
            public void onDataNotAvailable(ApiException apiException) {

            }
        });
    }

    /**
     * Opens the mission only after the repository reports a successful add. On failure nothing is
     * shown and no navigation happens.
     */
    private void addMapAndOpen(YQMap responseMap, int id, String tag) {
        mapsRepository.addMap(responseMap, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onSuccess() {
                openQuestionMission(id, tag);
            }

            @Override
            public void onFailure(ApiException apiException) {

            }
        });
    }

    private void openQuestionMission(int missionId, String tag) {
        // Only the mission id goes into the route, and navigation runs without an explicit
        // context.
        ARouter.getInstance().build("/mission/question_mission_map")
                .withInt("MISSION_ID", missionId)
                .navigation();
    }

    /**
     * 跳转活动列表页
     */
    private void loadActivityList(String tag) {
        // With a null or empty id list, the no-mock message is shown and no request is sent.
        if (activityIds == null || activityIds.isEmpty()) {
            showMessageRes(R.string.no_assess_mock);
        } else {
            Injection.provideUserRepository().getActivityHomeLists(activityIds, new YQICourseCallback<YQActivityListsModel>() {
                @Override
                public void onSuccess(YQActivityListsModel response) {
                    // Only a null activity list counts as no data. An empty list still leads to
                    // the competition page.
                    if (response.getActivityList() == null) {
                        showMessage("暂时没有模考信息");
                    } else {
                        openMockCompetition(response, activityIds, tag);
                    }
                }

                @Override
                public void onFailure(ApiException apiException) {
                    // The failure's own message is shown as it is.
                    showMessage(apiException.getMessage());
                }
            });
        }
    }

    /**
     * 跳转模考大赛活动页
     */
    private void openMockCompetition(YQActivityListsModel response, List<Integer> activityIds, String intentTag) {
        // The bundle carries the response's full activity list under mock_list along with the
        // forward tag. The same tag is also set directly on the route.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("mock_list", response.getAllActivityList());
        bundle.putString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_SPECIAL_ASSESS");
        ARouter.getInstance().build("/mock/competition")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_SPECIAL_ASSESS")
                .with(bundle)
                .navigation();
    }

    /**
     * Builds the three score texts with a bold, colored and scaled span and sets them on their
     * views. The span end passed is length minus 1 for rate and cover and length minus 3 for
     * speed. For a four-character rate text the end is 3, so the closing characters fall outside
     * the range given. The speed text therefore needs at least 3 characters.
     */
    private void setScoreTexts(String correctRateText, String speedText, String coverText, float textSizeScale) {
        TypedValue color_27c2b2_white = new TypedValue();
        // The span color is resolved from a theme attribute, so day and night themes can give
        // different colors.
        getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, color_27c2b2_white, true);
        Spanned spanned = StringUtils.getInstance().colorSizeBoldSpan(this, correctRateText, 0, correctRateText.length() - 1, textSizeScale, color_27c2b2_white);
        Spanned spanned1 = StringUtils.getInstance().colorSizeBoldSpan(this, speedText, 0, speedText.length() - 3, textSizeScale, color_27c2b2_white);
        Spanned spanned2 = StringUtils.getInstance().colorSizeBoldSpan(this, coverText, 0, coverText.length() - 1, textSizeScale, color_27c2b2_white);
        correctRateView.setText(spanned);
        speedView.setText(spanned1);
        knowledgeCoverView.setText(spanned2);
    }

    /**
     * Handles only taps on the knowledge cover icon and ignores other views.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_special_knowledge_cover) {
            TipPopupWindow tipPopupWindow = new TipPopupWindow(this, view);
            // The tip text is formatted and then parsed as HTML. A cover of 0 fills the low-string
            // variant with "--"; any other value is formatted into the low variant. The night
            // resource for either case is chosen from AppState rather than the isNightMode field.
            tipPopupWindow.setContentText(UrlBuilder.fromHtmlCompat(evaluationBean.getEvaluationKnowledgeCover() == 0 ? String.format(getString(AppState.getInstance().isNightMode() ? R.string.tip_knowledge_cover_low_string_night : R.string.tip_knowledge_cover_low_string), "--") : String.format(getString(AppState.getInstance().isNightMode() ? R.string.tip_knowledge_cover_low_night : R.string.tip_knowledge_cover_low), evaluationBean.getEvaluationKnowledgeCover())));
            // Fixed offset and arrow position place the popup next to the tapped icon.
            tipPopupWindow.setOffset(35);
            tipPopupWindow.setArrowPosition(1);
            tipPopupWindow.show();
        }
    }
}
