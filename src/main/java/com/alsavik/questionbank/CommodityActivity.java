/*
 * Shows a list of commodities passed in through the launching intent and lets the user filter,
 * sort and open them. onCreate reads the list, initViews builds the exam and segment choices from
 * it, and CommodityAdapter displays the list. Each of the four filter buttons sets filterIndex and
 * opens a drop-down popup. bindFilterPopup loads that filter's choices and selected position into
 * the one shared FilterAdapter and caches the popup in the matching field. Tapping a commodity
 * sends request 124 with its id, and the reply's commodity data is parsed and passed to
 * CommodityDetailsActivity.
 */
package com.alsavik.questionbank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.CommodityAdapter;
import com.alsavik.questionbank.adapters.CommodityClickListener;
import com.alsavik.questionbank.adapters.FilterAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.model.Commodity;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityActivity extends BaseActivity2 implements CommodityClickListener {

    /**
     * Text views of the four filter buttons; updateFilterIcon sets the right-hand icon on the one
     * that matches filterIndex.
     */
    TextView filterText0;

    TextView filterText1;

    TextView filterText2;

    TextView filterText3;

    /**
     * Button for the course filter; initViews disables it.
     */
    View filterButton2;

    CommodityAdapter adapter;

    /**
     * Popups for filters 0 to 3. Each is null until its filter is first opened, and then
     * bindFilterPopup stores it.
     */
    PopupWindow popup0;

    PopupWindow popup1;

    PopupWindow popup2;

    PopupWindow popup3;

    /**
     * Commodities from the launching intent, which may be null or empty. The filter lists and
     * sorting all read this list.
     */
    ArrayList<Commodity> commodities;

    /**
     * One adapter shared by all four popups, so bindFilterPopup resets its items and selected
     * position before every show.
     */
    FilterAdapter filterAdapter;

    /**
     * Exam and segment choices, rebuilt from the commodities; each list begins with the
     * sort_by_all string at position 0.
     */
    private ArrayList<String> exams;

    private ArrayList<String> segments;

    /**
     * Course choices, created empty in initViews and refilled by updateCourses from the segments
     * that match segmentSelected.
     */
    ArrayList<String> courses;

    private ArrayList<String> testTypes;

    /**
     * Current choice strings, all set to the sort_by_all text in initViews. updateCourses matches
     * segmentSelected against each commodity's segment.
     */
    String segmentSelected;
    String examSelected;
    String courseSelected;

    /**
     * Positions passed to FilterAdapter.setSelectedPosition for filters 0 to 3; as int fields they
     * start at 0.
     */
    int selectedExam;
    int selectedSegment;
    int selectedCourse;
    int selectedType;

    /**
     * Filter the popup code works on: 0 exam, 1 segment, 2 course, 3 test type. onClick sets it
     * before calling showFilterPopup.
     */
    int filterIndex;

    /**
     * Resolved from the art_ic_filter_pulldown theme attribute in onCreate; its resource id is the
     * icon set after a popup is shown.
     */
    private TypedValue themeValue;

    /**
     * Attached to filterText1 in initViews.
     */
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    /**
     * Set on the list of every filter popup.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FilterItemClickListener(this);


    /**
     * Toggles the drop-down for the current filterIndex. With no cached popup it builds a
     * focusable, full-screen one, binds it (which also caches it) and shows it under the anchor.
     * With a cached popup it dismisses it if showing, otherwise it rebinds the shared adapter and
     * shows it again.
     */
    @SuppressLint("InflateParams")
    private void showFilterPopup(View anchor, PopupWindow popup) {
        if (popup == null) {
            // create popup
            PopupWindow popWindow = new PopupWindow(getApplicationContext());
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            // setup popup
            View content_view = getLayoutInflater().inflate(R.layout.view_filter, null);
            popWindow.setOnDismissListener(new PopupDismissListener(this));
            popWindow.setContentView(content_view);
            // setup list view
            ListView lv_list = (ListView) content_view.findViewById(R.id.view_filter_list);
            lv_list.setOnItemClickListener(this.itemClickListener);
            // setup touch listener
            content_view.setOnTouchListener(new PopupTouchListener(this, popWindow));
            // Binding before setAdapter makes the list first draw with this filter's items and
            // selection.
            bindFilterPopup(popWindow);
            lv_list.setAdapter(filterAdapter);
            filterAdapter.notifyDataSetChanged();
            popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.showAsDropDown(anchor);
        } else {
            if (popup.isShowing()) {
                popup.dismiss();
                return;
            } else {
                bindFilterPopup(popup);
                filterAdapter.notifyDataSetChanged();
                popup.showAsDropDown(anchor);
            }
        }
        // Only reached after a show; the dismiss path returns above.
        updateFilterIcon(themeValue.resourceId);
    }



    /**
     * Copies the choices and selected position for filterIndex into the shared filterAdapter. It
     * keeps the popup in that filter's field only if none is cached yet. Any index outside 0 to 3
     * leaves both unchanged.
     */
    private void bindFilterPopup(PopupWindow popup) {
        switch (filterIndex) {
            case 0:
                filterAdapter.setSelectedPosition(selectedExam);
                filterAdapter.setItems(exams);
                if (popup0 == null) {
                    popup0 = popup;
                }
                break;
            case 1:
                filterAdapter.setSelectedPosition(selectedSegment);
                filterAdapter.setItems(segments);
                if (popup1 == null) {
                    popup1 = popup;
                }
                break;
            case 2:
                filterAdapter.setSelectedPosition(selectedCourse);
                filterAdapter.setItems(courses);
                if (popup2 == null) {
                    popup2 = popup;
                }
                break;
            case 3:
                filterAdapter.setSelectedPosition(selectedType);
                filterAdapter.setItems(testTypes);
                if (popup3 == null) {
                    popup3 = popup;
                }
                break;
        }

    }

    /**
     * Sorts the list in place with CommodityComparator using the given type and pushes the result
     * to the adapter; a null list is ignored.
     */
    private void sortCommodities(List<Commodity> commodities, int type) {
        if (commodities != null) {
            Collections.sort(commodities, new CommodityComparator(this, type));
            // update adapter
            adapter.setItems(commodities);
        }
    }

    // rebuilds the course filter from the commodities of the selected segment
    private void updateCourses() {
        // Starts again from the all entry alone. Courses are added in order of first appearance
        // without duplicates, and commodities lacking a segment or courses are skipped.
        courses.clear();
        courses.add(getString(R.string.sort_by_all));
        for (Commodity commodity : commodities) {
            if (commodity.getSegment() != null && commodity.getSegment().contains(segmentSelected)
                    && commodity.getCourse() != null) {
                for (String course : commodity.getCourse()) {
                    if (!courses.contains(course)) {
                        courses.add(course);
                    }
                }
            }
        }
    }

    /**
     * Sets icon as the right-hand drawable of the filter text at filterIndex; 0 removes the
     * drawable, and an index outside 0 to 3 does nothing.
     */
    final void updateFilterIcon(int icon) {
        switch (filterIndex) {
            case 0:
                filterText0.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                break;
            case 1:
                filterText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                break;
            case 2:
                filterText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                break;
            case 3:
                filterText3.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);
        setupToolbar();
        setupTitle();
        // Null when the extra is absent; initViews, called next, iterates this list.
        commodities = getIntent().getParcelableArrayListExtra("COMMODITY_LIST");
        initViews();
        filterAdapter = new FilterAdapter(this);
        themeValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.art_ic_filter_pulldown, themeValue, true);
        testTypes = new ArrayList<>();
        // Copied into a new ArrayList because Arrays.asList returns a fixed-size list.
        List<String> temp = Arrays.asList(this.getResources().getStringArray(R.array.testType));
        for(String s : temp) {
        	testTypes.add(s);
        }
        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.all_question_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommodityAdapter(this);

        // With no commodities the recycler shows the empty view and the list header is hidden.
        if(commodities == null || commodities.size() == 0 ) {
        	recyclerView.setEmptyView(findViewById(R.id.empty_list));
        	findViewById(R.id.all_question_header_title).setVisibility(View.GONE);
        }

        adapter.setItems(commodities);
        // The same list is given both as the shown items and as the full set.
        adapter.setAllItems(commodities);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        // get views
        filterText0 = (TextView) findViewById(R.id.all_question_filter_0);
        filterText1 = (TextView) findViewById(R.id.all_question_filter_1);
        filterText2 = (TextView) findViewById(R.id.all_question_filter_2);
        filterText3 = (TextView) findViewById(R.id.all_question_filter_3);
        filterButton2 = findViewById(R.id.all_question_btn_2);

        filterText0.setText(getString(2131034180));
        filterText1.setText(getString(R.string.section_by_all));
        filterText2.setText(getString(R.string.course_by_all));

        findViewById(R.id.all_question_btn_0).setVisibility(View.VISIBLE);
        // The course filter starts disabled, both button and text.
        filterButton2.setEnabled(false);
        filterText2.setEnabled(false);

        filterText1.addTextChangedListener(this.searchWatcher);
        // All three choice strings start as the all text.
        courseSelected=segmentSelected=examSelected=getString(R.string.sort_by_all);
        //init filter list
        courses = new ArrayList<>();
        try {
            exams = new ArrayList<>();
            segments = new ArrayList<>();
            exams.add(getString(R.string.sort_by_all));
            segments.add(getString(R.string.sort_by_all));

            // A commodity whose segment contains the api_parameter_military string adds the five
            // fixed section entries, each at most once, in place of its own segment; others add
            // their segment through addDistinct. Each exam is added through addDistinct too. A
            // null list throws here and is caught below, leaving only the all entries.
            for (Commodity commodity : commodities) {
                if (commodity.getSegment() != null) {
                    if (commodity.getSegment().contains(getString(R.string.api_parameter_military))) {
                        if (!segments.contains(getString(R.string.section_bgyx))) {
                            segments.add(getString(R.string.section_bgyx));
                        }
                        if (!segments.contains(getString(R.string.section_zkys))) {
                            segments.add(getString(R.string.section_zkys));
                        }
                        if (!segments.contains(getString(R.string.section_bgkk))) {
                            segments.add(getString(R.string.section_bgkk));
                        }
                        if (!segments.contains(getString(R.string.section_dlrz))) {
                            segments.add(getString(R.string.section_dlrz));
                        }
                        if (!segments.contains(getString(R.string.section_dyyc))) {
                            segments.add(getString(R.string.section_dyyc));
                        }

                    } else {
                        AppSettings.getInstance().addDistinct(segments, commodity.getSegment());
                    }
                }
                AppSettings.getInstance().addDistinct(exams, commodity.getExam());
            }

            // Removes the api_parameter_military value in case it ended up among the segments.
            if(segments.contains(getString(R.string.api_parameter_military))){
                segments.remove(getString(R.string.api_parameter_military));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buttons 0 to 3 toggle their filter popups. Button 4 sorts and rebuilds the choice lists.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.all_question_btn_0:
                filterIndex = 0;
                showFilterPopup(v, popup0);
                break;
            case R.id.all_question_btn_1:
                filterIndex = 1;
                showFilterPopup(v, popup1);
                break;
            case R.id.all_question_btn_2:
                filterIndex = 2;
                showFilterPopup(v, popup2);
                break;
            case R.id.all_question_btn_3:
                filterIndex = 3;
                showFilterPopup(v, popup3);
                break;

            // Sorts by type 0, then rebuilds exams and segments as new lists the same way
            // initViews does, and also drops the exam_zith_key_school exam. The new lists reach
            // the popup the next time bindFilterPopup runs.
            case R.id.all_question_btn_4:
                sortCommodities(commodities, 0);
                try {
                    exams = new ArrayList<>();
                    segments = new ArrayList<>();
                    exams.add(getString(R.string.sort_by_all));
                    segments.add(getString(R.string.sort_by_all));

                    for (Commodity commodity : commodities) {
                        if (commodity.getSegment() != null) {
                            if (commodity.getSegment().contains(getString(R.string.api_parameter_military))) {
                                if (!segments.contains(getString(R.string.section_bgyx))) {
                                    segments.add(getString(R.string.section_bgyx));
                                }
                                if (!segments.contains(getString(R.string.section_zkys))) {
                                    segments.add(getString(R.string.section_zkys));
                                }
                                if (!segments.contains(getString(R.string.section_bgkk))) {
                                    segments.add(getString(R.string.section_bgkk));
                                }
                                if (!segments.contains(getString(R.string.section_dlrz))) {
                                    segments.add(getString(R.string.section_dlrz));
                                }
                                if (!segments.contains(getString(R.string.section_dyyc))) {
                                    segments.add(getString(R.string.section_dyyc));
                                }

                            } else {
                                AppSettings.getInstance().addDistinct(segments, commodity.getSegment());
                            }
                        }
                        AppSettings.getInstance().addDistinct(exams, commodity.getExam());

                    }

                    if (segments.contains(getString(R.string.api_parameter_military))) {
                        segments.remove(getString(R.string.api_parameter_military));
                    }
                    if (exams.contains(getString(R.string.exam_zith_key_school))) {
                        exams.remove(getString(R.string.exam_zith_key_school));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public final void handleResult(Request request, JSONObject json) {
        super.handleResult(request, json);
        // Code 124 answers the request sent by onItemClick.
        switch (request.getCode()) {
            case 124:
                if (json != null) {
                    Intent intent = new Intent(CommodityActivity.this, CommodityDetailsActivity.class);
                    // Parses the commodity_data object into a Commodity and sends it under the key
                    // that CommodityDetailsActivity reads in onCreate.
                    intent.putExtra("INTENT_COMMODITY_DETAIL", (Parcelable) JsonUtils.fromJson(json.optJSONObject("commodity_data"), Commodity.class));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks the server for the tapped commodity's details by id and logs event 38 with the id as a
     * one-string JSON array.
     */
    @Override
    public final void onItemClick(Object event, int type) {
        Commodity commodity = (Commodity) event;
        JSONObject data = new JSONObject();
        try {
            data.put("commodity_id", commodity.getId());
            sendRequest(data, 124);
            trackEvent(38, new JSONArray().put(String.valueOf(commodity.getId())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every response is cast to a JSONObject and routed to handleResult.
     */
    @Override
    public void onResponse(Request request, Object result) {
        handleResult(request, (JSONObject) result);
    }
}
