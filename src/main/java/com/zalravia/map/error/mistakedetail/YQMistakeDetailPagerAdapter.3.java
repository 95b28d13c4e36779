package com.zalravia.map.error.mistakedetail;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.PopupWindowCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PendingVideoLogs;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.PopupWindow.YQQuestionRulePopWindow;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.card.YQStudyCardListActivity;
import com.zalravia.map.card.YQStudyCardListActivityPlanB;
import com.zalravia.map.error.YQPagerAdapterError;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter for mistake detail pages. It binds the video analysis, the answer explanation with
 * its rule popup, and the question note.
 */
public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {

    private View contentView;

    private int initialPosition = -1;

    private YQAnalysisPlayerView analysisPlayerView;
    private YQVideoGroupBean videoGroupBean;
    int autoPlayFlagUnused;
    private int displayMode;
    private int displayMode2;
    private RelativeLayout analysisMaskLayout;
    protected YQExerciseExplainDetailBaseActivity activity;

    private final TypedValue attrWrongIcon;
    private final TypedValue backgroundColorValue;
    private final TypedValue accentValue;

    private int answerMode;

    private YQQuestionRulePopWindow rulePopWindow;

    private int currentPosition3;

    private NotesBookListModel notesBookList;

    private int marginLeft;
    private int chapterId;
    private int levelId;
    private int correctCount;

    private boolean answerShown=false;

    private boolean flag;

    private boolean answerChecked = false;

    private RotationObserver rotationObserver;

    private void initVideoAnalysis(View view, final YQQuestion question, final int position) {
        contentView = view;

        // The question id, parse video id and page position are stored for the handlers and for
        // later calls.
        autoPlayFlagUnused = question.getId();
        displayMode = question.getParseVideoId();
        displayMode2 = position;

        LogUtils2.logError("initParsingVideoData");

        final RelativeLayout maskLayout = (RelativeLayout) view.findViewById(R.id.rl_video_analysis_mask);
        // The previous page's player is paused and released before the field is pointed at this
        // page's player. After the reassignment no field refers to the old one, so this is the
        // only point where it can be stopped.
        if (analysisPlayerView != null) {
            analysisPlayerView.pause5();
            analysisPlayerView.release();
        }
        final YQAnalysisPlayerView player = (YQAnalysisPlayerView) view.findViewById(R.id.video_analysis_view);
        final TextView nameText = (TextView) view.findViewById(R.id.tv_video_analysis_name);
        final ImageView playIcon = (ImageView) view.findViewById(R.id.iv_video_analysis_player);
        final TextView helpsMeText = (TextView) view.findViewById(R.id.tv_video_analysis_helps_me);
        final TextView understandText = (TextView) view.findViewById(R.id.tv_video_analysis_understand);
        final TextView reloadText = (TextView) view.findViewById(R.id.tv_reload);
        // This empty instance is what the click handlers read until loadVideo assigns the loaded
        // bean. A tap before the query returns uses this instance's id.
        videoGroupBean = new YQVideoGroupBean();
        analysisPlayerView = player;
        analysisMaskLayout = maskLayout;
        // The mask is shown again every time a page is initialised, so playback always starts from
        // a tap on it.
        if (maskLayout.getVisibility() == View.GONE) {
            maskLayout.setVisibility(View.VISIBLE);
        }
        loadVideo(question);
        TextView countText = maskLayout.findViewById(R.id.tv_listen_count);
        TextView openingVipText = maskLayout.findViewById(R.id.tv_opening_vip);
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle and network checks come before any upload or playback, so a double
                // tap or an offline tap records nothing.
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                uploadWatchRecord(videoGroupBean.getId(), 2, autoPlayFlagUnused, question.getParseVideoVersion());
                setupVideoPlayer(player, videoGroupBean, view, question, position);
            }
        });
        helpsMeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (videoGroupBean != null) {
                    // A listed value of 0 means the video was taken down. No rating is stored and
                    // no record is uploaded.
                    if (videoGroupBean.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        // -1 from getPlay means no play is recorded for this question and video,
                        // as the toast states. Rating is refused until the video has been played.
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), videoGroupBean.getId()) == -1) {
                            activity.showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        // "Helps me" stores 1 and uploads record type 4. "Understand" below stores
                        // 0 and uploads type 5. A play uploads type 2.
                        bindVideoHelpfulness(view, 1, question.getId(), videoGroupBean.getId());
                        uploadWatchRecord(videoGroupBean.getId(), 4, autoPlayFlagUnused, question.getParseVideoVersion());
                    }
                }
            }
        });
        understandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                if (videoGroupBean != null) {
                    if (videoGroupBean.getListed() == 0) {
                        activity.showToast(R.string.video_has_since_been_taken_down);
                    } else {
                        if (VideoEvaluationCache.getInstance().getPlay(question.getId(), videoGroupBean.getId()) == -1) {
                            activity.showToast(R.string.please_watch_before_you_judge);
                            return;
                        }
                        bindVideoHelpfulness(view, 0, question.getId(), videoGroupBean.getId());
                        uploadWatchRecord(videoGroupBean.getId(), 5, autoPlayFlagUnused, question.getParseVideoVersion());
                    }
                }
            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideo(question);
            }
        });

        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    activity.showToast(R.string.fast_text);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    activity.showNoNetworkToast();
                    return;
                }
                uploadWatchRecord(videoGroupBean.getId(), 2, autoPlayFlagUnused, question.getParseVideoVersion());
                setupVideoPlayer(player, videoGroupBean, view, question, position);
                int playCount = VideoEvaluationCache.getInstance().getEvaluationType
                        (autoPlayFlagUnused, videoGroupBean.getId());
                bindVideoHelpfulness(view, playCount, 0, 0);
            }
        });

        openingVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipDetailBean bean = StudyDataManager.getInstance().getCurrentVip();
                // Opens VIP detail with source 17 and the current VIP id, using NEW_TASK and
                // CLEAR_TOP flags.
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_FROM_ORDER", 17)
                        .withInt("INTENT_VIP_ID", bean.getId())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(activity);
            }
        });
    }
    private void measureRulePopWindow() {
        rulePopWindow = new YQQuestionRulePopWindow(activity);
        rulePopWindow.getContentView().measure(toMeasureSpec(rulePopWindow.getWidth()),
                toMeasureSpec(rulePopWindow.getHeight()));
    }

    private void openNoteBookEdit(int questionId, NotesBookListModel notesBookList) {
        // Started with request code 80, so the result comes back to the activity under that code.
        ARouter.getInstance().build("/mine/note_book_edit").withInt("questionId", questionId)
                .withParcelable("notesBean",notesBookList)
                .navigation(activity, 80);
    }

    private void openChallengeActivity(String imageUrl) {
        openQuestionImage("YQChallengeActivity", imageUrl);
    }

    private void openStudyCardList(View v) {
        Intent intent;
        ActiveLogHelper.logWithParams(303, activity.getPageParams());
        // The card-list screen is chosen by the learn-card style flag. Both screens receive the
        // same four extras.
        if (StudyDataManager.getInstance().isLearnCardStyleTest()){
            intent = new Intent(activity, YQStudyCardListActivityPlanB.class);
        }else {
            intent = new Intent(activity, YQStudyCardListActivity.class);
        }
        intent.putExtra("MISSION_ID", marginLeft);
        intent.putExtra("CHAPTER_ID", chapterId);
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("REAL_LEVEL_ID", correctCount);
        activity.startActivity(intent);
    }

    private void resetNoteRequesting() {
        answerChecked = false;
    }

    private void setNoteRequesting(boolean answerChecked) {
        this.answerChecked = answerChecked;
    }

    private void loadVideo(final YQQuestion question) {
        // A one-element array lets the anonymous callback assign the loaded bean, because captured
        // locals must be effectively final.
        final YQVideoGroupBean[] bean = new YQVideoGroupBean[1];
        final RelativeLayout reloadLayout = (RelativeLayout) contentView.findViewById(R.id.rl_video_again_reload);
        // A video already attached to the question is bound at once. Otherwise it is queried, and
        // setVideo caches the result on the question so later calls skip the request.
        if (question.getVideo() != null) {
            bean[0] = question.getVideo();
            videoGroupBean = question.getVideo();
            bindVideoAnalysis(videoGroupBean, question);
        } else {
            Injection.provideMapFunctionRepository()
                    .videoQuery(question.getParseVideoId(), new YQMapFunctionDataSource.GetVideoQueryCallback() {

                        @Override
                        public void onVideoQueryLoaded(YQQuestionVideoModel videoModel) {
                            bean[0] = videoModel.getVideo();
                            question.setVideo(bean[0]);
                            videoGroupBean = bean[0];
                            bindVideoAnalysis(videoGroupBean, question);
                        }

                        @Override
                        public void onDataNotAvailable(ApiException exception) {
                            // When the query fails, only the reload bar is shown. Tapping it calls
                            // loadVideo again with the same question.
                            reloadLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }
    private void uploadWatchRecord(int id, int type, int questionId, String version) {
        YQBatchBean bean = new YQBatchBean();
        bean.setVideo_id(id);
        bean.setType(type);
        bean.setQuestion_id(questionId);
        bean.setVersion(version);
        PendingVideoLogs.getInstance().logVideoActive(activity, bean);
    }

    private void addYourAnswerView(YQQuestion question, LinearLayout parentLayout) {
        final View indexView = LayoutInflater.from(activity).inflate(R.layout.gap_explain_link_line_answer_item, null);
        LinearLayout parent = indexView.findViewById(R.id.rule_parent);
        rulePopWindow = new YQQuestionRulePopWindow(activity);
        final View contentView = rulePopWindow.getContentView();
        // The popup content is measured once here, before any click, so the click handler can read
        // getMeasuredHeight and getMeasuredWidth without laying the popup out first.
        contentView.measure(toMeasureSpec(rulePopWindow.getWidth()), toMeasureSpec(rulePopWindow.getHeight()));

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "ruleOpen" true is sent on every show. The dismiss listener below sends the
                // matching false, so receivers see the events in pairs.
                ListenerManagerEase.getInstance().sendBroadCast("ruleOpen",true);
                int[] point = new int[2];
                int[] screenLocation = new int[2];
                boolean downState;
                v.getLocationOnScreen(screenLocation);
                int measuredHeight = v.getHeight();
                //获取屏幕高度
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                ScreenUtils.getScreenWidth(activity);

                // This is the space between the bottom of the tapped view and the bottom of the
                // screen. For example, screen 1920, view top 1600 and view height 100 leave 220. A
                // 300-high popup does not fit, so downState becomes true and the y offset is +42
                // instead of -42.
                int downHeight = screenHeight - screenLocation[1] - measuredHeight;// 下方的高度

                int height = contentView.getMeasuredHeight();
                int pupWidth = contentView.getMeasuredWidth();

                if (downHeight < height) {
                    downState = true;
                } else {
                    downState = false;
                }
                point[0] = 170;
                if (downState) {
                    point[1] = 42;
                } else {
                    point[1] = -42;
                }
                rulePopWindow.setDownState(downState);
                rulePopWindow.setClippingEnabled(true);
                PopupWindowCompat.showAsDropDown(rulePopWindow, v, point[0], point[1], Gravity.LEFT | Gravity.BOTTOM);
                rulePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ListenerManagerEase.getInstance().sendBroadCast("ruleOpen",false);
                    }
                });
            }
        });

        UnderlineTextView answer = indexView.findViewById(R.id.your_answer_explain);

        // Answer format: commas separate entries and hyphens separate marks within an entry. Each
        // mark is replaced by its selection value. With A→x, B→y and C→z, "A-B,C" gives
        // "x-y;<br>z;<br>".
        String[] answerStr = question.getAnswer().getAnswer().split(",");
        Map<String, String> selectMap = new HashMap<String, String>();
        for (YQQuestion.Selections selection : question.getSelections()) {
            // If two selections share a mark, the later value wins.
            selectMap.put(selection.getMark(), selection.getValue());
        }

        StringBuilder showText = new StringBuilder();
        for (int i = 0; i < answerStr.length; i++) {
            String str = answerStr[i];
            String[] choices = str.split("-");
            for (int j = 0; j < choices.length; j++) {
                String choice = choices[j];
                showText.append(selectMap.get(choice));
                if (j < choices.length - 1) {
                    showText.append("-");
                }
            }
            // Every entry, including the last, ends with ";" and an HTML line break, so each one
            // renders on its own line.
            showText.append(";");
            showText.append("<br>");
        }
        setHtmlQuestionText(showText.toString(), answer);

        // The parent container is made visible when its first answer view is added.
        if (parentLayout.getVisibility() == View.GONE) {
            parentLayout.setVisibility(View.VISIBLE);
        }
        bindStatistics(indexView, question);
        parentLayout.addView(indexView);
    }
    /**
     * Returns 1 on the first entry that equals the answer after removePunctuation and trim on both
     * sides. Returns 0 otherwise, including for an empty list.
     */
    private int matchAnswer(List<String> plainAnswers, String answer) {
        for (String ans : plainAnswers) {
            if (removePunctuation(ans).trim().equals(removePunctuation(answer).trim())) {
                return 1;
            }
        }
        return 0;
    }

    private void bindNote(View view, final YQQuestion question) {
        TextView noteTextView = view.findViewById(R.id.tv_note);
        RelativeLayout imgLayout = view.findViewById(R.id.rl_img);
        LinearLayout imgsLayout = view.findViewById(R.id.ll_img);
        TextView editText = view.findViewById(R.id.tv_edit_note);
        // The note block is shown only when a note exists and has at least one image or non-empty
        // text. Otherwise the button switches to "add note" styling.
        if(question.getQuestionNote()!=null &&
                (!question.getQuestionNote().getImageUrl().isEmpty() || !TextUtils.isEmpty(question.getQuestionNote().getNote()))){
            imgLayout.setVisibility(View.VISIBLE);
            final NotesBookListModel note = question.getQuestionNote();
            editText.setText(activity.getResources().getString(R.string.note_book_detail_edit));
            editText.setBackground(null);
            TypedValue attrDrawable = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.fra_teacher_info_test_icon, attrDrawable, true);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,attrDrawable.resourceId,0);
            noteTextView.setText(note.getNote());
            if(note.getImageUrl()!=null && !note.getImageUrl().isEmpty()){
                imgsLayout.setVisibility(View.VISIBLE);
                ImageView imgIv1 = view.findViewById(R.id.iv_content1);
                ImageView imgIv2 = view.findViewById(R.id.iv_content2);
                ImageView imgIv3 = view.findViewById(R.id.iv_content3);
                // All three image views are hidden first. Only as many as there are images, up to
                // three, are shown again, and any images beyond the third are not displayed.
                imgIv1.setVisibility(View.INVISIBLE);
                imgIv2.setVisibility(View.INVISIBLE);
                imgIv3.setVisibility(View.INVISIBLE);
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.bg_placeholder_notebook).error(R.drawable.bg_placeholder_notebook);
                for (int i = 0; i < note.getImageUrl().size(); i++) {
                    String imgUrl;
                    // Paths containing "note_book_img_" or "http" are used as they are, and
                    // anything else is prefixed with the API host. For example, "/a.jpg" becomes
                    // host + "/a.jpg". The three click listeners below repeat this rule, so keep
                    // them in step.
                    if (note.getImageUrl().get(i).contains("note_book_img_") || note.getImageUrl().get(i).contains("http")) {
                        imgUrl = note.getImageUrl().get(i);
                    } else {
                        imgUrl = (ApiHosts.getApiHost() + note.getImageUrl().get(i));
                    }
                    if (i == 0) {
                        imgIv1.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(imgIv1);
                    }else if (i == 1) {
                        imgIv2.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(imgIv2);
                    }else if (i == 2) {
                        imgIv3.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(imgUrl)
                                .apply(options)
                                .into(imgIv3);
                    }
                }

                imgIv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note.getImageUrl().isEmpty()){
                            return;
                        }
                        String imageUrls;
                        if (note.getImageUrl().get(0).contains("note_book_img_") || note.getImageUrl().get(0).contains("http")) {
                            imageUrls = note.getImageUrl().get(0);
                        } else {
                            imageUrls = (ApiHosts.getApiHost()+note.getImageUrl().get(0));
                        }
                        openChallengeActivity(imageUrls);
                    }
                });
                imgIv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This size guard keeps a tap on the second view within range when the
                        // note has fewer images. The third view has the same guard.
                        if (note.getImageUrl().size()<=1) return;
                        String imageUrls;
                        if (note.getImageUrl().get(1).contains("note_book_img_") || note.getImageUrl().get(1).contains("http")) {
                            imageUrls = note.getImageUrl().get(1);
                        } else {
                            imageUrls = (ApiHosts.getApiHost()+note.getImageUrl().get(1));
                        }
                        openChallengeActivity(imageUrls);
                    }
                });
                imgIv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note.getImageUrl().size()<=2) return;
                        String imageUrls;
                        if (note.getImageUrl().get(2).contains("note_book_img_") || note.getImageUrl().get(2).contains("http")) {
                            imageUrls = note.getImageUrl().get(2);
                        } else {
                            imageUrls = (ApiHosts.getApiHost()+note.getImageUrl().get(2));
                        }
                        openChallengeActivity(imageUrls);
                    }
                });

            }else{
                imgsLayout.setVisibility(View.GONE);
            }

        }else{
            imgLayout.setVisibility(View.GONE);
            editText.setText(activity.getResources().getString(R.string.add_note_book));
            TypedValue attrNoteBackground = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.bg_15dp_mistake_detail_note_btn, attrNoteBackground, true);
            editText.setBackgroundResource(attrNoteBackground.resourceId);
            TypedValue attrNoteLeftDrawable = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.topic_icon_add_note, attrNoteLeftDrawable, true);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(attrNoteLeftDrawable.resourceId, 0, 0, 0);
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question id and note are stored in fields before branching, whichever path
                // is taken.
                currentPosition3 = question.getId();
                notesBookList = question.getQuestionNote();

                // Users without a bound phone get one-key auth instead of the editor.
                // answerChecked blocks repeat requests while it is true. setNoteRequesting and
                // resetNoteRequesting set and clear it.
                if (UserSession.getInstance().hasNoPhone()){//未绑定手机
                    if (!answerChecked)requestOneKeyAuth();
                } else {
                    openNoteBookEdit(currentPosition3,notesBookList);
                }
            }
        });

    }
}
