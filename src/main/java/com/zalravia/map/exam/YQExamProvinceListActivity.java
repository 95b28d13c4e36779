/*
 * Shows the provinces that have exams for one exam id as a list, and opens the exam list screen
 * for whichever province the user taps. onCreate sets the layout and calls init, which reads the
 * exam id from the launching intent, attaches the adapter and then asks the repository for the
 * province data. The callback stores the response, adds a header for the province that matches the
 * user's session when one is found, and fills the adapter. Header clicks and row clicks both copy
 * the stored dimension and exam id onto the chosen segment before routing. A string event-bus
 * subscription refreshes the login tip whenever a refresh event arrives.
 */
package com.zalravia.map.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQExamProvinces;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.login.moduleSplash.YQLoginTipView;

import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The route path lets ARouter start this screen by path alone.
 */
@Route(path = "/exam/province_list")
public class YQExamProvinceListActivity extends ShareBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Comes from the INTENT_EXTRA_STRING extra; it is sent with the repository request and set on
     * each segment before navigation.
     */
    private String examId;
    private YQMapFunctionRepository mapRepository;
    /**
     * This is the same list that is handed to the adapter, so onItemClick can index into it once
     * header rows are subtracted.
     */
    private List<YQExamProvinceSegment> provinceSegments;
    /**
     * The whole response is kept so that its dimension can be copied onto whichever segment is
     * opened.
     */
    private YQExamProvinces provinces;
    private ListView listView;
    private YQExamProvinceListAdapter adapter;
    public YQLoginTipView loginTipView;
    private Disposable subscription3;

    /**
     * Only the layout_user_province area inside the header is wired to a click listener, and it
     * opens the same segment the header displays.
     */
    private void addProvinceHeader(final YQExamProvinceSegment provinceSegment) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_exam_privence, null);
        // Adding a header shifts every item position in the list view up by one.
        listView.addHeaderView(headerView);
        TextView examCountView = headerView.findViewById(R.id.tv_exam_count);
        examCountView.setText(getString(R.string.total_exam_count, provinceSegment.getCountValue()));
        TextView provinceView = headerView.findViewById(R.id.tv_province);
        provinceView.setText(UserSession.getInstance().getProvince());
        headerView.setTag(provinceSegment);
        headerView.findViewById(R.id.layout_user_province).setOnClickListener(view -> onProvinceHeaderClick(provinceSegment, view));
    }

    /**
     * The data loads asynchronously; an empty result shows the empty view and adds no header and
     * no items.
     */
    private void loadExamProvinces() {
        mapRepository.getExamProvinceList(examId, new YQMapFunctionDataSource.GetExamProvinceListCallback() {
            @Override
            public void onExamProvinceListLoaded(YQExamProvinces examProvinces) {
                YQExamProvinceListActivity.this.provinces = examProvinces;
                provinceSegments = examProvinces.getExamProvinceSegments();
                if (provinceSegments.isEmpty()) {
                    listView.setEmptyView(findViewById(R.id.empty_view));
                    return;
                }

                // Returns null when no segment matches the user's province, in which case the list
                // has no header.
                YQExamProvinceSegment provinceSegment = examProvinces.getMatchUserProvince(provinceSegments);
                if (provinceSegment != null)
                    addProvinceHeader(provinceSegment);

                adapter.setItems(provinceSegments);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
            }
        });
    }

    /**
     * Navigates to /exam/list, tags this screen as the source, and passes the segment as a
     * parcelable.
     */
    private void openExamList(YQExamProvinceSegment provinceSegment) {
        ARouter.getInstance().build("/exam/list")
                .withString("INTENT_FORWARD_TAG", "YQExamProvinceListActivity")
                .withParcelable("INTENT_EXAM_PROVINCE_SEGMENT", provinceSegment)
                .navigation();
    }

    private void onProvinceHeaderClick(YQExamProvinceSegment provinceSegment, View headerView) {
        // 点击我的省模块
        provinceSegment.setDimension(provinces.getDimension());
        provinceSegment.setExam(examId);
        openExamList(provinceSegment);
    }


    /**
     * The list view and adapter must exist before loadExamProvinces runs, because its callback
     * writes to both.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        mapRepository = Injection.provideMapFunctionRepository();

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        examId = getIntent().getStringExtra("INTENT_EXTRA_STRING");

        loginTipView = (YQLoginTipView) findViewById(R.id.login_tip_view);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        adapter = new YQExamProvinceListAdapter(this);
        listView.setAdapter(adapter);

        loadExamProvinces();
    }

    /**
     * Returns false when the layout has no login tip view; otherwise it returns the result of
     * showIfNeeded for this page's parameters.
     */
    public boolean refreshLoginTip() {
        if (loginTipView != null) {
            return loginTipView.showIfNeeded((HashMap) getPageParams());
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15000);
        setContentView(R.layout.activity_exam_province);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header row, if one was added
        if (listView.getHeaderViewsCount() > 0)
            position -= listView.getHeaderViewsCount();
        // With one header, tapping the header gives 0 - 1 = -1 and is ignored, while tapping the
        // first province gives 1 - 1 = 0.
        if (position < 0)
            return;

        YQExamProvinceSegment provinceSegment = provinceSegments.get(position);
        provinceSegment.setDimension(provinces.getDimension());
        provinceSegment.setExam(examId);
        openExamList(provinceSegment);
    }




    @Override
    public void onResume() {
        super.onResume();
        refreshLoginTip();
        // The event is posted only for logged-in users; the subscriber in initViews29 receives it
        // and refreshes the tip.
        EventPublisher.getInstance().postIfLoggedIn("MAP_REFRESH_EXERCISE_DATA");
    }

    @Override
    public void initViews29() {
        super.initViews29();

        // Receives every String event on the bus but reacts only to MAP_REFRESH_EXERCISE_DATA;
        // other strings fall through the switch.
        DisposableManager.addDisposable(subscription3 = RxBus.getInstance().toObservable(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        switch (s) {
                            case "MAP_REFRESH_EXERCISE_DATA":
                                refreshLoginTip();
                                loginTipView.refresh();
                                break;
                        }
                    }
                }));

    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.addDisposableSafely(subscription3);
    }
}
