/*
 * Lists course groups as rows, each holding its own horizontal list of courses. Clicks on those
 * inner items come back here through onItemClick, which opens the lesson page for a result so that
 * the hosting activity receives it in onActivityResult. The examName and examType given at
 * construction are passed on with every lesson launch.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel;

import java.util.ArrayList;
import java.util.List;

public class YQFreeLiveAllCoursesListAdapter extends
        YQRecyclerViewAdapter<YQCourseTogetherModel.YQCoursesGroup, YQFreeLiveAllCoursesListAdapter.CourseGroupHolder>
        implements YQRecyclerViewAdapter.OnItemClickListener<YQTogetherCourseQuery> {

    private YQBaseActivity activity;
    private String examType;
    private String examName;
    private List<Integer> courseIds = new ArrayList<>();

    /**
     * The context is cast to YQBaseActivity, so this adapter can only be built with such an
     * activity, which is also the caller that receives the lesson result.
     */
    public YQFreeLiveAllCoursesListAdapter(Context context, String examName, String examType) {
        super(context);
        activity = (YQBaseActivity) context;
        this.examName = examName;
        this.examType = examType;
        for (YQCourseTogetherModel.YQCoursesGroup coursesGroup : items) {
            List<YQTogetherCourseQuery> courseQueries = coursesGroup.getCourses();
            if (!courseQueries.isEmpty()) {
                if (courseQueries.get(0).getMissLesson() != null) {
                    courseIds.add(courseQueries.get(0).getMissLesson().getCourseId());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CourseGroupHolder holder, int position) {
        YQCourseTogetherModel.YQCoursesGroup courseGroup = items.get(position);

        holder.columnNameView.setText(courseGroup.getName());
        holder.courseCountView.setText("(" + courseGroup.getCourses().size() + ")");

        YQFreeLiveColumnListAdapter adapter = new YQFreeLiveColumnListAdapter(context);
        adapter.setItems(courseGroup.getCourses());
        adapter.setItemClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        // 将布局管理器的方向设置为水平方向，而不是垂直方向
        ((LinearLayoutManager) layoutManager).setOrientation(
                LinearLayoutManager.HORIZONTAL);
        holder.horizontalRecyclerView.setLayoutManager(layoutManager);
        holder.horizontalRecyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.horizontalRecyclerView.setAdapter(adapter);
        // Nested scrolling is turned off on the inner list, leaving vertical scrolling to the
        // enclosing scroll container.
        holder.horizontalRecyclerView.setNestedScrollingEnabled(false);
        boolean isLast = (position == items.size() - 1);
        holder.dividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public CourseGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CourseGroupHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_free_live_course_column, parent,
                        false));
    }

    @Override
    public void onItemClick(YQTogetherCourseQuery data, int position) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Request code 58 matches the code the all-courses activity checks before passing an OK
        // result on.
        ARouter.getInstance()
                .build("/togethercourse/welfare_lesson")
                .withString("INTENT_FORWARD_TAG", "免费看课回访课")
                .withBoolean("IS_FROM_DEEP_LINK", true)
                .withInt("WELFARE_LESSON_COURSE", data.getCourseData().getId())
                .withString("INTENT_EXAM_TEST_TYPE", examName + examType)
                .navigation(activity,
                        58);
    }

    /**
     * Holds the row views, looked up once from item_free_live_course_column.
     */
    class CourseGroupHolder extends BaseViewHolder {

        TextView columnNameView;
        TextView courseCountView;
        YQBaseRecyclerView horizontalRecyclerView;
        View dividerView;

        CourseGroupHolder(View itemView) {
            super(itemView);
            columnNameView = itemView.findViewById(R.id.column_name);
            courseCountView = itemView.findViewById(R.id.tv_column_number);
            horizontalRecyclerView = itemView.findViewById(R.id.horizontal_recycle_view);
            dividerView = itemView.findViewById(R.id.divide_line);
        }
    }
}
