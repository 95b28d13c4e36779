/*
 * Shows a course's lessons in LessonFragment instances inside R.id.container. Normally a
 * written/interview radio group switches between two fragments; in past mode the tabs and pay
 * button are hidden and a single written fragment is used. Fragments are first looked up by tag,
 * so ones restored by the fragment manager are reused rather than added a second time. Public
 * getters and setters expose the course, channel, course type and mode flags. loadLessons and
 * getSortedLessons build the lesson lists from the course and need setCourse to have been called
 * first. Live-state callbacks are received only between onResume and onPause and are forwarded to
 * the fragment of the last checked tab.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.listener.ListenerManager;
import com.alsavik.questionbank.listener.LiveListener;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.Lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一起听组内视频页
 */
public class TogetherLessonActivity extends BaseActivity2 implements
        OnCheckedChangeListener, LiveListener {

    private Course course;
    /**
     * Starts as true and is never changed in past mode.
     */
    private boolean isWritten = true;
    private com.alsavik.questionbank.fragment.LessonFragment writtenFragment, interviewFragment;
    /**
     * Holds "wx" until setChannel replaces it.
     */
    private String channel = "wx";
    private RadioButton writtenButton;
    private RadioButton interviewButton;
    private boolean isTogetherPast;
    /**
     * Stays 0 until a radio button is checked, which never happens in past mode; onStateChanged
     * then takes its default branch.
     */
    private int checkedId;
    /**
     * Created lazily in onCheckedChanged and reused by updateTabBackground, so updateTabBackground
     * needs a check change to have run before it.
     */
    private TypedValue typedValue;
    private List<Lesson> lessons;
    /**
     * Passed on to TogetherPastActivity when the pay view is clicked.
     */
    private String courseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_lesson);

        isTogetherPast = getIntent().getBooleanExtra("IS_TOGETHER_PAST", false);
        courseType = getIntent().getStringExtra("COURSE_TYPE");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        initToolbar();
        initStatusBar();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tab);
        // In past mode the two radio buttons are never looked up and stay null, so
        // updateTabBackground must not run in this mode.
        if (isTogetherPast) {
            radioGroup.setVisibility(View.GONE);
            findViewById(R.id.sub_lesson_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sub_lesson_title)).setText(R.string.together_past_examination);
            findViewById(R.id.pay).setVisibility(View.GONE);
        } else {
            writtenButton = (RadioButton) findViewById(R.id.written);
            interviewButton = (RadioButton) findViewById(R.id.interview);
            radioGroup.setOnCheckedChangeListener(this);
        }

        // The lookups return fragments restored after the activity is recreated, and null on a
        // first launch.
        writtenFragment = (com.alsavik.questionbank.fragment.LessonFragment) getSupportFragmentManager().findFragmentByTag("TAG_WRITTEN");
        interviewFragment = (com.alsavik.questionbank.fragment.LessonFragment) getSupportFragmentManager().findFragmentByTag("TAG_INTERVIEW");
        if (isTogetherPast) { // 仅包含笔试
            if (writtenFragment == null) {
                writtenFragment = new com.alsavik.questionbank.fragment.LessonFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, writtenFragment, "TAG_WRITTEN")
                        .commitAllowingStateLoss();
            }
        } else {
            // A missing extra defaults to 8, which selects the written tab; any other value
            // selects interview.
            isWritten = getIntent().getIntExtra("INTENT_TOGETHER_EXAM_TYPE", 8) == 8;

            if (isWritten) {
                // Checking a button fires onCheckedChanged through the listener registered above,
                // and that callback creates or shows the matching fragment.
                writtenButton.setChecked(true);
            } else {
                interviewButton.setChecked(true);
            }
            // Repaints both buttons for the initial choice; this also covers the early return in
            // onCheckedChanged, which skips switchFragment and its repaint.
            updateTabBackground();
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                // Without a network connection the tap does nothing.
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent();
                    intent.putExtra("COURSE_TYPE", courseType);
                    intent.setClass(this, TogetherPastActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ListenerManager.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for live-state callbacks only while this activity is in front; onPause clears
        // the registration.
        ListenerManager.getInstance().setListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
     * .widget.RadioGroup, int) 笔试 面试 的切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stored so that onStateChanged can forward callbacks to the fragment of this tab.
        this.checkedId = checkedId;
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        if (checkedId == R.id.written) {
            isWritten = true;
            // On the first visit to a tab its fragment is added and is visible at once. If the
            // other fragment was never added there is nothing to hide, so the method returns
            // without calling switchFragment.
            if (writtenFragment == null) {
                writtenFragment = new com.alsavik.questionbank.fragment.LessonFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, writtenFragment, "TAG_WRITTEN")
                        .commitAllowingStateLoss();

                // 若面试界面存在，则隐藏面试界面
                if (getSupportFragmentManager().findFragmentByTag("TAG_INTERVIEW") == null) {
                    return;
                }
            }
            // Shows the written fragment and hides the interview one when it exists.
            switchFragment();
        } else {
            isWritten = false;
            if (interviewFragment == null) {
                interviewFragment = new com.alsavik.questionbank.fragment.LessonFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, interviewFragment, "TAG_INTERVIEW")
                        .commitAllowingStateLoss();

                // 若笔试界面存在，则隐藏笔试界面
                if (getSupportFragmentManager().findFragmentByTag("TAG_WRITTEN") == null) {
                    return;
                }
            }
            switchFragment();
        }
    }

    private void switchFragment() {
        // Show and hide, rather than replace, keep both fragments alive with their state across
        // tab switches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isWritten) {
            transaction.show(writtenFragment);
            // The other fragment may not have been created yet.
            if (interviewFragment != null) transaction.hide(interviewFragment);
        } else {
            transaction.show(interviewFragment);
            if (writtenFragment != null) transaction.hide(writtenFragment);
        }
        transaction.commitAllowingStateLoss();
        updateTabBackground();
    }

    private void updateTabBackground() {
        // Resolves themed drawables so that the active side gets its selected variant. Example:
        // written active gives a selected left background and a normal right one.
        getTheme().resolveAttribute(
                isWritten ? R.attr.drawableLeftSelected : R.attr.drawableLeftNormal, typedValue,
                true);
        writtenButton.setBackgroundResource(typedValue.resourceId);

        getTheme().resolveAttribute(
                isWritten ? R.attr.drawableRightNormal : R.attr.drawableRightSelected, typedValue,
                true);
        interviewButton.setBackgroundResource(typedValue.resourceId);

    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getCourse() {
        return course;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public List<Lesson> loadLessons() {
        // Replaces the lessons field on every call; getLessons then returns the list taken from
        // the course by the latest call.
        lessons = course.getLessonList(false);
        // An empty list is returned as it is, without being sorted.
        if (lessons.isEmpty())
            return lessons;

        List<Lesson> folders = new ArrayList<>();
        List<Lesson> noFolders = new ArrayList<>();
        for (Lesson lesson : lessons) {
            // Folder lessons take their own name as their type name; the folder and non-folder
            // lists are then passed to course.getSortLesson for ordering.
            if (lesson.isTypeFolder()) {
                lesson.setTypeName(lesson.getName());
                folders.add(lesson);
            } else {
                noFolders.add(lesson);
            }
        }

        return course.getSortLesson(folders, noFolders, lessons);
    }

    /**
     * Rebuilds the loaded list into a "today" section and a "before" section, each headed by a
     * lesson of type 1 that carries the section name.
     */
    public List<Lesson> getSortedLessons() {
        List<Lesson> lessonList = loadLessons();
        // Compares in seconds: the current millis are divided by 1000 and the day ends 86400 after
        // its start, so lesson times and the day start are treated as seconds.
        long time = ServerClock.getInstance().getCurrentTimeMillis() / 1000;
        long startTime = ServerClock.getInstance().getTodayStartTime();
        long endTime = ServerClock.getInstance().getTodayStartTime() + 24 * 60 * 60;
        Lesson firstLesson, weekLesson;
        if (!lessonList.isEmpty()) {
            List<Lesson> newlist = new ArrayList<>();
            firstLesson = new Lesson();
            firstLesson.setType(1);
            firstLesson.setName(getString(R.string.lesson_today_type_name));
            firstLesson.setTypeName(getString(R.string.lesson_today_type_name));
            newlist.add(firstLesson);

            List<Lesson> weekList = new ArrayList<>();
            weekLesson = new Lesson();
            weekLesson.setType(1);
            weekLesson.setName(getString(R.string.lesson_before_type_name));
            weekLesson.setTypeName(getString(R.string.lesson_before_type_name));
            weekList.add(weekLesson);

            int count = 1;
            int weekCount = 1;
            for (Lesson lesson : lessonList) {
                // A lesson counts as today when it is live now, or when it starts later today and
                // ends before midnight. Example: at 10:00 a lesson from 09:00 to 11:00 and one
                // from 14:00 to 15:00 both qualify, while one from 08:00 to 09:00 goes to "before"
                // only if it is recommended. Lessons that match neither test are dropped.
                if ((lesson.getStartTime() < time && lesson.getEndTime() > time)
                        || (lesson.getEndTime() < endTime
                        && lesson.getStartTime() > startTime && lesson.getStartTime() > time)) {
                    // Each section is numbered from 1, counting only the lessons after its header.
                    lesson.setSortShown(String.valueOf(count++));
                    lesson.setTypeName(getString(R.string.lesson_today_type_name));
                    newlist.add(lesson);
                } else if (lesson.isRecommend() && lesson.getEndTime() < time) {
                    lesson.setSortShown(String.valueOf(weekCount++));
                    lesson.setTypeName(getString(R.string.lesson_before_type_name));
                    weekList.add(lesson);
                }
            }
            // A size of 1 means only the header is present, so an empty-view placeholder row is
            // added under the today header.
            if (newlist.size() == 1) {
                Lesson lesson = new Lesson();
                lesson.setTypeName(getString(R.string.lesson_today_type_name));
                lesson.setEmptyView(true);
                newlist.add(lesson);
            }
            // The loaded list is emptied and refilled in place with the rebuilt sections.
            lessonList.clear();
            lessonList.addAll(newlist);
            // The "before" section is added only when it holds at least one lesson besides its
            // header.
            if (weekList.size() > 1)
                lessonList.addAll(weekList);
        }

        return lessonList;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onStateChanged(boolean isStarted, boolean isExpired) {
        // In past mode no tab is ever checked, so checkedId stays 0 and the default branch uses
        // the first fragment held by the fragment manager.
        switch (checkedId) {
            case R.id.written:
                com.alsavik.questionbank.fragment.LessonFragment writtenFragment = (com.alsavik.questionbank.fragment.LessonFragment) getSupportFragmentManager()
                        .findFragmentByTag("TAG_WRITTEN");
                writtenFragment.refreshLiveState(isStarted);
                break;
            case R.id.interview:
                com.alsavik.questionbank.fragment.LessonFragment interviewFragment = (com.alsavik.questionbank.fragment.LessonFragment) getSupportFragmentManager()
                        .findFragmentByTag("TAG_INTERVIEW");
                interviewFragment.refreshLiveState(isStarted);
                break;
            default:
                com.alsavik.questionbank.fragment.LessonFragment fragment = (com.alsavik.questionbank.fragment.LessonFragment) getSupportFragmentManager().getFragments()
                        .get(0);
                fragment.refreshLiveState(isStarted);
                break;
        }

    }

    public boolean isTogetherPast() {
        return isTogetherPast;
    }

    public boolean isWritten() {
        return isWritten;
    }

}
