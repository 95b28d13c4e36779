package com.zalravia.assess;

import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * What the assessment list screens (/assess/first, /assess/history) share: their layout under the
 * action bar with its title, and the user repository's answers, taken while the screen shows; a
 * failure shows as a toast.
 */
abstract class YQAssessListActivity extends YQBaseActivity {

    protected void setContentWithTitle(int layoutResId, int titleResId) {
        setContentView(layoutResId);
        initActionBar();
        setTextTitleText(getString(titleResId));
    }

    abstract class ScreenCallback<T> implements YQICourseCallback<T> {

        abstract void onShown(T model);

        @Override
        public void onSuccess(T model) {
            if (!isFinishing()) {
                onShown(model);
            }
        }

        @Override
        public void onFailure(ApiException e) {
            showToast(e.getMessage());
        }
    }
}
