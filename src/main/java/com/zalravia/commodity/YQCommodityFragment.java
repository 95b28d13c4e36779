/*
 * Shows a list of commodities for one exam and opens a detail page for the one tapped. newInstance
 * stores the exam in the fragment arguments. onCreateView builds the list adapter inside a
 * header/footer wrapper, sets the wrapper on the recycler view and starts the list request. That
 * request's callback fills the adapter and toggles the empty view. A tap first passes a
 * rapid-click check, then a second request fetches the full commodity by id and hands it to the
 * router for the details screen; failures of both requests go to handleRequestError.
 */
package com.zalravia.commodity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alsavik.questionbank.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.commodity.YQCommodity;
import com.zalravia.logicprocessor.model.commodity.YQCommodityListsModel;
import com.zalravia.logicprocessor.model.commodity.YQCommodityQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

public class YQCommodityFragment extends YQBaseFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQCommodity> {
    public static final String EXAM_KEY = "exam";
    public static final String TEST_TYPE_KEY = "test_type";
    public static final String EXAM_TITLE_KEY = "exam_title";

    /**
     * Created in onCreateView before the list request starts, because the request callback writes
     * the fetched items into it.
     */
    private YQCommodityListAdapter commodityAdapter;
    private YQHeaderFooterRecyclerViewWrapper wrapperAdapter;
    /**
     * Kept so the asynchronous list callback can reach the empty-state view.
     */
    private View rootView;

    /**
     * Only the id of the tapped entry is used. A failed query is reported like a failed list load.
     */
    private void loadCommodityDetail(YQCommodity commodity) {
        Injection.provideCommdityRepository().getCommodityQuery(commodity.getId(), new YQICourseCallback<YQCommodityQuery>() {
            @Override
            public void onSuccess(YQCommodityQuery commodityQuery) {
                openCommodityDetails(commodityQuery.getCommodity());
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }
        });
    }

    /**
     * Expects the arguments set by newInstance; the exam value read here is the key for the list
     * request.
     */
    private void loadCommodityList() {
        Bundle bundle = getArguments();
        String exam = bundle.getString(EXAM_KEY);

        Injection.provideCommdityRepository().getCommodityList(exam, new YQICourseCallback<YQCommodityListsModel>() {
            @Override
            public void onSuccess(YQCommodityListsModel commodityListsModel) {
                // An empty list shows the empty-state view and any other size hides it, so a
                // reload that finds items clears an earlier empty state.
                if (commodityListsModel.getCommodities().size() <= 0) {
                    rootView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                }

                commodityAdapter.setItems(commodityListsModel.getCommodities());
                // Notify the wrapper rather than the inner adapter, because the wrapper is the
                // adapter the recycler view observes.
                wrapperAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }
        });
    }

    public static YQCommodityFragment newInstance(String exam, String testType, String examTitle) {
        YQCommodityFragment fragment = new YQCommodityFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXAM_KEY, exam);
        bundle.putString(TEST_TYPE_KEY, testType);
        bundle.putString(EXAM_TITLE_KEY, examTitle);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Opens the details route with the commodity as a parcelable and this class's name as the
     * forward tag; it is protected, so a subclass can route elsewhere.
     */
    protected void openCommodityDetails(YQCommodity commodity) {
        ARouter.getInstance().build("/commodity/details")
                .withParcelable("INTENT_COMMODITY_DETAIL", commodity)
                .withString("INTENT_FORWARD_TAG", "YQCommodityFragment")
                .navigation();
    }

    @Override
    public void onItemClick(YQCommodity commodity, int position) {
        // A tap that comes too soon after the last one only shows a toast and starts no request.
        if (ClickThrottle.isRapidClick()) {
            showResToast(com.zalravia.R.string.fast_text);
        } else {
            loadCommodityDetail(commodity);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.zalravia.R.layout.fragment_commodity_layout, container, false);

        YQBaseRecyclerView recyclerView = rootView.findViewById(com.zalravia.R.id.course_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        commodityAdapter = new YQCommodityListAdapter(getActivity());
        commodityAdapter.setItemClickListener(this);
        wrapperAdapter = new YQHeaderFooterRecyclerViewWrapper<>(commodityAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        // Runs after both adapters exist and rootView is set, since the callback uses all three.
        loadCommodityList();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
