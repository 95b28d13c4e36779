/*
 * Shows the card materials of one level as a list under a header with the level name, and opens
 * the card detail activity at the tapped card. init reads the ids from the launching intent and
 * resolves the map, chapter and level from YQUserMaps. It then loads the materials through the
 * map-level repository; if any of the three lookups fails it stops after a toast, so neither the
 * list nor the bottom navigation is filled. Before each detail launch the material list is stored
 * in StudyDataManager, and the position, ids and level flags go into the intent. When launched
 * with a previous- or next-level flag, a bottom bar loads a neighbouring level's materials and
 * replaces this page with that level's detail view.
 */
package com.zalravia.map.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQMessageRepository;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Registered for path navigation; callers are expected to supply the intent extras read in init,
 * each of which falls back to 0 or false when absent.
 */
@Route(path = "/card/study")
public class YQStudyCardListActivity extends YQBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private YQStudyCardListAdapter adapter;

    /**
     * Replaced by the loaded list and handed to StudyDataManager before every detail launch from
     * the list.
     */
    private List<YQMaterial> materials = new ArrayList<>();
    private YQMapLevelRepository materialRepository;

    private int missionId;
    private int chapterId;
    private int realChapterId;
    private int levelId;
    private int realLevelId;
    private int cardPosition;
    private int courseId;
    /**
     * Index into materials of the tapped row, already shifted past the list header.
     */
    private int clickPosition;
    /**
     * Both neighbour flags come from the intent; either one enables the bottom bar, selects the
     * header text and makes opening a detail finish this page.
     */
    private boolean hasNextLevel;
    private boolean hasPreLevel;

    private boolean isLearnCardLevel;
    private YQChapter currentChapter;
    private YQLevel currentLevel;
    /**
     * JSON of the first ad returned by the ad request; once set, later clicks skip the request and
     * reuse it.
     */
    private String adJson;
    private boolean fromSubject = false;
    /**
     * Subscription to bus string messages, created in initViews29 and handed off in onDestroyHook.
     */
    private Disposable subscription;
    /**
     * Header row whose visibility onResume sets from the VIP status.
     */
    private RelativeLayout vipStatusLayout;

    /**
     * Null when init's map lookup failed; onResume checks it before use.
     */
    private YQMap currentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 700);
        setContentView(R.layout.activity_study_card);

        init();
    }

    private void init() {
        initToolbarTitle();
        initActionBar();

        materialRepository = Injection.provideMapLevelRepository();
        // Forwarding tag of the caller; exitPage compares it with the practice-result page name.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        cardPosition = getIntent().getIntExtra("CARD_POSITION", 0);
        levelId = getIntent().getIntExtra("LEVEL_ID", 0);
        realChapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        isLearnCardLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false);
        hasPreLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_DETAIL_PRE_LEVEL", false);
        hasNextLevel = getIntent().getBooleanExtra("INTENT_LEARN_CARD_DETAIL_NEXT_LEVEL", false);
        fromSubject = getIntent().getBooleanExtra("FROM_SUBJECT", false);
        putPageParam("ab_test", "0");
        trackPageEvent("real_level_id", realLevelId);

        // Inflated without a parent and added as the list header, so the first material sits at
        // list position 1.
        View header = LayoutInflater.from(this).inflate(R.layout.header_study_card_list, null);
        TextView textView = header.findViewById(R.id.tv_level_name);
        vipStatusLayout = header.findViewById(R.id.rl_vip_status);
        // With hasPreLevel the previous-level template wraps the name, otherwise with hasNextLevel
        // the next-level template does, else the bare name is shown; hasPreLevel wins when both
        // flags are set.
        if (hasPreLevel) {
            String levelName = findLevelName();
            textView.setText(getString(R.string.previous_level_fill, levelName));
        } else if (hasNextLevel) {
            String levelName = findLevelName();
            textView.setText(getString(R.string.next_level_card_fill, levelName));
        } else {
            textView.setText(findLevelName());
        }
        header.findViewById(R.id.ll_vip_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP detail page for the fixed exam-type literal, using NEW_TASK and
                // CLEAR_TOP so an existing instance comes forward with the activities above it
                // closed.
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withString("INTENT_EXAM_TEST_TYPE", "\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        // The header takes position 0, which onItemClick ignores.
        listView.addHeaderView(header);

        adapter = new YQStudyCardListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Each lookup uses an intent id; an id of 0 from a missing extra is looked up like any
        // other, and a null result shows the data-error toast and leaves the list empty.
        currentMap = YQUserMaps.getInstance().getMapById(missionId);
        if (currentMap == null) {
            showToast(R.string.exception_data);
            return;
        }
        currentChapter = currentMap.getChapterById(chapterId);
        if (currentChapter == null) {
            showToast(R.string.exception_data);
            return;
        }
        currentLevel = currentChapter.getLevelById(levelId);
        if (currentLevel == null) {
            showToast(R.string.exception_data);
            return;
        }
        // Bottom navigation is wired only after all three lookups succeed, so currentChapter and
        // currentLevel are non-null in the bind methods.
        loadMaterials();
        setupBottomNav();
    }

    private String findLevelName() {
        // Searches the map held by StudyDataManager, not currentMap, across all chapters for the
        // first level whose real level id matches; with no map or no match, the activity title
        // string is used.
        YQMap map = StudyDataManager.getInstance().getMap();
        if (map != null) {
            for (YQChapter chapter : map.getChapterData()) {
                for (YQLevel temp : chapter.getLevels()) {
                    if (temp.getRealLevelId() == realLevelId) {
                        return temp.getName();
                    }
                }
            }
        }
        return getString(R.string.title_activity_study_card);
    }

    private void loadMaterials() {
        showLoading();
        // Requests the materials of realLevelId; on success, an empty list only shows a toast and
        // leaves the current items in place.
        materialRepository.getMaterialList(courseId, missionId, realLevelId, new YQMapLevelDataSource.GetMaterialListCallback() {

            @Override
            public void onMaterialListLoaded(YQMaterialListsModel materialListsModel) {
                hideLoading();
                if (materialListsModel.getMaterials().size() == 0) {
                    showToast(R.string.materials_is_empty);
                    return;
                }

                materials = materialListsModel.getMaterials();
                adapter.setItems(materials);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
                handleApiError(YQStudyCardListActivity.this, apiException);
                listView.setEmptyView(findViewById(R.id.empty_view_fail));
            }
        });
    }

    /**
     * Handles the reload button by repeating the material request; other ids are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_reload) {
            loadMaterials();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so only rows 1 and up are materials.
        if (position <= 0) {
            return;
        }
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showMessage(getResources().getString(R.string.no_network_message));
            return;
        }
        // Converts the list position to a material index: the second row, position 1, opens
        // material 0.
        clickPosition = position - 1;
        loadAdsAndOpenDetail();
    }

    private void loadAdsAndOpenDetail() {
        // The ad request is skipped when isPrivacyAgreed is true, an ad is already cached, or the
        // device is offline; the detail page then opens at once with whatever adJson holds,
        // possibly null.
        if (isPrivacyAgreed || !TextUtils.isEmpty(adJson) || !NetworkUtils.isConnected()) {
            openLearnCardDetail();
            return;
        }
        YQMessageRepository repository = Injection.provideMessageRepository();
        YQMap map = StudyDataManager.getInstance().getMap();
        if (map != null) {
            // With a stored map, the request is narrowed by the map's exam plus the written-exam
            // suffix, the province, course and tag; without one, only the slot name is sent.
            repository.metaAds("material_new", map.getExam() + getString(R.string.written), map.getProvince(), map.getCourse(), map.getTag(), new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel message) {
                    // Only the first ad is kept; a success with no ads and a failure both still
                    // open the detail page.
                    if (message.getAds() != null && message.getAds().size() > 0) {
                        adJson = YQGsonUtils.toJson(message.getAds().get(0));
                    }
                    openLearnCardDetail();
                }

                @Override
                public void onFailure(ApiException apiException) {
                    openLearnCardDetail();
                }
            });
        } else {
            repository.metaAds("material_new", new YQICourseCallback<YQMetaAdsModel>() {
                @Override
                public void onSuccess(YQMetaAdsModel message) {
                    if (message.getAds() != null && message.getAds().size() > 0) {
                        adJson = YQGsonUtils.toJson(message.getAds().get(0));
                    }
                    openLearnCardDetail();
                }

                @Override
                public void onFailure(ApiException apiException) {
                    openLearnCardDetail();
                }
            });
        }
    }

    /**
     * 打开学卡详情页
     */
    private void openLearnCardDetail() {
        // Materials go through the shared StudyDataManager rather than the intent, and
        // clickPosition selects the card among them.
        StudyDataManager.getInstance().setMaterials(materials);
        Intent intent = new Intent(this, YQLearnCardDetailsActivity.class);
        intent.putExtra("INTENT_FORWARD_TAG", "YQCardStudyActivity");
        intent.putExtra("INTENT_AD", adJson);
        intent.putExtra("INTENT_CLICK_POSITION", clickPosition);
        intent.putExtra("MISSION_ID", missionId);
        intent.putExtra("CHAPTER_ID", chapterId);
        intent.putExtra("CARD_POSITION", cardPosition);
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("REAL_LEVEL_ID", realLevelId);
        intent.putExtra("REAL_CHAPTER_ID", realChapterId);
        intent.putExtra("INTENT_LEARN_CARD_LEVEL", isLearnCardLevel);
        intent.putExtra("FROM_SUBJECT", fromSubject);
        startActivity(intent);
        // When this list was itself opened for a neighbouring level, it closes so that going back
        // skips it.
        if (hasPreLevel || hasNextLevel) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP banner logic applies only to maps whose exam equals the fixed exam literal and
        // whose type is 1; for other maps the layout keeps its inflated visibility.
        if (currentMap != null && TextUtils.equals(currentMap.getExam(), "\u6559\u5e08\u8d44\u683c\u8bc1") && currentMap.getType() == 1) {
            YQVIPStatusModel vipModel = YQUserPrivilege.getInstance().getModel();
            // Without a VIP entry for that exam the banner is left as it is; a status of 1 hides
            // it, and any other value shows it.
            if (YQUserPrivilege.getInstance().getVipListModel().getVip("\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5") == null) {
                return;
            }
            if (vipModel.getVipStatus("\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5") == 1) {
                vipStatusLayout.setVisibility(View.GONE);
            } else {
                vipStatusLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 上一关，关卡切换，点击这里上一关
     */
    private void openPreviousLevel(YQLevel level, View v) {
        // Rapid repeat clicks are dropped before any request is made.
        if (checkFastClick()) {
            return;
        }
        showLoading();
        // Loads the target level's materials and navigates only if the list is non-empty; an empty
        // list shows a toast and the user stays here.
        materialRepository.getMaterialList(courseId, missionId, level.getRealLevelId(), new YQMapLevelDataSource.GetMaterialListCallback() {

            @Override
            public void onMaterialListLoaded(YQMaterialListsModel materialListsModel) {
                hideLoading();
                if (materialListsModel.getMaterials().size() == 0) {
                    showToast(R.string.materials_is_empty);
                    return;
                }
                // StudyDataManager's materials are replaced with the target level's before the
                // detail page starts.
                StudyDataManager.getInstance().setMaterials(materialListsModel.getMaterials());
                overridePendingTransition(0, 0);
                Intent intent = new Intent(YQStudyCardListActivity.this, YQLearnCardDetailsActivity.class);
                intent.putExtra("INTENT_FORWARD_TAG", "YQCardStudyActivity");
                intent.putExtra("INTENT_AD", adJson);
                // Entering the previous level starts at its last card: with 8 materials, the index
                // is 7.
                intent.putExtra("INTENT_CLICK_POSITION", materialListsModel.getMaterials().size() - 1);
                intent.putExtra("MISSION_ID", missionId);
                intent.putExtra("CHAPTER_ID", chapterId);
                intent.putExtra("CARD_POSITION", cardPosition);
                intent.putExtra("LEVEL_ID", level.getId());
                intent.putExtra("REAL_LEVEL_ID", level.getRealLevelId());
                intent.putExtra("REAL_CHAPTER_ID", realChapterId);
                // The level flag is cleared and both neighbour flags are forwarded unchanged.
                intent.putExtra("INTENT_LEARN_CARD_LEVEL", false);
                intent.putExtra("INTENT_LEARN_CARD_DETAIL_PRE_LEVEL", hasPreLevel);
                intent.putExtra("INTENT_LEARN_CARD_DETAIL_NEXT_LEVEL", hasNextLevel);
                intent.putExtra("FROM_SUBJECT", fromSubject);
                startActivity(intent);
                // Transitions are turned off around the launch so the swap to the new level has no
                // animation, and this page finishes so the new one replaces it.
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
                handleApiError(YQStudyCardListActivity.this, apiException);
                listView.setEmptyView(findViewById(R.id.empty_view_fail));
            }
        });
    }

    /**
     * 下一关，点击这里开始下一关内容
     */
    private void openNextLevel(YQLevel level, View v) {
        // Same flow as openPreviousLevel, but without the fast-click check, and the detail opens
        // at the first card, index 0.
        materialRepository.getMaterialList(courseId, missionId, level.getRealLevelId(), new YQMapLevelDataSource.GetMaterialListCallback() {

            @Override
            public void onMaterialListLoaded(YQMaterialListsModel materialListsModel) {
                hideLoading();
                if (materialListsModel.getMaterials().size() == 0) {
                    showToast(R.string.materials_is_empty);
                    return;
                }
                StudyDataManager.getInstance().setMaterials(materialListsModel.getMaterials());
                overridePendingTransition(0, 0);
                Intent intent = new Intent(YQStudyCardListActivity.this, YQLearnCardDetailsActivity.class);
                intent.putExtra("INTENT_FORWARD_TAG", "YQCardStudyActivity");
                intent.putExtra("INTENT_AD", adJson);
                intent.putExtra("INTENT_CLICK_POSITION", 0);
                intent.putExtra("MISSION_ID", missionId);
                intent.putExtra("CHAPTER_ID", chapterId);
                intent.putExtra("CARD_POSITION", cardPosition);
                intent.putExtra("LEVEL_ID", level.getId());
                intent.putExtra("REAL_LEVEL_ID", level.getRealLevelId());
                intent.putExtra("REAL_CHAPTER_ID", realChapterId);
                intent.putExtra("INTENT_LEARN_CARD_LEVEL", false);
                intent.putExtra("INTENT_LEARN_CARD_DETAIL_PRE_LEVEL", hasPreLevel);
                intent.putExtra("INTENT_LEARN_CARD_DETAIL_NEXT_LEVEL", hasNextLevel);
                intent.putExtra("FROM_SUBJECT", fromSubject);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onDataNotAvailable(ApiException apiException) {
                handleApiError(YQStudyCardListActivity.this, apiException);
                listView.setEmptyView(findViewById(R.id.empty_view_fail));
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the toolbar home button both go through exitPage, so the
        // practice-result notification is sent either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void exitPage() {
        if (pageTitle != null && pageTitle.equals("YQPracticeResultActivity")) { //如果是从随堂测结果页进入的，退出时要通知结果页也关闭
            EventPublisher.getInstance().postQuestionPracticeFinish();
        }
        finish();
    }

    @Override
    public void initViews29() {
        super.initViews29();

        // Listens for bus string messages until the subscription is handed to DisposableManager in
        // onDestroyHook.
        subscription = RxBus.getInstance()
                .toObservableWithSticky(String.class)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        if (string.equals("QUESTION_PRACTICE_FINISH")) { //如果是从随堂测结果页进入的，收到要关闭的信号后，自己也要关闭
                            finish();
                        }
                    }
                });
    }

    /**
     * 设置底部上下关
     */
    private void setupBottomNav() {
        // The bar stays hidden unless a neighbour flag is set.
        if (!hasNextLevel && !hasPreLevel) {
            return;
        }
        if (currentChapter == null) {
            return;
        }
        View bottomNav = findViewById(R.id.bottom_layout);
        bottomNav.setVisibility(View.VISIBLE);

        // Previous is bound before next; each binding either sets a click that loads its level or
        // disables the button.
        bindPreviousButton();
        bindNextButton();
    }

    /**
     * 下一关按钮
     */
    private void bindNextButton() {
        TextView nextButton = findViewById(R.id.tv_next);
        YQLevel nextLevel;
        // Level ids are treated as consecutive within the chapter: with levelId 5 and hasPreLevel
        // the next button targets level 6, otherwise it targets the current level 5 itself.
        if (hasPreLevel) {
            nextLevel = currentChapter.getLevelById(levelId + 1);
        } else {
            nextLevel = currentLevel;
        }
        // A missing level leaves the button disabled with no listener.
        if (nextLevel == null) {
            nextButton.setEnabled(false);
            return;
        }
        nextButton.setOnClickListener(v -> openNextLevel(nextLevel, v));
    }

    /**
     * 上一关按钮
     */
    private void bindPreviousButton() {
        TextView previousButton = findViewById(R.id.tv_previous);

        YQLevel previousLevel;
        // Mirrors bindNextButton: with levelId 5 and hasNextLevel the previous button targets
        // level 4, otherwise the current level.
        if (hasNextLevel) {
            previousLevel = currentChapter.getLevelById(levelId - 1);
        } else {
            previousLevel = currentLevel;
        }

        if (previousLevel == null) {
            previousButton.setEnabled(false);
            return;
        }

        // A level without materials cannot be opened, so the button is disabled as well.
        if (!previousLevel.hasMaterials()) {
            previousButton.setEnabled(false);
            return;
        }
        previousButton.setOnClickListener(v -> openPreviousLevel(previousLevel, v));
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();

        // The subscription is given to DisposableManager rather than disposed here.
        DisposableManager.addDisposableSafely(subscription);
    }
}
