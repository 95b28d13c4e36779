/*
 * Shows wrong-answer questions as pages, each with an explanation web view, a material web view
 * and a slider between them. The constructor inflates one view per page slot, and the other
 * methods reach that view by position modulo the page count. When a page is shown, the HTML
 * template for pageType is loaded once per position, and the question is then serialized to JSON
 * and passed to the template's init script. Page types 15 and 19 keep the full list and a map of
 * user answers so that refreshMistakes can switch to the wrong ones. The slider's layout params
 * live in arrays on the activity, so a drag carries over to later pages with the same material.
 */
package com.zalravia.map.error;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionStrings;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.cache.NoteCache;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.explain.YQExerciseExplainBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YQMistakePagerAdapter extends YQPagerAdapterError {
    //key : 题id value : 用户答案
    private JSONObject userAnswers;

    /**
     * Picks the template, the list mode and how the JSON is built: 2 and 18 use the table page,
     * 15, 19 and 20 the exercise page, and others the analytical page; 1 also sets favoriteFlag.
     */
    private int pageType;

    /**
     * Positions whose templates have already been loaded, so later shows only re-run the init
     * scripts.
     */
    private ArrayList<Integer> loadedPositions = new ArrayList<>();
    /**
     * 1=收藏错题
     */
    private int favoriteFlag;
    /**
     * Only created for types other than 15 and 19; setAds replaces it, and only its first
     * element's bg_url is used.
     */
    private List<YQAd> ads;

    /**
     * Filled by refreshMistakes; it stays null unless pageType is 15 or 19.
     */
    private ArrayList<YQQuestion> wrongQuestions;

    /**
     * The same list object as questions for types 15 and 19, so showing only wrong questions never
     * loses the full set.
     */
    private ArrayList<YQQuestion> allQuestions;

    protected YQExerciseExplainBaseActivity activity;
    /**
     * Raw screen coordinates taken at ACTION_DOWN, used at ACTION_UP to tell a tap from a drag.
     */
    protected int touchDownX;
    protected int touchDownY;
    /**
     * Raw Y of the previous touch event; each move shifts the views by the difference from it.
     */
    protected int lastTouchY;

    /**
     * A null question list becomes an empty list. initPagePositions runs before the loop because
     * the loop is bounded by getPageCount.
     */
    public YQMistakePagerAdapter(YQExerciseExplainBaseActivity context,
                                 ArrayList<YQQuestion> questions, int pageType) {
        super();

        this.pageType = pageType;
        activity = context;
        favoriteFlag = pageType == 1 ? 1 : 0;
        if (questions != null) {
            this.questions = questions;
        } else {
            this.questions = new ArrayList<>();
        }

        // For exam-style types the full list is kept as allQuestions, and no ad list is created.
        if (pageType == 15 || pageType == 19) {
            allQuestions = this.questions;
            wrongQuestions = new ArrayList<>();
        } else {
            ads = new ArrayList<>();
        }

        views = new ArrayList<>();
        initPagePositions();

        // Views are created once here and reused; other methods find a position's view with
        // position % getPageCount().
        for (int i = 0; i < getPageCount(); i++) {
            View rootView = LayoutInflater.from(context).inflate(R.layout
                    .web_material, null);
            YQQWebView webExplain = rootView.findViewById(R.id.original_web);
            YQQWebView webBody = rootView.findViewById(R.id.material_web);
            views.add(rootView);

            // Resolving the theme attribute to a resource id makes the explanation background
            // follow the current theme.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute
                    (R.attr.color_ffffff_121212, typedValue, true);
            webExplain.setBackgroundColor(ContextCompat.getColor(context,
                    typedValue.resourceId));
            // The listener objects are not stored; only their constructors receive the web views.
            new EntryPagerListeners(webExplain, context);
            new EntryPagerListeners(webBody, context);
            webExplain.setWebChromeClient(context.createWebChromeClient());
            webBody.setWebChromeClient(context.createWebChromeClient());
            // Only the explanation view gets a page-finished client, and it is told its page slot
            // index i.
            webExplain.setWebViewClient(new PageFinishedClient(i));
        }
    }

    /**
     * Dragging moves the slider and the explanation view by the finger's vertical delta and
     * changes the material view's height by the same delta. For example, with the slider at top
     * 300, a 20-pixel move down gives t = 320 and adds 20 to the material height. The slider is
     * clamped between 50dp and screen height minus 225dp. One-element arrays let the anonymous
     * listener update captured values.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindSlider(ImageView slider, YQQWebView originalWeb, YQQWebView
            materialWeb) {

        //表明是第一次滑到顶端
        final boolean[] isMaterialHeightFirst = {true};
        //表明第一次滑到底端
        final boolean[] isHeightFirst = {true};
        // Material heights recorded at the first clamp at the top and at the bottom; the flags are
        // never reset, so later clamps reuse these first values.
        final int[] originHeight = {0};
        final int[] originHeight2 = {0};
        AttrResolver.getInstance().setImageViewByAttr(activity, slider, R.attr.act_material_slide);
        // UNSPECIFIED specs let the slider report its natural height before layout.
        int measure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measure2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measure3 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        slider.measure(measure, measure2);
        final int mSliderHeight = slider.getMeasuredHeight();

        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The current params are fetched on every event and stored in the activity arrays,
                // so later edits change those shared objects.
                activity.centeredLayoutParams[0] = (RelativeLayout.LayoutParams) slider
                        .getLayoutParams();

                activity.contentLayoutParams[0] = (RelativeLayout.LayoutParams) originalWeb
                        .getLayoutParams();

                activity.bodyLayoutParams[0] = (RelativeLayout.LayoutParams) materialWeb
                        .getLayoutParams();

                // ACTION_MASK removes the pointer index bits so multi-touch actions still match
                // the cases.
                int action = event.getAction() & MotionEvent.ACTION_MASK;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int) event.getRawY();
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动偏移量
                        int offsetY = (int) event.getRawY() - lastTouchY;
                        //获取移动后的位置
                        int t = slider.getTop() + offsetY;
                        int b = originalWeb.getTop() + offsetY;
                        // The material view grows by the same offset that moves the explanation
                        // view down, so the two stay adjacent.
                        int m = materialWeb.getHeight() + offsetY;

                        activity.centeredLayoutParams[0].topMargin = t;
                        activity.contentLayoutParams[0].topMargin = b;

                        // maxTop is the lowest allowed slider top and tv1Height the highest; for
                        // example, if dpToPx(225) gives 675 on a 2000-pixel screen, maxTop is
                        // 1325.
                        int maxTop = LocaleManager.getInstance().getScreenHeight()
                                - ResourceHelper.getInstance().dpToPx(225.0f);
                        int tv1Height = ResourceHelper.getInstance().dpToPx(50.0f);
                        activity.bodyLayoutParams[0].height = m;

                        //如果是拖到了最顶部
                        if (t <= tv1Height) {
                            //获取初试的动态高度
                            if (isMaterialHeightFirst[0]) {
                                // At the top the slider is pinned at tv1Height, the explanation
                                // sits just below it, and the material height becomes the first
                                // recorded height plus the slider height.
                                originHeight[0] = m;
                            }
                            //拉伸后的动态高度
                            activity.bodyLayoutParams[0].height = originHeight[0] +
                                    mSliderHeight;
                            activity.centeredLayoutParams[0].topMargin = tv1Height;
                            activity.contentLayoutParams[0].topMargin = tv1Height +
                                    mSliderHeight;
                            isMaterialHeightFirst[0] = false;
                        }
                        //如果是拖到了最底部
                        if (t >= maxTop) {
                            //获取初始的动态高度
                            if (isHeightFirst[0]) {
                                // At the bottom the slider is pinned at maxTop and the material
                                // height is fixed at the first recorded bottom height.
                                originHeight2[0] = m;
                            }
                            //拉伸后的动态高度
                            activity.bodyLayoutParams[0].height = originHeight2[0];
                            activity.centeredLayoutParams[0].topMargin = maxTop;
                            activity.contentLayoutParams[0].topMargin = maxTop +
                                    mSliderHeight;
                            isHeightFirst[0] = false;

                        }

                        // The params must be applied again for the change to take effect;
                        // lastTouchY is then updated so that the next delta is relative to this
                        // event.
                        slider.setLayoutParams(activity.centeredLayoutParams[0]);
                        originalWeb.setLayoutParams(activity.contentLayoutParams[0]);
                        materialWeb.setLayoutParams(activity.bodyLayoutParams[0]);
                        lastTouchY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under 10 pixels on both axes counts as a tap, and performClick
                        // is called because the listener consumes every event; exceptions from the
                        // click handler are ignored.
                        if (Math.abs(event.getRawX() - touchDownX) < 10 && Math.abs
                                (event.getRawY() - touchDownY) < 10) {
                            try {
                                //执行点击的方法
                                slider.performClick();
                            } catch (Exception ignored) {
                            }
                        } else {
                            // After a drag, the last computed params are applied once more.
                            slider.setLayoutParams(activity.centeredLayoutParams[0]);
                            originalWeb.setLayoutParams(activity.contentLayoutParams[0]);
                            materialWeb.setLayoutParams(activity.bodyLayoutParams[0]);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the slider receives the whole gesture.
                return true;
            }
        });
    }

    @Override
    public void onPageBind(View view, int position) {
    }

    @Override
    public void onPageUpdate(View view, int position, int reIndex) {

    }

    @Override
    public void onPageShown(View v, int position) {
        // Positions outside the current list are ignored.
        if (questions == null || position < 0 || position >= questions.size()) return;
        YQQWebView web = v.findViewById(R.id.original_web);
        YQQWebView body = v.findViewById(R.id.material_web);
        ImageView slider = v.findViewById(R.id.slider);

        View parent = v.findViewById(R.id.parent);
        parent.setVisibility(View.VISIBLE);

        // Templates load only the first time a position is shown; the material page always uses
        // the same asset.
        if (!loadedPositions.contains(position)) {
            // load page if don't load page.
            loadedPositions.add(position);
            body.loadUrl("file:///android_asset/html/new_material.html");
            if (pageType == 2) {
                web.loadUrl("file:///android_asset/html/table.html");
            } else if (pageType == 15 || pageType == 19) {
                web.loadUrl("file:///android_asset/html/exercise.html");
            } else if (pageType == 18) {
                web.loadUrl("file:///android_asset/html/table.html");
            } else if (pageType == 20) {
                web.loadUrl("file:///android_asset/html/exercise.html");
            } else {
                web.loadUrl("file:///android_asset/html/analytical.html");
            }
        }

        try {

            YQQuestion question = questions.get(position);

            //回填用户答案
            if (pageType == 15 || pageType == 19) {
                String id = String.valueOf(question.getId());
                if (userAnswers.has(id)) {
                    question.setUserAnswer(userAnswers.optJSONObject(id).optString
                            ("answer"));
                } else {
                    question.setUserAnswer(null);
                }
            }

            // The cached note is used only when the question has none; a note id of 0 counts as no
            // note.
            if (question.getQuestionNote() == null) {
                //在列表中没有笔记的情况下，如果有缓存，则设置笔记
                NotesBookListModel note =
                        NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (note != null && note.getId() != 0) {
                    question.setQuestionNote(note);
                }
            }

            // Relative image paths get the API host prefix, so "/img/a.png" becomes host +
            // "/img/a.png"; paths already containing the host are kept, and empty entries are
            // dropped.
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {
                List<String> list = new ArrayList<>();
                //判断笔记图片是否有前缀如果没有就添加前缀
                for (String imgUrl : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (!imgUrl.contains(ApiHosts.getApiHost())) {
                            imgUrl = ApiHosts.getApiHost() + imgUrl;
                        }
                        list.add(imgUrl);
                    }
                }
                question.getQuestionNote().setImageUrl(list);
            }
            // This JSON is used both for the image-cache check and, unless rebuilt below, for the
            // init calls.
            JSONObject jo = new JSONObject(YQGsonUtils.toJson(question));
            String json = jo.toString();
            LogUtils2.Logger.logError(json);
            JSONObject bg_url;
            // The background comes from the first ad; without ads an empty object keeps the same
            // init call shape.
            if (ads != null && ads.size() > 0) {
                YQAd ad = ads.get(0);
                bg_url = new JSONObject(YQGsonUtils.toJson(ad));
            } else {
                bg_url = new JSONObject();
            }
            // When online and not every image is cached, the remote JSON is sent; otherwise the
            // adapter's imagePath is set and the question is serialized again so the template uses
            // local images.
            if (pageType == 2) {
                //无网络或图片已缓存时传递本地图片路径
                if (NetworkUtils.isConnected() && !ImageCacheUtils.allImagesCached(json))
                    web.loadUrl("javascript:init(" + json + ", '" + bg_url.optString
                            ("bg_url") + "')");
                else {
                    question.setImagePath(imagePath);
                    json = new JSONObject(YQGsonUtils.toJson(question))
                            .toString();
                    web.loadUrl("javascript:init(" + json + ", '" + bg_url.optString
                            ("bg_url") + "')");
                }
            } else if (pageType == 15 || pageType == 19) {
                if (NetworkUtils.isConnected() &&
                        !ImageCacheUtils.allImagesCached(json)) {
                    JSONObject o = new JSONObject(YQGsonUtils.toJson(question));
                    // An answer_number of 0 is removed so that the template sees it as absent
                    // rather than zero.
                    if (o.has("answer_number") && o.optInt("answer_number") == 0) {
                        o.remove("answer_number");
                    }
                    web.loadUrl("javascript:init(" + o + ")");
                } else {
                    question.setImagePath(imagePath);
                    JSONObject o = new JSONObject(YQGsonUtils.toJson(question));
                    if (o.has("answer_number") && o.optInt("answer_number") == 0) {
                        o.remove("answer_number");
                    }
                    web.loadUrl("javascript:init(" + o + ")");
                }
            } else {
                // 首先判断图片加载方式
                if (NetworkUtils.isConnected() &&
                        !ImageCacheUtils.allImagesCached(json)) {
                    // The favorite flag is set before serializing on both image branches.
                    question.setFavorite(favoriteFlag);
                    json = new JSONObject(YQGsonUtils.toJson(question))
                            .toString();
                    web.loadUrl("javascript:init(" + json + ", '" + bg_url.optString
                            ("bg_url") + "')");
                } else {
                    question.setFavorite(favoriteFlag);
                    question.setImagePath(imagePath);
                    json = new JSONObject(YQGsonUtils.toJson(question))
                            .toString();
                    web.loadUrl("javascript:init(" + json + ", '" + bg_url.optString
                            ("bg_url") + "')");
                }
            }

            RelativeLayout.LayoutParams mContentLayoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT);

            RelativeLayout.LayoutParams mCenteredLayoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams mBodyLayoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                    .LayoutParams.MATCH_PARENT);

            // A nonzero material id means the question has shared material, which is passed to the
            // body view with this call's json string.
            if (question.getMaterialId() != 0) {
                // load body page.
                body.loadUrl("javascript:init(" + json + ")");

                // selectedIndex holds the material currently laid out. A new material resets to
                // the default split, with the explanation's top margin equal to the material
                // height; the same material reuses the activity's stored params, so the slider
                // position carries over.
                if (activity.selectedIndex != question.getMaterialId()) {
                    activity.selectedIndex = question.getMaterialId();
                    mBodyLayoutParams.height = PermissionStrings.SCREEN_QUARTER_WIDTH_63;
                    mCenteredLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    int CONTENT_HEIGHT = PermissionStrings.SCREEN_QUARTER_WIDTH_88;
                    mCenteredLayoutParams.topMargin = CONTENT_HEIGHT;
                    mContentLayoutParams.topMargin = mBodyLayoutParams.height;
                    activity.centeredLayoutParams[0] = mCenteredLayoutParams;
                    activity.contentLayoutParams[0] = mContentLayoutParams;
                    activity.bodyLayoutParams[0] = mBodyLayoutParams;

                    web.setLayoutParams(mContentLayoutParams);
                    slider.setLayoutParams(mCenteredLayoutParams);
                    body.setLayoutParams(mBodyLayoutParams);

                } else if (activity.centeredLayoutParams[0] != null) {
                    slider.setLayoutParams(activity.centeredLayoutParams[0]);
                    web.setLayoutParams(activity.contentLayoutParams[0]);
                    body.setLayoutParams(activity.bodyLayoutParams[0]);
                }
            } else {
                // Without material, the explanation view fills the page.
                web.setLayoutParams(mContentLayoutParams);
            }
            // A new touch listener is attached on every show, replacing the earlier one.
            bindSlider(slider, web, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored font size, default 1, is applied after every show.
        web.refresh();
        body.refresh();
        web.loadUrl("javascript:fsize_change(" + UserPreferences.getInstance().
                getInt2("CURRENT_FONT_SIZE", 1) + ")");


    }

    /**
     * Null unless pageType is 15 or 19.
     */
    public List<YQQuestion> getWrongQuestions() {
        return wrongQuestions;
    }

    /**
     * true returns the wrong-answer list and false the full list.
     */
    public ArrayList<YQQuestion> getQuestions(boolean exchange) {
        return exchange ? wrongQuestions : allQuestions;
    }

    /**
     * The bounds check uses the current list, and the view is found by page slot.
     */
    public void hideAnalysis(int position) {
        if (position < 0 || position >= questions.size()) return;
        View v = views.get(position % getPageCount());
        YQQWebView web = v.findViewById(R.id.original_web);
        web.loadUrl("javascript:showParse(0)");
        web.refresh();
        web.loadUrl("javascript:fsize_change(" + UserPreferences.getInstance().
                getInt2("CURRENT_FONT_SIZE", 1) + ")");
    }

    /**
     * Only acts while connected; offline, the note is neither stored nor sent. The note's image
     * list is replaced in place with host-prefixed URLs before it is passed to note_change.
     */
    public void updateNote(int position, NotesBookListModel note) {
        if (NetworkUtils.isConnected()) {
            questions.get(position).setQuestionNote(note);
            if (note != null && note.getImageUrl() != null) {
                List<String> list = new ArrayList<>();
                //判断笔记图片是否有前缀如果没有就添加前缀
                for (String imgUrl : note.getImageUrl()) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (!imgUrl.contains(ApiHosts.getApiHost())) {
                            imgUrl = ApiHosts.getApiHost() + imgUrl;
                        }
                        list.add(imgUrl);
                    }
                }
                note.setImageUrl(list);
            }
            View v = views.get(position % getPageCount());
            YQQWebView web = v.findViewById(R.id.original_web);
            web.loadUrl("javascript:note_change(" + YQGsonUtils.toJson(note) + ")");
            web.refresh();
        }
    }

    /**
     * Showing the analysis resends the question's note; the host check in updateNote keeps
     * already-prefixed URLs from being prefixed twice.
     */
    public void showAnalysis(int position) {
        if (position < 0 || position >= questions.size()) return;
        View v = views.get(position % getPageCount());
        YQQWebView web = v.findViewById(R.id.original_web);
        web.loadUrl("javascript:showParse(1)");
        updateNote(position, questions.get(position).getQuestionNote());
    }

    //设置广告广告数据
    public void setAds(List<YQAd> ads) {
        // The reference is kept and read on the next onPageShown.
        this.ads = ads;
    }

    /**
     * Replaces the shown list; for types 15 and 19 it also becomes the full list, while
     * wrongQuestions is left as is.
     */
    public void setQuestions2(ArrayList<YQQuestion> questions) {
        if (questions != null) {
            this.questions = questions;
        } else {
            this.questions = new ArrayList<>();
        }
        if (pageType == 15 || pageType == 19) {
            allQuestions = this.questions;
        }
    }

    /**
     * Needs pageType 15 or 19 and userAnswers set. For example, with answers {"5":{"answer":"A"}}
     * and question 5 expecting "B", question 5 is wrong, while an unanswered question 6 is
     * skipped.
     */
    public void refreshMistakes(boolean isOnlyShowWrongs) throws Exception {
        if (isOnlyShowWrongs) {
            wrongQuestions.clear();
            for (YQQuestion question : allQuestions) {
                String id = String.valueOf(question.getId());
                if (userAnswers.has(id)) {
                    question.setUserAnswer(userAnswers.optJSONObject(id).optString
                            ("answer"));
                } else {
                    question.setUserAnswer(null);
                }
                if (!TextUtils.isEmpty(question.getUserAnswer())) {
                    if (!question.getUserAnswer().equals(question.getAnswer().getAnswer())) {
                        //如果用户答案不为空 && 与答案不一致 添加至错题列表
                        wrongQuestions.add(question);
                    }
                }
            }
            // Throwing before setQuestions leaves the displayed list unchanged when there are no
            // wrong answers.
            if (wrongQuestions.size() == 0) throw new Exception();
            setQuestions(wrongQuestions);
        } else {
            setQuestions(allQuestions);
        }
        // Pages rebind for the new list.
        notifyDataSetChanged();
    }

    /**
     * Only the reference is stored; it is read later by onPageShown and refreshMistakes.
     */
    public void setUserAnswers(JSONObject userAnswers) {
        this.userAnswers = userAnswers;
    }
}
