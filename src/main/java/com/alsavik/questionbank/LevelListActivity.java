/*
 * Shows the levels of one chapter of a mission as swipeable pages and starts what each page
 * offers: fetching questions for a challenge, unlocking a level with diamonds, or opening study
 * and ranking screens for a finished level. onCreate resolves the mission and chapter from the
 * intent, builds the pager and picks the starting page. onClick records which level was tapped,
 * and server replies come back through handleResponse, keyed by request code. A challenge runs in
 * ChallengeActivity, and the level id it returns waits in pendingLevelId until onRestart moves the
 * pager. Chapters whose first level has type 3 run in course mode, where a timer runs and the page
 * follows today's server date.
 */
package com.alsavik.questionbank;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.LevelPagerAdapter;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.db.ErrorLogDatabase;
import com.alsavik.questionbank.dialog.DiamondDialogFragment;
import com.alsavik.questionbank.dialog.UnlockListener;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelListActivity extends BaseActivity implements UnlockListener {

    /**
     * Chapter shown, from the CHAPTER_ID extra; onRestart can switch it to a later chapter of the
     * same mission.
     */
    private int chapterId;

    private int missionId;

    private Chapter chapter;

    LevelPagerAdapter levelAdapter;

    private ViewPager viewPager;

    /**
     * Id of the level last tapped in onClick, sent with challenge and unlock requests and compared
     * with pendingLevelId in onRestart.
     */
    private int levelId;

    private int knowledgeId;

    /**
     * Level last tapped in onClick; the replies under codes 10 and 34 act on it.
     */
    private Level level;

    /**
     * Set by the user-info reply under code 16 and read by unlockLevel, so the dialog's choice
     * uses the balance fetched just before it.
     */
    private boolean canAfford;

    private DiamondDialogFragment diamondDialog;

    private Mission mission;

    private Timer timer;

    /**
     * Page to open in course mode; stays 0 unless scrollToToday finds a level dated today.
     */
    private int currentLevelIndex;

    private boolean courseMode;

    long serverTime;

    /**
     * Level id returned by ChallengeActivity; 0 means no move is waiting for onRestart.
     */
    private int pendingLevelId = 0;

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        // Each case is keyed by the code the request was sent with; the base handler runs after
        // the case.
        switch (request.getCode()) {
            case 10:
                loadQuestions(response);
                break;
            case 16:
                UserInfo userInfo = UserInfo.getInstance();
                userInfo.saveUserInfo(response);
                int diamond = userInfo.getDiamond();
                FragmentManager fm = getFragmentManager();
                // unlocking a level costs 200 diamonds
                canAfford = diamond >= 200;
                // The tag check stops a second reply from stacking another dialog on one already
                // shown.
                if (fm.findFragmentByTag("dialog") == null) {
                    diamondDialog = new DiamondDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("TITLE_RES_ID", "");
                    // With enough diamonds the dialog asks for confirmation; otherwise its
                    // positive button reads cancel, and unlockLevel then opens MakeDiamondActivity
                    // instead of unlocking.
                    if (canAfford) {
                        args.putString("MESSAGE_RES_ID",
                                getString(R.string.dialog_unlock_confirm, 200, diamond));
                        args.putInt("NEG_RES_ID", R.string.no);
                        args.putInt("POS_RES_ID", R.string.yes);
                    } else {
                        args.putString("MESSAGE_RES_ID", getString(R.string.dialog_unlock_cancel, 200));
                        args.putInt("NEG_RES_ID", R.string.no);
                        args.putInt("POS_RES_ID", R.string.cancel);
                    }
                    diamondDialog.setArguments(args);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(diamondDialog, "dialog");
                    // commitAllowingStateLoss lets the dialog be added even when the reply arrives
                    // after the activity's state was saved, where commit would throw.
                    ft.commitAllowingStateLoss();
                }
                break;

            case 34:
                // Reply to the unlock request from unlockLevel: the level is marked unlocked in
                // memory and in the local database before the pager is refreshed.
                level.setUnlocked(1);

                ErrorLogDatabase.getInstance().saveLevel(missionId, chapterId, level);
                // Mission and level ids go out as strings under update code 24.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(String.valueOf(missionId));
                jsonArray.put(String.valueOf(levelId));
                sendUpdate(24, jsonArray);

                // The unlocked level becomes the mission's current level.
                mission.setCurLevel(level.getId());
                ErrorLogDatabase.getInstance().saveMission(mission, false);

                // The new balance is taken from the reply's crystals field.
                UserInfo.getInstance().setDiamond(response.optInt("crystals"));
                levelAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        super.handleResponse(request, response);
    }

    private OnPageChangeListener pageChangeListener = new LevelPageChangeListener(this);

    /**
     * Moves the pager to the level whose course date equals today's server date. The search runs
     * only when today lies between the first and last levels' dates; with no match, or today
     * outside that range, the pager goes to currentLevelIndex unchanged. Example: dates d, d+1 and
     * d+2 with today d+1 select index 1.
     */
    final void scrollToToday() {
        long studyDate = ServerClock.getInstance().getToday();
        if (chapter.getLevels().get(chapter.getTotalLevel() - 1).getCourseDate() >= studyDate
                && chapter.getLevels().get(0).getCourseDate() <= studyDate) {
            // The loop does not stop at a match, so if two levels share today's date the later one
            // wins.
            for (int i = 0; i < chapter.getTotalLevel(); i++) {
                if (chapter.getLevels().get(i).getCourseDate() == studyDate) {
                    currentLevelIndex = i;
                }
            }
        }

        viewPager.setCurrentItem(currentLevelIndex, false);
    }

    /**
     * Refreshes the current page, the next one and the two before it; the indexes are passed
     * without clamping, so on page 0 the adapter gets -1 and -2.
     */
    final void preloadPages() {
        levelAdapter.updatePage(viewPager.getCurrentItem());
        levelAdapter.updatePage(viewPager.getCurrentItem() + 1);
        levelAdapter.updatePage(viewPager.getCurrentItem() - 1);
        levelAdapter.updatePage(viewPager.getCurrentItem() - 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_list);

        // Both extras default to 0 when missing.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);

        mission = UserInfo.getInstance().getMissionById(missionId);
        if (mission == null) {
            finish();
            return;
        }
        chapter = mission.getChapterById(chapterId);
        // A chapter with no levels cannot fill the pager, so the screen closes with a message.
        if (chapter == null || chapter.getLevels() == null || chapter.getLevels().isEmpty()) {
            showToast(R.string.level_load_fail_message);
            finish();
            return;
        }
        initTitleBar();
        TypedValue outValue = new TypedValue();
        // Resolves the theme attribute to a resource id for the toolbar background.
        getTheme().resolveAttribute(R.attr.containerBackground, outValue, true);
        setToolbarBackground(outValue.resourceId);

        currentLevelIndex = 0;

        // The first level's type sets the mode for the whole chapter.
        courseMode = chapter.getLevels().get(0).getType() == 3;
        if (courseMode) {
            serverTime = ServerClock.getInstance().getToday();
            CourseTimerTask task = new CourseTimerTask(LevelListActivity.this);
            if (timer == null) {
                timer = new Timer();
            }
            // The task runs at once and then every 20 * 3000 = 60000 ms until onDestroy cancels
            // the timer.
            timer.schedule(task, 0, 20 * 3000);
        }

        viewPager = (ViewPager) findViewById(R.id.level_view_pager);
        try {
            levelAdapter = new LevelPagerAdapter(this, chapter, missionId);
            viewPager.setAdapter(levelAdapter);
            viewPager.setPageMargin(0);
            viewPager.addOnPageChangeListener(pageChangeListener);
            levelAdapter.setPageScale(chapter.getCurLevel(), 1.0f);
            if (courseMode) {
                scrollToToday();
            } else {
                // Outside course mode the chapter's current level is used directly as the page
                // index.
                viewPager.setCurrentItem(chapter.getCurLevel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An adapter with no pages closes the screen with the same message as a missing chapter.
        if (levelAdapter.getCount() == 0) {
            showToast(R.string.level_load_fail_message);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers onCreate returning early before the adapter was built.
        if (levelAdapter != null) {
            levelAdapter.release();
        }
        Log.v("LevelListActivity", "Destroyed");
        // Cancelling the timer stops the course task, so no further runs happen after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the mission from UserInfo so the chapter search below sees its state after the
        // challenge.
        mission = UserInfo.getInstance().getMissionById(missionId);
        if (!courseMode) {
            // Moves only forward: a returned level id no greater than the current one leaves the
            // pager where it is.
            if (pendingLevelId > levelId) {
                // Level ids in a chapter are taken as consecutive from the first level's id, so
                // the last id is first + total - 1. Example: first id 101 and 10 levels give 110;
                // a pending id of 111 lies past this chapter, so the mission's chapters are
                // searched for the one that holds it.
                if (chapter.getLevels().get(0).getId() + chapter.getTotalLevel() - 1 < pendingLevelId) {
                    for (Iterator<Chapter> iterator = mission.getChapters().iterator(); iterator
                            .hasNext();) {
                        Chapter c = (Chapter) iterator.next();
                        if (c.getLevels().get(0).getId() + c.getTotalLevel() - 1 >= pendingLevelId) {
                            chapter = c;
                            chapterId = c.getId();
                            levelId = pendingLevelId;
                            break;
                        }
                    }

                    // The pager gets a new adapter for the chapter found and opens at that
                    // chapter's current level.
                    levelAdapter = new LevelPagerAdapter(this, chapter, missionId);
                    viewPager.setAdapter(levelAdapter);
                    viewPager.setCurrentItem(chapter.getCurLevel());
                } else {
                    levelId = pendingLevelId;
                    // Same numbering: pending id 105 with first id 101 gives page 4; Math.max
                    // keeps the index from going below 0.
                    int index = pendingLevelId - chapter.getLevels().get(0).getId();
                    viewPager.setCurrentItem(Math.max(index, 0), false);
                }
                // Clears the pending move so a later restart does not repeat it.
                pendingLevelId = 0;
            }
        } else {
            // Course mode ignores the returned level and follows today's date again.
            scrollToToday();
        }
        preloadPages();
    }

    private void loadQuestions(JSONObject data) {
        // Turns a questions array, from the server or built offline in onClick, into Question
        // objects and opens ChallengeActivity.
        Intent intent = new Intent(this, ChallengeActivity.class);
        JSONArray questionJSONs = data.optJSONArray("questions");
        List<Question> questionList = new ArrayList<Question>();
        for (int i = 0; i < questionJSONs.length(); i++) {
            Question tempQuestion = new Question(questionJSONs.optJSONObject(i));
            questionList.add(tempQuestion);
        }
        // The question list travels through the AppSettings singleton; only ids and the level type
        // go in the intent.
        AppSettings.getInstance().setQuestions(questionList);
        intent.putExtra("CHAPTER_ID", chapterId);
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("MISSION_ID", missionId);
        intent.putExtra("LEVEL_TYPE", level.getType());
        intent.putExtra("KNOWLEDGE_ID", knowledgeId);
        // Request code 5 is the one onActivityResult looks for.
        startActivityForResult(intent, 5);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 5:
                if (data != null) {
                    // The result code is not checked; when LEVEL_ID is absent the current levelId
                    // is kept, which onRestart treats as no move.
                    pendingLevelId = data.getIntExtra("LEVEL_ID", levelId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void unlockLevel() {
        // UnlockListener callback; canAfford, set by the code 16 reply, decides between unlocking
        // and sending the user to earn diamonds.
        if (!canAfford) {
            Intent intent = new Intent(this, MakeDiamondActivity.class);
            startActivity(intent);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, the dialog is closed before the error is shown.
            diamondDialog.dismiss();
            showNetworkError();
            return;
        }

        try {
            JSONObject data = new JSONObject();
            data.put("token", UserInfo.getInstance().getToken());
            data.put("map_id", missionId);
            data.put("chapter_id", chapterId);
            data.put("level_id", levelId);
            // The reply is handled under code 34 in handleResponse.
            sendRequestWithListeners(data, 34, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // Each clickable view carries its level's page index as an Integer tag; the tapped level
        // becomes the one later replies refer to.
        level = chapter.getLevels().get(index);
        levelId = level.getId();
        switch (v.getId()) {
            case R.id.button_challenge:
                knowledgeId = level.getKnowledgeId();
                Level level = this.level;
                JSONObject data;
                try {
                    JSONArray knowledgeIds = new JSONArray();

                    // Type 1 asks for its own knowledge point; type 2 gathers the knowledge ids of
                    // every level in the chapter that is not type 2; any other type sends an empty
                    // list.
                    if (level.getType() == 1) {
                        knowledgeIds.put(level.getKnowledgeId());
                    } else if (level.getType() == 2) {
                        List<Level> alevels = chapter.getLevels();
                        for (int i = 0; i < alevels.size(); i++) {
                            if (alevels.get(i).getType() != 2) {
                                knowledgeIds.put(alevels.get(i).getKnowledgeId());
                            }
                        }
                    }
                    if (NetworkUtils.isNetworkAvailable()) {
                        data = new JSONObject();

                        data.put("map_id", missionId);
                        data.put("knowledge_ids", knowledgeIds);
                        data.put("supported_version", 1);
                        data.put("question_types", mission.getQuestionTypes());
                        data.put("question_number", level.getQuestionCount());
                        data.put("token", UserInfo.getInstance().getToken());
                        // The reply comes back under code 10 and goes to loadQuestions.
                        sendRequest(data, 10);
                    } else {
                        // offline: use the locally stored questions
                        if (ErrorLogDatabase.getInstance().countQuestions(missionId) > 0) {
                            // Queries with the same knowledge ids, question count and question
                            // types as the online request.
                            JSONArray questionJSONs =
                                    ErrorLogDatabase.getInstance().queryQuestions(knowledgeIds, level.getQuestionCount(),
                                            mission.getQuestionTypes());
                            if (questionJSONs.length() > 0) {
                                // Wraps the stored questions in the same shape as the server reply
                                // so loadQuestions handles both.
                                data = new JSONObject();
                                data.put("questions", questionJSONs);
                                loadQuestions(data);
                            } else {
                                // Questions are stored for the mission but none match, so the
                                // mission's store is dropped and its download progress set to -1.
                                ErrorLogDatabase.getInstance().deleteQuestions(missionId);
                                mission.setDownloadProgress(-1);
                                showToast(R.string.no_questions);
                            }
                        } else {
                            // Nothing stored and no network, so the challenge cannot start.
                            showNetworkError();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.stub_complete_view:
                Intent intent;
                // A finished type 2 level opens the ranking list; other levels open card study, by
                // course id in course mode or by mission and knowledge id otherwise.
                if (this.level.getType() == 2) {
                    intent = new Intent(this, RankingListActivity.class);
                    intent.putExtra("MISSION_ID", missionId);
                    intent.putExtra("CHAPTER_ID", chapterId);
                    intent.putExtra("LEVEL_ID", levelId);
                } else {
                    intent = new Intent(this, CardStudyActivity.class);
                    if (courseMode) {
                        intent.putExtra("INTENT_COURSE_ID", this.level.getCourseId());
                    } else {
                        intent.putExtra("MISSION_ID", missionId);
                        intent.putExtra("KNOWLEDGE_ID", this.level.getKnowledgeId());
                    }
                }
                startActivity(intent);
                break;

            case R.id.unlock_button:
                // Refreshes the user's info first; handleResponse under code 16 builds the unlock
                // dialog from the returned balance.
                requestUserInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Object response) {
        // Volley replies are cast to JSONObject and routed through handleResponse.
        handleResponse(request, (JSONObject) response);
    }

}
