/*
 * Builds a stepped exam-target picker inside a fragment hosted by YQChooseExamTargetActivity. It
 * has four grids: exam target, exam date, segment and course, each backed by a
 * YQTeacherTargetCourseAdapter of YQChooseTarget items. Choices flow forward. Picking a target
 * resets the later grids and reveals the date grid or the segment grid. Picking a date reveals the
 * segment grid. Picking a segment reveals the course grid or, for 幼儿园, moves the host to page 1,
 * as picking a course does. Each choice is written to the host through its setters, and the host's
 * current values preselect items when the lists are built.
 */
package com.zalravia.login.moduleExamTarget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.logicprocessor.model.YQChooseTarget;
import com.zalravia.login.YQExamTargetActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YQChooseExamTargetFragment extends YQBaseFragment {
    private View rootView;
    private ImageView learningImage;
    private ImageView timeImage;
    private ImageView disciplineImage;
    /**
     * The four adapters are read by one another's click listeners, so an earlier step can clear
     * the selections of later grids. All four are assigned in initView before any click can
     * arrive.
     */
    private YQTeacherTargetCourseAdapter examTargetAdapter;
    private YQTeacherTargetCourseAdapter timeAdapter;
    private YQTeacherTargetCourseAdapter segmentAdapter;
    private YQTeacherTargetCourseAdapter typeAdapter;
    /**
     * True only when the host intent carries INTENT_IS_FROM_REGISTER as true. It decides whether
     * the title and intro texts stay visible.
     */
    private boolean isFromRegister;
    private NestedScrollView scrollView;

    private RecyclerView examTargetRecycler;
    private RecyclerView learningRecycler;
    private RecyclerView disciplineRecycler;
    private RecyclerView timeRecycler;

    /**
     * Set in onAttach. It supplies resources, theme and the offline toast, and stores the exam,
     * type, date, segment and course picked here.
     */
    private YQChooseExamTargetActivity chooseActivity;

    /**
     * 考试时间列表
     */
    private List<YQChooseTarget> buildSavedTargets(){
        // One unselected item per date string, in list order. An empty date list gives an empty
        // adapter, which makes the target listener skip the date step.
        List<String> examDates = AppMetaConfig.getInstance().getExamDateList();
        List<YQChooseTarget> targets = new ArrayList<>();
        for(String examDate: examDates){
            YQChooseTarget target = new YQChooseTarget();
            target.setName(examDate);
            targets.add(target);
        }
        return targets;
    }


    private void readIsFromRegister() {
        // Defaults to false when the extra is absent. onCreateView calls this before initView,
        // whose title check depends on it.
        this.isFromRegister = chooseActivity.getIntent().getBooleanExtra("INTENT_IS_FROM_REGISTER", false);
    }

    public static YQChooseExamTargetFragment newInstance() {
        Bundle args = new Bundle();
        YQChooseExamTargetFragment fragment = new YQChooseExamTargetFragment();
        // The arguments bundle is empty. Everything the fragment needs comes from the host
        // activity after attachment.
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        final TextView title = rootView.findViewById(R.id.tv_title);
        final TextView content = rootView.findViewById(R.id.tv_content);
        // The date and segment listeners scroll this view to absolute offsets.
        scrollView = rootView.findViewById(com.alsavik.questionbank.R.id.scroll_view);
        learningImage = rootView.findViewById(R.id.iv_learning);
        timeImage = rootView.findViewById(R.id.iv_time);
        disciplineImage = rootView.findViewById(R.id.iv_discipline);

        examTargetRecycler = rootView.findViewById(R.id.rv_exam_target);
        learningRecycler = rootView.findViewById(R.id.rv_learning);
        disciplineRecycler = rootView.findViewById(R.id.rv_discipline);
        timeRecycler = rootView.findViewById(R.id.rv_time);

        // Outside the registration flow only the heading texts are hidden. The grids are
        // unaffected by this flag.
        if (!isFromRegister) {
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        }

        // 选中考试目标
        GridLayoutManager examTargetLayoutManager = new GridLayoutManager(chooseActivity, 2) {
            // Vertical scrolling is turned off so drag gestures scroll the enclosing
            // NestedScrollView instead of the grid. The other three grids use the same override.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        examTargetRecycler.setLayoutManager(examTargetLayoutManager);
        examTargetAdapter = new YQTeacherTargetCourseAdapter(chooseActivity, true);
        // createTargetsFromArray touches the section image and recycler fields, so it must run
        // after the findViewById calls above. It also shows the learning section when the host's
        // exam and type already match an entry.
        examTargetAdapter.setItems(createTargetsFromArray(R.array.exam_target));
        examTargetRecycler.setAdapter(examTargetAdapter);
        // This listener uses timeAdapter, segmentAdapter and typeAdapter, which are assigned
        // further down initView. That works because clicks only arrive after initView has
        // returned.
        examTargetAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                // Every listener returns early with a toast when offline, leaving all selections
                // and host values unchanged.
                if (!NetworkUtils.isNetworkAvailable()){
                    chooseActivity.showNoNetworkToast();
                    return;
                }

                YQChooseTarget chooseTarget = examTargetAdapter.getItems().get(position);

                boolean openTimeAndLearning = false;
                // Selection matches by name, so every entry sharing the clicked name is selected
                // and the host is updated once per match.
                for (YQChooseTarget currentTarget : examTargetAdapter.getItems()) {
                    if (currentTarget.getName().equals(chooseTarget.getName())) {
                        currentTarget.setSelected(true);
                        // Target names must contain the full-width dash "－". For a name "X－Y",
                        // exam becomes "X" and type becomes "Y".
                        String exam = chooseTarget.getName().substring(0, chooseTarget.getName().indexOf("－"));
                        String type = chooseTarget.getName().substring(chooseTarget.getName().indexOf("－") + 1);
                        chooseActivity.onExamSelected(exam, type);

                        // Only the teacher-recruitment exam skips the date step.
                        if (exam.equals(chooseActivity.getResources().getString(R.string.teacher_recruitment))) {
                            openTimeAndLearning = true;
                        }
                    } else {
                        currentTarget.setSelected(false);
                    }
                }

                // 教师招聘：不选考试时间，直接显示学段
                if (openTimeAndLearning) {
                    // One TypedValue serves both lookups. Each resolveAttribute overwrites
                    // resourceId, so each result is read right after its own call.
                    TypedValue typedValue= new TypedValue();
                    chooseActivity.getTheme().resolveAttribute(R.attr.bg_registration_process_2_1,typedValue,true);
                    learningImage.setImageResource(typedValue.resourceId);
                    chooseActivity.getTheme().resolveAttribute(R.attr.bg_registration_process_3_1,typedValue,true);
                    disciplineImage.setImageResource(typedValue.resourceId);

                    for (YQChooseTarget currentTarget : segmentAdapter.getItems()) {
                        currentTarget.setSelected(false);
                    }
                    for (YQChooseTarget currentTarget : typeAdapter.getItems()) {
                        currentTarget.setSelected(false);
                    }

                    // Clears any earlier date so a recruitment target is kept without one.
                    chooseActivity.setExamDate("");

                    disciplineImage.setVisibility(View.GONE);
                    disciplineRecycler.setVisibility(View.GONE);
                    timeImage.setVisibility(View.GONE);
                    timeRecycler.setVisibility(View.GONE);

                    // The adapters are refreshed because their items' selected flags were changed
                    // in place and the grids do not observe them.
                    examTargetAdapter.notifyDataSetChanged();
                    segmentAdapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();
                    learningImage.setVisibility(View.VISIBLE);
                    learningRecycler.setVisibility(View.VISIBLE);
                } else {
                    // 教师招聘外的其它考试项目
                    TypedValue typedValue= new TypedValue();
                    // This branch resolves different theme attributes for the two section images
                    // than the recruitment branch does.
                    chooseActivity.getTheme().resolveAttribute(R.attr.bg_registration_process_3,typedValue,true);
                    learningImage.setImageResource(typedValue.resourceId);
                    chooseActivity.getTheme().resolveAttribute(R.attr.bg_registration_process_4,typedValue,true);
                    disciplineImage.setImageResource(typedValue.resourceId);

                    // All three later grids lose their highlights here. The host's date, segment
                    // and course values are not touched in this branch.
                    for (YQChooseTarget currentTarget : timeAdapter.getItems()) {
                        currentTarget.setSelected(false);
                    }
                    for (YQChooseTarget currentTarget : segmentAdapter.getItems()) {
                        currentTarget.setSelected(false);
                    }
                    for (YQChooseTarget currentTarget : typeAdapter.getItems()) {
                        currentTarget.setSelected(false);
                    }

                    disciplineImage.setVisibility(View.GONE);
                    disciplineRecycler.setVisibility(View.GONE);

                    // With dates configured, the segment grid stays hidden until a date is picked.
                    // With none, it appears at once. For example, an empty list from AppMetaConfig
                    // takes the else path.
                    if (!timeAdapter.getItems().isEmpty()) {
                        timeImage.setVisibility(View.VISIBLE);
                        timeRecycler.setVisibility(View.VISIBLE);
                        learningImage.setVisibility(View.GONE);
                        learningRecycler.setVisibility(View.GONE);
                    } else {
                        learningImage.setVisibility(View.VISIBLE);
                        learningRecycler.setVisibility(View.VISIBLE);
                        timeImage.setVisibility(View.GONE);
                        timeRecycler.setVisibility(View.GONE);
                    }

                    examTargetAdapter.notifyDataSetChanged();
                    segmentAdapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();
                    timeAdapter.notifyDataSetChanged();
                }
            }
        });


        // 当前考试时间
        GridLayoutManager timeLayoutManager = new GridLayoutManager(chooseActivity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        timeRecycler.setLayoutManager(timeLayoutManager);
        timeAdapter = new YQTeacherTargetCourseAdapter(chooseActivity, true);
        // Date items are never preselected from the host's current date.
        timeAdapter.setItems(buildSavedTargets());
        timeRecycler.setAdapter(timeAdapter);
        timeAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                if (!NetworkUtils.isNetworkAvailable()){
                    chooseActivity.showNoNetworkToast();
                    return;
                }

                YQChooseTarget chooseTarget = timeAdapter.getItems().get(position);
                // Same name matching as the target grid. The clicked name is stored on the host as
                // the exam date.
                for (YQChooseTarget currentTarget : timeAdapter.getItems()) {
                    if (currentTarget.getName().equals(chooseTarget.getName())) {
                        currentTarget.setSelected(true);
                        chooseActivity.setExamDate(chooseTarget.getName());
                    } else {
                        currentTarget.setSelected(false);
                    }
                }

                // A new date drops the segment and course highlights and hides the course grid.
                // The host's segment and course strings are left as they were.
                for (YQChooseTarget currentTarget : segmentAdapter.getItems()) {
                    currentTarget.setSelected(false);
                }
                for (YQChooseTarget currentTarget : typeAdapter.getItems()) {
                    currentTarget.setSelected(false);
                }

                disciplineImage.setVisibility(View.GONE);
                disciplineRecycler.setVisibility(View.GONE);

                examTargetAdapter.notifyDataSetChanged();
                segmentAdapter.notifyDataSetChanged();
                typeAdapter.notifyDataSetChanged();
                timeAdapter.notifyDataSetChanged();

                learningImage.setVisibility(View.VISIBLE);
                learningRecycler.setVisibility(View.VISIBLE);

                // The scroll is posted 100 ms later on the main looper, so it runs after this
                // click handling returns and the segment grid has just been made visible. The
                // value 1000 is an absolute pixel offset, not a section position.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 1000);
                    }
                }, 100);
            }
        });


        // 学段
        GridLayoutManager learningLayoutManager = new GridLayoutManager(chooseActivity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        learningRecycler.setLayoutManager(learningLayoutManager);
        // Built with getActivity() rather than chooseActivity. Both refer to the attached host
        // here.
        segmentAdapter = new YQTeacherTargetCourseAdapter(getActivity(), false);
        // Outside online mode the options come from the civil or gov arrays: civil when the exam
        // already chosen on the host is a teacher certification, as on the step-by-step target
        // page.
        if(isOnlineMode) {
            // In online mode createTargetsFromArray also preselects the host's current segment and
            // sets the course grid's visibility from it.
            segmentAdapter.setItems(createTargetsFromArray(R.array.exam_segment_option));
        }else {
            boolean isCivil = chooseActivity.getExam().startsWith(getString(R.string.teacher_certification));
            String[] timeOption = getActivity().getResources().getStringArray(isCivil ? R.array.civil_exam_type_option : R.array.gov_exam_type_option);

            // These segment items start unselected, unlike the online path.
            List<YQChooseTarget> targetList2 = new ArrayList<>();
            for (String name : timeOption) {
                YQChooseTarget segment = new YQChooseTarget();
                segment.setName(name);
                targetList2.add(segment);
            }
            segmentAdapter.setItems(targetList2);
        }
        learningRecycler.setAdapter(segmentAdapter);
        segmentAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                if (!NetworkUtils.isNetworkAvailable()){
                    chooseActivity.showNoNetworkToast();
                    return;
                }

                final YQChooseTarget chooseTarget = segmentAdapter.getItems().get(position);
                for (YQChooseTarget currentTarget : segmentAdapter.getItems()) {
                    if (currentTarget.getName().equals(chooseTarget.getName())) {
                        currentTarget.setSelected(true);
                        // Stores the clicked segment on the host.
                        chooseActivity.setSegment(currentTarget.getName());
                    } else {
                        currentTarget.setSelected(false);
                    }
                }

                for (YQChooseTarget currentTarget : typeAdapter.getItems()) {
                    currentTarget.setSelected(false);
                }
                // A new segment invalidates the course, so the host's course is emptied and the
                // course highlights cleared.
                chooseActivity.setCourse("");

                typeAdapter.notifyDataSetChanged();
                segmentAdapter.notifyDataSetChanged();

                // The 幼儿园 segment has no course step. The course grid stays hidden and, 500 ms
                // later, the host moves to page 1 with an empty course.
                if (chooseTarget.getName().equals("幼儿园")) {
                    disciplineImage.setVisibility(View.GONE);
                    disciplineRecycler.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chooseActivity.setCurrentPage(1);
                        }
                    }, 500);

                } else {
                    disciplineImage.setVisibility(View.VISIBLE);
                    disciplineRecycler.setVisibility(View.VISIBLE);
                    // For other segments the course grid is shown and the view scrolls to y = 2000
                    // after 100 ms, further down than the date listener's offset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 2000);
                        }
                    }, 100);

                }
            }
        });


        // 学科
        GridLayoutManager disciplineLayoutManager = new GridLayoutManager(chooseActivity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        disciplineRecycler.setLayoutManager(disciplineLayoutManager);
        AppMetaConfig appMetaConfig = AppMetaConfig.getInstance();
        typeAdapter = new YQTeacherTargetCourseAdapter(chooseActivity, false);
        List<YQChooseTarget> targets = new ArrayList<>();
        // One item per course, in AppMetaConfig order. The item equal to the host's current course
        // starts selected, and setCourse writes back that same value. For example, with courses
        // [A, B] and host course B, only B starts selected.
        for (int i = 0; i < appMetaConfig.getCourseList().size(); i++) {
            String course = chooseActivity.getCourse();
            YQChooseTarget courseItem = new YQChooseTarget();
            if (appMetaConfig.getCourseList().get(i).equals(course)) {
                courseItem.setSelected(true);
                chooseActivity.setCourse(appMetaConfig.getCourseList().get(i));
            }
            courseItem.setName(appMetaConfig.getCourseList().get(i));
            targets.add(courseItem);
        }
        typeAdapter.setItems(targets);
        disciplineRecycler.setAdapter(typeAdapter);
        typeAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                if (!NetworkUtils.isNetworkAvailable()){
                    chooseActivity.showNoNetworkToast();
                    return;
                }

                // Picking a course is the last step. It records the course on the host and leaves
                // the earlier grids untouched.
                final YQChooseTarget chooseTarget = typeAdapter.getItems().get(position);
                for (YQChooseTarget currentTarget : typeAdapter.getItems()) {
                    if (currentTarget.getName().equals(chooseTarget.getName())) {
                        currentTarget.setSelected(true);
                        chooseActivity.setCourse(currentTarget.getName());
                    } else {
                        currentTarget.setSelected(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();

                // The page change to 1 runs 500 ms after the course highlight is refreshed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chooseActivity.setCurrentPage(1);
                    }
                }, 500);
            }
        });
    }

    /**
     * Turns a string-array resource into items, preselecting from host state. An entry equal to
     * exam + "－" + testType is selected and shows the learning section. Otherwise, an entry equal
     * to the current segment is selected, written back to the host, and sets the course grid's
     * visibility (hidden for 幼儿园). For example, exam "X" with type "Y" selects "X－Y". The method
     * serves both the target and segment arrays.
     */
    protected List<YQChooseTarget> createTargetsFromArray(final int array) {
        String[] names = chooseActivity.getResources().getStringArray(array);
        List<String> nameValues = new ArrayList<>();
        Collections.addAll(nameValues, names);

        List<YQChooseTarget> targets = new ArrayList<>();
        for (String value : nameValues) {
            YQChooseTarget target = new YQChooseTarget();

            // Host values are read again for every entry. Within the loop only the segment is set,
            // and always to the value it already had.
            String currentExam = chooseActivity.getExam();
            String currentType = chooseActivity.getTestType();

            String currentSegment = chooseActivity.getSegment();
            // The exam-and-type check comes first, so an entry matching both it and the segment
            // takes only the first branch.
            if (value.equals(currentExam + "－" + currentType)) {
                target.setSelected(true);
                learningImage.setVisibility(View.VISIBLE);
                learningRecycler.setVisibility(View.VISIBLE);
            } else if (value.equals(currentSegment)) {
                target.setSelected(true);
                chooseActivity.setSegment(value);

                if (value.equals("幼儿园")) {
                    disciplineImage.setVisibility(View.GONE);
                    disciplineRecycler.setVisibility(View.GONE);
                } else {
                    disciplineImage.setVisibility(View.VISIBLE);
                    disciplineRecycler.setVisibility(View.VISIBLE);
                }
            }
            target.setName(value);
            targets.add(target);
        }

        return targets;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host. It must run before
        // onCreateView, which uses chooseActivity throughout.
        chooseActivity = (YQChooseExamTargetActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied and the
        // view is not attached here.
        rootView = inflater.inflate(R.layout.fragment_choose_exam_target, null);
        // The flag must be read before initView decides the title visibility.
        readIsFromRegister();
        initView();
        return rootView;
    }

}
