/*
 * Base ViewPager adapter that shows one page per question while recycling a small fixed pool of
 * page views held in `views`. A position maps to pool slot `position % getPageCount()`, and
 * `pageIndexes` records which position each slot currently shows. Subclasses must set `questions`
 * before calling `initPagePositions` and must fill `views` with `getPageCount()` entries, because
 * every lookup indexes the pool by that count. `instantiateItem` attaches a slot and calls
 * `bindPage`, which forwards to `onPageShown`. `PageFinishedClient` re-binds a slot once its web
 * page has loaded.
 */
package com.zalravia.map.error;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public abstract class YQPagerAdapterError extends PagerAdapter {
    /**
     * Largest pool size; with 10 questions only 3 views exist and are reused.
     */
    protected static final int PAGE_LIMIT = 3;// 页面缓存上限

    protected List<View> views;
    protected ArrayList<YQQuestion> questions;
    protected int currentPosition = 0;
    protected String imagePath = StorageUtils.getImageCacheDir();

    /**
     * 当前位置需要缓存的页面数
     *
     * @return int
     */
    public int getPageCount() {
        return getPageCountAt(currentPosition);
    }

    /**
     * 指定位置需要缓存的页面数
     *
     * @return int
     */
    public int getPageCountAt(int index) {
        // Result depends only on whether questions exist and their count, capped at PAGE_LIMIT; an
        // index beyond the list size returns the cap itself.
        if (index == 0) {
            if (questions != null) {
                return Math.min(questions.size(), PAGE_LIMIT);
            } else {
                return 0;
            }
        } else {
            if (questions == null) {
                return 0;
            } else if (index > questions.size()) {
                return PAGE_LIMIT;
            } else {
                return Math.min(questions.size(), PAGE_LIMIT);
            }
        }
    }

    /**
     * Applies the same bounds and empty-pool checks as bindPage, then hands the pooled view for
     * that index to onPageBind.
     */
    public void loadPage(int index) {
        if (questions != null && index < questions.size() && index >= 0 && getPageCount() != 0) {
            onPageBind(views.get(index % getPageCount()), index);
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int index, Object view) {
        if (getPageCount() <= 0) {
            return;
        }
        // Skips the removal when the slot has already been taken by a newer position; removing it
        // would detach the page that now occupies the slot.
        if (index % getPageCount() >= pageIndexes.length) {
            return;
        }
        if (pageIndexes[index % getPageCount()] != index) {
            return;
        }
        collection.removeView((View) view);
    }

    /**
     * Position last placed in each pool slot, or -1 while the slot is unused.
     */
    int pageIndexes[];

    /**
     * 初始化缓存数组pageIndexes
     */
    protected void initPagePositions() {
        // Sized from the current questions, so calling this before questions are set leaves an
        // empty array and every later slot lookup falls outside it.
        pageIndexes = new int[getPageCount()];
        for (int i = 0; i < getPageCount(); i++) {
            pageIndexes[i] = -1;
        }
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    public void setQuestions(ArrayList<YQQuestion> question) {
        this.questions = question;
    }

    public void bindPage(int i) {
        if (questions != null && i < questions.size() && i >= 0 && getPageCount() != 0) {
            onPageShown(views.get(i % getPageCount()), i);
        }
    }

    /**
     * PagerAdapter方法，复用缓存的页面
     *
     * @param container container
     * @param position  position
     * @return object
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a pool of 3, position 4 uses slot 1 and records 4 there. The view is detached from
        // any previous parent first, because a view can't be added to a second parent. Any
        // exception is printed and null is returned.
        try {
            View view = views.get(position % getPageCount());
            pageIndexes[position % getPageCount()] = position;
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            bindPage(position);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updatePage(int i, int state) {
        if (questions != null && i < questions.size() && i >= 0 && getPageCount() != 0) {
            onPageUpdate(views.get(i % getPageCount()), i, state);
        }
    }

    public abstract void onPageUpdate(View view, int i, int state);

    /**
     * 页面展示
     *
     * @param view  view
     * @param index index
     */
    public abstract void onPageShown(View view, int index);

    /**
     * 页面绑定
     *
     * @param view  view
     * @param index index
     */
    public abstract void onPageBind(View view, int index);

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all pages rather than keep
     * stale ones.
     */
    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE 试图会更新
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Created with a pool slot index, not a question position, so pageIndexes[position] gives the
     * question this slot currently holds.
     */
    public class PageFinishedClient extends WebViewClient {
        int position;

        public PageFinishedClient(int position) {
            this.position = position;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getPageCount() > 0) {
                View item = views.get(position % getPageCount());
                YQQWebView original = item.findViewById(R.id.original_web);
                YQQWebView material = item.findViewById(R.id.material_web);

                original.loadUrl("javascript:clearLocalStorage('statusGather')");

                if (AppState.getInstance().isNightMode()) {
                    original.loadUrl("javascript:nightMode()");
                    material.loadUrl("javascript:nightMode()");
                }

                DraggableLayoutHelper.getInstance().addWebViewBottomPadding(view);
                // If the page finishes loading before the slot is used, pageIndexes holds -1, and
                // bindPage ignores it through its range check.
                bindPage(pageIndexes[position]);
            }
        }
    }
}
