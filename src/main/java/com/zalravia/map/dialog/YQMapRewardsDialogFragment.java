/*
 * Shows a bottom-anchored dialog listing the rewards passed as a parcelable list under
 * INTENT_REWARDS. onCreateView configures the window, reads the list and sizes the window from the
 * reward count. It then calls initRewardsList, which fills the title count and the adapter or
 * switches to the empty state. Tapping a reward or close only dismisses the dialog. loadVouchMaps
 * and navigateToVoucherCommodity are separate entry points that route through ARouter: the first
 * fetches maps for voucher ids and opens one of four pages chosen from the first map, and the
 * second opens the voucher commodity list and dismisses.
 */
package com.zalravia.map.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.map.paymapdetail.YQMapRewardsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 卡券奖励弹窗
 */
public class YQMapRewardsDialogFragment extends DialogFragment
        implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQReward> {

    /**
     * Filled from the arguments in onCreateView just before initRewardsList reads it.
     */
    private List<YQReward> rewards;

    /**
     * Set in onAttach by casting the host, which must be a YQBaseActivity; initRewardsList checks
     * it before touching views.
     */
    private YQBaseActivity activity;

    /**
     * 初始化奖励列表
     *
     * @param v
     */
    private void initRewardsList(View v) {
        // Skips setup when the host is finishing or the fragment is detached, leaving the inflated
        // layout without listeners.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        if (getArguments() == null) {
            return;
        }

        YQBaseRecyclerView rewardsList = v.findViewById(R.id.list);
        v.findViewById(R.id.close).setOnClickListener(this);
        TextView rewardCourseTv = v.findViewById(R.id.tv_reward_course);
        View rewardLine = v.findViewById(R.id.reward_line);
        TextView rewardNodataTv = v.findViewById(R.id.tv_reward_no_data);

        // With no list, the close button is wired but the title keeps its layout text and no
        // adapter is set.
        if (rewards == null) {
            return;
        }

        TextView title = v.findViewById(R.id.title);
        title.setText(getString(R.string.reward_count, rewards.size()));
        // For an empty list, the no-data text replaces the list, divider and course label, and the
        // title still shows 0.
        if (rewards.size() != 0) {
            rewardsList.setVisibility(View.VISIBLE);
        } else {
            rewardNodataTv.setVisibility(View.VISIBLE);
            rewardLine.setVisibility(View.GONE);
            rewardCourseTv.setVisibility(View.GONE);
            rewardsList.setVisibility(View.GONE);
        }


        // The adapter is attached even for an empty list, whose view is hidden.
        rewardsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        YQRecyclerViewAdapter adapter = new YQMapRewardsAdapter(getActivity());

        adapter.setItemClickListener(this);
        adapter.setItems(rewards);
        rewardsList.setAdapter(adapter);
    }

    /**
     * The four navigate methods share the voucher forward tag, the mission id, and the exam and
     * test type strings from UserSession. They differ only in route and in their last extra.
     */
    private void navigateToLongTerm(YQMap map) {
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    /**
     * 自由练习任务跳转
     *
     * @param map YQMap
     * @param isDetail
     */
    private void navigateToDetailMode(YQMap map, boolean isDetail) {
        // TYPE carries isDetail, which loadVouchMaps sets false only for map type 4.
        ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withBoolean("TYPE", isDetail)
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .navigation();
    }

    private void navigateToQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void navigateToRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId())
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    /**
     * 加载卡券对应的地图或任务
     *
     * @param maps
     */
    public void loadVouchMaps(ArrayList<Integer> maps) {
        // Results arrive through the callback; this method returns without waiting and does not
        // dismiss the dialog.
        YQMapsDataSource mapsRepository = Injection.provideMapsRepository();

        mapsRepository.getVouchMapLists(maps, new YQMapsDataSource.LoadUserMapsCallback() {

            @Override
            public void onUserMapsLoaded(List<YQMap> maps) {
                if (maps == null || maps.size() == 0) {
                    return;
                }

                // Only the first returned map decides the route.
                YQMap map = maps.get(0);
                // The map counts as open when bought is 1, when VIP access allows it, or when it
                // is unbought with trial set to 1. Open maps route by type: 5 to the question
                // bank, 6 to long term, anything else to the recite plan. For example, bought 0,
                // trial 1, type 5 goes to the question bank, while bought 0, trial 0, type 4
                // without VIP access goes to detail mode with TYPE false.
                if (map.getBought() == 1 || map.isVipAddedAndAllowVips() || (map.getBought() != 1&& map.getIsTrial() == 1))  {
                    if (map.getType() == 5) {
                        navigateToQuestionBank(map);
                    } else if(map.getType() == 6){
                        navigateToLongTerm(map);
                    }else {
                        navigateToRecitePlan(map);
                    }
                } else {
                    navigateToDetailMode(map, map.getType() != 4);
                }
            }

            // Load failures are ignored, so nothing opens and no message shows.
            @Override
            public void onDataNotAvailable(ApiException exception) {
            }

        });
    }

    /**
     * 跳转到卡券商品详情列表页面
     *
     * @param commodityList
     */
    protected void navigateToVoucherCommodity(ArrayList<YQCommodity> commodityList) {
        // Passes the commodity list as parcelables under COMMODITY_LIST, then closes this dialog.
        ARouter.getInstance().build("/voucher/voucher_commodity").withParcelableArrayList(
                "COMMODITY_LIST", commodityList).navigation();
        dismiss();
    }

    /**
     * Tapping a reward only closes the dialog; taps that the throttle flags as rapid show a tip
     * through the host and leave the dialog open.
     */
    @Override
    public void onItemClick(YQReward item, int position) {
        // 避免快速点击
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showTip(R.string.fast_text);
            }
            return;
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Relies on the dialog already existing when onCreateView runs, as it does when the
        // fragment shows as a dialog; bottom gravity and the animation style make the window slide
        // in from the bottom.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);

        // 去除dialog的FULL_PARENT整体半透明背景
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // A transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Inflating against the content view gives proper layout params without attaching, since
        // the dialog adds the returned view itself.
        ViewGroup viewGroup = (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.fragment_map_detail_rewards, viewGroup, false);

        // Arguments must be present; a missing key leaves rewards null, which keeps the default
        // window size and makes initRewardsList stop early.
        rewards = getArguments().getParcelableArrayList("INTENT_REWARDS");

        // Height stays 380dp for seven or more rewards; below that it is 45dp per row plus 65dp,
        // so 3 rewards give 200dp. The window is resized, at full screen width, only when there is
        // at least one reward.
        int height = AppConfig.getInstance().dp2px(380.0F);
        if (rewards != null && rewards.size() > 0) {
            if (rewards.size() < 7) {
                height = rewards.size() * AppConfig.getInstance().dp2px(45.0F) + AppConfig.getInstance().dp2px(65.0F);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            getDialog().getWindow().setLayout(displayMetrics.widthPixels, height);
        }
        initRewardsList(view);
        return view;
    }

    /**
     * Adds nothing to the base resume behavior.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
