package com.zalravia.map.error.mistakedetail;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.PopupWindow.YQQuestionRulePopWindow;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;
import com.zalravia.presenter.answer.AnswerPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {
    protected YQExerciseExplainDetailBaseActivity activity;

    private final TypedValue attrCorrectColor;
    private final TypedValue errorColorValue;
    private final TypedValue attrErrorColor;
    private final TypedValue textColorValue;

    private final TypedValue attrWrongBackground;
    private final TypedValue attrDefaultBackground;
    private final TypedValue attrCorrectIcon;
    private final TypedValue attrWrongIcon;
    private final TypedValue attrDefaultIcon;

    private final AnswerPresenter answerPresenter;

    private View contentView;

    private YQQuestionRulePopWindow rulePopWindow;

    private int marginLeft;
    private int chapterId;
    private int levelId;
    private int correctCount;
    private List<YQAd> adList;

    private ArrayList<YQQuestion> allQuestions;
    private ArrayList<YQQuestion> filteredQuestions;
    boolean isAnswerMarked;

    private YQAnalysisPlayerView analysisPlayerView;

    private int currentPosition = -1;
    private boolean answerShown = false;
    private boolean hasLoaded = false;
    private boolean isDestroyed = false;

    public void markAnswerShown() {
        this.answerShown = true;
    }

    private boolean flag;

    private int answerMode;
    private JSONObject answerJson;

    public void pauseAnalysisPlayer() {
        if (analysisPlayerView != null) {
            analysisPlayerView.pause();
        }
    }

    public void releaseAnalysisPlayer() {
        if (analysisPlayerView != null) {
            analysisPlayerView.release();
        }
    }

    @Override
    public void onPageBind(View view, int position) {


        YQQuestion question = questions.get(position);
        CardView cardView = view.findViewById(R.id.video_analysis);
        // A parse video id of 0 or -1 means there is no video. The card also stays hidden until
        // the PREFERENCE_HAS_AGREE_GOV preference is true.
        if (question.getParseVideoId() == 0 ||
                question.getParseVideoId() == -1
                || !UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_AGREE_GOV")) {
            cardView.setVisibility(View.GONE);
            restorePlayer();
        } else {
            // Marked as soon as a video analysis is bound for any page.
            isAnswerMarked = true;
            cardView.setVisibility(View.VISIBLE);
            initVideoAnalysis(view, question, position);
        }


    }


    @Override
    public void onPageShown(View view, int position) {
        // Modes 15 and 19 rebuild the user's answer from answerJson, keyed by the question id as a
        // string. answerJson must be set in these modes, because has() is called on it directly.
        if (answerMode == 15 || answerMode == 19) {
            String key = String.valueOf(questions.get(position).getId());
            if (answerJson.has(key)) {
                questions.get(position).setUserAnswer(answerJson.optJSONObject(key).optString("answer"));
                try {
                    // getInt throws when "elapsed_time" or "correct" is missing. The catch then
                    // skips every field after the failing one, so the question keeps a partial
                    // answer.
                    questions.get(position).getUser_answer().setElapsedTime(answerJson.optJSONObject(key).getInt("elapsed_time"));
                    questions.get(position).getUser_answer().setLongAnswer(answerJson.optJSONObject(key).optString("long_answer"));
                    JSONObject metadata = answerJson.optJSONObject(key).optJSONObject("metadata");
                    if (metadata != null) {
                        JSONArray array = metadata.getJSONArray("imgs");
                        List<LocalMedia> localMedia = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            LocalMedia media = new LocalMedia();
                            media.setCompressPath((String) array.get(j));
                            media.setCutPath((String) array.get(j));
                            media.setPath((String) array.get(j));
                            localMedia.add(media);
                        }
                        questions.get(position).getUser_answer().setSelectPhoto(localMedia);
                    }
                    questions.get(position).getUser_answer().setCorrect(answerJson.optJSONObject(key).getInt("correct"));
                    questions.get(position).setCorrect(answerJson.optJSONObject(key).getInt("correct"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no stored entry, the answer is cleared so a recycled question does not keep
                // an earlier answer.
                questions.get(position).setUserAnswer(null);
            }
        }
        if (answerMode == 19 || answerMode == 15 || answerMode == 18 || answerMode == 20 || answerMode == 2) {
            // For these modes the answer section opens only when the user has answered. Modes 20,
            // 19 and 15 also open it once markAnswerShown or refreshItem has run. Modes 18 and 2
            // need an answer.
            boolean hasAnswer = ((answerJson != null && answerJson.has(String.valueOf(questions.get(position).getId())))
                    || !TextUtils.isEmpty(questions.get(position).getUser_answer().getUser_answer()));
            if (hasAnswer) {//用户答过
                flag = true;
            } else if ((answerMode == 20) && this.answerShown) {
                flag = true;
            } else if ((answerMode == 19) && this.answerShown) {
                flag = true;
            } else if ((answerMode == 15) && answerShown) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            // Every other mode in this list always shows the answer; any mode not listed never
            // does.
            flag = answerMode == 8 || answerMode == 3 || answerMode == 26 || answerMode == 1 || answerMode == 7
                    || answerMode == 11 || answerMode == 12 || answerMode == 14 || answerMode == 21
                    || answerMode == 10 || answerMode == 13 || answerMode == 29 || answerMode == 28;
        }

        bindQuestionItem(view, position, flag);
    }


    public void refreshItem(int position) {
        if (position < 0
                || position >= questions.size()) {
            return;
        }
        // Page views are reused by position modulo getViewCount(). The page is rebound only if its
        // slot exists, and always with the answer visible.
        int index = position % getViewCount();
        if (views.size() > index) {
            bindQuestionItem(views.get(position % getViewCount()), position, true);
            this.answerShown = true;
        }
    }


    /**
     * 添加填空题解析
     */


    public void addGapExplain(YQQuestion thisQuestion, final LinearLayout linearLayout_onlyShow, final LinearLayout parentLinelayout) {

        String thisQuestionAnwser = thisQuestion.getAnswer().getAnswer();
        // The answer is a JSON array of arrays: one inner array per blank, each listing the
        // accepted alternatives for that blank.
        String[][] answerList = YQGsonUtils.fromJson(thisQuestionAnwser, String[][].class);

        LayoutInflater inflater1 = LayoutInflater.from(activity);
        View view = inflater1.inflate(R.layout.gap_explain_your_answer_item, null);
        LinearLayout linearLayout1 = view.findViewById(R.id.rl_answer_detail);


        /* 答案解析内容: 规则 */
        LinearLayout rule_parent = view.findViewById(R.id.rule_parent);
        rulePopWindow = new YQQuestionRulePopWindow(activity);
        View rulePopWindowContentView = rulePopWindow.getContentView();
        int width = toMeasureSpec(rulePopWindow.getWidth());
        int height = toMeasureSpec(rulePopWindow.getHeight());
        // Measured once up front so the click handler can read the popup's measured height and
        // width before it has ever been shown.
        rulePopWindowContentView.measure(width, height);
        rule_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", true);
                int[] xy = new int[2];
                boolean isReverse = false;
                int[] location = new int[2];
                /* 响应点击事件的按钮的位置信息 */
                view.getLocationOnScreen(location);
                int anchorLoc1 = location[1];
                int clickCenterH = view.getHeight();
                /* 屏幕高度 */
                int height = ScreenUtils.getScreenHeight(activity);
                int width = ScreenUtils.getScreenWidth(activity);
                /* popwindow 高 */
                int rulePopWindowContentViewHeight = rulePopWindowContentView.getMeasuredHeight();
                int rulePopWindowContentViewWidthHeight = rulePopWindowContentView.getMeasuredWidth();


                /* 下方空间不够时反向显示 */
                if ((height - anchorLoc1 - clickCenterH) < rulePopWindowContentViewHeight) {
                    xy[0] = 170;
                    isReverse = true;
                } else {
                    xy[0] = 170;
                    isReverse = false;
                }
                /* 上下结构, 需要增加偏移量 */

                if (isReverse) {
                    xy[1] = 42;
                } else {
                    /* 此处为负值 */
                    xy[1] = -42;
                }
                rulePopWindow.setReverse(isReverse);
                rulePopWindow.setClippingEnabled(true);
                PopupWindowCompat.showAsDropDown(rulePopWindow,
                        view, xy[0], xy[1], Gravity.BOTTOM | Gravity.LEFT);
                rulePopWindow.setOnDismissListener(() -> {
                    ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", false);
                });
            }
        });


        bindStatistics(view,thisQuestion);


        TextView tvAnswerUpdate = view.findViewById(R.id.tv_answer_update);
        tvAnswerUpdate.setVisibility(View.GONE);
        // Status 2 and status 1 each show their own notice; any other value keeps it hidden.
        if (thisQuestion.getAnswerUpdateStatus() == 2) {
            tvAnswerUpdate.setText(activity.getString(R.string.question_correct_update));
            tvAnswerUpdate.setVisibility(View.VISIBLE);
        } else if (thisQuestion.getAnswerUpdateStatus() == 1) {
            tvAnswerUpdate.setText(activity.getString(R.string.question_wrong_update));
            tvAnswerUpdate.setVisibility(View.VISIBLE);
        }


        LinearLayout layoutError = view.findViewById(R.id.ll_error);
        View statisticalView2 = view.findViewById(R.id.view_statistical2);
        // Render mode 5 hides the most-wrong row and the second statistic divider. Otherwise the
        // row shows only when a most-wrong value exists.
        if (thisQuestion.getRenderMode() == 5) {
            layoutError.setVisibility(View.GONE);
            statisticalView2.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(TextUtils.isEmpty(thisQuestion.getMostWrong()) ? View.GONE : View.VISIBLE);
            statisticalView2.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < answerList.length; i++) {
            /* 正确答案 */
            String[] answerListChild = answerList[i];
            List<String> answers = Arrays.asList(answerListChild);

            StringBuilder stringBuilder = new StringBuilder();
            // Alternatives are joined with " 或 ", for example ["甲","乙"] becomes "甲 或 乙". A single
            // alternative is appended as is.
            for (int j = 0; j < answerListChild.length; j++) {
                if (answerListChild.length != 1 && j != 0) {
                    stringBuilder.append(" 或 " + answerListChild[j]);
                } else {
                    stringBuilder.append(answerListChild[j]);
                }
            }


            LayoutInflater inflater = LayoutInflater.from(activity);
            /* 添加用户所填写的答案 */
            View userAnswer = inflater.inflate(R.layout.gap_explain_filling_item, null);
            /* 添加正确答案 */
            View correctAnser = inflater.inflate(R.layout.gap_explain_filling_item1, null);
            TextView quUserAnswerTextView = (TextView) userAnswer.findViewById(R.id.your_answer);
            RelativeLayout rlBack = userAnswer.findViewById(R.id.your_answer_parent);

            ImageView imageViewResult = userAnswer.findViewById(R.id.answer_img);


            LinearLayout linearLayout = correctAnser.findViewById(R.id.ll_answer_detail);
            linearLayout.setVisibility(View.GONE);
            TextView quCorrectAnswerTextView = (TextView) correctAnser.findViewById(R.id.your_answer_explain);
            TextView tvIsCorrect = (TextView) correctAnser.findViewById(R.id.tv_isCorrect);
            String gapShowAnswerStr;
            int colorId;
            // Holds one entry per blank, indexed like answerList. Once non-empty, it needs at
            // least as many entries as there are blanks.
            String[] myAnwserArray = YQGsonUtils.fromJson(thisQuestion.getUser_answer().getUser_answer(), String[].class);

            // The emptiness check runs first, so myAnwserArray.length is not read for an
            // unanswered question. An unanswered question or blank shows "空" and counts as wrong.
            if (TextUtils.isEmpty(thisQuestion.getUser_answer().getUser_answer())
                    || myAnwserArray.length <= 0) {//若未做答
                rlBack.setBackground(ContextCompat.getDrawable(activity, attrDefaultBackground.resourceId));
                imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrDefaultIcon.resourceId));

                gapShowAnswerStr = activity.getString(R.string.gap_answer_item, i + 1, stringBuilder, "空");

                colorId = attrErrorColor.resourceId;
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, colorId));
            } else if (TextUtils.isEmpty(myAnwserArray[i])) {//此空未填写
                rlBack.setBackground(ContextCompat.getDrawable(activity, attrDefaultBackground.resourceId));
                imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrDefaultIcon.resourceId));

                gapShowAnswerStr = activity.getString(R.string.gap_answer_item, i + 1, stringBuilder, "空");

                colorId = attrErrorColor.resourceId;
                tvIsCorrect.setText(R.string.error);
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, colorId));
            } else {
                /* 比较字符串结果 */

                int matchCorrect = matchAnswer(answers, myAnwserArray[i]);
                gapShowAnswerStr = activity.getString(R.string.gap_answer_item, i + 1, stringBuilder, myAnwserArray[i]);

                // A matchAnswer result of 1 is treated as correct; anything else is shown as
                // wrong.
                if (matchCorrect == 1) {
                    colorId = attrCorrectColor.resourceId;
                } else {
                    colorId = errorColorValue.resourceId;
                }

                if (matchCorrect == 1) {
                    tvIsCorrect.setText(R.string.homework_correct);
                } else {
                    tvIsCorrect.setText(R.string.error);
                }
                tvIsCorrect.setTextColor(ContextCompat.getColor(activity, colorId));
                quUserAnswerTextView.setText(myAnwserArray[i]);
                if (matchAnswer(answers, myAnwserArray[i]) == 1) {
                    rlBack.setBackground(ContextCompat.getDrawable(activity, textColorValue.resourceId));
                    imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrCorrectIcon.resourceId));
                } else {
                    rlBack.setBackground(ContextCompat.getDrawable(activity, attrWrongBackground.resourceId));
                    imageViewResult.setImageDrawable(ContextCompat.getDrawable(activity, attrWrongIcon.resourceId));
                }
            }

            /* 答案解析内容: 增加填空题的填写规则 */
            String gapShowAnswerWithRule = gapShowAnswerStr + "\n每空只允许填写一个词，多填默认为填写错误";

            SpannableString spannable = new SpannableString(gapShowAnswerWithRule);
            String regEx = String.valueOf(i + 1);
            /* 正确答案高亮展示 */
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, attrCorrectColor.resourceId)),
                    regEx.length() + 5,
                    regEx.length() + 5 + stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            /* 用户答案按对错着色 */
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, colorId)),
                    regEx.length() + 11 + stringBuilder.length(),
                    gapShowAnswerStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            quCorrectAnswerTextView.setText(spannable);
            linearLayout1.addView(correctAnser);
            linearLayout_onlyShow.addView(userAnswer);

        }
        parentLinelayout.addView(view);
    }

    public int toMeasureSpec(int length) {
        int mode = 0;
        // WRAP_CONTENT becomes UNSPECIFIED so the popup content is measured at its natural size.
        // Any other value is used as an exact pixel size.
        if (length == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        int size = View.MeasureSpec.getSize(length);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(size, mode);
        return measureSpec;
    }

    /**
     * 统计回显
     */
    public void bindStatistics(View view, YQQuestion question) {
        TextView tvSpeedValue = view.findViewById(R.id.tv_statistical1_desc);
        TextView tvCorrectValue = view.findViewById(R.id.tv_statistical2_desc);
        TextView tvMostWrongValue = view.findViewById(R.id.tv_statistical3_desc);
        String speed = "";
        // Elapsed times below 1 are shown as 1. The speed appears only when the user has an
        // answer, otherwise "无".
        if (question.getUser_answer().getElapsedTime() < 1) {
            speed = activity.getString(R.string.assess_speed1, 1);
        } else {
            speed = activity.getString(R.string.assess_speed1, question.getUser_answer().getElapsedTime() + "");
        }
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
            tvSpeedValue.setText(speed);
        } else {
            tvSpeedValue.setText("无");
        }
        int percent = this.getPercent(question.getCorrectNumber(), question.getAnswerNumber());
        tvCorrectValue.setText(activity.getString(R.string.percent, percent + ""));
        tvMostWrongValue.setText(question.getMostWrong());
    }


    /**
     * 计算正确率百分比
     */

    public int getPercent(int correctNumber, int answerNumber) {
        int result = 0;
        // A zero numerator returns before dividing, so 0 of 0 gives 0 without reaching the
        // exception path.
        if (correctNumber == 0) {
            return 0;
        }

        double percentD = 0;

        /* 处理除数是 0，或者是有理数的情况 */
        try {
            // Division by zero (answerNumber 0) throws inside this try and yields 0. Two decimal
            // places rounded half up, so 1 of 4 gives 0.25 and returns 25.
            percentD = new BigDecimal(Integer.toString(correctNumber)).
                    divide(new BigDecimal(Integer.toString(answerNumber)), 2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        result = (int) (percentD * 100);
        return result;
    }

    public void updateComments(final int position, ArrayList<YQComments.CommentsBean> commentsBeans, int understand) {
        // The update methods here return silently when offline, leaving the page as it was.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        int index = position % getViewCount();
        YQQuestion question = questions.get(position);
        View view = views.get(index);
        ArrayList<YQComments.CommentsBean> list = new ArrayList<>();
        // When comments were already shown, only incoming comments whose id matches a shown one
        // are kept, in the incoming order. Otherwise at most the first two are kept.
        if (question.getCommentsBeans() != null) {//保留之前已展示的评论
            for (YQComments.CommentsBean comment1 : commentsBeans) {
                for (YQComments.CommentsBean comment2 : question.getCommentsBeans()) {
                    if (comment1.getCommentId() == comment2.getCommentId()) {
                        list.add(comment1);
                    }
                }
            }
        } else if (commentsBeans.size() > 2) {//只取前两条
            list.addAll(commentsBeans.subList(0, 2));
        } else {
            list.addAll(commentsBeans);
        }
        question.setCommentsBeans(list);
        question.setUnderstand(understand);
        bindFeedbackView(view, questions.get(position));//确保理解程度在评论前赋值
        bindComments(view, questions.get(position), position);
        if (!list.isEmpty()) {//有评论直接展开
            bindCommentSection(true, view, question, position);
        }

        if (understand != -1) {//标注理解程度
            {
                // Understand value 3 marks the question as submitted and is stored as 2. A value
                // of -1 leaves the understanding as set above.
                if (understand == 3) {
                    question.setSubmit(true);
                    question.setUnderstand(2);
                } else {
                    question.setUnderstand(understand);
                }
                bindFeedbackView(view, questions.get(position));
            }
        }

    }


    public void updatePhotos(int pos, List<LocalMedia> LocalMedias) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        YQQuestion qu = questions.get(pos);
        View view = views.get(pos % getViewCount());
        RecyclerView mPhotoRecyclerView = view.findViewById(R.id.photo_recycler_view);
        TextView mTvSumbit = view.findViewById(R.id.tv_material_submit);
        EditText etAnswer = view.findViewById(R.id.edit_text);
        // The existing photo list is cleared and refilled in place, so the adapter and the saved
        // answer both use the same list object.
        qu.getUser_answer().getSelectPhoto().clear();
        qu.getUser_answer().getSelectPhoto().addAll(LocalMedias);

        // The cast assumes this page's photo RecyclerView always uses YQPhotoSelectAdapter.
        YQPhotoSelectAdapter adapter = (YQPhotoSelectAdapter) mPhotoRecyclerView.getAdapter();
        adapter.setMediaList(qu.getUser_answer().getSelectPhoto());
        /* 更新展示为用户所选照片 */
        mPhotoRecyclerView.getAdapter().notifyDataSetChanged();
        /* 点击更新按钮 */
        mTvSumbit.setEnabled(true);
        mTvSumbit.setSelected(true);
        //保存答案
        answerPresenter.saveAnswerWithSubmit(qu.getId(), 1, etAnswer.getText().toString(),
                qu.isAnswerSubmit() ? 1 : 0, qu.getUser_answer().getSelectPhoto());

    }

    public void refreshCommentView(int position) {//更新头像

        if (!NetworkUtils.isConnected()) {
            return;
        }
        View view = views.get(position % getViewCount());
        YQDiscussView discuss = view.findViewById(R.id.comment_view);
        discuss.refreshUserInfo();

        ImageView ivAvatar = view.findViewById(com.luck.picture.lib.R.id.iv_photo);
        TypedValue themeValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, themeValue, true);
        ImageUtils.loadCircleImage(ivAvatar, themeValue.resourceId, UserSession.getInstance().getPhotoUrl());
    }

    public void updateNote(int position, NotesBookListModel object) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        questions.get(position).setQuestionNote(object);
        if (object != null) {
            List<String> urlList = new ArrayList<>();
            if (object.getImageUrl() != null) {
                for (String url : object.getImageUrl()) {
                    // Only relative paths (neither "http" nor "note_book_img_") are prefixed with
                    // the API host. The list is replaced only when at least one path was relative,
                    // and then it holds just the prefixed entries.
                    if (!url.contains("http")
                            && !url.contains("note_book_img_")) {
                        urlList.add(ApiHosts.getApiHost() + url);
                    }
                }
            }
            if (urlList.size() > 0) {
                object.getImageUrl().clear();
                object.getImageUrl().addAll(urlList);
            }
        }
        View view = views.get(position % getViewCount());
        bindNote(view, questions.get(position));
        bindNoteView(view, questions.get(position));
    }

    public boolean isExplainVisible(int position) {
        // Returns false rather than failing when no page views exist yet.
        if (views == null) {
            return false;
        }
        View view = views.get(position % getViewCount());
        if (view == null) {
            return false;
        }
        LinearLayout answerContainer = view.findViewById(R.id.explain_parent);
        return answerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 更新广告
     */
    public void setAds(List<YQAd> list) {
        this.adList = list;
    }

    public void setQuestionList(ArrayList<YQQuestion> questions) {
        // A null list becomes an empty list, so later size() and get() calls never hit null.
        if (questions != null) {
            this.questions = questions;
        } else {
            this.questions = new ArrayList<>();
        }
        // In modes 15 and 19, allQuestions refers to the same list, not a copy. answerMode must
        // already be set for this to happen.
        if (answerMode == 15 || answerMode == 19) {
            allQuestions = this.questions;
        }
    }

    public List<YQQuestion> getFilteredQuestions() {
        return filteredQuestions;
    }

    public void setMargins(int marginLeft, int chapterId, int levelId, int correctCount) {
        this.marginLeft = marginLeft;
        this.chapterId = chapterId;
        this.levelId = levelId;
        this.correctCount = correctCount;
    }
}
