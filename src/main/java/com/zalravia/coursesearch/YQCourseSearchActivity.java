/*
 * Drives a course search screen where a history tag cloud and a hot-word grid sit above a results
 * container holding a YQSearchListFragment, and toggleSearchPanel shows either the suggestions or
 * the results. onCreate runs bindViews, which reads the entry tag into pageTitle, before initData,
 * which builds the hint, history, hot-word request and fragment from it. The keyboard search, the
 * search button, history tag taps and hot-word taps each call toggleSearchPanel(false) and then
 * reset and search on the fragment. Clearing the text, tapping the field or going back from
 * results calls toggleSearchPanel(true). historyList is the shared in-memory history that the
 * adapter, the line calculator and the database calls all read or change.
 */
package com.zalravia.coursesearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.flow.FlowTagLayout;
import com.zalravia.base.flow.OnTagClickListener;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.WatchLogDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.api.YQCourseHotSearchWordModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;

@Route(path = "/search/course_search")
public class YQCourseSearchActivity extends YQBaseActivity
        implements TextWatcher, OnTagClickListener, AdapterView.OnItemClickListener {
    private static final String PAGE_NAME = "课程搜索页面";
    /**
     * Alpha given to the search button while afterTextChanged keeps it disabled; 1.0f restores it.
     */
    private static final float SEARCH_DISABLED_ALPHA = 0.4f;


    public FrameLayout container;
    private GridView gridView;
    private ImageView clearButton;
    private LinearLayout hotLayout;
    private LinearLayout historyLayout;
    private EditText searchEdit;
    private TextView searchButton;
    private TextView moreButton;

    /**
     * In-memory search history loaded from WatchLogDatabase; saveHistoryWord and the delete action
     * change it, and every history redraw copies from it into historyAdapter.
     */
    private List<String> historyList;
    private String titleName;
    private FlowTagLayout historyFlow;
    /**
     * Measures how many tag lines the history fills and trims the list to a line limit: 2 when
     * collapsed, 4 when expanded.
     */
    private TagLineCalculator historyFilter;
    /**
     * Set when the toolbar item handled in onOptionsItemSelected is pressed, and cleared again by
     * onBackPressed.
     */
    private boolean homePressed;
    /**
     * Whether the history shows the four-line view; the open_hidden_more button toggles it and
     * refreshHistoryView reads it.
     */
    private boolean expanded = false;

    private YQHotSearchAdapter hotSearchAdapter;
    private YQHistorySearchAdapter<String> historyAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * Last hot-word response, null until loadHotWords succeeds; toggleSearchPanel and onItemClick
     * check it before use.
     */
    private YQCourseHotSearchWordModel hotWordModel;
    private YQCourseShowRepository courseRepository;
    private YQSearchListFragment searchListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 11600);
        setContentView(R.layout.activity_course_search);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // bindViews must run before initData, because initData reads pageTitle and the views that
        // bindViews fills.
        bindViews();
        initData();
        initToolbar();
        getSupportActionBar().setHomeButtonEnabled(true);
        hideKeyboardForView(findViewById(com.alsavik.questionbank.R.id.tool_bar));
    }


    /**
     * Shows the loading state and requests hot words for the type codes built from pageTitle. On
     * success it fills the grid, or hides the hot section when the response has no words. The
     * model is kept in hotWordModel even when empty, so toggleSearchPanel can later decide the hot
     * section's visibility from it. Failures go to handleRequestError.
     */
    private void loadHotWords() {
        showLoading();
        courseRepository.getUserCourseHotSearchWord(this.buildSearchTypes(this.pageTitle), new YQICourseCallback<YQCourseHotSearchWordModel>() {
            @Override
            public void onSuccess(YQCourseHotSearchWordModel model) {
                hideLoading();
                // Visibility is decided by getWords, while the grid and the hint use getHotWords.
                if (model.getWords().isEmpty()) {
                    hotLayout.setVisibility(View.GONE);
                } else {
                    hotLayout.setVisibility(View.VISIBLE);
                    hotSearchAdapter.setItems(model.getHotWords());
                    hotSearchAdapter.notifyDataSetChanged();
                    int useRandomHint;
                    // useRandomHint is 1 for every entry point except course search. Only then does a random
                    // hot word become the hint.
                    if (!pageTitle.equals("SEARCH_FROM_COURSE")) {
                        useRandomHint = 1;
                    } else {
                        useRandomHint = 0;
                    }
                    if (useRandomHint != 0) {
                        // Picks a uniform index into the hot words: with 5 words, nextInt(5)
                        // yields 0 to 4. The hint then counts as a real keyword, so the search
                        // button is enabled even with an empty field.
                        String wordsBeSearch =  model.getHotWords().get(new Random().nextInt(model.getHotWords().size()));
                        searchEdit.setHint(wordsBeSearch);
                        searchButton.setAlpha(1.0f);
                        searchButton.setEnabled(true);
                    }
                }
                hotWordModel = model;
            }

            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(YQCourseSearchActivity.this, exception);
            }
        });
    }

    /**
     * 设置软键盘的搜索触发事件
     */
    private void setupEditorAction() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = searchEdit.getText().toString();
                String hintText = searchEdit.getHint().toString();
                // True only when nothing is typed and the hint is one of the three default
                // prompts, so there is no keyword; returning false leaves the action unconsumed.
                boolean isEmpty = (keyword.length() <= 0 && hintText.length() > 0 && (hintText.equals(getString(R.string.search_light)) || hintText.equals(getString(R.string.search_other)) || hintText.equals(getString(R.string.search))));

                if (isEmpty) {
                    return false;
                }
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Keyboard searches pass type 1 and the search button passes 0;
                        // performSearch hands the value to the fragment unchanged.
                        performSearch(1);
                        return true;
                    default:
                        return false;
                }
            }

        });
    }

    /**
     * 设置历史搜索 按钮背后的View
     */
    private void refreshHistoryView() {
        // Three cases. Expanded shows up to four lines. Collapsed with more than two lines trims
        // to two and shows the more button: history spanning 3 lines shows its first 2. Otherwise
        // the whole list fits and is shown as is.
        int tagLineCount = historyFilter.countLines(historyList);
        if (expanded) {
            List<String> visibleList = historyFilter.fitTextToLines(historyList, 4);
            historyAdapter.replaceItems(visibleList);
        } else if (tagLineCount > 2) {
            List<String> visibleList = historyFilter.fitTextToLines(historyList, 2);
            historyAdapter.replaceItems(visibleList);
            moreButton.setVisibility(View.VISIBLE);

        } else {
            historyAdapter.replaceItems(historyList);
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // titleName is null when the extra is absent; TextUtils.isEmpty covers that before equals
        // is called.
        titleName = getIntent().getStringExtra("TITLE_NAME");

        // A title that is non-empty and differs from the fixed string compared here becomes the
        // hint and enables the search button, because performSearch can search the hint itself.
        if (!TextUtils.isEmpty(titleName) && !titleName.equals("搜索")) {
            searchEdit.setHint(titleName);
            searchButton.setAlpha(1.0f);
            searchButton.setEnabled(true);
        } else {
            // pageTitle must be non-null here, because switching on a null String throws
            // NullPointerException.
            searchEdit.setHint(getHintResource(pageTitle));
        }
        courseRepository = Injection.provideCourseShowRepository();
        setupHistory();
        setupHotSearch();

        // The fragment fills R.id.container and is reused for every later search through reset and
        // search.
        searchListFragment = YQSearchListFragment.newInstance(pageTitle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, searchListFragment).commit();
    }

    /**
     * 设置历史搜索
     */
    private void setupHistory() {
        historyFilter = new TagLineCalculator();
        historyList = WatchLogDatabase.getInstance().getSearchHistory();
        historyAdapter = new YQHistorySearchAdapter<>(this);
        historyFlow.setAdapter(historyAdapter);
        historyFlow.setOnTagClickListener(this);
        // With no history the whole history section is hidden and refreshHistoryView is skipped.
        if (historyList.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            refreshHistoryView();
        }
    }

    /**
     * 属于热门搜索栏目
     */
    private void setupHotSearch() {
        hotSearchAdapter = new YQHotSearchAdapter(this);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(hotSearchAdapter);
        // Hot words are requested only when a network is present. Offline, the section is hidden,
        // a toast is shown and hotWordModel stays null.
        if (NetworkUtils.isNetworkConnected()) {
            loadHotWords();
        } else {
            hotLayout.setVisibility(View.GONE);
            showNoNetworkToast();
        }
    }

    /**
     * 绑定相关的视图控件
     */
    private void bindViews() {
        // pageTitle is set here first; the hint, the hot-word request and the fragment all depend
        // on it.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        searchEdit = findViewById(R.id.search_edit);
        // Caps the field at 30 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
        searchEdit.setFilters(filters);
        // The activity watches its own field; afterTextChanged decides the button state and which
        // panel shows.
        searchEdit.addTextChangedListener(this);
        searchEdit.requestFocus();

        searchButton = (TextView) findViewById(R.id.search);
        clearButton = findViewById(R.id.clear_search);

        historyFlow = findViewById(R.id.history_flow);
        historyLayout = findViewById(R.id.history_layout);
        historyFlow.setTagCheckedMode(0);

        hotLayout = findViewById(R.id.hot_layout);
        container = findViewById(R.id.container);
        gridView = findViewById(R.id.grid_view);
        moreButton = findViewById(R.id.open_hidden_more);

        setupEditorAction();

    }

    /**
     * 触发搜索事件
     */
    private void performSearch(int type) {
        // The keyboard is hidden before the network check, so it closes even when the search is
        // refused offline.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (!NetworkUtils.isNetworkConnected()) {
            showNoNetworkToast();
            return;
        }
        // Read before toggleSearchPanel(false) makes the container visible. The fragment gets 1
        // only when results were already showing, as in a second search from the results view, and
        // 0 for a search started from the suggestion panel.
        boolean isContainerShowing = container.getVisibility() == View.VISIBLE;
        toggleSearchPanel(false);
        // 关键字搜索
        searchListFragment.reset();
        String editKeyword = searchEdit.getText().toString();
        String hintKeyword = searchEdit.getHint().toString();

        // Typed text wins. With an empty field, the hint is used when it is not a default prompt,
        // for example the title or a random hot word. Otherwise the title is used.
        if (!TextUtils.isEmpty(editKeyword)) {
            hintKeyword = editKeyword;
        } else if (!hintKeyword.equals(getString(R.string.search_light)) && !hintKeyword.equals(getString(R.string.search_other))) {
            editKeyword = hintKeyword;
        } else {
            editKeyword = titleName;
        }
        // Only this path passes true as the first argument; tag and hot-word taps pass false.
        searchListFragment.search(true, type, isContainerShowing ? 1 : 0, editKeyword);
    }

    /**
     * 设置是否可聚焦的方法
     */
    private void setSearchFocus(boolean isFocus) {
        // Focusing re-enables touch focus and the cursor; unfocusing hides the cursor, so the
        // field looks idle after a search.
        if (isFocus) {
            searchEdit.requestFocus();
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setFocusable(true);
            searchEdit.setCursorVisible(true);
        } else {
            searchEdit.clearFocus();
            searchEdit.setCursorVisible(false);
        }
    }
    /**
     * Moves the word to the front and removes an earlier copy first, so no duplicate stays: [a, b,
     * c] with b becomes [b, a, c]. The word is then persisted.
     */
    public void saveHistoryWord(String word){
        // 去处历史记录，保持最新纪录到最前面
        historyList.remove(word);
        historyList.add(0, word);
        WatchLogDatabase.getInstance().saveSearchHistory(word);
    }

    /**
     * 设置历史搜索面板
     */
    public void toggleSearchPanel(boolean isHisPanelVisible) {
        // false shows the results and hides both suggestion sections. true hides the results,
        // shows hot words only if a non-empty response is held, and rebuilds the history from
        // historyList, so saves or deletions made in the meantime appear.
        if (!isHisPanelVisible) {
            container.setVisibility(View.VISIBLE);
            hotLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.GONE);
            hotLayout.setVisibility(hotWordModel != null && hotWordModel.getWords() != null && !hotWordModel.getWords().isEmpty() ? View.VISIBLE : View.GONE);
            historyAdapter.replaceItems(historyList);
            // The adapter now holds what was just copied in, so its emptiness decides whether the
            // history section shows.
            if (historyAdapter.isEmpty()) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                refreshHistoryView();
            }
        }
    }

    /**
     * Maps the entry tag to the type codes sent with the hot-word request. Course search gives
     * [1], the light entry gives [2], and any other tag gives [1, 2].
     */
    public JSONArray buildSearchTypes(String pageTitle) {
        JSONArray jsonArray = new JSONArray();
        switch (pageTitle) {
            case "SEARCH_FROM_COURSE":
                jsonArray.put(1);
                break;
            case "SEARCH_FROM_LIGHT":
                jsonArray.put(2);
                break;
            default:
                jsonArray.put(1);
                jsonArray.put(2);
                break;
        }
        return jsonArray;
    }

    /**
     * Only the light entry gets search_light; every other tag gets search_other. Both count as
     * default prompts in afterTextChanged and the editor action.
     */
    public int getHintResource(String pageTitle) {
        switch (pageTitle) {
            case "SEARCH_FROM_LIGHT":
                return R.string.search_light;
            default:
                return R.string.search_other;
        }
    }


    @Override
    public void onTagClick(FlowTagLayout parent, View flowTagView, int position) {
        // Setting the text first triggers afterTextChanged, and the search below reads this text
        // back.
        searchEdit.setText(historyAdapter.getItem(position));
        if (!NetworkUtils.isNetworkConnected()) {
            showNoNetworkToast();
            return;
        }
        toggleSearchPanel(false);

        // 关键字搜索
        searchListFragment.reset();
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // History taps pass false, 0 and 1; hot-word taps pass false, the word's id and 2.
        searchListFragment.search(false, 0, 1, searchEdit.getText().toString());
        // Places the cursor after the inserted word.
        searchEdit.setSelection(historyAdapter.getItem(position).length());
        setSearchFocus(false);
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search) {                    // 搜索
            performSearch(0);
            setSearchFocus(false);
        } else if (viewId == R.id.clear_search) {       // 清除
            // Clearing the text also fires afterTextChanged; the calls below then show the
            // suggestion panel and refocus the field whatever that callback did.
            searchEdit.getText().clear();
            toggleSearchPanel(true);
            setSearchFocus(true);
        } else if (viewId == R.id.hot_layout) {
            // Tapping the hot section only dismisses the keyboard.
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (viewId == R.id.search_edit) {        // 编辑
            toggleSearchPanel(true);
            setSearchFocus(true);
        } else if (viewId == R.id.open_hidden_more) {   // 展开或者收起
            // Swaps the arrow drawable resolved from the theme, the label, and the visible history
            // between two and four lines. Unlike refreshHistoryView, it leaves the more button's
            // visibility alone.
            TypedValue resolveAttr = new TypedValue();
            if (expanded) {
                expanded = false;
                getTheme().resolveAttribute(R.attr.act_course_desc_open, resolveAttr, true);
                moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resolveAttr.resourceId, 0);
                moreButton.setText(R.string.more_history_search);
                List<String> visibleList = historyFilter.fitTextToLines(historyList, 2);
                historyAdapter.replaceItems(visibleList);
            } else {
                expanded = true;
                getTheme().resolveAttribute(R.attr.act_course_desc_close, resolveAttr, true);
                moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resolveAttr.resourceId, 0);
                List<String> visibleList = historyFilter.fitTextToLines(historyList, 4);
                moreButton.setText(R.string.close_history_search);
                historyAdapter.replaceItems(visibleList);
            }
            historyAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.image_delete) {             // 清除列表
            // Clears memory, adapter and database together so the three stay in step, then hides
            // the section and the more button.
            historyList.clear();
            historyAdapter.replaceItems(historyList);
            historyAdapter.notifyDataSetChanged();
            WatchLogDatabase.getInstance().clearSearchHistory();
            historyLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Runs after every edit, including the setText calls from tag and hot-word taps.
     */
    public void afterTextChanged(Editable editable) {
        String keyword = searchEdit.getText().toString();
        String hintText = searchEdit.getHint().toString();
        // Same default-prompt test as the editor action. Empty text with a default hint disables
        // the button at SEARCH_DISABLED_ALPHA and returns to the suggestion panel. A custom hint,
        // such as a title or a random hot word, keeps the button enabled but hides the clear
        // button until text is typed.
        boolean isCancel = (keyword.length() <= 0 && hintText.length() > 0
                && (hintText.equals(getString(R.string.search_light))
                || hintText.equals(getString(R.string.search_other))
                || hintText.equals(getString(R.string.search))));

        if (isCancel) {
            searchButton.setAlpha(SEARCH_DISABLED_ALPHA);
            searchButton.setEnabled(false);
            clearButton.setVisibility(View.GONE);
            toggleSearchPanel(true);
        } else {
            searchButton.setAlpha(1.0f);
            searchButton.setEnabled(true);
            clearButton.setVisibility(searchEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void hideSoftInput(IBinder windowToken) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result reaches the base class first, then the search fragment.
        searchListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (homePressed) {
            homePressed = false;
        }
        // With results showing, a back press syncs a showing detail through the fragment or else
        // returns to the suggestion panel. Only when the results are hidden does the default back
        // behaviour run.
        if (container.getVisibility() == View.VISIBLE) {
            if (searchListFragment.isDetailShowing()) {
                searchListFragment.syncConcernedState();
            } else {
                toggleSearchPanel(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Without a loaded response there is no id for the tapped word, so a toast is shown
        // instead.
        YQCourseHotSearchWordModel hotModel = this.hotWordModel;
        if (hotModel == null) {
            showToast(R.string.exception_data);
            return;
        }
        List<YQCourseHotSearchWordModel.CourseSearchWord> hotwords = hotModel.getWords();
        // Adapter positions must line up with getWords, because the text comes from the adapter
        // while the id below comes from getWords at the same position.
        searchEdit.setText(hotSearchAdapter.getItem(position));
        // Offline, the text is still filled in, but no search runs and no toast is shown.
        if (NetworkUtils.isNetworkConnected()) {
            toggleSearchPanel(false);
            searchListFragment.reset();
            if (getCurrentFocus() != null) {
               inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            searchListFragment.search(false, hotwords.get(position).getId(), 2, searchEdit.getText().toString());
            searchEdit.setSelection(hotSearchAdapter.getItem(position).length());
            setSearchFocus(false);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to the base class; for this item every path returns true.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        this.homePressed = true;
        // Same outcomes as onBackPressed: sync a showing detail, or go back to suggestions while
        // results show, or otherwise run the base back behaviour.
        if (this.container.getVisibility() == 0) {
            if (this.searchListFragment.isDetailShowing()) {
                this.searchListFragment.syncConcernedState();
                return true;
            }
            toggleSearchPanel(true);
            return true;
        }
        super.onBackPressed();
        return true;
    }

    public void onResume() {
        super.onResume();
    }


}
