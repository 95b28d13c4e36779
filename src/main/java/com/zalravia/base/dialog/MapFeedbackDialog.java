/*
 * Shows a bottom-anchored dialog that the user cannot cancel, which steps through a list of map
 * feedback questions one pager page at a time. The adapter reports taps to onClick. Each option
 * tap adds a JSON record for the current page to a shared array and moves to the next page. On the
 * last page the array is submitted, the adapter's success page is shown, and the dialog closes
 * after three seconds. Tapping close submits whatever answers were gathered and dismisses. show()
 * also saves the time it was shown, in seconds, for the target id.
 */
package com.zalravia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import com.zalravia.R;
import com.zalravia.base.view.YQViewPagerEx;
import com.zalravia.cache.SceneFeedbackDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFeedbackDialog implements YQMapFeedbackAdapter.FeedbackClickListener {
    private Dialog dialog;
    private YQViewPagerEx viewPager;
    private YQMapFeedbackAdapter adapter;
    /**
     * Answers gathered across pages: one object is added per option tap, and submitFeedback sends
     * the whole array.
     */
    private JSONArray feedbackArray;
    private int targetId;
    /**
     * Marks the last page: with 3 questions, position 2 (feedbackCount - 1) is the last.
     */
    private int feedbackCount;
    private List<YQMapFeedbackModel.MapFeedbackBean> feedbackList;

    public MapFeedbackDialog(Context mContext, int targetId, YQMapFeedbackModel mapFeedbackModel) {
        this.targetId = targetId;
        this.feedbackList = mapFeedbackModel.getMapFeedback();
        this.feedbackCount = mapFeedbackModel.getMapFeedback().size();
        initView(mContext, mapFeedbackModel);
    }

    @UiThread
    private void initView(Context mContext, YQMapFeedbackModel mapFeedbackModel) {
        feedbackArray = new JSONArray();

        dialog = new Dialog(mContext, R.style.BottomTranslucentDialog);
        View feedbackView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_map_feedback, null);

        viewPager = feedbackView.findViewById(com.alsavik.questionbank.R.id.view_pager);
        // With swiping off, pages change only through setCurrentItem after an answer, so the pager
        // position matches the answers recorded.
        viewPager.setPagingEnabled(false);

        adapter = new YQMapFeedbackAdapter(mContext, mapFeedbackModel.getMapFeedback());
        viewPager.setAdapter(adapter);

        adapter.setListener(this);

        dialog.setContentView(feedbackView);
        // Back or outside taps do nothing; only close or the last answer ends the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        // Close sends only the answers chosen so far; submitFeedback sends nothing if there are
        // none.
        if (view.getId() == R.id.close) {
            submitFeedback();
            dismiss();
        } else {
            int position = viewPager.getCurrentItem();
            YQMapFeedbackModel.MapFeedbackBean feedbackBean = feedbackList.get(position);
            // The tapped option view must carry its SelectionBean as its tag.
            YQMapFeedbackModel.MapFeedbackBean.SelectionBean selectionBean = (YQMapFeedbackModel.MapFeedbackBean.SelectionBean) view.getTag();

            try {
                JSONObject feedbackObject = new JSONObject();

                feedbackObject.put("question_id", feedbackBean.getQuestionId());
                feedbackObject.put("feedback_id", feedbackBean.getFeedbackId());
                feedbackObject.put("selection", selectionBean.getOption());
                // True only on the last page, e.g. position 2 of 3.
                feedbackObject.put("is_finish", position == feedbackCount - 1 ? true : false);

                feedbackArray.put(feedbackObject);
            } catch (JSONException e) {
                // If JSON building fails, this answer is dropped but the pager still advances
                // below.
                e.printStackTrace();
            }

            if (position == feedbackCount - 1) {
                submitFeedback();

                adapter.showSuccessPage(position);

                // Keeps the success page visible for 3000 ms before closing; the Handler posts to
                // the looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 3000);
            } else {
                viewPager.setCurrentItem(position + 1, true);
            }
        }
    }

    private void submitFeedback() {
        // Skips the request entirely when close is tapped before any answer.
        if (feedbackArray.length() == 0) {
            return;
        }

        try {
            JSONObject feedbackObject = new JSONObject();
            feedbackObject.put("map_feedback", feedbackArray);

            // Both callbacks are empty, so the request's outcome is ignored and the dialog does
            // not wait for it.
            Injection.provideMapFunctionRepository().mapSubmitFeedback(feedbackObject, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(ApiException e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // This guard makes repeat calls harmless, such as the delayed dismiss after the dialog has
        // already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // A second show() while visible is ignored, so the time is saved only when the dialog
        // actually appears.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

            // 记录反馈时间
            new SceneFeedbackDao().saveFeedbackTime(targetId, System.currentTimeMillis() / 1000);
        }
    }
}
