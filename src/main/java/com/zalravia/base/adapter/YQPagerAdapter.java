/*
 * Serves any number of question pages from a small pool of at most three reusable views supplied
 * by a subclass. Page N uses view N modulo the pool size, and viewPositions records which page
 * each pooled view currently shows, so a view is only removed by the page that still owns it.
 * resetPositions must run after questions are set and before any page is instantiated, because
 * viewPositions starts out null. Each time a pooled view takes a new page, and each time a
 * question's web page finishes loading, the subclass's bindView fills the view for that page.
 */
package com.zalravia.base.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DraggableLayoutHelper;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public abstract class YQPagerAdapter extends PagerAdapter {
    protected static final int MAX_PAGES = 3;
    protected ArrayList<YQQuestion> questions;
    protected List<View> views;
    protected String sessionKey = TempFileDeleter.getImageCacheDir();
    /**
     * One entry per pooled view, holding the page it currently shows, or -1 after a reset.
     */
    int[] viewPositions;


    public int getVisibleCount() {
        if (questions != null) {
            return Math.min(questions.size(), MAX_PAGES);
        }
        return 0;
    }

    protected void resetPositions() {
        viewPositions = new int[getVisibleCount()];
        for (int i = 0; i < getVisibleCount(); i++) {
            viewPositions[i] = -1;
        }
    }

    public abstract void bindView(View itemView, int position);

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // With 10 questions and 3 views, page 4 takes view 1; if page 1 is destroyed afterwards,
        // viewPositions[1] is 4, so the view stays in place for page 4.
        if (getVisibleCount() > 0 && viewPositions[position % getVisibleCount()] == position) {
            container.removeView(((View) object));
        }
    }

    public void onPageChanged(int position) {
        if (questions != null && position < questions.size() && position >= 0 && getVisibleCount() != 0) {
            // Binds into whichever pooled view this position maps to; positions outside the
            // question list, or an empty pool, are ignored.
            bindView(views.get(position % getVisibleCount()), position);
        }
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page after a data change, so
        // reused views are rebound to their current questions.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        try {
            View view = views.get(position % getVisibleCount());
            viewPositions[position % getVisibleCount()] = position;
            // A pooled view may still be attached from its previous page, and must be detached
            // before it can be added again.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            onPageChanged(position);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing view list or an unreset viewPositions, is rethrown
            // with the position that failed.
            throw new IllegalStateException("Page could not be instantiated at position " + position, e);
        }
    }

    public class QuestionWebViewClient extends WebViewClient {
        int page;

        public QuestionWebViewClient(int page) {
            this.page = page;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getVisibleCount() > 0) {
                View itemView = views.get(page % getVisibleCount());
                YQQWebView originalWeb = itemView.findViewById(R.id.original_web);
                YQQWebView materialWeb = itemView.findViewById(R.id.material_web);
                // Clears the "statusGather" local storage entry in the original question view,
                // then applies night mode to both web views if the app is in night mode.
                originalWeb.loadUrl("javascript:clearLocalStorage('statusGather')");
                if (AppState.getInstance().isNightMode()) {
                    originalWeb.loadUrl("javascript:nightMode()");
                    materialWeb.loadUrl("javascript:nightMode()");
                }
                DraggableLayoutHelper.getInstance().addWebViewBottomPadding(view);
                // Rebinds the page recorded in viewPositions at index page, so the view is
                // refreshed once its content has loaded.
                onPageChanged(viewPositions[page]);
            }
        }
    }
}
