/*
 * Lets the user pick a target province in the exam target flow and hands the choice to the hosting
 * YQChooseExamTargetActivity. onCreateView first loads the province list from AppMetaConfig and
 * splits it into three sorted groups by pinyin initial, then initView builds a grid per group plus
 * a hot-province grid and a current-province view filled by an IP-based lookup. The choice lives
 * in selectedProvince and as selected flags across the four grids and the current-province view;
 * each click path clears the flags elsewhere before calling submitSelection. reload fetches hot
 * provinces from the server and must only run after initView has created the adapters.
 */
package com.zalravia.login.moduleExamTarget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PinyinUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQChooseTarget;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigs;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBean;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YQChooseAddressFragment extends YQBaseFragment implements View.OnClickListener {
    /**
     * Grid adapters for the three letter groups; all three are created together in initView and
     * read by every click path, so none can be used before that.
     */
    private YQTeacherTargetCourseAdapter firstGroupAdapter;
    private YQTeacherTargetCourseAdapter secondGroupAdapter;
    private YQTeacherTargetCourseAdapter thirdGroupAdapter;
    /**
     * Pinyin initials routed to the first grid; a province whose initial is "g" goes there,
     * initials listed in secondGroupCodes go to the second grid and anything else to the third.
     */
    private static final String[] firstGroupCodes = new String[] { "a", "b", "c", "f", "g" };
    private static final String[] secondGroupCodes = new String[] { "h", "j", "l", "n", "q" };

    // All provinces list
    private List<String> allProvinces;
    
    // Hot provinces list
    private List<YQSpecialConfigsBean.MetadataBean> hotProvinces = new ArrayList<>();
    
    // First group provinces list
    private List<String> firstGroupProvinces = new ArrayList<>();
    
    // Second group provinces list
    private List<String> secondGroupProvinces = new ArrayList<>();
    
    // Third group provinces list
    private List<String> thirdGroupProvinces = new ArrayList<>();
    
    // Currently selected province
    private String selectedProvince = "";
    /**
     * Shows the placeholder title, the locating text or a looked-up province; onClick decides what
     * a tap does by comparing this text with the two resource strings.
     */
    private TextView currentProvinceView;
    private View rootView;
    /**
     * Set in onAttach; the cast there means this fragment only works inside
     * YQChooseExamTargetActivity.
     */
    private YQChooseExamTargetActivity activity;
    /**
     * Wraps the hotProvinces list object itself, so clearing and refilling that list in
     * loadSpecialConfigs changes what this adapter shows.
     */
    private YQHotProvinceAdapter hotProvinceAdapter;
    /**
     * Re-found from rootView in loadSpecialConfigs if still null when the response arrives.
     */
    private TextView hotProvinceView;
    private RecyclerView hotProvinceRecycler;

    /**
     * Set the first time the fragment becomes visible so the location lookup is started at most
     * once per instance.
     */
    private boolean locationRequested = false;

    /**
     * Does nothing until the activity is attached and the fragment is added, since
     * setUserVisibleHint can fire before either. A forced call or a stored flag of false resets
     * the flag and starts an IP lookup; otherwise the placeholder title is shown with no request.
     */
    private void refreshLocation(boolean force) {
        if ((this.activity != null) && (isAdded())) {
            if ((force) || (!PreferenceStore.getInstance().getBoolean("KEY_LOCATION_PERMISSIONS", false))) {
                PreferenceStore.getInstance().putBoolean("KEY_LOCATION_PERMISSIONS", false);
                locateByIp();
            }
            else {
                this.currentProvinceView.setText(this.activity.getResources().getString(R.string.current_province_title));
            }
        }
    }

    private void locateByIp() {
        // The locating text marks a lookup in flight; onClick ignores taps while it is shown.
        this.currentProvinceView.setText(this.activity.getResources().getString(R.string.is_location));
        Injection.provideConfigRepository().getUserLocationByIpAddress(new YQICourseCallback<String>() {

            @Override
            public void onSuccess(String ipAddress) {
                // Check is ipAddress in provinceList
                boolean validIp = false;
                // Only an exact match with an entry of allProvinces is shown; a result not in that
                // list leaves the placeholder title, which a tap turns into a new lookup.
                for (String province : allProvinces) {
                    if (TextUtils.equals(ipAddress, province)) {
                        validIp = true;
                        break;
                    }
                }

                if (validIp) {
                    currentProvinceView.setText(ipAddress);
                } else {
                    currentProvinceView.setText(activity.getResources().getString(R.string.current_province_title));
                }

                // Set current province view clickable
                currentProvinceView.setClickable(true);
            }

            @Override
            public void onFailure(ApiException apiException) {
                // On failure the placeholder title is shown and the view stays clickable, so a
                // tap can retry the lookup.
                currentProvinceView.setText(activity.getResources().getString(R.string.current_province_title));

                // Set current province view clickable
                currentProvinceView.setClickable(true);
            }
        });
    }

    // Load special configs
    private void loadSpecialConfigs(String examCode, String examTarget) {
        // The progress bar is hidden before the request; the success path ends with dismissLoading
        // and failures go to handleRequestError.
        hideProgressBar();

        // Requests hot-province metadata for the given exam code and target; the callback works on
        // rootView and the adapters built in initView.
        YQUserRepository.getInstance().getSpecialConfigs(1, examCode, examTarget,
                new YQICourseCallback<YQSpecialConfigs>() {
                    @Override
                    public void onSuccess(YQSpecialConfigs specialConfigs) {
                        // Cleared before any check, so a missing or empty response leaves the hot
                        // grid with no items as well as hidden.
                        hotProvinces.clear();

                        if (hotProvinceView == null) {
                            hotProvinceView = rootView.findViewById(R.id.tv_hot_province);
                        }

                        if (hotProvinceRecycler == null) {
                            hotProvinceRecycler = rootView.findViewById(R.id.rv_hot_province);
                        }

                        // A null config block or an empty metadata list hides both the hot title
                        // and its grid.
                        if (specialConfigs.getSpecialConfigs() == null
                                || specialConfigs.getSpecialConfigs().getMetadata().isEmpty()) {
                            hotProvinceView.setVisibility(View.GONE);
                            hotProvinceRecycler.setVisibility(View.GONE);
                        } else {
                            hotProvinceView.setVisibility(View.VISIBLE);
                            hotProvinceRecycler.setVisibility(View.VISIBLE);

                            YQSpecialConfigsBean specialConfigsBean = specialConfigs.getSpecialConfigs();

                            //Iterate through all metadata
                            for (YQSpecialConfigsBean.MetadataBean metadata : specialConfigsBean.getMetadata()) {
                                // Preselects the first metadata entry whose name equals the
                                // activity's province: the match is flagged, becomes
                                // selectedProvince, and all three group grids are cleared so the
                                // choice shows only among the hot entries. The loop stops at that
                                // first match.
                                String provinceName = activity.getProvince();
                                if (!metadata.getName().equals(provinceName))
                                    continue;

                                selectedProvince = metadata.getName();
                                metadata.setSelected(true);

                                for (YQChooseTarget chooseTarget : firstGroupAdapter.getItems()) {
                                    chooseTarget.setSelected(false);
                                }

                                for (YQChooseTarget chooseTarget : secondGroupAdapter.getItems()) {
                                    chooseTarget.setSelected(false);
                                }

                                for (YQChooseTarget chooseTarget : thirdGroupAdapter.getItems()) {
                                    chooseTarget.setSelected(false);
                                }

                                firstGroupAdapter.notifyDataSetChanged();
                                secondGroupAdapter.notifyDataSetChanged();
                                thirdGroupAdapter.notifyDataSetChanged();
                                break;
                            }

                            // Added after the matching pass, so the selected flag set above is
                            // carried into the list the adapter shows.
                            hotProvinces.addAll(specialConfigsBean.getMetadata());
                        }
                        // Runs for both the hidden and the shown case so the grid reflects the
                        // cleared or refilled list.
                        hotProvinceAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleRequestError(error);
                    }
                });

    }

    /**
     * Must run before initView, which builds the group adapters from the three lists filled here;
     * clearing them first keeps a repeated onCreateView from duplicating entries.
     */
    private void loadProvinces() {

        allProvinces = AppMetaConfig.getInstance().getProvinceList();
        firstGroupProvinces.clear();
        secondGroupProvinces.clear();
        thirdGroupProvinces.clear();
        // Split provinces into groups by the first letter of their pinyin
        for (String strProvince : allProvinces) {
            String strCode;

            // This one name is given initial "c" directly instead of the PinyinUtils result, which
            // places it in the first group.
            if (strProvince.equals("重庆")) {
                strCode = "c";
            } else {
                strCode = PinyinUtils.getFirstLetter(strProvince);
            }

            // The first group's codes are checked before the second's; an initial in neither list,
            // such as "s", sends the province to the third group.
            if (Arrays.asList(firstGroupCodes).contains(strCode)) {
                firstGroupProvinces.add(strProvince);
            } else if (Arrays.asList(secondGroupCodes).contains(strCode)) {
                secondGroupProvinces.add(strProvince);
            } else {
                thirdGroupProvinces.add(strProvince);
            }
        }
        // Sort lists
        Collator cmp = Collator.getInstance(Locale.CHINA);
        // Chinese-locale collation orders the names within each group instead of comparing raw
        // character codes.
        Collections.sort(firstGroupProvinces, cmp);
        Collections.sort(secondGroupProvinces, cmp);
        Collections.sort(thirdGroupProvinces, cmp);
    }

    public static YQChooseAddressFragment newInstance() {
        return new YQChooseAddressFragment();
    }


    /**
     * Stores the chosen province on the activity at once, then after 500 ms on this thread's
     * looper either submits the target or, when the activity's exam equals the localized teacher
     * recruitment string, moves to page 2 instead.
     */
    private void submitSelection() {
        // 设置目标省份
        activity.setProvince(selectedProvince);

        if(!activity.getExam().equals(getResources().getString(R.string.teacher_recruitment))){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.submitTarget();
                }
            }, 500);
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.setCurrentPage(2);
                }
            }, 500);
        }
    }

    /**
     * Wires all views and adapters; needs rootView from onCreateView and the group lists from
     * loadProvinces, and must finish before reload or resetSelection touch the adapters.
     */
    private void initView() {
        currentProvinceView = rootView.findViewById(R.id.tv_current_province);
        hotProvinceView = rootView.findViewById(R.id.tv_hot_province);
        hotProvinceRecycler = rootView.findViewById(R.id.rv_hot_province);
        RecyclerView firstGroupRecycler = rootView.findViewById(R.id.rv_provinces1);
        RecyclerView secondGroupRecycler = rootView.findViewById(R.id.rv_provinces2);
        RecyclerView thirdGroupRecycler = rootView.findViewById(R.id.rv_provinces3);

        currentProvinceView.setOnClickListener(this);
        currentProvinceView.setText(activity.getResources().getString(R.string.current_province_title));

        // Initialize hot provinces adapter and set item click listener
        hotProvinceAdapter = new YQHotProvinceAdapter(hotProvinces);
        // Four columns, the same as each of the three group grids.
        hotProvinceRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        hotProvinceRecycler.setAdapter(hotProvinceAdapter);
        hotProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a connection nothing changes and only a toast appears; with one, hot
                // entries are flagged by name match with the tapped one, the group grids and the
                // current-province view lose their selection, all four grids redraw and the choice
                // is submitted.
                if (NetworkUtils.isNetworkConnected()) {
                    YQSpecialConfigsBean.MetadataBean metadata = (YQSpecialConfigsBean.MetadataBean)hotProvinceAdapter.getData().get(position);
                    selectedProvince = metadata.getName();

                    for (YQSpecialConfigsBean.MetadataBean specialProvinceInfo : hotProvinceAdapter.getData()) {

                        if (specialProvinceInfo.getName().equals(selectedProvince)) {
                            specialProvinceInfo.setSelected(true);
                        } else {
                            specialProvinceInfo.setSelected(false);
                        }
                    }

                    for (YQChooseTarget chooseTarget : firstGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    for (YQChooseTarget chooseTarget : secondGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    for (YQChooseTarget chooseTarget : thirdGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    currentProvinceView.setSelected(false);

                    hotProvinceAdapter.notifyDataSetChanged();
                    firstGroupAdapter.notifyDataSetChanged();
                    secondGroupAdapter.notifyDataSetChanged();
                    thirdGroupAdapter.notifyDataSetChanged();

                    submitSelection();
                } else {
                    activity.showNoNetworkToast();
                }
            }
        });

        // Initialize first group adapter and set item click listener
        firstGroupAdapter = new YQTeacherTargetCourseAdapter(activity, false);
        // An item whose name equals the activity's province is preselected, but only while
        // selectedProvince is still empty; once a group sets it, later groups skip the check, so
        // at most one item across the three groups starts selected.
        List<YQChooseTarget> firstProvinces = new ArrayList<>();
        for (String strProvince : this.firstGroupProvinces) {
            YQChooseTarget o = new YQChooseTarget();
            String gpsProvince = activity.getProvince();
            if (TextUtils.isEmpty(selectedProvince)) {
                if (strProvince.equals(gpsProvince)) {
                    o.setSelected(true);
                    selectedProvince = strProvince;
                }
            }
            o.setName(strProvince);
            firstProvinces.add(o);
        }
        firstGroupAdapter.setItems(firstProvinces);
        firstGroupRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        firstGroupRecycler.setAdapter(firstGroupAdapter);
        firstGroupAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                // Mirrors the hot-grid handler: items in this group whose name matches the tapped
                // one are flagged and the rest unflagged, then the hot list, the other two groups
                // and the current-province view are cleared before submitting.
                if (NetworkUtils.isNetworkConnected()) {
                    // The item is read back from the adapter by position rather than taken from
                    // the item argument.
                    YQChooseTarget Province = (YQChooseTarget)firstGroupAdapter.getItems().get(position);
                    selectedProvince = Province.getName();

                    for (YQChooseTarget chooseTarget : firstGroupAdapter.getItems()) {

                        if (chooseTarget.getName().equals(selectedProvince)) {
                            chooseTarget.setSelected(true);
                        } else {
                            chooseTarget.setSelected(false);
                        }
                    }
                    for (YQSpecialConfigsBean.MetadataBean chooseTarget : hotProvinceAdapter.getData()) {
                        chooseTarget.setSelected(false);
                    }

                    for (YQChooseTarget chooseTarget : secondGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    for (YQChooseTarget chooseTarget : thirdGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    currentProvinceView.setSelected(false);

                    hotProvinceAdapter.notifyDataSetChanged();
                    firstGroupAdapter.notifyDataSetChanged();
                    secondGroupAdapter.notifyDataSetChanged();
                    thirdGroupAdapter.notifyDataSetChanged();

                    submitSelection();
                } else {
                    activity.showNoNetworkToast();
                }
            }
        });

        // Initialize second group adapter and set item click listener
        secondGroupAdapter = new YQTeacherTargetCourseAdapter(activity, false);
        List<YQChooseTarget> secondProvinces = new ArrayList<>();
        for (String strProvince : this.secondGroupProvinces) {
            YQChooseTarget o = new YQChooseTarget();
            String gpsProvince = activity.getProvince();
            // Same preselection rule as the first group; it is skipped if the first group already
            // matched.
            if (TextUtils.isEmpty(selectedProvince)) {
                if (strProvince.equals(gpsProvince)) {
                    o.setSelected(true);
                    selectedProvince = strProvince;
                }
            }

            o.setName(strProvince);
            secondProvinces.add(o);
        }
        secondGroupAdapter.setItems(secondProvinces);
        secondGroupRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        secondGroupRecycler.setAdapter(secondGroupAdapter);
        secondGroupAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                // Same selection logic as the first group's handler, with this group keeping the
                // tapped item.
                if (NetworkUtils.isNetworkConnected()) {
                    YQChooseTarget Province = (YQChooseTarget)secondGroupAdapter.getItems().get(position);
                    selectedProvince = Province.getName();
                    for (YQChooseTarget chooseTarget : secondGroupAdapter.getItems()) {
                        if (chooseTarget.getName().equals(selectedProvince)) {
                            chooseTarget.setSelected(true);
                        } else {
                            chooseTarget.setSelected(false);
                        }
                    }
                    for (YQSpecialConfigsBean.MetadataBean chooseTarget : hotProvinceAdapter.getData()) {
                        chooseTarget.setSelected(false);
                    }
                    for (YQChooseTarget chooseTarget : firstGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }
                    for (YQChooseTarget chooseTarget : thirdGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    currentProvinceView.setSelected(false);
                    hotProvinceAdapter.notifyDataSetChanged();
                    firstGroupAdapter.notifyDataSetChanged();
                    secondGroupAdapter.notifyDataSetChanged();
                    thirdGroupAdapter.notifyDataSetChanged();

                    submitSelection();
                } else {
                    activity.showNoNetworkToast();
                }
            }
        });

        // Initialize third group adapter and set item click listener
        thirdGroupAdapter = new YQTeacherTargetCourseAdapter(activity, false);
        List<YQChooseTarget> ThirdProvinces = new ArrayList<>();
        for (String strProvince : this.thirdGroupProvinces) {
            YQChooseTarget o = new YQChooseTarget();
            String gpsProvince = activity.getProvince();
            // Last group checked for a preselection; if no group matched, selectedProvince stays
            // empty.
            if (TextUtils.isEmpty(selectedProvince)) {
                if (strProvince.equals(gpsProvince)) {
                    o.setSelected(true);
                    selectedProvince = strProvince;
                }
            }

            o.setName(strProvince);
            ThirdProvinces.add(o);
        }
        thirdGroupAdapter.setItems(ThirdProvinces);
        thirdGroupRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        thirdGroupRecycler.setAdapter(thirdGroupAdapter);
        thirdGroupAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                // Same selection logic, with the third group keeping the tapped item.
                if (NetworkUtils.isNetworkConnected()) {
                    YQChooseTarget Province = (YQChooseTarget)thirdGroupAdapter.getItems().get(position);
                    selectedProvince = Province.getName();

                    for (YQChooseTarget chooseTarget : thirdGroupAdapter.getItems()) {
                        if (chooseTarget.getName().equals(selectedProvince)) {
                            chooseTarget.setSelected(true);
                        } else {
                            chooseTarget.setSelected(false);
                        }
                    }

                    for (YQSpecialConfigsBean.MetadataBean chooseTarget : hotProvinceAdapter.getData()) {
                        chooseTarget.setSelected(false);
                    }

                    for (YQChooseTarget chooseTarget : firstGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    for (YQChooseTarget chooseTarget : secondGroupAdapter.getItems()) {
                        chooseTarget.setSelected(false);
                    }

                    currentProvinceView.setSelected(false);

                    hotProvinceAdapter.notifyDataSetChanged();
                    firstGroupAdapter.notifyDataSetChanged();
                    secondGroupAdapter.notifyDataSetChanged();
                    thirdGroupAdapter.notifyDataSetChanged();

                    submitSelection();
                } else {
                    activity.showNoNetworkToast();
                }
            }
        });
    }


    /**
     * Clears the stored choice even before the views exist; the early return covers calls before
     * initView, and since initView creates all four adapters in one pass, a non-null hot adapter
     * means the group adapters exist too.
     */
    public void resetSelection() {
        selectedProvince = "";
        if (hotProvinceAdapter == null)
            return;

        for (YQSpecialConfigsBean.MetadataBean chooseTarget : hotProvinceAdapter.getData()) {
            chooseTarget.setSelected(false);
        }

        for (YQChooseTarget chooseTarget : this.firstGroupAdapter.getItems()) {
            chooseTarget.setSelected(false);
        }

        for (YQChooseTarget chooseTarget : this.secondGroupAdapter.getItems()) {
            chooseTarget.setSelected(false);
        }

        for (YQChooseTarget chooseTarget : this.thirdGroupAdapter.getItems()) {
            chooseTarget.setSelected(false);
        }

        // The current-province view counts as a selection source, so its selected state is cleared
        // along with the grids.
        currentProvinceView.setSelected(false);

        hotProvinceAdapter.notifyDataSetChanged();
        firstGroupAdapter.notifyDataSetChanged();
        secondGroupAdapter.notifyDataSetChanged();
        thirdGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Delegates to loadSpecialConfigs; callers must wait until onCreateView has run, because the
     * response handler uses rootView and the group adapters.
     */
    public void reload(String examCode, String examTarget) {
        loadSpecialConfigs(examCode, examTarget);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must be a YQChooseExamTargetActivity or this cast throws ClassCastException.
        this.activity = ((YQChooseExamTargetActivity)context);
    }

    /**
     * Only the current-province view is registered with this listener. Its text picks the action:
     * the placeholder title starts a lookup, the locating text is ignored while a lookup runs, and
     * any other text is taken as the province to select and submit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_current_province)
        {
            String provinceName = currentProvinceView.getText().toString();
            if (provinceName.equals(activity.getResources().getString(R.string.current_province_title))) {
                locateByIp();
            } else if (!provinceName.equals(activity.getResources().getString(R.string.is_location))) {
                selectedProvince = provinceName;

                for (YQChooseTarget chooseTarget : this.secondGroupAdapter.getItems()) {
                    chooseTarget.setSelected(false);
                }

                for (YQSpecialConfigsBean.MetadataBean chooseTarget : this.hotProvinceAdapter.getData()) {
                    chooseTarget.setSelected(false);
                }

                for (YQChooseTarget chooseTarget : this.firstGroupAdapter.getItems()) {
                    chooseTarget.setSelected(false);
                }

                for (YQChooseTarget chooseTarget : this.thirdGroupAdapter.getItems()) {
                    chooseTarget.setSelected(false);
                }

                // Unlike the grid handlers, this path marks the view itself as selected, since the
                // province lives in its text rather than in an adapter.
                currentProvinceView.setSelected(true);

                hotProvinceAdapter.notifyDataSetChanged();
                firstGroupAdapter.notifyDataSetChanged();
                secondGroupAdapter.notifyDataSetChanged();
                thirdGroupAdapter.notifyDataSetChanged();

                submitSelection();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout params come from the layout alone;
        // loadProvinces runs before initView because the grids are built from its lists.
        rootView = inflater.inflate(R.layout.fragment_choose_address, null);

        loadProvinces();
        initView();
        return rootView;
    }

    /**
     * Starts the location lookup the first time the fragment is shown; locationRequested blocks
     * any repeat on later visibility changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (locationRequested) {
            return;
        }

        if (isVisibleToUser) {
            locationRequested = true;
            refreshLocation(false);
        }
    }
}
