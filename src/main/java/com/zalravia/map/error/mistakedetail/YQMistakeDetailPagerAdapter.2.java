package com.zalravia.map.error.mistakedetail;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.account.AppContext;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {
    protected YQExerciseExplainDetailBaseActivity activity;

    private final TypedValue attrWrongIcon;
    private final TypedValue backgroundColorValue;

    private View contentView;
    private RotationObserver popupHelper;
    private int answerMode;

    private YQAnalysisPlayerView analysisPlayerView;
    private List<YQAd> adList;

    private int bottomMargin = -1;
    private int pendingPosition = -1;
    private boolean isNoteShown = false;

    /**
     * Binds one question page. The source toggle is reset to its collapsed, hidden state first, so
     * an expanded state from an earlier bind of the same item view does not carry over.
     */
    private void bindQuestionView(View itemView, YQQuestion question, int position) {
            //解析内容
            UnderlineTextView tvQuestionAnalyze = itemView.findViewById(R.id.tv_question_analyze);

            //纠错
            RelativeLayout cvCorrection = itemView.findViewById(R.id.card_dispute);
            TextView tvDispute = itemView.findViewById(R.id.tv_dispute);

            //考点、知识点
            TextView tvExaminationDesc = itemView.findViewById(R.id.tv_examination_desc);
            TextView tvSource = itemView.findViewById(R.id.tv_source); //出处
            TextView tvSourceExpanded = itemView.findViewById(R.id.tv_source_expanded); //展开收起按钮
            tvSourceExpanded.setText(R.string.flow_open);
            tvSourceExpanded.setSelected(false);
            tvSourceExpanded.setVisibility(View.GONE);
            TextView tvSourceHint = itemView.findViewById(R.id.tv_source_button);//提示

            RelativeLayout understandLayout = itemView.findViewById(R.id.rl_understand);
            LinearLayout errorLayout = itemView.findViewById(R.id.ll_error);
            RelativeLayout mateAdLayout = itemView.findViewById(R.id.rl_mate_ad);
            ImageView mateAdImage = itemView.findViewById(R.id.iv_mate_ad);
            View statisticalItem = itemView.findViewById(R.id.view_statistical2);

            //学习卡片
            View tvGoLearnCard = itemView.findViewById(R.id.tv_go_learn_card);//去学习卡片

            View layoutDashLine = itemView.findViewById(R.id.layout_dash_line);
            // The learn-card entry and its dash line always share visibility: shown only when the
            // question is not correct and isNoteShown is set.
            tvGoLearnCard.setVisibility(!question.isCorrect(19) && isNoteShown
                    ? View.VISIBLE : View.GONE);
            layoutDashLine.setVisibility(!question.isCorrect(19) && isNoteShown
                    ? View.VISIBLE : View.GONE);

            tvGoLearnCard.setOnClickListener(this::openStudyCardList);

            NestedScrollView scrollView = itemView.findViewById(R.id.scroll_question);

            TextView textClickToVideoParsing = itemView.findViewById(R.id.tv_click_to_video_parsing);

            LinearLayout layoutExplain = itemView.findViewById(R.id.explain_parent);

            //解析卡片
            CardView cvParseCard = itemView.findViewById(R.id.cv_parse_card);
            TextView tvGenerateParseCards = itemView.findViewById(R.id.tv_generate_parse_cards);

            understandLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(question.getAnswer().getParse())) {
            tvQuestionAnalyze.setText(R.string.not_parsing);
            understandLayout.setVisibility(View.GONE);
        } else {
            setFormattedText(question.getAnswer().getParse(), tvQuestionAnalyze, 999, "");
            understandLayout.setVisibility(View.VISIBLE);
        }

        // Render mode 5 hides the most-wrong block and the statistics even when getMostWrong() has
        // text.
        if (question.getRenderMode() == 5) {
            errorLayout.setVisibility(View.GONE);
            statisticalItem.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(!TextUtils.isEmpty(question.getMostWrong()) ? View.VISIBLE : View.GONE);
            statisticalItem.setVisibility(View.VISIBLE);
        }

        StringBuilder tvSourceString = new StringBuilder();  //出处
        StringBuilder tvSourceStringShort = new StringBuilder();
        List<String> noSameSource = new ArrayList<>();

        // De-duplicates source names and keeps first-seen order, e.g. A, B, A, C becomes A, B, C.
        for (int i = 0; i < question.getSourceDetail().size(); i++) {
            String name = question.getSourceDetail().get(i).getName();
            if (!noSameSource.contains(name)) {
                noSameSource.add(name);
            }
        }

        // The full text joins every distinct name with newlines ("A\nB\nC"). The short text keeps
        // only the first two ("A\nB"). With a single name, the short text is just "A" and has no
        // trailing newline.
        for (int i = 0; i < noSameSource.size(); i++) {
            tvSourceString.append(noSameSource.get(i));
            if (i < noSameSource.size() - 1) {
                tvSourceString.append("\n");
            }
            if (i < 2) {
                tvSourceStringShort.append(noSameSource.get(i));
                if (i < 1) {
                    tvSourceStringShort.append("\n");
                }
            }
        }

        //考点、出处都没有数据时，隐藏整块区域
        if (TextUtils.isEmpty(question.getKnowledge())
                && (TextUtils.isEmpty(tvSourceString.toString()) || tvSourceString.toString().equals("模拟题"))) {
            itemView.findViewById(R.id.examination_parent).setVisibility(View.GONE);
        } else {
            // The divider appears only when both the knowledge row and the source row are shown.
            if (TextUtils.isEmpty(question.getKnowledge()) || TextUtils.isEmpty(tvSourceString.toString())
                    || tvSourceString.toString().equals("模拟题")) {
                itemView.findViewById(R.id.view_examination).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.view_examination).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(question.getKnowledge())) {
                itemView.findViewById(R.id.tv_examination_title).setVisibility(View.GONE);
                tvExaminationDesc.setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_examination_title).setVisibility(View.VISIBLE);
                tvExaminationDesc.setVisibility(View.VISIBLE);
                tvExaminationDesc.setText(question.getKnowledge());
            }

            if (TextUtils.isEmpty(tvSourceString.toString()) || tvSourceString.toString().equals("模拟题")) {
                itemView.findViewById(R.id.tv_source_title).setVisibility(View.GONE);
                tvSource.setVisibility(View.GONE);
                tvSourceHint.setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_source_title).setVisibility(View.VISIBLE);
                tvSource.setVisibility(View.VISIBLE);

                // The expand toggle appears only with more than two distinct names. Otherwise the
                // full text is already short enough and is shown as is.
                if (noSameSource.size() > 2) {
                    tvSource.setText(tvSourceStringShort.toString());
                    tvSourceExpanded.setVisibility(View.VISIBLE);
                    tvSourceExpanded.setOnClickListener(v -> {
                        // The toggle state is read back from the button text and compared to the
                        // literal "展开". The flow_open string must render exactly that text, or
                        // every click takes the collapse branch.
                        if (TextUtils.equals(tvSourceExpanded.getText().toString(), "展开")) {
                            tvSource.setText(tvSourceString.toString());
                            tvSourceExpanded.setText(R.string.flow_close);
                            tvSourceExpanded.setSelected(true);
                        } else {
                            tvSource.setText(tvSourceStringShort.toString());
                            tvSourceExpanded.setText(R.string.flow_open);
                            tvSourceExpanded.setSelected(false);
                        }
                    });
                } else {
                    tvSource.setText(tvSourceString.toString());
                    tvSourceExpanded.setVisibility(View.GONE);
                }


                tvSourceHint.setVisibility(View.GONE);
                // The source hint stays hidden unless AppContext is ready. It was set GONE just
                // above, so nothing is left over from an earlier bind.
                if (AppContext.getInstance().isReady()) {
                    if (answerMode == 14) {
                        String type = StudyDataManager.getInstance().getDescription();
                        boolean isNoEvaluation = false;
                        for (YQQuestion.SourceDetail sourceDetail : question.getSourceDetail()) {
                            // In this mode a source counts as matching when its test type contains
                            // the description as a substring. A single non-matching source is
                            // enough to show the hint.
                            if (!sourceDetail.getTestType().contains(type)) {
                                isNoEvaluation = true;
                                break;
                            }
                        }

                        if (isNoEvaluation) {
                            tvSourceHint.setVisibility(View.VISIBLE);
                            if (type.contains("教师资格证")) {
                                tvSourceHint.setText("为什么是考证的试题");
                            } else {
                                tvSourceHint.setText("为什么是考编的试题");
                            }
                            tvSourceHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ARouter.getInstance()
                                            .build("/error/source_detail")
                                            .navigation();
                                }
                            });
                        } else {
                            tvSourceHint.setVisibility(View.GONE);
                        }
                    } else {
                        // The other modes compare the test type for exact equality with a title
                        // taken from the selected tab.
                        int type = UserSession.getInstance().getSelectedTab();

                        // Tabs 0, 1 and 2 map to their own titles. Any other value, including
                        // negative ones, falls through to the last title.
                        String title = type == 0 ? "教师资格证笔试" : type == 1
                                ? "教师资格证面试" : type == 2 ?
                                "教师招聘笔试" : "教师招聘面试";

                        boolean isNoEvaluation = false;
                        for (YQQuestion.SourceDetail sourceDetail : question.getSourceDetail()) {
                            if (!sourceDetail.getTestType().equals(title)) {
                                isNoEvaluation = true;
                                break;
                            }
                        }

                        if (isNoEvaluation) {
                            tvSourceHint.setVisibility(View.VISIBLE);
                            if (type == 0 || type == 1) {
                                tvSourceHint.setText("为什么是考编的试题");
                            } else {
                                tvSourceHint.setText("为什么是考证的试题");
                            }
                            boolean isEvaluation = false;
                            if (type == 0 || type == 1) {
                                isEvaluation = false;
                            } else {
                                isEvaluation = true;
                            }
                            // A final copy is needed so the anonymous listener can capture it. The
                            // route gets TYPE 1 for tabs 0 and 1 and TYPE 0 for every other tab.
                            final boolean RESULT = isEvaluation;
                            tvSourceHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ARouter.getInstance()
                                            .build("/error/source_detail")
                                            .withInt("TYPE", !RESULT
                                                    ? 1 : 0)
                                            .navigation();
                                }
                            });
                        } else {
                            tvSourceHint.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

        //纠错内容
        if (question.getControversy() != null) {
            cvCorrection.setVisibility(View.VISIBLE);
            tvDispute.setText(question.getControversy().getNote());
        } else {
            cvCorrection.setVisibility(View.GONE);
        }

        bindFeedbackView(itemView, question);
        bindNote(itemView, question);

        textClickToVideoParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getTop() is measured against layoutExplain's parent, and the scroll jumps to
                // that offset.
                scrollView.scrollTo(0, layoutExplain.getTop());
            }
        });

        // The question is serialized to JSON only to ask the image cache whether all its images
        // are present.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(YQGsonUtils.toJson(question));
        }catch (JSONException e){
            e.printStackTrace();
        }

        //检查是否需要下载图片
        if (!NetworkUtils.isConnected() || ImageCacheUtils.allImagesCached(jsonObject.toString())) {
            question.setImagePath(imagePath);
        }

        //广告
        if (adList != null && !adList.isEmpty() && answerMode != 30) {
            mateAdLayout.setVisibility(View.VISIBLE);

            Glide.with(activity).load(adList.get(0).getBgUrl()).into(mateAdImage);
            mateAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads adList when clicked, not when bound, so the list is
                    // checked again here.
                    if (adList != null && adList.size() != 0) {
                        if (adList.get(0) != null) {
                            // The WeChat-number dialog needs both the "wx_number" jump type and a
                            // non-empty number. Otherwise the QQ group check runs, and anything
                            // else opens the whole ad list.
                            if (adList.get(0).getJumpType().equals("wx_number") && !TextUtils.isEmpty(adList.get(0).getWxNumber())) {
                                activity.showWxNumberDialog(adList.get(0));
                            } else if (adList.get(0).isQQGroup()) {
                                activity.joinQQGroup(adList.get(0), "YQMistakeExplainActivity");
                            } else {
                                activity.openAd(adList);
                            }
                        } else {
                            activity.showToast(activity.getString(R.string.request_error));
                        }
                    } else {
                        activity.showToast(activity.getString(R.string.request_error));
                    }
                }
            });
        }

        //解析卡片是否显示
        if (question.getRenderMode() != 1
                && question.getRenderMode() != 2
                && question.getRenderMode() != 5) {
            tvGenerateParseCards.setVisibility(View.GONE);
        } else {
            tvGenerateParseCards.setVisibility(View.VISIBLE);
            tvGenerateParseCards.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null) {
                        activity.generateParseCard(question);
                    }
                }
            });
        }

        YQDiscussView commentView = itemView.findViewById(R.id.comment_view);

        // The scroll listener needs API 23. Below that, exposure flags, the learn-card log and the
        // lazy comment binding never fire from scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // The flag lives on this listener, so the comment section is bound at most once
                // per bind. A later bind installs a new listener with a fresh flag.
                boolean hasBinComment = false;

                @Override
                public void onScrollChange(View view, int i, int scrollY, int i2, int i3) {
                    try {
                        if (commentView.getVisibility() == View.VISIBLE) {
                            if (isViewVisibleInWindow(activity, commentView, scrollY)) {
                                // Exposure flags are stored on the question object, so each
                                // exposure is reported once per question even across rebinds.
                                if (!question.isDiscussExposure()) {
                                    List<YQComments.CommentsBean> comments =
                                            commentView.getCommentsBeans();
                                    activity.logDiscussExposure(comments.size(), question.getId());
                                    question.setDiscussExposure(true);
                                }
                            }
                        }

                        if (cvParseCard.getVisibility() == View.VISIBLE) {
                            if (isViewVisibleInWindow(activity, cvParseCard, scrollY)) {
                                if (!question.isParseExposure()) {
                                    question.setParseExposure(true);
                                }
                            }
                        }

                        // Comments are bound on the first scroll once the user has answered and no
                        // comments are held yet, or once the explanation is visible.
                        if (((!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) &&
                                    question.getCommentsBeans() == null) ||
                                    layoutExplain.getVisibility() == View.VISIBLE)
                                    && !hasBinComment) {
                            bindCommentSection(true, itemView, question, position);
                            hasBinComment = true;
                        }

                        if (tvGoLearnCard.getVisibility() == View.VISIBLE) {
                            if (isViewVisibleInWindow(activity, tvGoLearnCard, scrollY)) {
                                if (!question.isGoToStudyCardExposure()) {
                                    question.setGoToStudyCardExposure(true);

                                    ActiveLogHelper.logWithParams(
                                            302,
                                            activity.getLogParams());
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

}
