/*
 * Fills in the step-specific layout and navigation hooks of YQExamTargetCommonActivity for steps 1
 * to 4; any other step index yields 0 from both position methods. calculateX resets
 * activeAnimationCount and raises it only in the step-4 overflow branch, and calculateY reads it
 * for step 4, so the Y for step 4 depends on calculateX having run first. The step resolvers route
 * around step 3 when noWrittenExam or a skip applies.
 */
package com.zalravia.login;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.login.moduleExamTarget.YQExamTargetCommonActivity;

@Route(path = "/login/exam_target")
public class YQExamTargetActivity extends YQExamTargetCommonActivity {

    @Override
    protected int calculateX(int tabIndex, int parentWidth, int tabOffset, int padding,
            int activeViewWidth, int textWidth, View tabActionLayout, String currentTitle) {
        activeAnimationCount = 0;
        switch (tabIndex) {
            case 1:
                return parentWidth - ResourceHelper.getInstance().dpToPx(96.0F);
            case 2:
                return textWidth + tabOffset - ResourceHelper.getInstance().dpToPx(128.0F);
            case 3:
                return (int) (textWidth + tabOffset + padding -
                        (getViewWidth(tabActionLayout) - getTextWidthWithPadding(currentTitle)) / 2.0F);
            case 4:
                int centerX = textWidth + tabOffset;
                // The title fits when its width plus centerX, activeViewWidth and parentWidth
                // stays within the screen width; the tab layout is then centred on the title by
                // half the gap between its width and the padded text width.
                if (getTextWidth(currentTitle) + centerX + activeViewWidth + parentWidth
                        <= LocaleManager.getInstance().getScreenWidth()) {
                    return (int) (centerX -
                            (getViewWidth(tabActionLayout) - getTextWidthWithPadding(currentTitle)) / 2.0F);
                }

                activeAnimationCount++;
                double percentage = computeScaleX(tabActionLayout, currentTitle);
                // Above 0.2 the X grows by 16dp per 0.1 of scale: a percentage of 0.5 adds 16dp ×
                // 3 = 48dp, giving parentWidth − 80dp.
                if (percentage > 0.2d) {
                    return (int) (parentWidth - ResourceHelper.getInstance().dpToPx(128.0F) +
                            ResourceHelper.getInstance().dpToPx(16.0F) *
                                    (double) ((percentage - 0.2d) * 10.0d));
                }
                return (int) (parentWidth - ResourceHelper.getInstance().dpToPx(128.0F));
            default:
                return 0;
        }
    }

    @Override
    protected int calculateY(int currentIndex, int yOffset, int extraOffset) {
        switch (currentIndex) {
            case 1:
            case 2:
            case 3:
                return ResourceHelper.getInstance().dpToPx(40.0F);
            case 4:
                // The offsets apply only after calculateX took the step-4 overflow branch.
                if (activeAnimationCount > 0)
                    return (int) (ResourceHelper.getInstance().dpToPx(40.0F) + yOffset + extraOffset);
                return (int) (ResourceHelper.getInstance().dpToPx(40.0F));
            default:
                return 0;
        }
    }

    /**
     * Only the case of no skip, noWrittenExam set and step 4 changes the result, to 3; e.g. (true,
     * true, 4) stays 4.
     */
    @Override
    protected int resolveBackStep(boolean isSkipped, boolean noWrittenExam, int currentIndex) {
        if (isSkipped) {
            return currentIndex;
        }

        if (noWrittenExam && currentIndex == 4) {
            return 3;
        }
        return currentIndex;
    }

    /**
     * With a skip, step 3 goes to 4 and, when noWrittenExam is set, step 2 goes to 4; without a
     * skip only noWrittenExam at step 2 changes, to 3; e.g. (false, true, 2) gives 3.
     */
    @Override
    protected int resolveNextStep(boolean isSkipped, boolean noWrittenExam, int currentIndex) {
        if (isSkipped) {
            if (noWrittenExam && currentIndex == 2) {
                return 4;
            }
            if (currentIndex == 3) {
                return 4;
            }
            return currentIndex;
        }

        if (noWrittenExam && currentIndex == 2) {
            return 3;
        }
        return currentIndex;
    }

    @Override
    protected String getSuffixKey() {
        return getString(R.string.exam_written);
    }

    @Override
    protected String getPrefixKey() {
        return getString(R.string.teacher_certification);
    }

    @Override
    protected String getExactKey() {
        return getString(R.string.kindergarten);
    }

    /**
     * Android calls this overload only for activities with a persistable mode, so the page event
     * is tracked only on that path, before the base class runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState,
            @Nullable PersistableBundle persistentState) {
        trackPageEvent("page_id", 7700);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
