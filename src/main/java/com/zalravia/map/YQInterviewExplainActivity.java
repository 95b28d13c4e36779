/*
 * Shows the analysis pages for a level's interview questions in a swipeable pager, one question
 * per page, and lets the user reveal answers, save favorites, buy the mission, open related
 * courses or a QQ contact dialog. onCreate reads the launch extras and the shared mission, level
 * and question list. It then builds the views and the pager adapter. Page changes keep the title,
 * the favorite button and a per-page start time in step. On back, the activity counts correct
 * answers, uploads the stored answer records and, for fromType 20, returns the ids of questions
 * that are no longer favorited.
 */
package com.zalravia.map;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.PingPlusCallback;
import com.zalravia.base.dialog.YQPayDialog;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.InterviewAnswerRecordDao;
import com.zalravia.api.AppConstants;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQMapLevelQuestions;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQlevelsConsult;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/mission/interview_explain")
public class YQInterviewExplainActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener {
    private YQViewPager viewPager;

    private int missionId;//小课Id用于统计
    private int chapterId;
    private int realLevelId;
    private int currentIndex;//当前展示的界面的position
    /**
     * Seconds since the epoch, reset each time a page is selected, so the see-explain click can
     * record how long the current question was on screen.
     */
    private int startTimestamp;//切换页面时间戳

    /**
     * Decides whether answers are shown from the start; set once in onCreate and replaced by a
     * direct adapter update after a successful payment.
     */
    private boolean boughtAndValid;

    private List<YQQuestion> questions;
    private YQMap mission;
    private YQLevel level;

    private PracticeLevelAdapter adapter;

    private InterviewAnswerRecordDao exerciseRecordRepository;
    private FavoriteDao favoriteRepository;

    private YQMapFunctionRepository mapRepository;

    private TextView favoriteButton;
    private int questionCount;
    private boolean fromFavorite;
    private int uncollectedIconRes;
    private int collectedIconRes;

    private int explainCourseId;
    private int improveCourseId;

    /**
     * Kept so that a later favorite toast can cancel the previous one instead of queuing behind
     * it.
     */
    private Toast toast2;

    private YQlevelsConsult consult;

    private static final int MODE_REVIEW = 0;
    private static final int MODE_PRACTICE = 1;

    private int uncollectedColor;

    private int collectedColor;
    protected int fromType;

