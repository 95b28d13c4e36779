/*
 * Shows a full-screen dialog that lists each exam of the mock group given to setMockGroup, one row
 * per exam. Each row's status label decides what a tap does: open the score page, start the exam,
 * or swap the info panel for a retest purchase panel priced in the group's crystals. Starting an
 * exam fetches it from the activity repository, merges any locally stored answers, works out where
 * to resume and routes to an exercise screen. The tapped row and its exam are kept in fields, so
 * the purchase and start callbacks can restyle that row and reuse its id. Extra entries open the
 * group's PDFs and an analysis course page.
 */
package com.zalravia.mock.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.cache.MockExamDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;
import com.zalravia.logicprocessor.model.activitys.api.YQMockEnterModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class YQMockListItemDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private View buyLayout, infoLayout;

    private TextView analysisCourseText;
    private RelativeLayout analysisCourseLayout;

    /**
     * Row last tapped in the exam list; buyRetest reads it to restyle that row's status label
     * after a purchase.
     */
    private View clickedView;
    private YQMockGroup mockGroup;
    /**
     * Exam of the last tapped row; buyRetest and openExerciseFromEnter take its id, so a row click
     * must come first.
     */
    private YQMockExam mockExam;

    /**
     * Set by showRetestCost from the user's crystal balance; decides whether diamond_buy buys the
     * retest or sends the user to earn diamonds.
     */
    private boolean hasEnoughDiamonds;
    /**
     * Reusable holder for resolved theme values, replaced by each theme lookup; when no activity
     * is attached, the last resolved resource id is applied again.
     */
    private TypedValue typedValue;

    private TextView pdfButton;

    /**
     * Copied from the group in showAnalysisVip and handed to the deep-link helper in
     * openCourseUrl.
     */
    private boolean isVip;

    private static final int STATE_DISABLED = 0, STATE_ENABLED = 1;

    public YQMockListItemDialog() {
        super();
        // No frame over a translucent theme, so the inflated layout draws the whole dialog
        // surface.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        typedValue = new TypedValue();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cancel button is wired before the group check, so the dialog can still be closed
        // when no group was set.
        rootView = inflater.inflate(R.layout.dialog_single_mock_list, container);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        if (mockGroup == null) {
            return rootView;
        }

        buyLayout = rootView.findViewById(R.id.dialog_buy);
        pdfButton = rootView.findViewById(R.id.see_pdf);
        infoLayout = rootView.findViewById(R.id.dialog_info);
        analysisCourseText = rootView.findViewById(R.id.analysis_course);
        analysisCourseLayout = rootView.findViewById(R.id.layout_mock_analysis_course);
        pdfButton.setOnClickListener(this);

        LinearLayout parent = rootView.findViewById(R.id.layout_container);
        // Builds one row per exam; the exam is stored as the row's tag and read back by onClick.
        for (YQMockExam exam : mockGroup.getExams()) {
            View itemView = inflater.inflate(R.layout.item_single_mock_list, null);
            itemView.setOnClickListener(this);

            TextView subjectName = itemView.findViewById(R.id.mock_name);
            subjectName.setText(exam.getCourse());

            TextView mockStatus = itemView.findViewById(R.id.mock_status);
            // A positive submit status means the paper was handed in, so the row offers the score
            // result and may reveal the PDF button.
            if (exam.getSubmitStatus() > 0) {
                if (getActivity() != null) {
                    // resolveAttribute writes the colour resource into the shared typedValue,
                    // which the next line reads.
                    getActivity().getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, typedValue, true);
                }
                mockStatus.setText(R.string.score_result);
                if (getActivity() != null) {
                    mockStatus.setTextColor(ContextCompat.getColor(getActivity(), typedValue.resourceId));
                }
                if (getActivity() != null) {
                    typedValue = ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.dialog_mock_item_exam_status_button_drawable);
                }
                mockStatus.setBackgroundResource(typedValue.resourceId);
                mockStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                showPdfButton(true);
            } else {
                // An exam whose make-up was already granted gets the retest style and unlocks the
                // PDF button.
                if (exam.isCanMakeUp()) {
                    applyRetestStyle(mockStatus);
                    showPdfButton(true);
                } else {
                    // A group retest costing zero crystals is treated like a granted make-up;
                    // otherwise the label gets a diamond icon marking a paid retest.
                    if (mockGroup.getCrystals() == 0) {
                        applyRetestStyle(mockStatus);
                        showPdfButton(true);
                    } else {
                        // showPdfButton never hides the button, so passing false leaves it as it
                        // is, and it stays visible once any row has shown it.
                        showPdfButton(false);
                        mockStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mock_retest_cost_diamond, 0, 0, 0);
                    }
                    if (getActivity() != null) {
                        mockStatus.setTextColor(ContextCompat.getColor(getActivity(), resolveStatusColor().resourceId));
                    }
                    if (getActivity() != null) {
                        typedValue = resolveItemBackground(getActivity());
                    }
                    mockStatus.setBackgroundResource(typedValue.resourceId);
                }
            }
            itemView.setTag(exam);
            parent.addView(itemView);
        }

        // The analysis course row appears and becomes tappable only when the group has a course
        // URL.
        if (!TextUtils.isEmpty(mockGroup.getCourseUrl())) {
            analysisCourseText.setText(mockGroup.getCourseDesc());
            analysisCourseLayout.setVisibility(View.VISIBLE);
            analysisCourseLayout.setOnClickListener(this);
        }

        showAnalysisVip();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.mock_container) {
            // Every action branch except cancel and cancel_item goes through the click throttle,
            // showing a toast instead of acting on a rapid repeat tap.
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToastRes(R.string.fast_text);
                }
                return;
            }

            // Remembered for buyRetest and openExerciseFromEnter, which run later from callbacks.
            clickedView = view;
            mockExam = (YQMockExam) view.getTag();
            // Submitted exams open the score page; granted make-ups and free groups start at once;
            // anything else shows the purchase panel at the group's crystal price.
            if (mockExam.getSubmitStatus() > 0) {
                openScore(mockExam.getId(), mockGroup.getId(), mockGroup.getEndTime());
            } else if (mockExam.isCanMakeUp() || mockGroup.getCrystals() == 0) {
                startMockExam(mockExam.getId());
            } else {
                showRetestCost(mockGroup.getCrystals());
            }
        } else if (id == R.id.diamond_buy) {
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToastRes(R.string.fast_text);
                }
                return;
            }
            // The flag comes from the last showRetestCost call, so it matches the cost panel on
            // screen.
            if (hasEnoughDiamonds) {
                buyRetest();
            } else {
                openMakeDiamond();
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.make_diamonds) {
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToastRes(R.string.fast_text);
                }
                return;
            }
            openMakeDiamond();
            dismissAllowingStateLoss();
        } else if (id == R.id.cancel_item) {
            // Backs out of the purchase panel without buying and brings the exam list back.
            buyLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_mock_analysis_course) {
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToastRes(R.string.fast_text);
                }
                return;
            }
            openCourseUrl(mockGroup.getCourseUrl());
        } else if (id == R.id.see_pdf) {
            if (ClickThrottle.isRapidClick()) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToastRes(R.string.fast_text);
                }
                return;
            }
            // Only the first PDF is checked. With a single exam, it opens the list when the file
            // is already on disk, or offers a download when online. A group of several exams
            // always goes to the PDF list.
            YQPdfInfo pdfInfo = mockGroup.getPdfList().get(0);
            if (mockGroup.getExams().size() == 1) {
                if (isPdfDownloaded(pdfInfo)) {
                    openPdfList();
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        openPdfDialog(pdfInfo);
                    } else {
                        ((YQBaseActivity) getActivity()).showNoNetworkToast();
                    }
                }
            } else {
                openPdfList();
            }
        }
    }

    private void startMockExam(int examId) {
        // The loading indicator is dismissed in both callbacks, so it does not outlive the
        // request.
        if (getActivity() != null) {
            ((YQBaseActivity) getActivity()).showLoading();
        }
        Injection.provideActivityRepository().getMockEnter(examId, new YQICourseCallback<YQMockEnterModel>() {
            @Override
            public void onSuccess(YQMockEnterModel result) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).dismissLoading();
                }

                // The exam and questions come from the server response, while the id used for
                // routing comes from the tapped row's exam field.
                openExerciseFromEnter(result.getExam().getQuestions(), result.getExam());

                // The dialog closes only after navigation has been requested; on failure it stays
                // open with the server message shown.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(ApiException throwable) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).dismissLoading();
                    ((YQBaseActivity) getActivity()).showToast(throwable.getMessage());
                }
            }
        });
    }

    private void buyRetest() {
        // Buys a make-up for the tapped exam in the current group; failures only toast the server
        // message and leave the purchase panel open.
        Injection.provideActivityRepository().getMockMakeUp(mockGroup.getId(), mockExam.getId(), new YQResponseCallback() {
            @Override
            public void onSuccess() {
                // Records the purchase on the local exam object, restyles the tapped row as a
                // retest and returns to the exam list.
                mockExam.setMakeUp(1);
                TextView textView = clickedView.findViewById(R.id.mock_status);
                applyRetestStyle(textView);
                buyLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                showPdfButton(true);
            }

            @Override
            public void onFailure(ApiException throwable) {
                if (getActivity() != null) {
                    ((YQBaseActivity) getActivity()).showToast(throwable.getMessage());
                }
            }
        });
    }

    private void showPdfButton(boolean isShow) {
        // Needs a non-empty PDF list and a true flag; it never sets the button back to hidden.
        if (!mockGroup.getPdfList().isEmpty() && isShow) {
            pdfButton.setVisibility(View.VISIBLE);
        }
    }

    private void openExercise(YQMockExam mockExam, ArrayList<YQQuestion> questions, int groupId, int examId, long endTime) {
        try {
            int index = 0;
            // Without stored answers for this exam, the index stays 0 and the exercise starts at
            // the first question.
            if (new MockExamDao().hasAnswered(examId)) {
                List<YQQuestion> answerRecords = new MockExamDao().getAnswerRecords(examId);
                int size = questions.size();
                // Resume index starts at the last question and moves down to the first earlier
                // question that has no stored answer.
                index = size - 1;
                YQQuestion target, source;
                boolean added;
                for (int i = 0; i < size; i++) {
                    target = questions.get(i);
                    added = false;
                    for (Iterator<YQQuestion> iterator = answerRecords.iterator(); iterator.hasNext(); ) {
                        source = iterator.next();
                        // Records are matched by question id; when several share an id, the last
                        // one decides whether the question counts as answered.
                        if (target.getId() == source.getId()) {
                            added = !TextUtils.isEmpty(source.getUserAnswer());
                            target.setAnswerTime(source.getAnswerTime());
                            target.setCorrect(source.getCorrect());

                            target.getUser_answer().setElapsedTime((int) source.getAnswerTime());
                            target.setUserAnswer(source.getUserAnswer());
                            // Stored scores are copied only for objective questions; time,
                            // correctness and answer text are copied for all.
                            if (!target.isSubjective()) {
                                target.setUserScore(source.getUserScore());
                            }
                        }
                    }
                    // Example: five questions with stored answers at 0, 1 and 3 start with index
                    // 4; at i=2 it drops to 2, and at i=4 the check 4<2 fails, so the exercise
                    // resumes at question 2.
                    if (!added && i < index) {
                        index = i;
                    }
                }
            }

            // The exam is serialised with Gson and stripped of its question, question type and PDF
            // data; the questions travel separately through StudyDataManager.
            JSONObject dataJson = new JSONObject(YQGsonUtils.toJson(mockExam));
            dataJson.remove("questions");
            dataJson.remove("question_types");
            dataJson.remove("pdfs");
            StudyDataManager.getInstance().setAndPersistQuestions(questions);
            // Render types listed in the app config use the /exam/exercise route; all others use
            // /exam/exercise/test, the only route that receives CURRENT_INDEX.
            if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getRenderType())) {
                ARouter.getInstance().build("/exam/exercise")
                        .withString("INTENT_FORWARD_TAG", "YQMockListItemDialog_AllMockActivity")
                        .withInt("MISSION_ID", 0)
                        .withInt("FROM_TYPE", 12)
                        .withString("INTENT_EXTRA_STRING", dataJson.toString())
                        .withInt("MOCK_GROUP_ID", groupId)
                        .withInt("MOCK_EXAM_ID", examId)
                        .withLong("END_TIME", endTime)
                        .navigation();
            } else {
                ARouter.getInstance().build("/exam/exercise/test")
                        .withString("INTENT_FORWARD_TAG", "YQMockListItemDialog_AllMockActivity")
                        .withInt("MISSION_ID", 0)
                        .withInt("FROM_TYPE", 12)
                        .withString("INTENT_EXTRA_STRING", dataJson.toString())
                        .withInt("MOCK_GROUP_ID", groupId)
                        .withInt("MOCK_EXAM_ID", examId)
                        .withInt("CURRENT_INDEX", index)
                        .withLong("END_TIME", endTime)
                        .navigation();
            }
        } catch (Exception e) {
            // Any exception, from the DAO, JSON or routing, is only printed, and no exercise
            // screen opens.
            e.printStackTrace();
        }
    }

    /**
     * 开始做题
     **/
    private void openExerciseFromEnter(ArrayList<YQQuestion> questions, YQMockExam mockExam) {
        // The routed exam id is taken from the field set by the row click, not from the exam
        // object passed in.
        openExercise(mockExam, questions, mockGroup.getId(), this.mockExam.getId(), mockGroup.getEndTime());
    }

    private TypedValue resolveItemBackground(Activity activity) {
        // Looks up the themed row background drawable; the caller stores the result in typedValue.
        return ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.dialog_mock_item_province_bg_drawable);
    }

    private TypedValue resolveStatusColor() {
        // Looks up the themed accent colour used for retest labels and the buy button.
        return ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
    }

    /**
     * Restyles a status label as a free retest: retest text, accent colour, themed background and
     * no diamond icon.
     */
    private void applyRetestStyle(TextView textView) {
        textView.setText(R.string.go_retest);
        if (getActivity() != null) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), resolveStatusColor().resourceId));
        }
        if (getActivity() != null) {
            typedValue = resolveItemBackground(getActivity());
        }
        textView.setBackgroundResource(typedValue.resourceId);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void showRetestCost(int cost) {
        // Balance is read from the user session each time, so the panel reflects the latest
        // crystal count.
        int account = UserSession.getInstance().getCrystals();
        if (cost == 0) {
            applyRetestStyle((TextView) clickedView.findViewById(R.id.mock_status));
        }

        // Example: a balance of 30 against a cost of 50 gives false, so the buy button says there
        // are not enough diamonds and the earn-diamonds button is hidden.
        hasEnoughDiamonds = account >= cost;
        if (getActivity() != null) {
            ((TextView) rootView.findViewById(R.id.diamond_cost))
                    .setText(getActivity().getString(R.string.retest_cost_diamond, cost));
        }
        if (getActivity() != null) {
            ((TextView) rootView.findViewById(R.id.diamond_count))
                    .setText(getActivity().getString(R.string.retest_account_diamond, account));
        }
        TextView buyDiamond = rootView.findViewById(R.id.diamond_buy);

        TextView makeDiamond = rootView.findViewById(R.id.make_diamonds);
        TextView cancelItem = rootView.findViewById(R.id.cancel_item);

        // Listeners are attached here because these buttons live in the purchase panel, which is
        // shown only through this method.
        makeDiamond.setOnClickListener(this);
        buyDiamond.setOnClickListener(this);
        cancelItem.setOnClickListener(this);

        if (getActivity() != null) {
            if (hasEnoughDiamonds) {
                buyDiamond.setText(getActivity().getString(R.string.to_buy));
            } else {
                buyDiamond.setText(getActivity().getString(R.string.retest_diamond_not_enough));
                makeDiamond.setVisibility(View.GONE);
            }
        }
        if (getActivity() != null) {
            buyDiamond.setTextColor(ContextCompat.getColor(getActivity(), resolveStatusColor().resourceId));
        }
        // Swaps panels; cancel_item or a successful purchase swaps them back.
        infoLayout.setVisibility(View.GONE);
        buyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 资料是否已下载
     */
    private boolean isPdfDownloaded(YQPdfInfo pdfInfo) {
        if (pdfInfo != null) {
            String url = pdfInfo.getPdfUrl();
            if (!TextUtils.isEmpty(url)) {
                // The local file name is the last URL segment, so a URL ending in /notes.pdf is
                // looked up as notes.pdf in the lecture folder; a URL with no slash is used whole.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String path = new StorageUtils().getOrCreateSubdir("/lecture/") + File.separator + fileName;
                return new File(path).exists();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void openPdfDialog(YQPdfInfo mPdfInfo) {
        // Needs an attached activity; onClick reaches this only after its network check.
        FragmentManager manager = getActivity().getFragmentManager();
        YQOpenPDFDialog dialog = new YQOpenPDFDialog(mPdfInfo, true);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, "openPDFDialog");
        // Allowing state loss keeps the commit from throwing if the activity has already saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    private void openPdfList() {
        ARouter.getInstance().build("/mock/pdf_list")
                .withString("INTENT_FORWARD_TAG", "YQMockListItemDialog_AllMockActivity")
                .withParcelableArrayList("INTENT_TO_PDF_LIST", mockGroup.getPdfList())
                .navigation();
    }

    /**
     * A null group is ignored, so an earlier group is kept; it must be set before the view is
     * created, or onCreateView returns the bare layout.
     */
    public void setMockGroup(YQMockGroup mockExam) {
        if (mockExam != null) {
            mockGroup = mockExam;
        }
    }

    private void showAnalysisVip() {
        if (mockGroup == null || getActivity() == null) {
            return;
        }
        // A non-VIP group returns here and leaves the VIP name label as the layout defines it.
        isVip = mockGroup.isVip();
        if (!isVip) {
            return;
        }

        TextView vipName = rootView.findViewById(com.alsavik.questionbank.R.id.analysis_course_vip_name);
        vipName.setVisibility(View.VISIBLE);
        String name = mockGroup.getVipName();
        // Without a group VIP name, the name of the first entry in the user's privilege list is
        // used.
        if (TextUtils.isEmpty(name)) {
            name = YQUserPrivilege.getInstance().getVipListModel().getList().get(0).getName();
        }
        vipName.setText(getString(R.string.vip_mock_analysis_course, name));
    }

    protected void openCourseUrl(String url) {
        // The deep-link helper gets the activity, the forward tag also used below and the group's
        // VIP flag.
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(getActivity(), "\u5168\u90e8\u6a21\u8003\u9875\u8d2d\u8bfe\u5e7f\u544a", null, isVip);
        // Urls the helper does not handle as a deep link open in the in-app web view, with sharing
        // enabled.
        if (!adsDeepLinkActivity.matchDeepLink(url)) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("URL", url)
                    .withInt("INTENT_AD_ID", 0)
                    .withBoolean("INTENT_SHARE", true)
                    .withString("INTENT_FORWARD_TAG", "\u5168\u90e8\u6a21\u8003\u9875\u8d2d\u8bfe\u5e7f\u544a")
                    .navigation();
        }
    }

    protected void openMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQMockListItemDialog_AllMockActivity")
                .navigation();
    }

    protected void openScore(int examId, int groupId, long endTime) {
        // Opens the score page for a submitted exam, passing exam id, group id and end time under
        // lowercase keys.
        ARouter.getInstance().build("/mock/score")
                .withString("INTENT_FORWARD_TAG", "YQMockListItemDialog_AllMockActivity")
                .withInt("exam_id", examId)
                .withInt("group_id", groupId)
                .withLong("end_time", endTime)
                .navigation();
    }

}
