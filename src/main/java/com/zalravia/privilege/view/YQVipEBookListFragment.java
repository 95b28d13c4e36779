/*
 * Shows one page of VIP e-books as a three-column grid under a VIP status header, with a filter
 * bar above it for province, school segment and subject. newInstance stores the exam, test type
 * and page position as arguments. onCreateView builds the filter options, restores the filter
 * saved for this user and page, and starts loadBookList, whose result goes through applyBookList
 * into filterBooks. eBooks holds the page's full list and filteredBooks the shown subset; filter
 * changes are saved to preferences and applied again. Book and VIP taps open other screens through
 * the host activity, so their results return to it.
 */
package com.zalravia.privilege.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.base.view.YQVipStatusViewNew;
import com.zalravia.base.view.filter.FilterPopup;
import com.zalravia.cache.EBookLastReadStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipBookListModel;
import com.zalravia.logicprocessor.model.privilege.YQVipEBook;
import com.zalravia.privilege.adapter.YQVipEBookListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : VIP电子书列表页的Fragment
 */
public class YQVipEBookListFragment extends YQBaseFragment
        implements YQRecyclerViewAdapter.OnItemClickListener<YQVipEBook> {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String POSITION_KEY = "POSITION";
    private static final String EXAM_KEY = "EXAM";
    private static final String TEST_TYPE_KEY = "TEST_TYPE";

    private String exam;
    private String testType;
    private int position;
    /**
     * Each default label switches its filter off in filterBooks; the three filter fields start
     * from these until a saved filter or a user choice replaces them.
     */
    private static final String defaultProvince = "全国";
    private static final String defaultSegment = "全部学段";
    private static final String defaultSubject = "全部学科";
    /**
     * Full book list for this page, set by applyBookList. filteredBooks is the shown subset and
     * holds the same book objects, so a flag set through one list is seen through the other.
     */
    private List<YQVipEBook> eBooks;
    private List<YQVipEBook> filteredBooks = new ArrayList<>();
    private String province = defaultProvince;
    private String segment = defaultSegment;
    private String subject = defaultSubject;

    /**
     * RecyclerView
     */
    private YQBaseRecyclerView recyclerView;

    /**
     * Empty View
     */
    private TextView emptyView;

    /**
     * Header Footer Adapter
     */
    private YQHeaderFooterRecyclerViewWrapper wrapperAdapter;

    /**
     * 电子书列表Adapter
     */
    private YQVipEBookListAdapter bookAdapter;

    /**
     * 电子书列表数据
     */
    private YQVipBookListModel bookListModel;

    /**
     * Fragment绑定的Activity
     */
    private YQVipEBookListActivity hostActivity;
    private LinearLayout filterContainer;
    /**
     * Option lists handed to FilterPopup; onCreateView clears them and initAllOptions or
     * initOptionsWithoutSegment fills them again.
     */
    private final List<YQCourseScannerData> provinceOptions = new ArrayList<>();
    private final List<YQCourseScannerData> segmentOptions = new ArrayList<>();
    private final List<YQCourseScannerData> subjectOptions = new ArrayList<>();
    private View headerView;
    private View lineView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if attached to any other activity. This host is used as the
        // navigation context so that results reach its onActivityResult.
        hostActivity = (YQVipEBookListActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exam = getArguments().getString(EXAM_KEY);
            testType = getArguments().getString(TEST_TYPE_KEY);
            position = getArguments().getInt(POSITION_KEY);
        }
    }

    /**
     * A book passes a filter when the chosen value is that filter's default, when the book lists
     * no values for it, or when its list contains the value, and it must pass all three. For
     * example, a specific province keeps books tagged with it plus books with no province. eBooks
     * and the views must already be set.
     */
    private void filterBooks(String provinceName, String segment, String subjectName) {
        if (filteredBooks == null) {
            filteredBooks = new ArrayList<>();
        }
        filteredBooks.clear();

        for (YQVipEBook book : eBooks) {
            boolean provinceMatch = provinceName.equals(defaultProvince)
                    || book.getProvince().size() == 0
                    || book.getProvince().contains(provinceName);
            boolean segmentMatch = segment.equals(defaultSegment)
                    || book.getSegment().size() == 0
                    || book.getSegment().contains(segment);
            boolean subjectMatch = subjectName.equals(defaultSubject)
                    || book.getCourse().size() == 0
                    || book.getCourse().contains(subjectName);
            if (provinceMatch && segmentMatch && subjectMatch) {
                filteredBooks.add(book);
            }
        }

        // An empty result hides the grid and the divider and shows a no-match message instead of
        // an empty grid.
        if (filteredBooks.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无符合条件的资料");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The inner adapter gets the list, but the notify goes to the wrapper, because the
            // wrapper is the adapter attached to the RecyclerView and its positions include the
            // header.
            bookAdapter.setItems(filteredBooks);
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(YQVipEBook eBook, int adapterPosition) {
        // Request code 100 matches the activity's e-book detail code. The extra joins exam and
        // testType, the same key used to look up the VIP.
        ARouter.getInstance().build("/privilege/e_book_details")
                .withInt("INTENT_TEXT_BOOK_ID", eBook.getId())
                .withInt("INTENT_EXAM_TEST_TYPE_POSITION", position)
                .withString("INTENT_EXAM_TEST_TYPE", exam + testType)
                .withInt("INTENT_SOURCE", 2).navigation(hostActivity, 100);
    }

    private void setupFilterView() {
        // Saved filters are keyed by user id and page position, so each user and page keeps its
        // own choice. A three-part value "A,B,C" sets province, segment and subject; a two-part
        // value sets only province and subject; any other count leaves the current values.
        String filters = PreferenceStore.getInstance()
                .getString("KEY_VIP_E_BOOK_LIST_FILTER_" + UserSession.getInstance().getId() + "_" + position, "");
        if (!TextUtils.isEmpty(filters)) {
            String[] segments = filters.split(",");
            if (segments.length == 2) {
                province = segments[0];
                subject = segments[1];
            } else if (segments.length == 3) {
                province = segments[0];
                segment = segments[1];
                subject = segments[2];
            }
        }

        // In online mode the columns are province, segment and subject. Otherwise only province
        // and subject are shown, with the subject options in the second column and no default text
        // for a third.
        FilterPopup.Builder filterBuilder = new FilterPopup.Builder(hostActivity)
                .setDefaultText0(province)
                .setDefaultText1(segment)
                .setDefaultText2(isOnlineMode ? subject : null)
                .setGradeItems(provinceOptions)
                .setRegionItems(isOnlineMode ? segmentOptions : subjectOptions)
                .setCategoryItems(subjectOptions)
                .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
                .setNormalColorAttr(R.attr.color_222222_7c7c7c)
                .setSelectedIconAttr(R.attr.target_selection_close_default)
                .setPopupHeight(500)
                .setCompactRows(true)
                .setLimitHeight(true)
                .setNormalIconAttr(R.attr.target_selection_open_default)
                .setFilterChangedListener(this::onFilterChanged)
                .build();

        // Clearing the container first stops a rebuild from stacking a second filter bar; the bar
        // is fixed at 40 dp high.
        filterContainer.removeAllViews();

        View filterView = filterBuilder.getContentView();
        filterView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppConfig.getInstance().dpToPxContext(hostActivity, 40)));

        filterContainer.addView(filterView);
    }

    private void onFilterChanged(CharSequence text0, CharSequence text1, CharSequence text2,
                                 CharSequence text3, String option0, String option1, String option2) {
        // text1 is the second column, which holds the segment in online mode and the subject
        // otherwise; blank values fall back to the defaults. All three values are always saved
        // comma-joined, so setupFilterView reads them back as a three-part entry.
        province = String.valueOf(text0);
        segment = !TextUtils.isEmpty(String.valueOf(text1)) ? String.valueOf(text1) : defaultSegment;
        subject = !TextUtils.isEmpty(String.valueOf(isOnlineMode ? text2 : text1))
                ? String.valueOf(isOnlineMode ? text2 : text1) : defaultSubject;
        PreferenceStore.getInstance().putString("KEY_VIP_E_BOOK_LIST_FILTER_" + UserSession.getInstance().getId() + "_" + position,
                province + "," + segment + "," + subject);
        // Only online mode re-filters at once, and only after a book list has loaded.
        if (isOnlineMode && eBooks != null) {
            filterBooks(province, segment, subject);
        }
    }

    private void openVipDetail() {
        // Request code 99 matches the activity's VIP code, so returning from this screen makes the
        // activity refresh every page's VIP status.
        ARouter.getInstance()
                .build("/privilege/vip_detail")
                .withString("INTENT_EXAM_TEST_TYPE", exam + testType)
                .withInt("INTENT_VIP_FROM_ORDER", 11)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(hostActivity, 99);
    }

    private void initAllOptions() {
        List<String> grades = AppMetaConfig.getInstance().getProvinceList();
        // The default province is inserted first so it is the leading choice.
        grades.add(0, defaultProvince);
        String[] segments = hostActivity.getResources().getStringArray(R.array.exam_segment_option);
        List<String> subjects = new ArrayList<>();

        for (String province : grades) {
            YQCourseScannerData grade = new YQCourseScannerData();
            grade.setTitle(province);
            provinceOptions.add(grade);
        }

        YQCourseScannerData allSegment = new YQCourseScannerData();
        allSegment.setTitle(defaultSegment);
        segmentOptions.add(allSegment);

        for (String segment : segments) {
            YQCourseScannerData region = new YQCourseScannerData();
            region.setTitle(segment);
            segmentOptions.add(region);
        }

        subjects.add(0, defaultSubject);
        // Positions 0 and 2 are the two written-exam pages in the activity's page order; they get
        // two extra subject entries right after the default.
        if (position == 0) {
            subjects.add(getString(R.string.subjects_one));
            subjects.add(getString(R.string.subjects_two));
        }
        if (position == 2) {
            subjects.add(getString(R.string.teach_all));
            subjects.add(getString(R.string.male_base));
        }
        subjects.addAll(AppMetaConfig.getInstance().getCourseList());

        for (String subject : subjects) {
            YQCourseScannerData course = new YQCourseScannerData();
            course.setTitle(subject);
            subjectOptions.add(course);
        }

        // The filter view is built only after all option lists are filled, because the builder
        // receives these lists.
        setupFilterView();
    }

    private void initOptionsWithoutSegment() {
        List<String> grades = AppMetaConfig.getInstance().getProvinceList();
        grades.add(0, defaultProvince);
        String[] option2s = hostActivity.getResources().getStringArray(R.array.vip_course_civil_servant_write);
        String[] option3s = hostActivity.getResources().getStringArray(R.array.vip_course_teacher_recruitment_interview);

        for (String province : grades) {
            YQCourseScannerData grade = new YQCourseScannerData();
            grade.setTitle(province);
            provinceOptions.add(grade);
        }

        // Subject options come from one resource array for the written pages (0 and 2) and from
        // another for the interview pages; no default subject entry is added here.
        if (position == 0 || position == 2) {
            for (String option : option2s) {
                YQCourseScannerData course = new YQCourseScannerData();
                course.setTitle(option);
                subjectOptions.add(course);
            }
        } else {
            for (String option : option3s) {
                YQCourseScannerData course = new YQCourseScannerData();
                course.setTitle(option);
                subjectOptions.add(course);
            }
        }

        setupFilterView();
    }

    private void showEmptyState() {
        filterContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.no_e_book);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_e_book_list, container, false);
        filterContainer = rootView.findViewById(R.id.ll_e_book_filter);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        lineView = rootView.findViewById(R.id.line_e_book);
        recyclerView.setLayoutManager(new YQFullyGridLayoutManager(hostActivity, 3));

        //设置Header View
        headerView = getLayoutInflater().inflate(R.layout.header_e_book_vip_status, null);
        //设置适配器
        bookAdapter = new YQVipEBookListAdapter(hostActivity);
        // The wrapper is what the RecyclerView shows, so the header holding the VIP status view
        // sits above the grid items.
        wrapperAdapter = new YQHeaderFooterRecyclerViewWrapper<>(bookAdapter);
        wrapperAdapter.addHeaderView(headerView);
        bookAdapter.setItemClickListener(this);
        recyclerView.setAdapter(wrapperAdapter);

        // The option lists are fields that outlive the view, so they are cleared before refilling
        // to avoid duplicates when the view is recreated.
        provinceOptions.clear();
        segmentOptions.clear();
        subjectOptions.clear();
        if (isOnlineMode) {
            initAllOptions();
        } else {
            initOptionsWithoutSegment();
        }
        // Started only after the adapter, views and filter exist, because the callback writes into
        // them.
        loadBookList();
        return rootView;
    }

    /**
     * @param exam 类型，教师资格/招教
     * @param testType 笔试/面试
     * @param position 页面位置
     * @return 新的Fragment实例
     */
    public static YQVipEBookListFragment newInstance(String exam, String testType, int position) {
        YQVipEBookListFragment fragment = new YQVipEBookListFragment();
        Bundle args = new Bundle();
        args.putString(EXAM_KEY, exam);
        args.putString(TEST_TYPE_KEY, testType);
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取某个VIP下面的电子书
     */
    public void loadBookList() {
        // The VIP is looked up by the exam and test type strings joined together. No matching VIP
        // means no books, so the empty state is shown without a request.
        VipDetailBean vip = YQUserPrivilege.getInstance().getVipListModel().getVip(exam + testType);
        if (vip == null) {
            showEmptyState();
            return;
        }

        Injection.providePrivilegeRepository().getVipBookList(vip.getId(), exam, testType, new YQICourseCallback<YQVipBookListModel>() {
            @Override
            public void onSuccess(YQVipBookListModel data) {
                // Keeping the model lets applyBookList run again on page selection without another
                // request.
                bookListModel = data;
                applyBookList();
                showVipStatus();
            }

            @Override
            public void onFailure(ApiException ex) {
                showEmptyState();
            }
        });
    }

    public void applyBookList() {
        // Does nothing until loadBookList has succeeded at least once.
        if (bookListModel == null) return;
        //获取电子书列表
        eBooks = bookListModel.getEBookList(position);
        // The filter bar is hidden with the empty state and shown again only when books exist.
        // Outside online mode the segment filter is forced to its default, so only province and
        // subject narrow the list.
        if (eBooks.isEmpty()) {
            showEmptyState();
        } else {
            filterContainer.setVisibility(View.VISIBLE);
            if (isOnlineMode) {
                filterBooks(province, segment, subject);
            } else {
                filterBooks(province, defaultSegment, subject);
            }
        }
    }

    public void markLastWatched(int bookId) {
        // Runs only once the list and the adapters exist.
        if (eBooks == null || bookAdapter == null || filteredBooks == null) return;

        boolean modified = false;
        int index = 0;
        // 修改eBooks数据
        for (; index < eBooks.size(); index++) {
            YQVipEBook eBook = eBooks.get(index);
            if (eBook.getId() == bookId) {
                eBook.setLastWatch(true);
                modified = true;
                EBookLastReadStore.getInstance().saveLastRead(position, bookId);
                break;
            }
        }

        if (!modified) return;
        // 修改上一个last watch项
        for (int i = 0; i < eBooks.size(); i++) {
            YQVipEBook book = eBooks.get(i);
            if (book.getId() != bookId && book.isLastWatch()) {
                book.setLastWatch(false);
                break;
            }
        }
        // 更新filteredBooks的数据
        for (int i = 0; i < filteredBooks.size(); i++) {
            YQVipEBook book = filteredBooks.get(i);
            book.setLastWatch(book.getId() == bookId);
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    public void showVipStatus() {
        // The header's status view is left untouched until the page has books. 11 is the same
        // source value that openVipDetail passes, and the go button opens VIP details.
        if (eBooks != null && !eBooks.isEmpty()) {
            YQVipStatusViewNew vipStatusView = headerView.findViewById(R.id.rl_vip_status_new);
            vipStatusView.setVisibility(View.VISIBLE);
            vipStatusView.setFromType(11);
            vipStatusView.updateVipStatus(exam + testType);
            vipStatusView.setVipCallBack(new YQVipStatusViewNew.VipCallBack() {
                @Override
                public void onVipGoClick() {
                    openVipDetail();
                }
            });
        }
    }
}
