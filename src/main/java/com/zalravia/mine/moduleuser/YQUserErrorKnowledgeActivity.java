/*
 * Shows the user's wrong questions as a knowledge tree in four time-range tabs (week, month, three
 * months, all), each a fragment in a ViewPager driven by a MagicIndicator, and runs an export mode
 * and a remove mode over the selected questions. onCreate binds views and tabs, then loadErrorTree
 * fetches the tree: the first load builds the four fragments, and later loads only ask the
 * existing fragments to reload. Fragments report selections back through onSelectorCallback, which
 * marks matching beans in the shared errorQuestions list, rebuilds checkedErrorQuestions and
 * redraws the bottom bar. The report and isDelete flags decide whether that bar shows export cost
 * or a remove count. Export goes quota check, then format dialog, then startQuestionExport with
 * JSON arrays of question ids and root subject names. String events on RxBus trigger reloads, bar
 * resets and the collapsed flag, which makes back navigation post a refresh.
 */
package com.zalravia.mine.moduleuser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQErrorQuestionExportDialog;
import com.zalravia.base.dialog.YQExportDiamondNotEnoughDialog;
import com.zalravia.base.dialog.YQExportFormatDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.base.view.ErrorQuestionPopupWindow;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQErrorExportLimitBean;
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.login.moduleSplash.YQLoginTipView;
import com.zalravia.mine.adapter.YQUserErrorKnowledgeSetPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@Route(path = "/mine/error_knowledge_set")
public class YQUserErrorKnowledgeActivity extends YQBaseActivity {
    /**
     * Subscription to RxBus string events, created in initViews29 and disposed in onDestroyHook.
     */
    private Disposable refreshSubscription;
    /**
     * Rebuilt by buildExportSubjectQuestion on each export; it holds the question ids of
     * checkedErrorQuestions, in order.
     */
    private JSONArray pendingExportAccuracies;
    /**
     * Rebuilt with pendingExportAccuracies; holds distinct root knowledge names for the checked
     * questions, or a single fallback entry when none match.
     */
    private JSONArray pendingExportSubjects;
    private TextView viewExportQuestionNumber;
    private TextView viewExportQuestionCrystals;
    private TextView reviewExportLimitHint;
    public YQLoginTipView loginTipView;
    private LinearLayout myErrorBottom;
    private MagicIndicator errorIndicator;
    private ViewPager viewPagerMyError;
    /**
     * Shared scratch value: updateBottom, fillExportNumber and resetMyErrorBottom resolve a
     * background attribute into it, and onSelectorCallback then applies its resourceId to
     * myErrorBottom, so those calls must run before that read.
     */
    private TypedValue typedValue;
    private YQVipStatusViewNew viewVIPStatusMyErrors;
    private YQVipStatusViewNew viewVIPOpenMyError;
    /**
     * Last non-null tree from loadErrorTree; null until the first successful load, and the export
     * and remove menu actions do nothing while it is null or has no questions.
     */
    public YQUserErrorKnowledgeTreeModel treeModel;
    /**
     * Order is week, month, three months, all, matching the tab titles and ViewPager positions;
     * null until setupFragments runs after the first tree load.
     */
    private List<YQUserErrorSetKnowledgeFragment> errorSetKnowledgeFragmentList;
    private List<YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean> knowledgeRootListBeans = new ArrayList<>();
    private List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> knowledgeListBeans = new ArrayList<>();
    /**
     * Flat list of every wrong question from the last tree; selection lives on the beans
     * themselves (selectedStatus 2 with selected true, or 0 with false) and this same list is
     * pushed to every fragment.
     */
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> errorQuestions = new ArrayList<>();
    /**
     * Sorted tree from getKnowledgeTree(1, 7); expand1 to expand3 change expand flags on its nodes
     * in place, and it is handed to a fragment whenever its page is selected.
     */
    private List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> knowledgeTree = new ArrayList<>();
    /**
     * Format chosen in the export format dialog, sent unchanged to questionExport.
     */
    public int exportQuestionType = 0;
    private LinearLayout llExportParentBottom;
    private TextView textError;
    /**
     * Action codes for loadErrorTree: SET_KNOWLEDGE_FRAGMENT builds new fragments,
     * REFRESH_KNOWLEDGE (any other value) only asks the existing ones to reload.
     */
    private static final int REFRESH_KNOWLEDGE = 1;
    private static final int SET_KNOWLEDGE_FRAGMENT = 0;
    /**
     * Cost of the current export selection as last computed by fillExportNumber; also shown in the
     * not-enough-diamonds dialog.
     */
    int exportCrystal;
    /**
     * These six limits are defaults used until getExportLimit answers; loadExportTip overwrites
     * all of them together.
     */
    private int crystalPerQuestion = 3;
    private int freeDailyExportLimit = 300;
    private int vipCrystalPerQuestion = 1;
    private int vipDailyExportLimit = 1000;
    private int displayQuestionMillis = 3000;
    private int timeoutQuestionMillis = 10000;
    /**
     * True only in export mode; isDelete is true only in remove mode, and both false means normal
     * browsing, the only state in which showLoginTip shows the tip.
     */
    private boolean report = false;
    /**
     * Follows the selected tab title; localCurrentPos is a copy taken when export or remove mode
     * starts and is the index closeFilterPopup uses.
     */
    public int currentPos = 0;
    public int localCurrentPos = 0;
    private boolean isDelete = false;
    /**
     * Set from the AppConfig flag on resume or by the refresh and claim events; when true, back
     * navigation posts MINE_REFRESH_DATA.
     */
    private boolean collapsed = false;
    /**
     * Kept so initTabIndicator can detach the previous listener, since it runs once in onCreate
     * and again in setupFragments; without removal both listeners would fire on every page change.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Binds the views this activity reads later; the tab indicator and pager ids come from the
     * com.alsavik.questionbank R class rather than the app's own R.
     */
    private void initViews() {
        RelativeLayout rlExport = findViewById(R.id.rl_export);
        textError = findViewById(R.id.side_text);
        llExportParentBottom = findViewById(R.id.ll_export_parent_bottom);
        myErrorBottom = findViewById(R.id.ll_export_bottom);
        reviewExportLimitHint = findViewById(R.id.tv_export_limit);
        viewExportQuestionNumber = findViewById(R.id.tv_export_number);
        viewExportQuestionCrystals = findViewById(R.id.tv_export_diamond);
        viewVIPStatusMyErrors = findViewById(R.id.view_vip_status);
        viewVIPOpenMyError = findViewById(R.id.view_vip_open);
        errorIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        viewPagerMyError = findViewById(com.alsavik.questionbank.R.id.view_pager);
        loginTipView = findViewById(R.id.login_tip_view);
        typedValue = new TypedValue();
        // The side text stays visible; whether it can be tapped is decided later by
        // setSideTextEnabled once the tree has loaded.
        textError.setVisibility(View.VISIBLE);
        // A tap on the export area only hides the export guide on the snapshot tab.
        rlExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterPopup();
            }
        });
    }

    /**
     * Reads the privilege model on every call, so cost and limit choices follow the current VIP
     * state.
     */
    private boolean inVipValidityPeriod() {
        YQVIPStatusModel model = YQUserPrivilege.getInstance().getModel();
        return model.isHasValidVip();
    }

    /**
     * Builds the four tab titles and connects indicator and pager in both directions: a title tap
     * switches the page, and pager callbacks move the indicator.
     */
    private void initTabIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        // Title order must match the fragment order in setupFragments, because a title's index is
        // used directly as the pager position.
        int[] tabText = new int[]{R.string.nearly_a_week, R.string.nearly_a_month, R.string.nearly_three_month, R.string.all_grope};
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabText.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(ContextCompat.getColor(YQUserErrorKnowledgeActivity.this, ThemeViewHelper.getInstance().resolveThemeValue(YQUserErrorKnowledgeActivity.this,R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 11));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2F));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                YQScaleTransitionPagerTitleView colorTransitionPagerTitleView = new YQScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabText[index]);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Each title takes a quarter of the screen width, e.g. 1080 px gives 270 px per
                // tab, so the four tabs fill one row.
                colorTransitionPagerTitleView.setWidth(dm.widthPixels / 4);
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(YQUserErrorKnowledgeActivity.this,ThemeViewHelper.getInstance().resolveThemeValue(YQUserErrorKnowledgeActivity.this,R.attr.color_666666_7c7c7c).resourceId));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(YQUserErrorKnowledgeActivity.this,ThemeViewHelper.getInstance().resolveThemeValue(YQUserErrorKnowledgeActivity.this,R.attr.color_222222_e0e0e0).resourceId));
                colorTransitionPagerTitleView.setMinScale(0.9F);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeFilterPopup();
                        // Index is the captured title position, so tapping the third title shows
                        // the three-month page at position 2.
                        viewPagerMyError.setCurrentItem(index);
                    }
                });
                colorTransitionPagerTitleView.setOnPagerTitleChangeListener(new YQScaleTransitionPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(String title, int index) {
                        // Only the selection callback records the position; deselection needs no
                        // state change.
                        currentPos = index;
                    }

                    @Override
                    public void onDeselected(String title, int index) {

                    }
                });
                return colorTransitionPagerTitleView;
            }

        });
        errorIndicator.setNavigator(navigator);
        // Detach the listener from an earlier call before adding a new one.
        if (pageChangeListener != null) {
            viewPagerMyError.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                errorIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                errorIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                closeFilterPopup();
                errorIndicator.onPageSelected(position);
                // Positions map to the same index in the fragment list; the selected fragment
                // receives the current knowledgeTree so its expand state matches the other tabs.
                YQUserErrorSetKnowledgeFragment fragment1 = errorSetKnowledgeFragmentList.get(position);
                fragment1.setPendingSelections(knowledgeTree);
            }

        };
        viewPagerMyError.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Asks each existing fragment to reload; the model argument is not read here, since
     * loadErrorTree has already stored the result in AppConfig before calling this.
     */
    private void refreshFragments(YQUserErrorKnowledgeTreeModel model) {
        for (YQUserErrorSetKnowledgeFragment fragment : errorSetKnowledgeFragmentList) {
            fragment.loadData();
        }
    }

    /**
     * Backs the tree up in AppConfig and clears its flags, creates four new fragments, installs
     * them in a new pager adapter and rebinds the tab listener to the new list.
     */
    private void setupFragments(YQUserErrorKnowledgeTreeModel model) {
        AppConfig.getInstance().setErrorTreeBackup(model);
        AppConfig.getInstance().clearFlags();
        errorSetKnowledgeFragmentList = new ArrayList<>();
        // The second newInstance argument equals the fragment's tab index; this all-time fragment
        // is created first but added last, at position 3.
        YQUserErrorSetKnowledgeFragment thatYearErrorFragment = YQUserErrorSetKnowledgeFragment.newInstance(1, 3);
        YQUserErrorSetKnowledgeFragment nearWeekFragment = YQUserErrorSetKnowledgeFragment.newInstance(2, 0);
        YQUserErrorSetKnowledgeFragment nearMonthFragment = YQUserErrorSetKnowledgeFragment.newInstance(3, 1);
        YQUserErrorSetKnowledgeFragment nearThreeMonthFragment = YQUserErrorSetKnowledgeFragment.newInstance(4, 2);
        errorSetKnowledgeFragmentList.add(nearWeekFragment);
        errorSetKnowledgeFragmentList.add(nearMonthFragment);
        errorSetKnowledgeFragmentList.add(nearThreeMonthFragment);
        errorSetKnowledgeFragmentList.add(thatYearErrorFragment);
        YQUserErrorKnowledgeSetPagerAdapter errorKnowledgeSetPagerAdapter = new YQUserErrorKnowledgeSetPagerAdapter(this, getSupportFragmentManager(), errorSetKnowledgeFragmentList);
        viewPagerMyError.setAdapter(errorKnowledgeSetPagerAdapter);
        // A limit of 4 keeps every page attached, so loops over the fragment list reach pages the
        // user has not opened.
        viewPagerMyError.setOffscreenPageLimit(4);
        // Needed again because the page listener indexes errorSetKnowledgeFragmentList, which was
        // just replaced.
        initTabIndicator();
    }

    /**
     * Asks the server whether the checked count may be exported. On success the format dialog
     * opens and a chosen format starts the export; on failure, code 801 with a message opens the
     * export dialog using that message as its type, code 609 opens the not-enough-diamonds dialog,
     * and any other code only hides the loading view.
     */
    private void checkExportQuestion() {
        showLoading();
        Injection.provideUserRepository().checkExportQuestion(checkedErrorQuestions.size(), new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                YQExportFormatDialog.newInstance()
                        .setFormatListener(new YQExportFormatDialog.FormatListener() {
                            @Override
                            public void onFormatSelected(int format) {
                                exportQuestionType = format;
                                startQuestionExport();
                            }
                        })
                        .showDirect(getSupportFragmentManager());
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                if (exception.getCode() == 801) {
                    if (exception.getMessage() != null) {
                        showExportDialog(exception.getMessage());
                    }
                } else if (exception.getCode() == 609) {
                    YQExportDiamondNotEnoughDialog.newInstance()
                            .setDiamondDeduct(exportCrystal)
                            .setDiamondLeft(UserSession.getInstance().getCrystals())
                            .showDirect(getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * Fills the export dialog with the current limits and VIP state and adds it through a
     * transaction; commitAllowingStateLoss lets it be shown even after the activity state has been
     * saved.
     */
    private void showExportDialog(String formType) {
        YQErrorQuestionExportDialog exportDialog = new YQErrorQuestionExportDialog();
        exportDialog.setExportCount(freeDailyExportLimit);
        exportDialog.setDailyExportLimit(vipDailyExportLimit);
        exportDialog.setDisplayMillis(displayQuestionMillis);
        exportDialog.setTimeoutMillis(timeoutQuestionMillis);
        exportDialog.setExportType(formType);
        exportDialog.setVip(inVipValidityPeriod());
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(exportDialog, "YQErrorQuestionExportDialog");
        beginTransaction.commitAllowingStateLoss();

        // The only callback routes to the VIP detail page with origin 15, as a new task that
        // clears activities above an existing instance.
        exportDialog.setCallback(new YQErrorQuestionExportDialog.ExportCallback() {
            @Override
            public void onGetToKnow() {
                ARouter.getInstance()
                        .build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_FROM_ORDER", 15)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
    }

    /**
     * Fetches the whole tree. A non-null result replaces treeModel, errorQuestions and the
     * knowledge lists; a null result still goes to AppConfig and into setupFragments or
     * refreshFragments. On failure only a toast is shown, so on the first load no fragments are
     * built.
     */
    private void loadErrorTree(final int action) {
        showLoading();
        Injection.provideUserRepository().getUserErrorKnowledgeTree(0L, 0, 0, 0, new YQICourseCallback<YQUserErrorKnowledgeTreeModel>() {
            @Override
            public void onSuccess(YQUserErrorKnowledgeTreeModel result) {
                if (result != null) {
                    // The week, month and quarter lists the tabs filter by are built once here.
                    result.initKnowledgeTree();
                    treeModel = result;
                    // Replaces the question list with the new beans, so selection flags set on the
                    // old beans are not carried over.
                    errorQuestions = result.getErrorQuestions();
                    if (errorQuestions != null && !errorQuestions.isEmpty()) {
                        // With no questions the side text is disabled, so the manage menu cannot
                        // be opened.
                        setSideTextEnabled(true);
                    } else {
                        setSideTextEnabled(false);
                    }
                    knowledgeRootListBeans = result.getKnowledgeRootList();
                    knowledgeListBeans = result.getKnowledgeList();
                    // Arguments are passed through unchanged; sortKnowledge then orders the
                    // returned list in place.
                    knowledgeTree = result.getKnowledgeTree(1, 7);
                    result.sortKnowledge(knowledgeTree);
                }
                AppConfig.getInstance().setErrorTree(result);
                hideLoading();


                if (action == SET_KNOWLEDGE_FRAGMENT) {
                    setupFragments(result);
                } else {
                    refreshFragments(result);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Resolves the enabled or disabled theme colour into a local TypedValue, leaving the shared
     * typedValue field alone, and sets clickable and enabled together.
     */
    private void setSideTextEnabled(boolean enabled) {
        TypedValue typeValue = new TypedValue();
        if (enabled) {
            this.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typeValue, true);
        } else {
            this.getTheme().resolveAttribute(R.attr.color_d7d7d7_242424, typeValue, true);
        }
        this.textError.setClickable(enabled);
        this.textError.setEnabled(enabled);
        this.textError.setTextColor(ContextCompat.getColor(this,typeValue.resourceId));
    }


    /**
     * The side text doubles as a toggle: when its label equals the cancel string the current mode
     * is left and every bean is deselected; otherwise the manage popup opens with record, export
     * and remove actions. Mode detection therefore depends on the label that onExport, onRemove
     * and resetMyErrorBottom set.
     */
    public void onClickQuestionExport(View view) {
        String colorType = textError.getText().toString();
        if (colorType.equals(getResources().getString(R.string.cancel))) {
            report = false;
            isDelete = false;
            resetMyErrorBottom();
            closeFilterPopup();
            for (int i = 0; i < errorQuestions.size(); i++) {
                errorQuestions.get(i).setSelectedStatus(0);
                errorQuestions.get(i).setSelected(false);
            }
        } else {
            ErrorQuestionPopupWindow errorQuestionPopupWindow = new ErrorQuestionPopupWindow(this, textError);
            errorQuestionPopupWindow.setActionListener(new ErrorQuestionPopupWindow.ActionListener() {
                @Override
                public void onRecord() {
                    // Opens the export record page with jump page 1 and logs click index 1.
                    ARouter.getInstance().build("/mine/export_record").withInt("record_jump_page", 1).navigation();
                    reportClickIndex(1);
                }

                @Override
                public void onExport() {
                    if (treeModel == null || treeModel.getErrorQuestions().isEmpty()) {
                        return;
                    }

                    // Snapshot the tab so closeFilterPopup keeps addressing the tab the mode
                    // started on.
                    localCurrentPos = currentPos;
                    // Broadcast on RxBus; this activity's own subscriber does not handle this
                    // string.
                    RxBus.getInstance().post("ready_export");
                    report = true;
                    isDelete = false;
                    if (errorSetKnowledgeFragmentList != null && !errorSetKnowledgeFragmentList.isEmpty()) {
                        for (YQUserErrorSetKnowledgeFragment item : errorSetKnowledgeFragmentList) {
                            // Fragment bottoms are hidden while the shared export bar is shown.
                            item.setBottomVisible(false);
                        }
                    }

                    llExportParentBottom.setVisibility(View.VISIBLE);
                    textError.setText(R.string.cancel);
                    // Fetches current limits and fills the VIP and limit hint views for export
                    // mode.
                    refreshVipStatus();
                    reportClickIndex(0);
                    hideLoginTip();
                }

                @Override
                public void onRemove() {
                    if (treeModel == null || treeModel.getErrorQuestions().isEmpty()) {
                        return;
                    }

                    localCurrentPos = currentPos;
                    // Remove mode mirrors export mode but with a different broadcast, and it hides
                    // the VIP and limit views because no diamond cost applies to removal.
                    RxBus.getInstance().post("ready_remove");
                    report = false;
                    isDelete = true;
                    if (errorSetKnowledgeFragmentList != null && !errorSetKnowledgeFragmentList.isEmpty()) {
                        for (YQUserErrorSetKnowledgeFragment item : errorSetKnowledgeFragmentList) {
                            item.setBottomVisible(false);
                        }
                    }
                    viewVIPStatusMyErrors.setVisibility(View.GONE);
                    viewVIPOpenMyError.setVisibility(View.GONE);
                    reviewExportLimitHint.setVisibility(View.GONE);
                    llExportParentBottom.setVisibility(View.VISIBLE);
                    viewExportQuestionNumber.setText(R.string.error_question_remove);
                    textError.setText(R.string.cancel);
                    reportClickIndex(2);
                    hideLoginTip();
                }
            });
            errorQuestionPopupWindow.show();
        }
    }

    /**
     * selectedErrorQuestions is the latest list from one fragment's callback;
     * checkedErrorQuestions is every bean in errorQuestions with status 2 across all tabs, and it
     * is the set that export and remove act on.
     */
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> selectedErrorQuestions = new ArrayList<>();
    private List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> checkedErrorQuestions = new ArrayList<>();

    /**
     * Called by a fragment after a selection change. It copies the fragment's list, applies it to
     * the shared beans when any exist, then redraws the bar by mode and finally applies the
     * background that updateBottom or fillExportNumber just resolved. E.g. two newly checked
     * questions plus three already checked on another tab gives a count of 5, which in export mode
     * with the non-VIP default costs 15 diamonds.
     */
    public void onSelectorCallback(List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> checkedErrorQuestions, boolean allAccuracyChecked, int requestKnowledge) {
        this.selectedErrorQuestions.clear();
        this.selectedErrorQuestions.addAll(checkedErrorQuestions);

        if (!errorQuestions.isEmpty()) {
            // With an empty question list checkedErrorQuestions is not rebuilt, so the count comes
            // from its previous contents.
            selectErrorQuestions(allAccuracyChecked, requestKnowledge);
        }

        int selectCount = this.checkedErrorQuestions.size();

        if (isDelete) {
            updateBottom(selectCount);
        } else {
            fillExportNumber(selectCount);
        }

        myErrorBottom.setBackground(ContextCompat.getDrawable(this, typedValue.resourceId));

    }

    /**
     * Matches every passed question against errorQuestions by id in a nested loop, setting status
     * 2 when checking or 0 when unchecking; every bean with a matching id is changed.
     * requestKnowledge is only logged.
     */
    private void selectErrorQuestions(boolean isChecked, int requestKnowledge) {
        int totalToken = 0;

        for (int i = 0; i < selectedErrorQuestions.size(); i++) {
            for (int j = 0; j < errorQuestions.size(); j++) {
                if (selectedErrorQuestions.get(i).getQuestionId() == errorQuestions.get(j).getQuestionId()) {
                    if (isChecked) {
                        errorQuestions.get(j).setSelectedStatus(2);
                        errorQuestions.get(j).setSelected(true);
                        totalToken++;
                    } else {
                        errorQuestions.get(j).setSelectedStatus(0);
                        errorQuestions.get(j).setSelected(false);
                    }
                }
            }
        }
        Log.e("选中", "错题状态：" + totalToken);

        // Rebuilt from scratch over the whole list, so selections made on other tabs stay counted.
        checkedErrorQuestions.clear();
        for (int i = 0; i < errorQuestions.size(); i++) {
            if (errorQuestions.get(i).getSelectedStatus() == 2) {
                checkedErrorQuestions.add(errorQuestions.get(i));
            }
        }
        Log.e("选中", "全部选中：" + checkedErrorQuestions.size());

        // Each fragment gets the same updated list so all tabs show the same selection.
        for (int j = 0; j < errorSetKnowledgeFragmentList.size(); j++) {
            LogUtils.e(errorQuestions.size() + "dddddd" + requestKnowledge);
            errorSetKnowledgeFragmentList.get(j).applyErrorFilter(errorQuestions);
        }
    }

    /**
     * Leaves export or remove mode on screen: posts cancel_export, hides the bar, restores the
     * manage label so the next side-text tap opens the menu, greys and disables the bar and shows
     * fragment bottoms again. report and isDelete are not changed here, and showLoginTip at the
     * end only shows the tip when both are already false.
     */
    private void resetMyErrorBottom() {
        RxBus.getInstance().post("cancel_export");
        llExportParentBottom.setVisibility(View.GONE);
        textError.setText(R.string.error_question_manage);
        viewExportQuestionNumber.setText("导出");
        viewExportQuestionCrystals.setText("");
        myErrorBottom.setEnabled(false);
        viewVIPStatusMyErrors.setVisibility(View.GONE);
        viewVIPOpenMyError.setVisibility(View.GONE);
        // Unlike updateBottom and fillExportNumber, this resolves and applies the background
        // itself, since no selection callback follows.
        getTheme().resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true);
        myErrorBottom.setBackground(ContextCompat.getDrawable(this, typedValue.resourceId));
        viewExportQuestionNumber.setTextColor(ContextCompat.getColor(this, getGreyColorResId()));
        viewExportQuestionCrystals.setTextColor(ContextCompat.getColor(this, getGreyColorResId()));
        if (errorSetKnowledgeFragmentList != null && !errorSetKnowledgeFragmentList.isEmpty()) {
            for (YQUserErrorSetKnowledgeFragment fragment : errorSetKnowledgeFragmentList) {
                fragment.setBottomVisible(true);
            }

        }
        showLoginTip();
    }

    /**
     * Remove-mode bar: a non-zero count shows the formatted remove count and enables the bar, zero
     * shows the plain label and disables it. Only the background attribute is resolved into
     * typedValue; onSelectorCallback applies it.
     */
    private void updateBottom(int questionNumber) {
        if (questionNumber != 0) {
            String optionalText = getString(R.string.error_question_remove_count, questionNumber);
            viewExportQuestionNumber.setText(optionalText);
            viewExportQuestionCrystals.setText("");
            myErrorBottom.setEnabled(true);
            getTheme().resolveAttribute(R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe, typedValue, true);
        } else {
            viewExportQuestionNumber.setText(R.string.error_question_remove);
            viewExportQuestionCrystals.setText("");
            myErrorBottom.setEnabled(false);
            getTheme().resolveAttribute(R.attr.bg_6dp_solid_d7d7d7_1b1b1b, typedValue, true);
        }

    }

    /**
     * The JSON arrays must be built before the request reads them. On a true result every bean is
     * deselected, the checked list is cleared, the bar reset and the export record page opened; a
     * false result or a failure only shows a toast and keeps the selection.
     */
    private void startQuestionExport() {
        showLoading();
        buildExportSubjectQuestion();
        Injection.provideUserRepository().questionExport(1, 0, pendingExportAccuracies, exportQuestionType, pendingExportSubjects, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                if (result) {
                    showToast("导出成功");
                    for (YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean bean : errorQuestions) {
                        bean.setSelectedStatus(0);
                        bean.setSelected(false);
                    }
                    checkedErrorQuestions.clear();
                    resetMyErrorBottom();
                    ARouter.getInstance()
                            .build("/mine/export_record")
                            .withInt("record_jump_page", 1)
                            .navigation(YQUserErrorKnowledgeActivity.this);
                } else {
                    showToast("导出失败");
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * For each checked question, adds its id, then finds knowledge entries whose id equals the
     * question's knowledge id and adds the name of every root whose id equals that entry's root
     * id; root lookup is skipped if either list is empty. E.g. knowledge ids 11, 12 and 30, where
     * 11 and 12 sit under a root named A and 30 is unknown, give three ids and subjects [A, A],
     * reduced to [A].
     */
    private void buildExportSubjectQuestion() {
        pendingExportAccuracies = new JSONArray();
        pendingExportSubjects = new JSONArray();
        List<String> subjectList = new ArrayList<>();

        for (int i = 0; i < checkedErrorQuestions.size(); i++) {
            int accuracy = checkedErrorQuestions.get(i).getQuestionId();
            int subjectID = checkedErrorQuestions.get(i).getKnowledgeId();
            pendingExportAccuracies.put(accuracy);
            if (knowledgeRootListBeans.size() != 0 && knowledgeListBeans.size() != 0) {
                for (int j = 0; j < knowledgeListBeans.size(); j++) {
                    int subjectCode = knowledgeListBeans.get(j).getId();
                    if (subjectID == subjectCode) {
                        for (int k = 0; k < knowledgeRootListBeans.size(); k++) {
                            int superSubjectCode = knowledgeListBeans.get(j).getRootId();
                            int subjectRootCode = knowledgeRootListBeans.get(k).getId();
                            if (superSubjectCode == subjectRootCode) {
                                String rootCode = knowledgeRootListBeans.get(k).getName();
                                subjectList.add(rootCode);
                            }
                        }
                    }
                }
            }
        }


        List<String> targetList = removeDuplicateStrings(subjectList);
        if (targetList.size() != 0) {
            for (int i = 0; i < targetList.size(); i++) {
                pendingExportSubjects.put(targetList.get(i));
            }
        }

        // The fallback subject is only added when no checked question matched a root.
        if (pendingExportSubjects.length() == 0) {
            pendingExportSubjects.put("其他");
        }

        Log.e("array", "题目ID：" + pendingExportAccuracies.toString());
        Log.e("array", "学科信息：" + pendingExportSubjects.toString());
    }

    /**
     * Deduplicates in place by the beans' equals and hashCode, keeping first occurrences in their
     * original order; the returned list is the same object that was passed in.
     */
    public static List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> removeDuplicateQuestions(List<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> list) {
        Set<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Same in-place, order-keeping deduplication for strings, e.g. [A, B, A] becomes [A, B].
     */
    public static List<String> removeDuplicateStrings(List<String> list) {
        Set<String> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Bottom bar tap. Remove mode goes straight to the confirmation flow; export mode does nothing
     * with no checked questions, hands off to interceptBasicWithActivity with request 1004 when
     * isPrivacyAgreed is set, and otherwise starts the quota check.
     */
    public void onClickBottomExport(View view) {
        closeFilterPopup();
        if (isDelete) {
            deleteCheckedErrorQuestions();
        } else {
            if (checkedErrorQuestions.size() == 0) {
                return;
            }
            if (this.isPrivacyAgreed) {
                interceptBasicWithActivity(this, 1004);
                return;
            }
            checkExportQuestion();
        }
    }

    /**
     * Collects the checked ids into a JSON array for the request and an Integer list for the
     * fragments, then asks for confirmation with the count in the title. On success each fragment
     * drops the removed ids through applyQuestionChanges, every bean is deselected and the bar
     * reset; failure goes to handleRequestError.
     */
    private void deleteCheckedErrorQuestions() {
        if (checkedErrorQuestions == null || checkedErrorQuestions.isEmpty()) {
            showToast(R.string.exception_data);
            return;
        }
        final JSONArray jSONArray = new JSONArray();
        final List<Integer> questionIds = new ArrayList<>();
        for (YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean bean : checkedErrorQuestions) {
            jSONArray.put(bean.getQuestionId());
            questionIds.add(bean.getQuestionId());
        }


        showDialogWithTitle(
                getString(R.string.sure_to_remove_error_count, jSONArray.length()), getString(R.string.sure_to_remove_error_from_list),
                R.string.sure,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        Injection.provideMapFunctionRepository().deleteErrorQuestion(jSONArray, new YQResponseCallback() {
                            @Override
                            public void onFailure(ApiException exception) {
                                handleRequestError(YQUserErrorKnowledgeActivity.this, exception);
                            }

                            @Override
                            public void onSuccess() {
                                if (errorSetKnowledgeFragmentList != null) {
                                    for (int i = 0; i < errorSetKnowledgeFragmentList.size(); i++) {
                                        errorSetKnowledgeFragmentList.get(i).applyQuestionChanges(questionIds, null, null);
                                    }
                                }
                                for (YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean bean : errorQuestions) {
                                    bean.setSelectedStatus(0);
                                    bean.setSelected(false);
                                }
                                checkedErrorQuestions.clear();
                                resetMyErrorBottom();
                                hideLoading();
                            }
                        });
                    }
                }, null, true);
    }

    /**
     * Hides the export guide on the fragment at the snapshot index, not at currentPos; it returns
     * early before fragments exist or when the index is past the list end.
     */
    private void closeFilterPopup() {
        if (errorSetKnowledgeFragmentList == null) {
            return;
        }
        if (localCurrentPos >= errorSetKnowledgeFragmentList.size()) {
            return;
        }
        errorSetKnowledgeFragmentList.get(localCurrentPos).hideExportGuide();
    }

    /**
     * Logs event 901 with the page parameters plus the menu index; as called here, 0 is export, 1
     * is record and 2 is remove.
     */
    private void reportClickIndex(int questionNumber) {
        Map<String, String> param = getPageParams();
        param.put("click_index", String.valueOf(questionNumber));
        ActiveLogHelper.logWithParams(901, param);
    }

    /**
     * Limits and VIP hints are only fetched when a privilege model exists.
     */
    private void refreshVipStatus() {
        YQVIPStatusModel model = YQUserPrivilege.getInstance().getModel();
        if (model != null) {
            loadExportTip(model);
        }
    }

    /**
     * Overwrites all six limit fields from the server, writes the per-question cost and daily
     * limit hint for the current VIP state, then shows one of two VIP views by status. A status
     * outside the handled values leaves view visibility unchanged, and a failure keeps the
     * previous limits and only shows a toast.
     */
    private void loadExportTip(final YQVIPStatusModel model) {
        Injection.provideUserRepository().getExportLimit(new YQICourseCallback<YQErrorExportLimitBean>() {
            @Override
            public void onSuccess(YQErrorExportLimitBean result) {
                crystalPerQuestion = result.getCrystalsPerQuestion();
                freeDailyExportLimit = result.getDailyExportLimit();
                vipCrystalPerQuestion = result.getVipCrystalsPerQuestion();
                vipDailyExportLimit = result.getVipDailyExportLimit();
                displayQuestionMillis = result.getHalfAYearLimit();
                timeoutQuestionMillis = result.getVipHalfAYearLimit();
                // With the defaults a non-VIP hint reads 3 diamonds per question and 300 per day,
                // a VIP hint 1 and 1000.
                if (inVipValidityPeriod()) {
                    reviewExportLimitHint.setText("每导出1题需消耗" + vipCrystalPerQuestion + "颗钻石，每天最多导出" + vipDailyExportLimit + "道");
                } else {
                    reviewExportLimitHint.setText("每导出1题需消耗" + crystalPerQuestion + "颗钻石，每天最多导出" + freeDailyExportLimit + "道");
                }

                // The status key passed to the VIP views and the privilege lookup below is
                // getExam() followed by getTestType().
                String subject = UserSession.getInstance().getExam();
                String exam = UserSession.getInstance().getTestType();
                // 1: VIP in effect; 0 and 2: not opened or expired
                switch (model.getVipStatus()) {
                    case 1:
                        String tip = getString(R.string.vip_export_count, vipDailyExportLimit, vipCrystalPerQuestion, crystalPerQuestion);
                        viewVIPStatusMyErrors.setFromType(14);
                        viewVIPOpenMyError.updateVipStatus(subject + exam);
                        viewVIPOpenMyError.setTakeEffectVipTxt(tip);
                        viewVIPStatusMyErrors.setVisibility(View.GONE);
                        viewVIPOpenMyError.setVisibility(View.VISIBLE);
                        reviewExportLimitHint.setVisibility(View.GONE);
                        break;
                    case 0:
                    case 2:
                        String tip1 = getString(R.string.vip_expired_export_count, vipDailyExportLimit, vipCrystalPerQuestion);
                        String tip2 = getString(R.string.open_vip_export_count, vipDailyExportLimit, vipCrystalPerQuestion);
                        viewVIPStatusMyErrors.setFromType(14);
                        viewVIPStatusMyErrors.updateVipStatus(subject + exam);

                        // For inactive accounts, the per-key status picks the text: 0 shows the
                        // not-opened text, any other value the expired text.
                        if (YQUserPrivilege.getInstance().getModel().getVipStatus(subject + exam) == 0) {
                            viewVIPStatusMyErrors.setDidNotOpenVipTxt(tip2);
                        } else {
                            viewVIPStatusMyErrors.setExpiredVipTxt(tip1);
                        }

                        viewVIPStatusMyErrors.setVisibility(View.VISIBLE);
                        viewVIPOpenMyError.setVisibility(View.GONE);
                        reviewExportLimitHint.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                showToast(exception.getMessage());
            }
        });
    }


    /**
     * Depth-first: sets hasExpand false on every descendant but not on the node passed in. Every
     * level must return a non-null child list.
     */
    private void collapseChild(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeListBean) {
        if (!knowledgeListBean.getKnowledgeList().isEmpty()) {
            for (int i = 0; i < knowledgeListBean.getKnowledgeList().size(); i++) {
                knowledgeListBean.getKnowledgeList().get(i).setHasExpand(false);
                collapseChild(knowledgeListBean.getKnowledgeList().get(i));
            }
        }
    }

    /**
     * The bean already carries its new expand state; this copies that state onto the matching node
     * in knowledgeTree by level, and levels other than 1 to 3 are ignored. Collapsing also
     * collapses every descendant, so reopening shows children closed.
     */
    public void secondaryKnowledgeExpand(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeListBeans) {
        if (knowledgeListBeans == null || knowledgeTree.isEmpty()) {
            return;
        }

        switch (knowledgeListBeans.getLevel()) {
            case 1:
                expand1(knowledgeListBeans);
                break;
            case 2:
                expand2(knowledgeListBeans);
                break;
            case 3:
                expand3(knowledgeListBeans);
                break;
        }
    }

    /**
     * Applies the state to every top-level node sharing the bean's root id.
     */
    private void expand1(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeListBeans) {
        for (int i = 0; i < knowledgeTree.size(); i++) {
            if (knowledgeTree.get(i).getRootId() == knowledgeListBeans.getRootId()) {
                knowledgeTree.get(i).setHasExpand(knowledgeListBeans.isHasExpand());
                if (!knowledgeListBeans.isHasExpand()) {
                    collapseChild(knowledgeTree.get(i));
                }
            }
        }
    }

    /**
     * Within top-level nodes of the same root, applies the state to the level-2 child whose id
     * equals the bean's id.
     */
    private void expand2(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeListBeans) {
        for (int i = 0; i < knowledgeTree.size(); i++) {
            int rootKnowledgeCode = knowledgeTree.get(i).getRootId();
            int rootKnowledgeCode2 = knowledgeListBeans.getRootId();
            if (rootKnowledgeCode == rootKnowledgeCode2) {
                List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> firstKnowledgeList = knowledgeTree.get(i).getKnowledgeList();
                if (!firstKnowledgeList.isEmpty()) {
                    for (int j = 0; j < firstKnowledgeList.size(); j++) {
                        int twoKnowledgeCode = firstKnowledgeList.get(j).getId();
                        int twoKnowledgeCode2 = knowledgeListBeans.getId();
                        if (twoKnowledgeCode == twoKnowledgeCode2) {
                            int seq = firstKnowledgeList.get(j).getLevel();
                            if (seq == 2) {
                                firstKnowledgeList.get(j).setHasExpand(knowledgeListBeans.isHasExpand());
                                if (!knowledgeListBeans.isHasExpand()) {
                                    collapseChild(firstKnowledgeList.get(j));
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Walks root, then the level-2 child whose id equals the bean's parent id, then the level-3
     * grandchild with the bean's id; the state is only applied when that node has children, so a
     * leaf never becomes expanded.
     */
    private void expand3(YQUserErrorKnowledgeTreeModel.KnowledgeListBean knowledgeListBeans) {
        for (int i = 0; i < knowledgeTree.size(); i++) {
            int rootKnowledgeCode = knowledgeTree.get(i).getRootId();
            int rootKnowledgeCode2 = knowledgeListBeans.getRootId();
            if (rootKnowledgeCode == rootKnowledgeCode2) {
                List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> firstKnowledgeList = knowledgeTree.get(i).getKnowledgeList();
                if (!firstKnowledgeList.isEmpty()) {
                    for (int j = 0; j < firstKnowledgeList.size(); j++) {
                        int twoKnowledgeCode = firstKnowledgeList.get(j).getId();
                        int twoKnowledgeCode2 = knowledgeListBeans.getParentId();
                        if (twoKnowledgeCode == twoKnowledgeCode2) {
                            if (firstKnowledgeList.get(j).getLevel() == 2) {
                                List<YQUserErrorKnowledgeTreeModel.KnowledgeListBean> threeKnowledgeBeans = firstKnowledgeList.get(j).getKnowledgeList();
                                if (!threeKnowledgeBeans.isEmpty()) {
                                    for (int k = 0; k < threeKnowledgeBeans.size(); k++) {
                                        int threeKnowledgeCode = threeKnowledgeBeans.get(k).getId();
                                        int knowledgeCode3 = knowledgeListBeans.getId();
                                        if (threeKnowledgeCode == knowledgeCode3) {
                                            if (threeKnowledgeBeans.get(k).getLevel() == 3) {
                                                if (!threeKnowledgeBeans.get(k).getKnowledgeList().isEmpty()) {
                                                    threeKnowledgeBeans.get(k).setHasExpand(knowledgeListBeans.isHasExpand());
                                                    if (!knowledgeListBeans.isHasExpand()) {
                                                        collapseChild(threeKnowledgeBeans.get(k));
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Suppressed while export or remove mode is active; the tracker parameters are cast to HashMap
     * for the tip view.
     */
    public void showLoginTip() {
        if (loginTipView != null && !report && !isDelete) {
            loginTipView.show((HashMap) pageTracker.getParams());
        }
    }

    /**
     * Acts only when fragments exist, the result is RESULT_OK with data, and at least one of the
     * three id lists is non-empty. With a network the tree is reloaded through the refresh path;
     * without one each fragment applies the returned lists itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (errorSetKnowledgeFragmentList != null && resultCode == RESULT_OK && data != null) {
            List<Integer> questionIds = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS");
            List<Integer> collectionList = data.getIntegerArrayListExtra("INTENT_COLLECTION_LIST");
            List<Integer> cancelCollectionList = data.getIntegerArrayListExtra("INTENT_CANCEL_COLLECTION_LIST");
            if (questionIds != null && !questionIds.isEmpty()
                    || collectionList != null && !collectionList.isEmpty()
                    || cancelCollectionList != null && !cancelCollectionList.isEmpty()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // reload the whole tree shortly after returning
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadErrorTree(REFRESH_KNOWLEDGE);
                        }
                    }, 600L);
                } else {
                    for (int i = 0; i < errorSetKnowledgeFragmentList.size(); i++) {
                        errorSetKnowledgeFragmentList.get(i).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Lets other screens reload when this screen changed data.
        if (collapsed) {
            RxBus.getInstance().post("MINE_REFRESH_DATA");
        }
        super.onBackPressed();
    }

    /**
     * Theme colour resource for idle bar text; getGreenColorResId gives the one for an active bar.
     */
    private int getGreyColorResId() {
        TypedValue textColorType = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_ffffff_7c7c7c);
        return textColorType.resourceId;
    }

    private int getGreenColorResId() {
        TypedValue textColorType = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_ffffff_e0e0e0);
        return textColorType.resourceId;
    }

    /**
     * Consumes the AppConfig collapsed flag once: it is copied into the local field and cleared so
     * a later resume does not set it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoginTip();
        EventPublisher.getInstance().postEvent("MAP_REFRESH_EXERCISE_DATA");
        if (AppConfig.getInstance().isCollapsed()) {
            collapsed = true;
            AppConfig.getInstance().setCollapsed(false);
        }
    }

    public void hideLoginTip() {
        if (loginTipView != null) {
            loginTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribes to RxBus strings; the four handled events show and refresh the tip, rebuild
     * fragments and reset the bar, hide the tip, or mark collapsed, and every other string is
     * ignored, including the mode events this activity posts itself.
     */
    @Override
    public void initViews29() {
        super.initViews29();
        DisposableManager.addDisposableSafely(refreshSubscription = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String eventType) throws Exception {
                switch (eventType) {

                    case "MAP_REFRESH_EXERCISE_DATA":
                        showLoginTip();
                        loginTipView.refresh();
                        break;
                    case "USER_ERROR_KNOWLEDGE_REFRESH_DATA":
                        // Uses the SET path, so new fragments replace the old ones, and the bar is
                        // reset at once without waiting for the load.
                        loadErrorTree(SET_KNOWLEDGE_FRAGMENT);
                        resetMyErrorBottom();
                        collapsed = true;
                        break;
                    case "MAP_FINISH_ONE_ERROR_EXERCISE":
                        if (loginTipView != null) {
                            loginTipView.hide();
                        }
                        break;
                    case "USER_ERROR_KNOWLEDGE_CLAIM":
                        collapsed = true;
                        break;
                }
            }
        }));
    }

    /**
     * Disposes the RxBus subscription so events stop reaching a destroyed activity.
     */
    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.disposeSafely(refreshSubscription);
    }

    /**
     * Order matters: the content view must be set before initViews binds views, initViews before
     * initTabIndicator uses the indicator and pager, and the first load then builds the fragments
     * and calls initTabIndicator again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 900);
        trackPageEvent("my_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0));
        setContentView(R.layout.activity_user_error_knowledge);
        initToolbarTitle();
        initActionBar();
        initViews();
        initTabIndicator();
        loadErrorTree(SET_KNOWLEDGE_FRAGMENT);
    }

    /**
     * Export-mode bar: cost is per-question price times count, e.g. 12 questions cost 12 for VIP
     * or 36 for non-VIP with the defaults. Exceeding the daily limit, such as 301 for a non-VIP
     * with a limit of 300, opens the export dialog with type "1". Text colours are set here, while
     * the background is left in typedValue for onSelectorCallback.
     */
    private void fillExportNumber(int questionNumber) {
        if (questionNumber != 0) {
            if (inVipValidityPeriod()) {
                exportCrystal = vipCrystalPerQuestion * questionNumber;
            } else {
                exportCrystal = crystalPerQuestion * questionNumber;
            }

            viewExportQuestionNumber.setText("导出" + questionNumber + "道");
            viewExportQuestionCrystals.setText("  (消耗" + exportCrystal + "颗钻石)");
            myErrorBottom.setEnabled(true);
            getTheme().resolveAttribute(R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe, typedValue, true);

            if ((!inVipValidityPeriod() && questionNumber > freeDailyExportLimit) || (inVipValidityPeriod() && questionNumber > vipDailyExportLimit)) {
                showExportDialog("1");
            }

            viewExportQuestionNumber.setTextColor(ContextCompat.getColor(this,getGreenColorResId()));
            viewExportQuestionCrystals.setTextColor(ContextCompat.getColor(this,getGreenColorResId()));
        } else {
            viewExportQuestionNumber.setText("导出");
            viewExportQuestionCrystals.setText("");
            myErrorBottom.setEnabled(false);
            getTheme().resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true);
            viewExportQuestionNumber.setTextColor(ContextCompat.getColor(this,getGreyColorResId()));
            viewExportQuestionCrystals.setTextColor(ContextCompat.getColor(this,getGreyColorResId()));
        }
    }
}
