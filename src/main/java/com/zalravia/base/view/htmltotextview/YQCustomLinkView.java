/*
 * Builds a matching question as two or three columns of option items, lets the user link items by
 * tapping, and paints the lines itself in dispatchDraw. loadQuestion or bindQuestionDeferred sorts
 * selections into columns by mark and builds the item views. Each then registers a layout listener
 * that equalizes column heights and may later call showAnswer or showUserAnswer. Taps go through
 * the column click handlers into onItemClicked, which adds, highlights or removes YQLinkDateBean
 * entries in connections, using the selected* fields and pendingView as shared state.
 * getAnswerData writes connections out as comma-separated mark pairs or chains, and showUserAnswer
 * parses that format back into lines.
 */
package com.zalravia.base.view.htmltotextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.ibooker.richtext.RichTextView;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.logicprocessor.model.common.YQLinkDateBean;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YQCustomLinkView extends RelativeLayout {
    /**
     * Maps the first character of a mark to a row index within its column. indexOfLetter("c") is
     * 2, so a mark starting with C addresses the third item view of that column.
     */
    public static final String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Theme colors and backgrounds are resolved into these TypedValues by initAttributes. Only
     * resourceId is read, through ContextCompat.getColor or setBackgroundResource. setFromMultiple
     * overwrites several of them in place.
     */
    private TypedValue textColorPrimary;
    private TypedValue textColorIncorrect;
    private TypedValue textColorCorrect;
    private TypedValue lineDefaultColor;
    private TypedValue chainLinkBackground;
    private TypedValue textColorUnselected;
    private TypedValue lineSelectedColor;
    private TypedValue chooseBackground;
    private Context context;
    /**
     * itemWidth is 140 dp in two-column mode and 90 dp in three-column mode, converted to pixels
     * on each load. itemMargin is the 8 dp gap below each item.
     */
    private int itemWidth;
    private int itemMargin;
    private TypedValue lineSelectedBackground;
    private TypedValue lineWrongColor;
    private TypedValue lineCorrectColor;
    private TypedValue wrongBackground;
    private TypedValue correctBackground;
    private TypedValue questionTextColor;
    /**
     * Selections split by column during loading. The matching View lists hold the built items in
     * the same order, so leftViews.get(i) renders leftSelections.get(i).
     */
    private List<YQQuestion.Selections> leftSelections = new ArrayList<>();
    private List<YQQuestion.Selections> rightSelections = new ArrayList<>();
    private List<YQQuestion.Selections> middleSelections = new ArrayList<>();
    private List<View> leftViews = new ArrayList<>();
    private List<View> rightViews = new ArrayList<>();
    private List<View> middleViews = new ArrayList<>();
    /**
     * Every line that dispatchDraw paints. Lines made by tapping or by showUserAnswer(…, true)
     * carry their two end views. Lines made for the correct-answer view carry coordinates and a
     * correctness flag instead.
     */
    private List<YQLinkDateBean> connections = new ArrayList<>();
    /**
     * Items picked in each column for the line being formed. onItemClicked needs a complete pair
     * before it adds a line, and clears the picks afterwards.
     */
    private View selectedLeftView;
    private View selectedMiddleView;
    private View selectedRightView;
    /**
     * twoColumnMode is decided per question by the loaders. showingAnswer blocks taps and makes
     * dispatchDraw color lines by correctness. canSelect also blocks taps. fromMultiple changes
     * the theme values, the line width and the answer source in showUserAnswer.
     */
    boolean twoColumnMode = false;
    boolean showingAnswer = false;
    boolean canSelect = true;
    boolean fromMultiple = false;
    /**
     * Item from the last tap that did not create a line; tapping that same item again removes
     * every line touching it.
     */
    private View pendingView = null;
    /**
     * Rebuilt on each load and package-private so the layout listeners can resize them.
     * middleColumn exists only in three-column mode.
     */
    LinearLayout leftColumn;
    LinearLayout middleColumn;
    LinearLayout rightColumn;
    /**
     * Set by bindQuestionDeferred from its showingAnswer argument; QuestionLayoutListener reads it
     * to decide whether to show the correct answer.
     */
    boolean deferredLoad;

    /**
     * Every constructor resolves the theme attributes before any item is built, because
     * createItemView and the style helpers read resourceId from those TypedValues.
     */
    public YQCustomLinkView(Context context) {
        super(context);
        initAttributes(context);
    }

    public YQCustomLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
    }

    public YQCustomLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context);
    }

    /**
     * Gives a line end the inactive linked look: chain-link background and unselected text color.
     * It accepts either an item wrapper, whose first child is the text view, or a bare
     * RichTextView.
     */
    private void resetViewStyle(View selectedView) {
        if (selectedView instanceof LinearLayout) {
            ((LinearLayout) selectedView).getChildAt(0).setBackgroundResource(chainLinkBackground.resourceId);
            ((TextView) ((LinearLayout) selectedView).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorUnselected.resourceId));
        } else {
            ((RichTextView) selectedView).setBackgroundResource(chainLinkBackground.resourceId);
            ((RichTextView) selectedView).setTextColor(ContextCompat.getColor(context, textColorUnselected.resourceId));
        }
    }

    /**
     * Turns an option's markup into styled text. Formula tags become $$ delimiters, HTML comments
     * become network img tags, and the result is parsed by Html.fromHtml with an image getter that
     * loads into tv.
     */
    private void setHtmlText(String html, RichTextView tv) {
        Matcher formulaMatcher = Pattern.compile("<formula.*?>").matcher(html);
        // The matcher keeps scanning the original string, so replacing in html inside the loop does
        // not disturb it.
        while (formulaMatcher.find()) {
            String formulaTag = formulaMatcher.group();
            html = html.replace(formulaTag, "$$");
        }
        // The pattern above cannot match closing tags because they begin with "</", so they are
        // replaced here. Bare opening tags were already replaced by the loop.
        html = html.replace("<formula>", "$$").replace("</formula>", "$$");
        // Each HTML comment is treated as an image reference. The name is the text after the first
        // ']' with "[/img]-->" stripped, so "<!--[img]p.png[/img]-->" gives "p.png". The lazy
        // pattern does not cross line breaks, so a comment spanning lines is left as it is.
        Matcher commentMatcher = Pattern.compile("<!--.*?-->").matcher(html);
        while (commentMatcher.find()) {
            String imgName = commentMatcher.group().substring(commentMatcher.group().indexOf("]") + 1).replace("[/img]-->", "");
            String imgStr = "<img src=\"" + buildImageUrl(imgName) + "\" />";
            html = html.replace(commentMatcher.group(), imgStr);
        }
        Spanned spanned;
        // API 24 and later use the flags overload, where 0 is the legacy parsing mode; both
        // branches use the same image getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, 0, new HtmlImageUtils.NetworkImageGetter(context, tv), null);
        } else {
            spanned = Html.fromHtml(html, new HtmlImageUtils.NetworkImageGetter(context, tv), null);
        }
        tv.setRichText(new SpannableString(spanned), false, ContextCompat.getColor(context, questionTextColor.resourceId), 999, "questionType");
    }

    /**
     * Highlights linkBean when currentView is one of its ends and gives the far end the chosen
     * style. In three-column mode it also looks one step outward: a line ending at linkBean's left
     * end and a line starting at its right end are highlighted too. Tapping any item of a
     * left-middle-right chain therefore lights the whole chain. currentView itself is not restyled
     * here.
     */
    private void selectConnectedLinks(YQLinkDateBean linkBean, View currentView) {
        if (linkBean.getLeftChooseView().getId() == currentView.getId()) {
            linkBean.setLineSelected(true);
            setSelectedStyle(linkBean.getRightChooseView());
            if (!twoColumnMode) {
                for (YQLinkDateBean bean : connections) {
                    if (linkBean.getLeftChooseView().getId() == bean.getRightChooseView().getId()) {
                        setSelectedStyle(bean.getLeftChooseView());
                        bean.setLineSelected(true);
                    } else if (linkBean.getRightChooseView().getId() == bean.getLeftChooseView().getId()) {
                        setSelectedStyle(bean.getRightChooseView());
                        bean.setLineSelected(true);
                    }
                }
            }
        } else if (linkBean.getRightChooseView().getId() == currentView.getId()) {
            setSelectedStyle(linkBean.getLeftChooseView());
            linkBean.setLineSelected(true);
            if (!twoColumnMode) {
                for (YQLinkDateBean bean : connections) {
                    if (linkBean.getLeftChooseView().getId() == bean.getRightChooseView().getId()) {
                        setSelectedStyle(bean.getLeftChooseView());
                        bean.setLineSelected(true);
                    } else if (linkBean.getRightChooseView().getId() == bean.getLeftChooseView().getId()) {
                        setSelectedStyle(bean.getRightChooseView());
                        bean.setLineSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Builds the left column at the parent's top-left. Item ids are the row index 0, 1, 2…, while
     * middle and right items add 20 and 40. Ids stay distinct across columns only while each
     * column has at most 20 items, and the id comparisons in onItemClicked and
     * selectConnectedLinks depend on that.
     */
    private void createLeftColumn() {
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        LayoutParams leftColumnParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        leftColumn.setLayoutParams(leftColumnParams);
        int i = 0;
        for (; i < leftSelections.size(); i++) {
            final LinearLayout item = (LinearLayout) createItemView(leftSelections.get(i), i);
            ((RichTextView) item.getChildAt(0)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canSelect) {
                        return;
                    }
                    if (showingAnswer) {
                        return;
                    }
                    // In three-column mode a left tap drops a pending right pick, so the next line
                    // runs left-to-middle. The right column's handler does the mirror image.
                    if (selectedRightView != null && !twoColumnMode) {
                        selectedRightView = null;
                    }
                    selectedLeftView = item;
                    onItemClicked(item, view);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1
            );
            params.bottomMargin = itemMargin;
            leftColumn.addView(item, params);
            leftViews.add(item);
        }
        // An empty column is not attached to this view, but the field still refers to it, so its
        // height reads as 0 in the layout listeners.
        if (leftColumn.getChildCount() > 0) {
            addView(leftColumn);
        }
    }

    /**
     * Handles every tap after a column handler has stored the tapped item in one of the selected*
     * fields. It removes lines when the same item is tapped twice in a row, or highlights existing
     * lines when the pick is not yet a complete pair. Otherwise it adds a line between the two
     * picked items and then clears the picks.
     */
    private void onItemClicked(LinearLayout item, View view) {
        // 每次点击时去除所有item的选中状态
        clearLinkStyles();
        // The tapped text view gets the active look before the selection loops run, which undoes
        // the inactive look clearLinkStyles just gave it.
        setDefaultStyle(view);
        for (View tmp : leftViews) {
            tmp.setSelected(false);
        }
        for (View tmp : middleViews) {
            tmp.setSelected(false);
        }
        for (View tmp : rightViews) {
            tmp.setSelected(false);
        }
        item.setSelected(true);
        // 如果点击了同一个已绘制的连线,则去除连线
        if (pendingView != null && item.getId() == pendingView.getId()) {
            boolean hasRemove = false;
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<YQLinkDateBean> iterator = connections.iterator(); iterator.hasNext(); ) {
                YQLinkDateBean connection = iterator.next();
                if (connection == null) {
                    continue;
                }
                if (connection.getLeftChooseView().getId() == item.getId() || (connection.getRightChooseView().getId() == item.getId())) {
                    // 去除连线
                    connection.getLeftChooseView().setSelected(false);
                    connection.getRightChooseView().setSelected(false);
                    setDefaultStyle(connection.getLeftChooseView());
                    setDefaultStyle(connection.getRightChooseView());
                    iterator.remove();
                    hasRemove = true;
                }
            }
            if (!twoColumnMode) {
                // 三列题需要重置剩余连线两端的样式
                for (YQLinkDateBean connection : connections) {
                    resetViewStyle(connection.getLeftChooseView());
                    resetViewStyle(connection.getRightChooseView());
                }
            }
            // If nothing was removed, pendingView stays set, so another tap on the same item runs
            // this branch again.
            if (hasRemove) {
                pendingView = null;
            }
            selectedLeftView = null;
            selectedMiddleView = null;
            selectedRightView = null;
            invalidate();
            return;
        }
        pendingView = item;
        // Returns without drawing until a complete pair is picked: a middle item plus one side
        // item in three-column mode, or both a left and a right item in two-column mode. For
        // example, a first tap on left item 0 in two-column mode sets only selectedLeftView.
        // Existing lines through it are highlighted, and pendingView waits for the next tap.
        if ((!middleSelections.isEmpty() && selectedMiddleView == null)
                || ((selectedLeftView == null && selectedRightView == null) || (middleSelections.isEmpty() && (selectedLeftView == null || selectedRightView == null)))) {
            // 遍历连线设置所有已连接的item状态为选中
            for (YQLinkDateBean connection : connections) {
                if (connection != null) {
                    selectConnectedLinks(connection, pendingView);
                }
            }
            invalidate();
            return;
        }
        // 处理绘画连线
        float startX;
        float startY;
        float endX;
        float endY;
        View leftChooseView = null;
        View rightChooseView = null;
        // Coordinates are in this view's space. Item bounds are relative to their column, so x is
        // shifted by the column's left edge. y is the item's vertical center in its column, which
        // matches this view because every column sits at the top. The left column sits at the
        // parent's left edge and needs no x shift.
        if (!twoColumnMode) {
            // With no left pick, the line runs from the middle column's right edge to the right
            // item. Otherwise it runs from the left item to the middle item.
            if (selectedLeftView == null) {
                startX = middleColumn.getRight();
                startY = (float) (selectedMiddleView.getTop() + selectedMiddleView.getBottom()) / 2;
                endX = selectedRightView.getLeft() + rightColumn.getLeft();
                endY = (float) (selectedRightView.getTop() + selectedRightView.getBottom()) / 2;
                leftChooseView = selectedMiddleView;
                rightChooseView = selectedRightView;
            } else {
                startX = selectedLeftView.getRight();
                startY = (float) (selectedLeftView.getTop() + selectedLeftView.getBottom()) / 2;
                endX = selectedMiddleView.getLeft() + middleColumn.getLeft();
                endY = (float) (selectedMiddleView.getTop() + selectedMiddleView.getBottom()) / 2;
                leftChooseView = selectedLeftView;
                rightChooseView = selectedMiddleView;
            }
        } else {
            startX = selectedLeftView.getRight();
            startY = (float) (selectedLeftView.getTop() + selectedLeftView.getBottom()) / 2;
            endX = selectedRightView.getLeft() + rightColumn.getLeft();
            endY = (float) (selectedRightView.getTop() + selectedRightView.getBottom()) / 2;
            leftChooseView = selectedLeftView;
            rightChooseView = selectedRightView;
        }
        // A new line is refused if either of its ends lands exactly on an end of an existing line;
        // the existing lines are highlighted instead. As a result an item holds at most one line
        // on each side. The float coordinates are compared with exact equality.
        boolean isExistsConnection = false;
        for (YQLinkDateBean linkBean : connections) {
            if (linkBean == null) {
                continue;
            }
            if ((startX == linkBean.getStartX() && startY == linkBean.getStartY()) ||
                    (startX == linkBean.getEndX() && startY == linkBean.getEndY())
                    || (endX == linkBean.getStartX() && endY == linkBean.getStartY())
                    || (endX == linkBean.getEndX() && endY == linkBean.getEndY())
            ) {
                selectConnectedLinks(linkBean, pendingView);
                isExistsConnection = true;
            }
        }
        // Clearing pendingView makes the next tap on the same item start a new pick instead of
        // deleting. The new line's ends get the inactive linked look.
        if (!isExistsConnection) {
            pendingView = null;
            YQLinkDateBean item1 = new YQLinkDateBean(startX, startY, endX, endY, leftChooseView, rightChooseView);
            resetViewStyle(leftChooseView);
            resetViewStyle(rightChooseView);
            connections.add(item1);
        }
        // In three-column mode a tapped middle item keeps its selected, active look so it can be
        // linked to the other side next.
        if (!twoColumnMode) {
            for (View tmp : middleViews) {
                if (tmp.getId() == item.getId()) {
                    item.setSelected(true);
                    setDefaultStyle(item);
                }
            }
            // middleConnected turns true when any line's right end is another line's left end,
            // meaning a full left-middle-right chain exists. Lines through the tapped item are
            // highlighted only when no such chain exists.
            boolean middleConnected = false;
            for (YQLinkDateBean connection : connections) {
                for (YQLinkDateBean duoliuConnection : connections) {
                    if (connection.getRightChooseView().getId() == duoliuConnection.getLeftChooseView().getId()) {
                        middleConnected = true;
                    }
                }
            }
            if (!middleConnected) {
                // 遍历连线设置所有已连接的item状态为选中
                for (YQLinkDateBean connection : connections) {
                    if (connection != null) {
                        selectConnectedLinks(connection, item);
                    }
                }
            }
        }
        invalidate();
        // Picks are cleared after each line, except that a tapped middle item stays in
        // selectedMiddleView. After a left-to-middle line, tapping a right item therefore draws
        // the second half of the chain.
        selectedLeftView = null;
        boolean hasSelectAgain = false;
        for (View tmp : middleViews) {
            if (tmp.getId() == item.getId()) {
                hasSelectAgain = true;
                break;
            }
        }
        if (!hasSelectAgain) {
            selectedMiddleView = null;
        }
        selectedRightView = null;
    }

    /**
     * Built the same way as the left column, centered horizontally, with ids offset by 20. Its
     * taps do not clear other picks, since a middle item pairs with either side.
     */
    private void createMiddleColumn() {
        middleColumn = new LinearLayout(context);
        middleColumn.setOrientation(LinearLayout.VERTICAL);
        LayoutParams middleColumnParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        middleColumnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        middleColumn.setLayoutParams(middleColumnParams);
        int j = 0;
        for (; j < middleSelections.size(); j++) {
            final LinearLayout middleItem = (LinearLayout) createItemView(middleSelections.get(j), j + 20);
            ((RichTextView) middleItem.getChildAt(0)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canSelect) {
                        return;
                    }
                    if (showingAnswer) {
                        return;
                    }
                    selectedMiddleView = middleItem;
                    onItemClicked(middleItem, view);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1
            );
            params.bottomMargin = itemMargin;
            middleColumn.addView(middleItem, params);
            middleViews.add(middleItem);
        }
        if (middleColumn.getChildCount() > 0) {
            addView(middleColumn);
        }
    }

    /**
     * Right column, pinned to the parent's right edge, with ids offset by 40.
     */
    private void createRightColumn() {
        rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rightColumnParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        rightColumnParams.addRule(ALIGN_PARENT_RIGHT);
        rightColumn.setLayoutParams(rightColumnParams);
        int k = 0;
        for (; k < rightSelections.size(); k++) {
            final LinearLayout item = (LinearLayout) createItemView(rightSelections.get(k), k + 40);
            ((RichTextView) item.getChildAt(0)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canSelect) {
                        return;
                    }
                    if (showingAnswer) {
                        return;
                    }
                    if (selectedLeftView != null && !twoColumnMode) {
                        selectedLeftView = null;
                    }
                    selectedRightView = item;
                    onItemClicked(item, view);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1
            );
            params.bottomMargin = itemMargin;
            rightColumn.addView(item, params);
            rightViews.add(item);
        }
        if (rightColumn.getChildCount() > 0) {
            addView(rightColumn);
        }
    }

    /**
     * Chosen look (choose background, primary text) for the far ends of highlighted lines. Like
     * resetViewStyle, it accepts a wrapper or a bare RichTextView.
     */
    private void setSelectedStyle(View view) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).getChildAt(0).setBackgroundResource(chooseBackground.resourceId);
            ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorPrimary.resourceId));
        } else {
            ((RichTextView) view).setBackgroundResource(chooseBackground.resourceId);
            ((RichTextView) view).setTextColor(ContextCompat.getColor(context, textColorPrimary.resourceId));
        }
    }

    /**
     * Active look for a tapped item: primary text on the line-selected background, the same look
     * createItemView gives a new item.
     */
    private void setDefaultStyle(View view) {
        if (view instanceof LinearLayout) {
            ((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorPrimary.resourceId));
            ((LinearLayout) view).getChildAt(0).setBackgroundResource(lineSelectedBackground.resourceId);
        } else {
            ((RichTextView) view).setTextColor(ContextCompat.getColor(context, textColorPrimary.resourceId));
            ((RichTextView) view).setBackgroundResource(lineSelectedBackground.resourceId);
        }
    }

    /**
     * Builds one option: a LinearLayout tagged with its Selections object, which getAnswerData
     * reads back for marks. It holds a 14 sp RichTextView with 12 dp horizontal and 10 dp vertical
     * padding. The id passed in becomes the wrapper's id.
     */
    private View createItemView(YQQuestion.Selections selections, int id) {
        LinearLayout leftItem = new LinearLayout(context);
        leftItem.setTag(selections);
        RichTextView tv = new RichTextView(context);
        tv.setTextColor(ContextCompat.getColor(context, textColorPrimary.resourceId));
        tv.setBackgroundResource(lineSelectedBackground.resourceId);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (selections.getValue().contains("img")) {
            setHtmlText(selections.getValue(), tv);
        } else {
            setHtmlText(selections.getValue(), tv);
        }
        Paint p = new Paint();
        p.setTextSize(14);
        p.getFontMetrics();
        tv.setPadding(AppConfig.getInstance().dpToPxContext(context, 12), AppConfig.getInstance().dpToPxContext(context, 10), AppConfig.getInstance().dpToPxContext(context, 12), AppConfig.getInstance().dpToPxContext(context, 10));
        LinearLayout.LayoutParams textParams;
        // Image options wrap their content. Text options get a fixed height of 1.5 times what
        // measureTextHeight reports for itemWidth, truncated to int; a measured 40 px gives 60 px.
        if (selections.getValue().contains("img")) {
            textParams = new LinearLayout.LayoutParams(
                    itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
        } else {
            textParams = new LinearLayout.LayoutParams(
                    itemWidth,
                    (int) (1.5 * measureTextHeight(context, selections.getValue(), 15, itemWidth))
            );
        }
        textParams.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(textParams);
        tv.clearFocus();
        leftItem.addView(tv);
        leftItem.setId(id);
        return leftItem;
    }

    /**
     * Case-insensitive position of letter in letters. It returns -1 for anything outside A to Z,
     * including strings longer than one character.
     */
    public static int indexOfLetter(String letter) {
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The numbered path segment is the sum of the first two characters' code points mod 8. For
     * example, "ab" gives (97 + 98) % 8 = 3. Names shorter than two characters throw
     * StringIndexOutOfBoundsException.
     */
    private String buildImageUrl(String imgName) {
        int host = (imgName.charAt(0) + imgName.charAt(1)) % 8;
        if (AppState.getInstance().isTestMode()) {
            int testServerType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (testServerType == 0 || testServerType == 2) {
                return "https://cdn.question-images.example/questions/" + host + "/" + imgName;
            }
        }
        return "https://cdn.question-images.example/questions/" + host + "/" + imgName;
    }

    /**
     * Resolves each theme attribute with resolveRefs set to true, so resourceId names the final
     * color or drawable. The context is kept for later color lookups and view creation.
     */
    private void initAttributes(Context context) {
        this.context = context;
        lineSelectedBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_link_line_selected, lineSelectedBackground, true);
        textColorPrimary = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorPrimary, true);
        lineWrongColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_fd6060_db6a65, lineWrongColor, true);
        lineCorrectColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_e3e5e9_2e2e2e, lineCorrectColor, true);
        wrongBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_link_wrong, wrongBackground, true);
        textColorIncorrect = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorIncorrect, true);
        correctBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_4dp_link_line_correct, correctBackground, true);
        textColorCorrect = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_7c7c7c, textColorCorrect, true);
        textColorUnselected = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, textColorUnselected, true);
        questionTextColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, questionTextColor, true);
        lineDefaultColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_242424, lineDefaultColor, true);
        lineSelectedColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0, lineSelectedColor, true);
        chainLinkBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_chain_link, chainLinkBackground, true);
        chooseBackground = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.bg_4dp_link_choose, chooseBackground, true);
    }

    /**
     * Returns every linked item to the inactive linked look and unhighlights every line;
     * onItemClicked calls it first so each tap starts from a neutral state.
     */
    private void clearLinkStyles() {
        for (YQLinkDateBean bean : connections) {
            if (bean == null) {
                continue;
            }
            resetViewStyle(bean.getLeftChooseView());
            resetViewStyle(bean.getRightChooseView());
            bean.setLineSelected(false);
        }
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public boolean isFromMultiple() {
        return fromMultiple;
    }

    /**
     * Loads for normal display; needLayout is false, so the stored user answer is not redrawn
     * after layout.
     */
    public void bindQuestion(YQQuestion question, boolean showingAnswer) {
        loadQuestion(question, showingAnswer, false);
    }

    /**
     * Rebuilds the view for question. The field showingAnswer stays false during the build so taps
     * are allowed. The argument goes to the layout listener instead, which shows the correct
     * answer after layout when it is true. needLayout asks the listener to redraw the stored user
     * answer.
     */
    public void loadQuestion(final YQQuestion question, final boolean showingAnswer, final boolean needLayout) {
        this.showingAnswer = false;
        connections.clear();
        final List<YQQuestion.Selections> selections = question.getSelections();
        // With no selections it returns after clearing the lines; the old columns and item lists
        // stay as they were.
        if (selections == null || selections.size() == 0) {
            return;
        }
        leftSelections.clear();
        middleSelections.clear();
        rightSelections.clear();
        leftViews.clear();
        middleViews.clear();
        rightViews.clear();
        selectedLeftView = null;
        selectedMiddleView = null;
        selectedRightView = null;
        if (leftColumn != null) {
            leftColumn.removeAllViews();
            leftColumn = null;
        }
        if (middleColumn != null) {
            middleColumn.removeAllViews();
            middleColumn = null;
        }
        if (rightColumn != null) {
            rightColumn.removeAllViews();
            rightColumn = null;
        }
        // Three columns are used only when there are at least three selections and the third one's
        // mark contains "3".
        if (selections.size() > 2 && selections.get(2).getMark().contains("3")) {
            twoColumnMode = false;
        } else {
            twoColumnMode = true;
        }
        // A mark containing "1" goes left, one containing "2" goes to the middle in three-column
        // mode, and anything else goes right. The checks run in that order, so a mark with both
        // "1" and "2" goes left, and a "2" mark goes right in two-column mode.
        for (YQQuestion.Selections bean : selections) {
            if (bean.getMark().contains("1")) {
                leftSelections.add(bean);
            } else if (bean.getMark().contains("2") && !twoColumnMode) {
                middleSelections.add(bean);
            } else {
                rightSelections.add(bean);
            }
        }
        // 设置item宽度
        if (twoColumnMode) {
            itemWidth = AppConfig.getInstance().dpToPxContext(context, 140);
        } else {
            itemWidth = AppConfig.getInstance().dpToPxContext(context, 90);
        }
        itemMargin = AppConfig.getInstance().dpToPxContext(context, 8);
        // Columns must exist before the listener is added. The listener reads their heights and
        // item positions only after layout, since all of these are zero before then.
        createLeftColumn();
        if (!twoColumnMode) {
            createMiddleColumn();
        }
        createRightColumn();
        // showingAnswer and needLayout become the listener's showAnswer and showUserAnswer flags.
        leftColumn.getViewTreeObserver().addOnGlobalLayoutListener(new QuestionGlobalLayoutListener(this, showingAnswer, question, needLayout));
    }

    /**
     * setQuestion and showQuestion forward to bindQuestion. bindQuestionState, showQuestionResult
     * and showQuestionState forward to loadQuestion with their needLayout.
     */
    public void setQuestion(YQQuestion question, boolean showingAnswer) {
        bindQuestion(question, showingAnswer);
    }

    public void showQuestion(YQQuestion question, boolean showingAnswer) {
        bindQuestion(question, showingAnswer);
    }

    public void bindQuestionState(YQQuestion question, boolean showingAnswer, boolean needLayout) {
        loadQuestion(question, showingAnswer, needLayout);
    }

    public void showQuestionResult(YQQuestion question, boolean showingAnswer, boolean needLayout) {
        loadQuestion(question, showingAnswer, needLayout);
    }

    public void showQuestionState(YQQuestion question, boolean showingAnswer, boolean needLayout) {
        loadQuestion(question, showingAnswer, needLayout);
    }

    /**
     * Same rebuild as loadQuestion, but the answer flag is kept in deferredLoad and a
     * View.OnLayoutChangeListener on the left column does the follow-up. That listener's
     * showUserAnswer flag is fixed to false, so this path can only show the correct answer after
     * layout.
     */
    public void bindQuestionDeferred(YQQuestion question, boolean showingAnswer) {
        this.showingAnswer = false;
        // Stored before the empty check, so it is set even for a question without selections.
        this.deferredLoad = showingAnswer;
        connections.clear();
        final List<YQQuestion.Selections> selections = question.getSelections();
        if (selections == null || selections.size() == 0) {
            return;
        }
        leftSelections.clear();
        middleSelections.clear();
        rightSelections.clear();
        leftViews.clear();
        middleViews.clear();
        rightViews.clear();
        selectedLeftView = null;
        selectedMiddleView = null;
        selectedRightView = null;
        if (leftColumn != null) {
            leftColumn.removeAllViews();
            leftColumn = null;
        }
        if (middleColumn != null) {
            middleColumn.removeAllViews();
            middleColumn = null;
        }
        if (rightColumn != null) {
            rightColumn.removeAllViews();
            rightColumn = null;
        }
        if (selections.size() > 2 && selections.get(2).getMark().contains("3")) {
            twoColumnMode = false;
        } else {
            twoColumnMode = true;
        }
        for (YQQuestion.Selections bean : selections) {
            if (bean.getMark().contains("1")) {
                leftSelections.add(bean);
            } else if (bean.getMark().contains("2") && !twoColumnMode) {
                middleSelections.add(bean);
            } else {
                rightSelections.add(bean);
            }
        }
        // 设置item宽度
        if (twoColumnMode) {
            itemWidth = AppConfig.getInstance().dpToPxContext(context, 140);
        } else {
            itemWidth = AppConfig.getInstance().dpToPxContext(context, 90);
        }
        itemMargin = AppConfig.getInstance().dpToPxContext(context, 8);
        createLeftColumn();
        if (!twoColumnMode) {
            createMiddleColumn();
        }
        createRightColumn();
        // QuestionLayoutListener removes itself from this same column once it has run.
        leftColumn.addOnLayoutChangeListener(new QuestionLayoutListener(this, question, false));
    }

    /**
     * Draws lines after the children, so they appear over the items. While showingAnswer is set,
     * each line is colored by correctness; otherwise it is colored by whether it is highlighted.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        // Stroke is 0.5 dp in multiple mode and 1 dp otherwise, converted to pixels.
        paint.setStrokeWidth(AppConfig.getInstance().dpToPxContext(context, fromMultiple ? 0.5f : 1));
        // 绘制已连接的线
        for (YQLinkDateBean bean : connections) {
            if (showingAnswer) {
                if (bean.isCorrect()) {
                    paint.setColor(ContextCompat.getColor(context, lineCorrectColor.resourceId));
                } else {
                    paint.setColor(ContextCompat.getColor(context, lineWrongColor.resourceId));
                }
            } else {
                if (bean.isLineSelected()) {
                    paint.setColor(ContextCompat.getColor(context, lineSelectedColor.resourceId));
                } else {
                    paint.setColor(ContextCompat.getColor(context, lineDefaultColor.resourceId));
                }
            }
            canvas.drawLine(bean.getStartX(), bean.getStartY(), bean.getEndX(), bean.getEndY(), paint);
        }
    }

    /**
     * Writes connections out as text, using the marks stored in each end view's tag.
     */
    public String getAnswerData() {
        StringBuilder stringBuilder = new StringBuilder();
        // Three-column lines are merged into chains keyed by the right mark of the chain's first
        // line. After a line L-M the map holds {M: "L-M"}, and a later line M-R finds M in that
        // value and extends it to "L-M-R". If M-R comes first, L-M is prepended instead, giving
        // the same text under key R.
        if (!twoColumnMode) {
            Map<String, String> map = new HashMap<>();
            for (YQLinkDateBean bean : connections) {
                View leftChooseView = bean.getLeftChooseView();
                View rightChooseView = bean.getRightChooseView();
                YQQuestion.Selections leftChooseSelections = (YQQuestion.Selections) leftChooseView.getTag();
                YQQuestion.Selections rightChooseSelections = (YQQuestion.Selections) rightChooseView.getTag();
                boolean isChainMark = false;
                // Matching uses String.contains on the joined chain text, so a mark that appears
                // inside another mark's text also counts as a match.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue().contains(leftChooseSelections.getMark()) || entry.getValue().contains(rightChooseSelections.getMark())) {

                        isChainMark = true;
                        break;
                    }
                }
                if (!isChainMark) {
                    map.put(rightChooseSelections.getMark(), leftChooseSelections.getMark() + "-" + rightChooseSelections.getMark());
                    continue;
                }
                // Putting to an existing key only replaces its value and does not change the map's
                // structure, so it is allowed while iterating entrySet.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue().contains(leftChooseSelections.getMark())) {
                        map.put(entry.getKey(), map.get(entry.getKey()) + "-" + rightChooseSelections.getMark());
                        continue;
                    }
                    if (entry.getValue().contains(rightChooseSelections.getMark())) {
                        map.put(entry.getKey(), leftChooseSelections.getMark() + "-" + map.get(entry.getKey()));

                        continue;
                    }
                }
            }
            // 遍历，拼接结果返回
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringBuilder.append(entry.getValue()).append(",");
            }
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            }
        } else {
            // Two-column output is one "left-right," pair per line in connections order, with the
            // trailing comma kept, e.g. "a-b,c-d,".
            for (YQLinkDateBean bean : connections) {
                View leftChooseView = bean.getLeftChooseView();
                View rightChooseView = bean.getRightChooseView();
                YQQuestion.Selections leftChooseSelections = (YQQuestion.Selections) leftChooseView.getTag();
                YQQuestion.Selections rightChooseSelections = (YQQuestion.Selections) rightChooseView.getTag();
                stringBuilder.append(leftChooseSelections.getMark()).append("-").append(rightChooseSelections.getMark()).append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shows the correct answer by passing false, which marks each stored link as right or wrong.
     */
    public void showAnswer(YQQuestion question) {
        showUserAnswer(question, false);
    }

    /**
     * Replaces connections with lines parsed from the stored answer, and must run after layout
     * because it reads item positions. The argument is inverted into the showingAnswer field.
     * false colors items and lines by correctness and blocks taps. true draws plain lines that
     * keep their end views and gives items neutral styles, so the user can keep editing.
     */
    public void showUserAnswer(YQQuestion question, boolean showingAnswer) {
        // 获取答案数据
        String answer = question.getAnswer().getAnswer();
        String userAnswer = question.getUserAnswer();
        // In multiple mode the correct answer is drawn in place of the user's.
        if (fromMultiple) {
            userAnswer = question.getAnswer().getAnswer();
        }
        // Set before the empty check, so an empty answer still switches the tap and color mode
        // while leaving no lines, and no redraw is requested on that path.
        this.showingAnswer = !showingAnswer;
        connections.clear();
        if (TextUtils.isEmpty(userAnswer)) {
            return;
        }
        // 处理showAnswer的情况
        String[] separatedLink = userAnswer.split(",");
        String[] answerSeparatedLink = answer.split(",");
        // 不同颜色显示正确错误
        if (twoColumnMode) {
            YQLinkDateBean item;
            for (int i = 0; i < separatedLink.length; i++) {
                String[] link = separatedLink[i].split("-");
                String left = link[0];
                String right = link[1];
                char[] leftChars = left.toCharArray();
                char[] rightChars = right.toCharArray();
                // Row indexes come from each mark's first character via indexOfLetter. A first
                // character outside A to Z gives -1, and List.get then throws.
                int leftIndex = indexOfLetter(String.valueOf(leftChars[0]));
                int rightIndex = indexOfLetter(String.valueOf(rightChars[0]));
                // 计算单条答案连线的坐标
                float startX = leftViews.get(leftIndex).getRight();
                float startY = (leftViews.get(leftIndex).getTop() + leftViews.get(leftIndex).getBottom()) / 2f;
                float endX = rightViews.get(rightIndex).getLeft() + rightColumn.getLeft();
                float endY = (rightViews.get(rightIndex).getTop() + rightViews.get(rightIndex).getBottom()) / 2f;
                // 绘制线
                if (showingAnswer) {
                    // 重置item样式
                    resetViewStyle(leftViews.get(leftIndex));
                    resetViewStyle(rightViews.get(rightIndex));
                    item = new YQLinkDateBean(startX, startY, endX, endY, leftViews.get(leftIndex), rightViews.get(rightIndex));
                    connections.add(item);
                    continue;
                }
                // Correct links give both items the correct background and text color, and others
                // the wrong ones. The line keeps only its coordinates and the flag.
                boolean isCorrect = Arrays.asList(answerSeparatedLink).contains(separatedLink[i]);
                if (isCorrect) {
                    ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                    ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                    ((TextView) ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                    ((TextView) ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                } else {
                    ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                    ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                    ((TextView) ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                    ((TextView) ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                }
                item = new YQLinkDateBean(startX, startY, endX, endY, isCorrect);
                connections.add(item);
            }
        } else {
            for (int i = 0; i < separatedLink.length; i++) {
                boolean isCorrect = Arrays.asList(answerSeparatedLink).contains(separatedLink[i]);
                String[] link = separatedLink[i].split("-");
                // Three parts mean a full left-middle-right chain, drawn as two lines that share
                // the whole chain's correctness.
                if (link.length > 2) {
                    String left = link[0];
                    String middle = link[1];
                    String right = link[2];
                    char[] leftChars = left.toCharArray();
                    char[] middleChars = middle.toCharArray();
                    char[] rightChars = right.toCharArray();
                    int leftIndex = indexOfLetter(String.valueOf(leftChars[0]));
                    int middleIndex = indexOfLetter(String.valueOf(middleChars[0]));
                    int rightIndex = indexOfLetter(String.valueOf(rightChars[0]));
                    // 第一条线
                    YQLinkDateBean line1Item;
                    YQLinkDateBean line2Item;
                    float line1StartX = leftViews.get(leftIndex).getRight();
                    float line1StartY = (leftViews.get(leftIndex).getTop() + leftViews.get(leftIndex).getBottom()) / 2f;
                    float line1EndX = middleViews.get(middleIndex).getLeft() + middleColumn.getLeft();
                    float line1EndY = (middleViews.get(middleIndex).getTop() + middleViews.get(middleIndex).getBottom()) / 2f;
                    // 第二条线
                    float line2StartX = middleColumn.getRight();
                    float line2StartY = (middleViews.get(middleIndex).getTop() + middleViews.get(middleIndex).getBottom()) / 2f;
                    // The second line ends at the right column's edge, which matches the
                    // tapped-line end x for an item flush with that edge.
                    float line2EndX = rightColumn.getLeft();
                    float line2EndY = (rightViews.get(rightIndex).getTop() + rightViews.get(rightIndex).getBottom()) / 2f;
                    // 绘制线
                    if (!showingAnswer) {
                        line1Item = new YQLinkDateBean(line1StartX, line1StartY, line1EndX, line1EndY, isCorrect);
                        connections.add(line1Item);
                        line2Item = new YQLinkDateBean(line2StartX, line2StartY, line2EndX, line2EndY, isCorrect);
                        connections.add(line2Item);
                    } else {
                        line1Item = new YQLinkDateBean(line1StartX, line1StartY, line1EndX, line1EndY, leftViews.get(leftIndex), middleViews.get(middleIndex));
                        connections.add(line1Item);
                        line2Item = new YQLinkDateBean(line2StartX, line2StartY, line2EndX, line2EndY, middleViews.get(middleIndex), rightViews.get(rightIndex));
                        connections.add(line2Item);
                    }
                    // On the editable path, the three items get the inactive linked look instead
                    // of correctness colors.
                    if (showingAnswer) {
                        // 重置item样式
                        resetViewStyle(leftViews.get(leftIndex));
                        resetViewStyle(middleViews.get(middleIndex));
                        resetViewStyle(rightViews.get(rightIndex));
                        continue;
                    }
                    if (isCorrect) {
                        ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                        ((LinearLayout) middleViews.get(middleIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                        ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                        ((TextView) ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                        ((TextView) ((LinearLayout) middleViews.get(middleIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                        ((TextView) ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                    } else {
                        ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                        ((LinearLayout) middleViews.get(middleIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                        ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                        ((TextView) ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                        ((TextView) ((LinearLayout) middleViews.get(middleIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                        ((TextView) ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                    }
                } else {
                    // Two parts in three-column mode are a single half-chain. A first mark
                    // containing "1" means left-to-middle, and anything else means
                    // middle-to-right. The second mark's row is then looked up in middleViews or
                    // rightViews to match.
                    String left = link[0];
                    String right = link[1];
                    char[] leftChars = left.toCharArray();
                    char[] rightChars = right.toCharArray();
                    int leftIndex = indexOfLetter(String.valueOf(leftChars[0]));
                    int rightIndex = indexOfLetter(String.valueOf(rightChars[0]));
                    YQLinkDateBean item;
                    if (link[0].contains("1")) {
                        // 左列到中列的连线
                        float startX = leftViews.get(leftIndex).getRight();
                        float startY = (leftViews.get(leftIndex).getTop() + leftViews.get(leftIndex).getBottom()) / 2f;
                        float endX = middleViews.get(rightIndex).getLeft() + middleColumn.getLeft();
                        float endY = (middleViews.get(rightIndex).getTop() + middleViews.get(rightIndex).getBottom()) / 2f;
                        // 绘制线
                        if (!showingAnswer) {
                            if (isCorrect) {
                                ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                                ((LinearLayout) middleViews.get(rightIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                                ((TextView) ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                                ((TextView) ((LinearLayout) middleViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                            } else {
                                ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                                ((LinearLayout) middleViews.get(rightIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                                ((TextView) ((LinearLayout) leftViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                                ((TextView) ((LinearLayout) middleViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                            }
                            item = new YQLinkDateBean(startX, startY, endX, endY, isCorrect);
                            connections.add(item);
                        } else {
                            item = new YQLinkDateBean(startX, startY, endX, endY, leftViews.get(leftIndex), middleViews.get(rightIndex));
                            connections.add(item);
                            // 重置item样式
                            resetViewStyle(leftViews.get(leftIndex));
                            resetViewStyle(middleViews.get(rightIndex));
                        }
                    } else {
                        // 中列到右列的连线
                        float startX = middleColumn.getRight();
                        // Here the first mark indexes middleViews, because the line starts in the
                        // middle column.
                        float startY = (middleViews.get(leftIndex).getTop() + middleViews.get(leftIndex).getBottom()) / 2f;
                        float endX = rightColumn.getLeft();
                        float endY = (rightViews.get(rightIndex).getTop() + rightViews.get(rightIndex).getBottom()) / 2f;
                        // 绘制线
                        if (!showingAnswer) {
                            if (isCorrect) {
                                ((LinearLayout) middleViews.get(leftIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                                ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0).setBackgroundResource(correctBackground.resourceId);
                                ((TextView) ((LinearLayout) middleViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                                ((TextView) ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorCorrect.resourceId));
                            } else {
                                ((LinearLayout) middleViews.get(leftIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                                ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0).setBackgroundResource(wrongBackground.resourceId);
                                ((TextView) ((LinearLayout) middleViews.get(leftIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                                ((TextView) ((LinearLayout) rightViews.get(rightIndex)).getChildAt(0)).setTextColor(ContextCompat.getColor(context, textColorIncorrect.resourceId));
                            }
                            item = new YQLinkDateBean(startX, startY, endX, endY, isCorrect);
                            connections.add(item);
                        } else {
                            item = new YQLinkDateBean(startX, startY, endX, endY, middleViews.get(leftIndex), rightViews.get(rightIndex));
                            connections.add(item);
                            // 重置item样式
                            resetViewStyle(middleViews.get(leftIndex));
                            resetViewStyle(rightViews.get(rightIndex));
                        }
                    }
                }
            }
        }
        // Requests a redraw so dispatchDraw paints the new lines.
        invalidate();
    }

    /**
     * Removes all lines and picks and clears every item's selected state. Item backgrounds, text
     * colors and pendingView are left as they are.
     */
    public void clearSelection() {
        connections.clear();
        selectedLeftView = null;
        selectedMiddleView = null;
        selectedRightView = null;
        for (View tmp : leftViews) {
            tmp.setSelected(false);
        }
        for (View tmp : middleViews) {
            tmp.setSelected(false);
        }
        for (View tmp : rightViews) {
            tmp.setSelected(false);
        }
        invalidate();
    }

    /**
     * Sets the review flag directly, without rebuilding lines or redrawing.
     */
    public void setAnswer(boolean answer) {
        showingAnswer = answer;
    }

    /**
     * When false, taps on any item return at once; lines and styles are untouched.
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    /**
     * Re-resolves several theme attributes into the existing TypedValues, so items built and lines
     * drawn afterwards use the multiple-mode look. Items already built are not restyled. Passing
     * false still applies these theme values. The flag also thins lines, changes the answer source
     * in showUserAnswer and enables the QuestionLayoutListener early return.
     */
    public void setFromMultiple(boolean fromMultiple) {
        this.fromMultiple = fromMultiple;
        // 多元选项模式下调整背景颜色
        context.getTheme().resolveAttribute(R.attr.shape_corner_4dp_f5f5f5_242424, lineSelectedBackground, true);
        context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, questionTextColor, true);
        context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorPrimary, true);
        context.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, textColorCorrect, true);
        context.getTheme().resolveAttribute(R.attr.shape_corner_4dp_f5f5f5_242424, correctBackground, true);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_44b6fe, lineCorrectColor, true);
    }

    /**
     * Measures how tall value is in a plain TextView at 30 sp, wrapped to at most width pixels
     * with unlimited height. The string is measured as given, markup included.
     */
    public int measureTextHeight(Context context, String value, int unitSize, int width) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextSize(30);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(textParams);
        // 测量文本所需高度
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // A detached view reports height 0, and UNSPECIFIED ignores the size anyway, so only the
        // width limits the measurement.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(textView.getHeight(), MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * True after showAnswer or setAnswer(true); false after a load or showUserAnswer(…, true).
     */
    public boolean isShowingAnswer() {
        return showingAnswer;
    }
}
