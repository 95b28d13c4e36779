/*
 * Shows the detail page of a paid map inside its host activity, which supplies the map. onAttach
 * stores the repository and the host activity. onCreateView then reads the map, starts loading
 * recent buyers when the map status is 1 or 2, and builds the image list around the shared
 * imageUrls list. loadProductAds puts ad background images first and the map's profile images
 * after them, or only the profile images if the ad request fails, then refreshes the adapter.
 * Recent buyers are added one by one as views in a ViewFlipper.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.view.BorderTransform;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQRecentPayment;
import com.zalravia.logicprocessor.model.mission.YQRecentPaymentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费任务详情
 *
 */
@Deprecated
public class YQPayMissionDetailFragment extends YQBaseFragment implements View.OnClickListener {


    /**
     * Set in onAttach. Both loaders need the repository and the host activity, so they run only
     * after the fragment is attached.
     */
    private YQMapsRepository mapsRepository;
    private YQPayMissionDetailActivity activity;
    private YQMap map;

    private View rootView;
    private RecyclerView imageRecyclerView;
    private YQPayMissionDetailsImgListAdapter imageAdapter;
    /**
     * The image adapter reads this same list. It is filled in place and the adapter is notified,
     * rather than the list being replaced.
     */
    private List<String> imageUrls = new ArrayList<>();

    private void loadProductAds() {
        // Requests ads for this map's id. The callbacks also read map's profile images, so map
        // must be non-null when this runs.
        Injection.provideLessonRepository().getProductAd(map.getId(), 1, "paid_question_detail", new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean ads) {
                if (ads != null && ads.getAds() != null && !ads.getAds().isEmpty()) {
                    // Ad images are added before the profile images, so each list position below
                    // the ad count holds an ad.
                    for (int i = 0; i < ads.getAds().size(); i++) {
                        YQHomeworkCompleteAdBean.AdsBean ad = ads.getAds().get(i);
                        imageUrls.add(ad.getBgUrl());
                    }

                    imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Rows past the last ad are profile images and do nothing on click.
                            // With 2 ads and 3 profile images, positions 0 and 1 open ads and
                            // positions 2 to 4 are ignored.
                            if ((ads.getAds().size() - 1) >= position) {
                                YQHomeworkCompleteAdBean.AdsBean ad = ads.getAds().get(position);
                                if (ad != null) {
                                    if (!TextUtils.isEmpty(ad.getLink())) {
                                        // If the link is handled as a deep link, nothing more
                                        // happens. Otherwise it opens in the web-view route with
                                        // the ad's link and title.
                                        boolean isMatchDeepLink = new YQAdsDeepLinkActivity(activity, "YQRecitePlanActivity", null).matchDeepLink(ad.getLink());
                                        if (!isMatchDeepLink) {

                                            ARouter.getInstance().build("/base/web_view")
                                                    .withString("INTENT_FORWARD_TAG", "YQRecitePlanActivity")
                                                    .withString("URL", ad.getLink())
                                                    .withString("INTENT_WEBVIEW_TITLE", ad.getTitle())
                                                    .navigation();
                                        }

                                    }
                                }
                            }
                        }
                    });
                }

                // Profile images are appended whether or not any ads came back, so the list always
                // ends with them.
                imageUrls.addAll(map.getProfileImgs());
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException throwable) {
                // On failure only the profile images are shown.
                imageUrls.addAll(map.getProfileImgs());
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadRecentPayments() {

        mapsRepository.getProductRecentPayment(new YQMapsDataSource.GetMapRecentPaymentCallback() {

            @Override
            public void onMapRecentPaymentLoaded(YQRecentPayment note) {
                // The user may have left the screen before the reply came.
                if (isAdded()) {
                    showRecentPayments(note.getList());
                }
            }

            @Override
            public void onDataNotAvailable(ApiException e) {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showRecentPayments(List<YQRecentPaymentModel> data) {

        // The flipper becomes visible before any child is added, and each call appends to the
        // children it already has.
        ViewFlipper marqueeView = rootView.findViewById(R.id.marquee_view);
        marqueeView.setVisibility(View.VISIBLE);
        for (YQRecentPaymentModel model : data) {
            View view = View.inflate(context, R.layout.notice_layout, null);
            ImageView img = view.findViewById(R.id.people_photo);
            TextView phone = view.findViewById(R.id.text);
            // Avatars are disk-cached in every form and drawn through a border transform of width
            // 1f in the color_ffffff resource.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 图片缓存策略
                    .transform(new BorderTransform(1f, R.color.color_ffffff));
            Glide.with(context).load(model.getImg()).apply(options).into(img);
            String phoneNumber = model.getPhone();
            // An 11-character number keeps characters 0-2 and 7-10, with the phone_hind_number
            // string in between. Any other length is shown unchanged.
            if (phoneNumber.length() == 11) {
                phoneNumber = phoneNumber.substring(0, 3) + getString(R.string.phone_hind_number) + phoneNumber.substring(7, 11);
            }
            phone.setText(phoneNumber + getString(R.string.just_buy_this_map));
            marqueeView.addView(view);
        }
    }

    /**
     * Takes no arguments; all data comes from the host activity after attach.
     */
    public static YQPayMissionDetailFragment newInstance() {
        YQPayMissionDetailFragment fragment = new YQPayMissionDetailFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mapsRepository = Injection.provideMapsRepository();
        // The cast throws if the host is not a YQPayMissionDetailActivity.
        activity = (YQPayMissionDetailActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_pay_mission_detail, container, false);
            // When isFeatureEnabled returns true, the whole page is dimmed to 70% opacity.
            if (isFeatureEnabled()) {
                rootView.setAlpha(0.7f);
            }
            if (activity != null) {
                map = activity.getMap();
            }
            // Without a map, nothing is loaded and the bare layout is returned.
            if (map == null) {
                return rootView;
            }

            // Recent buyers are fetched only for map status 1 or 2.
            if (map.getMapCurrentStatus() == 2 || map.getMapCurrentStatus() == 1) {
                loadRecentPayments();
            }


            imageRecyclerView = rootView.findViewById(R.id.rv_img_list);
            imageRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // A recreated view starts again from an empty list, so no image is listed twice.
            imageUrls.clear();
            // The adapter receives imageUrls itself, so items added later in loadProductAds appear
            // once it is notified.
            imageAdapter = new YQPayMissionDetailsImgListAdapter(imageUrls);
            imageRecyclerView.setAdapter(imageAdapter);

            // Starts after the adapter exists, because both of its callbacks notify that adapter.
            loadProductAds();
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
