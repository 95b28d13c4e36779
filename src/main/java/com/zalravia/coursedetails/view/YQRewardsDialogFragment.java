/*
 * Shows the course's rewards in a bottom dialog and sends a tapped reward to its destination. When
 * the view is created, the dialog sizes itself to the full screen width and 60% of the screen
 * height. It then fills a list from the host course details activity's course query. Tapping a
 * reward of type "voucher" queries that voucher and branches on its object type to open missions,
 * a course list, commodities or recommended courses, some of them only after a further repository
 * request. Any other reward opens through its link, first as a deep link and otherwise in a web
 * view. Request failures go to the host's API error handler.
 */
package com.zalravia.coursedetails.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.coursedetails.adapter.YQRewardsAdapter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityListsModel;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.voucher.YQProtocolGetCourseIdsModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherData;
import com.zalravia.logicprocessor.model.voucher.YQVoucherRepository;

import java.util.ArrayList;
import java.util.List;

public class YQRewardsDialogFragment extends DialogFragment implements View.OnClickListener, YQRecyclerViewAdapter.OnItemClickListener<YQReward> {
    /**
     * Set in onAttach by a cast, so the dialog must be attached to a YQCourseDetailsActivity or
     * onAttach throws ClassCastException.
     */
    private YQCourseDetailsActivity activity;

    /**
     * Turns the voucher's allowed ids into course ids through the voucher repository. It then
     * opens the course list with those ids and the voucher id.
     */
    private void openRecommendedCourses(ArrayList<Integer> ids, final int voucherId) {
        Injection.provideVoucherRepository().getProtocolCourseIds(ids, new YQICourseCallback<YQProtocolGetCourseIdsModel>() {
            @Override
            public void onSuccess(YQProtocolGetCourseIdsModel data) {

                ARouter.getInstance().build("/course_list/list").withInt("VOUCHER_ID", voucherId)
                        .withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", data.getCourseIds()).navigation();
                // The dialog is dismissed only after navigating. On failure it stays open and the
                // error is shown.
                YQRewardsDialogFragment.this.dismiss();
            }

            @Override
            public void onFailure(ApiException e) {
                showRequestError(e);
            }
        });
    }

    /**
     * Fetches the commodities for the ids and passes them to openCommodityList, which navigates
     * and dismisses the dialog.
     */
    private void loadCommodities(ArrayList<Integer> ids) {
        Injection.provideCommdityRepository().getCommodityList(ids, new YQICourseCallback<YQCommodityListsModel>() {
            @Override
            public void onSuccess(YQCommodityListsModel listsModel) {
                openCommodityList(listsModel.getCommodities());
            }

            @Override
            public void onFailure(ApiException e) {
                showRequestError(e);
            }
        });
    }

    /**
     * Does nothing if the error is null, or if the fragment is detached or hosted by an activity
     * that is not a YQBaseActivity, because the instanceof check fails in each case.
     */
    private void showRequestError(ApiException e) {
        if (getActivity() instanceof YQBaseActivity && e != null) {
            ((YQBaseActivity) getActivity()).handleApiError(getActivity(), e);
        }
    }

    /**
     * Unlike openRecommendedCourses, this passes the voucher's ids straight through as the
     * recommended course ids, with no further request.
     */
    private void openCourseList(ArrayList<Integer> ids, int id) {
        ARouter.getInstance().build("/course_list/list").withInt("VOUCHER_ID", id).withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", ids).navigation();
        dismiss();
    }

    /**
     * Returns without action for a null voucher or an empty or null id list. With exactly one id,
     * that single map is loaded and opened directly. With two or more ids, the mission screen
     * receives all of them plus the voucher id. Neither path dismisses the dialog.
     */
    private void openVoucherMissions(YQVoucher voucher) {
        if (voucher == null || voucher.getAllowedObjectIds() == null || voucher.getAllowedObjectIds().size() == 0) {
            return;
        }
        if (voucher.getAllowedObjectIds().size() == 1) {
            loadMapsForVoucher(voucher.getAllowedObjectIds());
        } else {
            ARouter.getInstance().build("/voucher/mission").withIntegerArrayList("INTENT_MAP_IDS", voucher.getAllowedObjectIds())
                    .withInt("VOUCHER_ID", voucher.getVoucherId()).navigation();
        }
    }

