/*
 * Draws a fill-in-the-blank question as a custom View, where each "_" in the question text marks a
 * blank that shows either the chosen answer or the matching option text in a box over an
 * underline. setText loads the data, and setResult turns any student answers into per-blank
 * entries; when there are none, prepareBlanks creates empty entries instead. layoutText then turns
 * the text and those entries into positioned text pieces, underlines and boxes held in lists,
 * which onDraw paints. onMeasure takes its height from the height layoutText computed. Layout
 * needs the width set in onSizeChanged, and fillNextBlank, showStuAnswers and reset change the
 * per-blank entries that the next layout reads.
 */
package com.zalravia.base.view.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetactionFillAnswerInfo;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;
import com.zalravia.logicprocessor.model.detection.YQDetectionLineInfo;
import com.zalravia.logicprocessor.model.detection.YQDetectionStatus;
import com.zalravia.logicprocessor.model.detection.YQDetectionTextInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The list fields below that hold text pieces, underlines and boxes are cleared and rebuilt by
 * every layoutText call. mAnswerInfoList and mAnswerResultlist are inputs that persist across
 * layouts and are rebuilt only by setText.
 */
public class BlankInputView extends View {

    private static final String TAG = "BlankView";

    /**
     * 试题内容
     */
    private String mTestContent;
    /**
     * 换行符
     */
    private static final String NEWLINE = "\n";

    /**
     * 挖空标识符
     */
    private static final String BLANK_MARK = "_";

    /**
     * 隐藏标识符
     */
    private static final String HIDDEN_MARK = "&&&";

    /**
     * Kept for the dp conversions and color lookups done during layout and drawing.
     */
    private final Context mContext;
    /**
     * Shared by text measuring, question text, box outlines, box fills and answer text, so onDraw
     * sets its color, style and path effect again before each use.
     */
    private final Paint mTextPaint;
    /**
     * Vertical gap added between rows on top of mLineHeight; every row advance in layoutText adds
     * both.
     */
    private final float mLineSpacing;
    /**
     * Extra gap after each newline-separated paragraph. It is given in raw pixels, not converted
     * from dp like the other spacings.
     */
    private final float mBlockSpacing;
    /**
     * Underline thickness, also used as the gap between the text descent and the underline.
     */
    private final float mLineWithStrokeWidth;
    /**
     * Extra width (20dp) added to the measured option or answer text to get a blank's width, which
     * leaves room for the text insets on both sides.
     */
    private final float mBottomPadding;
    /**
     * Horizontal inset of answer and option text inside a blank, also used to extend underline
     * ends.
     */
    private final float mRightPadding;
    /**
     * How far answer and option text is raised above the row baseline so that it clears the
     * underline.
     */
    private final float mSanPadding2;
    /**
     * Taken once from mTextPaint at construction, so layout always uses the metrics of the 16dp
     * text size.
     */
    private final Paint.FontMetrics mFontMetrics;
    /**
     * Height of one row of text, descent minus ascent; for example ascent -38 and descent 10 give
     * 48 px, and rows step by 48 plus mLineSpacing.
     */
    private final float mLineHeight;
    private final Paint mLinePaint;

    /**
     * 题干文字片段
     */
    private final List<YQDetectionTextInfo> mTestTextList = new ArrayList<>();

    /**
     * 填空下划线
     */
    private final List<YQDetectionLineInfo> mLineInfoList = new ArrayList<>();
    // 每个填空的信息
    private final List<YQDetactionFillAnswerInfo> mAnswerInfoList = new ArrayList<>();

    // 每个填空选中的选项
    private final List<YQDetectionChoiceOptions> mAnswerResultlist = new ArrayList<>();
    /**
     * 已填答案文字
     */
    private final List<YQDetectionTextInfo> mAnswerTextList = new ArrayList<>();
    /**
     * 每个填空对应的下划线
     */
    private final List<List<YQDetectionLineInfo>> mAnswerLineInfoList = new ArrayList<>();
    /**
     * 填空框列表
     */
    private final List<YQDetectionTextInfo> mBlankInfoList = new ArrayList<>();
    /**
     * 解析状态
     */
    private boolean parsing;

    /**
     * Content height from the last successful layoutText; onMeasure uses it when the height is not
     * EXACTLY.
     */
    private float mAutoHeight = 0.0f;
    /**
     * Height from the previous layout, so layoutText can report that nothing changed and callers
     * only need to redraw.
     */
    private float mAutoHeight2 = 0.0f;

    /**
     * Choose-word mode: a blank too wide for the rest of a row is split across rows instead of
     * moved whole to the next one, and short ASCII options keep their real width.
     */
    private boolean isChooseWord;
    private final List<YQDetectionLineInfo> mLineGroup = null;

    /**
     * Theme colors resolved once. onDraw passes their resourceId to ContextCompat.getColor, so
     * each attribute has to reference a color resource.
     */
    private final TypedValue mWrongStrokeResValue;
    private final TypedValue mSelectedStrokeResValue;
    private final TypedValue mNormalFillResValue;
    private final TypedValue mErrorStrokeResValue;
    private final TypedValue mErrorFillResValue;
    private final TypedValue mEmptyStrokeResValue;
    private final TypedValue mEmptyFillResValue;
    /**
     * Layout width in px, which is the view width minus 20dp, set in onSizeChanged. layoutText
     * does nothing while it is 0 or less.
     */
    private int mViewWidth;
    /**
     * Running blank number during layoutText. addLine stores it in each underline, and
     * addAnswerText uses it to pick the option text for an empty blank.
     */
    private int mAnswerIndex = 0;
    /**
     * Baseline Y reached by layout at the blank numbered mAnswerEndIndex, returned by
     * getCurrentAnswerTop.
     */
    private float mScrollY2;
    private Bitmap mErrorBitmap;
    /**
     * Index of the blank most recently filled by fillNextBlank, reset to 0 by reset.
     */
    private int mAnswerEndIndex;
    private final TypedValue mPrimaryResValue;
    private final TypedValue mCorrectStrokeResValue;

    /**
     * 滚动回调
     */
    public OnScrollListener onScrollListener;
    public OnStatusChangeListener onStatusChangeListener;

