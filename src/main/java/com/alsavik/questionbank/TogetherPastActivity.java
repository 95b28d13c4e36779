/*
 * Lists past courses of the type named by the COURSE_TYPE extra. onCreate attaches an adapter with
 * an empty list and calls loadCourses, which sends a request with code 110. onResponse passes the
 * JSON to onCoursesLoaded, which replaces the adapter items, while onErrorResponse swaps in the
 * error view. Tapping a course opens TogetherLessonActivity in past mode with that course's id.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alsavik.questionbank.adapters.CommodityClickListener;
import com.alsavik.questionbank.adapters.CourseAdapter;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.service.ApiRequest;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期套装列表
 */
public class TogetherPastActivity extends BaseActivity2 implements CommodityClickListener {

    private BaseRecyclerView recyclerView;
    private CourseAdapter courseAdapter;
    private List<Course> courses;
    private String courseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_past);

        initToolbar();
        initStatusBar();

        courseType = getIntent().getStringExtra("COURSE_TYPE");
        recyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new CourseAdapter(this);
        courseAdapter.setOnItemClickListener(this);
        // The adapter starts with an empty list, so the recycler can attach before any data
        // arrives.
        courses = new ArrayList<Course>();
        courseAdapter.setItems(courses);
        recyclerView.setAdapter(courseAdapter);

        loadCourses();
    }

    private void loadCourses() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserInfo.getInstance().getToken());
            params.put("exam", courseType);
            params.put("is_live", 2);

            // Code 110 identifies this request in the response and error callbacks.
            ApiRequest jsonRequest = new ApiRequest(110, params, this,
                    this);
            addRequest(jsonRequest);
            NetworkUtils.getInstance().addToRequestQueue(jsonRequest);
        } catch (JSONException e) {
            // When the parameters cannot be built, the failure is only logged and no request is
            // sent.
            e.printStackTrace();
        }
    }

    @Override
    public final void onCoursesLoaded(Request request, JSONObject response) {
        super.onCoursesLoaded(request, response);
        switch (request.getCode()) {
            case 110: {
                // A null response leaves the list and the views unchanged.
                if (response != null) {
                    UserInfo.getInstance().setValidPrivileges(response);

                    JSONArray jsonArray = response.optJSONArray("courses");
                    // The courses field is replaced by the parsed list rather than refilled.
                    courses = JsonUtils.parseList(jsonArray, Course.class);
                    courseAdapter.setItems(courses);

                    // An empty result shows the empty view and hides the error view; a non-empty
                    // result leaves both views alone.
                    if (courses.isEmpty()) {
                        recyclerView.setEmptyView(findViewById(R.id.empty));
                        findViewById(R.id.root_error).setVisibility(View.GONE);
                    }
                    courseAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public final void onItemClick(Object item, int menuId) {
        Course course = (Course) item;
        // The network check comes before any look at the item, so an offline tap always shows the
        // error.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkError();
        } else {
            // A negative menuId or a null course is ignored.
            if (menuId < 0 || course == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, TogetherLessonActivity.class);
            intent.putExtra("INTENT_COURSE_ID", course.getCourseData().getId());
            intent.putExtra("IS_TOGETHER_PAST", true);
            startActivity(intent);
        }
    }

    @Override
    public void onErrorResponse(Request request, VolleyError volleyError) {
        super.onErrorResponse(request, volleyError);
        switch (request.getCode()) {
            case 110: {
                // On failure the recycler falls back to the error view and the empty view is
                // hidden.
                recyclerView.setEmptyView(findViewById(R.id.root_error));
                findViewById(R.id.empty).setVisibility(View.GONE);
                courseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        // Casts the response to JSONObject, so a response of any other type throws here.
        onCoursesLoaded(request, (JSONObject) response);
    }
}
