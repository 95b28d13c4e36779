/*
 * Backs a question ViewPager whose page count is the number of questions, while at most three page
 * views are reused in turn by taking position modulo getPageCount(). instantiateItem attaches the
 * view for a position and records that position in loadedPositions. destroyItem detaches a view
 * only while the view still shows that position, so a view already reused for a later page stays
 * attached. Subclasses supply page content through onBindItem, onPageShown and onPageUpdated,
 * which bindPage, notifyPageShown and updatePage reach after the same range checks. A subclass
 * must fill pageViews with at least getPageCount() views before any of these run.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页面的Adapter基类，最多复用3个页面视图。
 */
@SuppressLint("SetJavaScriptEnabled")
abstract public class YQPayPagerAdapterError extends PagerAdapter {
    /**
     * Upper bound on reused page views; with 10 questions, positions 0, 3, 6 and 9 all share view
     * 0.
     */
    protected static final int MAX_PAGE_COUNT = 3;

    // 复用的页面视图
    protected List<View> pageViews;

    // 当前问题列表
    protected ArrayList<YQQuestion> questions;

    protected String tag = TempFileDeleter.getImageCacheDir();

    // 数组中元素(第i个代表pageViews中第i项)的值代表其当前展示内容的positions
    int[] loadedPositions;

    /**
     * 向外提供获取最大页数的方法。
     *
     * @return 最大页数
     */
    public int getPageCount() {
        if (this.questions != null) {
            return Math.min(this.questions.size(), MAX_PAGE_COUNT);
        } else {
            return 0;
        }
    }

    /**
     * 向外提供绑定页面数据的方法。会调用 onBindItem。
     *
     * @param position 位置编号
     */
    public void bindPage(int position) {
        if (this.questions == null) return;
        if (position >= this.questions.size() || position < 0) return;
        if (getPageCount() == 0) return;
        // Position 5 with three views binds into pageViews[2], whatever that slot currently shows.
        onBindItem(pageViews.get(position % getPageCount()), position);
    }

    public abstract void onBindItem(View view, int position);

    // 将各页面对应的位置重置为-1
    protected void resetLoadedPositions() {
        // Every slot starts at -1, which no real position has, so destroyItem removes nothing
        // until instantiateItem records a position; the array length follows the current question
        // count, so this belongs after setQuestions.
        loadedPositions = new int[getPageCount()];
        for (int i = 0; i < getPageCount(); i++) {
            loadedPositions[i] = -1;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * 选择移除的页面展示
     *
     * @param container 承载的ViewPager
     * @param position  要移除的页面的位置
     * @param object    页面对应的View
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // If the pager drops position 1 after position 4 already took slot 1, loadedPositions[1]
        // is 4, so the view stays attached for its new page.
        if (getPageCount() > 0 && loadedPositions[position % getPageCount()] == position)
            container.removeView((View) object);
    }

    /**
     * 向外提供设置当前问题列表的方法。
     *
     * @param questions 问题列表
     */
    public void setQuestions(ArrayList<YQQuestion> questions) {
        // The list is kept by reference; built views are not refreshed here, and loadedPositions
        // keeps its old length until resetLoadedPositions runs.
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return (this.questions == null) ? 0 : this.questions.size();
    }

    /**
     * 从WebView提交当前答案（仅该页面的原题与材料提交）。
     */
    public interface SubmitCallback {
        /**
         * 提交答案的回调。
         *
         * @param result 结果字符串
         */
        void onResult(String result);
    }

    /**
     * 对该位置页面的原题与材料WebView执行提交答案的脚本。
     *
     * @param position 当前问题位置
     * @param callback 当前提交回调
     */
    public void submitAnswers(int position, final SubmitCallback callback) {
        if (this.questions == null) return;
        if (position >= this.questions.size() || position < 0) return;
        if (getPageCount() == 0) return;

        // 对当前位置的页面的WebView执行提交答案的操作
        View pageView = pageViews.get(position % getPageCount());
        WebView originalWeb = (YQQWebView) pageView.findViewById(R.id.original_web);
        WebView materialWeb = (YQQWebView) pageView.findViewById(R.id.material_web);

        // Each WebView reports separately, so the callback is invoked twice per call, once with
        // each script result as a string.
        originalWeb.evaluateJavascript("javascript:submit_tkt_answer()", new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
        materialWeb.evaluateJavascript("javascript:submit_tkt_answer()", new ValueCallback<String>() {
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    /**
     * 通知该位置的页面已显示，会调用 onPageShown。
     *
     * @param position 当前位置
     */
    public void notifyPageShown(int position) {
        if (this.questions == null) return;
        if (position >= this.questions.size() || position < 0) return;
        if (getPageCount() == 0) return;
        onPageShown(pageViews.get(position % getPageCount()), position);
    }

    /**
     * 对已经显示出来的页面进行处理。
     *
     * @param view     被显示的View
     * @param position 位置
     */
    public abstract void onPageShown(View view, int position);

    /**
     * Per-page WebViewClient that, after a document loads, clears the statusGather local storage
     * in the original-question view, switches both views to night mode when the app is in that
     * mode, and then reports the page as shown.
     */
    public class PageLoadClient extends WebViewClient {

        int position;

        public PageLoadClient(int position) {
            this.position = position;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            if (YQPayPagerAdapterError.this.getPageCount() <= 0)
                return;
            View pageView = YQPayPagerAdapterError.this.pageViews.get(position % YQPayPagerAdapterError.this.getPageCount());
            WebView originalWeb = (YQQWebView) pageView.findViewById(R.id.original_web);
            WebView materialWeb = (YQQWebView) pageView.findViewById(R.id.material_web);
            // 清除本地缓存
            originalWeb.loadUrl("javascript:clearLocalStorage('statusGather')");
            if (AppState.getInstance().isNightMode()) {
                originalWeb.loadUrl("javascript:nightMode()");
                materialWeb.loadUrl("javascript:nightMode()");
            }
            YQPayPagerAdapterError.this.notifyPageShown(YQPayPagerAdapterError.this.loadedPositions[position]);
        }
    }

    /**
     * 选择添加到ViewGroup之中
     *
     * @param container 承载的ViewPager
     * @param position  要加载的页面的位置
     * @return 新页面对应的View
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            View textView = pageViews.get(position % getPageCount());
            loadedPositions[position % getPageCount()] = position;
            // A reused view may still be attached from its previous position, and addView throws
            // for a child that already has a parent, so it is detached first.
            if (textView.getParent() != null) {
                container.removeView(textView);
            }
            container.addView(textView);
            notifyPageShown(position); // 处理对应当前页面状态
            return textView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新该位置页面的状态，会调用 onPageUpdated。
     *
     * @param position 坐标
     * @param type     类型
     */
    public void updatePage(int position, int type) {
        if (this.questions == null) return;
        if (position >= this.questions.size() || position < 0) return;
        if (getPageCount() == 0) return;
        onPageUpdated(pageViews.get(position % getPageCount()), position, type);
    }

    public abstract void onPageUpdated(View view, int position, int type);

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which is how
        // new questions reach the reused views.
        return POSITION_NONE;
    }
}
