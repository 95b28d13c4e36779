/*
 * Shows one question per ViewPager page for a recite-and-write exercise. Each page gets a title
 * built from the question text, with image markers taken out into a small image list, a numbered
 * answer text with marked parts coloured, an answer box and a photo list for before and after
 * submitting. At most three page views are inflated, and they are reused by position modulo the
 * page count; pagePositions records which position each slot last showed, so destroyItem leaves
 * alone a view another position has since claimed. Most public methods act on the page at
 * currentIndex, so the host must keep setCurrentIndex in step with the pager. Saved answers come
 * from the progress list through findProgress, which never returns null.
 */
package com.zalravia.map.payentry.recitewrite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQMapProgress;
import com.zalravia.map.payentry.entrytest.YQEntryQuestionImgListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Views are recycled by slot, so anything bound to a page, such as listeners, adapters, visibility
 * and text, must be fully reset on every bind; otherwise another question's state carries over.
 */
public class YQReciteWritePagerAdapter extends PagerAdapter {

    /**
     * Callbacks to the host screen for typing and photo changes on the pages.
     */
    public interface InputListener {
        void onCleared();

        /**
         * Fired for every text change of any bound answer box. The EditText passed is the one in
         * the current page's slot, not necessarily the box that changed.
         */
        void onTextChanged3(EditText view, CharSequence s, int start, int before, int count);

        /**
         * Called with true after a picker result leaves at least one photo. Called with false when
         * the result is empty, or when the delete path shows the text box again.
         */
        void onPhotoStateChanged(boolean b);

        //焦点改变
        void onFocusChanged(EditText view, View v, boolean hasFocus);

        void onClick(View v);
    }

    /**
     * The context given to the constructor must be a YQReciteWriteActivity, or the cast throws
     * there; its permission check, toasts and fragment manager are used later.
     */
    private final YQReciteWriteActivity activity;
    protected List<YQQuestion> questions;
    /**
     * Pool of reusable page views; position p is drawn in pageViews.get(p % getPageCount()).
     */
    private List<View> pageViews;
    /**
     * Holds the resolved theme colour attribute whose resourceId colours the marked answer parts.
     */
    private final TypedValue typedValue;
    /**
     * Slot index to the position it last showed, with -1 meaning none. Only the first
     * getPageCount() entries are ever indexed, because positions are reduced modulo the page
     * count.
     */
    private int[] pagePositions;
    private List<YQMapProgress> progresses;
    private InputListener inputListener;
    private int mode;
    //标题是否以HTML页码形式显示
    private boolean htmlTitle = false;
    /**
     * Mode value passed to setupPhotoList for the after-submit photo list.
     */
    private static final int FLAG_ONE = 1;
    /**
     * Mode value passed to setupPhotoList for the before-submit photo list.
     */
    private static final int FLAG_ZERO = 0;
    /**
     * Read once at construction; chooses the night or day page-number string when htmlTitle is on.
     */
    public boolean nightMode;
    /**
     * With three slots, any three consecutive positions fall in three different slots; for example
     * 4, 5 and 6 map to 1, 2 and 0.
     */
    private static final int MAX_VISIBLE_PAGES = 3; // 最多复用3个页面视图
    /**
     * Position of the page the host treats as current; all current-page methods read it, so it
     * must be set before they are called.
     */
    private int currentIndex = 0;

