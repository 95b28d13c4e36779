/*
 * Shows a pager of favorited questions with their explanations. The user can toggle whole-page
 * explanation, favorite or unfavorite questions, jump with a seek bar, change the font size or
 * night mode, and attach photos. Each page change goes through onQuestionPositionChanged, which
 * syncs the favorite button, the explain state and the seek bar. explainMode and isExplainOpen
 * together decide whether a page shows its explanation. A font or night-mode change re-inflates
 * the layout and reruns init(), then restores the page. Selected photos upload one at a time
 * through MediaUploadCallback and the runnables it posts, ending in hideLoading().
 */
package com.zalravia.map.explain;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.cache.ErrorCollectCache;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.mistakedetail.YQExerciseExplainDetailBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Route(path = "/explain/big_explain")
public class YQBigFavoriteExplainActivity extends YQExerciseExplainDetailBaseActivity implements EntryPagerListeners.EntryPagerListener, SeekBar.OnSeekBarChangeListener, IListener {

    private static final int MODE_OPEN_EXPLAIN = 1;
    private static final int MODE_CLOSE_EXPLAIN = 2;
    private SeekBar seekBar;
    /**
     * Starts at 0, which matches neither mode constant, so updateExplainState decides each
     * question by whether it has a user answer. recordAnswerElapsed sets it back to 0.
     */
    private int explainMode = MODE_CLOSE_EXPLAIN - MODE_CLOSE_EXPLAIN;
    /**
     * Progress seen at the previous onProgressChanged call. It is compared with the new progress
     * to decide whether the adapter is notified.
     */
    private int lastProgress;
    /**
     * True only while the user drags the seek bar. While it is false, progress changes come from
     * code and must not move the pager.
     */
    private boolean isTrackingTouch = false;
    private FavoriteDao favoriteApi;
    private boolean isFavorite = false;
    /**
     * Whether the current page shows its explanation. It is reapplied to the button after every
     * layout rebuild.
     */
    private boolean isExplainOpen = false;
    private String chapterName;
    private RelativeLayout tutorialLayout;
    protected TextView openExplainButton;
    //选择题目
    private TextView moveText;
    /**
     * Created only in setupSeekBar, after its three-question check, which is also where the seek
     * bar gets this activity as its listener.
     */
    private Handler handler;
    private View groupView;
    private LinearLayout.LayoutParams childLayoutParams;
    private float baseX;                           //初始MarginLeft
    private float move;                              //progreess的每一格对应的mragin值

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState){
        // init() looks up views, so the layout must be set first. The font listener is attached
        // last so it works on an initialized page.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_big_favorite_explain);
        pageTitle = "YQBigFavoriteExplainActivity";

        init();
        setupFontSizeListener();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Scene data is submitted before the listener registered in init() is removed.
        submitScene();
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus, and passes the current 1-based index.
        setRankText(viewPager.getCurrentItem() + 1, getQuestionCount());
    }

    @Override
    public String getSceneName(){
        // With the INTENT_GET_KNOWLEDGE flag, the title uses the current question's knowledge.
        // Otherwise it uses the CHAPTER_NAME extra read in init(), which may be null.
        if(getIntent().getBooleanExtra("INTENT_GET_KNOWLEDGE", false)){
            return getString(R.string.knowledge_name, getCurrentQuestion(questions).getKnowledge());
        }
        return getString(R.string.knowledge_name, chapterName);
    }

    private void setupFontSizeListener(){
        // Reapplies a stored font size after a short delay. A stored value equal to the 0.95
        // default returns without applying anything and without cancelling the trigger.
        DelayedTrigger delayedTrigger = new DelayedTrigger();
        delayedTrigger.rescheduleDelayed(0.25F);
        delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTrigger(){
                float autosize = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95F);
                if(autosize == 0.95F){
                    return;
                }
                applyFontScale(true, String.valueOf(autosize));

                delayedTrigger.cancel();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontScale(boolean needRestart, String scale) {
        Configuration configuration = getResources().getConfiguration();
        // An empty scale falls back to 1.0. A non-numeric string makes Float.valueOf throw
        // NumberFormatException.
        configuration.fontScale = !TextUtils.isEmpty(scale) ? Float.valueOf(scale) : 1.0F;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // A rebuild needs an existing pager and adapter. The current index is read before
        // setContentView and init() replace viewPager with a freshly found view.
        if (needRestart && viewPager != null && pagerAdapter != null){
            int currentPage = viewPager.getCurrentItem();

            setContentView(R.layout.activity_big_favorite_explain);
            init();

            // Rebinds the current page and its neighbours so they are drawn with the new
            // configuration.
            pagerAdapter.bindPage(currentPage);
            pagerAdapter.bindPage(currentPage - 1);
            pagerAdapter.bindPage(currentPage + 1);
            refreshPager();
            setCurrentPage(currentPage, true);
            updateTitleIndex(currentPage + 1);

            // The favorite and explain button states are lost with the old layout, so they are
            // reapplied from the question and from isExplainOpen.
            updateFavoriteButton(questions.get(currentPage).isBigFavorite());
            setOpenExplainText(isExplainOpen);
        }
    }

    /**
     * Runs on create and again after every font or night-mode rebuild. Each call re-finds all
     * views and registers this activity with ListenerManagerEase again. questions must be non-null
     * here because its size is read at once.
     */
    private void init(){
        initPresenters();
        loadUserLevel();
        ListenerManagerEase.getInstance().registerListener(this);

        tutorialLayout = findViewById(R.id.tutorial);
        rootLayout = findViewById(R.id.guide_more_setting);
        favoriteView = (TextView) findViewById(R.id.button_favorite);
        openExplainButton = (TextView) findViewById(R.id.open_explain);
        seekBar = (SeekBar) findViewById(com.alsavik.questionbank.R.id.seek_bar);
        viewPager = (YQViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);

        //设置总页数和章节
        pageCount = questions.size();
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");

        updateFixErrorButton();
        initPagerAdapter(20, new JSONObject());
        // Only the visible page is loaded up front, and isFavorite is seeded from the first
        // question. Both steps are skipped for an empty list.
        if(pagerAdapter != null && !questions.isEmpty()){
            pagerAdapter.loadPage(viewPager.getCurrentItem());
            isFavorite = questions.get(0).isBigFavorite();
        }

        favoriteApi = new FavoriteDao();

        //生成选择题目的items
        setupSeekBar();
        //初始化更多的设置
        initMoreMenu();
    }

    /**
     * Wires the overflow panel. The title icon toggles it; back, close and share only hide it;
     * font opens the size dialog; night mode flips the theme and rebuilds the page.
     */
    private void initMoreMenu(){
        final TextView titleView = findViewById(R.id.side_text_title);
        final View moreLayout = findViewById(R.id.more_layout);
        LinearLayout backView = findViewById(R.id.more_back);
        TextView shareView = findViewById(R.id.more_share);
        TextView fontSizeView = findViewById(R.id.more_font);
        TextView nightView = findViewById(R.id.more_mode);
        LinearLayout closeMoreView = findViewById(R.id.top_more_back);

        titleView.setVisibility(View.VISIBLE);
        TypedValue menuTypedValue = new TypedValue();
        // The icon comes from a theme attribute, so it follows the current theme.
        getTheme().resolveAttribute(R.attr.font_more_top_icon, menuTypedValue, true);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, menuTypedValue.resourceId), null, null);
        titleView.setPadding(0, AppConfig.getInstance().dpToPxApply(18), 0, 0);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                int visibility = moreLayout.getVisibility();
                if(visibility == View.VISIBLE){
                    moreLayout.setVisibility(View.GONE);
                }
                else{
                    moreLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                moreLayout.setVisibility(View.GONE);
            }
        });

        closeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                moreLayout.setVisibility(View.GONE);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                moreLayout.setVisibility(View.GONE);
            }
        });

        fontSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                moreLayout.setVisibility(View.GONE);
                // commitAllowingStateLoss keeps the add from throwing when the click comes after
                // state has been saved. The size listener is attached after the commit.
                final YQChangeTextSizeDialog changeFontDialog = new YQChangeTextSizeDialog();
                FragmentTransaction changeTextSizeTransaction = getFragmentManager().beginTransaction();
                changeTextSizeTransaction.add(changeFontDialog, "changeTextSizeDialog");
                changeTextSizeTransaction.commitAllowingStateLoss();

                changeFontDialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener(){
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onFontSizeSelected(float autosize){
                        // The chosen size is saved before it is applied, so the delayed trigger in
                        // setupFontSizeListener picks it up the next time the page is created.
                        AppConfig.getInstance().setMuted(false);
                        PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", autosize);
                        applyFontScale(true, String.valueOf(autosize));
                    }

                    @Override
                    public void onConfirm(){
                    }
                });
            }
        });

        nightView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view){
                // As in applyFontScale, the page index is read before setContentView and init()
                // replace the pager, then restored afterwards.
                int current_page = viewPager.getCurrentItem();

                setNightMode(!isNightMode);
                AppConfig.getInstance().setSoundOn(true);
                AppState.getInstance().setNightMode(isNightMode);
                StudyDataManager.getInstance().setChallengeEnabled(true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);

                setContentView(R.layout.activity_big_favorite_explain);
                init();

                pagerAdapter.bindPage(current_page);
                pagerAdapter.bindPage(current_page - 1);
                pagerAdapter.bindPage(current_page + 1);
                refreshPager();
                setCurrentPage(current_page, true);
                updateTitleIndex(current_page + 1);
                EventPublisher.getInstance().postQuestionBankPlanRefresh();
                updateFavoriteButton(questions.get(current_page).isBigFavorite());
                setOpenExplainText(isExplainOpen);
            }
        });
    }

    private void updateFixErrorButton(){
        TextView fixErrorButton = findViewById(R.id.btn_fix_error);
        // Only the label depends on isTestEnv. The click handler sends the same feedback either
        // way.
        fixErrorButton.setText(isTestEnv ? getString(R.string.correct_mistake) : getString(R.string.question_choose_answer_title));
    }

    /**
     * Uploads list items one by one from index, where currentMedia must be list.get(index). A
     * successful upload continues through UploadSuccessRunnable and NextUploadRunnable. Skipped
     * items recurse directly, so a run of skipped items nests one call per item.
     */
    public void uploadMediaSequentially(final int index, final LocalMedia currentMedia, final List<LocalMedia> list){
        // media whose path already points into the upload directory is skipped
        if (!TextUtils.isEmpty(currentMedia.getCompressPath()) && (TextUtils.isEmpty(currentMedia.getCompressPath())
                || currentMedia.getCompressPath().contains("map/subjective/"))) {
            // When an item is skipped, the chain goes straight to the next one. After the last
            // item (index + 1 == size), the current page is refreshed with the list and loading
            // ends.
            if (index + 1 < list.size()) {
                uploadMediaSequentially(index + 1, (LocalMedia) list.get(index + 1), list);
            } else {
                pagerAdapter.updatePhotos(viewPager.getCurrentItem(), list);
                hideLoading();
            }
        } else{
            // The question id is read from the pager each time, so it follows the page shown when
            // each item starts. The compress path is preferred, and the Android Q path is used
            // when it is empty.
            OssUploader2.getInstance().uploadMediaFile(index, currentMedia, questions.get(viewPager.getCurrentItem()).getId(),
                    TextUtils.isEmpty(currentMedia.getCompressPath()) ? currentMedia.getAndroidQToPath() : currentMedia.getCompressPath(),
                    "map/subjective/", new MediaUploadCallback(this, list));
        }
    }

    @Override
    public void onPageSelected(int position){
        super.onPageSelected(position);
        showPracticeGuide();
    }

    /**
     * Shows the guide overlay until it is tapped. A tap hides it and stores the flag, and from
     * then on this method returns at once.
     */
    private void showPracticeGuide(){
        final Boolean showGuide = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", false);
        if (showGuide)
            return;
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", true);
            }
        });
    }

    /**
     * Picks the explain state for a newly shown question. Mode 1 always opens it, mode 2 always
     * resets it closed, and mode 0 opens it only if the question has a user answer. Example: with
     * mode 0 after an answer, an answered question opens and an unanswered one resets closed.
     */
    private void updateExplainState(YQQuestion question){
        int i = explainMode;
        if (i != MODE_OPEN_EXPLAIN) {
            if (i == MODE_CLOSE_EXPLAIN){
                pagerAdapter.resetItemView(viewPager.getCurrentItem());
                isExplainOpen = false;
                setOpenExplainText(isExplainOpen);
            } else if (TextUtils.isEmpty(question.getUserAnswer())) {
                pagerAdapter.resetItemView(viewPager.getCurrentItem());
                isExplainOpen = false;
                setOpenExplainText(isExplainOpen);
            } else {
                pagerAdapter.refreshItem(viewPager.getCurrentItem());
                isExplainOpen = true;
                setOpenExplainText(isExplainOpen);
            }

        } else {
            pagerAdapter.refreshItem(viewPager.getCurrentItem());
            isExplainOpen = true;
            setOpenExplainText(isExplainOpen);
        }
    }

    /**
     * 设置“全页解析”的状态
     */
    private void setOpenExplainText(boolean isOpen){
        // The open state shows the close_explain label, because the button then offers to close.
        // onClick chooses its action by comparing against this label.
        if (isOpen){
            setOpenExplainButton(R.string.close_explain, R.attr.topic_icon_open_analysis);
        } else {
            setOpenExplainButton(R.string.open_explain, R.attr.topic_icon_close_analysis);
        }
    }

    private void setOpenExplainButton(int text, int idRes){
        openExplainButton.setText(text);
        // The icon attribute is resolved against the current theme, and the drawable is placed
        // above the text.
        TypedValue iconTypedValue = ThemeViewHelper.getInstance().resolveThemeValue(this, idRes);
        openExplainButton.setCompoundDrawablesWithIntrinsicBounds(0, iconTypedValue.resourceId, 0, 0);
    }

    ////////////////////////////////////////////contactSDK///////////////////////////////////////////////
    @Override
    public void notifyEvent(String type, Object object){
        // Only a ruleOpen event carrying a Boolean is handled. The null check covers events that
        // arrive before init() finds the tutorial view, since init() registers the listener first.
        if (!TextUtils.isEmpty(type) && type.equals("ruleOpen") && object instanceof Boolean) {
            boolean open = (boolean) object;
            if (tutorialLayout != null){
                tutorialLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        }
    }


    ///////////////////////////////////////////上传图片////////////////////////////////////////////////
    private void handleSelectedMedia(List<LocalMedia> mediaList){
        // Loading is shown before the first upload. It is hidden by the chain's last step or by an
        // upload failure.
        showLoading();
        if (!mediaList.isEmpty())
            uploadMediaSequentially(0, (LocalMedia) mediaList.get(0), mediaList);
    }

    ///////////////////////////////////////////回调间的逻辑切换////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        // Each branch requires RESULT_OK, and every result still reaches super afterwards. Code 80
        // brings a note, 97 comments plus an optional note, 101 a report confirmation, 102 a page
        // refresh, and 188 picked media.
        if (requestCode == 80 && resultCode == RESULT_OK){
            if (data != null){
                NotesBookListModel notesBookListModel = data.getParcelableExtra("notesBean");
                questions.get(viewPager.getCurrentItem()).setQuestionNote(notesBookListModel);
                pagerAdapter.updateNote(viewPager.getCurrentItem(), notesBookListModel);
            }
        } else if (requestCode == 97 && resultCode == RESULT_OK){
            if (data != null){
                try {
                    Bundle bundle = data.getExtras();
                    // The value is -1 when the extra is absent. Any failure in this block, such as
                    // a null extras bundle, is only logged.
                    int commentHelp = data.getIntExtra("KEY_COMMENT_HELP", -1);
                    ArrayList commentList = bundle.getParcelableArrayList("KEY_COMMENT_LIST");
                    pagerAdapter.updateComments(viewPager.getCurrentItem(), commentList, commentHelp);
                    NotesBookListModel notesBookListModel = data.getParcelableExtra("notesBean");
                    if (notesBookListModel != null){
                        questions.get(viewPager.getCurrentItem()).setQuestionNote(notesBookListModel);
                        pagerAdapter.updateNote(viewPager.getCurrentItem(), notesBookListModel);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            showToast(R.string.thank_you_for_your_report);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            try{
                pagerAdapter.refreshItem(viewPager.getCurrentItem());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            try{
                // PictureSelector extracts the picked media list, which starts the sequential
                // upload at index 0.
                if (data != null)
                    handleSelectedMedia(PictureSelector.obtainMultipleResult(data));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        // handleBackPress may consume the press. Otherwise the ids of questions that are no longer
        // big favorites are returned. Example: if two of five questions were unfavorited,
        // INTENT_QUESTION_IDS holds those two ids. If none were, no result is set.
        if (handleBackPress())
            return;
        ArrayList<Integer> freeQuestionIds = new ArrayList<>();
        for(YQQuestion question:questions){
            if(!question.isBigFavorite())
                freeQuestionIds.add(question.getId());
        }

        if(!freeQuestionIds.isEmpty()){
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("INTENT_QUESTION_IDS", freeQuestionIds);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags){
        super.grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    protected void recordAnswerElapsed(String userAnswer, int isRight, int questionId){
        // Everything runs in one try block, so a failure at any step skips the rest, including the
        // reset of startTimeSec.
        try{
            PushTagManager.getInstance().addExerciseTagIfNeeded();

            // For objective questions, any answer opens the explanation and a correct one (isRight
            // == 1) also refreshes the page. explainMode returns to 0 so later pages open or close
            // by their own answers.
            if(!isCurrentSubjective()){
                if(userAnswer != null){
                    isExplainOpen = true;
                    setOpenExplainText(isExplainOpen);
                }
                if(isRight == 1){
                    pagerAdapter.refreshItem(viewPager.getCurrentItem());
                }
                explainMode = MODE_CLOSE_EXPLAIN - MODE_CLOSE_EXPLAIN;
            }

            YQQuestion question = getCurrentQuestion(questions);
            question.setUserAnswer(userAnswer);

            // Whole seconds since startTimeSec. For example, startTimeSec 1000 and a clock of
            // 1045700 ms give 45.
            int tempCurrentSec = (int) (System.currentTimeMillis() / 1000 - startTimeSec);
            answerArray.put(AnswerRecorder.getInstance().buildAnswerObject(questionId, userAnswer, tempCurrentSec, isRight));
            question.getUser_answer().setElapsedTime(tempCurrentSec);

            //在本地缓存答案
            ErrorCollectCache.getInstance().saveRecord(missionId, 3, AnswerRecorder.getInstance().buildAnswerObject(questionId, userAnswer, tempCurrentSec, isRight).toString(), -1);
            // Restarting the timer makes the next answer's time count from this one.
            startTimeSec = (int) (System.currentTimeMillis() / 1000);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onQuestionPositionChanged(int currentPosition){
        YQQuestion question = questions.get(currentPosition);
        updateFavoriteButton(question.isBigFavorite());
        updateExplainState(question);

        // The seek bar follows the pager only when the user is not dragging it. That setProgress
        // reaches onProgressChanged with isTrackingTouch false, which moves only the indicator.
        if(!isTrackingTouch) {
            seekBar.setProgress(currentPosition);
        }
    }

    /**
     * Clears the answer on every question, so updateExplainState's mode-0 path treats them all as
     * unanswered.
     */
    private void clearUserAnswers(){
        for(YQQuestion question:questions){
            question.setUserAnswer(null);
        }
    }

    /**
     * 点击操作事件
     */
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.open_explain) {
            // Opening or closing resets the answer timer and sets every question's elapsed time to
            // 0.
            startTimeSec = (int) (System.currentTimeMillis() / 1000);
            for (YQQuestion question : questions) {
                question.getUser_answer().setElapsedTime(0);
            }
            // The action is chosen from the button's current label, so the labels must stay in
            // step with setOpenExplainText.
            if (openExplainButton.getText().toString().equals(getString(R.string.open_explain))) {
                pagerAdapter.refreshItem(viewPager.getCurrentItem());
                explainMode = MODE_OPEN_EXPLAIN;
                openExplainButton.setText(R.string.close_explain);
                setOpenExplainText(true);
                isExplainOpen = true;
            } else {
                clearUserAnswers();
                pagerAdapter.resetItemView(viewPager.getCurrentItem());
                explainMode = MODE_CLOSE_EXPLAIN;
                openExplainButton.setText(R.string.open_explain);
                setOpenExplainText(false);
                isExplainOpen = false;
            }

        } else if (id == R.id.button_favorite) {
            // A favorite toggle updates setFavorite, the question, the button, a toast and the
            // local favorite store, in that order.
            YQQuestion question = getCurrentQuestion(questions);
            boolean isFixed = question.isBigFavorite();
            setFavorite(question.getId(), !isFixed);
            question.setBigFavorite(!isFixed);
            updateFavoriteButton(!isFixed);

            toast3 = Toast.makeText(this, !isFixed ? R.string.collection_success : R.string.removed_favorite, Toast.LENGTH_SHORT);
            toast3.show();

            syncFavorite(question, !isFixed);
        } else if (id == R.id.choose_item){
            // groupView is found in setupSeekBar, the same place that makes choose_item visible.
            if (groupView.getVisibility() == View.VISIBLE){
                setChooseItemState(View.GONE, R.attr.com_act_mistake_explain_choose_favorite_icon, R.attr.color_666666_a0a0a0);
            } else {
                setChooseItemState(View.VISIBLE, R.attr.act_mistake_explain_choose_favorite_selected_icon, R.attr.color_222222_e0e0e0);
            }
        } else if (id == R.id.btn_fix_error){
            // Quick repeated taps are ignored.
            if(checkFastClick()){
                return;
            }

            YQQuestion question =  getCurrentQuestion(questions);
            // When missionId is not positive, 0 and invalidDataMessage are sent, and map is not read.
            checkChooseAnswerThenFeedback(missionId > 0 ? missionId : 0,
                    missionId > 0 ? map.getName() : invalidDataMessage, question.getId(),
                    TextUtils.isEmpty(question.getQuestion()) ? invalidDataMessage : question.getQuestion(),
                    "YQExerciseActivity");

        }
    }

    private void syncFavorite(YQQuestion question, boolean isAdd){
        // Adds or removes the question under its favorite knowledge id to match the new state.
        if(isAdd){
            favoriteApi.saveWriteFavoriteQuestion(question.getFavoriteKnowledgeId(),question.getId());
        }else{
            favoriteApi.deleteWriteFavoriteQuestion(question.getFavoriteKnowledgeId(), question.getId());
        }
    }

    // 初始化Seekbar
    private void setupSeekBar() {
        // Needs at least three questions. Returning early leaves handler, groupView, moveText and
        // childLayoutParams null, and moveSeekIndicator checks childLayoutParams for that case.
        if (questions == null || questions.size() < 3) {
            return;
        }
        handler = new Handler();
        TextView chooseItem = findViewById(R.id.choose_item);
        chooseItem.setVisibility(View.VISIBLE);
        groupView = (View) findViewById(R.id.group_view);
        moveText = (TextView) findViewById(R.id.move_text);
        if (isNightMode) {
            groupView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_b3a0a0a0));
        }
        int n = questions.size();
        float total = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(58);

        // Pixels per progress step. n is at least 3 here, so n - 1 is never 0. Example: a width
        // minus 58 dp of 906 px with n = 4 gives 302 px per step.
        move = total / (n - 1);
        TypedValue sliderTypedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.ic_question_bank_progress_indicator, sliderTypedValue, true);
        Drawable slider = ContextCompat.getDrawable(this, sliderTypedValue.resourceId);
        seekBar.setThumb(slider);
        seekBar.setThumbOffset(AppConfig.getInstance().dpToPxApply(8));
        // Progress runs from 0 to n - 1, one step per question index.
        seekBar.setMax(n - 1);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);
        childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin of the indicator at progress 0. At 3 px per dp it is 60 + 27 - 75 / 2 = 50
        // px, with the halving done in integer arithmetic.
        baseX = AppConfig.getInstance().dpToPxApply(20) + AppConfig.getInstance().dpToPxApply(9) - (AppConfig.getInstance().dpToPxApply(25) / 2);
        moveSeekIndicator(0);

    }

    /**
     * 单击选择题目勾选的状态
     */
    private void setChooseItemState(int isVisible, int iconId, int textColor){
        TextView chooseItem = findViewById(R.id.choose_item);
        groupView.setVisibility(isVisible);
        ThemeViewHelper.getInstance().setTopDrawableOfTextViewByAttr(this, chooseItem, iconId);
        ThemeViewHelper.getInstance().setTextViewColorByAttr(this, chooseItem, textColor);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        // The indicator follows every change, but only a user drag moves the pager.
        moveSeekIndicator(progress);
        if (!isTrackingTouch) {
            lastProgress = seekBar.getProgress();
            isTrackingTouch = false;
            return;
        }

        viewPager.setCurrentItem(seekBar.getProgress());
        // The adapter is notified when the drag moves forward or stays put, not when it moves
        // back.
        if(lastProgress <= seekBar.getProgress()){
            pagerAdapter.notifyDataSetChanged();
        }

        lastProgress = seekBar.getProgress();

    }


    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        isTrackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The explain state for the final position is applied 300 ms later, reading the progress
        // when the runnable runs. Tracking ends at once so later code-driven progress changes do
        // not move the pager.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateExplainState(questions.get(seekBar.getProgress()));
            }
        }, 300);

        isTrackingTouch = false;
    }

    // 更新progress按钮位置
    private void moveSeekIndicator(int progress){
        if (childLayoutParams == null) return;
        // Example: baseX 50 and move 302 put progress 2 at 654 px, and the label shows the 1-based
        // number 3.
        childLayoutParams.leftMargin = Math.round(baseX+progress * move);
        moveText.setLayoutParams(childLayoutParams);
        moveText.setText(String.valueOf(progress + 1));
    }

    private boolean isCurrentSubjective(){
        YQQuestion question =  questions.get(viewPager.getCurrentItem());
        return question.isSubjective();
    }

    private void setCurrentPage(int position, boolean straightMove) {
        // A missing pager or list, or a position at or beyond the list size, is ignored.
        if (viewPager == null || questions == null || position >= questions.size()) {
            return;
        }
        if (straightMove) {
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    protected void updateTitleIndex(int currentQuestionIndex){
        super.updateTitleIndex(currentQuestionIndex);
        // The rank text also shows the total, taken from pageCount, which init() sets from the
        // question count.
        setRankText(currentQuestionIndex, pageCount);
    }

}
