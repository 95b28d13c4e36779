/*
 * Shows the study material for one level: onCreate reads the level, mission, favorite and consult
 * data from the launching intent, takes transient audio focus and builds the views. initViews
 * starts an asynchronous material load, and only its success callback creates the pages (three, or
 * four when opened from the interview test map), the tab strip and the blackboard image. The
 * fragments list stays null until that callback runs, so back handling and onActivityResult check
 * it before forwarding anything to a page. The page change listener keeps currentTabIndex,
 * currentFragment and the scroll container of detailLayout matched to the visible page. Favorite
 * taps update the on-screen label, the activity result, a local record and the server together.
 */
package com.zalravia.map.recruitment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.adapter.YQFragmentViewPagerAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.dialog.YQQQMaterialDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.YQDetailLayout;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapMetaData;
import com.zalravia.logicprocessor.model.mission.YQMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONObject;

@Route(path = "/mission/rectuitment_detail")
public class YQTextBookMaterialActivity extends ShareBaseActivity implements YQDetailLayout.ScrollTopListener {
    public int realLevelId;
    public int missionId;
    public int textBookId;
    public String levelName;
    private TextView favoriteView;
    private TextView materialView;
    public YQDetailLayout detailLayout;
    private boolean initialFavorite;
    private ArrayList<YQNewContact> consultList;
    private YQTextBookMaterialModel textBookMaterialModel;
    private MagicIndicator magicIndicator;
    public YQViewPager viewPager;
    private YQMapFunctionRepository mapFunctionRepository;
    private ImageView blackboardView;
    /**
     * Live favorite flag, seeded from initialFavorite in onCreate and flipped on each favorite
     * tap; initialFavorite itself is not changed afterwards.
     */
    private boolean isFavorite = false;
    /**
     * Starts empty and is filled at most once per load by loadBlackboardImage; the blackboard
     * click does nothing while it is still empty.
     */
    private String blackboardImageUrl = "";
    //用来记录切换到第几个tab了
    public int currentTabIndex = 0;
    private String interviewMapChannel = "";
    /**
     * Rebuilt by updateAdStateFlags from the five flags below, always in first-to-fifth order.
     */
    public List<Boolean> adStates = new ArrayList<>();
    public boolean firstAdState = false;
    public boolean secondAdState = false;
    public boolean thirdAdState = false;
    public boolean fourthAdState = false;
    public boolean fifthAdState = false;
    /**
     * Default to empty lists, and onCreate replaces them only with non-null lists from the intent,
     * so readers never see null here.
     */
    public List<String> lockAds = new ArrayList<>();
    public List<String> unlockAds = new ArrayList<>();
    public boolean canTry = false;
    /**
     * Starts at -1 so the first tab selection always differs and is reported; later reselecting
     * the same position is not reported again.
     */
    private int selectedTabIndex = -1;
    /**
     * Registered with the AudioManager in setAudioFocus and removed in onDestroy; the same
     * instance must be used for both calls for the abandon to match the request.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            handleAudioFocusChange(focusChange);
        }
    };


    private int chapterId;
    /**
     * Null until the material callback runs setupViewPager, and then holds the pages in ViewPager
     * order.
     */
    private ArrayList<Fragment> fragments;
    public int toolbarHeight;
    public int indicatorHeight;
    public int bookParentHeight;
    /**
     * Null before the first load, which makes handleAudioFocusChange skip the pause broadcast
     * until a page exists.
     */
    private Fragment currentFragment;
    protected AudioManager audioManager;
    /**
     * Filled from the loaded metadata in loadBlackboardImage and passed to the web view route when
     * the book detail is opened.
     */
    private String textUrl;
    private int fromType;
    public boolean fromInterviewTestMap;