    /**
     * Receives the row baseline of the blank at mAnswerEndIndex. It fires on every layout pass
     * that reaches that blank, not only after a fill.
     */
    public interface OnScrollListener {
        void onScroll(float scrollY);
    }

    public interface OnStatusChangeListener {
        void onStatusChange(View view);
    }

    public BlankInputView(Context context) {
        this(context, null);
    }

    public BlankInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Text size, spacings and font metrics are fixed here, so layout results depend only on the
     * content, mViewWidth and the blank entries.
     */
    public BlankInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(AppConfig.getInstance().dpToPxScaled(16));
        mTextPaint.setStrokeWidth(AppConfig.getInstance().dpToPxContext(context, 1));
        mLineSpacing = AppConfig.getInstance().dpToPxContext(context, 10);
        // Stays in raw pixels, unlike the dp-converted values around it.
        mBlockSpacing = 8;
        mLineWithStrokeWidth = AppConfig.getInstance().dpToPxContext(context, 1);
        mBottomPadding = AppConfig.getInstance().dpToPxContext(context, 20);
        mSanPadding2 = AppConfig.getInstance().dpToPxContext(context, 2);
        mRightPadding = AppConfig.getInstance().dpToPxContext(context, 10);
        mFontMetrics = mTextPaint.getFontMetrics();
        // Ascent is negative, so this difference is the full glyph height of a row.
        mLineHeight = mFontMetrics.descent - mFontMetrics.ascent;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mLineWithStrokeWidth);
        mLinePaint.setStyle(Paint.Style.FILL);

        mPrimaryResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, mPrimaryResValue, true);

        mWrongStrokeResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_f8726c_fd6060, mWrongStrokeResValue, true);

        mCorrectStrokeResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, mCorrectStrokeResValue, true);

        mSelectedStrokeResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, mSelectedStrokeResValue, true);

        mNormalFillResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_e8faf8_242424_ebf9ff_242424, mNormalFillResValue, true);

        mErrorStrokeResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, mErrorStrokeResValue, true);

        mErrorFillResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_fff1ee_2e2e2e, mErrorFillResValue, true);

        mEmptyStrokeResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_d7d7d7_a0a0a0, mEmptyStrokeResValue, true);

        mEmptyFillResValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, mEmptyFillResValue, true);

        TypedValue errorIconValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.ic_error_test, errorIconValue, true);

        // The icon comes from the resource id that the theme attribute resolves to.
        mErrorBitmap = BitmapFactory.decodeResource(getResources(), errorIconValue.resourceId);
    }

    // 排版：计算题干文字、填空下划线和填空内容的位置，高度未变化时返回 true
    private boolean layoutText(String[] originalTextParagraphs) {
        // Any exception, for example too few blank entries or options for the blanks in the text,
        // is printed, and the method returns false, so callers then call requestLayout.
        try {
            // All output lists and the blank counter start empty on every pass; mAnswerInfoList is
            // input and is kept.
            mLineInfoList.clear();
            mTestTextList.clear();
            mAnswerTextList.clear();
            mBlankInfoList.clear();
            mAnswerLineInfoList.clear();

            mAnswerIndex = 0;

            // 当前行文字的基线
            float currentY = -mFontMetrics.ascent + AppConfig.getInstance().dpToPxContext(mContext, 5);

            // setText can run before onSizeChanged. Returning here leaves the lists empty until
            // onSizeChanged supplies a width and calls refreshLayout.
            if (mViewWidth <= 0) {
                return false;// 宽度还未确定
            }

            // Each paragraph starts on a fresh row with the full width and x at 0.
            for (String rawLine : originalTextParagraphs) {
                float availableWidth = mViewWidth;
                // String.split drops trailing empty strings, so "ab_" gives only ["ab"]. The
                // trailing blank is recovered later by the endsWith check. "a__b" gives
                // ["a","","b"], which is two blanks.
                String[] fragments = rawLine.split(BLANK_MARK);
                float currentX = 0;
                for (int fragmentIndex = 0; fragmentIndex < fragments.length; fragmentIndex++) {
                    String paddedFragment = fragments[fragmentIndex];
                    // Width is measured without HIDDEN_MARK, while the stored text keeps it;
                    // onDraw removes every "&" before drawing.
                    float fragmentRealWidth = mTextPaint.measureText(paddedFragment.replace(HIDDEN_MARK, ""));

                    // The fragment fits in what is left of the row, so it is placed at currentX
                    // and the row is consumed by its width.
                    if (fragmentRealWidth <= availableWidth) {
                        addTextToLine(currentY, currentX, paddedFragment);
                        availableWidth -= fragmentRealWidth;
                        currentX += fragmentRealWidth;
                    } else {
                        // 文字在当前行显示不下，拆分后换行显示
                        int breakCount = 0;
                        while (paddedFragment.length() > 0) {
                            if (breakCount == 0) {
                                // The first piece fills what is left of the current row. If no
                                // character fits, an empty piece is stored and the whole fragment
                                // moves on to the next row.
                                int textCount = mTextPaint.breakText(paddedFragment, true, availableWidth, null);
                                String text = paddedFragment.substring(0, textCount);
                                addTextToLine(currentY, currentX + mRightPadding, text);
                                currentY += mLineHeight + mLineSpacing;
                                availableWidth = mViewWidth;
                                paddedFragment = paddedFragment.substring(textCount);
                                currentX = 0;
                            } else {
                                // Later pieces are measured against a full row.
                                int newLetterCount = mTextPaint.breakText(paddedFragment, true, mViewWidth, null);
                                // The remainder fits on one row, so it stays there and x ends
                                // after it, letting a following blank continue on the same row.
                                if (newLetterCount == paddedFragment.length()) {// 剩余文字一行放得下
                                    float letterCountWidth = mTextPaint.measureText(paddedFragment);
                                    addTextToLine(currentY, currentX, paddedFragment.substring(0, newLetterCount));
                                    availableWidth -= letterCountWidth;
                                    paddedFragment = paddedFragment.substring(newLetterCount);
                                    currentX = letterCountWidth;
                                } else if (newLetterCount > 0 && newLetterCount < paddedFragment.length()) {
                                    addTextToLine(currentY, currentX, paddedFragment.substring(0, newLetterCount));
                                    currentY += mLineHeight + mLineSpacing;
                                    availableWidth = mViewWidth;
                                    paddedFragment = paddedFragment.substring(newLetterCount);
                                    currentX = 0;
                                }
                            }
                            breakCount++;
                        }
                    }

                    // 片段后面没有填空
                    if (!(fragmentIndex < fragments.length - 1 || (fragmentIndex == fragments.length - 1 && rawLine.endsWith(BLANK_MARK)))) {
                        continue;
                    }

                    // 填空
                    YQDetactionFillAnswerInfo answerInfo = mAnswerInfoList.get(mAnswerIndex);
                    String filledText = answerInfo.lineText;
                    Float thisBlankAreaActualWidth = answerInfo.lineWidth;//填空的宽度
                    YQDetectionStatus status = answerInfo.status;

                    // 填空宽度不大于当前行剩余宽度时，放在当前行
                    if (thisBlankAreaActualWidth <= availableWidth) {

                        // Case where the whole blank fits on this row: one underline, then its
                        // answer text or option box, with x advanced by the blank width.
                        List<YQDetectionLineInfo> tempAnswerLineInfos = new ArrayList<>();
                        YQDetectionLineInfo addInfo = addLine(currentY, currentX, thisBlankAreaActualWidth, status);
                        addAnswerText(currentY, currentX, filledText, status, answerInfo.isSelect);
                        tempAnswerLineInfos.add(addInfo);
                        availableWidth -= thisBlankAreaActualWidth;//更新行剩余可用宽度
                        currentX += thisBlankAreaActualWidth;
                        mAnswerLineInfoList.add(tempAnswerLineInfos);
                    }
                    else {

                        // Outside choose-word mode, the whole blank moves to the start of the next
                        // row even if it is wider than mViewWidth.
                        if (!isChooseWord) {
                            // 换行后放置整个填空
                            currentY += (mLineHeight + mLineSpacing);
                            availableWidth = mViewWidth;
                            currentX = 0;
                            List<YQDetectionLineInfo> tempAnswerLineInfos = new ArrayList<>();
                            YQDetectionLineInfo tempLineInfo = addLine(currentY, currentX, thisBlankAreaActualWidth, status);
                            addAnswerText(currentY, currentX, filledText, status, answerInfo.isSelect);
                            tempAnswerLineInfos.add(tempLineInfo);
                            availableWidth = availableWidth - thisBlankAreaActualWidth;//更新行剩余可用宽度
                            currentX = currentX + thisBlankAreaActualWidth;
                            mAnswerLineInfoList.add(tempAnswerLineInfos);
                        } else {
                            // 选词模式下，填空在当前行放不下时拆成多行显示
                            float correctAnswerWidth = thisBlankAreaActualWidth;
                            // correctAnswerWidth is the underline width still to be placed. Each
                            // row takes a piece of it, and the loop ends once it drops to zero or
                            // below.
                            List<YQDetectionLineInfo> tempAnswerLineInfos = new ArrayList<>();
                            String correctAnswerText1 = "";// 已填答案中尚未显示的部分
                            String correctAnswerText2 = "";// 选项文字中尚未显示的部分

                            int textCount = 0;
                            while (correctAnswerWidth > 0) {
                                if (textCount == 0) {//第一行
                                    // The first row takes everything left on the current row, with
                                    // the underline drawn to the right edge until the text shows
                                    // it can be shorter.
                                    correctAnswerWidth -= availableWidth;
                                    YQDetectionLineInfo firstLineInfo = new YQDetectionLineInfo();
                                    firstLineInfo.start = currentX;
                                    firstLineInfo.end = mViewWidth;
                                    firstLineInfo.lineTop = mFontMetrics.descent + currentY + mLineWithStrokeWidth;
                                    firstLineInfo.index = mAnswerIndex;
                                    firstLineInfo.status = status;
                                    mLineInfoList.add(firstLineInfo);
                                    if (!TextUtils.isEmpty(filledText)) {
                                        //第一行文字填充
                                        int allowTextWidth = mTextPaint.breakText(filledText, true, (availableWidth - mRightPadding), null);
                                        // If the whole answer would fit, one character is held
                                        // back so that the next row still has text to show.
                                        if (filledText.length() > 1 && allowTextWidth == filledText.length()) {
                                            allowTextWidth--;
                                        }
                                        String newText = filledText.substring(0, allowTextWidth);
                                        float newTextWidth = mTextPaint.measureText(newText);
                                        //添加文字片段
                                        YQDetectionTextInfo textInfo = new YQDetectionTextInfo();
                                        textInfo.text = newText;
                                        textInfo.left = currentX + mRightPadding;
                                        textInfo.top = currentY - mSanPadding2;
                                        textInfo.status = status;
                                        // The first underline is cut back to the shown text plus a
                                        // padding on each side.
                                        firstLineInfo.end = currentX + newTextWidth + (2 * mRightPadding);
                                        // Gives back the row space the text did not use. For a 200
                                        // px blank, 150 px left on the row, 100 px of text and a
                                        // 10 px padding: 200-150 = 50, then 50+150-100-10 = 90 px
                                        // left for the next rows.
                                        correctAnswerWidth += availableWidth - newTextWidth - mRightPadding;
                                        correctAnswerText1 = filledText.substring(allowTextWidth);
                                        mAnswerTextList.add(textInfo);
                                    } else {
                                        //未填答案时显示选项文字
                                        String optValue = mChoiceBlankBean.getChoiceOptions().get(mAnswerIndex).getOptValue();
                                        // For an unanswered blank the option text is split the
                                        // same way, and its remainder is kept in
                                        // correctAnswerText2.
                                        int allowTextWidth2 = mTextPaint.breakText(optValue, true, (availableWidth - mRightPadding), null);
                                        if (optValue.length() > 1 && allowTextWidth2 == optValue.length()) {
                                            allowTextWidth2--;
                                        }
                                        String newText = optValue.substring(0, allowTextWidth2);
                                        correctAnswerText2 = optValue.substring(allowTextWidth2);
                                        addBlankText(currentY, currentX, status, answerInfo.isSelect, newText);
                                    }
                                    tempAnswerLineInfos.add(firstLineInfo);
                                    currentY += mLineHeight + mLineSpacing;
                                    availableWidth = mViewWidth;
                                    currentX = 0;
                                } else {
                                    // Every row after the first starts at x = 0, so currentX is 0
                                    // in this branch.
                                    int newAvailableWidth = mViewWidth;
                                    float nextX;
                                    // The rest of the blank fits on this row. Because currentX is
                                    // 0, passing nextX as the width to addLine ends the underline
                                    // at nextX.
                                    if (correctAnswerWidth - newAvailableWidth < 0) {
                                        // 剩余部分在本行放得下
                                        float rightPadding = mRightPadding;
                                        if (TextUtils.isEmpty(correctAnswerText1)) {
                                            // Option text, shown when nothing is filled in, gets a
                                            // padding on both sides of the underline.
                                            rightPadding = mRightPadding * 2;
                                        }
                                        nextX = currentX + correctAnswerWidth + rightPadding;
                                        YQDetectionLineInfo lineInfo = addLine(currentY, currentX, nextX, status);

                                        //转行显示文字
                                        if (TextUtils.isEmpty(correctAnswerText1)) {
                                            // With no filled text left, wrapFilledText shows
                                            // option text and returns what remains of it.
                                            correctAnswerText2 = wrapFilledText(currentY, currentX, correctAnswerWidth, correctAnswerText1, status, answerInfo.isSelect, correctAnswerText2);
                                        } else {
                                            correctAnswerText1 = wrapFilledText(currentY, currentX, correctAnswerWidth, correctAnswerText1, status, answerInfo.isSelect, correctAnswerText2);
                                        }
                                        tempAnswerLineInfos.add(lineInfo);
                                        availableWidth -= correctAnswerWidth;
                                    } else {
                                        // The rest is still wider than a row, so a full-width
                                        // underline is drawn and the layout moves on to the next
                                        // row.
                                        YQDetectionLineInfo lineInfo = addLine(currentY, currentX, newAvailableWidth + mRightPadding, status);
                                        //转行显示文字
                                        if (TextUtils.isEmpty(correctAnswerText1)) {
                                            correctAnswerText2 = wrapFilledText(currentY, currentX, mViewWidth, correctAnswerText1, status, answerInfo.isSelect, correctAnswerText2);
                                        } else {
                                            correctAnswerText1 = wrapFilledText(currentY, currentX, mViewWidth, correctAnswerText1, status, answerInfo.isSelect, correctAnswerText2);
                                        }
                                        tempAnswerLineInfos.add(lineInfo);
                                        currentY += mLineHeight + mLineSpacing;
                                        availableWidth = mViewWidth;
                                        nextX = 0;
                                    }
                                    // One full row is counted off per later row. For 90 px left in
                                    // a 1000 px row, the value turns negative and the loop stops
                                    // after this row.
                                    correctAnswerWidth -= (float) mViewWidth;
                                    currentX = nextX;
                                }
                                textCount++;
                            }
                            mAnswerLineInfoList.add(tempAnswerLineInfos);
                        }
                    }
                    //当索引到最近填写的填空，记录当前的填空位置
                    if (mAnswerIndex == mAnswerEndIndex) {
                        // Because this is recorded after placement, a wrapped blank reports the
                        // baseline of its last row, or of the row after it.
                        mScrollY2 = currentY;
                        if (onScrollListener != null) {
                            onScrollListener.onScroll(currentY);
                        }
                    }
                    mAnswerIndex++;
                }
                // Moves to the next paragraph's baseline, adding block spacing on top of the
                // normal row step.
                currentY += mLineHeight + mLineSpacing + mBlockSpacing;
            }

            // This reads the last underline, if any, and the last text piece. Content with no
            // blank leaves mLineInfoList empty and is sized by its text alone.
            float regionFirstLineBottom = mLineInfoList.isEmpty() ? 0 : mLineInfoList.get(mLineInfoList.size() - 1).lineTop;//行线
            // Needs at least one question text piece. If there is none, the exception is caught
            // and false is returned.
            float regionFirstTextBottom = mTestTextList.get(mTestTextList.size() - 1).top;//文字基线
            // currentY sits one row step plus block spacing below the last baseline. Subtracting
            // those steps and adding the descent gives the bottom of the last text; for a baseline
            // of 300 and a descent of 10, that is 310.
            if (!mTestContent.endsWith(BLANK_MARK)) {
                // An underline lower than the last text adds two stroke widths so the underline is
                // not clipped.
                if (regionFirstLineBottom > regionFirstTextBottom) {
                    // 最后一条下划线低于文字时留出下划线的高度
                    mAutoHeight = (currentY - mBlockSpacing - mLineSpacing - mLineHeight + mFontMetrics.descent + (mLineWithStrokeWidth * 2));
                } else {
                    mAutoHeight = (currentY - mBlockSpacing - mLineSpacing - mLineHeight + mFontMetrics.descent);
                }
            } else {
                // Content that ends with a blank always reserves the underline's height.
                mAutoHeight = (currentY - mBlockSpacing - mLineSpacing - mLineHeight + mFontMetrics.descent + (mLineWithStrokeWidth * 2));
            }
            // 高度未变化时无需重新测量
            if (mAutoHeight == mAutoHeight2) {
                // The height is unchanged, so callers only need invalidate and not a new measure
                // pass.
                return true;
            }
            mAutoHeight2 = mAutoHeight;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 为每个填空生成初始的填空信息
     * @param result 数据
     * @param start 未使用
     * @return 按换行拆分后的试题内容
     */
    private String[] prepareBlanks(YQChoiceBlankBean result, int start) {
        // The start argument is not read. Entries are created only when parsing is false, one per
        // blank, up to the number of options.
        List<YQDetectionChoiceOptions> questionOptions = result.getChoiceOptions();//答案选项

        String fullQuestionContent = mTestContent;
        // Paragraphs are split the same way layoutText splits them, so blank order matches option
        // order.
        String[] originalTextParagraphs = fullQuestionContent.split(NEWLINE);//行分组

        // 选项下标
        int correctTextWidth = 0;
        // Uses the same rule as layoutText for whether a fragment is followed by a blank, so the
        // count of entries created here matches the count layout consumes.
        for (String rawLine : originalTextParagraphs) {
            String[] fragments = rawLine.split(BLANK_MARK);
            for (int fragmentIndex = 0; fragmentIndex < fragments.length; fragmentIndex++) {
                // When parsing is true, setResult has already filled mAnswerInfoList from student
                // answers, so no empty entries are added. Only the inner loop is left, but every
                // paragraph breaks at once.
                if (parsing) {
                    break;// 解析状态下填空信息来自学生答案
                }
                // 片段后面没有填空
                if (!(fragmentIndex < fragments.length - 1 || (fragmentIndex == fragments.length - 1 && rawLine.endsWith(BLANK_MARK)))) {
                    continue;
                }
                // Blanks beyond the number of options get no entry here.
                if (correctTextWidth < questionOptions.size()) {

                    // Blank width is the option text width plus mBottomPadding.
                    float correctAnswerWidth = mTextPaint.measureText(questionOptions.get(correctTextWidth).getOptValue());
                    // Outside choose-word mode, an option made only of ASCII letters and digits is
                    // sized as one CJK character. For option "ab", the blank is the width of "哈"
                    // plus 20dp.
                    if (!isChooseWord && isAlphanumeric(questionOptions.get(correctTextWidth).getOptValue())) {
                        correctAnswerWidth = mTextPaint.measureText("哈");
                    }
                    YQDetactionFillAnswerInfo fillInfo = new YQDetactionFillAnswerInfo();
                    fillInfo.lineWidth = correctAnswerWidth + mBottomPadding;
                    fillInfo.lineChangeWidth = (correctAnswerWidth + mBottomPadding);
                    fillInfo.lineText = "";
                    mAnswerInfoList.add(fillInfo);
                    // Placeholder per blank, so that fillNextBlank can store a chosen option at
                    // the same index with set.
                    YQDetectionChoiceOptions emptyOption = new YQDetectionChoiceOptions();
                    mAnswerResultlist.add(emptyOption);
                    correctTextWidth++;
                }
            }
        }
        // 默认选中第一个填空
        if (!mAnswerInfoList.isEmpty()) {
            // Only the first blank starts selected. onDraw draws option boxes the same way
            // whatever this flag is.
            mAnswerInfoList.get(0).isSelect = true;
        }
        return originalTextParagraphs;
    }

    /**
     * Stores a question text piece with left at rightPadding and top at options2Y; top is used as
     * the drawText baseline.
     */
    private void addTextToLine(float options2Y, float rightPadding, String optionsSubByTag) {
        YQDetectionTextInfo textInfo = new YQDetectionTextInfo();
        textInfo.left = rightPadding;
        textInfo.top = options2Y;
        textInfo.text = optionsSubByTag;
        mTestTextList.add(textInfo);
    }

    /**
     * Puts the part of filledText that fits in correctAnswerWidth into the answer text list, or
     * else the part of normalTextSupplement that fits into the option box list. The piece starts
     * mRightPadding to the right of preStartY and sits mSanPadding2 above options2Y.
     */
    private String wrapFilledText(float options2Y, float preStartY, float correctAnswerWidth, String filledText, YQDetectionStatus status, boolean isSelect, String normalTextSupplement) {
        if (!TextUtils.isEmpty(filledText)) {
            int allowTextWidth = mTextPaint.breakText(filledText, true, correctAnswerWidth, null);
            YQDetectionTextInfo textInfo = new YQDetectionTextInfo();
            textInfo.text = filledText.substring(0, allowTextWidth);
            textInfo.left = preStartY + mRightPadding;
            textInfo.top = options2Y - mSanPadding2;
            textInfo.status = status;
            filledText = filledText.substring(allowTextWidth);
            mAnswerTextList.add(textInfo);
        } else {
            //未填答案时显示选项文字
            int newAllowTextWidth = mTextPaint.breakText(normalTextSupplement, true, correctAnswerWidth, null);
            String newText = normalTextSupplement.substring(0, newAllowTextWidth);
            addBlankText(options2Y, preStartY, status, isSelect, newText);
            normalTextSupplement = normalTextSupplement.substring(newAllowTextWidth);
        }
        // The return value is what is still to be shown: the rest of filledText while any
        // remains, otherwise the rest of normalTextSupplement. When filledText is empty on entry,
        // the caller gets the remaining option text back in its filled-text slot.
        return TextUtils.isEmpty(filledText) ? normalTextSupplement : filledText;
    }

    /**
     * Adds an option text box entry. onDraw draws it as a dashed box while not parsing, and in
     * error colors while parsing.
     */
    private void addBlankText(float options2Y, float preStartY, YQDetectionStatus status, boolean isSelect, String newText) {
        YQDetectionTextInfo blankBoxInfo = new YQDetectionTextInfo();
        blankBoxInfo.text = newText;
        blankBoxInfo.left = preStartY + mRightPadding;
        blankBoxInfo.top = options2Y - mSanPadding2;
        blankBoxInfo.selected = isSelect;
        blankBoxInfo.status = status;
        mBlankInfoList.add(blankBoxInfo);
    }

    // 已填答案加入答案文字列表，未填时显示当前填空对应的选项文字
    private void addAnswerText(float options2Y, float preStartY, String answerText, YQDetectionStatus status, boolean isSelect) {
        // Filled text goes to mAnswerTextList. An empty blank shows the option at mAnswerIndex
        // instead, so the option list must be at least as long as the blank count.
        if (!TextUtils.isEmpty(answerText)) {
            YQDetectionTextInfo textInfo = new YQDetectionTextInfo();
            textInfo.text = answerText;
            textInfo.left = preStartY + mRightPadding;
            textInfo.top = options2Y - mSanPadding2;
            textInfo.status = status;
            mAnswerTextList.add(textInfo);
        } else {
            addBlankText(options2Y, preStartY, status, isSelect, mChoiceBlankBean.getChoiceOptions().get(mAnswerIndex).getOptValue());
        }
    }

    /**
     * A null argument is ignored. Otherwise the blank entries and chosen options are rebuilt from
     * the bean, and the next layout starts from the new content.
     */
    public void setText(YQChoiceBlankBean result) {
        if (result == null) {
            return;
        }
        mAnswerInfoList.clear();
        mAnswerResultlist.clear();
        mChoiceBlankBean = result;

        mTestContent = result.getQuestionContent();
        // 去掉末尾换行符
        while (mTestContent.endsWith(NEWLINE)) {
            // Trailing newlines are removed so the final paragraph is the real last line; the
            // ends-with-blank height check reads the end of mTestContent.
            mTestContent = mTestContent.substring(0, mTestContent.length() - 1);
        }
        // 根据学生答案初始化填空
        setResult(result.getStuAnswer());
        // setResult runs first; if it found student answers it set parsing, and prepareBlanks then
        // keeps those entries.
        String[] originalTextParagraphs = prepareBlanks(result, 0);
        // 触发布局
        if (layoutText(originalTextParagraphs)) {
            invalidate(); // 高度未变化，直接重绘
        } else {
            requestLayout(); // 需要重新测量
        }
    }

    /**
     * Set before setText so prepareBlanks skips creating empty entries. setResult can still set it
     * to true, and only reset sets it back to false.
     */
    public void setParsing(boolean parsing) {
        this.parsing = parsing;
    }

    /**
     * Marks each blank by the bean's student answers: 0 becomes ERROR, 1 becomes CORRECTED and
     * anything else NORMAL. Entry i must exist for each answer i, and the view then switches to
     * parsing colors and lays out again.
     */
    public void showStuAnswers() {

        for (int i = 0; i < mChoiceBlankBean.getStuAnswer().size() ; i++) {
            if(mChoiceBlankBean.getStuAnswer().get(i).getAnswer() == 0){
                mAnswerInfoList.get(i).status = YQDetectionStatus.ERROR;
            }else if (mChoiceBlankBean.getStuAnswer().get(i).getAnswer() == 1){
                mAnswerInfoList.get(i).status = YQDetectionStatus.CORRECTED;
            }else {
                mAnswerInfoList.get(i).status = YQDetectionStatus.NORMAL;
            }

        }

        parsing = true;
        refreshLayout();
    }

    /**
     * Clears every answer and selection, empties the student answer list inside the bean itself,
     * and rebuilds through setText. With no answers left, setResult leaves parsing false and
     * prepareBlanks creates fresh empty entries. The bean must already be set.
     */
    public void reset() {
        mTestTextList.clear();
        mLineInfoList.clear();
        mAnswerResultlist.clear();
        mAnswerTextList.clear();
        mAnswerLineInfoList.clear();
        mSearchStartIndex = 0;
        mAnswerEndIndex = 0;
        if (mLineGroup != null) {
            mLineGroup.clear();
        }
        //重置选择
        for (YQDetactionFillAnswerInfo answerInfo : mAnswerInfoList){
            answerInfo.isSelect = false;
        }
        mAnswerIndex = 0;
        if(!mChoiceBlankBean.getStuAnswer().isEmpty()){
            mChoiceBlankBean.getStuAnswer().clear();
        }
        parsing = false;
        setText(mChoiceBlankBean);
    }

    public Paint getPaint() {

        return mTextPaint;
    }

    /**
     * Returns the live list itself, so changes made through it affect the next layout.
     */
    public List<YQDetactionFillAnswerInfo> getFillAnswerInfos() {
        return mAnswerInfoList;
    }

    /**
     * Value recorded by the last layoutText for the blank at mAnswerEndIndex; it is 0 before any
     * layout has reached that blank.
     */
    public float getCurrentAnswerTop() {
        return mScrollY2;
    }

    /**
     * Live list holding one chosen option per blank, or the empty placeholder created by
     * prepareBlanks.
     */
    public List<YQDetectionChoiceOptions> getAnswerResult() {
        return mAnswerResultlist;
    }

    public void setOnStatusChange(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Returned by fillNextBlank when a blank was filled.
     */
    private boolean isAnswerFinish;

    /**
     * First index fillNextBlank checks; it goes back to 0 when it reaches the list size, and reset
     * also sets it to 0.
     */
    private int mSearchStartIndex = 0;

    /**
     * 把选项填入第一个未填的填空
     */
    public boolean fillNextBlank(YQDetectionChoiceOptions option) {
        // Fills only the entries and not the layout, so refreshLayout has to follow for the new
        // answer to show.
        boolean isFinish;
        // A start index at or past the end wraps to 0, so an empty list simply returns false.
        if (mSearchStartIndex + 1 > mAnswerInfoList.size()) {
            mSearchStartIndex = 0;
        }
        for (int i = mSearchStartIndex; i < mAnswerInfoList.size(); i++) {
            YQDetactionFillAnswerInfo fillInfo = mAnswerInfoList.get(i);
            // The first entry with empty text, counting from mSearchStartIndex, is the one filled.
            // With 3 blanks where blank 0 is filled and blank 1 is empty, blank 1 gets the option
            // and mAnswerEndIndex becomes 1.
            if (TextUtils.isEmpty(fillInfo.lineText)) {
                float width = mTextPaint.measureText(option.getOptValue());
                // The new width is the answer text plus 20dp, which keeps its real width even for
                // short ASCII text.
                width = width + AppConfig.getInstance().dpToPxContext(mContext, 20);
                fillInfo.lineWidth = width;
                fillInfo.lineText = option.getOptValue();
                // mAnswerResultlist must already hold an entry at i, as prepareBlanks provides.
                mAnswerResultlist.set(i, option);//更新 此题的答案
                isFinish = isAnswerFinish;
                mAnswerEndIndex = i;
                return isFinish;
            }
        }
        // No empty blank was found from the start index on.
        isFinish = false;
        return isFinish;
    }

    /**
     * Builds one entry per student answer, with its text, the text width plus mBottomPadding, and
     * a status: 1 becomes CORRECTED, 0 becomes ERROR, and anything else NORMAL. A null or empty
     * list leaves the entries empty and parsing unchanged.
     */
    private void setResult(List<YQDetectionChoiceOptions> options) {
        mAnswerInfoList.clear();
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                YQDetectionChoiceOptions option = options.get(i);
                YQDetactionFillAnswerInfo fillAnswerInfo = new YQDetactionFillAnswerInfo();
                fillAnswerInfo.lineText = option.getOptValue();
                fillAnswerInfo.lineWidth = mTextPaint.measureText(option.getOptValue()) + mBottomPadding;
                int answer = option.getAnswer();
                if (answer == 1) {
                    fillAnswerInfo.status = YQDetectionStatus.CORRECTED;
                }else if (answer == 0){
                    fillAnswerInfo.status = YQDetectionStatus.ERROR;
                }else {
                    fillAnswerInfo.status = YQDetectionStatus.NORMAL;
                }
                mAnswerInfoList.add(fillAnswerInfo);


            }
            // Turning parsing on makes prepareBlanks keep these entries.
            parsing = true;
        }
    }

    // 统一刷新布局
    public void refreshLayout() {
        // Lays out the current entries again without rebuilding them. mTestContent must already be
        // set by setText.
        String[] originalTextParagraphs = mTestContent.split(NEWLINE);//行分组
        if (layoutText(originalTextParagraphs)) {
            invalidate();
        } else {
            requestLayout();
        }
    }

    /**
     * Records an underline that starts at preStartY and is width long, for the blank at
     * mAnswerIndex.
     */
    private YQDetectionLineInfo addLine(float options2Y, float preStartY, Float width, YQDetectionStatus status) {
        YQDetectionLineInfo tempLineInfo = new YQDetectionLineInfo();
        tempLineInfo.start = preStartY;   // Starting X-coordinate of the line
        tempLineInfo.end = preStartY + width;     // Ending X-coordinate of the line
        // The line is drawn below the text baseline (options2Y + mFontMetrics.descent)
        tempLineInfo.lineTop = options2Y + mFontMetrics.descent + mLineWithStrokeWidth;
        tempLineInfo.index = mAnswerIndex;    // The index of the blank this line corresponds to
        tempLineInfo.status = status; // Status of the answer
        mLineInfoList.add(tempLineInfo);
        return tempLineInfo;
    }

    /**
     * Paints in layers: question text, underlines, option boxes, then answer boxes with their
     * text, so later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //---------绘制文字 start--------
        mTextPaint.setStrokeJoin(Paint.Join.MITER);
        // All question text uses the primary color.
        for (YQDetectionTextInfo blankTextInfo : mTestTextList) {
            mTextPaint.setColor(ContextCompat.getColor(mContext, mPrimaryResValue.resourceId));
            // 去掉&
            String blankText = blankTextInfo.text;
            // Removes every "&", matching the width that was measured without HIDDEN_MARK.
            if (blankText.contains("&")) {
                blankText = blankTextInfo.text.replace("&", "");
            }
            canvas.drawText(blankText, blankTextInfo.left, blankTextInfo.top, mTextPaint);
        }
        //---------绘制文字 end--------

        //--------画填空的下划线--------
        for (YQDetectionLineInfo lineInfo : mLineInfoList) {
            // Every underline uses the primary color, whatever the blank's status.
            mLinePaint.setColor(ContextCompat.getColor(mContext, mPrimaryResValue.resourceId));
            canvas.drawLine(lineInfo.start, lineInfo.lineTop, lineInfo.end, lineInfo.lineTop, mLinePaint);
        }
        //--------end--------

        //----------画填空框 start----------
        for (YQDetectionTextInfo correctAnswerText : mBlankInfoList) {
            //--------画框--------
            if (!parsing) {
                // Dashed 10 px on, 10 px off outline for option boxes while answering. The path
                // effect stays on mTextPaint until it is cleared before the answer text.
                float[] pts = {10, 10, 10, 10};
                DashPathEffect dash = new DashPathEffect(pts, 0);
                mTextPaint.setPathEffect(dash);
                mTextPaint.setStrokeWidth(AppConfig.getInstance().dpToPxContext(mContext, 1));
                mTextPaint.setColor(ContextCompat.getColor(mContext, mSelectedStrokeResValue.resourceId));
            } else {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mErrorStrokeResValue.resourceId));
            }
            //计算填空框的范围
            Rect bounds = new Rect();
            // The box rectangle follows the text bounds, not the blank width stored in layout.
            measureTextBounds(correctAnswerText, bounds);
            mTextPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setStrokeJoin(Paint.Join.ROUND);
            // drawRoundRect with float edges needs API 21, so older devices get square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, AppConfig.getInstance().dpToPxContext(mContext, 2), AppConfig.getInstance().dpToPxContext(mContext, 2), mTextPaint);
            } else {
                canvas.drawRect(bounds, mTextPaint);
            }
            //---------画填充色--------
            if (!parsing) {
                // The fill is drawn after the outline over the same rectangle.
                mTextPaint.setColor(ContextCompat.getColor(mContext, mNormalFillResValue.resourceId));
            } else {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mErrorFillResValue.resourceId));
            }
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setStrokeJoin(Paint.Join.ROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, AppConfig.getInstance().dpToPxContext(mContext, 2), AppConfig.getInstance().dpToPxContext(mContext, 2), mTextPaint);
            } else {
                canvas.drawRect(bounds, mTextPaint);
            }
        }
        //----------end----------

        //----------画填空文字 start----------
        mTextPaint.setPathEffect(null);
        // The dash is cleared so answer boxes have solid outlines.
        mTextPaint.setStrokeWidth(AppConfig.getInstance().dpToPxContext(mContext, 1));
        for (YQDetectionTextInfo fillInTextInfo : mAnswerTextList) {
            Rect bounds = new Rect();
            if (!parsing) {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mEmptyStrokeResValue.resourceId));
            } else {
                // While parsing, ERROR and NORMAL answers use error colors, and any other status
                // uses the selected colors.
                if(fillInTextInfo.status == YQDetectionStatus.ERROR || fillInTextInfo.status == YQDetectionStatus.NORMAL) {
                    mTextPaint.setColor(ContextCompat.getColor(mContext, mErrorStrokeResValue.resourceId));
                }else {
                    mTextPaint.setColor(ContextCompat.getColor(mContext, mSelectedStrokeResValue.resourceId));
                }
            }

            measureTextBounds(fillInTextInfo, bounds);
            mTextPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setStrokeJoin(Paint.Join.ROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, AppConfig.getInstance().dpToPxContext(mContext, 2), AppConfig.getInstance().dpToPxContext(mContext, 2), mTextPaint);
            } else {
                canvas.drawRect(bounds, mTextPaint);
            }
            if (!parsing) {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mEmptyFillResValue.resourceId));
            } else {
                if(fillInTextInfo.status == YQDetectionStatus.ERROR || fillInTextInfo.status == YQDetectionStatus.NORMAL){
                    mTextPaint.setColor(ContextCompat.getColor(mContext, mErrorFillResValue.resourceId));
                }else {
                    mTextPaint.setColor(ContextCompat.getColor(mContext, mNormalFillResValue.resourceId));
                }
            }
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setStrokeJoin(Paint.Join.ROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, AppConfig.getInstance().dpToPxContext(mContext, 2), AppConfig.getInstance().dpToPxContext(mContext, 2), mTextPaint);
            } else {
                canvas.drawRect(bounds, mTextPaint);
            }
            // 文字颜色
            if(fillInTextInfo.status == YQDetectionStatus.NORMAL){
                // NORMAL answers are drawn transparent, so only their box shows.
                mTextPaint.setColor(Color.TRANSPARENT);
            } else if (fillInTextInfo.status == YQDetectionStatus.ERROR) {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mErrorStrokeResValue.resourceId));
            } else if (fillInTextInfo.status == YQDetectionStatus.CORRECTED) {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mCorrectStrokeResValue.resourceId));
            } else {
                mTextPaint.setColor(ContextCompat.getColor(mContext, mPrimaryResValue.resourceId));
            }
            canvas.drawText(fillInTextInfo.text, fillInTextInfo.left, fillInTextInfo.top, mTextPaint);
        }
        //----------end----------
        requestLayout();
    }

    /**
     * getTextBounds gives bounds relative to the baseline origin, so adding the piece's left and
     * top moves them onto the drawn text.
     */
    private void measureTextBounds(YQDetectionTextInfo fillInTextInfo, Rect bounds) {
        // Empty text, and ASCII text outside choose-word mode, get a one-"哈" box: 6dp extra on the
        // left and 3dp above and below, matching the one-character blank width.
        if ((!isChooseWord && isAlphanumeric(fillInTextInfo.text)) || TextUtils.isEmpty(fillInTextInfo.text)) {
            mTextPaint.getTextBounds("哈", 0, 1, bounds);
            bounds.left += fillInTextInfo.left - AppConfig.getInstance().dpToPxContext(mContext, 6);
            bounds.top += fillInTextInfo.top - AppConfig.getInstance().dpToPxContext(mContext, 3);
            bounds.right += fillInTextInfo.left;
            bounds.bottom += fillInTextInfo.top + AppConfig.getInstance().dpToPxContext(mContext, 3);
        } else {
            // Other text gets its own bounds with a 3dp margin on every side.
            mTextPaint.getTextBounds(fillInTextInfo.text, 0, fillInTextInfo.text.length(), bounds);
            bounds.left += fillInTextInfo.left - AppConfig.getInstance().dpToPxContext(mContext, 3);
            bounds.top += fillInTextInfo.top - AppConfig.getInstance().dpToPxContext(mContext, 3);
            bounds.right += fillInTextInfo.left + AppConfig.getInstance().dpToPxContext(mContext, 3);
            bounds.bottom += fillInTextInfo.top + AppConfig.getInstance().dpToPxContext(mContext, 3);
        }
    }

    /**
     * True only for one or more ASCII letters or digits; an empty string gives false. The pattern
     * is compiled on every call.
     */
    public boolean isAlphanumeric(String str) {
        String regex = "^[A-Za-z0-9]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * Width falls back to the text measured as a single line; height comes from the height
     * layoutText computed plus vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 1. 获取 MeasureSpec 模式和尺寸值
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 2. 获取内边距
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // 3. 计算最终需要设置的宽度和高度
        int finalMeasuredWidth;
        int finalMeasuredHeight;

        // 3a. 处理宽度 (Width)
        if (widthMode == MeasureSpec.EXACTLY) {
            finalMeasuredWidth = specWidthSize;
        } else {
            // Joins all question and answer pieces and measures them as one line, then caps the
            // result at the spec width.
            StringBuilder content = new StringBuilder();
            for (YQDetectionTextInfo textInfo : mTestTextList) {
                content.append(textInfo.text);
            }
            for (YQDetectionTextInfo textInfo : mAnswerTextList) {
                content.append(textInfo.text);
            }
            // 内容为空时宽度为0，否则取内容宽度与父容器给出的宽度中的较小值
            if (TextUtils.isEmpty(content.toString())) {
                // No content gives width 0.
                finalMeasuredWidth = 0;
            } else {
                finalMeasuredWidth = (int) Math.min(specWidthSize, mTextPaint.measureText(content.toString()) + paddingLeft + paddingRight);
            }
        }

        // 3b. 处理高度 (Height)
        if (heightMode == MeasureSpec.EXACTLY) {
            finalMeasuredHeight = specHeightSize;

        } else {
            // 高度由排版计算出的内容高度和上下内边距决定
            float contentDesiredHeight = mAutoHeight;
            // AT_MOST and UNSPECIFIED are treated the same, so the height is not capped by the
            // spec size.
            int desiredHeight = (int) contentDesiredHeight + paddingTop + paddingBottom;
            finalMeasuredHeight = desiredHeight;
        }

        // 4. 设置 View 的最终测量尺寸
        setMeasuredDimension(finalMeasuredWidth, finalMeasuredHeight);
    }

    /**
     * The first real width arrives here, which is when the layout from an earlier setText is
     * actually done.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout width leaves 20dp off the view width; for example, 1080 px at 3x density
        // gives 1080 - 60 = 1020.
        mViewWidth = w - AppConfig.getInstance().dpToPxApply(20);
        if (mTestContent != null) {
            refreshLayout();
        }
    }

    /**
     * Read by prepareBlanks, layoutText and measureTextBounds, so call it before setText for it to
     * shape the blanks.
     */
    public void setChooseWord(boolean chooseWord) {
        isChooseWord = chooseWord;
    }

    /**
     * Source of the question text, the student answers and the options shown in empty blanks.
     */
    private YQChoiceBlankBean mChoiceBlankBean;



    /**
     * 设置题目数据
     */
    public void setChoiceBlankBean(YQChoiceBlankBean choiceBlankBean) {
        // Only stores the bean; setText also stores it and then does the layout.
        this.mChoiceBlankBean = choiceBlankBean;
    }
}
