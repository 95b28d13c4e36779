/*
 * Lets the user pick courses from a list passed in the intent as COURSE_LIST. Each tap toggles a
 * selection in CourseAdapter, refreshes the header-wrapped list and redraws the selected-count
 * label. Submit posts the selected course ids under request code 129, whose response logs an
 * analytics event and goes to the main page. With nothing selected, or on back, it goes straight
 * to the main page, and skip asks for confirmation first.
 */
package com.alsavik.questionbank;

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
import com.alsavik.questionbank.adapter.CourseAdapter;
import com.alsavik.questionbank.model.CourseData;
import com.alsavik.questionbank.view.BaseRecyclerView;
import com.alsavik.questionbank.view.HeaderAdapterWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideCourseActivity extends BaseActivity implements CommodityClickListener {

    private TextView countText;

    private CourseAdapter adapter;

    /**
     * Wraps the course adapter to add a header row; the RecyclerView is bound to this wrapper, so
     * it is the one notified of changes.
     */
    private HeaderAdapterWrapper recyclerAdapter;

    private List<CourseData> courses;

    private void showSelectedCount() {
        String text = getString(R.string.label_selected_count, adapter.getSelectedCount());
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
        SpannableString styledText = new SpannableString(text);
        // Colors only the character at index 3 of the label (span end 4 is exclusive) with the
        // theme's colorPrimary, resolved from the attribute to a color resource.
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, outValue.resourceId)), 3, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.setText(styledText);
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        super.handleResponse(request, response);
        switch (request.getCode()) {
            case 129:
                MobclickAgent.onEvent(this, "click_achieve_course_register");
                goToMainPage();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSelectionChanged(Object data, int position) {
        adapter.toggleSelected(position);
        // The whole wrapper is refreshed, header included, rather than a single row.
        recyclerAdapter.notifyDataSetChanged();
        showSelectedCount();
    }

    @Override
    public void onBackPressed() {
        goToMainPage();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Selection indices match courses because the adapter was given this same list in
                // onCreate.
                if (adapter.hasSelected()) {
                    try {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < courses.size(); i++) {
                            if (adapter.isSelected(i)) {
                                array.put(courses.get(i).getId());
                            }
                        }
                        JSONObject params = new JSONObject();
                        params.put("course_ids", array);
                        // The request is queued before handleLocalData runs, and moving to the
                        // main page waits for the 129 response.
                        sendRequest(params, 129);
                        handleLocalData(18, new JSONArray());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    goToMainPage();
                }
                break;
            case R.id.tv_skip:
            	// Skipping needs confirmation; SkipCourseRegisterListener receives the dialog
            	// choice.
            	showConfirmDialog(R.string.title_skip_register, getString(R.string.message_skip_course_register),
            			R.string.action_to_select, R.string.ok,
            			new SkipCourseRegisterListener(this), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_list);

        // Parcelable list from the caller; the adapter shows it and onClick reads it again on
        // submit.
        courses = getIntent().getParcelableArrayListExtra("COURSE_LIST");
        initToolbar();
        // With no up button, the back key, routed through onBackPressed to the main page, is the
        // way out without choosing.
        setHomeAsUpEnabled(false);
        setCenterTitle(R.string.label_select_course);
        setActionVisibility(0);
        countText = (TextView) findViewById(R.id.text_select);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseAdapter(this);
        adapter.setItems(courses);
        adapter.setClickListener(this);
        recyclerAdapter = new HeaderAdapterWrapper<>(adapter);
        
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_item_guide, null);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.icon_semester);
        recyclerAdapter.addHeaderView(headerView);
                
        recyclerView.setAdapter(recyclerAdapter);
        // Draws the count label once before any tap.
        showSelectedCount();
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }
}
