/*
 * Shows a map's introduction page inside the detail activity. It takes the map from the host
 * activity and lists the map's profile images in a vertical RecyclerView. For map status 1 or 2 it
 * also fetches recent purchasers into a ViewFlipper. When the map has trial days, a try button
 * slides away while the list scrolls and slides back in a second after scrolling stops, and
 * tapping it moves the activity's pager to page 1. onAttach must run before onCreateView, since
 * the repository and host activity it sets are read there. The scroll listener and the slide
 * animation share the handler, the two runnables and the firstScroll flag.
 */
package com.zalravia.map.payentry.detailmode;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.view.BorderTransform;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQRecentPayment;
import com.zalravia.logicprocessor.model.mission.YQRecentPaymentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图介绍的fragment
 */
@Deprecated
public class YQPayMapIntroduceDetailFragment extends YQBaseFragment implements View.OnClickListener {

	/**
	 * Set in onAttach by casting the context, so attaching this fragment to any other activity
	 * type throws ClassCastException.
	 */
	private YQPayEntryMapDetailsActivity payEntryActivity;
	//视图
	private View rootView;
	//地图
	private YQMap map;
	//RecyclerView的列表
	private RecyclerView recyclerView;
	//图片资源
	private List<String> imgUrls = new ArrayList<>();
	//图片适配
	private YQPayEntryDetailsImgListAdapter imgAdapter;
	//底层
	private YQMapsRepository mapsRepository;
	private TextView tryButton;
	private Handler handler;
	/**
	 * Stays true until the list reports its first scroll-state change; that first change, and any
	 * onScrolled call before it, never moves the button.
	 */
	private boolean firstScroll = true;

	public static YQPayMapIntroduceDetailFragment newInstance() {
		return new YQPayMapIntroduceDetailFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mapsRepository = Injection.provideMapsRepository();
		payEntryActivity = (YQPayEntryMapDetailsActivity) context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Created on the thread running onCreateView, so the posted runnables run on that same
			// thread and may touch views.
			handler = new Handler();
			rootView = inflater.inflate(R.layout.fragment_pay_entry_detail, container, false);
			tryButton = (TextView) rootView.findViewById(R.id.try_button);
			tryButton.setOnClickListener(this);

			// When isFeatureEnabled reports true, the whole page is drawn at 70% opacity.
			if (isFeatureEnabled()) {
				rootView.setAlpha(0.7f);
			}

			//获取activity传过来的map
			if (payEntryActivity != null) {
				map = payEntryActivity.getMap();
			}
			if (map != null) {
				// Only statuses 1 and 2 fetch purchasers. For other statuses the flipper is never
				// made visible.
				if (map.getMapCurrentStatus() == 2 || map.getMapCurrentStatus() == 1) {
					loadRecentPayments();
				}
				imgUrls = map.getProfileImgs();
				recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_img_list);
				recyclerView.setLayoutManager(new LinearLayoutManager(payEntryActivity));
				// The adapter receives the map's own image list.
				imgAdapter = new YQPayEntryDetailsImgListAdapter(imgUrls);
				recyclerView.setAdapter(imgAdapter);
				// Runs only inside this branch, because it reads map and recyclerView, which are
				// set just above.
				setupScrollListener();
			}
			return rootView;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the page is only printed, and the base class's view is
			// returned instead.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	private void scheduleSlide(boolean show) {
		if(handler != null) {
			// Showing waits 1000 ms and hiding waits 50 ms, so a short pause in scrolling is
			// followed by a quick hide rather than a show.
			handler.postDelayed(show ? showRunnable : hideRunnable, show ? 1000 : 50);
		}
	}

	Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			animateSlide(true, tryButton);
			// Drops any further queued posts of this same runnable, so a burst of hide posts from
			// onScrolled plays the animation once.
			handler.removeCallbacks(this);
		}
	};

	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			animateSlide(false, tryButton);
			handler.removeCallbacks(this);
		}
	};

	private void loadRecentPayments() {
		mapsRepository.getProductRecentPayment(new YQMapsDataSource.GetMapRecentPaymentCallback() {
			@Override
			public void onMapRecentPaymentLoaded(YQRecentPayment bean) {
				// The user may have left the page before the reply came.
				if (isAdded()) {
					// Skips the update once the fragment is detached; the list from the reply is
					// used without a null check.
					showRecentPayments(bean.getList());
				}
			}

			@Override
			public void onDataNotAvailable(ApiException exception) {
			}
		});
	}

	@SuppressLint("SetTextI18n")
	private void showRecentPayments(List<YQRecentPaymentModel> recentPayments) {
		//成交者列表
		ViewFlipper marqueeView = rootView.findViewById(R.id.marquee_view);
		// The flipper is revealed only when purchaser data has arrived.
		marqueeView.setVisibility(View.VISIBLE);
		for (YQRecentPaymentModel payModel : recentPayments) {
			View view = View.inflate(context, R.layout.notice_layout, null);
			ImageView image = view.findViewById(R.id.people_photo);
			TextView txt = view.findViewById(R.id.text);
			RequestOptions options = new RequestOptions()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new BorderTransform(1f, R.color.color_ffffff));
			Glide.with(context)
					.load(payModel.getImg())
					.apply(options)
					.into(image);
			String userPhone = payModel.getPhone();
			// An 11-character number keeps its first 3 and last 4 characters with the masking
			// string in between, so "12345678901" becomes "123" + mask + "8901". Numbers of any
			// other length are shown unchanged.
			if(userPhone.length() == 11) {
				userPhone = userPhone.substring(0, 3) + getString(R.string.phone_hind_number) + userPhone.substring(7,11);
			}
			txt.setText(userPhone + getString(R.string.just_buy_this_map));
			// Each purchaser becomes one child view that the flipper cycles through.
			marqueeView.addView(view);
		}
	}

	private void setupScrollListener() {
		// With no trial days the button is hidden and no listener is set, so it never slides.
		if (map.getTrialDays() <= 0) {
			tryButton.setVisibility(View.GONE);
			return;
		}
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (!firstScroll) {
					switch (newState) {
						// Idle shows the button after one second; dragging and settling both hide
						// it after 50 ms.
						case RecyclerView.SCROLL_STATE_IDLE:
							scheduleSlide(true);
							break;
						case RecyclerView.SCROLL_STATE_DRAGGING:
							scheduleSlide(false);
							break;
						case RecyclerView.SCROLL_STATE_SETTLING:
							scheduleSlide(false);
							break;
					}
				}
				firstScroll = false;
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// onScrolled fires many times per gesture, and each call posts a hide, which the
				// self-removal in hideRunnable collapses into one animation.
				if (!firstScroll) {
					scheduleSlide(false);
				}
			}
		});
	}

	/*
	创建动画函数
	bln true 显示，false 隐藏
	 */
	public void animateSlide(boolean bln, View view) {
		// Only showing changes visibility. Hiding moves the button right by the pixel value
		// dpToPxApply returns for 75, while it stays VISIBLE.
		if (bln) {
			view.setVisibility(View.VISIBLE);
		}
		ObjectAnimator animator =
				ObjectAnimator.ofFloat(view, "translationX", bln ? -AppConfig.getInstance().dpToPxApply(0) : AppConfig.getInstance().dpToPxApply(75));
		animator.setDuration(500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.try_button: {
				// Switches to page index 1 only when the host, its pager and the map all exist.
				if (payEntryActivity != null && payEntryActivity.getViewPager() != null && map != null) {
					payEntryActivity.getViewPager().setCurrentItem(1);
				}
				break;
			}
		}
	}
}
