package com.zalravia.map.error.mistakedetail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.YQPagerAdapterError;

public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private int currentPosition3;
    private NotesBookListModel notesBookList;
    private boolean extraFlag;
    int autoPlayFlagUnused;
    private View contentView;
    private String extraText = "";

    protected YQExerciseExplainDetailBaseActivity activity;
    private final SubjectAnswerStore answerPresenter;
    boolean isAnswerMarked;
    private final TypedValue attrCorrectColor;
    private final TypedValue attrWrongIcon;
    private final TypedValue attrWrongBackground;
    private RelativeLayout analysisMaskLayout;
    private YQAnalysisPlayerView analysisPlayerView;
    private int displayMode;
    private int displayMode2;


    /**
     * Applies one computed size to every text view on the page, including the answer list adapter.
     * All looked-up views must exist in the layout.
     */
    private void applyTextSize(View view, int size) {
        final UnderlineTextView questionTrunk = view.findViewById(R.id.question_trunk);
        final YQSelectedAnswerView answerView = (YQSelectedAnswerView) view.findViewById(R.id.gap_answer_selected);
        AppCompatTextView questionMaterialTrunk = view.findViewById(R.id.question_material_trunk);
        AppCompatTextView examReferenceAnswerTv = view.findViewById(R.id.tv_exam_reference_answer);
        AppCompatTextView examGradingTv = view.findViewById(R.id.tv_exam_grading);
        TextView examLookAnalyzeTv = view.findViewById(R.id.tv_exam_look_analyze);
        TextView examReferenceAnswer = view.findViewById(R.id.exam_reference_answer);
        TextView examGrading = view.findViewById(R.id.exam_grading);
        TextView answerTitle = view.findViewById(R.id.tv_answer_title);
        TextView yourAnswer = view.findViewById(R.id.your_answer);
        TextView answerCorrect2 = view.findViewById(R.id.tv_answer_correct2);
        TextView answerCorrect1 = view.findViewById(R.id.tv_answer_correct1);
        TextView yourAnswerTruth = view.findViewById(R.id.tv_your_answer);
        EditText editText = view.findViewById(R.id.edit_text);
        TextView selfScoreText = view.findViewById(R.id.self_score_text);
        TextView examSelfScore = view.findViewById(R.id.tv_exam_self_score);
        TextView examSaveScore = view.findViewById(R.id.tv_exam_save_score);
        //字体大小
        final float densValue = activity.getResources().getDisplayMetrics().density;
        float textSize = questionTrunk.getTextSize() / densValue;

        int fontSizeLevel = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);

        // adjust the current size by the chosen mode and the stored font size level
        switch (size) {
            case 2:
                if (fontSizeLevel == -1)
                    textSize += 4f;
                if (fontSizeLevel == 0)
                    textSize += 2.0f;
                if (fontSizeLevel == 1)
                    textSize += 2f;
                if (fontSizeLevel == 2)
                    textSize += 6f;
                break;
            default:
                if (fontSizeLevel == -1)
                    textSize += 2f;
                if (fontSizeLevel == 1)
                    textSize -= 2f;
                break;
            case -1:
                if (fontSizeLevel == -1)
                    textSize -= 2f;
                if (fontSizeLevel == 0)
                    textSize -= 2f;
                if (fontSizeLevel == 1)
                    textSize -= 4f;
                if (fontSizeLevel == 2)
                    textSize -= 6f;
                break;
            case 1:
                if (fontSizeLevel == -1)
                    textSize += 4f;
                if (fontSizeLevel == 0)
                    textSize += 2.0f;
                if (fontSizeLevel == 1)
                    textSize += 2f;
                if (fontSizeLevel == 2)
                    textSize -= 2f;
        }
        questionTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        questionMaterialTrunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if(answerView.getmAnswerAdapter()!=null) {
            answerView.getmAnswerAdapter().setTextSizeMode(size);
            answerView.getmAnswerAdapter().notifyDataSetChanged();
            // Wait 200 ms so the adapter can rebind with the new text size before relayout()
            // measures its items. The no-argument Handler binds to the calling thread's looper, so
            // this must run on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerView.getmAnswerAdapter().relayout();
                }
            }, 200);
        }
        answerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yourAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        answerCorrect2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        answerCorrect1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yourAnswerTruth.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        selfScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examSelfScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examSaveScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examReferenceAnswerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examGradingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examLookAnalyzeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examReferenceAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        examGrading.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);


        TextView tvAnalyzeTitle = view.findViewById(R.id.tv_question_analyze_title);
        TextView tvThanks = view.findViewById(R.id.tv_thanks);
        TextView tvClickParsing = view.findViewById(R.id.tv_click_to_video_parsing);
        TextView tvUnderstand1 = view.findViewById(R.id.tv_derstand);
        TextView tvUnderstand2 = view.findViewById(R.id.tv_understand);
        TextView tvParsing1 = view.findViewById(R.id.tv_statistical1);
        TextView tvParsing1Desc = view.findViewById(R.id.tv_statistical1_desc);
        TextView tvParsing2 = view.findViewById(R.id.tv_statistical2);
        TextView tvParsing2Desc = view.findViewById(R.id.tv_statistical2_desc);
        TextView tvParsing3 = view.findViewById(R.id.tv_statistical3);
        TextView tvParsing3Desc = view.findViewById(R.id.tv_statistical3_desc);
        TextView tvParsingTitle = view.findViewById(R.id.tv_examination_title);
        TextView tvParsingCategory = view.findViewById(R.id.tv_examination_desc);
        TextView tvParsingSource = view.findViewById(R.id.tv_source);
        UnderlineTextView underlineTextView = view.findViewById(R.id.tv_question_analyze);
        tvAnalyzeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvClickParsing.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvUnderstand1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvUnderstand2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing1Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing2Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsing3Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsingCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvParsingSource.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        underlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Listeners are attached before the video group is set and playback starts, so early actions
     * are reported.
     */
    private void setupVideoPlayer(YQAnalysisPlayerView playerView, YQVideoGroupBean videoGroupBean, View child, YQQuestion question, int position) {
        YQAnalysisPlayerController controller = new YQAnalysisPlayerController(activity);
        controller.setActivity(activity);
        controller.setControllerInterface(new YQAnalysisPlayerController.PlayerControllerCallback() {
            @Override
            public void onPlayerAction(int count, int id, int action) {
                // Action 4 records the video as helpful (1) and action 5 as not helpful (0). Every
                // action, including these two, is also uploaded as a watch record.
                if (action == 4) {
                    bindVideoHelpfulness(child, 1, count, id);
                } else if (action == 5) {
                    bindVideoHelpfulness(child, 0, count, id);
                }
                uploadWatchRecord(videoGroupBean.getId(), action, count, question.getParseVideoVersion());
            }

            @Override
            public void onReplayRequested() {

            }
        });
        setupVideoListener(playerView, videoGroupBean, child, question, position);
        playerView.setVideoGroup(videoGroupBean, autoPlayFlagUnused);
        playerView.setController(controller);
        playerView.toggleController();
        playerView.startVideo();
        boolean isShowTip = PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        // The mobile-data warning shows at most once. Clearing the preference stops it until
        // something sets the flag again.
        if (isShowTip && isMobileNetworkConnected(activity)) {
            Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false);
        }
    }

    private void requestOneKeyAuth() {
        // Without an activity or page tracker there is no page source to report, so no login is
        // started.
        if (activity == null || activity.pageTracker == null)
            return;
        OneKeyLoginManager.getInstance().loginWithOneKeyTypeAndCallback(activity, activity.pageTracker.getPageSource(), "SY_ONE_KEY_TYPE_NO_BLOCK", 44, 1002, new OneKeyLoginManager.OneKeyListener() {
            @Override
            public void onSuccess2(int requestCode) {
                // Only request code 1 reopens note editing. It uses the stored position and
                // notebook list, which must be set before this call.
                if (requestCode == 1) {
                    openNoteBookEdit(YQMistakeDetailPagerAdapter.this.currentPosition3, YQMistakeDetailPagerAdapter.this.notesBookList);
                }
            }

            @Override
            public void onFailure2(int requestCode) {

            }
        }, () -> showLoginDialog(), value -> setNoteRequesting(value));
    }

    private void bindNoteView(View child, YQQuestion question) {
        final YQDiscussView commentView = (YQDiscussView) child.findViewById(R.id.comment_view);
        // A note counts as present when it has any image or non-empty text. getImageUrl() must not
        // return null here. Otherwise the view is reset to note id 0.
        if (question.getQuestionNote() != null &&
                (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))) {
            commentView.setNoteId(question.getQuestionNote().getId());
            commentView.setCurrentQuestionIsHaveNote(true);
            commentView.setNoteContent(question.getQuestionNote().getNote());
            commentView.setNoteImageUrls(question.getQuestionNote().getImageUrl());
        } else {
            commentView.setNoteId(0);
            commentView.setCurrentQuestionIsHaveNote(false);
        }
    }

    private void bindVideoAnalysis(YQVideoGroupBean videoGroupBean, YQQuestion question) {
        // Glide.with(activity) throws for a destroyed activity, so bail out before any view or
        // image work.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (videoGroupBean == null || videoGroupBean.isOffOrDelete()) {
            contentView.findViewById(com.zalravia.R.id.video_analysis).setVisibility(View.GONE);
            return;
        }
        TextView durationTv = contentView.findViewById(R.id.tv_video_analysis_duration);
        RelativeLayout mLlVideoExpired = contentView.findViewById(R.id.rl_video_expired);
        ImageView imgCover = contentView.findViewById(R.id.iv_video_analysis_cover);
        updateVipMask(analysisMaskLayout);
        // Binding counts as action 1 in the watch record, so every bind uploads a record.
        uploadWatchRecord(videoGroupBean.getId(), 1, autoPlayFlagUnused, question.getParseVideoVersion());
        mLlVideoExpired.setFocusable(false);
        mLlVideoExpired.setClickable(false);
        mLlVideoExpired.setVisibility(View.GONE);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7.0F)));
        Glide.with(activity).load(videoGroupBean.getCoverUrl()).apply(options).into(imgCover);
        // The duration is in seconds and is widened to long before converting to milliseconds. For
        // example, 125 s becomes 125000 ms and is formatted as minutes and seconds.
        durationTv.setText(TimeUtils.getInstance().formatMinuteSecondMillis(videoGroupBean.getDuration() * 1000L));
        registerNetworkReceiver();
    }

    public void showVideoAnalysis(int id, boolean isKeyboardUp) {
        if (questions == null)
            return;
        // Page views are recycled, so the question index is folded onto the view list. For
        // example, with 3 pages, question 7 uses view 1.
        int childIndex = id % getPageCount();
        if (views.size() > childIndex && id >= 0 && id < questions.size()) {
            YQQuestion question = questions.get(id);
            View child = views.get(childIndex);
            CardView ytd = child.findViewById(R.id.video_analysis);
            // A parse video id of 0 or -1 means no video. Without the stored agreement flag the
            // card is hidden and any player is restored, whatever isKeyboardUp says.
            if (question.getParseVideoId() == 0 || question.getParseVideoId() == -1 ||
                    !PreferenceStore.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
                ytd.setVisibility(View.GONE);
                restorePlayer();
                return;
            }
            // When the flag is false the card keeps its current visibility and nothing is loaded.
            if (!isKeyboardUp) {
                return;
            }
            // Release the previous player before the new video is set up so two players never run
            // at once.
            if (analysisPlayerView != null) {
                restorePlayer();
            }
            isAnswerMarked = true;
            ytd.setVisibility(View.VISIBLE);
            initVideoAnalysis(child, question, id);
        }
    }

    public void openQuestionImage(String question, String image) {
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", question)
                .withString("INTENT_IMAGE_URL", image)
                .navigation();
    }

    public boolean hasUnsubmittedAnswer(int currentItem) {
        // currentItem is not range-checked and must be a valid question index. getUser_answer()
        // must be non-null.
        YQQuestion selectedQuestion = questions.get(currentItem);
        View view = views.get(currentItem % getPageCount());
        EditText etContent = view.findViewById(com.zalravia.R.id.edit_text);
        RecyclerView recyclerView2 = view.findViewById(com.zalravia.R.id.photo_recycler_view);
        // A draft counts only while the answer is unsubmitted and has either typed text or at
        // least one chosen photo.
        if (!selectedQuestion.isAnswerSubmit() &&
                (!TextUtils.isEmpty(etContent.getText().toString()) || !selectedQuestion.getUser_answer().getSelectPhoto().isEmpty())) {
            return true;
        }
        return false;
    }

    public boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is checked, and no active network counts as not mobile.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

}