    /**
     * Wires the close button first, then fills the list only while the host is not finishing and
     * this fragment is added. A null course query leaves every view as inflated.
     */
    private void initRewardList(View contentView) {
        YQBaseRecyclerView rvRewards = contentView.findViewById(R.id.list);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        TextView tvCourse = contentView.findViewById(R.id.tv_reward_course);
        View line = contentView.findViewById(R.id.reward_line);
        TextView tvNodata = contentView.findViewById(R.id.tv_reward_no_data);
        if (activity != null && !activity.isFinishing() && this.isAdded()) {
            YQCourseQuery query = activity.getCourseQuery();
            if (query == null) {
                return;
            }
            List<YQReward> rewardList = query.getTargetRewardList();
            TextView titleView = contentView.findViewById(R.id.title);
            // Formats reward_count with the list size; for example, 3 rewards pass 3. The reward
            // list is used without a null check.
            titleView.setText(getString(R.string.reward_count, rewardList.size()));
            // An empty list shows the no-data text and hides the list, the divider line and the
            // course label.
            if (rewardList.size() == 0) {
                tvNodata.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
                tvCourse.setVisibility(View.GONE);
                rvRewards.setVisibility(View.GONE);
            } else {
                YQTargetInfoInProgress infoInProgress = query.getTargetInfo();
                // The selected-subject label and its line are shown only when the query marks
                // target info as visible and the course name is non-empty. Otherwise both keep the
                // visibility set in the layout.
                if (query.isLayoutTargetInfoVisibility() && infoInProgress != null && !TextUtils.isEmpty(infoInProgress.getCourse())) {
                    line.setVisibility(View.VISIBLE);
                    tvCourse.setVisibility(View.VISIBLE);
                    tvCourse.setText("已选学科：".concat(infoInProgress.getCourse()));
                }
                rvRewards.setVisibility(View.VISIBLE);
            }
            // The adapter is attached even when the list is empty and hidden.
            rvRewards.setLayoutManager(new LinearLayoutManager(getActivity()));
            YQRecyclerViewAdapter<YQReward, ?> adapter = new YQRewardsAdapter(getActivity());
            adapter.setItemClickListener(this);
            adapter.setItems(rewardList);
            rvRewards.setAdapter(adapter);
        }
    }

    /**
     * Passes the ad id, with Integer.MAX_VALUE as the second YQAd value, to the deep-link helper.
     * When matchDeepLink returns false, the URL opens in the web view route with the same forward
     * tag and the dialog is dismissed. On a match the dialog stays open.
     */
    private void openRewardLink(String url, int adId) {
        YQAdsDeepLinkActivity deepLink = new YQAdsDeepLinkActivity(getActivity(), "课程详情页赠品广告", new YQAd(adId, Integer.MAX_VALUE));
        if (!deepLink.matchDeepLink(url)) {
            ARouter.getInstance().build("/base/web_view").withInt("INTENT_AD_ID", adId).withString("INTENT_FORWARD_TAG", "课程详情页赠品广告").withString("URL", url).navigation();
            YQRewardsDialogFragment.this.dismiss();
        }
    }

    /**
     * All four map openers pass the same forward tag, the map id, and the session's exam and
     * test-type strings. They differ in route, and every one except openDetailMode also passes
     * INTENT_FROM_PAY_MAP as false.
     */
    private void openLongTermMap(YQMap map) {
        ARouter.getInstance().build("/long/term").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void openDetailMode(YQMap map) {
        ARouter.getInstance().build("/detail/mode").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).navigation();
    }

    private void openQuestionBank(YQMap map) {
        ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    private void openRecitePlan(YQMap map) {
        ARouter.getInstance().build("/recite/plan").withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
                .withInt("MISSION_ID", map.getId()).withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType()).withBoolean("INTENT_FROM_PAY_MAP", false).navigation();
    }