    /**
     * The questions list must not be null here, because resetPagePositions reads its size.
     */
    public YQReciteWritePagerAdapter(Context context, int mode, List<YQQuestion> questions, List<YQMapProgress> progresses) {
        this.activity = (YQReciteWriteActivity) context;
        this.pageViews = new ArrayList<>();
        this.typedValue = new TypedValue();
        this.mode = mode;
        this.questions = questions;
        this.progresses = progresses;
        this.nightMode = AppState.getInstance().isNightMode();
        //初始化主题
        activity.getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, typedValue, true);
        //活着页面的position
        resetPagePositions();
        // 初始化最多3个页面的 pageViews 列表
        for (int i = 0; i < getPageCount(); i++) {
            // One view is inflated per slot, so two questions give two views and ten give three.
            // Inflating with no parent means the layout root's own layout params are not applied
            // at this point.
            View view = LayoutInflater.from(context).inflate(R.layout.item_recite_write, null);
            pageViews.add(view);
        }
    }

    /**
     * Maps the position to its slot, records ownership, and moves the shared view into the
     * container. With three slots, position 4 reuses the view of position 1, so the view is
     * detached first if it still has a parent. Any exception is printed and null is returned.
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        try {
            // 获取对应的页面视图
            View pageView = pageViews.get(position % getPageCount());
            // Written before binding so that a later destroyItem for the old position sees that
            // the slot has moved on.
            pagePositions[position % getPageCount()] = position;
            if (pageView.getParent() != null) {
                container.removeView(pageView);
            }
            container.addView(pageView);
            // Rebinds the reused view from scratch for this position.
            loadPage(position);
            return pageView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the answer text from a JSON array of objects, each with a trunk string. A parse error
     * or a null answer throws; bindPage catches it, and the rest of that page's binding is
     * skipped.
     */
    private void bindAnswerText(YQQuestion question, TextView answerTextView) throws JSONException {
        JSONArray answerList = new JSONArray(question.getAnswer().getAnswer());
        StringBuilder answerJoining = new StringBuilder();
        for (int index = 0; index < answerList.length(); index++) {
            // Numbers each entry and joins them with two breaks, with a single break after the
            // last; for example two trunks A and B give 1. A<br><br>2. B<br>.
            answerJoining.append(String.valueOf(index + 1)).append(". ");
            answerJoining.append(answerList.getJSONObject(index).optString("trunk"));
            if (index == answerList.length() - 1) {
                answerJoining.append("<br>");
            } else {
                answerJoining.append("<br><br>");
            }
        }
        String showAnswerTxt = answerJoining.toString();
        //正则，获取内容下划线
        Map<Integer, Integer> map = new HashMap<>(16);
        // The first alternative matches a marked span such as <red>cat</red>; the matcher keeps
        // scanning the original joined text while showAnswerTxt is rewritten below.
        Pattern p = Pattern.compile("<*red>.*?red>|<.*?>/>");
        Matcher m = p.matcher(showAnswerTxt);
        String contentWithBlank = showAnswerTxt;
        while (m.find()) {
            StringBuilder placeHolderBuilder = new StringBuilder();
            for (int i = 0; i < m.group().length() - 11; i++) {
                placeHolderBuilder.append("__");
            }
            String originalMatch = m.group();
            // Drops the opening tag and turns the closing tag into a ** marker, so <red>cat</red>
            // becomes cat**.
            String processedMatch = originalMatch.replace("<red>", "").replace("</red>", "**");
            // Only the first occurrence in the current text is replaced, so marked spans are
            // handled one at a time and in order.
            String replacedText = showAnswerTxt.replaceFirst(Pattern.quote(m.group()), Matcher.quoteReplacement(processedMatch));

            // 用下划线占位替换匹配内容
            contentWithBlank = contentWithBlank.replaceFirst(Pattern.quote(m.group()), placeHolderBuilder.toString());
            // 设置下划线部分的位置信息
            String cleanText = UrlBuilder.fromHtmlCompat(replacedText).toString();
            String cleanPattern = UrlBuilder.fromHtmlCompat(processedMatch).toString();
            // Looks for the marked text in the rendered string, so the offset counts rendered
            // characters. Because the pattern includes the ** marker, it finds the span just
            // replaced rather than an earlier identical word.
            int start = cleanText.indexOf(cleanPattern);
            // The end leaves out the two marker characters. Example: 1. a <red>cat</red><br>
            // renders to 1. a cat**, which gives start 5 and end 5 + 5 - 2 = 8, covering cat. An
            // equal start from another span overwrites the entry.
            map.put(start, start + processedMatch.length() - 2);
            // 去掉分隔符
            String finalAnswer = processedMatch.replace("**", "");
            String originalText = originalMatch; // 使用原始匹配结果，包含XML标签
            if (originalText.contains("(")) {
                String row = originalText.replace("(", "（").replace(")", "）");
                contentWithBlank = contentWithBlank.replace("(", "（").replace(")", "）");
            }
            // Removing the marker before the next span is found keeps every later offset aligned
            // with the final rendered text.
            showAnswerTxt = replacedText.replace(cleanPattern, finalAnswer);
        }

        // Any leftover markers are stripped before rendering so the stored offsets still match.
        if (!TextUtils.isEmpty(showAnswerTxt)) {
            String cleanText = showAnswerTxt.replace("**", "");
            SpannableString spannableString = new SpannableString(UrlBuilder.fromHtmlCompat(cleanText));
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                // Offsets are clamped: a start of -1, when the text was not found, becomes 0, and
                // an end past the rendered length is cut to that length.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, typedValue.resourceId)),
                        (entry.getKey() < 0) ? 0 : entry.getKey(),
                        (entry.getValue() > UrlBuilder.fromHtmlCompat(cleanText).length()) ?
                                UrlBuilder.fromHtmlCompat(cleanText).length() :
                                entry.getValue(),
                        0);
            }
            answerTextView.setText(spannableString);
        } else {
            answerTextView.setText(UrlBuilder.fromHtmlCompat(showAnswerTxt));
        }
    }

    /**
     * Finds each comment marker <!--...-->, takes the text after its first ] without the closing
     * [/img]--> as a file name, and builds an image URL from a fixed host path. Each marker is
     * removed from the text, and the cleaned text is returned.
     */
    private String setupImages(RecyclerView questionImagesView, String questionText) {
        String processedQuestion = questionText;
        Pattern pattern = Pattern.compile("<!--.*?-->");
        Matcher matcherV = pattern.matcher(questionText);
        ArrayList<String> imgUrl = new ArrayList<>();
        while (matcherV.find()) {
            String id = matcherV.group().substring(matcherV.group().indexOf("]") + 1)
                    .replace("[/img]-->", "");
            String questionImg = matcherV.group().substring(matcherV.group().indexOf("]") + 1)
                    .replace("[/img]-->", "");
            String title = matcherV.group().substring(matcherV.group().indexOf("]") + 1).replace("[/img]-->", "");
            String fileName = id;
            // Adds the code points of the first two characters and takes the sum modulo 8 as a
            // folder key; a name starting ab gives (97 + 98) % 8 = 3. A name shorter than two
            // characters throws.
            String fileNumKey = (id.charAt(0) + id.charAt(1)) % 8 + "";
            String imgUrlPath;
            if (AppState.getInstance().isTestMode()) {
                int type = UserPreferences.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0);
                if (type == 0 || type == 2) {
                    imgUrlPath = "https://cdn.question-assets.example/questions/" + fileNumKey + "/" + fileName;
                } else {
                    imgUrlPath = "https://cdn.question-assets.example/questions/" + fileNumKey + "/" + fileName;
                }
            } else {
                imgUrlPath = "https://cdn.question-assets.example/questions/" + fileNumKey + "/" + fileName;
            }
            String questionImgHtml = "<img src=\"" + imgUrlPath + "\" />";
            String questionImgUrl = "<img src=\"" + imgUrlPath + "\" />" + "*@@*" + imgUrlPath;
            LogUtils.logError("lll" + imgUrlPath);
            // Strips every occurrence of this marker from the text that is returned for display.
            processedQuestion = processedQuestion.replace(matcherV.group(), "");
            imgUrl.add(imgUrlPath);
        }
        // Vertical scrolling is turned off so the image list does not scroll on its own inside the
        // page.
        questionImagesView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁用垂直滚动
            }
        });
        // A new adapter is set on every call, so images from the previous question bound to this
        // reused view are replaced.
        YQEntryQuestionImgListAdapter imgListAdapter = new YQEntryQuestionImgListAdapter(imgUrl);
        questionImagesView.setAdapter(imgListAdapter);
        imgListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Opens the full-screen viewer on the same URL list, starting at the tapped image.
                YQImgViewPageDialog.newInstance().setImageUrls(imgUrl)
                        .setStartPosition(position).setDimAmount(0.9f)
                        .showDirect(activity.getSupportFragmentManager());
            }
        });
        return processedQuestion;
    }

    /**
     * Images take precedence: any image hides the text answer. Without images, a saved full text
     * is shown. Mode 0 (editing) also shows the photo list beside an empty box, while mode 1 hides
     * it. The image count comes from the given progress.
     */
    private void updateAnswerVisibility(TextView answerInput, RecyclerView answerImages, YQMapProgress progress, int mode) {
        // countImages prefers the server image list whenever it is non-null, even when it is
        // empty.
        if (countImages(progress) != 0) {
            answerInput.setText("");
            answerInput.setVisibility(View.GONE);
            answerImages.setVisibility(View.VISIBLE);
        } else {
            if (progress.getAnswer() != null && !TextUtils.isEmpty(progress.getAnswer().getFulltext())) {
                answerInput.setText(progress.getAnswer().getFulltext());
                answerInput.setVisibility(View.VISIBLE);
                answerImages.setVisibility(View.GONE);
            } else {
                answerInput.setText("");
                answerInput.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    answerImages.setVisibility(View.VISIBLE);
                } else {
                    answerImages.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets up one photo list for this question. The adapter is created only the first time a
     * reused view's recycler has none; later binds keep it and reset its items, listeners and add
     * button.
     */
    private void setupPhotoList(YQQuestion question, int position, RecyclerView photoRecycler, TextView answerView, int mode) {
        // No pages means no valid slot.
        if (getPageCount() <= 0) return;
        YQMapProgress progress = findProgress(question.getId());
        List<LocalMedia> localMedia = new ArrayList<>();
        List<LocalMedia> selectList = new ArrayList<>();
        YQReciteWritePhotoSelectAdapter photoSelectAdapter = (YQReciteWritePhotoSelectAdapter) photoRecycler.getAdapter();
        if (photoSelectAdapter == null) {
            photoSelectAdapter = new YQReciteWritePhotoSelectAdapter(activity, mode,
                    new YQReciteWritePhotoSelectAdapter.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted() {
                            //申请读写存储权限
                            activity.checkGovAgreementWithList(activity,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                                    new String[]{"PREFERENCE_EXTERNAL_PICTURE_SELECTION"},
                                    activity.getString(R.string.allow_start_read_write_permission),
                                    activity.getString(R.string.selecet_start_permision),
                                    new YQBaseActivity.AgreementResultCallback() {
                                        @Override
                                        public void onAgreementResult(boolean isOK, boolean isPermissionOk) {
                                            if (isOK && isPermissionOk)
                                                openPhotoPicker();
                                        }
                                    }
                            );
                        }
                    });
            photoRecycler.setAdapter(photoSelectAdapter);
        }
        // The add button is hidden once the progress is marked submitted.
        photoSelectAdapter.setShowAddItem(!progress.isSubmit());
        YQReciteWritePhotoSelectAdapter finalPhotoSelectAdapter = photoSelectAdapter;
        photoSelectAdapter.setDeleteListener(new YQReciteWritePhotoSelectAdapter.OnPhotoDeleteListener() {
            @Override
            public void onDelete(int position, LocalMedia media) {
                // 检查删除后的图片数量
                if ((position == 0 && finalPhotoSelectAdapter.getMediaList().size() != 2) || finalPhotoSelectAdapter.getMediaList().size() == 0) {
                    answerView.setVisibility(View.VISIBLE);
                    // 通知监听者图片状态变化
                    if (inputListener != null)
                        inputListener.onPhotoStateChanged(false);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Photos are laid out in a horizontal row.
        photoRecycler.setLayoutManager(linearLayoutManager);
        //判断是否保存过答案,能否显示照片
        if (progress.getAnswer() != null) {
            // Server image paths come first. Each path is used as path, compress path and file
            // name, because only one string is known per image.
            if (progress.getAnswer().getImgs() != null && progress.getAnswer().getImgs().size() != 0) {
                List<String> imgs = progress.getAnswer().getImgs();
                for (int i = 0; i < imgs.size(); i++) {
                    LocalMedia localMedia1 = new LocalMedia();
                    localMedia1.setPath(imgs.get(i));
                    localMedia1.setCompressPath(imgs.get(i));
                    localMedia1.setFileName(imgs.get(i));
                    localMedia.add(localMedia1);
                    selectList.add(localMedia1);
                }
                photoSelectAdapter.setMediaList(localMedia);
            } else if (progress.getAnswer().getSaveLocalList() != null && progress.getAnswer().getSaveLocalList().size() != 0) {
                photoSelectAdapter.setMediaList(progress.getAnswer().getSaveLocalList());
            } else {
                photoSelectAdapter.setMediaList(null);
            }
        } else {
            photoSelectAdapter.setMediaList(null);
        }

        // 设置最大数量
        photoSelectAdapter.setMaxCount(2);
        YQReciteWritePhotoSelectAdapter finalPhotoSelectAdapter1 = photoSelectAdapter;
        photoSelectAdapter.setItemClickListener(new YQReciteWritePhotoSelectAdapter.OnPhotoSelectClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (finalPhotoSelectAdapter1.getMediaList() == null) return;
                if (position >= finalPhotoSelectAdapter1.getMediaList().size()) return;
                LocalMedia media = finalPhotoSelectAdapter1.getMediaList().get(position);
                String showImg = media.getCompressPath();
                // A compress path containing map/recite/ is taken as relative to the API host and
                // prefixed with it. Local picker paths are passed to the image screen unchanged.
                if (showImg.contains("map/recite/")) {
                    String imageHost = ApiHosts.getApiHost();
                    showImg = imageHost + showImg;
                }
                ARouter.getInstance().build("/question/image")
                        .withString("INTENT_FORWARD_TAG", "YQMyObjectiveActivity")
                        .withString("INTENT_IMAGE_URL", showImg)
                        .navigation();
            }
        });
    }

    /**
     * Every entry starts at -1 so that no slot claims a position before instantiateItem runs.
     */
    private void resetPagePositions() {
        pagePositions = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            pagePositions[i] = -1;
        }
    }

    /**
     * Binds one question into a reused view. Everything is wrapped in a catch, so a failure
     * part-way through, for example in bindAnswerText, leaves the later widgets of this page
     * unbound.
     */
    @SuppressLint("NewApi")
    private void bindPage(View pageView, int position) {
        if (questions == null || position < 0 || position >= questions.size())
            return;
        try {
            YQQuestion question = questions.get(position);
            //获取到问题
            TextView questionContent = pageView.findViewById(R.id.content_show);
            LinearLayout emptyContent = pageView.findViewById(R.id.ll_empty_content);
            TextView contentTitle = pageView.findViewById(R.id.tv_content_title);
            RecyclerView questionImgView = pageView.findViewById(R.id.rv_question_img);
            contentTitle.setSelected(true);
            TypedValue typedValues = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.study_bg_new_back, typedValues, true);
            //正则，获取问题中的图片[/img]标记内容
            String questionImageContent = setupImages(questionImgView, question.getQuestion());
            if (htmlTitle) {
                // The page number is formatted as position + 1 of the total; for example the third
                // of ten questions shows 3 and 10.
                String page = nightMode ?
                        activity.getString(R.string.entry_page_num_night, position + 1, questions.size()) :
                        activity.getString(R.string.entry_page_num, position + 1, questions.size());
                contentTitle.setText(Html.fromHtml(page + " " + questionImageContent));
            } else {
                // The six characters {{{}}} are only a placeholder for the icon span that covers
                // indexes 0 to 6. Here the question text is not parsed as HTML.
                SpannableString titleSpannable = new SpannableString("{{{}}}" + " " + questionImageContent);
                Drawable titleIcon = activity.getResources().getDrawable(typedValues.resourceId);
                titleIcon.setBounds(0, 0, titleIcon.getMinimumWidth(), titleIcon.getMinimumHeight());
                // 0x11 is SPAN_INCLUSIVE_INCLUSIVE.
                titleSpannable.setSpan(new DrawableSpan(titleIcon), 0, 6, 0x11);
                contentTitle.setText(titleSpannable);
            }

            //设置答案
            bindAnswerText(question, questionContent);

            //获取答案显示控件
            TextView answerAfterSubmitContent = pageView.findViewById(R.id.tv_input_after_submit);
            //获取照片控件
            RecyclerView answerAfterSubmitPhoto = pageView.findViewById(R.id.photo_after_submit_recycler_view);

            //获取到输入框，用于输入答案
            EditText answerBeforeSubmitContent = pageView.findViewById(R.id.tv_input_before_submit);
            //设置输入框输入监听
            answerBeforeSubmitContent.removeTextChangedListener(textWatcher);
            // The same watcher object is shared by all pages. Removing it first keeps a reused box
            // from collecting duplicate copies that would each fire on one keystroke. Because it
            // is attached before updateAnswerVisibility sets the text, binding itself triggers
            // onTextChanged3.
            answerBeforeSubmitContent.addTextChangedListener(textWatcher);
            answerBeforeSubmitContent.setOnFocusChangeListener(onFocusChangeListener);
            answerBeforeSubmitContent.setOnClickListener(onClickListener);
            //获取照片上传控件
            RecyclerView answerBeforeSubmitPhoto = pageView.findViewById(R.id.photo_before_submit_recycler_view);
            // setFilters replaces earlier filters, so rebinding does not stack them. Input beyond
            // 500 characters is blocked with a toast.
            answerBeforeSubmitContent.setFilters(new InputFilter[]{new MaxLengthInputFilter(500, new MaxLengthInputFilter.LimitListener() {
                @Override
                public void onInputBlocked() {
                    activity.showToast(R.string.reached_limit);
                }

                @Override
                public void onAtLimit() {

                }
            })});
            //判断是否保存过答案
            YQMapProgress progress = findProgress(question.getId());
            // A submitted answer fills the after-submit widgets in display mode; otherwise the
            // before-submit widgets are filled in editing mode.
            if (progress.isSubmit()) {
                updateAnswerVisibility(answerAfterSubmitContent, answerAfterSubmitPhoto, progress, 1);
            } else {
                updateAnswerVisibility(answerBeforeSubmitContent, answerBeforeSubmitPhoto, progress, 0);
            }

            //初始化图片控件
            setupPhotoList(question, position, answerAfterSubmitPhoto, answerAfterSubmitContent, FLAG_ONE);
            // Both photo lists are prepared on every bind whichever mode is active, so a later
            // switchAnswerMode finds adapters in place.
            setupPhotoList(question, position, answerBeforeSubmitPhoto, answerBeforeSubmitContent, FLAG_ZERO);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by every page's answer box and forwards only onTextChanged to the host.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 不处理
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Resolves the current page's box through currentIndex rather than the view that
            // fired.
            EditText answerInput = pageViews.get(currentIndex % getPageCount()).findViewById(R.id.tv_input_before_submit);
            if (inputListener != null) {
                inputListener.onTextChanged3(answerInput, s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * 焦点监听器（复用）
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // 强制显示键盘
                SoftKeyboardHelper.showKeyboardForced((EditText) v);
            }
        }
    };
    /**
     * 点击监听器（复用）
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isFocused()) {
                // 强制显示键盘
                SoftKeyboardHelper.showKeyboardForced((EditText) v);
            }
        }
    };


    /**
     * The view pool and position slots grow when the new list needs more pages; they never
     * shrink.
     */
    public void setQuestions(List<YQQuestion> questions) {
        this.questions = questions;
        // New slots are filled with -1 so they read as unowned. The array never shrinks, so slots
        // beyond a smaller list stay unused.
        if (pagePositions.length < getPageCount()) {
            int oldLength = pagePositions.length;
            pagePositions = Arrays.copyOf(pagePositions, getPageCount());
            Arrays.fill(pagePositions, oldLength, pagePositions.length, -1);
        }
        // Inflates extra views up to the new page count. The pager itself is not notified here.
        while (pageViews.size() < getPageCount()) {
            pageViews.add(LayoutInflater.from(activity).inflate(R.layout.item_recite_write, null));
        }
    }

    public void setInputClickable(boolean clickable) {
        if (getPageCount() > 0) {
            // Only the current page's before-submit box is changed.
            EditText answerInput = pageViews.get(currentIndex % getPageCount()).findViewById(R.id.tv_input_before_submit);
            answerInput.setClickable(clickable);
        }
    }

    //更新页面进度（每个题的答案暂存）
    public void updateProgresses(List<YQMapProgress> progresses, boolean responseSaveAnswer) {
        // A position inside a non-empty list also guarantees a non-zero page count for the modulo
        // below.
        if (questions == null || currentIndex >= questions.size() || currentIndex < 0) return;
        // 1. 更新进度数据源
        this.progresses = progresses;
        YQQuestion question = questions.get(currentIndex);
        YQMapProgress progress = findProgress(question.getId());//这里的进度可能会有保存的答案

        // 2. 获取当前页面
        View currentPage = pageViews.get(currentIndex % getPageCount());
        // When responseSaveAnswer is false, only the progress list is replaced and the page is
        // left as drawn.
        if (!responseSaveAnswer) return;
        //考后照片列表
        RecyclerView answerAfterSubmitPhoto = currentPage.findViewById(R.id.photo_after_submit_recycler_view);
        YQReciteWritePhotoSelectAdapter photoSelectAdapter = (YQReciteWritePhotoSelectAdapter) answerAfterSubmitPhoto.getAdapter();
        // Nothing happens if the page was never bound and its after-submit list has no adapter
        // yet.
        if (photoSelectAdapter == null) return;
        // 判断是否保存过答案,能否显示照片
        if (progress.getAnswer() == null) {
            photoSelectAdapter.setMediaList(null);
        } else if (progress.getAnswer().getImgs() != null && progress.getAnswer().getImgs().size() != 0) {
            List<LocalMedia> selectList = new ArrayList<>();
            List<String> imgs = progress.getAnswer().getImgs();
            for (int i = 0; i < imgs.size(); i++) {
                LocalMedia localMedia1 = new LocalMedia();
                localMedia1.setPath(imgs.get(i));
                localMedia1.setCompressPath(imgs.get(i));
                localMedia1.setFileName(imgs.get(i));
                selectList.add(localMedia1);
            }
            photoSelectAdapter.setMediaList(selectList);
        } else if (progress.getAnswer().getSaveLocalList() != null && progress.getAnswer().getSaveLocalList().size() != 0) {
            photoSelectAdapter.setMediaList(progress.getAnswer().getSaveLocalList());
        } else {
            photoSelectAdapter.setMediaList(null);
        }
    }

    /**
     * Returns the server image count when that list is non-null, even if it is zero; only
     * otherwise does it return the saved device list count; with no answer it returns 0.
     */
    private int countImages(YQMapProgress progress) {
        if (progress.getAnswer() != null) {
            if (progress.getAnswer().getImgs() != null) {
                return progress.getAnswer().getImgs().size();
            } else if (progress.getAnswer().getSaveLocalList() != null) {
                return progress.getAnswer().getSaveLocalList().size();
            }
        }
        return 0;
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    /**
     * 刷新当前页面的考后答案显示控件
     */
    public void refreshCurrentAnswer() {
        // Redraws only the after-submit widgets of the current page from its progress.
        if (questions == null || currentIndex >= questions.size()
                || currentIndex < 0 || getPageCount() <= 0) return;

        View currentPage = pageViews.get(currentIndex % getPageCount());
        TextView answerAfterSubmitContent = currentPage.findViewById(R.id.tv_input_after_submit);
        RecyclerView answerAfterSubmitPhoto = currentPage.findViewById(R.id.photo_after_submit_recycler_view);

        YQQuestion question = questions.get(currentIndex);
        YQMapProgress progress = findProgress(question.getId());
        YQReciteWritePhotoSelectAdapter photoSelectAdapter = (YQReciteWritePhotoSelectAdapter) answerAfterSubmitPhoto.getAdapter();
        // 检查是否有图片
        int imageCount = getImageCount();

        // A non-zero count comes from a non-null answer, so getAnswer() below cannot be null in
        // this branch.
        if (imageCount != 0) {
            // 显示图片
            answerAfterSubmitContent.setText("");
            answerAfterSubmitContent.setVisibility(View.GONE);
            answerAfterSubmitPhoto.setVisibility(View.VISIBLE);
            // Unlike updateAnswerVisibility, this also reloads the photo adapter's items.
            if (photoSelectAdapter != null) {
                if (progress.getAnswer().getImgs() != null && progress.getAnswer().getImgs().size() != 0) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    List<String> imgs = progress.getAnswer().getImgs();
                    for (int i = 0; i < imgs.size(); i++) {
                        LocalMedia localMedia1 = new LocalMedia();
                        localMedia1.setPath(imgs.get(i));
                        localMedia1.setCompressPath(imgs.get(i));
                        localMedia1.setFileName(imgs.get(i));
                        selectList.add(localMedia1);
                    }
                    photoSelectAdapter.setMediaList(selectList);
                } else if (progress.getAnswer().getSaveLocalList() != null && progress.getAnswer().getSaveLocalList().size() != 0) {
                    photoSelectAdapter.setMediaList(progress.getAnswer().getSaveLocalList());
                } else {
                    photoSelectAdapter.setMediaList(null);
                }
            }
        } else {
            // 显示文字答案
            answerAfterSubmitPhoto.setVisibility(View.GONE);
            if (progress.getAnswer() != null && !TextUtils.isEmpty(progress.getAnswer().getFulltext())) {
                answerAfterSubmitContent.setText(progress.getAnswer().getFulltext());
                answerAfterSubmitContent.setVisibility(View.VISIBLE);
            } else {
                answerAfterSubmitContent.setText("");
                answerAfterSubmitContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when the list is empty or null, or when the position is out of range.
     */
    public void loadPage(int position) {
        if (questions == null || position >= questions.size() || position < 0 || getPageCount() == 0)
            return; // 确保 position 在有效范围内
        // 使用模运算将 position 映射到 pageViews 的有效索引
        View pageView = pageViews.get(position % getPageCount());
        // 绑定页面数据
        bindPage(pageView, position);
    }

    /**
     * A slot that now records another position is left in place. For example, if slot 1 was
     * claimed by position 4, destroying position 1 would otherwise remove the page that is now
     * showing.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (getPageCount() > 0 && pagePositions[position % getPageCount()] == position) {
            container.removeView((View) object);
        }
    }

    /**
     * 清空当前页面的答案
     */
    public void clearCurrentPage() {
        // Resets only the current page's widgets to an empty editing state. Progress data is
        // untouched, so the next bind of this position redraws any saved answer. Clearing the box
        // also fires the shared watcher.
        if (getPageCount() > 0) {
            View currentPage = pageViews.get(currentIndex % getPageCount());
            TextView answerAfterSubmitContent = currentPage.findViewById(R.id.tv_input_after_submit);
            EditText answerBeforeSubmitContent = currentPage.findViewById(R.id.tv_input_before_submit);
            TextView questionContent = currentPage.findViewById(R.id.content_show);
            LinearLayout emptyContent = currentPage.findViewById(R.id.ll_empty_content);
            RelativeLayout relativeFormula = currentPage.findViewById(R.id.rl_formula);
            RecyclerView answerAfterSubmitPhoto = currentPage.findViewById(R.id.photo_after_submit_recycler_view);
            RecyclerView answerBeforeSubmitPhoto = currentPage.findViewById(R.id.photo_before_submit_recycler_view);
            View afterYourAnswer = currentPage.findViewById(R.id.rl_after_your_answer);
            afterYourAnswer.setVisibility(View.GONE);
            answerBeforeSubmitPhoto.setVisibility(View.VISIBLE);
            questionContent.setVisibility(View.GONE);
            emptyContent.setVisibility(View.VISIBLE);
            relativeFormula.setVisibility(View.GONE);
            YQReciteWritePhotoSelectAdapter afterSubmitAdapter = (YQReciteWritePhotoSelectAdapter) answerAfterSubmitPhoto.getAdapter();
            YQReciteWritePhotoSelectAdapter beforeSubmitAdapter = (YQReciteWritePhotoSelectAdapter) answerBeforeSubmitPhoto.getAdapter();
            // 清空考后答案
            if (afterSubmitAdapter != null) {
                afterSubmitAdapter.setMediaList(null);
                afterSubmitAdapter.setShowAddItem(true);
            }
            answerAfterSubmitContent.setText(null);
            answerAfterSubmitContent.setClickable(true);
            // 清空考前答案
            answerBeforeSubmitContent.setText(null);
            answerBeforeSubmitContent.setVisibility(View.VISIBLE);
            answerBeforeSubmitContent.setClickable(true);
            if (beforeSubmitAdapter != null) {
                beforeSubmitAdapter.setMediaList(null);
                beforeSubmitAdapter.setShowAddItem(true);
            }
        }
    }

    // 获取当前页面输入框
    public EditText getCurrentEditText() {
        // Returns null when there are no questions.
        if (getPageCount() > 0) {
            View currentPage = pageViews.get(currentIndex % getPageCount());
            return currentPage.findViewById(R.id.tv_input_before_submit);
        }
        return null;
    }

    public String getInputText() {
        if (getPageCount() > 0) {
            View currentPage = pageViews.get(currentIndex % getPageCount());
            EditText answerBeforeSubmitContent = currentPage.findViewById(R.id.tv_input_before_submit);
            // An empty box and an empty list both give an empty string, never null.
            if (!TextUtils.isEmpty(answerBeforeSubmitContent.getText().toString())) {
                return answerBeforeSubmitContent.getText().toString();
            }
        }
        return "";
    }

    /**
     * Counts every question, while getPageCount caps the number of reused views at three.
     */
    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    // 获取空内容布局
    public LinearLayout getEmptyContentLayout() {
        if (getPageCount() > 0) {
            View currentPage = pageViews.get(currentIndex % getPageCount());
            return currentPage.findViewById(R.id.ll_empty_content);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes notifyDataSetChanged destroy and re-instantiate every live page, which rebinds
        // each reused view.
        return POSITION_NONE;
    }

    public List<YQMapProgress> getProgresses() {
        return progresses;
    }

    public int getPageCount() {
        if (questions != null) {
            // For example, two questions need two views and ten questions still need only three.
            return Math.min(questions.size(), MAX_VISIBLE_PAGES);
        }
        return 0;
    }

    public List<LocalMedia> getSelectedImages() {
        if (getPageCount() > 0) {
            View currentPage = pageViews.get(currentIndex % getPageCount());
            RecyclerView answerBeforeSubmitPhoto = currentPage.findViewById(R.id.photo_before_submit_recycler_view);
            YQReciteWritePhotoSelectAdapter photoSelectAdapter = (YQReciteWritePhotoSelectAdapter) answerBeforeSubmitPhoto.getAdapter();
            // A hidden photo list counts as no photos, so text and photos are not both taken as
            // the answer. A fresh empty list is returned in that case and whenever nothing is
            // selected.
            if (answerBeforeSubmitPhoto.getVisibility() != View.VISIBLE
                    || photoSelectAdapter == null || photoSelectAdapter.getMediaList() == null) {
                return new ArrayList<>();
            }
            return photoSelectAdapter.getMediaList().size() > 0 ? photoSelectAdapter.getMediaList() : new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /**
     * 获取图片数量
     *
     * @return 图片数量
     */
    public int getImageCount() {
        if (questions == null || currentIndex >= questions.size()
                || currentIndex < 0 || getPageCount() <= 0) return 0;

        YQQuestion question = questions.get(currentIndex);
        YQMapProgress progress = findProgress(question.getId());

        if (progress.getAnswer() != null) {
            if (progress.getAnswer().getImgs() != null) {
                return progress.getAnswer().getImgs().size();
            } else if (progress.getAnswer().getSaveLocalList() != null) {
                return progress.getAnswer().getSaveLocalList().size();
            }
        }

        return 0;

    }

    /**
     * Returns the first progress whose qid matches, but only when it has an answer. A matching
     * progress with no answer, or no match at all, yields a new empty YQMapProgress that is not in
     * the list, so changes to it are not kept.
     */
    public YQMapProgress findProgress(int questionId) {
        if (progresses != null) {
            for (YQMapProgress progress : progresses) {
                if (progress.getQid() == questionId) {
                    if (progress.getAnswer() != null) {
                        return progress;
                    } else {
                        return new YQMapProgress();
                    }
                }
            }
        }
        return new YQMapProgress();
    }

    /**
     * 显示图片公式效果
     *
     * @param hideImage 是否隐藏公式区域
     */
    public void updateFormula(boolean hideImage) {
        // Shows the question's extra content, with its image markers taken into the formula image
        // list.
        if (questions == null || currentIndex >= questions.size()
                || currentIndex < 0 || getPageCount() <= 0) return;
        View currentPage = pageViews.get(currentIndex % getPageCount());
        // 获取剩余内容区域引用
        YQQuestion question = questions.get(currentIndex);
        RelativeLayout relativeFormula = currentPage.findViewById(R.id.rl_formula);
        TextView formulaContent = currentPage.findViewById(R.id.tv_formula_content);
        RecyclerView formulaImg = currentPage.findViewById(R.id.tv_formula_img);
        // Empty extra content always hides the area, whatever hideImage says.
        if (TextUtils.isEmpty(question.getOthers())) {
            relativeFormula.setVisibility(View.GONE);
        } else {
            String formulaContentStr = setupImages(formulaImg, question.getOthers());
            formulaContent.setText(formulaContentStr);
            // The text view is hidden when nothing is left after the image markers are removed.
            if (TextUtils.isEmpty(formulaContentStr)) {
                formulaContent.setVisibility(View.GONE);
            } else {
                formulaContent.setVisibility(View.VISIBLE);
            }
            if (hideImage) {
                relativeFormula.setVisibility(View.GONE);
            } else {
                relativeFormula.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 控制当前页面的顶部答案显示，下面答案输入框之间的“转换”
     */
    public void switchAnswerMode(boolean isEditing) {
        // Editing shows the empty content layout with the before-submit widgets and the add
        // button. Leaving edit mode shows the question content and the answered area with the
        // after-submit widgets, and hides the add button on that list.
        if (questions == null || currentIndex >= questions.size()
                || currentIndex < 0 || getPageCount() <= 0) return;
        View currentPage = pageViews.get(currentIndex % getPageCount());
        // 获取问题内容区域引用
        TextView questionContent = currentPage.findViewById(R.id.content_show);
        RelativeLayout answeredContent = currentPage.findViewById(R.id.rl_after_your_answer);
        LinearLayout emptyContent = currentPage.findViewById(R.id.ll_empty_content);

        YQQuestion question = questions.get(currentIndex);
        YQMapProgress progress = findProgress(question.getId());
        // 获取对应的控件引用
        RecyclerView photoRecycler;
        TextView answerInput;
        if (isEditing) {
            photoRecycler = currentPage.findViewById(R.id.photo_before_submit_recycler_view);
            answerInput = currentPage.findViewById(R.id.tv_input_before_submit);
        } else {
            photoRecycler = currentPage.findViewById(R.id.photo_after_submit_recycler_view);
            answerInput = currentPage.findViewById(R.id.tv_input_after_submit);
        }
        YQReciteWritePhotoSelectAdapter photoSelectAdapter = (YQReciteWritePhotoSelectAdapter) photoRecycler.getAdapter();
        // 切换模式
        if (isEditing) {
            // 考后 --->  考前
            answeredContent.setVisibility(View.GONE);
            questionContent.setVisibility(View.GONE);
            emptyContent.setVisibility(View.VISIBLE);
            // 更新显示
            if (photoSelectAdapter != null)
                photoSelectAdapter.setShowAddItem(true);
            updateAnswerVisibility(answerInput, photoRecycler, progress, 0);
        } else {
            // 考前 ---> 考后
            if (photoSelectAdapter != null) {
                photoSelectAdapter.setShowAddItem(false);
            }
            questionContent.setVisibility(View.VISIBLE);
            emptyContent.setVisibility(View.GONE);
            answeredContent.setVisibility(View.VISIBLE);
            // 更新显示
            updateAnswerVisibility(answerInput, photoRecycler, progress, 1);
        }

    }

    /**
     * 更新图片列表可见性
     *
     * @param hidePhoto 是否隐藏
     */
    public void updatePhotoVisibility(boolean hidePhoto) {
        // Text and photos are kept exclusive: photos are shown only when asked and while the box
        // is still empty.
        if (getPageCount() > 0) {
            View currentPage = pageViews.get(currentIndex % getPageCount());
            EditText answerBeforeSubmitContent = currentPage.findViewById(R.id.tv_input_before_submit);
            RecyclerView answerBeforeSubmitPhoto = currentPage.findViewById(R.id.photo_before_submit_recycler_view);
            if (hidePhoto) {
                //隐藏之前
                answerBeforeSubmitPhoto.setVisibility(View.GONE);
            } else {
                //判断输入框
                if (!TextUtils.isEmpty(answerBeforeSubmitContent.getText().toString())) {
                    //已经输入过文字，隐藏照片
                    answerBeforeSubmitPhoto.setVisibility(View.GONE);
                } else {
                    //显示之前
                    answerBeforeSubmitPhoto.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void onPhotoResult(Intent data) {
        if (data != null) {
            // The page count is not checked here, so pages must exist before a result arrives.
            View currentPage = pageViews.get(currentIndex % getPageCount());
            EditText answerBeforeSubmitContent = currentPage.findViewById(R.id.tv_input_before_submit);
            RecyclerView answerBeforeSubmitPhoto = currentPage.findViewById(R.id.photo_before_submit_recycler_view);
            answerBeforeSubmitPhoto.setVisibility(View.VISIBLE);

            // Replaces the whole list with the picker's result. openPhotoPicker passes the
            // existing items as the preselection, so a result normally includes them.
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            YQReciteWritePhotoSelectAdapter adapter = (YQReciteWritePhotoSelectAdapter) answerBeforeSubmitPhoto.getAdapter();
            if (adapter != null) {
                adapter.setMediaList(mediaList);
                adapter.notifyDataSetChanged();
                //添加回来，判断是否全部删除了
                if (adapter.getItemCount() == 0) {
                    if (inputListener != null) {
                        inputListener.onPhotoStateChanged(false);
                    }
                    answerBeforeSubmitContent.setVisibility(View.VISIBLE);
                } else {
                    if (inputListener != null) {
                        inputListener.onPhotoStateChanged(true);
                    }
                    answerBeforeSubmitContent.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Opens the gallery for images only, with the camera off, from one to two picks, compression
     * on, and the current list preselected. The result is returned to the activity under request
     * code 188.
     */
    public void openPhotoPicker() {
        View currentPage = pageViews.get(currentIndex % getPageCount());
        RecyclerView photoRecyclerView = currentPage.findViewById(R.id.photo_before_submit_recycler_view);
        YQReciteWritePhotoSelectAdapter adapter = (YQReciteWritePhotoSelectAdapter) photoRecyclerView.getAdapter();

        List<LocalMedia> selectedList = new ArrayList<>();
        if (adapter != null) {
            selectedList = adapter.getMediaList();
        }
        PictureSelector.create(activity)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .maxSelectNum(2)
                .imageSpanCount(3)
                .isCamera(false)
                .minSelectNum(1)
                .selectionMode(2)
                .enableCrop(false)
                .compress(true)
                .previewImage(true)
                .isOpenStyleCheckNumMode(true)
                .freeStyleCropEnabled(true)
                .selectionMedia(selectedList)
                .forResult(188);

    }

    //设置darkMode模式
    public void setNightMode(boolean nightMode) {
        // Only the title style changes; the nightMode field keeps its value from construction.
        // Pages show the new style only after they are rebound.
        this.htmlTitle = nightMode;
    }

    // 设置当前位置
    public void setCurrentIndex(int index) {
        // No range check is done here; the current-page methods check the index or reduce it
        // modulo the page count.
        this.currentIndex = index;
    }

}
