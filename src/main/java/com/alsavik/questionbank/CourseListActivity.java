/*
 * Lists the courses available under one privilege, named by the PRIVILEGE_NAME extra. onCreate
 * attaches an empty adapter and sends request 110 with that name; showCourses reorders the
 * returned list before giving it to the adapter. Tapping a course fetches it in full with request
 * 206 and opens CourseDetailsActivity with the parsed course. A failed load shows the no-network
 * layout, and tapping the budget container sends the list request again.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapter.CommodityClickListener;
import com.alsavik.questionbank.adapter.CourseAdapter2;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.storage.CourseRoomRepository;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.JsonUtils;
import com.alsavik.questionbank.util.ServerClock;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends BaseActivity2 implements CommodityClickListener {
    private String privilegeName;
    private BaseRecyclerView recyclerView;
    private CourseAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_course_list);
        privilegeName = getIntent().getStringExtra("PRIVILEGE_NAME");
        initTitleBar();
        setTitleBarText(getString(R.string.titlebar_text_privilege_custom, privilegeName));
        showTitleBar();
        findViewById(R.id.privilege_course_list_header_container).setVisibility(View.GONE);

        recyclerView = (BaseRecyclerView) findViewById(R.id.privilege_course_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseAdapter2(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        requestPrivilegeCourses();
    }

    /**
     * Sends the privilege name with request 110; onJsonResponse and onErrorResponse handle the
     * outcome.
     */
    private void requestPrivilegeCourses() {
        JSONObject request = new JSONObject();
        try {
            request.put("privilege_name", privilegeName);
            sendRequest(request, 110);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privilege_budget_container:
                requestPrivilegeCourses();
                break;
            default:
                break;
        }
    }

    /**
     * Only redraws the rows already held; no new request is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(Request request, Object response) {
        onJsonResponse(request, (JSONObject) response);
    }

    @Override
    public void onErrorResponse(Request request, VolleyError error) {
        super.onErrorResponse(request, error);
        switch (request.getCode()) {
            case 110:
                // After a failed load, the no-network layout becomes the empty view.
                recyclerView.setEmptyView(findViewById(R.id.no_network_layout));
                findViewById(R.id.loading_data_progress_bar_container).setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onJsonResponse(Request request, JSONObject response) {
        // The base class handles the reply first, then this screen acts on its own codes.
        super.onJsonResponse(request, response);
        switch (request.getCode()) {
            case 110:
                if (response != null) {
                    // After a successful load, the empty view switches to the no-network layout
                    // found in the activity layout.
                    recyclerView.setEmptyView(findViewById(R.id.no_network_layout));
                    findViewById(R.id.loading_data_progress_bar_container).setVisibility(View.GONE);
                    try {
                        // A parse failure is caught and leaves the list unchanged.
                        showCourses(JsonUtils.parseList(response.optJSONArray("courses"), Course.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 206:
                if (response != null) {
                    Intent intent = new Intent(this, CourseDetailsActivity.class);
                    intent.putExtra("INTENT_COURSE_DETAILS", (Parcelable) JsonUtils.parseObject(response, Course.class));
                    startActivityForResult(intent, 19);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves owned and locally added courses to the end: others first, then owned, then added.
     * Added means stored locally with unexpired progress or access; owned means status 1 and
     * either bought and unexpired or not bought but accessible. Example: A added, B other, C owned
     * gives B, C, A.
     */
    private void showCourses(List<Course> courses) {
        if (courses != null) {
            // Server time in seconds, the unit expiration is compared in.
            final long now = ServerClock.getInstance().currentTimeMillis() / 1000L;
            List<Course> addedCourses = new ArrayList<>();
            List<Course> ownedCourses = new ArrayList<>();
            for (Course course : courses) {
                if (CourseRoomRepository.containsCourse(course.getCourseData().getId()) && course.getProgress() != null && (course.getProgress().getExpiration() > now)) {
                    addedCourses.add(course);
                } else if (CourseRoomRepository.containsCourse(course.getCourseData().getId()) && AppSettings.getInstance().hasAccess(course)) {
                    addedCourses.add(course);
                } else if ((course.getProgress() != null
                        && (course.getProgress().getStatus() == 1)
                        && course.getProgress().getIsBought() == 1
                        && (course.getProgress().getExpiration() > now))
                        || (course.getProgress() != null
                        && (course.getProgress().getStatus() == 1)
                        && course.getProgress().getIsBought() == 0
                        && AppSettings.getInstance().hasAccess(course))) {
                    ownedCourses.add(course);
                }
            }
            // Each course is taken out and appended once; a course already in addedCourses is
            // never also owned, because the else-if branches are exclusive.
            courses.removeAll(addedCourses);
            courses.removeAll(ownedCourses);
            courses.addAll(ownedCourses);
            courses.addAll(addedCourses);

            adapter.setData(courses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(Object itemObject, int position) {
        final Course course = (Course) itemObject;
        JSONObject request = new JSONObject();
        try {
            request.put("course_id", course.getCourseData().getId());
            sendRequest(request, 206);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
