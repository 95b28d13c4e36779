/*
 * Shows the user's favorites for one map as an expandable list of chapters and their levels, as
 * one page of the host mission-map activity. The map reaches the fragment through
 * StudyDataManager: newInstance stores it and onCreate reads it back, so that holder must still
 * carry the map when the fragment is created. Favorites come either from the map-function
 * repository or, after certain activity results, from the local FavoriteDao, and both paths end in
 * showFavorites. The visible and pendingLoad flags make a network reload wait until the view
 * exists and the tab is shown.
 */
package com.zalravia.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class YQInterviewFavoriteFragment extends YQBaseFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener,
        ChildScrollHelper.ContentViewProvider {

    /**
     * Set in onAttach by casting the host context, so the fragment can only be attached to
     * YQInterviewMissionMapActivity; it also serves as the adapter's context.
     */
    private YQInterviewMissionMapActivity activity;
    private View emptyView;
    private ExpandableListView listView;
    private YQFavoriteChapterExpandableAdapter adapter;
    private YQMap map;
    /**
     * True means a network reload is still owed; it starts true so the first visible pass loads.
     */
    private boolean pendingLoad = true;
    private boolean visible = false;

    public static YQInterviewFavoriteFragment newInstance(YQMap map) {
        YQInterviewFavoriteFragment fragment = new YQInterviewFavoriteFragment();
        // No arguments Bundle is set; the map travels only through the StudyDataManager singleton,
        // which onCreate reads.
        StudyDataManager.getInstance().setMap(map);

        return fragment;
    }

    private void loadFavorites() {
        if (map == null) {
            return;
        }

        //获取地图收藏列表
        Injection.provideMapFunctionRepository().getInterviewFavoriteDetails(map.getId(), new YQMapFunctionDataSource.GetFavoriteDetailsCallback() {
            //本次访问失败
            //要采取的措施：处理异常
            @Override
            public void onDataNotAvailable(ApiException e) {
                handleRequestError(e);
            }
            //成功获取数据
            //要采取的措施：处理获取的数据
            @Override
            public void onFavoriteDetailsLoaded(YQUserFavoriteDetailsModel data) {
                showFavorites(data);
            }
        });
    }

    /**
     * Returns until the view exists and the tab is visible. Clearing pendingLoad makes this pass
     * through only once; a level's result sets it again, so the tab reloads when next shown.
     */
    private void loadFavoritesIfVisible() {
        if (!visible || listView == null || !pendingLoad) {
            return;
        }

        pendingLoad = false;
        loadFavorites();
    }

    private void showFavorites(YQUserFavoriteDetailsModel model) {
        List<YQFavorite> favorites = model.getFavorites();
        //判断获取的收藏列表数据是否为空
        if (favorites == null || model.getFavorites().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // filter data by map.
            model.interviewFilterData(map);
            adapter.setChapters(model.getFilterChapter());
            adapter.setLevelsByChapter(model.getFilterLevel());
            adapter.notifyDataSetChanged();
            // Every group is expanded after the data change, so each chapter opens with all its
            // levels listed.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Supplies the scrollable child to YQDetailLayout when the activity makes this fragment the
     * scroll container; the refresh flag is ignored, and null comes back before onCreateView.
     */
    @Override
    public View getContentView(boolean refresh) {
        return listView;
    }

    /**
     * Rebuilds the list from the local FavoriteDao, and only for request codes 5 and 70, then
     * reloads it from the network once the tab is shown. The activity forwards every result here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (map == null) {
            return;
        }
        if (requestCode != 5 &&
                requestCode != 70) {
            return;
        }
        // Builds a model from the favorites cached locally for this map and shows it at once, so
        // the same empty check and map filter apply as for a network result.
        FavoriteDao favoriteDao = new FavoriteDao();
        ArrayList<YQFavorite> favorites = favoriteDao.getFavoritesByMap(map.getId());
        YQUserFavoriteDetailsModel model = new YQUserFavoriteDetailsModel();
        model.setFavorites(favorites);
        showFavorites(model);
        pendingLoad = true;
        loadFavoritesIfVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQInterviewMissionMapActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the map set in newInstance; a null here leaves the fragment inert, since
        // loadFavorites and onActivityResult both return early without a map.
        map = StudyDataManager.getInstance().getMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interview_favorite,
                container, false);

        listView = (ExpandableListView) rootView.findViewById(R.id.favorite_list_view);
        emptyView = rootView.findViewById(R.id.empty_text);

        adapter = new YQFavoriteChapterExpandableAdapter(activity);
        if (map != null) {
            adapter.setMap(map);
        }
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);

        // Fetches once as soon as the view exists, whatever the tab's visibility; the next call
        // also consumes pendingLoad when the tab is already visible.
        loadFavorites();

        loadFavoritesIfVisible();

        return rootView;
    }

    /**
     * The pager can call this before onCreateView; listView is still null then, so the load waits
     * for onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.visible = isVisibleToUser;
        loadFavoritesIfVisible();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        return true;
    }

    /**
     * Returning true consumes the group click, which stops ExpandableListView from collapsing the
     * groups that showFavorites expanded.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return true;
    }
}
