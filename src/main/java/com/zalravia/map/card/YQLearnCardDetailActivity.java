/*
 * Loads the level's materials once and shows them on a horizontal RecyclerView that snaps to one
 * card per page, with a "current/total" counter kept in step. onCreate reads the extras and the ad
 * JSON, wires the scroll listener and starts loadMaterials. The load fills the shared materials
 * list, and showPage and onNextMaterial both check their bounds against it. The adapter calls back
 * into onNextMaterial to advance, and into onExercise or onStage to leave the page.
 */
package com.zalravia.map.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片详情: the cards (materials) of one level, one page each, read top to bottom; a card that
 * is read to its end moves on to the next one. The card ad given by the caller (INTENT_AD) is
 * what each card shows at its foot.
 */
@Route(path = "/card/details")
public class YQLearnCardDetailActivity extends YQBaseActivity implements YQLearnCardDetailAdapter.NextListener,
        YQLearnCardDetailAdapter.ExerciseListener {
    /**
     * Filled once by a successful load; showPage and onNextMaterial take its size as the page
     * count.
     */
    private final ArrayList<YQMaterial> materials = new ArrayList<>();
    private RecyclerView cardList;
    private LinearLayoutManager layoutManager;
    private YQLearnCardDetailAdapter adapter;
    private TextView pageText;
    private int missionId;
    private int chapterId;
    private int levelId;
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_card_detail_list);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        levelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        clickPosition = getIntent().getIntExtra("INTENT_CLICK_POSITION", 0);
        // A missing, empty or malformed INTENT_AD leaves this empty object in place, so the
        // adapter always gets a non-null JSONObject.
        JSONObject cardData = new JSONObject();
        String ad = getIntent().getStringExtra("INTENT_AD");
        if (!TextUtils.isEmpty(ad)) {
            try {
                cardData = new JSONObject(ad);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pageText = findViewById(R.id.tv_page);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        cardList = findViewById(R.id.rv_card);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cardList.setLayoutManager(layoutManager);
        // Snapping settles the list on whole cards, so the first visible position is the card
        // showing.
        new PagerSnapHelper().attachToRecyclerView(cardList);
        adapter = new YQLearnCardDetailAdapter(cardData);
        adapter.setNextListener(this);
        adapter.setExerciseListener(this);
        cardList.setAdapter(adapter);
        cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The counter updates only once a swipe has settled, not during the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showPage(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });
        loadMaterials();
    }

    private void loadMaterials() {
        showLoading();
        Injection.provideMapLevelRepository().getMaterialList(chapterId, missionId, levelId, new YQMapLevelDataSource.GetMaterialListCallback() {
            @Override
            public void onMaterialListLoaded(YQMaterialListsModel data) {
                hideLoading();
                // An empty result shows a toast and leaves the list and counter blank, but the
                // page stays open.
                if (data.getMaterials().isEmpty()) {
                    showToastRes(R.string.materials_is_empty);
                    return;
                }
                materials.addAll(data.getMaterials());
                adapter.setNewData(materials);
                // Clamps the caller's position into the list: 7 with 5 cards gives 4, and −3 gives
                // 0.
                int start = Math.min(Math.max(clickPosition, 0), materials.size() - 1);
                cardList.scrollToPosition(start);
                showPage(start);
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                hideLoading();
                handleApiError(YQLearnCardDetailActivity.this, error);
            }
        });
    }

    private void showPage(int position) {
        // Positions outside the list, such as NO_POSITION (−1) before layout, are ignored;
        // position 2 of 5 shows "3/5".
        if (position >= 0 && position < materials.size()) {
            pageText.setText((position + 1) + "/" + materials.size());
        }
    }

    @Override
    public void onNextMaterial(boolean showDialog) {
        // On the last card next equals the size, so nothing happens.
        int next = layoutManager.findFirstVisibleItemPosition() + 1;
        if (next < materials.size()) {
            cardList.smoothScrollToPosition(next);
            // Sets the counter right away; the scroll listener sets it again when the smooth
            // scroll stops.
            showPage(next);
        }
    }

    /** The card's practice and stage buttons lead back to the level they belong to. */
    @Override
    public void onExercise() {
        finish();
    }

    @Override
    public void onStage() {
        finish();
    }
}