    /**
     * Reads every extra before any view work because initViews and initData depend on them; a
     * missing mission ends the activity before any view or adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 5300);
        setContentView(R.layout.activity_interview_explain);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        explainCourseId = getIntent().getIntExtra("INTENT_EXPLAIN_COURSE_ID", 0);
        improveCourseId = getIntent().getIntExtra("INTENT_IMPROVE_COURSE_ID", 0);

        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        chapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        level = StudyDataManager.getInstance().getLevel();

        fromFavorite = getIntent().getBooleanExtra("INTENT_FROM_INTERVIEW_FAVORITE", false);
        consult = getIntent().getParcelableExtra("INTENT_CONSULT");
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);

        mission = ResourceHelper.getInstance().getYqMap(missionId);
        if (mission == null) {
            finish();
            return;
        }
        // Answers are visible only when both flags hold; for example, a mission that was bought
        // but fails isExpiration() still hides them until payment.
        boughtAndValid = mission.isBought() && mission.isExpiration();
        initViews();
        initData();
        trackPageEvent("map_id", missionId);
        trackPageEvent("real_level_id", realLevelId);
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        initToolbarTitle();
        initActionBar();

        // Looks up the pager with an id from a different R class than the rest of this layout.
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        viewPager.addOnPageChangeListener(this);

        // Each optional action button is shown only when its target exists: a non-zero course id,
        // or a non-null consult for the QQ button.
        findViewById(R.id.btn_video_explain).setVisibility(explainCourseId == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_improve_score).setVisibility(improveCourseId == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_qq_answer).setVisibility(consult == null ? View.GONE : View.VISIBLE);

        // For fromType 20 the large favorite button replaces the normal one, and favoriteButton
        // points at whichever is on screen, so every later favorite update styles the right view.
        if (fromType == 20) {
            favoriteButton = findViewById(R.id.btn_big_favorite);
            favoriteButton.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_favorite).setVisibility(View.GONE);
        } else {
            favoriteButton = findViewById(R.id.btn_favorite);
        }
        // One TypedValue is reused; each resolveAttribute overwrites it, so each resourceId is
        // copied out before the next attribute is resolved.
        TypedValue typedValue = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_common_exercise_explain_collection_icon);
        collectedIconRes = typedValue.resourceId;
        getTheme().resolveAttribute(R.attr.com_common_exercise_explain_no_collection_icon, typedValue, true);
        uncollectedIconRes = typedValue.resourceId;

        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        collectedColor = ContextCompat.getColor(this, typedValue.resourceId);

        getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
        uncollectedColor = ContextCompat.getColor(this, typedValue.resourceId);

        // When isPrivacyAgreed is set, both course buttons are hidden even if a course id was
        // given, overriding the visibility set above.
        if (isPrivacyAgreed) {
            findViewById(R.id.btn_video_explain).setVisibility(View.GONE);
            findViewById(R.id.btn_improve_score).setVisibility(View.GONE);
        }
    }

    /**
     * Requires viewPager and mission to be set already; an empty or null shared question list
     * shows an error toast and finishes before an adapter is created.
     */
    private void initData() {
        startTimestamp = (int) (System.currentTimeMillis() / 1000);
        exerciseRecordRepository = new InterviewAnswerRecordDao();
        favoriteRepository = new FavoriteDao();

        mapRepository = Injection.provideMapFunctionRepository();

        questions = StudyDataManager.getInstance().getQuestionList();
        if (questions == null || questions.isEmpty()) {

            showToast(R.string.exception_data);
            finish();
            return;
        }
        questionCount = questions.size();
        adapter = new PracticeLevelAdapter(this, questions, fromFavorite);
        adapter.setAnswersVisible(boughtAndValid);
        // Expanded state follows whether the level can be tried, taken from the shared level read
        // in onCreate.
        adapter.setExpandAll(level.isCanTry());
        adapter.setSaleEndTime(mission.getEndTime());
        adapter.setSourceId(realLevelId);
        adapter.setSourceType(chapterId);
        adapter.setSourcePosition(missionId);
        // For fromType 20 the price is set only after the voucher request returns; otherwise it is
        // computed at once from cached vouchers.
        if (fromType == 20) {
            loadVouchers();
        } else {
            adapter.setPrice(getPriceText());
        }
        viewPager.setAdapter(adapter);
        // ViewPager fires onPageSelected only when the item changes, so page 0 never triggers it
        // and the favorite button is set here directly.
        if (currentIndex == 0) {
            updateFavoriteState(getCurrentQuestion().getId());
        }
    }

    /**
     * Uses the discounted current price when there is one, otherwise the list price, then
     * subtracts the first cached voucher's deduction, floored at zero. For example, a price of
     * 3000 with no discount and a 500 voucher gives 2500, and a 4000 voucher gives 0 instead of
     * −1000.
     */
    private String getPriceText() {
        List<YQVoucher> vouchers = StudyDataManager.getInstance().getVouchers(missionId);
        int deductValue = vouchers == null || vouchers.isEmpty() ? 0 : vouchers.get(0).getDeductValue();

        int currentPrice = mission.getDiscountInfo() == null || mission.getDiscountInfo().getCurrentPrice() == 0
                ? mission.getPrice()
                : mission.getDiscountInfo().getCurrentPrice();

        int minute = Math.max(currentPrice - deductValue, 0);

        return mission.getRMB1Price(minute);
    }

