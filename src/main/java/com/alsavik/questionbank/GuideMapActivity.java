/*
 * First guide step: picks maps (missions) from a JSON string passed as MISSION_LIST, then moves on
 * to course selection. Each tap toggles a selection in MissionAdapter and redraws that row and the
 * selected-count label. Submit posts the selected ids under code 128, and its response logs an
 * event and calls requestGuideCourses, which posts code 121 with is_guide set. The 121 response
 * opens GuideCourseActivity with the returned courses, or the main page when there are none. Back
 * and submitting with nothing selected go straight to requestGuideCourses without the map request.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapter.CommodityClickListener;
import com.alsavik.questionbank.adapter.MissionAdapter;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.model.CourseData;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.view.BaseRecyclerView;
import com.alsavik.questionbank.view.HeaderAdapterWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideMapActivity extends BaseActivity implements CommodityClickListener {

    private TextView countText;

    private MissionAdapter adapter;

    private HeaderAdapterWrapper recyclerAdapter;

    /**
     * Built in onCreate in the order of the intent JSON, so list index i is the adapter row that
     * onClick checks with isSelected(i).
     */
    private List<Mission> missions;

    private void showSelectedCount() {
        String text = getString(R.string.label_selected_map_count, adapter.getSelectedCount());
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
        SpannableString styledText = new SpannableString(text);
        // Colors only the character at index 3 (span end 4 is exclusive) in the theme's
        // colorPrimary.
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, outValue.resourceId)), 3, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setText(styledText);
    }

    /**
     * Reached from the 128 response, from back, and from submit with nothing selected.
     */
    final void requestGuideCourses() {
        JSONObject params = new JSONObject();
        try {
            params.put("is_guide", 1);
            sendRequest(params, 121);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
            case 121:
                JSONArray array = response.optJSONArray("courses");
                // Courses are parsed into CourseData and passed as a Parcelable list, which
                // GuideCourseActivity reads back under COURSE_LIST.
                ArrayList<CourseData> courseList = JsonUtils.parseList(array, CourseData.class);
                // An empty course list ends the guide at the main page instead of opening an empty
                // second step.
                if (!courseList.isEmpty()) {
                    Intent intent = new Intent(this, GuideCourseActivity.class);
                    intent.putParcelableArrayListExtra("COURSE_LIST", courseList);
                    startActivity(intent);
                } else {
                    goToMainPage();
                }
                break;
            case 128:
            	MobclickAgent.onEvent(this, "click_achieve_map_register");
                requestGuideCourses();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSelectionChanged(Object data, int position) {
        adapter.toggleSelected(position);
        // Only the tapped row is redrawn, whereas the course screen refreshes the whole list.
        recyclerAdapter.notifyItemChanged(position);
        showSelectedCount();
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen; it moves on to the course lookup, like a submit with no
        // selection.
        requestGuideCourses();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (adapter.hasSelected()) {
                    try {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < missions.size(); i++) {
                            if (adapter.isSelected(i)) {
                                array.put(missions.get(i).getId());
                            }
                        }
                        JSONObject params = new JSONObject();
                        params.put("map_ids", array);
                        // As on the course screen, the request is queued and moving on waits for
                        // the 128 response.
                        sendRequest(params, 128);
                        handleLocalData(17, new JSONArray());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestGuideCourses();
                }
                break;
            case R.id.tv_skip:
            	showConfirmDialog(R.string.title_skip_register, getString(R.string.message_skip_map_register),
            			R.string.action_to_select, R.string.ok,
            			new SkipMapRegisterListener(this), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_list);
        missions = new ArrayList<Mission>();
        String list = getIntent().getStringExtra("MISSION_LIST");
        JSONArray storyList;
        try {
            // A malformed MISSION_LIST shows an error toast and finishes before any view is set
            // up; the return stops the rest of onCreate.
            storyList = new JSONArray(list);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.message_error_json);
            finish();
            return;
        }
        for (int index = 0; index < storyList.length(); index++) {
            JSONObject jsonObject = storyList.optJSONObject(index);
            Mission mission = new Mission(jsonObject);
            missions.add(mission);
        }
        initToolbar();
        setHomeAsUpEnabled(false);
        setCenterTitle(R.string.label_select_course);
        setActionVisibility(0);
        countText = (TextView) findViewById(R.id.text_select);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionAdapter(this);
        adapter.setItems(missions);
        adapter.setClickListener(this);
        recyclerAdapter = new HeaderAdapterWrapper<>(adapter);
        
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_item_guide, null);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.icon_map);
        
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_item_guide_map, null);
        TextView footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerText.setText(R.string.hint_you_can_select_later);
                
        recyclerAdapter.addHeaderView(headerView);
        // The footer view is also added through addHeaderView, after the icon header.
        recyclerAdapter.addHeaderView(footerView);
        recyclerView.setAdapter(recyclerAdapter);
        showSelectedCount();
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }
}
