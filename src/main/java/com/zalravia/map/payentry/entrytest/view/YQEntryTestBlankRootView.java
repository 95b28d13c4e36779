/*
 * Shows one fill-in-the-blank question card for the entry test. bindQuestion moves image comments
 * out of the title into an image list and sets the title. After 200 ms it either shows the answer
 * text with placeholders in fillView, or binds blankView with the choice options and restores the
 * stored user answers with right and wrong marks. Each change to a blank comes back through
 * onStatusChange, which tells the OnSelectedListener whether any blank has a value. setPosition,
 * setQuestionSize, setCompleted and setChooseWord should be called before bindQuestion, because it
 * reads them. setonSelectedListener must be called before any blank changes, because the listener
 * is called without a null check.
 */
package com.zalravia.map.payentry.entrytest.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.base.view.detection.BlankInputView;
import com.zalravia.base.view.detection.YQFillTextView;
import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetactionFillAnswerInfo;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQMapProgress;
import com.zalravia.map.payentry.entrytest.YQEntryQuestionImgListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class YQEntryTestBlankRootView extends FrameLayout implements BlankInputView.OnStatusChangeListener {

    /**
     * Stands in for each answer span in the text that buildAnswerText hands to fillView.
     */
    private static final String SEPARATOR = "&&&";
    private TextView titleView;
    private BlankInputView blankView;
    private OnSelectedListener selectedListener;
    private View contentView;
    private int position;
    private int questionSize;
    private RecyclerView imageList;
    private YQChoiceBlankBean choiceBlank;
    /**
     * When true, bindQuestion shows a numbered title. When false, it shows a title that starts
     * with an image placeholder.
     */
    private boolean completed = false;
    private RelativeLayout contentLayout;
    private boolean chooseWord;
    private Context context;
    private ImageView statusView;
    private TypedValue studyBgValue;
    private boolean nightMode;
    private YQFillTextView fillView;
    private YQQuestion question;

    public void setChooseWord(boolean chooseWord) {
        this.chooseWord = chooseWord;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuestionSize(int questionSize) {
        this.questionSize = questionSize;
    }


    public YQEntryTestBlankRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    // Removes the image comments from the question text and shows the images in the list instead
    private String parseImageTags(RecyclerView imageList, String text) {
        ArrayList<String> urls = new ArrayList<>();
        Pattern pattern = Pattern.compile("<!--.*?-->");
        Matcher matcher = pattern.matcher(text);
        String url;
        while (matcher.find()) {
            // The file name is the part of the comment after its first "]", with the trailing
            // "[/img]-->" removed. For example, "<!--[x]ab.png[/img]-->" gives "ab.png".
            String typeId = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String idStr = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            url = matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            url = buildImageUrl(typeId);
            String imgStr = "<img src=\"" + url + "\" />";
            String imgUrl = "<img src=\"" + url + "\" />*@@*" + url;
            LogUtils2.e("lll" + url);
            // Every occurrence of the matched comment is removed from text. The matcher keeps
            // scanning the original string, so these edits do not disturb the search.
            text = text.replace(matcher.group(), "");
            urls.add(url);
        }
        // The list cannot scroll vertically, so it grows with its content inside the card. Each
        // call sets a new layout manager and a new adapter.
        imageList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        BaseQuickAdapter<String, BaseViewHolder> adapter = new YQEntryQuestionImgListAdapter(urls);
        imageList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an image opens a pager over all of this question's image URLs, starting
                // at the tapped index. The context must be a YQBaseActivity, or the cast throws.
                YQImgViewPageDialog.newInstance()
                        .setImageUrls(urls)
                        .setStartPosition(position)
                        .setDimAmount(0.9f)
                        .showDirect(((YQBaseActivity) context).getSupportFragmentManager());
            }
        });
        return text;
    }

    // Images are spread over eight folders, chosen by the first two characters of the file name
    private String buildImageUrl(String typeId) {
        String url;
        // The folder is the sum of the first two character codes modulo 8. For example, 'a' (97)
        // and 'b' (98) give 195 % 8 = 3. A name shorter than two characters makes charAt throw.
        int charId0 = typeId.charAt(0);
        int charId1 = typeId.charAt(1);
        int folderId = (charId0 + charId1) % 8;

        if (AppState.getInstance().isTestMode()) {
            switch (UserPreferences.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0)) {
                case 0:
                case 2:
                    url = "https://cdn.questionbank.example/questions/" + folderId + '/' + typeId;
                    break;
                default:
                    url = "https://cdn.questionbank.example/questions/" + folderId + '/' + typeId;
                    break;
            }
        } else {
            url = "https://cdn.questionbank.example/questions/" + folderId + '/' + typeId;
        }
        return url;
    }

    public YQEntryTestBlankRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Hides the soft keyboard for the window this view is attached to.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Every constructor calls this method, which inflates the layout directly into this frame.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_test_blank_root_view, this);
        contentLayout = view.findViewById(com.hyphenate.helpdesk.R.id.rl_content);
        blankView = view.findViewById(R.id.blankView);
        imageList = view.findViewById(R.id.rv_question_img);
        contentView = view.findViewById(R.id.view_content);
        fillView = view.findViewById(R.id.fill_view);
        statusView = view.findViewById(R.id.iv_status);
        titleView = view.findViewById(R.id.tv_content_title);
        blankView.setOnStatusChange(this);
        // Night mode and the background attribute are read only once, when the view is built.
        nightMode = AppState.getInstance().isNightMode();
        studyBgValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.study_bg_new_back, studyBgValue, true);
        titleView.setSelected(true);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fillView.setFocusableInTouchMode(false);
                fillView.setFocusable(false);
                hideKeyboard();
            }
        });
    }


    // Numbers the answer lines and replaces each red answer mark with a blank placeholder
    private String buildAnswerText(YQQuestion question) {
        List<YQDetectionChoiceOptions> choiceOptions = new ArrayList<>();
        try {
            // The answer is a JSON array of objects. Each object's "trunk" becomes a numbered
            // line, so trunks "A" and "B" give "1. A\n2. B", with no newline after the last line.
            String kwStr = question.getAnswer().getAnswer();
            JSONArray kwArray = new JSONArray(kwStr);
            StringBuilder titleBuilder = new StringBuilder();
            String text;
            for (int i = 0; i < kwArray.length(); i++) {
                titleBuilder.append(String.valueOf(i + 1));
                titleBuilder.append(". ").append(kwArray.getJSONObject(i).optString("trunk"));
                if (i + 1 < kwArray.length()) {
                    titleBuilder.append("\n");
                }
            }
            text = titleBuilder.toString();
            // "<*red>" allows any number of "<" before "red>", and the lazy ".*?red>" stops at the
            // next "red>". So "<red>x</red>" is matched as one span through its closing tag. The
            // second alternative matches a "<...>/>" tag.
            String regex = "<*red>.*?red>|<.*?>/>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(text);
            StringBuilder replaceBuilder = new StringBuilder();
            while (m.find()) {
                // For example, "<red>cat&nbsp;</red>" becomes "cat" once the tags and &nbsp; are
                // stripped and the rest is decoded from HTML.
                String letterStr = m.group().replace("<red>", "");
                letterStr = letterStr.replace("</red>", "");
                letterStr = letterStr.replace("&nbsp;", "");
                String realAnswerStr =
                        UrlBuilder.fromHtmlCompat(letterStr).toString();

                if (!TextUtils.isEmpty(realAnswerStr)) {
                    replaceBuilder.append(realAnswerStr);
                    replaceBuilder.append("；");
                }
                StringBuilder replaceOptions = new StringBuilder();
                // A span whose answer is not empty is replaced by SEPARATOR. A span whose answer
                // is empty is removed from the text with nothing in its place.
                if (!TextUtils.isEmpty(realAnswerStr)) {
                    YQDetectionChoiceOptions options = new YQDetectionChoiceOptions();
                    options.setOptValue(realAnswerStr);
                    choiceOptions.add(options);
                    replaceOptions.append(SEPARATOR);
                }
                String group = m.group();
                // The group is quoted so replaceFirst matches it literally. Parentheses are made
                // full-width in both the group and the text so the group still matches.
                if (group.contains("(")) {
                    group = m.group().replace("(", "（").replace(")", "）");
                    text = text.replace("(", "（").replace(")", "）");
                }
                // The matcher walks the original text while text is edited here. Since
                // replaceFirst takes the earliest remaining occurrence, repeated identical spans
                // are replaced one for one, in order.
                text = text.replaceFirst(Pattern.quote(group), replaceOptions.toString());
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void bindBlank(YQChoiceBlankBean choiceBlank) {
        blankView.setChooseWord(chooseWord);
        blankView.setText(choiceBlank);
    }

    /**
     * Fills the blanks in the order of the choice options, one fillNextBlank call per option.
     */
    private void addChoiceOptions(YQChoiceBlankBean choiceBlank) {
        for (YQDetectionChoiceOptions option : choiceBlank.getChoiceOptions()) {
            blankView.fillNextBlank(option);
        }
    }

    /**
     * Submit counts as selectable when at least one blank has a non-empty value. For example, the
     * values ["", "b"] report true.
     */
    private void updateSubmitState() {
        List<YQDetectionChoiceOptions> choiceOptionsResult = blankView.getAnswerResult();
        boolean hasAnswer = false;
        for (YQDetectionChoiceOptions option : choiceOptionsResult) {
            if (!TextUtils.isEmpty(option.getOptValue())) {
                hasAnswer = true;
                break;
            }
        }
        selectedListener.onSelected(hasAnswer);
    }

    @Override
    public void onStatusChange(View changedView) {
        // Re-enables the changed blank before the selection state is recomputed.
        changedView.setEnabled(true);
        float y = ((ViewGroup) changedView.getParent()).getY();
        updateSubmitState();
    }

    public List<YQDetectionChoiceOptions> getAnswerResult() {
        return blankView.getAnswerResult();
    }

    public YQFillTextView getFillView() {
        return fillView;
    }

    /**
     * For each keyword entry, compares the stored user answer with the accepted strings. It writes
     * the answer into the blank, marks it -1, 0 or 1, and shows the overall result in statusView.
     * Malformed keyword JSON throws to the caller.
     */
    public void restoreAnswers(YQChoiceBlankBean choiceBlank, YQMapProgress result, YQQuestion question) throws Exception {
        List<String> kwList = new ArrayList<>(question.getAnswer().getKeywords());
        List<String> userAnswerText = new ArrayList<>(result.getAnswer().getText());
        boolean rst = true;
        for (int i = 0; i < kwList.size(); i++) {
            String userAnswer = "";
            // The user's answer is read only when one exists for this keyword.
            if (i < userAnswerText.size()) {
                userAnswer = userAnswerText.get(i);
            }
            // Each keyword entry is a JSON array of accepted answers. The comparison is exact, so
            // ["Cat"] accepts "Cat" but not "cat".
            JSONArray kwArray = new JSONArray(kwList.get(i));
            // -1: not answered, 0: wrong, 1: right
            int answerStatus = -1;
            if (!TextUtils.isEmpty(userAnswer)) {
                answerStatus = 0;
                for (int j = 0; j < kwArray.length(); j++) {
                    if (kwArray.get(j).toString().equals(userAnswer)) {
                        answerStatus = 1;
                    }
                }
                // The answer is written into both the choice option and the blank's result. The
                // blank's line is then widened to the text width plus 20dp so the restored text
                // fits. Only the setAnswer call below checks list sizes, so these lists must have
                // an entry at index i.
                choiceBlank.getChoiceOptions().get(i).setOptValue(result.getAnswer().getText().get(i));
                blankView.getAnswerResult().get(i).setOptValue(result.getAnswer().getText().get(i));
                float width = blankView.getPaint().measureText(result.getAnswer().getText().get(i)) + AppConfig.getInstance().dpToPxContext(context, 20.0F);
                blankView.getFillAnswerInfos().get(i).lineWidth = width;
                blankView.getFillAnswerInfos().get(i).lineChangeWidth = width;
                blankView.getFillAnswerInfos().get(i).lineText = result.getAnswer().getText().get(i);
            }
            if (i < blankView.getAnswerResult().size()) {
                blankView.getAnswerResult().get(i).setAnswer(answerStatus);
            }
            // Only a wrong answer clears rst. Unanswered blanks leave it true, so statuses [1, -1]
            // give true and [1, 0] give false.
            if (answerStatus == 0) {
                rst = false;
            }
        }
        // The selected state of statusView shows the overall result, true when no answer was
        // wrong.
        statusView.setVisibility(View.VISIBLE);
        statusView.setSelected(rst);
        choiceBlank.setStuAnswer(blankView.getAnswerResult());
        blankView.showStuAnswers();
    }

    public void refreshBlank() {
        blankView.refreshLayout();
    }


    public void setonSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void bindQuestion(final YQChoiceBlankBean choiceBlank, final YQQuestion question, final YQMapProgress result, final boolean parsed) {
        String title = parseImageTags(imageList, question.getQuestion());
        // The page string receives position + 1 and questionSize, so position 2 of 10 gives 3 and
        // 10. The whole title is parsed as HTML.
        if (completed) {
            String s = "";
            if (nightMode) {
                s = this.context.getString(R.string.entry_page_num_night, position + 1, questionSize);
            } else {
                s = this.context.getString(R.string.entry_page_num, position + 1, questionSize);
            }
            titleView.setText(Html.fromHtml(s + " " + title));
        } else {
            // The leading placeholder is drawn as an image
            SpannableString blankTitle = new SpannableString("{{{}}} " + title);
            Drawable replaceDrawable = context.getResources().getDrawable(studyBgValue.resourceId);
            replaceDrawable.setBounds(0, 0, replaceDrawable.getMinimumWidth(), replaceDrawable.getMinimumHeight());
            DrawableSpan with = new DrawableSpan(replaceDrawable);
            // The span covers characters 0 to 6, the six characters of "{{{}}}". Only the
            // placeholder is drawn as the drawable, at the drawable's minimum size.
            blankTitle.setSpan(with, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(blankTitle);
        }
        // blankView is hidden first, so a null choiceBlank leaves only the title and the images.
        blankView.setVisibility(View.GONE);
        if (choiceBlank == null) {
            return;
        }

        this.choiceBlank = choiceBlank;
        this.question = question;
        contentView.setVisibility(View.VISIBLE);
        blankView.setVisibility(View.VISIBLE);
        // contentView stays visible until the runnable runs 200 ms later. new Handler() binds to
        // the calling thread's looper, so this must be called on a thread that has one. Calling
        // bindQuestion again within the delay queues a second runnable, and both run.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    contentView.setVisibility(View.GONE);
                    // When not parsed, only the answer text with its placeholders is shown. When
                    // parsed, the blanks are bound, filled and restored. A failure in either path
                    // is printed and ends the run at that point.
                    if (!parsed) {
                        fillView.setVisibility(View.VISIBLE);
                        blankView.setVisibility(View.INVISIBLE);
                        statusView.setVisibility(View.INVISIBLE);
                        fillView.setText(buildAnswerText(question));
                    } else {
                        fillView.setVisibility(View.GONE);
                        blankView.setVisibility(View.VISIBLE);
                        blankView.setParsing(false);
                        bindBlank(choiceBlank);
                        addChoiceOptions(choiceBlank);
                        restoreAnswers(choiceBlank, result, question);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    public YQEntryTestBlankRootView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Receives true when at least one blank holds a value, and false otherwise.
     */
    public interface OnSelectedListener {
        void onSelected(boolean selected);
    }
}