    /**
     * Requests the maps for the ids and opens only the first one returned. An empty or null result
     * does nothing.
     */
    public void loadMapsForVoucher(ArrayList<Integer> ids) {
        Injection.provideMapsRepository().getVouchMapLists(ids, new YQMapsDataSource.LoadUserMapsCallback() {
            @Override
            public void onUserMapsLoaded(List<YQMap> maps) {
                if (maps == null || maps.size() == 0) {
                    return;
                }
                YQMap map = maps.get(0);
                // A map counts as usable if it is bought (1), VIP-added and allowed, or a trial
                // (isTrial 1). For example, a map with bought 0, trial 1 and type 6 opens the
                // long-term route.
                if (map.getBought() == 1 || map.isVipAddedAndAllowVips() || (map.getBought() != 1 && map.getIsTrial() == 1)) {
                    // Type 5 goes to the question bank, type 6 to the long-term map, and any other
                    // type to the recite plan.
                    if (map.getType() == 5) {
                        openQuestionBank(map);
                    } else if (map.getType() == 6) {
                        openLongTermMap(map);
                    } else {
                        openRecitePlan(map);
                    }
                } else {
                    // A map that is neither bought, VIP-allowed nor on trial opens in detail mode.
                    openDetailMode(map);
                }
            }

            // A load failure is ignored, and the dialog stays as it is.
            @Override
            public void onDataNotAvailable(ApiException e) {

            }
        });
    }

    protected void openCommodityList(ArrayList<YQCommodity> list) {
        ARouter.getInstance().build("/voucher/voucher_commodity").withParcelableArrayList("COMMODITY_LIST", list).navigation();
        dismiss();
    }

    /**
     * A tap inside the throttle window shows a toast and is dropped. The cast assumes the host is
     * a YQBaseActivity.
     */
    @Override
    public void onItemClick(YQReward item, int pos) {
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity)getActivity()).showToast(R.string.fast_text);
            }
            return;
        }
        // Records destination 3 on the host's read tracker before routing.
        if (activity != null && activity.courseReadTracker != null) {
            activity.courseReadTracker.setDestination(3);

        }
        // Only a type exactly equal to "voucher" takes the voucher path. A null or any other type
        // uses the item's link and id.
        if (item.getType() != null && TextUtils.equals(item.getType(), "voucher")) {

            openVoucher(item.getId());
        } else {
            openRewardLink(item.getLink(), item.getId());
        }
    }

    /**
     * Null voucher data, or a null inner voucher, ends the request without any feedback.
     */
    public void openVoucher(int id) {
        YQVoucherRepository.getInstance().voucherQuery(id, new YQICourseCallback<YQVoucherData>() {
            @Override
            public void onSuccess(YQVoucherData voucherData) {
                if (voucherData == null || voucherData.getVoucherData() == null) {
                    return;
                }
                YQVoucher data = voucherData.getVoucherData();
                // Handles object types 7, 1, 4 and 6. Any other type does nothing, and the dialog
                // stays open.
                switch (data.getObjectType()) {
                    case 7:
                        openVoucherMissions(data);
                        break;
                    case 1:
                        // The id passed on is the voucher id that was queried, not an object id.
                        openCourseList(data.getAllowedObjectIds(), id);

                        break;
                    case 4:
                        loadCommodities(data.getAllowedObjectIds());
                        break;
                    case 6:

                        openRecommendedCourses(data.getAllowedObjectIds(), id);
                        break;
                }
            }

            @Override
            public void onFailure(ApiException e) {
                showRequestError(e);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQCourseDetailsActivity) context;
    }

    /**
     * Only the close button is registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                this.dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the window attributes before inflating: bottom gravity, the bottom-sheet animation,
        // no title, cancel on outside touch and a transparent background.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottom_sheet_animation;
        getDialog().getWindow().setAttributes(params);
        // requestFeature has to run before the dialog's content view is installed, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 自定义无title
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog's content frame is passed as the parent only to resolve layout params. The
        // view is not attached here, because DialogFragment adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_course_detail_rewards, ((ViewGroup) getDialog().getWindow().findViewById(android.R.id.content)), false);
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 1080 by 2340 pixel display gives a window of 1080 by 1404 pixels
            // (2340 × 0.6).
            getDialog().getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.6));
        }
        initRewardList(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