    /**
     * Fetches the user's vouchers for this mission, stores the sorted list in both shared holders,
     * then recomputes the price and refreshes every page. The price is refreshed on success, on a
     * null model and on failure alike.
     */
    private void loadVouchers() {
        Injection.provideVoucherRepository().getVoucherMy(missionId, 7, AppConstants.VOUCHER_QUERY_STATUS, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel voucherMyModel) {
                if (voucherMyModel != null) {
                    ArrayList<YQVoucher> vouchers = voucherMyModel.getSortVouchersByMapFilter(7);
                    ResourceHelper.getInstance().setVouchers(vouchers);
                    StudyDataManager.getInstance().putVouchers(missionId, vouchers);
                } else {
                    ResourceHelper.getInstance().setVouchers(null);
                }
                adapter.setPrice(getPriceText());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                ResourceHelper.getInstance().setVouchers(null);
                adapter.setPrice(getPriceText());
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Any failure, such as an index past the end of the list, is logged and answered with an empty
     * question, so callers can read an id without a null check.
     */
    private YQQuestion getCurrentQuestion() {
        try {
            return questions.get(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
            return new YQQuestion();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * The parse mask is applied to the page being left, so currentIndex is read before it is
     * replaced by the new position. The timer then restarts, and the title is redrawn as a
     * one-based count, for example position 2 of 10 shows "3/10".
     */
    @Override
    public void onPageSelected(int position) {
        adapter.showParseMask(currentIndex);
        startTimestamp = (int) (System.currentTimeMillis() / 1000);
        currentIndex = position;
        setTextTitleText((currentIndex + 1) + "/" + questionCount);
        updateFavoriteState(getCurrentQuestion().getId());
        adapter.loadParseVideo(currentIndex);
    }

    /**
     * Runs on every focus gain or loss. It moves the pager to currentIndex without animation; for
     * a non-zero start index this triggers onPageSelected. It also rewrites the title and logs
     * event 5301 for the shown question each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        viewPager.setCurrentItem(currentIndex, false);
        setTextTitleText((currentIndex + 1) + "/" + questionCount);
        Map<String, String> params = getPageParams();
        params.put("question_id", String.valueOf(questions.get(currentIndex).getId()));
        ActiveLogHelper.logWithParams(5301, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: 从答题卡返回
        if (requestCode == 3) {
            if (data == null) {
                return;
            }
            currentIndex = data.getIntExtra("QUESTION_INDEX", 0);
            viewPager.setCurrentItem(currentIndex);
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result", "");
            }
            // The payment result reaches the listener bound by the pay dialog only on RESULT_OK; a
            // cancelled result, or no bound listener, asks the user to check the order state.
            if (payListener != null && resultCode == RESULT_OK) {
                payListener.onPingPlusCallback(data);
            } else {
                showToast(R.string.please_check_order_state);
            }
        }
    }

    /**
     * The first back press while a video is fullscreen only leaves fullscreen. Otherwise video and
     * the network receiver are stopped before the answer summary is built and sent.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.isFullscreen) {
            adapter.exitFullscreen();
            return;
        }

        if (adapter != null) {
            adapter.stopVideo();
            adapter.unregisterNetworkReceiver();
        }

        int answeredCount = 0;
        // In normal mode, the questions in memory with correct equal to 1 are counted. From
        // favorites, the count comes from every stored record of this level instead.
        if (!fromFavorite) {
            for (YQQuestion question : questions) {
                if (question.getCorrect() == 1) {
                    answeredCount++;
                }
            }
        } else {
            List<YQMapLevelQuestions.ExerciseBean> list = exerciseRecordRepository.loadExercises(realLevelId);
            for (YQMapLevelQuestions.ExerciseBean bean : list) {
                List<YQMapLevelQuestions.ExerciseBean.DataBean> dataBeans = bean.getData();
                for (YQMapLevelQuestions.ExerciseBean.DataBean dataBean : dataBeans) {
                    if (dataBean.getCorrect() == 1) {
                        answeredCount++;
                    }
                }
            }
        }
        level.setLearnQuestionCount(answeredCount);
        // Favorite mode sends 0 as the finish count, and normal mode sends the total number of
        // questions.
        int p_finish = fromFavorite ? 0 : questionCount;
        JSONObject jsonObject = exerciseRecordRepository.getBatchJson(missionId, realLevelId, p_finish);

        // The batch upload's result is ignored in both branches, so leaving the screen never waits
        // for it.
        mapRepository.getUserInterviewLookAnalysis(jsonObject, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onSuccess() {

            }
        });
        // Collects the questions the user has un-favorited on this screen. For example, with 5
        // questions of which 2 are no longer big favorites, the result holds those 2 ids. The
        // result is set only when the list is non-empty.
        if (fromType == 20) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (YQQuestion question : questions) {
                if (!question.isBigFavorite()) {
                    ids.add(question.getId());
                }
            }
            if (!ids.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("REAL_LEVEL_ID", realLevelId);
                intent.putIntegerArrayListExtra("INTENT_QUESTION_IDS", ids);
                setResult(RESULT_OK, intent);
            }

        }
        super.onBackPressed();
    }

    /**
     * Handles every clickable control by view id; the branches are mutually exclusive.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.side_text) {
            // The current page is masked before leaving for the answer sheet; request code 3
            // brings the selected index back in onActivityResult.
            adapter.showParseMask(currentIndex);
            ARouter.getInstance().build("/exercise/interview_answer_sheet").navigation(this, 3);
        } else if (view.getId() == R.id.btn_favorite) {
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 1005);
                return;
            }
            toggleFavorite(getCurrentQuestion());
        } else if (view.getId() == R.id.btn_big_favorite) {
            toggleBigFavorite(getCurrentQuestion());
        } else if (view.getId() == R.id.btn_video_explain) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }
            navigateToCourse(false);
        } else if (view.getId() == R.id.pay_user_only) {

            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }

            // Logs the pay entry before the dialog opens, so the event is recorded even if the
            // user cancels.
            trackPayEntry();

            YQSourceInfo sourceInfo = new YQSourceInfo(this);
            YQPayDialog dialog = new YQPayDialog();

            Bundle bundle = new Bundle();

            bundle.putParcelable("INTENT_SOURCEINFO", sourceInfo);
            bundle.putInt("MISSION_ID", missionId);
            dialog.setArguments(bundle);

            dialog.setCallBack(new PingPlusCallback() {

                @Override
                public void bindPayListener(@NonNull YQPingPlusResponseListener payListener) {
                    YQInterviewExplainActivity.this.payListener = payListener;
                }

                // Called by the pay dialog after a payment. It reveals answers on every page and
                // marks the mission bought, with an expiration one day after server time; for
                // example, server time 1,000,000 gives 1,086,400.
                @Override
                public void releasePayListener() {
                    adapter.setAnswersVisible(true);
                    adapter.notifyDataSetChanged();

                    mission.setBought(1);
                    long expiration = ServerTimeProvider.getInstance().getServerTimeSeconds() + 86400;
                    mission.getProgress().setExpiration(expiration);
                    mission.setExpiration(expiration);
                }
            });
            dialog.show(getSupportFragmentManager(), "mapPayDialogFragment");
        } else if (view.getId() == R.id.see_explain) {
            // Marks the question answered both temporarily and permanently, then rebinds the page
            // so the analysis shows. The answer is saved with the seconds since the page was
            // selected; for example, a page selected at 1000 and clicked at 1045 stores 45.
            YQQuestion question = questions.get(currentIndex);
            question.setTempCorrect(1);
            question.setCorrect(1);

            adapter.bindItem(currentIndex);
            adapter.loadParseVideo(currentIndex);

            exerciseRecordRepository.saveAnswer(missionId, realLevelId, question.getId(), question.getType(), 1,
                    (int) (System.currentTimeMillis() / 1000 - startTimestamp));

            Map<String, String> params = getPageParams();
            params.put("question_id", String.valueOf(question.getId()));
            ActiveLogHelper.logWithParams(5302, params);

            EventPublisher.getInstance().postIfLoggedIn("INTERVIEW_SEE_EXPLAIN_REFRESH");
        } else if (view.getId() == R.id.top_pack_up || view.getId() == R.id.bottom_pack_up) {

            // Collapsing resets only the temporary flag, so the saved correct state and stored
            // record remain.
            YQQuestion question = questions.get(currentIndex);
            question.setTempCorrect(0);
            adapter.bindItem(currentIndex);

            adapter.loadParseVideo(currentIndex);
        } else if (view.getId() == R.id.btn_improve_score) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
                return;
            }
            navigateToCourse(true);
        } else if (view.getId() == R.id.btn_qq_answer) {
            // The consult dialog opens only when isPrivacyAgreed is false; otherwise the click is
            // passed to the base interceptor with code 997.
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 997);
                return;
            }
            showQqDialog();
        }
    }

    /**
     * Checks whether the user owns the course. An owned course opens its lesson list; an unowned
     * one, or a failed check, opens the course details page.
     */
    private void navigateToCourse(boolean improve) {
        int courseId = improve ? improveCourseId : explainCourseId;
        Injection.provideUserRepository().userCheckHaveCourse(courseId, new YQICourseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ARouter.getInstance().build(aBoolean ? "/lesson/lesson_list" : "/course_details/details")
                        .withString("INTENT_FORWARD_TAG", "YQInterviewExplainActivity")
                        .withInt("INTENT_COURSE_ID", courseId)
                        .navigation();
            }

            @Override
            public void onFailure(ApiException e) {
                ARouter.getInstance().build("/course_details/details")
                        .withString("INTENT_FORWARD_TAG", "YQInterviewExplainActivity")
                        .withInt("INTENT_COURSE_ID", courseId)
                        .navigation();
            }
        });
    }

    public void trackPayEntry() {
        ActiveLogHelper.logWithParams(5303, getPageParams());
    }

    /**
     * Flips the question's in-memory big-favorite flag, sends the new state to the server,
     * restyles the button, shows a toast and mirrors the change in the local favorite store. The
     * server result is not awaited.
     */
    private void toggleBigFavorite(YQQuestion question) {
        boolean cancel = question.isBigFavorite();
        sendFavoriteRequest(question.getId(),!cancel);
        question.setBigFavorite(!cancel);
        updateFavoriteButton(!cancel);
        toast2 = Toast.makeText(this, cancel ? R.string.removed_favorite : R.string.collection_success, Toast.LENGTH_SHORT);
        toast2.show();
        updateLocalFavorite(question,!cancel);
    }

    /**
     * A true flag adds the question to the local store and false removes it; toggleBigFavorite
     * passes the new favorite state, so true means it was just favorited.
     */
    private void updateLocalFavorite(YQQuestion question, boolean cancel) {
        if (cancel) {
            favoriteRepository.addFavorite(missionId,realLevelId, question.getId());
        } else {
            favoriteRepository.removeFavorite(realLevelId, question.getId());
        }
    }

    /**
     * Reads the current state from the local favorite store and shows the opposite state on the
     * button before sending the request.
     */
    protected void toggleFavorite(YQQuestion question) {
        long questionId = question.getId();
        boolean selected = favoriteRepository.isFavorite(missionId, realLevelId, questionId);
        updateFavoriteButton(!selected);
        if (toast2 != null) {
            toast2.cancel();
        }
        toast2 = Toast.makeText(this, selected ? R.string.removed_favorite : R.string.collection_success, Toast.LENGTH_SHORT);
        toast2.show();
        sendFavoriteRequest(questionId, !selected);
    }

    /**
     * @param favorite true 收藏 false 取消收藏
     */
    private void sendFavoriteRequest(long questionId, boolean favorite) {
        // The first argument is 5 on the fromType 20 screen and 1 otherwise; success and failure
        // are both ignored.
        mapRepository.setQuestionFavoriteOrDelete(fromType == 20 ? 5 : 1, 2,
                missionId, (int) questionId, 0, 0, 0, 2, realLevelId, favorite, new YQResponseCallback() {
                    @Override
                    public void onFailure(ApiException e) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when onCreate or initData finished early, so it is cleared only if
        // it was built.
        if (adapter != null) {
            adapter.clearPageViews();
        }
    }

    /**
     * On the fromType 20 screen the in-memory flag of the current page's question is used, and the
     * local favorite store is used otherwise.
     */
    protected void updateFavoriteState(long questionId) {
        boolean isFavorite = fromType == 20 ? getCurrentQuestion().isBigFavorite() : favoriteRepository.isFavorite(missionId, realLevelId, questionId);
        updateFavoriteButton(isFavorite);
    }

    private void updateFavoriteButton(boolean selected) {
        int r = selected ? collectedIconRes : uncollectedIconRes;
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, r),
                null,
                null);
        favoriteButton.setText(selected ? R.string.added_favorite : R.string.favorite);
        favoriteButton.setTextColor(selected ? collectedColor : uncollectedColor);
    }

    /**
     * Builds a single contact, copying only the consult fields that are non-empty. consult is
     * non-null here because the QQ button is hidden when it is null. commitAllowingStateLoss lets
     * the dialog be added even after state has been saved.
     */
    private void showQqDialog() {
        List<YQContact> contacts = new ArrayList<>();
        YQContact contact = new YQContact();
        if (!TextUtils.isEmpty(consult.getQqNumberValueKey())) {
            contact.setContactValue(consult.getQqNumberValueKey());
        }
        if (!TextUtils.isEmpty(consult.getQqKeyAndroid())) {
            contact.setQqKeyAndroid(consult.getQqKeyAndroid());
        }
        if (!TextUtils.isEmpty(consult.getQqKeyValidate())) {
            contact.setQqKeyValidate(consult.getQqKeyValidate());
        }
        contacts.add(contact);

        FragmentManager fm = getFragmentManager();
        YQQqDialog qqDialog = new YQQqDialog();
        qqDialog.setContacts(contacts,0);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(qqDialog, "qq");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Set by the pay dialog through bindPayListener and read when the payment activity returns its
     * result.
     */
    private YQPingPlusResponseListener payListener;

}
