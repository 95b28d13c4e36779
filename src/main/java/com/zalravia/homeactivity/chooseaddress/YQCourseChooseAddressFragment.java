/*
 * Shows the configured province names as a three-grid picker plus a "current province" label that
 * can be filled by an IP location lookup. groupProvinces splits the names from AppMetaConfig into
 * three buckets by initial letter and sorts each bucket, and initView then turns each bucket into
 * YQChooseTarget items in a four-column grid. A tap on any grid item or on the located label
 * stores the name in currentSelectAddress and clears the selected flag everywhere else. The host
 * activity is set in onAttach, and onCreateView must run before clearSelection or onClick because
 * both use the adapters. The location lookup starts at most once per instance, from onCreateView
 * or setUserVisibleHint, whichever first finds the view built and visible.
 */
package com.zalravia.homeactivity.chooseaddress;

import android.content.Context;
import android.os.Bundle;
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
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.PinyinUtils;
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

public class YQCourseChooseAddressFragment extends YQBaseFragment implements View.OnClickListener {

    /**
     * Cleared and refilled on each successful loadSpecialConfigs response, and left empty when the
     * response has no config or empty metadata.
     */
    private List<YQSpecialConfigsBean.MetadataBean> specialConfigs = new ArrayList<>();
    /**
     * Compared against the lowercase initial from PinyinUtils.getInitial. An initial found in
     * neither array goes to the third group, so an "h" province lands in the second grid and an
     * "s" province in the third.
     */
    private static final String[] FIRST = {"a", "b", "c", "f", "g"};
    private static final String[] SECOND = {"h", "j", "l", "n", "q"};
    /**
     * Built in initView; each click handler touches all three, so none may be null when a click
     * arrives.
     */
    private YQTeacherCourseTargetCourseAdapter firstAdapter, secondAdapter, thirdAdapter;

    private YQBaseActivity activity;
    private TextView tvCurrentProvince;
    private View mRootView;
    /**
     * Holds the selected grid name or the located label text; empty means nothing is selected.
     */
    private String currentSelectAddress = "";

//这三个集合是用于分组省份的
    private List<String> firstProvince = new ArrayList<>();
    private List<String> secondProvince = new ArrayList<>();
    private List<String> thirdProvince = new ArrayList<>();
    /**
     * Set by groupProvinces; locateByIp accepts a lookup result only if it exactly equals one of
     * these names.
     */
    private List<String> allProvinceNames;
    /**
     * 用来标识 该 fragment 是否已经开始过定位
     */
    private boolean dataLoaded = false;

    public static YQCourseChooseAddressFragment newInstance() {
        return new YQCourseChooseAddressFragment();
    }

