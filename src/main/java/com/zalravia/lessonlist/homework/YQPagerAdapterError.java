/*
 * Supplies question pages to a ViewPager while reusing at most three page views. getCount reports
 * every question, but position p always uses slot p % getRealCount() of pageViews. The positions
 * array records which position each slot last showed, so destroyItem removes a view only if no
 * newer position has taken its slot. Subclasses must fill pageViews with at least getRealCount()
 * views and call initPositions after setQuestions. They also implement the four abstract page
 * hooks, which the notify and on methods call after range checks.
 */
package com.zalravia.lessonlist.homework;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习的viewPager的Adapter
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class YQPagerAdapterError extends PagerAdapter {

    protected ArrayList<YQQuestion> questions;              // 试题信息
    protected List<View> pageViews;

    protected String token = TempFileDeleter.getImageCacheDir();

    public interface AnswerCallback {
        void onAnswer(String answers);
    }

    /**
     * Cap on distinct page views. With 5 questions getRealCount is 3; with 2 questions it is 2.
     */
    protected static final int MAX_VISIBLE_COUNT = 3;
    /**
     * Indexed by slot. Each value is the adapter position the slot currently shows, or -1 for
     * none.
     */
    int[] positions;

    public abstract void updatePage(View view, int position, int status);

    public abstract void showPage(View view, int position);

    public abstract void refreshPage(int position);

    public abstract void bindPage(View view, int position);

    public void notifyPageSelected(int position) {
        // The range and zero checks come before the modulo, so an empty or missing list never
        // divides by zero.
        if (questions != null && position < questions.size() && position >= 0
                && getRealCount() != 0) {
            bindPage(pageViews.get(position % getRealCount()), position);
        }
    }

    public int getRealCount() {
        return questions != null ? Math.min(questions.size(), MAX_VISIBLE_COUNT) : 0;
    }

    /**
     * Must run after setQuestions, since the array size comes from getRealCount.
     */
    protected void initPositions() {
        positions = new int[getRealCount()];
        for (int i = 0; i < getRealCount(); i++) {
            positions[i] = -1;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With 5 questions, position 4 takes slot 1 and sets positions[1] to 4. A later
        // destroyItem for position 1 then finds 4, not 1, and leaves the view attached for
        // position 4.
        if (getRealCount() > 0 && positions[position % getRealCount()] == position) {
            container.removeView((View) object);
        }
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    public void onPageShown(int position) {
        if (questions != null && position < questions.size() && position >= 0 && getRealCount() != 0) {
            showPage(pageViews.get(position % getRealCount()), position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void onPageChanged(int position) {
        refreshPage(position);
    }

    public void notifyItemUpdated(int position, int updatedCardType) {
        if (questions != null && position < questions.size() && position >= 0 && getRealCount() != 0) {
            updatePage(pageViews.get(position % getRealCount()), position, updatedCardType);
        }
    }

    /**
     * 在两个 WebView 中执行 submit_tkt_answer()，把各自的返回值交给回调
     */
    public void submitAnswers(int pageIndex, AnswerCallback callback) {
        if (questions != null && pageIndex < questions.size() && pageIndex >= 0
                && getRealCount() != 0) {
            View view = pageViews.get(pageIndex % getRealCount());
            YQQWebView originWebView = view.findViewById(R.id.original_web);
            YQQWebView materialWebView = view.findViewById(R.id.material_web);

            // Both scripts run asynchronously and report to the same callback, so one call
            // produces two onAnswer calls, in no fixed order. Each value is the script result
            // encoded as JSON by evaluateJavascript.
            originWebView.evaluateJavascript("javascript:submit_tkt_answer()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onAnswer(value);
                }
            });
            materialWebView.evaluateJavascript("javascript:submit_tkt_answer()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onAnswer(value);
                }
            });
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            View view = pageViews.get(position % getRealCount());
            // The slot's new owner is recorded before attaching, so a later destroyItem for the
            // old position sees a mismatch and keeps the view.
            positions[position % getRealCount()] = position;

            // A view can have only one parent, and it may still sit in the container under its old
            // position.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            onPageShown(position);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * pageIndex is used both modulo getRealCount and directly as an index into positions, so it
     * must be a slot index below getRealCount.
     */
    public class PageWebViewClient extends WebViewClient {
        int pageIndex;

        public PageWebViewClient(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getRealCount() > 0) {
                View pageView = pageViews.get(pageIndex % getRealCount());
                YQQWebView originWebView = pageView.findViewById(R.id.original_web);
                YQQWebView materialWebView = pageView.findViewById(R.id.material_web);

                // Whichever of the page's two WebViews finished loading, both get the night-mode
                // script. Only the original view gets clearLocalStorage.
                originWebView.loadUrl("javascript:clearLocalStorage('statusGather')");
                if (AppState.getInstance().isNightMode()) {
                    originWebView.loadUrl("javascript:nightMode()");
                    materialWebView.loadUrl("javascript:nightMode()");
                }
                DraggableLayoutHelper.getInstance().addWebViewBottomPadding(view);
                // Maps the slot back to the question position it shows and runs showPage again for
                // that position.
                onPageShown(positions[pageIndex]);
            }
        }
    }
}
