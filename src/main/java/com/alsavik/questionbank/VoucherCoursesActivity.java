/*
 * Lists the courses passed in the "COURSE_LIST" extra and opens course details for a tapped
 * course. onItemClick sends a request with code 206 holding the course's id. onResponse forwards
 * the JSON to onRequestResult, which first hands it to UserInfo as privileges and then parses the
 * same object into a Course. That Course goes to CourseDetailsActivity, started for result with
 * code 19. A result for code 38 is passed to the caller when OK and refreshes the adapter in every
 * case.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.CommodityClickListener;
import com.alsavik.questionbank.adapters.CourseAdapter2;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.model.Course;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherCoursesActivity extends BaseActivity implements CommodityClickListener {

  private CourseAdapter2 adapter;

  @Override
  public final void onRequestResult(Request request, JSONObject response) {
    super.onRequestResult(request, response);

    switch (request.getCode()) {
      case 206: {
        // The whole response object is used twice: once by UserInfo here and once as the Course
        // parsed below.
        UserInfo.getInstance().setValidPrivileges(response);

        Intent intent = new Intent(this, CourseDetailsActivity.class);
        intent.putExtra("INTENT_COURSE_DETAILS", (Parcelable) JsonUtils.fromJson(response, Course.class));
        startActivityForResult(intent, 19);
      }
    }
  }

  @Override
  public final void onItemClick(Object object, int position) {
    Course item = (Course) object;
    JSONObject json = new JSONObject();
    try {
      // The id comes from the course's nested course data, not from the Course object itself.
      json.put("course_id", item.getCourseData().getId());
      sendRequest(json, 206);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 38: {
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
        }
        adapter.notifyDataSetChanged();
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130903102);
    ArrayList<Course> courseList = getIntent().getParcelableArrayListExtra("COURSE_LIST");

    initToolbar();
    initTitleBar();

    BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.courseRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    adapter = new CourseAdapter2(this);
    adapter.setItems(courseList);

    // The same list is given to both setItems and setCourses.
    adapter.setCourses(courseList);
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(this);

    adapter.notifyDataSetChanged();
  }

  @Override
  public void onResponse(Request request, Object arg1) {
    onRequestResult(request, (JSONObject) arg1);
  }


}
