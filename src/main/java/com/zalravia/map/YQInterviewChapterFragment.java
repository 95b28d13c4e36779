/*
 * Shows an interview mission map as an expandable list whose groups are chapters and whose
 * children are levels, with a header, an optional footer, and every group kept expanded. The map
 * is passed through the StudyDataManager singleton: newInstance stores it and onCreate reads it
 * back. Tapping a level loads its questions from the level repository, stores the questions and
 * level in StudyDataManager and PlayerControl, and opens the explain screen with request code 5.
 * When that screen returns, onActivityResult re-reads the current level id so the adapter can
 * highlight it.
 */
package com.zalravia.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.cache.db.PlayerControl;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

public class YQInterviewChapterFragment extends YQBaseFragment implements View.OnClickListener,
        ChildScrollHelper.ContentViewProvider, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {
    private ExpandableListView listView;
    private LevelListAdapter adapter;
    private YQMapLevelRepository levelRepository;
    private YQLevel currentLevel;
    private YQInterviewMissionMapActivity activity;
    private YQMap map;
    /**
     * Parallel to chapterLevels: index i in both lists is group position i in the adapter.
     */
    private List<YQChapter> chapters;
    private List<List<YQLevel>> chapterLevels;
    /**
     * Set to false by updateExpandState the first time the fragment is visible and the list
     * exists; it never goes back to true.
     */
    private boolean expand = true;
    private boolean visibleToUser;

    /**
     * Adds the login footer and stops when the user is not an A/B-test visitor and privacy is
     * agreed. Otherwise it adds the expiration footer, but only for a bought map.
     */
    private void addExpirationFooter(LayoutInflater inflater, ExpandableListView listView) {
        // Visitors get a login footer instead of the expiration info
        if (!ResourceHelper.getInstance().isAbTestVisitor() && activity.isPrivacyAgreed) {
            View footerView = inflater.inflate(R.layout.footer_interview_chapter_list, null);
            footerView.findViewById(R.id.login).setOnClickListener(this);
            listView.addFooterView(footerView);

            return;
        }
        if (map == null || !map.isBought()) {
            return;
        }

        View footerView = inflater.inflate(R.layout.footer_interview_chapter_list_expiration, null);
        TextView expirationTimeTextView = footerView.findViewById(R.id.footer_expiration_time);
        long expiration = map.getProgress().getExpiration();
        String formatDashDate = ServerTimeProvider.getInstance().formatDashDate(expiration);
        // When isExpiration() is true, the interview_map_expiration text is shown and the spacer
        // is hidden; otherwise the interview_map_expired text is shown and the spacer is visible.
        if (map.isExpiration()) {
            expirationTimeTextView.setText(getString(R.string.interview_map_expiration, formatDashDate));
            footerView.findViewById(R.id.space_view).setVisibility(View.GONE);
        } else {
            expirationTimeTextView.setText(getString(R.string.interview_map_expired, formatDashDate));
            footerView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }
        listView.addFooterView(footerView);
    }

    /**
     * Replaces both lists with new ones on each call, so they are empty when there is no map or no
     * chapter data.
     */
    private void buildChapterData() {
        chapters = new ArrayList<>();
        chapterLevels = new ArrayList<>();
        if (map == null
                || map.getChapterData() == null
                || map.getChapterData().isEmpty()) {
            return;
        }
        // Non-visitors who agreed to privacy see only the first chapter, and only if it has
        // levels. Everyone else sees every chapter that has at least one level.
        if (activity.isPrivacyAgreed && !ResourceHelper.getInstance().isAbTestVisitor()) {
            YQChapter gateChapter = map.getChapterData().get(0);
            if (gateChapter != null && gateChapter.getLevels() != null && !gateChapter.getLevels().isEmpty()) {
                YQLevel chapterLevel = new YQLevel();
                chapterLevel.setName(gateChapter.getName());
                chapterLevel.setChapterGroup(true);
                chapters.add(gateChapter);
                chapterLevels.add(gateChapter.getLevels());
            }
        } else {
            for (YQChapter chapter : map.getChapterData()) {
                List<YQLevel> levels = chapter.getLevels();
                if (levels == null || levels.isEmpty()) {
                    continue;
                }
                YQLevel chapterLevel = new YQLevel();
                chapterLevel.setName(chapter.getName());
                chapterLevel.setChapterGroup(true);
                chapters.add(chapter);
                chapterLevels.add(chapter.getLevels());
            }
        }
    }

    /**
     * Returns the index of the first question whose getCorrect() is 0, or the last index if there
     * is none. For example, correct values [1, 1, 0, 2] give 2, and [1, 1] give 1. The caller
     * rejects an empty list first, because an empty list would give -1.
     */
    private int findFirstUnansweredIndex(List<YQQuestion> questions) {
        int size = questions.size();
        for (int i = 0; i < size; i++) {
            if (questions.get(i).getCorrect() == 0) {
                return i;
            }
        }

        return size - 1;
    }

    /**
     * The map is not put in fragment arguments; it lives in the StudyDataManager singleton until
     * onCreate reads it.
     */
    public static YQInterviewChapterFragment newInstance(YQMap map) {
        YQInterviewChapterFragment fragment = new YQInterviewChapterFragment();
        StudyDataManager.getInstance().setMap(map);
        return fragment;
    }

    /**
     * Returns early until the fragment is visible and the list exists. After the first pass,
     * expand is false, so later calls do nothing.
     */
    private void updateExpandState() {
        if (!visibleToUser || listView == null || !expand) {
            return;
        }
        expand = false;
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the same list for both scroll directions.
     */
    @Override
    public View getContentView(boolean up) {
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (map == null) {
            return;
        }
        // Request code 5 is the one onChildClick passes to navigation. For codes 5 and 70, the
        // adapter is given the level id stored in PlayerControl.
        if (requestCode == 5
                || requestCode == 70) {
            int currentLevelId = PlayerControl.getInstance().getCurrentLevelId(map.getId());
            adapter.setCurrentLevelId(currentLevelId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be YQInterviewMissionMapActivity, otherwise this cast throws
        // ClassCastException.
        activity = (YQInterviewMissionMapActivity) context;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                                final int childPosition, long id) {
        // Returning true marks the click as handled, so nothing further happens for a negative
        // child position or a missing map.
        if (childPosition < 0 || map == null) {
            return true;
        }
        hideProgressBar();
        // groupPosition and childPosition are final so the async callback can index the same
        // chapterLevels and chapters entries once the request returns.
        levelRepository.getMapLevelQuestions(map.getId(),
                chapterLevels.get(groupPosition).get(childPosition).getRealLevelId(),
                true, new YQICourseCallback<YQMapLevelQuestions>() {
                    @Override
                    public void onSuccess(YQMapLevelQuestions data) {
                        dismissLoading();

                        List<YQQuestion> questions = data.getQuestionWithState();
                        // With no questions, a toast is shown and neither the current level nor
                        // PlayerControl is changed.
                        if (questions.isEmpty()) {
                            YQInterviewChapterFragment.this.showResToast(R.string.exception_data);
                            return;
                        }
                        currentLevel = chapterLevels.get(groupPosition).get(childPosition);
                        // Stores the level id that onActivityResult later reads back to update the
                        // adapter's current level.
                        PlayerControl.getInstance().setCurrentLevelId(map.getId(), currentLevel.getRealLevelId());
                        currentLevel.setLearnQuestionCount(data.getLearnQuestionCount());
                        currentLevel.setTotalQuestionCount(data.getTotalQuestionCount());

                        StudyDataManager.getInstance().setQuestionList(questions);
                        StudyDataManager.getInstance().setLevel(currentLevel);

                        // -1 stands in for the chapter id when the chapter list is empty.
                        int realChapterId = chapters.isEmpty() ? -1 : chapters.get(groupPosition).getRealChapterId();

                        ARouter.getInstance().build("/mission/interview_explain")
                                .withInt("MISSION_ID", map.getId())
                                .withInt("REAL_LEVEL_ID", currentLevel.getRealLevelId())
                                .withInt("REAL_CHAPTER_ID", realChapterId)
                                .withInt("INTENT_EXPLAIN_COURSE_ID", currentLevel.getVideoExplainCourseId())
                                .withInt("INTENT_IMPROVE_COURSE_ID", currentLevel.getImproveScoreCourseId())
                                .withBoolean("INTENT_IS_BOUGHT", map.isExpiration())
                                .withInt("CURRENT_INDEX", YQInterviewChapterFragment.this.findFirstUnansweredIndex(questions))
                                .withParcelable("INTENT_CONSULT", currentLevel.getMetadata().getLevelsConsult())
                                .navigation(activity, 5);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestError(exception);
                    }
                });
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both the header and the login footer check the network before they do anything.
        if (!NetworkUtils.isNetworkConnected()) {
            activity.showNoNetworkToast();
            return;
        }
        if (v.getId() == R.id.prepare_guide_layout) {
            if (map == null) {
                return;
            }
            ARouter.getInstance().build("/mission/interview_perpare_guide")
                    .withString("TITLE_NAME", map.getPrepareGuide())
                    .navigation();
        } else if (v.getId() == R.id.login) {
            // Passes this fragment's host activity with request code 999.
            navigateToIntercept(activity, 999);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the map that newInstance stored, so newInstance must run before this fragment is
        // created.
        map = StudyDataManager.getInstance().getMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interview_chapter, container, false);
        listView = rootView.findViewById(R.id.expandable_listview);

        View headerView = inflater.inflate(R.layout.header_interview_chapter_list, null);
        headerView.setOnClickListener(this);

        adapter = new LevelListAdapter(activity);
        // Must run before the setChapters and setLevels calls, because it replaces both lists.
        buildChapterData();

        // Uses 0 as the current level id when there is no map.
        int currentLevelId = (map != null) ? PlayerControl.getInstance().getCurrentLevelId(map.getId()) : 0;
        adapter.setCurrentLevelId(currentLevelId);
        adapter.setChapters(chapters);
        adapter.setLevels(chapterLevels);
        adapter.setMap(map);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.addHeaderView(headerView);

        addExpirationFooter(inflater, listView);
        // Expands every group after the adapter is set, because getGroupCount reads from the
        // adapter. onGroupClick then keeps the groups from collapsing.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        updateExpandState();
        // Created here because child clicks, which use it, can only happen once the view exists.
        levelRepository = Injection.provideMapLevelRepository();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        updateExpandState();
    }

    /**
     * Returning true consumes every group click, so ExpandableListView never collapses or expands
     * a chapter when its header is tapped.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