    /**
     * Needs at least three pages; page 2 is always the test fragment, and page 0 is the speak
     * fragment only outside interview mode, where the instanceof check otherwise skips it. Every
     * path returns false, so onBackPressed goes on to release media and finish.
     */
    public boolean exitFullScreen() {
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }
        if (fragments.size() < 3) {
            return false;
        }
        Fragment fragment = fragments.get(2);
        if (fragment instanceof YQBookMaterialTestFragment) {
            if (fragment != null) {
                ((YQBookMaterialTestFragment) fragment).exitFullscreenVideo();
            }
        }
        Fragment fragment1 = fragments.get(0);
        if (fragment1 instanceof YQBookMaterialSpeakFragment) {
            if (fragment1 != null) {
                ((YQBookMaterialSpeakFragment) fragment1).exitFullScreen();
            }
        }
        return false;
    }

    /**
     * Same page layout rule as exitFullScreen: releases the video views of the test page and,
     * outside interview mode, of the speak page, before the activity finishes.
     */
    public boolean releaseFragmentMedia() {
        if (fragments == null || fragments.isEmpty()) {
            return false;
        }
        if (fragments.size() < 3) {
            return false;
        }
        Fragment fragment = fragments.get(2);
        if (fragment instanceof YQBookMaterialTestFragment) {
            if (fragment != null) {
                ((YQBookMaterialTestFragment) fragment).releaseVideoView();
            }
        }
        Fragment fragment1 = fragments.get(0);
        if (fragment1 instanceof YQBookMaterialSpeakFragment) {
            if (fragment1 != null) {
                ((YQBookMaterialSpeakFragment) fragment1).releaseVideoView();
            }
        }
        return false;
    }

    @Override
    public void onScrollOffsetChanged(int delta) {
    }

    /**
     * Clearing the title text when the detail layout reaches the top.
     */
    @Override
    public void onScrolledToTop() {
        setTextTitleText("");
    }

    /**
     * Must run after the intent extras are read in onCreate, because it uses levelName,
     * consultList and initialFavorite straight away.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        initToolbarTitle();
        initActionBar();
        TextView tvName = findViewById(R.id.name);
        detailLayout = findViewById(R.id.detail_layout);
        favoriteView = findViewById(R.id.favorite);
        materialView = findViewById(R.id.material);
        blackboardView = findViewById(R.id.blackboard);
        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        detailLayout.setOnScrollTopListener(this);
        tvName.setText(levelName);

        //显示黑板图片
        mapFunctionRepository = Injection.provideMapFunctionRepository();
        // Asynchronous; the pages and the blackboard image appear only when the callback returns,
        // so nothing below may use fragments.
        loadTextBookMaterial();

        updateMaterialVisibility();

        updateFavoriteState(initialFavorite);
        final Toolbar toolbar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
        final RelativeLayout bookParent = findViewById(R.id.book_parent);
        // Posted so the heights are read after the first layout pass; getHeight returns 0 for
        // views that have not been laid out yet.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbarHeight = toolbar.getHeight();
                indicatorHeight = magicIndicator.getHeight();
                bookParentHeight = bookParent.getHeight();
            }
        });
    }

    /**
     * True requests transient focus on the music stream, false gives it up; does nothing if the
     * system service was not obtained.
     */
    public void setAudioFocus(boolean isBuy) {
        if (audioManager == null) {
            return;
        }
        if (isBuy) {
            audioManager.requestAudioFocus(audioFocusListener,
                    // 音频流
                    AudioManager.STREAM_MUSIC,
                    // 音频焦点获取时长
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Any of the three loss kinds sends a pause broadcast to the listeners; focus gain is ignored,
     * so playback is not resumed here.
     */
    private void handleAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (currentFragment != null) {
                    ListenerManagerEase.getInstance().sendBroadCast("mp3Pause", true);
                }
                break;
        }
    }

    private void updateMaterialVisibility() {
        // The consult button is shown only when the intent supplied at least one consult entry.
        materialView.setVisibility(consultList == null || consultList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Also sets the activity result, so the caller learns the latest state: REAL_LEVEL_ID is 0
     * when the level is a favorite and the real id when it is not, for example 0 after adding and
     * 123 after removing level 123.
     */
    private void updateFavoriteState(final boolean isFavorite) {
        Intent intent = new Intent();
        intent.putExtra("FAVORITE_NUMBER", isFavorite);
        intent.putExtra("REAL_LEVEL_ID", isFavorite ? 0 : realLevelId);
        setResult(Activity.RESULT_OK, intent);
        favoriteView.setText(isFavorite ? getString(R.string.added_favorite) : getString(R.string.favorite));
        ThemeViewHelper.getInstance().setDrawableByAttr(this, favoriteView, isFavorite ? R.attr.ic_interview_tab_has_favorite : R.attr.ic_interview_tab_favorite);
    }

    /**
     * Adding stores the mission and level pair locally; removing deletes by level id alone.
     */
    private void updateFavoriteRecord(final boolean isFavorite) {
        FavoriteDao favoriteDao = new FavoriteDao();
        if (isFavorite) {
            favoriteDao.saveFavorite(missionId, realLevelId);
        } else {
            favoriteDao.deleteFavorite(realLevelId);
        }
    }

    /**
     * First argument is 5 when fromType is 20 and 1 otherwise; the eighth is 2 from the interview
     * test map and 3 otherwise. Loading is hidden on success, and failures go through
     * showRequestError.
     */
    private void requestFavoriteUpdate(int realLevelId, final boolean isFavorite) {
        showLoading();
        mapFunctionRepository.setQuestionFavoriteOrDelete(fromType == 20 ? 5 : 1, 3, missionId, 0, 0, 0, 0, fromInterviewTestMap ? 2 : 3, realLevelId, isFavorite, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                showRequestError(YQTextBookMaterialActivity.this, e);
            }

            @Override
            public void onSuccess() {
                hideLoading();
            }
        });
    }

    /**
     * Resolves the themed placeholder attribute so the blackboard image uses the current theme's
     * drawable for both placeholder and error.
     */
    private TypedValue getPlaceholderAttr() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.com_my_course_bg_course_place_image,
                typedValue, true);
        return typedValue;
    }

    /**
     * Receives clicks from several views by id; the favorite and consult buttons first check
     * isPrivacyAgreed and, when it is true, hand off to interceptBasicWithActivity with a code and
     * stop.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.favorite) {
            if (isPrivacyAgreed) {
                super.interceptBasicWithActivity(this, 1005);
                return;
            }
            // The flag, label and local record change at once, without waiting for the server
            // callback.
            if (isFavorite) {
                requestFavoriteUpdate(realLevelId, false);
                isFavorite = false;
            } else {
                requestFavoriteUpdate(realLevelId, true);
                isFavorite = true;
            }
            updateFavoriteState(isFavorite);
            updateFavoriteRecord(isFavorite);
        } else if (id == R.id.material) {
            if (isPrivacyAgreed) {
                super.interceptBasicWithActivity(this, 997);
                return;
            }
            // Only the first consult entry is used.
            if (consultList == null || consultList.size() == 0) {
                return;
            }
            // When isWx is true, a dialog gets the number as a string argument plus the mission,
            // book, level and current tab ids; otherwise a second dialog opens only if the entry
            // carries a non-empty Android QQ key, and nothing happens without one.
            if (consultList.get(0).isWx()) {
                String wxNum = String.valueOf(consultList.get(0).getNumberValue());
                YQFreeWechatDialog yqFreeWechatDialog = new YQFreeWechatDialog(this, YQTextBookMaterialActivity.class.getSimpleName());
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("wxNumber", wxNum);
                yqFreeWechatDialog.setArguments(bundle);
                yqFreeWechatDialog.setBounds(missionId, textBookId, realLevelId, currentTabIndex);
                transaction.add(yqFreeWechatDialog, "freeWechat");
                // commitAllowingStateLoss lets the dialog open even if the activity state was
                // already saved, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
            } else {
                if (consultList.get(0).getOtherInfo() != null &&
                        !TextUtils.isEmpty(consultList.get(0).getOtherInfo().getQqKeyAndroid())) {
                    try {
                        FragmentManager fm = getSupportFragmentManager();
                        YQQQMaterialDialog yqQMaterialDialog = new YQQQMaterialDialog();
                        FragmentTransaction transaction = fm.beginTransaction();
                        yqQMaterialDialog.setConsultData(consultList, missionId, textBookId, realLevelId, currentTabIndex);
                        transaction.add(yqQMaterialDialog, "materialDialog");
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (id == R.id.see_book_detail) {
            // Opens the shared web view route with textUrl and levelName as its type; the button
            // is hidden by loadBlackboardImage when textUrl is empty.
            Postcard postcard = ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", YQTextBookMaterialActivity.class.getSimpleName())
                    .withString("URL", textUrl)
                    .withBoolean("INTENT_SHARE", true)
                    .withString("TYPE", levelName);
            postcard.navigation();
        } else if (id == R.id.blackboard) {
            if (TextUtils.isEmpty(blackboardImageUrl)) {
                return;
            }
            navigateImage(YQTextBookMaterialActivity.class.getSimpleName(), blackboardImageUrl);
        } else if (id == R.id.tv_book_share) {
            showShareDialog();
        }
    }

    /**
     * Called from the load callback after setupViewPager, so the model is set; it also hides the
     * book detail button when the metadata has no text URL.
     */
    private void loadBlackboardImage() {
        if (textBookMaterialModel == null) {
            return;
        }
        textUrl = textBookMaterialModel.getLevelInfo().getMetadata().getTextUrl();
        if (TextUtils.isEmpty(textUrl)) {
            findViewById(R.id.see_book_detail).setVisibility(View.GONE);
        }
        // 构建Glide中的options
        RequestOptions options = new RequestOptions()
                .placeholder(getPlaceholderAttr().resourceId)
                .error(getPlaceholderAttr().resourceId);
        YQMaterialModel blackBoardModel = null;

        int blackBoardId = textBookMaterialModel.getLevelInfo().getMetadata().getBlackboardBookMaterialId();
        // The loop does not stop on a match, so if several materials share the blackboard id the
        // last one wins.
        for (YQMaterialModel model : textBookMaterialModel.getMaterials()) {
            if (model.getId() == blackBoardId) {
                blackBoardModel = model;
            }
        }
        if (blackBoardModel != null) {
            // 取每个文档中第一段非空文本作为黑板图片地址，找到后不再查看后续文档
            for (YQDocumentContentModel model : blackBoardModel.getDocumentContentList()) {
                // The first content element with non-empty text sets blackboardImageUrl, and later
                // elements are skipped. The outer break then stops at the first document that
                // produced a URL.
                for (YQContentElementModel modelDocument : model.getContentElementList()) {
                    if (!TextUtils.isEmpty(blackboardImageUrl)) {
                        break;
                    }
                    if (modelDocument == null || modelDocument.getContent() == null) {
                        continue;
                    }
                    for (YQContentModel model1 : modelDocument.getContent()) {
                        if (!TextUtils.isEmpty(model1.getText())) {
                            blackboardImageUrl = model1.getText();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(blackboardImageUrl)) {
                    break;
                }
            }
        }
        // Runs even when no URL was found, in which case the empty string is passed to the loader.
        GlideImageLoader.getInstance().loadUrlWithOptionsInActivity(this, blackboardImageUrl, options, blackboardView);
    }

    /**
     * Fetches the material for realLevelId; on success the model is stored before setupViewPager
     * and loadBlackboardImage, which both read it.
     */
    private void loadTextBookMaterial() {
        showLoading();
        Injection.provideMapFunctionRepository().getRecruitmentTextBookMaterial(realLevelId,
                new YQMapFunctionDataSource.GetTextBookMaterialCallback() {
                    @Override
                    public void onMaterialDetailsLoaded(YQTextBookMaterialModel textBookMaterialModel) {
                        hideLoading();
                        YQTextBookMaterialActivity.this.textBookMaterialModel = textBookMaterialModel;
                        setupViewPager();
                        loadBlackboardImage();
                    }

                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        showRequestError(YQTextBookMaterialActivity.this, e);
                    }
                });
    }

    /**
     * Builds one scaled title per page and links the strip to viewPager; titles must be in the
     * same order as the fragments list.
     */
    private void setupTabIndicator(final ArrayList<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(YQTextBookMaterialActivity.this,
                        ThemeViewHelper.getInstance().resolveAttr(YQTextBookMaterialActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView simplePagerTitleView = new YQScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                // Tabs split the screen width evenly, for example a 1080 px wide screen with three
                // titles gives each title 360 px.
                simplePagerTitleView.setWidth(width / titles.size());
                simplePagerTitleView.setTextSize(23.0f);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(YQTextBookMaterialActivity.this,
                        ThemeViewHelper.getInstance().resolveAttr(YQTextBookMaterialActivity.this, R.attr.color_666666_7c7c7c).resourceId));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(YQTextBookMaterialActivity.this,
                        ThemeViewHelper.getInstance().resolveAttr(YQTextBookMaterialActivity.this, R.attr.color_222222_e0e0e0).resourceId));
                simplePagerTitleView.setMinScale(0.7f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Title taps only move the pager; selection handling happens in the page
                        // change listener.
                        viewPager.setCurrentItem(index);
                    }
                });
                simplePagerTitleView.setOnPagerTitleChangeListener(new YQScaleTransitionPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onTitleDeselected(String title, int position) {

                    }

                    @Override
                    public void onTitleSelected(String title, int position) {
                        if (selectedTabIndex != position) {
                            selectedTabIndex = position;
                            reportTabClick(title);
                        }
                    }
                });

                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Sets the strip's start position before binding so it matches the pager's first page: 0
        // in interview mode, 1 otherwise.
        magicIndicator.onPageSelected(fromInterviewTestMap ? 0 : 1);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    //上报Tab点击事件
    private void reportTabClick(String tab) {
        int tabIndex = 0;
        if (tab.equals("教案")) {
            tabIndex = 0;
        } else if (tab.equals("试讲稿")) {
            tabIndex = 1;
        } else if (tab.equals("说课稿")) {
            tabIndex = 2;
        } else if (tab.equals("题目")) {
            tabIndex = 3;
        } else if (tab.equals("答辩")) {
            tabIndex = 4;
        }

        Map<String, String> params = getPageParams();
        params.put("tab_index", String.valueOf(tabIndex));
        ActiveLogHelper.logWithParams(5101, params);
    }

    /**
     * Page order outside interview mode is speak, plan, test; in interview mode it is question,
     * plan, test, reply. Every fragment must implement ContentViewProvider, since the casts below
     * and in the listener assume it.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        if (fromInterviewTestMap) {
            fragments.add(YQBookMaterialQuestionFragment.newInstance());
            titles.add(getString(R.string.question));
        } else {
            fragments.add(YQBookMaterialSpeakFragment.newInstance(0, missionId, realLevelId, chapterId));
            titles.add(getString(R.string.speak_lesson_material));
        }

        fragments.add(YQBookMateriaPlanlFragment.newInstance(1));
        titles.add(getString(R.string.each_plan_material));

        fragments.add(YQBookMaterialTestFragment.newInstance(2, missionId, realLevelId, chapterId));
        titles.add(getString(R.string.test_speak_material));

        if (fromInterviewTestMap) {
            fragments.add(YQBookMaterialReplyFragment.newInstance(missionId, realLevelId));
            titles.add(getString(R.string.reply));
        }

        currentFragment = fragments.get(fromInterviewTestMap ? 0 : 1);
        YQFragmentViewPagerAdapter adapter = new YQFragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(fromInterviewTestMap ? 0 : 1);
        // The listener is called directly so currentTabIndex, currentFragment and the scroll
        // container match the start page whether or not the pager itself reported a selection.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        setupTabIndicator(titles);
        detailLayout.setScrollerContainer((ChildScrollHelper.ContentViewProvider) fragments.get(fromInterviewTestMap ? 0 : 1));
    }

    /**
     * Throws if called before the material loads, since fragments is still null, or with a
     * position past the page count.
     */
    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        // For example, outside interview mode position 0 (speak) gives 2, 1 (plan) gives 0 and 2
        // (test) gives 1; in interview mode position 0 (question) gives 3 and 3 (reply) gives 4.
        @Override
        public void onPageSelected(int position) {
            // 将页面位置换算为tab类型编号
            switch (position) {
                case 0:
                    currentTabIndex = fromInterviewTestMap ? 3 : 2;
                    break;
                case 1:
                    currentTabIndex = 0;
                    break;
                case 2:
                    currentTabIndex = 1;
                    break;
                case 3:
                    currentTabIndex = 4;
                    break;
                default:
                    currentTabIndex = position;
            }
            currentFragment = fragments.get(position);
            // Moves the detail layout's nested scroll handling to the page now visible.
            detailLayout.setScrollerContainer(((ChildScrollHelper.ContentViewProvider) fragments.get(position)));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * False when the mission is not in the app config; otherwise the negation of the expiration
     * check on that map.
     */
    public boolean isInterviewMapBought() {
        YQMap map = AppConfig.getInstance().getMapById(missionId);
        if (map == null) {
            return false;
        } else {
            return !map.isBoughtInterViewMapExpirationInDetail();
        }
    }

    public YQTextBookMaterialModel getTextBookModel() {
        return textBookMaterialModel;
    }

    /**
     * Handles JavaScript prompt calls from page content: defaultValue is parsed as JSON and the
     * message "image" opens its "url" field in the image viewer. A rapid repeat click is dropped.
     */
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(defaultValue);
                    switch (message) {
                        case "image":
                            if (YQTextBookMaterialActivity.this.checkFastClick()) {
                                result.cancel();
                                return true;
                            }
                            String imageUrl = jsonObject.optString("url");
                            navigateImage(YQTextBookMaterialActivity.class.getSimpleName(), imageUrl);
                            result.cancel();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is cancelled and true returned on every path, including bad JSON, so
                // the WebView shows no prompt dialog and the page's prompt call receives no text.
                result.cancel();
                return true;
            }
        };
    }

    @Override
    public void navigateImage(String tag, String imageUrl) {
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", tag)
                .withString("INTENT_IMAGE_URL", imageUrl)
                .navigation();
    }

    /**
     * Builds the share title, exam code and page address, then shows the share dialog; tabItems
     * only ever holds one title.
     */
    private void showShareDialog() {
        List<String> tabItems = new ArrayList<>();
        String exam;
        // The channel string from the intent picks the exam code: "2" with one title prefix when
        // it matches, "4" with the other in every other case, including null.
        if (interviewMapChannel != null && interviewMapChannel.equals("考证面试")) {
            exam = "2";
            tabItems.add("证面试讲真题 《" + levelName + "》");
        } else {
            exam = "4";
            tabItems.add("编面试讲真题 《" + levelName + "》");
        }
        String url;
        // In test mode a stored host type of 0 or 2 still uses the production address and any
        // other value uses the test address; outside test mode production is always used. The real
        // level id is appended and share_channel is left empty.
        if (AppState.getInstance().isTestMode()) {
            int serverType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (serverType == 0 || serverType == 2) {
                url = "https://www.share-portal.example/Index/question_bank_share?real_level_id=" + realLevelId + "&share_channel=";
            } else {
                url = "http://test.share-portal.example/Index/question_bank_share?real_level_id=" + realLevelId + "&share_channel=";
            }
        } else {
            url = "https://www.share-portal.example/Index/question_bank_share?real_level_id=" + realLevelId + "&share_channel=";
        }
        YQShareDialog yqShareDialog = createShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_BOOK_MATERIAL_TITLE", tabItems.get(0));
        bundle.putString("TEXT_BOOK_MATERIAL_URL", url);
        bundle.putString("TEXT_BOOK_MATERIAL_EXAM", exam);
        bundle.putInt("TEXT_BOOK_MATERIAL_REAL_LEVEL_ID", realLevelId);
        yqShareDialog.setArguments(bundle);
        // Avoids showing the dialog a second time when it is already attached.
        if (!yqShareDialog.isAdded()) {
            yqShareDialog.showDirect(getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_book_details);
        trackPageEvent("page_id", 5100);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        canTry = getIntent().getBooleanExtra("INTENT_CAN_TRY", false);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        trackPageEvent("map_id", missionId);
        trackPageEvent("real_level_id", realLevelId);
        textBookId = getIntent().getIntExtra("INTENT_TEXT_BOOK_ID", 0);
        levelName = getIntent().getStringExtra("LEVEL_NAME");
        interviewMapChannel = getIntent().getStringExtra("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL");
        // Intent extras are read before initViews because the views use them immediately; missing
        // ints default to 0 and missing booleans to false.
        initialFavorite = getIntent().getBooleanExtra("IS_FAVORITE", false);
        consultList = getIntent().getParcelableArrayListExtra("INTENT_CONSULT");
        fromInterviewTestMap = getIntent().getBooleanExtra("INTENT_FROM_INTERVIEW_TEST_MAP", false);
        YQMapMetaData yqMapMetaData = getIntent().getParcelableExtra("AD_LIST");
        if (yqMapMetaData != null) {
            if (yqMapMetaData.getLockAds() != null) {
                lockAds = yqMapMetaData.getLockAds();
            }
            if (yqMapMetaData.getUnlockAds() != null) {
                unlockAds = yqMapMetaData.getUnlockAds();
            }
        }
        // isFavorite is seeded from the intent so the first tap flips the state the caller passed
        // in.
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        isFavorite = initialFavorite;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once here and given up in onDestroy.
        setAudioFocus(true);
        initViews();
    }

    /**
     * Clears the list before adding, so it always ends with exactly five entries in flag order.
     */
    public void updateAdStateFlags() {
        if (adStates == null) {
            adStates = new ArrayList<>();
        }
        adStates.clear();
        adStates.add(firstAdState);
        adStates.add(secondAdState);
        adStates.add(thirdAdState);
        adStates.add(fourthAdState);
        adStates.add(fifthAdState);
    }

    /**
     * exitFullScreen returns false on every path, so this always releases the page media and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (exitFullScreen()) {
            return;
        }
        releaseFragmentMedia();
        finish();
    }

    /**
     * Results are forwarded only after the pages exist. Routing by page index: 73 and 76 go to
     * page 0, 74 and 78 to page 2, 75 to both, 77 to page 1, 86 to the last two pages in interview
     * mode only (pages 3 and 2 with four pages), and 87 to page 3. Each needs RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        if ((requestCode == 73 || requestCode == 76) && resultCode == Activity.RESULT_OK) {
            getFragmentAt(0).onActivityResult(requestCode, resultCode, data);

        } else if ((requestCode == 74 || requestCode == 78) && resultCode == Activity.RESULT_OK) {
            getFragmentAt(2).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            getFragmentAt(0).onActivityResult(requestCode, resultCode, data);
            getFragmentAt(2).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            getFragmentAt(1).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 86 && resultCode == Activity.RESULT_OK) {
            if (!fromInterviewTestMap) {
                return;
            }
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            getFragmentAt(fragments.size() - 1).onActivityResult(requestCode, resultCode, data);
            getFragmentAt(fragments.size() - 2).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == 87 && resultCode == Activity.RESULT_OK) {
            getFragmentAt(3).onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (viewPager != null && viewPager.getCurrentItem() == 2) {
                getFragmentAt(2).onActivityResult(requestCode, resultCode, data);

            } else {
                getFragmentAt(0).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioManager.abandonAudioFocus(audioFocusListener);
    }
}
