/*
 * Shows one library article: it loads a read count, then the article, then builds the article body
 * at runtime inside a vertical container, with a like button, a comment count button and a
 * comments section below. loadReadCount always ends by calling loadArticle, whose success callback
 * wires up comments, renders the body and appends the read-count line last, so that line sits
 * under the content. Style properties from the server ("color", "font-size", "background-color",
 * "text-align" and others) are turned into spans or view attributes by the parse and apply
 * helpers. Scroll position, comment position and two single-value live data objects together
 * decide whether a rotating comment preview bar shows and whether the count button reads as a
 * count or as "continue read". Likes pass through a protocol check that reports its result through
 * another live data object before the like request is sent.
 */
package com.zalravia.homeactivity.lightlearn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.SingleLiveData;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQFollowCommentProtocolDialog;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.view.YQAutoTextView;
import com.zalravia.base.view.discussview.YQDiscussView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.YQAutoBean;
import com.zalravia.logicprocessor.model.user.YQLibraryArticleBean;
import com.zalravia.logicprocessor.model.user.YQStyleProperties;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Opened through the router path "/library/article"; the caller passes the article id, an optional
 * resource id for the read count and a flag for the comment share button as intent extras.
 */
@Route(path = "/library/article")
public class YQLibraryArticleActivity extends ShareBaseActivity implements View.OnClickListener {
    /**
     * Used for three different fields of the article data: the element type, the document content
     * type and the unit type of each content piece; text is 1 and image is 2 in all three, and the
     * video value is never checked here.
     */
    private static final int TYPE_TEXT = 1, TYPE_IMAGE = 2, TYPE_VIDEO = 3;
    /**
     * These share values with the RESULT_ constants (1 and 2); the like observer in onClick treats
     * 1 or 2 as "go ahead", while 3 and 0 do not trigger a like.
     */
    private static final int STATE_SKIPPED = 3, STATE_CONFIRMED = 1, STATE_DECLINED = 2;
    /**
     * Values posted to protocolResultLiveData by checkFollowProtocol and the dialog callbacks.
     */
    private static final int RESULT_UNKNOWN = 0, RESULT_AGREED = 1, RESULT_DECLINED = 2;
    private String articleTitle;
    private TextView thumbsUpView;
    private ImageView articleImage;
    private TextView articleNameView;
    private TextView publishedTimeView;
    private TextView commentCountView;
    private int articleId;
    private boolean liked;
    private YQDiscussView commentView;
    private int commentCount = 0;
    private int readCount;
    private int resourceId;
    private int likeCount;
    /**
     * Alpha applied to colors built from rgb() styles; it stays 255 unless the inherited
     * night-mode flag is set in onCreate, which lowers it to 153.
     */
    private int colorAlpha = 255;
    private LinearLayout articleContainer;
    private List<YQComments.CommentsBean> comments;
    /**
     * Holds each image URL in the order the images were added to the page, so the image viewer can
     * page through them and indexOfImage can turn a URL into a start position; cleared at the
     * start of every bind.
     */
    final ArrayList<String> imageUrls = new ArrayList<>();
    private LinearLayout commentLayout;
    private ConstraintLayout autoCommentLayout;
    private NestedScrollView scrollView;
    private YQAutoTextView autoCommentView;
    private ArrayList<YQAutoBean> autoCommentBeans;
    /**
     * Passed to the comment view; set from the article type after loading, 7 when the type is 2
     * and 6 for any other type.
     */
    private int commentSourceType;
    private boolean showShare = true;
    /**
     * Feeds the text of the comment count button; it carries either the number as text or the
     * "continue read" string, and setCommentCountText is its only observer here.
     */
    private final SingleLiveData<String> commentCountLiveData = new SingleLiveData<>();
    /**
     * Gates the comment preview bar: while true the scroll listener shows the bar whenever the
     * comment block is off screen; closing the bar or jumping to a comment sets it to false so the
     * bar stays hidden after that.
     */
    private boolean hasComments = false;
    /**
     * Scroll offset to return to when the button reads "continue read"; -1 means no saved
     * position.
     */
    private int savedScrollPosition = -1;
    private int scrollY = -1;
    /**
     * Top of the comment block inside the scroll content, measured after layout; -1 until then,
     * and the preview bar logic refuses to act while it is -1.
     */
    private int commentViewTop = -1;
    private final SingleLiveData<Boolean> autoViewLiveData = new SingleLiveData<>();
    private boolean commentViewVisible = false;
    private TextView onlyCommentView;
    /**
     * Built once in onCreate and sent with both protocol reports (1805 and 1804).
     */
    private JSONObject requestParams;
    private Observer<String> commentCountObserver;
    private Observer<Boolean> autoViewObserver;
    /**
     * Carries the outcome of checkFollowProtocol to the like click handler: 1 or 2 lets the like
     * go through, 3 (dialog shown, no answer yet) and 0 (user disagreed) do not.
     */
    private SingleLiveData<Integer> protocolResultLiveData = new SingleLiveData<>();
    /**
     * Maps the three hex colors that night mode knows how to remap to their RGB components; filled
     * by initColorRanges and searched by findColorKey.
     */
    Map<String, Integer[]> colorRanges = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page tracking is held back here and only released in the article success callback, so
        // the page start is tracked after a successful load.
        setSkipTracking(true);
        trackPageEvent("page_id", 12700);
        trackPageEvent("map_ab_test", ResourceHelper.getInstance().getAbTestQuestionExternal());
        setContentView(R.layout.activity_library_article);
        //获取传过来的articleId
        articleId = getIntent().getIntExtra("INTENT_ARTICLE_ID", 0);
        // Both ids default to 0 when missing; a resource id of 0 makes loadReadCount skip the
        // read-count request and hide the read-count line.
        resourceId = getIntent().getIntExtra("INTENT_RESOURCE_ID", 0);
        showShare = getIntent().getBooleanExtra("INTENT_SHOW_COMMENT_SHARE", true);
        //view
        scrollView = findViewById(R.id.sc_library_article);
        articleContainer = findViewById(R.id.article_container);
        articleNameView = findViewById(R.id.tv_article_name);
        publishedTimeView = findViewById(R.id.tv_published_time);
        articleImage = findViewById(R.id.iv_article_img);
        thumbsUpView = findViewById(R.id.tv_thumbs_up);
        commentLayout = findViewById(R.id.ll_comment);
        autoCommentLayout = findViewById(R.id.cl_auto_view);
        autoCommentView = findViewById(R.id.auto_comment_view);
        commentCountView = findViewById(R.id.tv_comment_count);
        onlyCommentView = findViewById(R.id.only_one_comment_view);
        commentCountLiveData.observe(this, commentCountObserver = this::setCommentCountText);
        autoViewLiveData.observe(this, autoViewObserver = this::setAutoViewVisible);
        thumbsUpView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        findViewById(R.id.ll_close_auto).setOnClickListener(this);
        // On each scroll, recomputes whether the comment block is on screen, updates the preview
        // bar and the count button label, and records the current offset for later jumps.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Preview bar shows only while comments exist and the comment block is out of
                // view; once hasComments is false this never shows it again.
                if (hasComments) {
                    autoViewLiveData.setValue(!isViewVisible(YQLibraryArticleActivity.this, commentLayout, 0));
                }
                // Scrolling the comment block out of view also puts the button back to the plain
                // count, which cancels a pending "continue read" state.
                if (!isViewVisible(YQLibraryArticleActivity.this, commentLayout, 0)) {
                    commentViewVisible = false;
                    showCommentCount();
                } else {
                    commentViewVisible = true;
                }
                YQLibraryArticleActivity.this.scrollY = scrollY;
            }
        });
        // Night mode lowers the alpha from 255 to 153, about 60% opacity, for colors built in the
        // apply helpers from rgb() values.
        if (isNightMode) {
            colorAlpha = 153;
        }
        // Must run before any article content is styled, since findColorKey searches colorRanges
        // while rendering in night mode.
        initColorRanges();
        initToolbarTitle();
        initActionBar();
        // Starts the whole load chain: read count first, then the article inside its callback.
        loadReadCount();
        requestParams = PageTrackManager.getInstance().buildPageParams(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the two observers registered in onCreate by the references kept in the fields.
        if (commentCountObserver != null && commentCountLiveData != null) {
            commentCountLiveData.removeObserver(commentCountObserver);
        }
        if (autoViewObserver != null && autoViewLiveData != null) {
            autoViewLiveData.removeObserver(autoViewObserver);
        }
    }

    /**
     * Decides whether a like may proceed. If the shared refreshing flag is set, or the protocol
     * feature is off, it posts 2 at once so the like goes through. Otherwise it posts 3, which
     * blocks the like, and shows a non-cancelable dialog whose agree button posts 1 and whose
     * disagree button posts 0.
     */
    private void checkFollowProtocol() {
        boolean isRefresh = ResourceHelper.getInstance().isRefreshing();
        if (AppMetaConfig.getInstance().isFollowCommentProtocolEnabled() || isRefresh) {
            if (isRefresh) {
                protocolResultLiveData.setValue(RESULT_DECLINED);
                return;
            }
            // Posted before the dialog so the pending state is 3 until the user answers.
            protocolResultLiveData.setValue(STATE_SKIPPED);
            FragmentManager mFragmentMan = getSupportFragmentManager();
            YQFollowCommentProtocolDialog dialog = new YQFollowCommentProtocolDialog();
            dialog.setCancelable(false);
            FragmentTransaction ft = mFragmentMan.beginTransaction();
            ft.add(dialog, "followDialog");
            // State-loss commit lets the dialog be added even if the activity state has already
            // been saved.
            ft.commitAllowingStateLoss();
            dialog.setCallback(new YQFollowCommentProtocolDialog.FollowCommentCallback() {
                @Override
                public void onClickAgree() {
                    // Setting the shared refreshing flag means the next check returns 2
                    // immediately, so the dialog is shown only until the user agrees once.
                    ResourceHelper.getInstance().setRefreshing(true);
                    submitProtocolAgreement(RESULT_AGREED);
                    protocolResultLiveData.setValue(RESULT_AGREED);
                }

                @Override
                public void onClickDisagree() {
                    // Disagreeing is reported with is_agree 0 and posts 0, which the like observer
                    // ignores.
                    submitProtocolAgreement(RESULT_UNKNOWN);
                    protocolResultLiveData.setValue(RESULT_UNKNOWN);
                }

                @Override
                public void onClose() {
                    // Closing the dialog only reports event 1804; it posts no value, so the
                    // pending state stays 3.
                    trackProtocolDismiss();
                }
            });
        } else {
            // Feature off: posting 2 lets the like through with no dialog.
            protocolResultLiveData.setValue(RESULT_DECLINED);
        }
    }

    /**
     * Logs event 12701 with a type: 1 when jumping from the preview bar or single-comment tip, 2
     * when the count button scrolls to the comments.
     */
    private void logArticleClick(int type) {
        Map<String, String> params = getPageParams();
        params.put("type", String.valueOf(type));
        ActiveLogHelper.logWithParams(12701, params);
    }

    /**
     * Returns whether any part of the view is currently visible on screen, using
     * getLocalVisibleRect, which fills the passed rect with the visible part and returns false
     * when nothing shows. Before that it reads the view's window position, adds 83dp to its y and
     * stores that number as the view's tag.
     */
    public static boolean isViewVisible(Activity context, View view, int scrollY) {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        location[1] += ResourceHelper.getInstance().dpToPxApply(83);
        view.setTag(location[1]);
        // The rect built from the display size is overwritten by this call; its initial value does
        // not affect the result.
        return view.getLocalVisibleRect(rect);
    }

    /**
     * Fills the header and builds the body. For each element of type 1 it gathers text pieces into
     * one SpannableStringBuilder; an image piece first flushes the pending text into its own
     * TextView, then adds an ImageView, so text and images appear in source order. Each element
     * gets a fresh TextView and a 15dp spacer view styled from the element's style list. Any
     * exception stops the rest of the body, keeping the views already added.
     */
    private void bindArticle(YQLibraryArticleBean detailBean) {
        if (detailBean == null) {
            return;
        }
        // Clearing first keeps viewer positions matching only the images of this bind.
        imageUrls.clear();
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter();
        //将元素安装在布局中
        YQLibraryArticleBean.ArticleBean article = detailBean.getArticle();
        YQLibraryArticleBean.MaterialsBean materials = detailBean.getMaterials();
        if (article != null) {
            if (article.getDocInArticleResp() != null && article.getDocInArticleResp().getDocName() != null) {
                articleTitle = article.getDocInArticleResp().getDocName();
                setTextTitleText(articleTitle);
                setTextTitleVisibility(View.VISIBLE);
            }
            if (article.getUsername() != null) {
                findViewById(R.id.rl_article).setVisibility(View.VISIBLE);
                articleNameView.setText(article.getUsername());
                // The created-at value is divided by 1000 before formatting, so it is treated as
                // milliseconds and passed on as seconds.
                publishedTimeView.setText(getString(R.string.published_by, TimeUtils.getInstance().formatDashDate(article.getCreatedAt() / 1000L)));
            } else {
                findViewById(R.id.rl_article).setVisibility(View.GONE);
            }
            // Seeds the local counter that posts and deletes adjust later; the button shows it
            // through the live data.
            commentCount = article.getCommentCount();
            commentCountLiveData.setValue(String.valueOf(commentCount));
            TypedValue resolvedTypedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.course_ic_evaluate_head, resolvedTypedValue, true);
            ImageUtils.loadCircleImage(articleImage, resolvedTypedValue.resourceId, article.getPhoneUrl());
            likeCount = article.getLikeCount();
            liked = article.isLike();
            thumbsUpView.setSelected(liked);
            // DOWN rounding makes the like label truncate, so 1999 shows as "1.9k" rather than
            // "2k".
            DecimalFormat format = new DecimalFormat("#.#");
            format.setRoundingMode(RoundingMode.DOWN);
            thumbsUpView.setText(formatCount(likeCount, format));
        }
        if (materials != null) {
            try {
                for (YQLibraryArticleBean.MaterialsBean.DocumentContentListBean documentContentListBean : materials.getDocumentContentList()) {
                    // Document blocks with a null or empty element list add nothing to the page.
                    if (documentContentListBean.getContentElementList() != null && documentContentListBean.getContentElementList().size() > 0) {
                        for (YQLibraryArticleBean.MaterialsBean.DocumentContentListBean.ContentElementListBean contentElementListBean : documentContentListBean.getContentElementList()) {
                            SpannableStringBuilder textPart = new SpannableStringBuilder();
                            TextView textView = new TextView(this);
                            textView.setLineSpacing(0.0f, 1.5f);
                            applyViewStyles(contentElementListBean.getStyleProperties(), textView);
                            View view = new View(this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPxApply(15));
                            view.setLayoutParams(layoutParams);
                            applyViewStyles(contentElementListBean.getStyleProperties(), view);
                            // length of the text collected in textPart so far
                            int textStart = 0;
                            boolean containsImage = false;
                            boolean divider = false;
                            // When the element has its own font-size, the default size spans below
                            // are skipped; an AbsoluteSizeSpan would override the TextView size
                            // that applyViewStyles sets from that font-size.
                            boolean hasFontSize = hasFontSizeStyle(contentElementListBean.getStyleProperties());
                            //获取元素类型
                            if (contentElementListBean.getElementType() == TYPE_TEXT) {
                                // textStart is the length of text collected so far, so each
                                // piece's spans cover exactly its own range; for pieces "Hi" then
                                // "there", the spans cover 0 to 2 and then 2 to 7.
                                for (YQLibraryArticleBean.MaterialsBean.DocumentContentListBean.ContentElementListBean.ContentBean contentBean : contentElementListBean.getContent()) {
                                    // Blocks of type text get 18dp bold text; type image blocks
                                    // get 15dp regular text for their text pieces, as below.
                                    if (documentContentListBean.getType() == TYPE_TEXT) {
                                        textPart.append(contentBean.getText());
                                        int colorId = AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_222222_a0a0a0).resourceId;
                                        textPart.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, colorId)), textStart, textStart + contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        if (!hasFontSize) {
                                            textPart.setSpan(new AbsoluteSizeSpan(ResourceHelper.getInstance().dpToPxApply(18)), textStart,
                                                    textStart + contentBean.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        textPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textStart, textStart + contentBean.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // The piece's own styles are applied after the defaults,
                                        // over the same range.
                                        applyTextStyles(contentBean.getStyleProperties(), textPart, textStart, textStart + contentBean.getText().length());
                                        textStart += contentBean.getText().length();
                                        // A text piece resets both flags, so a following image
                                        // gets no leading spacer and the element ends with a
                                        // spacer.
                                        divider = false;
                                        containsImage = false;
                                    } else if (documentContentListBean.getType() == TYPE_IMAGE) {
                                        if (contentBean.getUnitType() == TYPE_TEXT) {
                                            textPart.append(contentBean.getText());
                                            int colorId = AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_222222_a0a0a0).resourceId;
                                            textPart.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, colorId)), textStart, textStart + contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            if (!hasFontSize) {
                                                textPart.setSpan(new AbsoluteSizeSpan(ResourceHelper.getInstance().dpToPxApply(15)), textStart,
                                                        textStart + contentBean.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            applyTextStyles(contentBean.getStyleProperties(), textPart, textStart, textStart + contentBean.getText().length());
                                            textStart += contentBean.getText().length();
                                            divider = false;
                                            containsImage = false;
                                        } else if (contentBean.getUnitType() == TYPE_IMAGE) {
                                            // A null image URL stops the whole bind, not just this
                                            // piece; later elements are not rendered.
                                            if (contentBean.getText() == null) {
                                                return;
                                            }
                                            // Two images in a row get the spacer between them;
                                            // text in between resets the flag, so that text
                                            // separates them instead.
                                            if (containsImage) {
                                                //连续图片之间添加间隔view
                                                articleContainer.addView(view);
                                            }
                                            ImageView imageView = new ImageView(this);
                                            imageView.setAdjustViewBounds(true);
                                            imageView.setPadding(0, 0, 0, 0);
                                            // A pending text run is added as its own TextView
                                            // before the image, then a new TextView and builder
                                            // start, with the same element styles, for text after
                                            // the image.
                                            if (textStart != 0) {
                                                //是有内容才添加文本段落
                                                textView.setText(textPart);
                                                articleContainer.addView(textView);
                                                textView = new TextView(this);
                                                textPart = new SpannableStringBuilder();
                                                applyViewStyles(contentElementListBean.getStyleProperties(), textView);
                                                textStart = 0;
                                            }
                                            articleContainer.addView(imageView);
                                            // URLs containing ".gif" or ".GIF" load as animated
                                            // GIFs with disk caching and fit-center; any other URL
                                            // loads as a bitmap into the plain ImageView.
                                            if (contentBean.getText().contains(".GIF") || contentBean.getText().contains(".gif")) {
                                                Glide.with(this).asGif().load(contentBean.getText()).apply(options).into(imageView);
                                            } else {
                                                Glide.with(this).asBitmap().load(contentBean.getText()).into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                        imageView.setImageBitmap(resource);
                                                    }

                                                    @Override
                                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                        super.onLoadFailed(errorDrawable);
                                                        // A failed bitmap load shows the no-network toast
                                                        // and closes the page, unless the page is already
                                                        // finishing.
                                                        if (isFinishing()) {
                                                            return;
                                                        }
                                                        showNoNetworkToast();
                                                        finish();
                                                    }
                                                });
                                            }
                                            // Added after the view, so the list index matches the
                                            // order images appear on the page.
                                            imageUrls.add(contentBean.getText());
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Opens the viewer at the first list index holding
                                                    // this image's URL; if the same URL appears twice,
                                                    // both images open at the first one.
                                                    if (imageUrls != null && imageUrls.size() > 0) {
                                                        YQImgViewPageDialog.newInstance()
                                                                .setImageUrls(imageUrls)
                                                                .setStartPosition(indexOfImage(contentBean.getText()))
                                                                .setDimAmount(0.9f)
                                                                .showDirect(getSupportFragmentManager());
                                                    }
                                                }
                                            });
                                            // divider stays true only when the last piece of the
                                            // element is an image, which suppresses the trailing
                                            // spacer.
                                            containsImage = true;
                                            divider = true;
                                        } else {
                                            divider = false;
                                        }
                                    } else {
                                        divider = false;
                                    }
                                }
                            }
                            // Whatever text remains after the last image (possibly none) is set on
                            // the current TextView.
                            textView.setText(textPart);
                            // Elements without content add no views at all, not even the spacer.
                            if (contentElementListBean.getContent() == null || contentElementListBean.getContent().size() <= 0) {
                                continue;
                            }
                            articleContainer.addView(textView);
                            // Ending with text adds the spacer; ending with an image does not.
                            if (!divider) {
                                //没有图片的才添加间隔view
                                articleContainer.addView(view);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Rendering errors are printed and swallowed; the page keeps whatever was built.
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the article; on success it wires comments (only when the article part is present),
     * starts page tracking, builds the body and appends the read-count line, in that order. On
     * failure it only shows the empty-state layout.
     */
    private void loadArticle() {
        YQUserRepository.getInstance().articleQuery(articleId, new YQICourseCallback<YQLibraryArticleBean>() {
            @Override
            public void onSuccess(YQLibraryArticleBean yqLibraryArticleBean) {
                trackPageEvent("article_id", articleId);
                if (yqLibraryArticleBean != null && yqLibraryArticleBean.getArticle() != null) {
                    trackPageEvent("library_type", yqLibraryArticleBean.getArticle().getArticleTypeEnum());
                    // Must be set before setupComments, which passes it to the comment view.
                    commentSourceType = yqLibraryArticleBean.getArticle().getArticleTypeEnum() == 2 ? 7 : 6;
                    setupComments();
                }
                setSkipTracking(false);
                trackPageStart();
                bindArticle(yqLibraryArticleBean);
                // Runs after bindArticle so the read-count line is the last child of the
                // container.
                addReadCountView();
            }

            @Override
            public void onFailure(ApiException e) {
                // The empty-state view is the only failure feedback; nothing retries here.
                findViewById(com.alsavik.questionbank.R.id.ll_empty).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets up the comment section, or hides it entirely when the UGC comment config is off. Cached
     * comments are handed straight to the comment view; otherwise a loading spinner shows and the
     * view is given null so it loads them itself. Listeners for loading, sharing, deleting,
     * posting and retry are attached here and update the count, the empty state and the preview
     * bar. Errors during setup are printed and swallowed.
     */
    private void setupComments() {
        //判断Ugc评论的配置
        if (!AppMetaConfig.getInstance().isShowUgcComment()) {
            commentLayout.setVisibility(View.GONE);
            return;
        }

        try {
            LinearLayout ll_more_loading = findViewById(R.id.ll_more_loading);
            LinearLayout ll_try_again = findViewById(R.id.ll_try_again);
            GifImageView loading = findViewById(R.id.loading);
            YQDiscussView commentView = findViewById(R.id.comment_view);
            this.commentView = commentView;
            RelativeLayout rl_empty_comment = findViewById(R.id.rl_empty_comment);
            TextView tv_comment = findViewById(R.id.tv_comment);
            tv_comment.setOnClickListener(this);
            commentView.setShowShare(showShare);
            commentView.setCorrect(0);
            // comments is filled by the first onCommentsLoaded, so only later setups reuse them.
            if (comments != null) {
                ll_more_loading.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                commentView.loadComments("FROM_DETAIL", "article", articleId, comments, commentSourceType);
            } else {
                ll_more_loading.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                ll_try_again.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                commentView.loadComments("FROM_DETAIL", "article", articleId, null, commentSourceType);
            }
            TextView tv_comment_click = findViewById(R.id.tv_comment_click);
            tv_comment_click.setText(R.string.comment_click_to);
            // Tapping the empty-comment area opens the same comment flow as the comment button.
            rl_empty_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentClick();
                }
            });
            // Speaking enabled shows the "write your comment" prompt; otherwise the prompt says
            // comments are not supported.
            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                //发言配置
                tv_comment.setText(R.string.write_your_comment);
            } else {
                //不支持评论
                tv_comment.setText(R.string.not_supported_comments);
            }
            commentView.setShareListener(new YQDiscussView.ShareListener() {
                @Override
                public void onShare(YQCommentShareBean data) {
                    //社区评论
                    if (isPrivacyAgreed) {
                        interceptBasicWithActivity(YQLibraryArticleActivity.this, 1006);
                        return;
                    }
                    showCommentsShareDialog(getString(R.string.article_name, articleTitle), data, (x, y, w, h) -> {

                    }, () -> {

                    });
                }
            });
            commentView.setRequestListener(new YQDiscussView.RequestListener() {
                @Override
                public void onCommentsLoaded(boolean shouldFlush, List<YQComments.CommentsBean> commentsBeans) {
                    // Cached so a later setupComments can skip the network load.
                    comments = commentsBeans;
                    ll_more_loading.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    // Comments existing turns on the preview bar logic in the scroll listener.
                    hasComments = commentView.getCommentsSize() != 0;
                    if (commentView.getCommentsSize() == 0) {
                        rl_empty_comment.setVisibility(View.VISIBLE);
                        commentView.setVisibility(View.GONE);
                    } else {
                        rl_empty_comment.setVisibility(View.GONE);
                        commentView.setVisibility(View.VISIBLE);
                    }
                    // The preview bar data is built once, on the first successful load; later
                    // loads leave the bar content unchanged.
                    if (autoCommentBeans == null) {
                        autoCommentBeans = new ArrayList<>();
                        List<YQComments.CommentsBean> autoBeans = new ArrayList<>();
                        // The preview holds at most the first three comments; each line is the
                        // user name, a full-width colon and the comment text, paired with its
                        // comment id for jumps.
                        if (commentView.getCommentsSize() > 3) {
                            autoBeans.addAll(comments.subList(0, 3));
                        } else {
                            autoBeans.addAll(comments);
                        }
                        for (int i = 0; i < autoBeans.size(); i++) {
                            if (i > 3) {
                                return;
                            }
                            StringBuffer content = new StringBuffer();
                            content.append(autoBeans.get(i).getUser().getName())
                                    .append(" ：")
                                    .append(autoBeans.get(i).getComment());
                            autoCommentBeans.add(new YQAutoBean(content.toString(), autoBeans.get(i).getCommentId()));
                        }
                        // Posted so the top is read after layout; before it runs, commentViewTop
                        // is still -1.
                        commentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                commentViewTop = commentLayout.getTop();
                            }
                        });
                        if (commentView.getCommentsSize() != 0) {
                            // A single comment shows as a static tip that jumps to comment 0; two
                            // or three comments go into the rotating view.
                            if (commentView.getCommentsSize() == 1) {
                                onlyCommentView.setText(autoCommentBeans.get(0).getTitle());
                                onlyCommentView.setVisibility(View.VISIBLE);
                                onlyCommentView.setOnClickListener(v -> {
                                    onTipClick(v);
                                });
                            } else {
                                autoCommentView.setVisibility(View.VISIBLE);
                                autoCommentView.setData(autoCommentBeans);
                                autoCommentView.startScrolling();
                                autoCommentView.setAutoVerticalClickListener(new YQAutoTextView.AutoVerticalClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        scrollToComment(index);
                                    }

                                    @Override
                                    public void onCycleComplete() {
                                        // Usable height is the screen minus status bar, navigation
                                        // bar and 50dp; for example 2400 minus 80, 120 and 150
                                        // (50dp at density 3) gives 2050.
                                        int screenHeight =
                                                ScreenUtils2.getInstance().getScreenHeight()
                                                        - ScreenUtils2.getInstance().getStatusBarHeight()
                                                        - ScreenUtils2.getInstance().getNavigationBarHeight()
                                                        - (int) ResourceHelper.getInstance().dpToPxApply(50);
                                        // The bar is shown again after a full cycle only when
                                        // comments exist, their top has been measured, and it lies
                                        // beyond that usable height, so a comment block that
                                        // starts on the first screen never brings the bar back.
                                        // With 2050 usable, a top of 1800 returns here; a top of
                                        // 3000 goes on.
                                        if (!hasComments || commentViewTop == -1 || (commentViewTop < screenHeight)) {
                                            return;
                                        }
                                        autoCommentView.applyInAnimation();
                                        autoViewLiveData.setValue(commentView.getCommentsSize() != 0);
                                    }
                                });
                            }
                        }
                    }
                }

                // On failure the loading area stays visible with the retry button, the spinner
                // hides and the comment section is hidden.
                @Override
                public void onLoadFailed() {
                    ll_more_loading.setVisibility(View.VISIBLE);
                    ll_try_again.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }

                private void onTipClick(View v) {
                    scrollToComment(0);
                }
            });
            // Deletes may empty the list and lower the displayed count.
            commentView.setDeleteEmptyListener((empty, totalCount) -> {
                onCommentDeleted(rl_empty_comment, commentView, empty, totalCount);
            });
            // Queued after setup so the page ends up scrolled to the top instead of where the
            // comment views may have moved it.
            commentLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
            // After posting, the count goes up by one and the page scrolls to the comments.
            commentView.setOnPostComment(posted -> {
                onCommentPosted(posted);
            });
            ll_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentView.reloadComments();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty state when the view reports no comments left, and subtracts the deleted
     * total from the count only when that keeps it at zero or above: 5 minus 2 gives 3, while 1
     * with a total of 3 leaves 1.
     */
    private void onCommentDeleted(RelativeLayout rl_empty_comment, YQDiscussView commentView, boolean empty, int totalCount) {
        if (empty) {
            rl_empty_comment.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.GONE);
        }
        if (commentCount >= totalCount) {
            commentCount -= totalCount;
            commentCountLiveData.setValue(String.valueOf(commentCount));
        }
    }

    /**
     * Runs on the comment layout's queue so getTop reflects the layout after the new comment was
     * added.
     */
    private void onCommentPosted(boolean posted) {
        commentLayout.post(new Runnable() {
            @Override
            public void run() {
                commentCount++;
                commentCountLiveData.setValue(String.valueOf(commentCount));
                scrollView.scrollTo(0, commentLayout.getTop());
            }
        });
    }

    private void setCommentCountText(String commentCount) {
        commentCountView.setText(commentCount);
    }

    private void setAutoViewVisible(Boolean visible) {
        autoCommentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onCommentClick() {
        // While the inherited isPrivacyAgreed flag is true, commenting is redirected to the base
        // interception with code 1000.
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(this, 1000);
            return;
        }
        //社区评论发言配置
        if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
            // Opens a new top-level comment dialog; the two -1 arguments are passed with the
            // article id and an empty string.
            commentView.showCommentDialog(false, -1, -1, articleId, "");
        } else {
            //不支持发言
            showToast(R.string.only_browse);
        }
    }

    /**
     * 添加阅读数
     */
    public void addReadCountView() {
        // Appends a small right-aligned 11sp line under the article with the read count, worded by
        // size. A readCount of -1 (no resource id or failed request) still builds the text but
        // adds nothing.
        TextView textView = new TextView(this);
        textView.setTextSize(11);
        // Default rounding of DecimalFormat is HALF_EVEN, so 1500 reads as "1.5" and 23400 as
        // "2.3".
        DecimalFormat format = new DecimalFormat("#.#");
        String readCountText = "";
        int colorId = AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_9b9b9b_7c7c7c).resourceId;

        if (readCount < 1000) {
            readCountText = getString(R.string.library_people_read_has_normal, String.valueOf(readCount));
        } else if (readCount < 10000) {
            // 1000 to 9999 use the thousands string with one decimal; 3200 gives "3.2".
            readCountText = getString(R.string.library_people_read_has_qian,
                    format.format((float) (readCount / 1000.0)));
        } else if (readCount <= 100000) {
            // 10000 up to and including 100000 use the ten-thousands string; 100000 gives "10".
            readCountText = getString(R.string.library_people_read_has_wan,
                    format.format((float) (readCount / 10000.0)));
        } else {
            // Above 100000 the text is fixed at 10 with the "more" string and switches to the
            // highlight color.
            readCountText = getString(R.string.library_people_read_has_wan_nore, String.valueOf(10));
            colorId = AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_ffad04_e69c03).resourceId;
        }
        textView.setText(readCountText);
        textView.setTextColor(ContextCompat.getColor(this, colorId));
        textView.setPadding(ResourceHelper.getInstance().dpToPxApply(0),
                ResourceHelper.getInstance().dpToPxApply(30),
                ResourceHelper.getInstance().dpToPxApply(15),
                ResourceHelper.getInstance().dpToPxApply(30));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        textView.setLayoutParams(layoutParams);
        // -1 is the marker set by loadReadCount for "no read count".
        if (readCount != -1) {
            articleContainer.addView(textView);
        }
    }

    /**
     * Jumps to one comment from the preview bar or single-comment tip: it saves the current
     * offset, scrolls to the comment block's top plus that item's top, and switches the count
     * button to "continue read" so a tap returns to the saved spot.
     */
    public void scrollToComment(int position) {
        //点击自动轮播区域跳到指定的评论
        logArticleClick(1);
        // Clearing hasComments hides the preview bar for the rest of the page's life, since the
        // scroll listener only shows it while this is true.
        hasComments = false;
        autoViewLiveData.setValue(false);
        savedScrollPosition = scrollY;
        scrollView.scrollTo(0, commentViewTop + commentView.getItemTop(position));
        showContinueRead();
    }

    /**
     * Turns one content piece's style list into spans over the range from textStart to textEnd. A
     * property with a null name or value stops the loop, so properties after it are not applied.
     * text-align has no span effect here and is handled by applyViewStyles.
     */
    public void applyTextStyles(List<YQStyleProperties> styleProperties, SpannableStringBuilder textPart, int textStart, int textEnd) {
        if (styleProperties == null || styleProperties.size() <= 0) {
            return;
        }
        for (YQStyleProperties styleProperty : styleProperties) {
            if (styleProperty.getName() == null || styleProperty.getValue() == null) {
                return;
            }
            // Values like "14px" become an AbsoluteSizeSpan of 14dp converted to pixels.
            if (styleProperty.getName().equals("font-size")) {
                textPart.setSpan(new AbsoluteSizeSpan(parseFontSizePx(styleProperty.getValue())), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (styleProperty.getName().equals("color")) {
                // rgb() values yield three numbers; any other value yields fewer, which sends it
                // to the hex branch.
                List<Integer> colorRgb = parseRgbColor(styleProperty.getValue());
                if (colorRgb.size() > 2) {
                    // In night mode an rgb() color is replaced by its night counterpart when it
                    // matches one of the three known colors; any other rgb() color becomes
                    // #A0A0A0.
                    if (AppState.getInstance().isNightMode()) {
                        textPart.setSpan(new ForegroundColorSpan(Color.parseColor(findColorKey(colorRgb))),
                                textStart, textEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        textPart.setSpan(new ForegroundColorSpan(Color.argb(colorAlpha, colorRgb.get(0), colorRgb.get(1), colorRgb.get(2))),
                                textStart, textEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else if (styleProperty.getValue().contains("#")) {
                    // Hex colors go through the night-mode remapping, which changes only the three
                    // known colors.
                    textPart.setSpan(new ForegroundColorSpan(Color.parseColor(adjustColorForDarkMode(styleProperty.getValue()))),
                            textStart, textEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else if (styleProperty.getName().equals("background-color")) {
                List<Integer> backgroundColorRgb = parseRgbColor(styleProperty.getValue());
                // Background colors are skipped entirely in night mode.
                if (!AppState.getInstance().isNightMode()) {
                    if (backgroundColorRgb.size() > 2) {
                        textPart.setSpan(new BackgroundColorSpan(Color.argb(colorAlpha, backgroundColorRgb.get(0), backgroundColorRgb.get(1), backgroundColorRgb.get(2))), textStart, textEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (styleProperty.getValue().contains("#")) {
                        // A 7-character "#RRGGBB" gets "99" inserted after "#", giving 60% alpha:
                        // "#FFEE00" becomes "#99FFEE00". Other lengths are parsed as given.
                        if (styleProperty.getValue().length() == 7) {
                            String backgroundColor = styleProperty.getValue().replace("#", "#99");
                            textPart.setSpan(new BackgroundColorSpan(Color.parseColor(backgroundColor)),
                                    textStart, textEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            textPart.setSpan(new BackgroundColorSpan(Color.parseColor(styleProperty.getValue())),
                                    textStart, textEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } else if (styleProperty.getName().equals("font-weight")) {
                // Any font-weight value makes the range bold; the value is not examined.
                textPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (styleProperty.getName().equals("text-decoration")) {
                // Underline is applied when the value contains "underline", such as "underline" or
                // "underline solid".
                if (isUnderlined(styleProperty.getValue())) {
                    textPart.setSpan(new UnderlineSpan(), textStart, textEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (styleProperty.getName().equals("text-align")) {

            }
        }
    }

    /**
     * Applies an element's style list to a whole view: background color (day mode only, same rules
     * as for spans), gravity from text-align and text size from font-size, the last two only when
     * the view is a TextView. The loop stops at the first property with a null name or value.
     */
    public void applyViewStyles(List<YQStyleProperties> styleProperties, View mebPoint) {
        if (styleProperties == null || styleProperties.size() <= 0) {
            return;
        }
        for (YQStyleProperties styleProperty : styleProperties) {
            if (styleProperty.getName() == null || styleProperty.getValue() == null) {
                return;
            }
            if (styleProperty.getName().equals("background-color")) {
                if (!AppState.getInstance().isNightMode()) {
                    List<Integer> backgroundColorRgb = parseRgbColor(styleProperty.getValue());
                    if (backgroundColorRgb.size() > 2) {
                        mebPoint.setBackgroundColor(Color.argb(colorAlpha, backgroundColorRgb.get(0), backgroundColorRgb.get(1), backgroundColorRgb.get(2)));
                    } else if (styleProperty.getValue().contains("#")) {
                        if (styleProperty.getValue().length() == 7) {
                            String backgroundColor = styleProperty.getValue().replace("#", "#99");
                            mebPoint.setBackgroundColor(Color.parseColor(backgroundColor));
                        } else {
                            mebPoint.setBackgroundColor(Color.parseColor(styleProperty.getValue()));
                        }
                    }
                }
            } else if (styleProperty.getName().equals("text-align")) {
                // -100 is the marker parseTextAlign returns for an unrecognised value, which
                // leaves gravity unchanged.
                if (parseTextAlign(styleProperty.getValue()) != -100 && mebPoint instanceof TextView) {
                    ((TextView) mebPoint).setGravity(parseTextAlign(styleProperty.getValue()));
                }
            } else if (styleProperty.getName().equals("font-size") && mebPoint instanceof TextView) {
                ((TextView) mebPoint).setTextSize(parseFontSizeValue(styleProperty.getValue()));
            }
        }
    }

    /**
     * Reports event 1805 with the user's protocol answer (1 agree, 0 disagree) and type 2,
     * together with the page parameters built in onCreate.
     */
    public void submitProtocolAgreement(int isAgree) {
        Map<String, String> params = getPageParams();
        params.put("is_agree", String.valueOf(isAgree));
        params.put("type", String.valueOf(2));
        PageTrackManager.getInstance().reportPageWithParams(1805,
                params, requestParams);
    }

    /**
     * Night mode maps #333333 to #A0A0A0, and both #C00000 and #FF0000 to #FD6060; the match is
     * exact and case-sensitive, so "#ff0000" passes through unchanged. In day mode every color is
     * returned as given.
     */
    public String adjustColorForDarkMode(String color) {
        if (AppState.getInstance().isNightMode()) {
            if ("#333333".equals(color)) {
                return "#A0A0A0";
            }
            if ("#C00000".equals(color)) {
                return "#FD6060";
            }
            if ("#FF0000".equals(color)) {
                return "#FD6060";
            }
        }

        return color;
    }

    /**
     * Finds the known hex color whose RGB equals the given components and returns its night-mode
     * replacement; for example [255, 0, 0] matches #FF0000 and returns #FD6060. No match, or an
     * error during the search, gives #A0A0A0.
     */
    public String findColorKey(List<Integer> colorRgb) {
        try {
            for (Map.Entry<String, Integer[]> entry : colorRanges.entrySet()) {
                if (entry.getKey() != null && StringUtils.getInstance().equalsRgb(entry.getValue(), colorRgb)) {
                    return adjustColorForDarkMode(entry.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "#A0A0A0";
    }

    /**
     * Fills the lookup used by findColorKey with the three colors that adjustColorForDarkMode
     * remaps.
     */
    public void initColorRanges() {
        colorRanges.put("#333333", StringUtils.getInstance().parseColorToRgb("#333333"));
        colorRanges.put("#C00000", StringUtils.getInstance().parseColorToRgb("#C00000"));
        colorRanges.put("#FF0000", StringUtils.getInstance().parseColorToRgb("#FF0000"));
    }

    /**
     * Short label for a like count: 0 gives "0", 1000 to 9999 gives thousands with a "k", 10000 to
     * 100000 gives ten-thousands with a "w", above 100000 gives "10w+", and anything else is
     * printed as is. With the DOWN rounding callers set, 1999 gives "1.9k" and 25500 gives "2.5w".
     */
    public String formatCount(float likeCount, DecimalFormat format) {
        if (likeCount == 0) {
            return "0";
        }
        if (likeCount >= 1000 && likeCount < 10000) {
            return format.format((float) (likeCount / 1000.0)) + "k";
        }
        if (likeCount >= 10000 && likeCount <= 100000) {
            return format.format((float) (likeCount / 10000.0)) + "w";
        }
        if (likeCount > 100000) {
            return "10w+";
        }
        return format.format(likeCount);
    }

    /**
     * Returns the position of the first URL equal to the given one, or 0 when none matches, so an
     * unknown URL opens the viewer at its first image.
     */
    public int indexOfImage(String imageUrl) {
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                if (imageUrls.get(i).equals(imageUrl)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Substring checks run in order center, right, left, so a value containing both "center" and
     * "left" centers; anything else returns -100.
     */
    public int parseTextAlign(String textAlignStyle) {
        if (textAlignStyle.contains("center")) {
            return Gravity.CENTER;
        } else if (textAlignStyle.contains("right")) {
            return Gravity.RIGHT;
        } else if (textAlignStyle.contains("left")) {
            return Gravity.LEFT;
        } else {
            return -100;
        }
    }

    /**
     * Parses values such as "rgb(12, 34, 56)" into [12, 34, 56]. Parts must be separated by a
     * comma and one space: "rgb(12,34,56)" splits into one part and yields an empty list. A
     * non-numeric part throws, which is caught and returns the numbers parsed before it, so
     * callers check for more than two entries.
     */
    public List<Integer> parseRgbColor(String colorStyle) {
        List<Integer> rgbColors = new ArrayList<>();
        try {
            if (colorStyle.contains("rgb")) {
                String[] rgb = colorStyle.replace("rgb(", "").replace(")", "").split(", ");
                if (rgb.length > 2) {
                    for (String item : rgb) {
                        rgbColors.add(Integer.parseInt(item));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rgbColors;
    }

    /**
     * Reads the number before "px" and converts it as dp to pixels for span sizes: "14px" gives
     * 14dp in pixels. Values without "px", or with a non-integer like "14.5px", fall back to 15dp.
     */
    public int parseFontSizePx(String fontSizeStyle) {
        int fontSizePx = ResourceHelper.getInstance().dpToPxApply(15);
        try {
            if (fontSizeStyle.contains("px")) {
                fontSizePx = ResourceHelper.getInstance().dpToPxApply(Integer.parseInt(fontSizeStyle.split("px")[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fontSizePx;
    }

    /**
     * Same parse as parseFontSizePx but returns the plain number, which setTextSize then takes as
     * sp; the fallback is 15.
     */
    public int parseFontSizeValue(String fontSizeStyle) {
        int fontSizeValue = 15;
        try {

            if (fontSizeStyle.contains("px")) {
                fontSizeValue = Integer.parseInt(fontSizeStyle.split("px")[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fontSizeValue;
    }

    /**
     * True whenever the value contains "bold", including "bolder".
     */
    public boolean isBoldStyle(String style) {
        if (style.contains("bold")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Says whether an element's style list sets a font size, deciding whether bindArticle adds its
     * default size spans. It stops at the first property with a null name or value and returns
     * false, matching where applyViewStyles stops, so a font-size after that point is never
     * applied to the view either.
     */
    public boolean hasFontSizeStyle(List<YQStyleProperties> styleProperties) {
        if (styleProperties == null || styleProperties.size() <= 0) {
            return false;
        }
        for (YQStyleProperties styleProperty : styleProperties) {
            if (styleProperty.getName() == null || styleProperty.getValue() == null) {
                break;
            }
            if (styleProperty.getName().equals("font-size")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True whenever the value contains "underline".
     */
    public boolean isUnderlined(String style) {
        if (style.contains("underline")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the read count for a non-zero resource id, then always calls loadArticle, whether
     * the request succeeds or fails. A zero id or a failed request sets -1, which hides the
     * read-count line.
     */
    public void loadReadCount() {
        if (resourceId == 0) {
            readCount = -1;
            loadArticle();
        } else {
            YQUserRepository.getInstance().libraryRecords(resourceId, new YQICourseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    readCount = Integer.parseInt(s);
                    loadArticle();
                }

                @Override
                public void onFailure(ApiException e) {
                    readCount = -1;
                    loadArticle();
                }
            });
        }
    }

    public void toggleLike() {
        // Sends 1 to like when the button is not selected and 0 to unlike when it is.
        YQUserRepository.getInstance().articleLike(articleId, !thumbsUpView.isSelected() ? 1 : 0, new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                // The button state only flips after the server accepts; on failure nothing changes
                // on screen.
                thumbsUpView.setSelected(!thumbsUpView.isSelected());
                DecimalFormat format = new DecimalFormat("#.#");
                format.setRoundingMode(RoundingMode.DOWN);
                int count = 0;
                // The label is computed from the count and liked state loaded with the article,
                // which never change here: with 10 likes and not liked at load, liking shows 11
                // and unliking shows 10 again; with 10 likes and liked at load, unliking shows 9.
                if (liked) {
                    count = thumbsUpView.isSelected() ? likeCount : likeCount - 1;
                } else {
                    count = thumbsUpView.isSelected() ? likeCount + 1 : likeCount;
                }
                String formatLikeCount = formatCount(count, format);
                thumbsUpView.setText(formatLikeCount);
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }


    /**
     * Refreshes user info in the comment view, only when the network is reachable.
     */
    public void refreshComments() {
        if (NetworkUtils.isNetworkAvailable()) {
            YQDiscussView discussView = findViewById(R.id.comment_view);
            discussView.refreshUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 with OK thanks the user for a report; 102 with OK refreshes the comments,
        // with any error printed and swallowed.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            showToast(R.string.thank_you_for_your_report);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            try {
                refreshComments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after the previous one are dropped.
        if (checkFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_thumbs_up) {
            // Without privacy consent the like is redirected to the base interception with code
            // 1000 and nothing is sent.
            if (needsPrivacyConsent()) {
                interceptBasicWithActivity(this, 1000);
                return;
            } else {
                checkFollowProtocol();
                // Only values 1 or 2 from the protocol check send the like; 3 (dialog waiting) and
                // 0 (disagree) do not.
                protocolResultLiveData.observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer result) {
                        if (result == STATE_CONFIRMED || result == STATE_DECLINED) {
                            toggleLike();
                        }
                    }
                });
            }
        } else if (id == R.id.tv_comment) {
            onCommentClick();
        } else if (id == R.id.ll_close_auto) {
            // Closing the preview bar logs event 12702 and clears hasComments, so scrolling will
            // not show the bar again.
            logCloseAutoClick();
            hasComments = false;
            autoViewLiveData.setValue(false);
        } else if (id == R.id.tv_comment_count) {
            // The button acts as a toggle by its label: when it reads "continue read" it returns
            // to the saved offset and shows the count again; otherwise it saves the offset and
            // scrolls to the comments.
            if (commentCountView.getText().equals(getString(R.string.continue_read))) {
                scrollView.scrollTo(0, savedScrollPosition);
                savedScrollPosition = -1;
                showCommentCount();
            } else {
                logArticleClick(2);
                savedScrollPosition = scrollY;
                // The label only switches to "continue read" when the comments were off screen; if
                // they were already visible, the button keeps showing the count.
                if (!commentViewVisible) {
                    showContinueRead();
                }
                // Before comments are measured commentViewTop is -1, so the scroll target is -1.
                scrollView.scrollTo(0, commentViewTop);
            }
        }
    }

    private void logCloseAutoClick() {
        ActiveLogHelper.logWithParams(12702, getPageParams());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The share item is consumed here without further action, so it never reaches the base
        // class handler.
        if (item.getItemId() == R.id.share) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the button to "continue read" with the read icon; onClick compares against the same
     * string to decide the button's next action.
     */
    public void showContinueRead() {
        commentCountLiveData.setValue(getString(R.string.continue_read));
        commentCountView.setCompoundDrawablesWithIntrinsicBounds(0,
                AttrResolver.getInstance().resolveThemeValue(this, R.attr.ic_read_on).resourceId, 0, 0);
    }

    /**
     * Restores the number from the local counter and the default comment icon.
     */
    public void showCommentCount() {
        commentCountLiveData.setValue(String.valueOf(commentCount));
        commentCountView.setCompoundDrawablesWithIntrinsicBounds(0,
                AttrResolver.getInstance().resolveThemeValue(this, R.attr.ic_comment_default).resourceId, 0, 0);
    }

    /**
     * Reports event 1804 with type 2 when the protocol dialog is closed.
     */
    public void trackProtocolDismiss() {
        Map<String, String> params = getPageParams();
        params.put("type", String.valueOf(2));
        PageTrackManager.getInstance().reportPageWithParams(1804,
                params, requestParams);
    }
}
