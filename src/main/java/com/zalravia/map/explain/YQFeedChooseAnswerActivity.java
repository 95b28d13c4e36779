/*
 * Lists question feedback entries passed in the intent, showing the user's feedback and the reply
 * as text prefixed by a rounded tag. init builds the tag style first, then reads the list and the
 * forwarding extras, inflates one row per entry, and registers the activity with
 * ListenerManagerEase. onDestroy unregisters it. A feedback click opens the feedback route with
 * the same question and mission extras, and a "questionSuccess" event carrying true closes the
 * screen.
 */
package com.zalravia.map.explain;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQChooseAnswer;
import com.zalravia.map.card.RoundedTagSpan;

import java.util.ArrayList;
import java.util.Iterator;

@Route(path = "/question/choose_answer")
public class YQFeedChooseAnswerActivity extends YQBaseActivity implements IListener{

    /**
     * Entries read from the map_choose_answer extra; each entry yields one row.
     */
    private ArrayList<YQChooseAnswer.ChooseQuestionAnswerBean> chooseAnswers;
    /**
     * Tag style shared by every row; it must be built before addAnswerViews runs.
     */
    private RoundedTagSpan spanStyle;

    private LinearLayout answerContainer;
    private String forwardTag;
    private String missionName;
    private boolean fromChoose;
    private String questionName;
    private long questionId;
    private int missionId;

    /**
     * Formats the teacher or student string resource around the content, flattens the HTML to
     * plain text, strips control characters and tags the first two characters. setSpan needs the
     * final text to be at least two characters long.
     */
    private SpannableString buildSpannedText(boolean teacherTag, String content) {
        String anwer = getString(teacherTag ? R.string.question_answer_teacher : R.string.question_answer_student, content);
        // toString drops the spans produced from the HTML markup, so only the plain text is kept.
        String feedback = Html.fromHtml(anwer).toString();
        SpannableString spannedText = new SpannableString(StringUtils.getInstance().removeControlChars(feedback));
        spannedText.setSpan(spanStyle, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedText;
    }

    /**
     * Adds one row per entry, in list order. An empty feedback or reply leaves that row's TextView
     * as inflated.
     */
    private void addAnswerViews() {
        Iterator<YQChooseAnswer.ChooseQuestionAnswerBean> iterator = chooseAnswers.iterator();
        while (iterator.hasNext()) {
            YQChooseAnswer.ChooseQuestionAnswerBean chooseAnswer = iterator.next();
            // The row is inflated without a parent, so addView gives it the container's default
            // layout params.
            View itemView = LayoutInflater.from(this).inflate(R.layout.activity_choose_answer_item, null);
            TextView questionView = itemView.findViewById(R.id.question);
            TextView answerView = itemView.findViewById(R.id.answer);
            String feedback = chooseAnswer.getFeedback();
            String anwer = chooseAnswer.getReply();
            if (!TextUtils.isEmpty(feedback)) {
                questionView.setText(buildSpannedText(false, feedback));
            }
            if (!TextUtils.isEmpty(anwer)) {
                answerView.setText(buildSpannedText(true, anwer));
            }
            answerContainer.addView(itemView);
        }
    }

    private void initSpanStyle() {
        int corlorText = 0;
        int corlorSolid = 0;
        int corlorStroke = 0;
        // Night mode uses a dark fill with a lighter blue. Text and stroke share one colour in
        // both themes.
        if(AppState.getInstance().isNightMode()){
            corlorText = getResources().getColor(R.color.color_44b6fe);
            corlorSolid = getResources().getColor(R.color.color_1b1b1b);
            corlorStroke = getResources().getColor(R.color.color_44b6fe);
        }else {
            corlorText = getResources().getColor(R.color.color_38b0fb);
            corlorSolid = getResources().getColor(R.color.color_e5f5ff);
            corlorStroke = getResources().getColor(R.color.color_38b0fb);
        }

        spanStyle =  new RoundedTagSpan(corlorSolid,corlorStroke,corlorText,2);
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        initSpanStyle();
        // Extras are copied into fields so that onClick can forward them to the feedback screen
        // later.
        chooseAnswers = getIntent().getParcelableArrayListExtra("map_choose_answer");
        forwardTag  =  getIntent().getStringExtra("INTENT_FORWARD_TAG" );
        missionName = getIntent().getStringExtra("MISSION_NAME");
        questionName = getIntent().getStringExtra("INTENT_QUESTION_NAME");
        questionId = getIntent().getLongExtra("INTENT_QUESTION_ID", 0);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        fromChoose = getIntent().getBooleanExtra("IS_FROM_CHOOSE", false);
        answerContainer = (LinearLayout) findViewById(R.id.ll_answer);
        addAnswerViews();
        // Registration lets notifyEvent close this screen; it is paired with the unregister in
        // onDestroy.
        ListenerManagerEase.getInstance().registerListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_answer);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    /**
     * Forwards the stored extras to the feedback route; clicks on other view ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                ARouter.getInstance().build("/setting/feed_back")
                        .withString("INTENT_FORWARD_TAG", forwardTag)
                        .withString("MISSION_NAME", missionName)
                        .withString("INTENT_QUESTION_NAME", questionName)
                        .withLong("INTENT_QUESTION_ID", questionId)
                        .withInt("MISSION_ID",missionId)
                        .withBoolean("IS_FROM_CHOOSE", fromChoose)
                        .navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyEvent(String keyword, Object object) {
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.equals("questionSuccess")) {
                if(object instanceof Boolean){
                    try {
                        boolean result = (boolean)object;
                        if(result){
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
