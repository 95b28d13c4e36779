/*
 * Drives the diamond mall screen: it shows the user's diamond balance, an ad banner, up to three
 * time-limited goods and a grid of normal goods, and routes taps to exchange dialogs or other
 * screens through ARouter paths. onCreate calls init, which wires click listeners, sets up the two
 * lists, picks the login-row layout or the banner layout from isPrivacyAgreed, and requests banner
 * ads. onStart redraws the balance and, when isPrivacyAgreed is false, loads goods. Each goods
 * result passes through bindGoodsModel, which stores the model that the dialogs and the countdown
 * share, then fetches server time to build the limited-goods adapter and schedule LimitStatusTask
 * on one Timer. Exchanges go through YQExchangeDialog and exchangeGoods, which reload the affected
 * goods section afterwards, and the buy, ad web view and earn screens report back through
 * onActivityResult by request code.
 */
package com.zalravia.diamond;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQFullRecyclerView;
import com.zalravia.base.view.YQGridItemDecoration;
import com.zalravia.base.view.YQLifecycleBanner;
import com.zalravia.base.view.banner.BannerHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityListsModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.ExchangeBean;
import com.zalravia.logicprocessor.model.crystal.LimitGoods;
import com.zalravia.logicprocessor.model.crystal.YQCrystalGoodsModel;
import com.zalravia.logicprocessor.model.crystal.YQCrystalRepository;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.voucher.YQProtocolGetCourseIdsModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherData;
import com.zalravia.logicprocessor.model.voucher.YQVoucherRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other screens open it by route rather than by class.
 * It is the listener for its own buttons, the normal-goods GridView, and the limited-goods
 * adapter's item and child clicks.
 */