    /**
     * Needs mRootView, activity and the three filled name lists. It builds new YQChooseTarget
     * objects from the names on every call, so selection flags start cleared each time the view is
     * created.
     */
    private void initView() {
        tvCurrentProvince = mRootView.findViewById(R.id.tv_current_province);
        RecyclerView first = mRootView.findViewById(R.id.rv_provinces1);
        RecyclerView second = mRootView.findViewById(R.id.rv_provinces2);
        RecyclerView third = mRootView.findViewById(R.id.rv_provinces3);
        tvCurrentProvince.setOnClickListener(this);
        //默认展示：当前地区
        tvCurrentProvince.setText(activity.getResources().getString(R.string.current_province_title));

        //1 组
        firstAdapter = new YQTeacherCourseTargetCourseAdapter(activity, false);
        final List<YQChooseTarget> firstList = new ArrayList<>();
        for (String provinceName : firstProvince) {
            YQChooseTarget target = new YQChooseTarget();
            target.setName(provinceName);
            firstList.add(target);
        }
        firstAdapter.setItems(firstList);
        // Four columns, so a group of 9 names lays out as rows of 4, 4 and 1.
        GridLayoutManager firstLayoutManager = new GridLayoutManager(activity, 4);
        first.setLayoutManager(firstLayoutManager);
        first.setAdapter(firstAdapter);

        firstAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                // Offline taps leave the selection unchanged and only show a toast.
                if (NetworkUtils.isConnected()) {
                    // The item is read from the adapter's list by position; the item parameter is
                    // not used.
                    YQChooseTarget target = firstAdapter.getItems().get(position);
                    currentSelectAddress = target.getName();

                    // Marks every item in this grid whose name equals the tapped one. The other
                    // two grids and the label are then cleared, so the selection is held in one
                    // place only.
                    for (YQChooseTarget providerBean : firstAdapter.getItems()) {
                        if (providerBean.getName().equals(currentSelectAddress)) {
                            providerBean.setSelected(true);
                        } else {
                            providerBean.setSelected(false);
                        }
                    }
                    for (YQChooseTarget cityBean : secondAdapter.getItems()) {
                        cityBean.setSelected(false);
                    }

                    for (YQChooseTarget cityBean : thirdAdapter.getItems()) {
                        cityBean.setSelected(false);
                    }

                    tvCurrentProvince.setSelected(false);

                    // 刷新数据
                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.notifyDataSetChanged();
                    thirdAdapter.notifyDataSetChanged();
                    onSelectionChanged();

                } else {
                    activity.showNoNetworkToast();
                }
            }
        });
        //2 组
        secondAdapter = new YQTeacherCourseTargetCourseAdapter(activity, false);
        final List<YQChooseTarget> secondList = new ArrayList<>();
        for (String provinceName : secondProvince) {
            YQChooseTarget target = new YQChooseTarget();
            target.setName(provinceName);
            secondList.add(target);
        }
        secondAdapter.setItems(secondList);
        GridLayoutManager secondLayoutManager = new GridLayoutManager(activity, 4);
        second.setLayoutManager(secondLayoutManager);
        second.setAdapter(secondAdapter);

        secondAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                if (NetworkUtils.isConnected()) {
                    YQChooseTarget target = secondAdapter.getItems().get(position);
                    currentSelectAddress = target.getName();

                    for (YQChooseTarget providerBean : secondAdapter.getItems()) {
                        if (providerBean.getName().equals(currentSelectAddress)) {
                            providerBean.setSelected(true);
                        } else {
                            providerBean.setSelected(false);
                        }
                    }
                    for (YQChooseTarget cityBean : firstAdapter.getItems()) {
                        cityBean.setSelected(false);
                    }

                    for (YQChooseTarget cityBean : thirdAdapter.getItems()) {
                        cityBean.setSelected(false);
                    }

                    tvCurrentProvince.setSelected(false);

                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.notifyDataSetChanged();
                    thirdAdapter.notifyDataSetChanged();
                    onSelectionChanged();

                } else {
                    activity.showNoNetworkToast();
                }
            }
        });

        //3 组
        thirdAdapter = new YQTeacherCourseTargetCourseAdapter(activity, false);
        final List<YQChooseTarget> thirdList = new ArrayList<>();
        for (String provinceName : thirdProvince) {
            YQChooseTarget target = new YQChooseTarget();
            target.setName(provinceName);
            thirdList.add(target);
        }
        thirdAdapter.setItems(thirdList);
        GridLayoutManager thirdLayoutManager = new GridLayoutManager(activity, 4);
        third.setLayoutManager(thirdLayoutManager);
        third.setAdapter(thirdAdapter);

        thirdAdapter.setItemClickListener(new YQRecyclerViewAdapter.OnItemClickListener<YQChooseTarget>() {
            @Override
            public void onItemClick(YQChooseTarget item, int position) {
                if (NetworkUtils.isConnected()) {
                    YQChooseTarget target = thirdAdapter.getItems().get(position);
                    currentSelectAddress = target.getName();

                    for (YQChooseTarget providerBean : thirdAdapter.getItems()) {
                        if (providerBean.getName().equals(currentSelectAddress)) {
                            providerBean.setSelected(true);
                        } else {
                            providerBean.setSelected(false);
                        }
                    }
                    for (YQChooseTarget cityBean : firstAdapter.getItems()) {
                        cityBean.setSelected(false);
                    }

                    for (YQChooseTarget cityBean : secondAdapter.getItems()) {
                        cityBean.setSelected(false);
                    }

                    tvCurrentProvince.setSelected(false);

                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.notifyDataSetChanged();
                    thirdAdapter.notifyDataSetChanged();
                    onSelectionChanged();

                } else {
                    activity.showNoNetworkToast();
                }
            }
        });

    }

    /**
     * Returns without doing anything when the fragment is detached. With retry false and the
     * stored flag true, it only shows the default title and does no lookup. Otherwise it sets the
     * flag to false and starts the IP lookup.
     */
    private void refreshLocation(boolean retry) {
        if (activity == null || !isAdded()) {
            return;
        }
        if (!retry && UserPreferences.getInstance().getBoolean("KEY_LOCATION_PERMISSIONS", false)) {
            tvCurrentProvince.setText(activity.getResources().getString(R.string.current_province_title));
            return;
        }
        UserPreferences.getInstance().putBoolean("KEY_LOCATION_PERMISSIONS", false);
        locateByIp();
    }

    private void locateByIp() {
        // While this in-progress text is shown, onClick ignores taps on the label.
        tvCurrentProvince.setText(activity.getResources().getString(R.string.is_location));
        Injection.provideConfigRepository().getUserLocationByIpAddress(new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String province) {
                // Linear scan with TextUtils.equals. A result that matches no configured name
                // falls back to the default title, and onClick treats that title as a request to
                // look up again.
                boolean have = false;
                for (String province1 : allProvinceNames) {
                    if (TextUtils.equals(province, province1)) {
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    tvCurrentProvince.setText(activity.getResources().getString(R.string.current_province_title));
                } else {
                    tvCurrentProvince.setText(province);
                }
                tvCurrentProvince.setClickable(true);
            }

            @Override
            public void onFailure(ApiException error) {
                tvCurrentProvince.setText(activity.getResources().getString(R.string.current_province_title));
                // After a failure the label still receives clicks, so a tap on the default title
                // starts another lookup.
                tvCurrentProvince.setClickable(true);
            }
        });
    }

    /**
     * 省份的选中状态变化时调用，目前不做任何处理。
     */
    private void onSelectionChanged() {
    }

    /**
     * Resets to no selection in all three grids and on the label. The adapters must already exist,
     * and unlike the click paths this does not call onSelectionChanged.
     */
    public void clearSelection() {
        currentSelectAddress = "";
        for (YQChooseTarget providerBean : firstAdapter.getItems()) {
            providerBean.setSelected(false);
        }

        for (YQChooseTarget cityBean : secondAdapter.getItems()) {
            cityBean.setSelected(false);
        }

        for (YQChooseTarget cityBean : thirdAdapter.getItems()) {
            cityBean.setSelected(false);
        }
        tvCurrentProvince.setSelected(false);
        firstAdapter.notifyDataSetChanged();
        secondAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a YQBaseActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (YQBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against a container.
        mRootView = inflater.inflate(R.layout.fragment_course_choose_address, null);

        //首先开始分组省份
        groupProvinces();
        // initView reads the lists filled by groupProvinces, so this order is required.
        // groupProvinces clears the lists first, so a recreated view does not duplicate names.
        initView();
        // dataLoaded keeps the lookup to one run per instance, whether onCreateView or
        // setUserVisibleHint gets here first.
        if (!dataLoaded && getUserVisibleHint()) {
            dataLoaded = true;
            refreshLocation(false);
        }
        return mRootView;
    }

    /**
     * 分组省份，三组
     */
    private void groupProvinces() {
        // The order of this list does not matter for display, because each group is sorted
        // afterwards.
        allProvinceNames = AppMetaConfig.getInstance().getProvinceList();
        firstProvince.clear();
        secondProvince.clear();
        thirdProvince.clear();
        for (String provinceName : allProvinceNames) {
            final String initial;
            // This name is assigned initial "c" directly instead of using PinyinUtils, which
            // places it in the first group.
            if(provinceName.equals("重庆")){
                initial="c";
            }else {
                initial = PinyinUtils.getInitial(provinceName);
            }
            if (Arrays.asList(FIRST).contains(initial)) {
                firstProvince.add(provinceName);
            } else if (Arrays.asList(SECOND).contains(initial)) {
                secondProvince.add(provinceName);
            } else {
                thirdProvince.add(provinceName);
            }
        }
        // Collator with Locale.CHINA sorts by Chinese collation rules instead of by raw char
        // values.
        Collator comparator = Collator.getInstance(Locale.CHINA);
        Collections.sort(firstProvince, comparator);
        Collections.sort(secondProvince, comparator);
        Collections.sort(thirdProvince, comparator);
    }

    public void loadProvinceConfigs(String examId, String subjectId) {
        loadSpecialConfigs(examId, subjectId);
    }

    private void loadSpecialConfigs(String examId, String subjectId) {
        dismissLoading();
        // On success the list is replaced with the new metadata. On failure the error goes to
        // handleRequestError and specialConfigs keeps its previous contents.
        YQUserRepository.getInstance().getSpecialConfigs(1, examId, subjectId, new YQICourseCallback<YQSpecialConfigs>() {
            @Override
            public void onSuccess(YQSpecialConfigs result) {
                specialConfigs.clear();

                YQSpecialConfigsBean config = result.getSpecialConfigs();

                // When config is present, getMetadata must not return null, or isEmpty throws.
                if (config != null && !config.getMetadata().isEmpty()) {
                    specialConfigs.addAll(config.getMetadata());
                }
                hideProgressBar();
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The label has three states. The default title starts a lookup, the in-progress text is
        // ignored, and any other text, which is a located province, becomes the selection while
        // all grid items are cleared.
        if (v.getId() == R.id.tv_current_province) {
            if (tvCurrentProvince.getText().toString().equals(activity.getResources().getString(R.string.current_province_title))) {
                //执行定位
                locateByIp();
            } else if (!tvCurrentProvince.getText().toString().equals(activity.getResources().getString(R.string.is_location))) {
                currentSelectAddress = tvCurrentProvince.getText().toString();

                for (YQChooseTarget providerBean : secondAdapter.getItems()) {
                    providerBean.setSelected(false);
                }

                for (YQChooseTarget providerBean : firstAdapter.getItems()) {
                    providerBean.setSelected(false);
                }

                for (YQChooseTarget cityBean : thirdAdapter.getItems()) {
                    cityBean.setSelected(false);
                }

                // The label's own selected state marks it as the active choice in place of a grid
                // item.
                tvCurrentProvince.setSelected(true);

                firstAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
                onSelectionChanged();
            }
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //没有请求过则请求
        if (dataLoaded) {
            return;
        }
        if (isVisibleToUser && tvCurrentProvince != null) {
            dataLoaded = true;
            //首先 定位
            refreshLocation(false);
        }
    }

}
