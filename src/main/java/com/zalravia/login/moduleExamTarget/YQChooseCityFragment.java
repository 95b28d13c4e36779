/*
 * Shows the cities of one province in a three-column grid and lets the user pick one as the exam
 * target city. The province name comes from the host activity or from setCurrentProvince. A single
 * background thread parses provinces.xml to find that province's id, then parses cities.xml for
 * the cities whose parent id matches. The result is stored in the addresses field and handed back
 * to the main thread through CityHandler, which rebuilds the grid's items. Tapping a city marks it
 * selected, stores it on the activity and submits the target after a short delay.
 */
package com.zalravia.login.moduleExamTarget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.logicprocessor.model.YQChooseTarget;
import com.zalravia.logicprocessor.model.order.YQAddress;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YQChooseCityFragment  extends YQBaseFragment  implements
        View.OnClickListener {

    /**
     * Message code that CityHandler reacts to; loadCities sends it once the addresses field holds
     * the new city list.
     */
    private static final int MSG_UPDATE_CITIES = 5;
    /**
     * Static and single-threaded, so province lookups from every instance of this fragment run one
     * at a time in the order they are queued.
     */
    private static final ExecutorService CITY_LOADER = Executors.newSingleThreadExecutor();
    private View rootView;
    private RecyclerView recyclerView;
    private YQTeacherTargetCourseAdapter adapter;
    private String currentProvince = "";
    private CityHandler handler;
    private YQChooseExamTargetActivity examTargetActivity;
    /**
     * Name taken from the activity in initView; the matching city is pre-marked as selected when
     * the list is rebuilt.
     */
    private String selectedCity = "";
    /**
     * Written on the loader thread and read on the main thread once the update message arrives.
     */
    private List<YQAddress> addresses;
    private TextView currentProvinceView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment may only be attached to a YQChooseExamTargetActivity; any other host makes
        // this cast throw ClassCastException.
        examTargetActivity = (YQChooseExamTargetActivity) context;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.again_choose:
                examTargetActivity.goPrevPage();
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_choose_city, null);
        initData();
        initView();
        return rootView;
    }


    private void initData() {


    }

    /**
     * Runs on the loader thread, so it never touches views directly and leaves the UI refresh to
     * the handler message.
     */
    private void loadCities(int pId) {
        addresses = parseAddresses("cities.xml", pId);
        handler.sendEmptyMessage(MSG_UPDATE_CITIES);
    }

    /**
     * Returns every Address element when pId is 0, otherwise only those whose third attribute
     * equals pId. Attributes are read by position: 0 is the id, 1 the name, 2 the parent id and 3
     * the type. On an I/O or parse error it returns whatever was collected before the failure,
     * possibly an empty list.
     */
    private List<YQAddress> parseAddresses(String fileName, int pId) {
        List<YQAddress> tempAddresses = new ArrayList<>();
        InputStream inputStream = null;
        try {
            inputStream = examTargetActivity.getAssets().open(fileName);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, "UTF-8");
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("Address")) {
                            // In the all-entries case the parent attribute is never read and the
                            // stored parent id is forced to 0.
                            if (pId == 0) {
                                YQAddress address = new YQAddress();
                                address.setId(Integer.parseInt(xpp.getAttributeValue(0)));
                                address.setName(xpp.getAttributeValue(1));
                                address.setpId(0);
                                address.setType(Integer.parseInt(xpp.getAttributeValue(3)));
                                tempAddresses.add(address);
                            } else {
                                // For example, with pId 5 an element whose third attribute parses
                                // to 5 is kept and one with 7 is skipped.
                                int targetPId = Integer.parseInt(xpp.getAttributeValue(2));
                                if (targetPId == pId) {
                                    YQAddress address = new YQAddress();
                                    address.setId(Integer.parseInt(xpp.getAttributeValue(0)));
                                    address.setName(xpp.getAttributeValue(1));
                                    address.setpId(targetPId);
                                    address.setType(Integer.parseInt(xpp.getAttributeValue(3)));
                                    tempAddresses.add(address);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when parsing fails partway through.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempAddresses;
    }

    private  TextView currentProvinceTitleView;
    private  TextView currentCityTitleView;


    /**
     * 在后台线程中查找当前省份，并加载该省的城市
     */
    private void loadCitiesForProvince() {
        // With no province chosen nothing is queued, so the grid keeps its current items.
        if (TextUtils.isEmpty(currentProvince)) {
            return;
        }
        CITY_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                List<YQAddress> tempArrayList = parseAddresses("provinces.xml", 0);
                for (YQAddress address : tempArrayList) {
                    // Matching uses exact, case-sensitive name equality, and the first match wins;
                    // if no province matches, no city load or UI update happens.
                    if (address.getName().equals(currentProvince)) {
                        loadCities(address.getId());
                        break;
                    }
                }
            }
        });
    }


    private void updateTargetList() {
        if (adapter == null) {
            showResToast(R.string.exception_data);
            return;
        }
        // Rebuilds the items from scratch so that cities from a previously shown province do not
        // remain.
        targets.clear();
        for (YQAddress address : addresses) {
            YQChooseTarget target = new YQChooseTarget();
            target.setName(address.getName());
            if (address.getName().equals(selectedCity)) {
                target.setSelected(true);
            }
            targets.add(target);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateLabels() {
        // When the province name contains any of these four literals, both title views use the
        // alternative city labels instead of the province and city labels.
        if (currentProvince.contains("\u5317\u4eac") || currentProvince.contains("\u5929\u6d25") || currentProvince.contains("\u4e0a\u6d77") || currentProvince.contains("\u91cd\u5e86")) {
            currentProvinceTitleView.setText(examTargetActivity.getResources().getString(R.string.current_city));
            currentCityTitleView.setText(examTargetActivity.getResources().getString(R.string.exam_target_city_child));
        } else {
            currentProvinceTitleView.setText(examTargetActivity.getResources().getString(R.string.current_province));
            currentCityTitleView.setText(examTargetActivity.getResources().getString(R.string.exam_target_city));
        }
    }
    private List<YQChooseTarget> targets = new ArrayList<>();

    public static YQChooseCityFragment newInstance() {
        Bundle bundle = new Bundle();
        YQChooseCityFragment fragment = new YQChooseCityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.rv_city);
        rootView.findViewById(R.id.again_choose).setOnClickListener(this);
        currentProvinceView = rootView.findViewById(R.id.tv_current_province);
        currentProvinceTitleView = rootView.findViewById(R.id.tv_current_province_title);
        currentCityTitleView = rootView.findViewById(R.id.tv_current_city_title);
        updateLabels();
        currentProvinceView.setText(currentProvince);
        // Three columns per row in the city grid.
        GridLayoutManager layoutManager = new GridLayoutManager(examTargetActivity, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YQTeacherTargetCourseAdapter(examTargetActivity, false);
        adapter.setItems(targets);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                // Selection only proceeds with network access; otherwise the activity shows its
                // no-network toast and nothing changes.
                if (NetworkUtils.isNetworkAvailable()) {
                    YQChooseTarget innerTarget = adapter.getItems().get(position);
                    // Walks every item so that the tapped city becomes the only selected entry.
                    // For example, with A, B and C and a tap on B, B is selected and A and C are
                    // cleared.
                    for (YQChooseTarget target : adapter.getItems()) {
                        if (target.getName().equals(innerTarget.getName())) {
                            target.setSelected(true);
                            examTargetActivity.setCity(innerTarget.getName());
                            Handler handler = new Handler();
                            // Submitting 500 ms later lets the refreshed selection state be drawn
                            // before the activity moves on.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    examTargetActivity.submitTarget();
                                }
                            }, 500);
                        } else {
                            target.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    examTargetActivity.showNoNetworkToast();
                }
            }
        });
        // Created on the main thread so update messages are handled there. It must exist before
        // loadCitiesForProvince runs, because loadCities posts to it.
        handler = new CityHandler(this);

        selectedCity = examTargetActivity.getCity();
        // A province stored on the activity takes precedence over one passed earlier through
        // setCurrentProvince.
        if (!TextUtils.isEmpty(examTargetActivity.getProvince())) {
            currentProvince = examTargetActivity.getProvince();
            currentProvinceView.setText(currentProvince);
            updateLabels();
            loadCitiesForProvince();
        } else {
            loadCitiesForProvince();
        }

    }

    /**
     * Clears the selection marks without reloading the list; it does nothing before the view has
     * been created.
     */
    public void clearSelection() {
        if (adapter == null) {
            return;
        }
        for (YQChooseTarget target : adapter.getItems()) {
            target.setSelected(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Before the view exists, only the name is stored and initView uses it later. Afterwards, the
     * title, labels and city list are refreshed at once.
     */
    public void setCurrentProvince(String name) {
        currentProvince = name;
        if (currentProvinceView == null) {
            return;
        }
        currentProvinceView.setText(name);
        updateLabels();
        loadCitiesForProvince();
    }


    @SuppressLint("HandlerLeak")
    class CityHandler extends Handler {
        WeakReference<YQChooseCityFragment> fragmentRef;

        CityHandler(YQChooseCityFragment fragment) {
            fragmentRef = new WeakReference<YQChooseCityFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == MSG_UPDATE_CITIES) {
                updateTargetList();
            }
        }
    }


}