@Route(path = "/diamond/consumption_diamond")
public class YQConsumptionDiamondActivity extends YQBaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
    AdapterView.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;

	/**
	 * Passed to YQExchangeDialog as INTENT_DIALOG_TYPE and back into exchangeGoods. The values
	 * match the exchangeType of loadCrystalGoods, so ONE reloads only the limited section and TWO
	 * only the normal section.
	 */
	private static final int DIALOG_TYPE_ONE = 1;
	private static final int DIALOG_TYPE_TWO = 2;
	private static final int DIALOG_TYPE_THREE = 3;

	/**
	 * Limited-goods statuses read from LimitGoods.getLimitedStatus; the exchange button in
	 * onItemChildClick ignores STATUS_NONE and STATUS_ONE and opens the dialog for any other
	 * value.
	 */
	private static final int STATUS_NONE = 0;
	private static final int STATUS_ONE = 1;
	private static final int STATUS_TWO = 2;
	private static final int STATUS_THREE = 3;

	/**
	 * Top area whose height is set to 103 dp in the login-row layout and when no banner ads come
	 * back.
	 */
	LinearLayout top_view;

	//钻石余额
	TextView balanceView;
	/**
	 * Balance currently drawn by the rolling animation; init starts it at the session's crystal
	 * count.
	 */
	private int displayedDiamonds;
	/**
	 * Balance the animation rolls toward, taken from the session after the buy screen returns
	 * RESULT_OK.
	 */
	private int targetDiamonds;
	/**
	 * Amount added per animation frame, never below 2.
	 */
	private int animStep;
	/**
	 * Handler on the thread that ran init, which posts animation frames; onDestroy clears its
	 * callbacks.
	 */
	private Handler handler;

	YQLifecycleBanner banner;

	YQFullRecyclerView limitedRecyclerView;
	GridView normalGridView;

	/**
	 * Set in init; checkExchangeStatus and exchangeGoods return silently while it is null.
	 */
	private YQCrystalRepository crystalRepository;
	/**
	 * Banner ads from loadMetaAds; setupBanner and the banner's page callback read it.
	 */
	private YQMetaAdsModel adsModel;
	/**
	 * Number of ads, used to fold banner page positions back into the ad list.
	 */
	private int adCount;
	/**
	 * Server time from metaTime, advanced by one on each LimitStatusTask run and formatted to an
	 * hour.
	 */
	private Long serverTime;
	//限时兑换数据集合
	private List<LimitGoods> limitGoods;
	/**
	 * Normal-exchange goods shown in the grid; the GridView click handler indexes into it by
	 * position.
	 */
	private List<LimitGoods> normalGoods;
	/**
	 * Exchange records from the goods model; a limited item whose id matches a record's goods id
	 * opens its dialog marked as already exchanged.
	 */
	private List<ExchangeBean> exchangeBeans;
	/**
	 * Latest goods model; startLimitCountdown and LimitStatusTask recompute limited statuses on
	 * it.
	 */
	private YQCrystalGoodsModel goodsModel;
	//限时兑换Adapter
	private YQLimitedConversionAdapter limitedAdapter;

	//定时器
	private Timer timer;
	/**
	 * Current countdown task, cancelled before a newer countdown starts and in onDestroy.
	 */
	private LimitStatusTask limitTask;
	//已上报的广告 Id
	private final List<Integer> shownAdIds = new ArrayList<>();

	/**
	 * 处理广告点击
	 */
	private void handleAdClick(YQAd ad) {
		// Repeated taps and a missing network both stop here, before any dialog or screen opens.
		if (ClickThrottle.isRapidClick()) {
			showToast(R.string.fast_text);
			return;
		}

		if (!NetworkUtils.isNetworkConnected()) {
			showNoNetworkToast();
			return;
		}

		// An ad with jump type wx_number and a non-empty number opens the WeChat dialog with that
		// number as its wxNumber argument; otherwise QQ group ads open the group dialog and all
		// others go through openAdLink.
		if (ad.getJumpType()
			.equals("wx_number") && !TextUtils.isEmpty(ad.getWxNumber())) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment weChatDialog = new YQFreeWechatDialog(
				"3");
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			//传值
			Bundle mBundle = new Bundle();
			mBundle.putString("wxNumber", ad.getWxNumber());
			weChatDialog.setArguments(mBundle);
			fragmentTransaction.add(weChatDialog, "freeWechat");
			// commitAllowingStateLoss lets the dialog be added even after the activity state was
			// saved, at the cost of losing it on restore.
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			if (ad.isQQGroup()){
				showQQGroupDialog(ad, "YQFreeLiveFragment");
			}else {
				openAdLink(ad.getLink(),getString(R.string.app_name), ad);
			}
		}
	}

	/**
	 * Opened for courses the user does not own and from the exchange dialog's course detail link.
	 */
	private void openCourseDetails(int courseId){
		ARouter.getInstance().build("/course_details/details")
			.withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
			.withInt("INTENT_COURSE_ID", courseId)
			.navigation(this);
	}
	//购买钻石
	private void openDiamondBuy(int requestCode){
		// The request code comes back to onActivityResult; onClick passes 12, which animates the
		// balance when the buy screen returns RESULT_OK.
		ARouter.getInstance().build("/diamond/diamond_buy")
			.navigation(this,requestCode);
	}

	//点击跳转钻石明细
	private void openDiamondDetails(){
		// Hands the session's current crystal count to the details screen as a string extra.
		ARouter.getInstance().build("/diamond/diamond_details")
			.withString("INTENT_DIAMOND", String.valueOf(UserSession.getInstance().getCrystals()))
			.navigation(this);
	}

	//点击跳转钻石规则
	private void openDiamondRule(){
		ARouter.getInstance().build("/diamond/diamond_rule")
			.navigation(this);
	}

	//兑换长期班
	private void openLongTermMission(YQMap map){
		// Chosen by queryVouchMaps for map type 6; the map id and the session's exam and test type
		// travel as extras.
		ARouter.getInstance().build("/long/term")
			.withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
			.withInt("MISSION_ID", map.getId())
			.withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
			.withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
			.withBoolean("INTENT_FROM_PAY_MAP", false)
			.navigation();
	}
	//去赚取钻石按钮
	private void openMakeDiamond(){
		// Request code 94 makes onActivityResult set result 94 on this activity, passing it on to
		// the caller.
		ARouter.getInstance().build("/diamond/make_diamond")
			.withString("INTENT_FORWARD_TAG", "YQMineActivity")
			.navigation(this,94);
	}

	//哪种模块类型跳转那种模块
	private void openDetailMode(YQMap map, boolean type){
		// type is true unless the map type is 4, as queryVouchMaps computes it.
		ARouter.getInstance().build("/detail/mode")
			.withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
			.withInt("MISSION_ID", map.getId())
			.withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
			.withBoolean("TYPE",type)
			.withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
			.navigation();
	}

	//普通兑换更多按钮 点击
	private void openNormalConversion(){
		ARouter.getInstance().build("/diamond/normal_conversion")
			.navigation(this);
	}

	private static void openVipDetail(LimitGoods goods){
		// Falls back to VIP id 0 when the goods or its metadata is null.
		int id = goods != null && goods.getMetadata() != null ? goods.getMetadata().getVipId() : 0;
		ARouter.getInstance()
			.build("/privilege/vip_detail")
			.withFlags(335544320)
			.withInt("INTENT_VIP_ID", id)
			.navigation();
	}

	//请跳转到题库类型
	private void openQuestionBank(YQMap map){
		// Chosen by queryVouchMaps for map type 5.
		ARouter.getInstance().build("/question/bank")
			.withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
			.withInt("MISSION_ID", map.getId())
			.withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
			.withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
			.withBoolean("INTENT_FROM_PAY_MAP", false)
			.navigation();
	}
	//请跳转到背题类型
	private void openRecitePlan(YQMap map){
		// Chosen by queryVouchMaps for bought, VIP-allowed or trial maps whose type is neither 5
		// nor 6.
		ARouter.getInstance().build("/recite/plan")
			.withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_VOUCHER")
			.withInt("MISSION_ID", map.getId())
			.withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
			.withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
			.withBoolean("INTENT_FROM_PAY_MAP", false)
			.navigation();
	}

	/**
	 * 钻石余额滚动动画
	 */
	private void startBalanceAnimation() {
		if(isPrivacyAgreed){
			return;
		}
		// 滚动步长：总差值 / 50，每 5ms 执行一次
		animStep = Math.max(2, (targetDiamonds - displayedDiamonds) / 50);
		if (handler == null) {
			handler = new Handler();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Each frame redraws the text and reposts itself after 5 ms while below the
				// target. A step can overshoot the target, and the next frame then falls into the
				// else branch and shows the exact target.
				if (displayedDiamonds < targetDiamonds) {
					displayedDiamonds += animStep;
					String text = getString(R.string.diamond_balance_txt, String.valueOf(displayedDiamonds));

					// The span runs from index 5 to the end of the formatted text at 2f;
					// refreshBalanceText draws the same text at 1.9f.
					balanceView.setText(StringUtils.getInstance()
						.relativeSizeSpan(YQConsumptionDiamondActivity.this, text, 5, text.length(), 2f));
					handler.postDelayed(this, 5);
				} else {
					displayedDiamonds = targetDiamonds;
					String text = getString(R.string.diamond_balance_txt, String.valueOf(targetDiamonds));
					balanceView.setText(StringUtils.getInstance()
						.relativeSizeSpan(YQConsumptionDiamondActivity.this, text, 5, text.length(), 2f));
				}
			}
		});
	}


	/**
	 * Must run after setContentView, since every view lookup here needs the inflated layout.
	 */
	private void init(){
		handler = new Handler();
		crystalRepository = Injection.provideCrystalRepository();
		LinearLayout login_layout = findViewById(R.id.ll_task_center_login);
		top_view = findViewById(R.id.ll_top_view);

		setTextTitleVisibility(View.VISIBLE);
		setTitleRes(R.string.diamond_mall);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rule).setOnClickListener(this);
		findViewById(R.id.tv_top_up).setOnClickListener(this);
		findViewById(R.id.tv_to_make_more).setOnClickListener(this);
		findViewById(R.id.tv_normal_more).setOnClickListener(this);
		findViewById(R.id.tv_diamond_detail).setOnClickListener(this);
		findViewById(R.id.iv_unlock_playback_lesson).setOnClickListener(this);
		findViewById(R.id.iv_error_question_export).setOnClickListener(this);

		balanceView = findViewById(R.id.tv_diamond_balance);
		displayedDiamonds = UserSession.getInstance().getCrystals();
		banner = findViewById(R.id.banner);
		limitedRecyclerView = findViewById(R.id.rv_limited_conversion);
		// Limited goods show three per row, matching the three items kept by bindGoodsModel and
		// the countdown.
		limitedRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
		limitedRecyclerView.addItemDecoration(new YQGridItemDecoration(10));
		normalGridView = findViewById(R.id.rv_normal_conversion);
		// With isPrivacyAgreed set, the page shows the task-center login row under a 103 dp top
		// area and hides the banner and the consumption section; otherwise it shows both and hides
		// the login row.
		if(isPrivacyAgreed) {
			// 页面顶部布局 任务中心 显示
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
				ResourceHelper.getInstance().dpToPxContext(this, 103));
			top_view.setLayoutParams(params);
			login_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.view_no_banner_line).setVisibility(View.VISIBLE);
			banner.setVisibility(View.GONE);
			findViewById(R.id.ll_consumption).setVisibility(View.GONE);
			findViewById(R.id.tv_task_center_login).setOnClickListener(this);
		}else {
			login_layout.setVisibility(View.GONE);
			banner.setVisibility(View.VISIBLE);
			findViewById(R.id.view_no_banner_line).setVisibility(View.GONE);
			findViewById(R.id.ll_consumption).setVisibility(View.VISIBLE);
		}
		// Ads are requested in both layouts; an empty result collapses the banner area again.
		loadMetaAds();
	}

	private void reportAdExposure(YQAd ad) {
		// Each ad id is reported at most once until onResume clears the list, so swiping back to a
		// page does not repeat its exposure.
		if (shownAdIds.contains(ad.getId())) return;
		shownAdIds.add(ad.getId());
		Injection.provideMessageRepository().adExposure(ad);
	}

	private void bindGoodsModel(YQCrystalGoodsModel model){
		// The model is stored before the null check, so goodsModel is replaced even when the early
		// return skips the rest.
		this.goodsModel = model;
		if(model.getGoods() == null || model.getGoods().getLimitGoods() == null) return;
		//限时兑换
		limitGoods = model.getGoods().getLimitGoods();
		// Keeps at most the first three; subList gives a view onto the model's list, not a copy.
		if(limitGoods.size() >= 3) {
			limitGoods = limitGoods.subList(0, 3);
		}
		if(limitGoods.size() != 0) {
			// The previous countdown task is cancelled before a new one is requested, so only the
			// newest task updates the list.
			if(limitTask != null) {
				limitTask.cancel();
				limitTask = null;
			}
			startLimitCountdown();
		}

		normalGoods = model.getGoods().getNormalGoods();
		//普通兑换
		if(normalGoods.size() != 0) {
			findViewById(R.id.rl_normal_goods).setVisibility(View.VISIBLE);
			findViewById(R.id.view_normal).setVisibility(View.VISIBLE);
			// The more button is hidden when there are six or fewer normal goods.
			if(normalGoods.size() <= 6) {
				findViewById(R.id.tv_normal_more).setVisibility(View.GONE);
			}

			YQNormalConversionAdapter normalConversionAdapter = new YQNormalConversionAdapter(this);
			normalGridView.setAdapter(normalConversionAdapter);
			normalGridView.setOnItemClickListener(this);
			normalConversionAdapter.setItems(normalGoods);
			normalConversionAdapter.notifyDataSetChanged();
		}

		// Exchange records are refreshed with each load and read by both limited-goods click
		// handlers.
		exchangeBeans = model.getExchange();
	}

	private void loadMetaAds() {
		// Empty exam or test type values become null before being concatenated into the second
		// metaAds argument.
		String exam = TextUtils.isEmpty(UserSession.getInstance().getExam()) ?
			null : UserSession.getInstance().getExam();
		String testType = TextUtils.isEmpty(UserSession.getInstance().getTestType()) ?
			null : UserSession.getInstance().getTestType();
		Injection.provideMessageRepository().metaAds(
			"crystal_goods", exam + testType, new YQICourseCallback<YQMetaAdsModel>() {
				@Override public void onSuccess(YQMetaAdsModel model) {
					// No model or an empty ad list sets the top area to 103 dp, shows the divider
					// line and hides the banner.
					if (model == null
						|| model.getAds().isEmpty()) {
						if (top_view != null) {
							ViewGroup.LayoutParams params =
								new FrameLayout.LayoutParams(-1, ResourceHelper.getInstance().dpToPxContext(YQConsumptionDiamondActivity.this, 103));
							top_view.setLayoutParams(params);
						}
						findViewById(R.id.view_no_banner_line).setVisibility(View.VISIBLE);
						banner.setVisibility(View.GONE);
						return;
					}
					adsModel = model;
					adCount = model.getAds().size();
					setupBanner();
				}

				// On failure the layout stays as init set it.
				@Override public void onFailure(ApiException error) {

				}
			});
	}

	/**
	 * Called when the ad web view returns with request code 83; it stores the fresh crystal count
	 * in the session and redraws the balance without animation.
	 */
	private void loadTaskMy() {
		Injection.provideCrystalRepository().getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
			@Override
			public void onSuccess(YQTaskMyModel model) {
				if (model == null) return;
				UserSession.getInstance().setCrystals(model.getCrystals());
				refreshBalanceText();
			}

			@Override
			public void onFailure(ApiException error) {

			}
		});
	}

	/**
	 * Asks the server to turn protocol ids into course ids, then opens the course list with those
	 * ids and the voucher id; the loading indicator is dismissed on both outcomes.
	 */
	private void openRecommendCourses(ArrayList<Integer> courseIds, int id) {
		showLoading();
		Injection.provideVoucherRepository().getProtocolCourseIds(courseIds, new YQICourseCallback<YQProtocolGetCourseIdsModel>() {
			@Override
			public void onSuccess(YQProtocolGetCourseIdsModel model) {
				dismissLoading();
				ARouter.getInstance().build("/course_list/list")
					.withInt("VOUCHER_ID", id)
					.withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", model.getCourseIds())
					.navigation();
			}

			@Override
			public void onFailure(ApiException error) {
				dismissLoading();
			}
		});
	}

	/**
	 * Fetches the commodities for voucher object type 4 and opens the commodity list; failures go
	 * to handleRequestError.
	 */
	private void loadCommodities(ArrayList<Integer> commodityIds) {
		Injection.provideCommdityRepository().getCommodityList(commodityIds, new YQICourseCallback<YQCommodityListsModel>() {
			@Override
			public void onSuccess(YQCommodityListsModel model) {
				openCommodityList(model.getCommodities());
			}

			@Override
			public void onFailure(ApiException error) {
				handleRequestError(YQConsumptionDiamondActivity.this, error);
			}
		});
	}

	/**
	 * Course vouchers open the list directly with the allowed ids, with no server lookup.
	 */
	private void openCourseList(ArrayList<Integer> courseIds, int id) {
		ARouter.getInstance().build("/course_list/list")
			.withInt("VOUCHER_ID", id)
			.withIntegerArrayList("INTENT_RECOMMEND_COURSE_IDS", courseIds)
			.navigation();
	}

	/**
	 * No allowed ids means nothing opens; a single id goes straight to that map through
	 * queryVouchMaps; several ids open the mission list with the voucher id.
	 */
	private void openVoucherMissions(YQVoucher voucherData) {
		if (voucherData == null || voucherData.getAllowedObjectIds() == null || voucherData.getAllowedObjectIds()
			.size() == 0) {
			return;
		}
		if (voucherData.getAllowedObjectIds()
			.size() == 1) {
			queryVouchMaps(voucherData.getAllowedObjectIds());
			return;
		}
		ARouter.getInstance().build("/voucher/mission")
			.withIntegerArrayList("INTENT_MAP_IDS", voucherData.getAllowedObjectIds())
			.withInt("VOUCHER_ID", voucherData.getVoucherId())
			.navigation();
	}

	/**
	 * Owners of the course go to its lesson list, everyone else to its details page.
	 */
	private void checkCourseAndOpen(final int courseId) {
		Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				if (aBoolean) {
					openLessonList(courseId);
				} else {
					openCourseDetails(courseId);
				}
			}

			@Override
			public void onFailure(ApiException error) {
				dismissLoading();
			}
		});
	}
	//获取广告图
	private void setupBanner() {
		List<?> adsUrl = adsModel.getAdsUrl();
		// A model without image URLs hides the banner.
		if (adsUrl == null || adsUrl.size() == 0 || banner == null) {
			banner.setVisibility(View.GONE);
			return;
		}
		BannerHelper bannerHelper = new BannerHelper();
		bannerHelper.show(this, "SIGN_IN", banner, adsModel.getAds(),
			new com.zalravia.base.view.banner.BannerListener() {
				@Override public void onAdClick(@NonNull YQAd ad) {
					handleAdClick(ad);
				}

				@Override public void onPageSelected(int position) {
					// 上报广告曝光
					int realIndex = position % adCount;
					if (realIndex < 0) {
						realIndex += adCount;
					}
					YQAd currentAd = adsModel.getAds().get(realIndex);
					if (currentAd != null) {
						reportAdExposure(currentAd);
					}
				}
			});
	}

	/**
	 * 广告跳转 先检查 DeepLink
	 */
	private void openAdLink(String link, String title, YQAd ad) {
		// Tries the link as an in-app deep link first; only an unmatched link opens the web view,
		// with request code 83 so the balance is reloaded on return.
		YQAdsDeepLinkActivity linker = new YQAdsDeepLinkActivity(this, "题库首页轮播广告", ad);
		if (!linker.matchDeepLink(link)) {
			ARouter.getInstance().build("/base/web_view")
				.withString("URL", link)
				.withString("INTENT_FORWARD_TAG", "题库首页轮播广告")
				.withString("INTENT_WEBVIEW_TITLE", title)
				.withBoolean("INTENT_SHARE", true)
				.withInt("INTENT_AD_ID", ad.getId())
				.navigation(this,83);
		}
	}
	/**
	 * A tap on a limited-goods item opens the DIALOG_TYPE_ONE dialog, marked as exchanged when any
	 * exchange record carries this item's id; unlike the button handler, every status opens it.
	 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		//点击兑换item item所有的点击事件
		if(checkFastClick())
			return;
		if (adapter != null) {
			LimitGoods item = (LimitGoods) adapter.getData().get(position);
			if (item == null) {
				return;
			}
			boolean isExchange = false;
			if (exchangeBeans != null&&exchangeBeans.size()>0) {
				for (ExchangeBean exchangeBean : exchangeBeans){
					if(item.getId() == exchangeBean.getGoodsId()){
						isExchange = true;
						break;
					}
				}
			}
			showExchangeDialog(item,isExchange,DIALOG_TYPE_ONE);
		}
	}
	public void openLessonList(final int courseId) {
		ARouter.getInstance().build("/lesson/lesson_list")
			.withInt("INTENT_COURSE_ID", courseId)
			.withBoolean("INTENT_HOMEWORK_INDEX",true)
			.withString("INTENT_FORWARD_TAG", "站内信弹窗保留广告")
			.navigation();
	}

	/**
	 * Only the exchange button reacts, and items in STATUS_NONE or STATUS_ONE are dropped before
	 * the fast-click check runs.
	 */
	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		//兑换按钮点击事件
	   if(view.getId() == R.id.tv_limited_exchange){
		   if (adapter != null) {
			   LimitGoods item = (LimitGoods) adapter.getData().get(position);
			   if (item == null) {
				   return;
			   }
			   int status = item.getLimitedStatus();
			   if(status == STATUS_NONE||status == STATUS_ONE){
				   return;
			   }
			   if(checkFastClick())
				   return;
			   boolean isExchange = false;
			   if (exchangeBeans != null&&exchangeBeans.size()>0) {
				   for (ExchangeBean exchangeBean : exchangeBeans){
					   if(item.getId() == exchangeBean.getGoodsId()){
						   isExchange = true;
						   break;
					   }
				   }
			   }
			   showExchangeDialog(item,isExchange,DIALOG_TYPE_ONE);
		   }
	   }
	}
	protected void openCommodityList(ArrayList<YQCommodity> commodityLists) {
		//代金券商品列表
		ARouter.getInstance().build("/voucher/voucher_commodity")
			.withParcelableArrayList("COMMODITY_LIST", commodityLists)
			.navigation();
	}

	/**
	 * Asks the server whether the goods were already exchanged and opens the DIALOG_TYPE_TWO
	 * dialog with that answer; on failure only the loading indicator is dismissed.
	 */
	public void checkExchangeStatus(final LimitGoods goods){
		if(crystalRepository == null)
			return;
		showLoading();
		crystalRepository.isExchange(goods.getId(), new YQICourseCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean isExchange) {
				dismissLoading();
				showExchangeDialog(goods, isExchange,DIALOG_TYPE_TWO);
			}

			@Override
			public void onFailure(ApiException error) {
				dismissLoading();
			}
		});

	}
	/**
	 * Draws the session balance without animation; onStart calls it each time the screen becomes
	 * visible, and exchangeGoods calls it after a successful exchange.
	 */
	public void refreshBalanceText() {
		String text = getString(R.string.diamond_balance_txt, String.valueOf(UserSession.getInstance().getCrystals()));
		balanceView.setText(
			StringUtils.getInstance().relativeSizeSpan(this, text, 5, text.length(), 1.9f));
	}

	/**
	 * The type string picks the guide content through CONSUMPTION_GUIDE_TYPE; onClick passes one
	 * of two values.
	 */
	public void showConsumptionGuide(String type){
		FragmentManager fragmentManager = getSupportFragmentManager();
		YQConsumptionGuideDialog consumptionGuideDialog = new YQConsumptionGuideDialog();
		consumptionGuideDialog.setCancelable(true);
		Bundle bundle = new Bundle();
		bundle.putString("CONSUMPTION_GUIDE_TYPE", type);
		consumptionGuideDialog.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(consumptionGuideDialog, "consumptionGuideDialog");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * commitAllowingStateLoss only schedules the transaction, so the listener set right after it
	 * is attached before the user can tap the dialog.
	 */
	public void showExchangeDialog(final LimitGoods goods,boolean isExchange,int type){
		FragmentManager fragmentManager = getSupportFragmentManager();
		YQExchangeDialog dialog = new YQExchangeDialog();
		dialog.setCancelable(true);
		Bundle bundle = new Bundle();
		bundle.putParcelable("INTENT_LIMIT_GOODS", goods);
		bundle.putBoolean("INTENT_IS_EXCHANGE", isExchange);
		bundle.putInt("INTENT_DIALOG_TYPE", type);
		dialog.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(dialog, "exchangeDialog");
		transaction.commitAllowingStateLoss();
		dialog.setListener(new YQExchangeDialog.ExchangeListener() {
			@Override
			public void onDetailClick(int goodType) {
				if(checkFastClick())
					return;
				if(goods == null)
					return;
				// goodType 1 opens VIP details, 2 resolves a voucher through queryVoucher, and 3
				// opens course details by the goods' object id; other values do nothing.
				switch (goodType){
					case 1:
						// VIP 详情
						openVipDetail(goods);
						break;
					case 2:
						// 代金券
						queryVoucher(goods.getObjectId());
						break;
					case 3:
						// 课程详情
						openCourseDetails(goods.getObjectId());
						break;
					default:
						break;
				}
			}

			@Override
			public void onExchangeClick(int clickType) {
				// Uses the dialog type given when the dialog opened, which decides which goods
				// section is reloaded afterwards.
				exchangeGoods(dialog,goods.getId(),type);
			}
		});
	}

	/**
	 * Both outcomes reload the goods section for dialogType, so stock and status on screen follow
	 * the server after each attempt.
	 */
	public void exchangeGoods(YQExchangeDialog dialog,int goodId,int dialogType){
		if(crystalRepository == null)
			return;
		if (!NetworkUtils.isNetworkConnected()) {
			//网络异常
			showToast(R.string.exchange_failed);
			return;
		}
		showLoading();
		crystalRepository.exchange(goodId, new YQICourseCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean exchange) {
				dismissLoading();
				if(exchange){
					if(dialog != null&& dialog.getShowsDialog()) dialog.updateButtons(3,true);
					//刷新余额
					refreshBalanceText();
				}else{
					showToast(R.string.exchange_failed);
				}
				loadCrystalGoods(dialogType);
			}

			@Override
			public void onFailure(ApiException error) {
				dismissLoading();
				// 609 shows the insufficient-balance message; 674 shows the generic failure for a
				// limited-goods dialog and sold-out otherwise; 801 and 676 show the generic
				// failure; any other code shows no message.
				if(error.getCode() == 609){
					//钻石余额不足
					showToast(R.string.your_diamond_balance_is_insufficient);
				}else if(error.getCode() == 674) {
					if(dialogType == 1) {
						showToast(R.string.exchange_failed);
					}else {
						showToast(R.string.the_goods_are_sold_out);
					}
				}else if(error.getCode() == 801||error.getCode() == 676){
					showToast(R.string.exchange_failed);
				}
				loadCrystalGoods(dialogType);
			}
		});
	}

	/**
	 * Routes by the voucher's object type: 1 opens the course list, 7 the missions, 6 protocol
	 * courses resolved to course ids, 4 commodities; other types and missing data do nothing.
	 */
	public void queryVoucher(int voucherId) {
		YQVoucherRepository.getInstance().voucherQuery(voucherId, new YQICourseCallback<YQVoucherData>() {
			@Override
			public void onSuccess(YQVoucherData data) {
				if (data == null || data.getVoucherData() == null) return;
				YQVoucher voucherData = data.getVoucherData();
				switch (voucherData.getObjectType()) {
					case 1:
						// 课程
						openCourseList(voucherData.getAllowedObjectIds(), voucherId);
						break;
					case 7:
						// 任务
						openVoucherMissions(voucherData);
						break;
					case 6:
						//协议列表
						openRecommendCourses(voucherData.getAllowedObjectIds(), voucherId);
						break;
					case 4:
						loadCommodities(voucherData.getAllowedObjectIds());
						break;
					default:
						break;
				}

			}

			@Override
			public void onFailure(ApiException error) {
				handleRequestError(YQConsumptionDiamondActivity.this, error);
			}
		});
	}

	//获取钻石商城兑换中心商品
	public void loadCrystalGoods(int exchangeType){
		// Builds the section request: exchangeType 1 asks for 3 goods of type 1 (limited), 2 asks
		// for 6 goods of type 2 (normal), and any other value, such as -1 from onStart, asks for
		// both.
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("type", 1);
			jsonObject1.put("num", 3);
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("type", 2);
			jsonObject2.put("num", 6);
			if(exchangeType == 1){
				jsonArray.put(jsonObject1);
			}else if(exchangeType == 2){
				jsonArray.put(jsonObject2);
			}else {
				jsonArray.put(jsonObject1);
				jsonArray.put(jsonObject2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String exam = UserSession.getInstance().getExam();
		String testType = UserSession.getInstance().getTestType();
		YQCrystalRepository crystalRepository = Injection.provideCrystalRepository();
		crystalRepository.getGoods(exam,testType,jsonArray, new YQICourseCallback<YQCrystalGoodsModel>() {
			@Override
			public void onSuccess(YQCrystalGoodsModel model) {
				bindGoodsModel(model);
			}

			@Override
			public void onFailure(ApiException error) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12 (buy) animates the balance to the session value on RESULT_OK; 83 (ad web view)
		// reloads the balance from the server; 94 (earn diamonds) forwards result 94 to this
		// screen's caller.
		switch (requestCode){
			case 12:
				if (resultCode == RESULT_OK) {
					targetDiamonds = UserSession.getInstance().getCrystals();
					startBalanceAnimation();
				}
				break;
			case 83:
				loadTaskMy();
				break;
			case 94:
				setResult(94);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v){
		// One fast-click check guards every button; the login button is wired only in the
		// isPrivacyAgreed layout.
		if(checkFastClick())
			return;
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.rule) {
			//钻石规则
			openDiamondRule();
		} else if (id == R.id.tv_top_up) {
			//充值
			openDiamondBuy(12);
		} else if (id == R.id.tv_normal_more) {
			//普通兑换更多按钮
			openNormalConversion();
		} else if (id == R.id.tv_diamond_detail) {
			//钻石明细
			openDiamondDetails();
		} else if (id == R.id.tv_to_make_more) {
			//赚取钻石
			openMakeDiamond();
		} else if (id == R.id.iv_unlock_playback_lesson) {
			//如何解锁录播课
			showConsumptionGuide("TYPE_HOW_TO_UNLOCK_PLAYBACK_CLASS");
		} else if (id == R.id.iv_error_question_export) {
			//错题本导出
			showConsumptionGuide("TYPE_WRONG_QUESTIONS");
		} else if (id == R.id.tv_task_center_login) {
			//登录
			interceptBasicWithActivity(YQConsumptionDiamondActivity.this,997);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// init must follow setContentView, because it looks up views in that layout.
		super.onCreate(savedInstanceState);
		trackPageEvent("page_id", 8400);
		setContentView(R.layout.activity_consumption_diamond);
		init();
		hideKeyboardForView(findViewById(com.alsavik.questionbank.R.id.tool_bar));
	}

	@Override
	protected void onDestroy() {
		// Stops animation frames, then the countdown task and the Timer thread, so none of them
		// touches views after destruction.
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if(limitTask != null) {
			limitTask.cancel();
			limitTask = null;
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * A tap on a normal-grid item with object type 1 opens the DIALOG_TYPE_TWO dialog directly as
	 * not exchanged; other types first ask the server through checkExchangeStatus.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//普通兑换 item 点击事件
		if(normalGoods != null&&normalGoods.size()!= 0){
			if(checkFastClick())
				return;
			LimitGoods item = normalGoods.get(position);
			if (item == null) {
				return;
			}
			if(item.getObjectType() != 1){
				checkExchangeStatus(item);
			}else{
				showExchangeDialog(item, false,DIALOG_TYPE_TWO);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//清空上报列表
		shownAdIds.clear();
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Goods load on every start, so coming back from another screen refreshes both sections
		// and, through bindGoodsModel, restarts the countdown.
		refreshBalanceText();
		if(!isPrivacyAgreed){
			loadCrystalGoods(-1);
		}
	}

	/**
	 * Offline, no countdown starts and the limited section keeps its current state. On success it
	 * stores server time, recomputes each limited item's status from the current hour, shows the
	 * section with at most three items, and schedules the task to run at once and then every
	 * second.
	 */
	public void startLimitCountdown(){
		if (!NetworkUtils.isNetworkConnected()) {
			return;
		}
		Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
			@Override
			public void onSuccess(Long aLong) {
				serverTime = aLong;
				//开启定时器
				limitTask = new LimitStatusTask();
				String time = TimeUtils.getInstance().formatHourOnly(serverTime);
				LogUtils2.logError("mm=="+"serverTime=="+"time"+time);
				if(time == null) return;
				if(goodsModel.getGoods() == null || goodsModel.getGoods().getLimitGoods() == null||goodsModel.getGoods().getLimitGoods().size() == 0) return;
				// The text from formatHourOnly is parsed as the hour that initLimitStatus uses.
				int hour = Integer.parseInt(time);
				goodsModel.initLimitStatus(hour);
				//限时兑换
				if(goodsModel.getGoods().getLimitGoods().size() >= 3) {
					limitGoods = goodsModel.getGoods().getLimitGoods().subList(0, 3);
				}else {
					limitGoods = goodsModel.getGoods().getLimitGoods();
				}
				TextView limitTextView = findViewById(R.id.tv_limited_conversion);
				View view = findViewById(R.id.v_limited_conversion);
				limitTextView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);

				limitedRecyclerView.setVisibility(View.VISIBLE);
				limitedAdapter = new YQLimitedConversionAdapter(limitGoods);
				limitedRecyclerView.setAdapter(limitedAdapter);
				limitedAdapter.notifyDataSetChanged();
				// 限时兑换商品 item 所有点击事件
				limitedAdapter.setOnItemClickListener(YQConsumptionDiamondActivity.this);
				// 兑换按钮 点击事件
				limitedAdapter.setOnItemChildClickListener(YQConsumptionDiamondActivity.this);
				// getTimer creates the single Timer on first use; the task then runs on that
				// Timer's background thread.
				getTimer().schedule(limitTask, 0, 1000);
				LogUtils2.logError("计时器=====计时开始");
			}
			@Override
			public void onFailure(ApiException error) {

			}
		});
	}

	/**
	 * Each run advances serverTime by one and reads the hour; before hour 10 it returns and runs
	 * again a second later. From hour 10 it recomputes statuses on the UI thread, gives the
	 * adapter the first three limited goods, and cancels itself, so the update happens once per
	 * countdown.
	 */
	private class LimitStatusTask extends TimerTask {
		@Override
		public void run() {
			//时间递增1s
			serverTime = serverTime+1;
			String time = TimeUtils.getInstance().formatHourOnly(serverTime);
			int hour = Integer.parseInt(time);
			if(goodsModel.getGoods() == null || goodsModel.getGoods().getLimitGoods() == null||goodsModel.getGoods().getLimitGoods().size() == 0||limitedAdapter == null) return;
			if(hour < 10){
				return;
			}
			// run() executes on the Timer's background thread, so the status and adapter update
			// is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(goodsModel.getGoods() == null || goodsModel.getGoods().getLimitGoods() == null||goodsModel.getGoods().getLimitGoods().size() == 0) return;
					goodsModel.initLimitStatus(hour);
					List<LimitGoods> goodsList;
					// Same three-item cap as bindGoodsModel and startLimitCountdown.
					if(goodsModel.getGoods().getLimitGoods().size() >= 3) {
						goodsList = goodsModel.getGoods().getLimitGoods().subList(0, 3);
					}else {
						goodsList = goodsModel.getGoods().getLimitGoods();
					}
					limitGoods = goodsList;
					limitedAdapter.setNewData(limitGoods);
				}
			});
			// 取消定时器
			cancel();
			LogUtils2.logError("计时器=====计时结束");
		}
	}

	/**
	 * Loads the maps for the given ids and opens only the first. A map that is not bought, not
	 * VIP-allowed and not a trial opens the detail page; otherwise type 5 opens the question bank,
	 * 6 the long-term mission, and any other type the recite plan.
	 */
	public void queryVouchMaps(ArrayList<Integer> voucherId){
		showLoading();
		Injection.provideMapsRepository().getVouchMapLists(voucherId, new YQMapsDataSource.LoadUserMapsCallback() {
			@Override
			public void onDataNotAvailable(ApiException error) {
				dismissLoading();
			}

			@Override
			public void onUserMapsLoaded(List<YQMap> maps) {
				dismissLoading();
				if (maps == null || maps.size() == 0) return;
				YQMap map = maps.get(0);
				if ((map.getBought() != 1 && !map.isVipAddedAndAllowVips() &&
					(map.getBought() == 1 || map.getIsTrial() != 1))) {
					openDetailMode(map, map.getType() != 4);
				} else if (map.getType() == 5) {
					openQuestionBank(map);
				} else if (map.getType() == 6) {
					openLongTermMission(map);
				} else {
					openRecitePlan(map);
				}
			}
		});
	}

	/**
	 * Creates the single Timer on first use; onDestroy cancels it and clears the field, so a later
	 * call builds a fresh one.
	 */
	public Timer getTimer(){
		if(timer == null){
			timer = new Timer();
		}
		return timer;
	}
}
