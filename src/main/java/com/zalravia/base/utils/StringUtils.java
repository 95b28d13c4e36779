/*
 * Collects string helpers for an Android app: numeric checks, list de-duplication, full-width
 * conversion, stack-trace text, Spannable styling for colour, size, bold, strike-through and
 * inline images, several seconds-to-text duration formatters, an MD5 hex digest and small URL and
 * name builders. Static members work without an instance; the rest are reached through
 * getInstance, which returns one lazily created shared object. Most duration formatters fetch
 * localized templates through AppConfig's context, while three colon/Chinese formatters share one
 * StringBuilder and Formatter held in instance fields. The methods at the end only forward to
 * earlier helpers under other names.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.view.CenteredImageSpan;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.Formatter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Output buffer of formatter; created on first use by formatHmsColon, formatMinSecColon or
     * formatMinSecChinese and emptied before each format call, so their results never accumulate.
     */
    private StringBuilder sb;
    /**
     * Writes into sb; its locale is read from ScreenUtils2 once, when it is first created, and
     * kept for all later calls.
     */
    private Formatter formatter;
    private final static String TAG = "StringUtils";
    /**
     * Private so the only instance is the one InstanceHolder creates.
     */
    private StringUtils() {
    }

    /**
     * Unlike isNonEmptyDecimal this is static and has no null guard; for example "+12", "-3." and
     * ".5" match, while ".", "1.2.3" and "" do not.
     */
    public static boolean isDecimal(String s){
        // Accepts an optionally signed number with at least one digit and at most one dot. A null
        // argument throws from matcher.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+(\\.\\d*)?|\\.\\d+)$");
        return pattern.matcher(s).matches();
    }

    /**
     * The caller's list is rewritten in place and the same object is returned, so it must support
     * clear and addAll, and every other reference to it sees the de-duplicated contents.
     */
    public static List<String> distinct(List<String> inList) {
        // LinkedHashSet keeps the first occurrence of each value at its original position, so
        // ["a","b","a"] becomes ["a","b"]; equality is by String.equals.
        LinkedHashSet<String> set = new LinkedHashSet<>(inList);
        inList.clear();//清空原来的List
        inList.addAll(set);//把Set里面的值，返回到List里面
        return inList;
    }

    /**
     * Maps full-width forms to their ASCII counterparts by a fixed code point offset and leaves
     * every other character unchanged; a null argument throws.
     */
    public static String toHalfWidth(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 lies outside the full-width block, so it is mapped
            // separately to an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // 65248 is 0xFEE0, the distance between full-width U+FF01..U+FF5E and ASCII
                // 0x21..0x7E; for example U+FF21 (full-width A) minus 65248 gives 0x41, 'A'. The
                // strict bounds exclude U+FF00 and U+FF5F.
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only on the
     * first getInstance call, and class initialization runs once even when several threads call at
     * the same time.
     */
    private static class InstanceHolder {
        public final static StringUtils INSTANCE = new StringUtils();
    }

    public static StringUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the full printStackTrace text, including causes, with surrounding whitespace such as
     * the trailing line break trimmed; null input gives null rather than an empty string.
     */
    public static String getStackTraceString(Throwable tr) {

        if (tr == null) {
            return null;
        }
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        tr.printStackTrace(printWriter);
        return result.toString().trim();
    }

    /**
     * Returns the first stack frame that follows a frame of selfClass, that is whoever called into
     * selfClass, or null if selfClass is not on the current stack or nothing follows it.
     */
    public static StackTraceElement getCallerStackTraceElement(Class<?> selfClass) {
        // The array starts at the innermost frame (the getStackTrace call itself) and runs
        // outward, so the scan meets the helper's own frames before its caller's.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean foundSelf = false;
        StackTraceElement caller = null;
        for (final StackTraceElement st : stackTrace) {
            final String cname = st.getClassName();
            // Only the exact binary class name matches, so frames of nested or anonymous classes
            // such as Outer$1 count as other classes and would be taken as the caller.
            final boolean isSelf = cname.equals(selfClass.getName());
            // foundSelf turns true at the first selfClass frame and stays true while selfClass
            // frames continue; the first different frame after that is the answer. With frames
            // [Thread, Log, Log, Screen] and selfClass Log, the result is the Screen frame.
            if (foundSelf && !isSelf) {
                caller = st;
                break;
            } else {
                foundSelf = isSelf;
            }

        }
        return caller;
    }


    /**
     * @return 是否为  +/- 小数, 或+/- 整数
     */
    public boolean isNonEmptyDecimal(String str) {
        // Null and "" return false here instead of throwing, which is the difference from the
        // static isDecimal.
        if (str == null || "".equals(str))
            return false;
        // After the null/empty guard, the pattern requires at least one digit and at most one dot.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+(\\.\\d*)?|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }

    /**
     * @return 是否为  +/- 整数
     */
    public boolean isNonEmptyInteger(String str) {
        // Null and empty strings are rejected before any matching is done.
        if (str == null || "".equals(str))
            return false;
        // Accepts an optional sign followed by digits, e.g. "-42" or "+7"; any dot, space or
        // letter fails the match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }


    public String getUserParams() {
        // Builds a query-string tail that begins with '&', so it is meant to follow an existing
        // parameter; both values are read from the UserSession singleton on every call.
        return "&phone=" + UserSession.getInstance().getPhone() + "&userId=" + UserSession.getInstance().getId();
    }

    public boolean equalsRgb(Integer[] rgb, List<Integer> fragmentColor) {
        // The negated OR of inequalities reduces to: all three channels equal. Integer.equals
        // compares values, not identities, so boxed values above 127 still match; the list and the
        // array each need at least three entries or an index exception is thrown.
        return !(!fragmentColor.get(0).equals(rgb[0]) || !fragmentColor.get(1).equals(rgb[1]) || !fragmentColor.get(2).equals(rgb[2]));
    }

    /**
     * Splits a colour string into red, green and blue values from 0 to 255, dropping any alpha;
     * for example "#FF8000" gives [255, 128, 0].
     */
    public Integer[] parseColorToRgb(String colorString) {
        Integer[] rgb = new Integer[3];
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and that
        // exception reaches the caller.
        int color = Color.parseColor(colorString);
        // The parsed int is ARGB, so shifting by 16, 8 and 0 and masking with 0xFF isolates each
        // channel; the mask also clears the sign bits a high alpha byte leaves after the shift.
        rgb[0] = (color >> 16) & 0xFF;//RED
        rgb[1] = (color >> 8) & 0xFF;//GREEN
        rgb[2] = (color) & 0xFF;//BLUE
        return rgb;
    }

    /**
     * Colours the whole text of the passed SpannableString and returns that same object, so the
     * argument itself is modified.
     */
    public SpannableString setColor(Context context, SpannableString ss, int colorStringResId) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId));
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range is not covered
        // by the span; every span in this class uses it except those in the four-argument
        // setTwoSizeSpan.
        ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Colours only [colorStart, colorEnd), end exclusive; indices outside the string or a start
     * after the end make setSpan throw IndexOutOfBoundsException.
     */
    public SpannableString setColorSpan(Context context, String sourceString, int colorStringResId, int colorStart, int colorEnd) {
        SpannableString ss = new SpannableString(sourceString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId));
        ss.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Applies three independent foreground colours, each with its own half-open range; the ranges
     * may overlap, and each colour resource is resolved separately through ContextCompat.
     */
    public SpannableString setMultiColor(Context context, String sourceString, int colorStringResId1, int colorStringResId1Start, int colorStringResId1End, int colorStringResId2, int colorStringResId2Start, int colorStringResId2End, int colorStringResId3, int colorStringResId3Start, int colorStringResId3End) {
        SpannableString ss = new SpannableString(sourceString);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId1));
        ss.setSpan(colorSpan1, colorStringResId1Start, colorStringResId1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId2));
        ss.setSpan(colorSpan2, colorStringResId2Start, colorStringResId2End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId3));
        ss.setSpan(colorSpan3, colorStringResId3Start, colorStringResId3End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    //文本的样式-图片显示
    public Spanned drawableSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, TypedValue colorStringResId) {
        // Places the drawable named by the TypedValue's resourceId over [start, end) through
        // CenteredImageSpan; the covered characters are drawn as the image instead of as text.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        Drawable d = context.getResources().getDrawable(colorStringResId.resourceId);
        // The span measures the drawable by its bounds, so they are set to the intrinsic width and
        // height to draw it at its natural size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());//设置表情图片的显示大小
        CenteredImageSpan span = new CenteredImageSpan(d);//设置图片居中
        ss.setSpan(span, sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本的样式-图片显示
    public Spanned imageSpan(Context context, TypedValue colorStringResId, String sourceString, int sourceStringStart, int sourceStringEnd) {

        // Differs from drawableSpan in the span class used and in loading the drawable through
        // ContextCompat.getDrawable instead of Resources.getDrawable.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);

        Drawable d = ContextCompat.getDrawable(context, colorStringResId.resourceId);
        ImageSpan span = new ImageSpan(d);//表情图片占一个文字空间，图片底部与文字对齐
        ss.setSpan(span, sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //字体放大
    public Spanned enlargeSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd) {
        // Scales [start, end) to 1.4 times the surrounding text size; relativeSizeSpan does the
        // same with a factor chosen by the caller.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(1.4f), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文字相对缩放
    public Spanned relativeSizeSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, float size) {
        // RelativeSizeSpan multiplies the current text size, so 0.5f halves the range and 2f
        // doubles it.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本颜色-大小-粗体
    public Spanned colorSizeBoldSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, float size, TypedValue colorStringResId) {
        // Colour, size and bold all share one range, giving three spans over [start, end).
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId));
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(colorSpan, sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本颜色-字体放大
    public Spanned colorEnlargeSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, TypedValue colorStringResId) {
        // Here the colour goes over the whole text while only [start, end) is enlarged 1.6 times.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId));
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        ss.setSpan(new RelativeSizeSpan(1.6f), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文字缩放
    public Spanned setRelativeSize(String sourceString, int sourceStringStart, int sourceStringEnd, float relativeSize) {
        // Same result as relativeSizeSpan, without needing a Context.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(relativeSize), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文字:头字体缩放，尾字体加粗
    public Spanned sizeAndBoldTail(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, float size) {
        // Splits the text at sourceStringEnd: the head range is scaled and the tail from there to
        // the end of the string is bold. For "99 pts" with start 0, end 2 and size 1.5f, "99"
        // grows and " pts" is bold.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringEnd, sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本颜色-字体放大-加粗
    public Spanned colorEnlargeBoldSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, int colorStringResId) {
        // Takes a plain colour resource id, unlike colorEnlargeSpan's TypedValue, and applies
        // colour, 1.6x size and bold all to [start, end).
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId));
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(colorSpan, sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        ss.setSpan(new RelativeSizeSpan(1.6f), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本的大小-粗体
    public Spanned sizeBoldSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, float size) {
        // Size and bold go over the same range; the Context is not read.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    //文本的大小-粗体
    public Spanned sizeBoldActivity(Activity activity, String sourceString, int sourceStringStart, int sourceStringEnd, float size) {
        // Same spans as sizeBoldSpan; the Activity parameter is not read.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本颜色-字体缩小
    public Spanned colorSmallSpan(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, TypedValue colorStringResId) {
        // Colour runs from start to the end of the text while the 0.8x shrink stops at
        // sourceStringEnd; for "45 min left" with start 0 and end 2 the whole string is coloured
        // but only "45" is shrunk.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId));
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(colorSpan, sourceStringStart, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        ss.setSpan(new RelativeSizeSpan(0.8f), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    //文本的大小-颜色-粗体
    public Spanned sizeColorBold(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, float size, TypedValue colorStringResId) {
        // Applies size, colour and bold over one shared range, with the colour taken from the
        // TypedValue's resourceId.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId)), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Uses two ranges: colour covers colorSourceStringStart..End while size and bold cover
     * sourceStringStart..End, so the colour can reach more or less text than the emphasis.
     */
    public Spanned rangeSizeColorBold(Context context, String sourceString, int colorSourceStringStart, int colorSourceStringEnd,
                                      int sourceStringStart, int sourceStringEnd,
                                      float size, TypedValue colorStringResId) {
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId)), colorSourceStringStart, colorSourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * --头部文本的颜色-大小--
     */
    public Spanned sizeColorSpan(Context context, String sourceString, int colorSourceStringStart, int colorSourceStringEnd, float size, TypedValue colorStringResId) {
        // Size and colour share the same range; no bold is added.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), colorSourceStringStart, colorSourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId)), colorSourceStringStart, colorSourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    //文本的大小-颜色-尾部正常
    public Spanned sizeColorNormal(Context context, String sourceString, int sourceStringStart, int sourceStringEnd, float size, TypedValue colorStringResId) {
        // The head range gets size and colour; the tail from sourceStringEnd to the end gets an
        // explicit NORMAL StyleSpan, which adds no bold or italic of its own.
        SpannableStringBuilder ss = new SpannableStringBuilder(sourceString);
        ss.setSpan(new RelativeSizeSpan(size), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.NORMAL), sourceStringEnd, sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorStringResId.resourceId)), sourceStringStart, sourceStringEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 去掉控制字符；
     */
    public String removeControlChars(String _strSectReg) {
        // Null or empty input yields "", never null.
        if (_strSectReg == null || _strSectReg.length() <= 0) {
            return "";
        }
        char[] ca = _strSectReg.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            // Characters are replaced by a space rather than removed, so the length and every
            // index stay the same: "a\tb\n" becomes "a b ".
            if (ca[i] < 32 || ca[i] == 127) { // [\x00-\x1F]|\x7F
                ca[i] = ' ';
            }
        }
        return new String(ca);
    }

    /**
     * Takes a duration in seconds and picks the largest unit by strict '>' tests, so exactly 86400
     * falls into the hour branch (24 h, 0 min) and exactly 3600 into the minute branch (60 min).
     */
    public String formatResidualExpiration(long duration) {
        if (duration > 86400) {
            //输出天、小时
            long day = duration / 86400;
            // Example: 90061 s gives day 1 and hour (90061 % 86400) / 3600 = 3661 / 3600 = 1;
            // minutes are dropped.
            long hour = (duration % 86400) / 3600;
            return AppConfig.getInstance().getContext().getString(R.string.residual_expiration_by_day, day, hour);
        } else if (duration > 3600) {
            //输出小时、分
            long hour = duration / 3600;
            // Since duration is at most 86400 in this branch, the % 86400 changes nothing except
            // at exactly 86400, where it yields minute 0.
            long minute = ((duration % 86400) % 3600) / 60;
            return AppConfig.getInstance().getContext().getString(R.string.residual_expiration_by_hour, hour, minute);
        } else if (duration > 60) {
            //输出分钟
            long minute = duration / 60;
            return AppConfig.getInstance().getContext().getString(R.string.residual_expiration_by_minute, minute);
        }
        // 60 seconds or less, including zero and negative values, gives the only_second text with
        // no arguments.
        return AppConfig.getInstance().getContext().getString(R.string.only_second);

    }

    /**
     * Same thresholds as formatResidualExpiration but shows one more unit in each branch:
     * days-hours-minutes, hours-minutes-seconds or minutes-seconds.
     */
    public String formatDurationFull(long a_intTimeLength) {
        if (a_intTimeLength > 86400) {
            //输出天、小时、分
            long day = a_intTimeLength / 86400;
            long hour = (a_intTimeLength % 86400) / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            return AppConfig.getInstance().getContext().getString(R.string.day_hour_minute, day, hour, minute);
        } else if (a_intTimeLength > 3600) {
            //输出小时、分、秒
            long hour = a_intTimeLength / 3600;
            // Example 3723 s: hour 3723 / 3600 = 1, minute (3723 % 3600) / 60 = 123 / 60 = 2,
            // second 123 % 60 = 3.
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            long second = ((a_intTimeLength % 86400) % 3600) % 60;
            return AppConfig.getInstance().getContext().getString(R.string.hour_minute_second, hour, minute, second);
        } else if (a_intTimeLength > 60) {
            //输出分钟、秒
            long minute = a_intTimeLength / 60;
            long second = a_intTimeLength % 60;
            return AppConfig.getInstance().getContext().getString(R.string.amount_minute_amount_second, minute, second);
        }
        return AppConfig.getInstance().getContext().getString(R.string.only_second);

    }

    /**
     * @param a_intTimeLength 秒
     */
    @SuppressLint("StringFormatMatches")
    public String formatDurationVip(long a_intTimeLength) {
        // Shows at most two units per branch: day and hour, hour and minute, or minutes only; the
        // SuppressLint annotation silences Android lint's check that format arguments match these
        // strings.
        if (a_intTimeLength > 86400) {
            //输出天、小时
            long day = a_intTimeLength / 86400;
            long hour = (a_intTimeLength % 86400) / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            // Only day and hour reach the template; 180000 s gives day 2 and hour (180000 % 86400)
            // / 3600 = 7200 / 3600 = 2.
            return AppConfig.getInstance().getContext().getString(R.string.day_hour_minute_vip, day, hour);
        } else if (a_intTimeLength > 3600) {
            //输出小时、分
            long hour = a_intTimeLength / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            long second = ((a_intTimeLength % 86400) % 3600) % 60 / 60;
            return AppConfig.getInstance().getContext().getString(R.string.hour_minute_second_vip, hour, minute);
        } else if (a_intTimeLength > 60) {
            //输出分钟
            long minute = a_intTimeLength / 60;
            long second = a_intTimeLength % 60;
            return AppConfig.getInstance().getContext().getString(R.string.minute_second_vip, minute);
        }
        return AppConfig.getInstance().getContext().getString(R.string.only_second);

    }

    /**
     * 只取最大的单位：天、时或分
     */
    public String formatDurationChinese(long a_intTimeLength) {
        // Truncates to the largest unit with no rounding up: 7199 s gives "1时" and 86400 s gives
        // "24时".
        if (a_intTimeLength > 86400) {
            long day = a_intTimeLength / 86400;
            return day + "天";
        } else if (a_intTimeLength > 3600) {
            long hour = a_intTimeLength / 3600;
            return hour + "时";
        } else if (a_intTimeLength > 60) {
            long minute = a_intTimeLength / 60;
            return minute + "分";
        }
        // Anything of 60 seconds or less, including 0, is shown as one minute.
        return ("1" + "分");

    }


    /**
     * The day branch matches formatDurationFull; the hour branch drops seconds and the minute
     * branch shows minutes only, reusing the residual_expiration strings.
     */
    public String formatDurationResidual(long a_intTimeLength) {
        if (a_intTimeLength > 86400) {
            //输出天、小时、分
            long day = a_intTimeLength / 86400;
            long hour = (a_intTimeLength % 86400) / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            return AppConfig.getInstance().getContext().getString(R.string.day_hour_minute, day, hour, minute);
        } else if (a_intTimeLength > 3600) {
            //输出小时、分
            long hour = a_intTimeLength / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            return AppConfig.getInstance().getContext().getString(R.string.residual_expiration_by_hour, hour, minute);
        } else if (a_intTimeLength > 60) {
            //输出分钟
            long minute = a_intTimeLength / 60;
            return AppConfig.getInstance().getContext().getString(R.string.residual_expiration_by_minute, minute);
        }
        return AppConfig.getInstance().getContext().getString(R.string.only_second);

    }

    /**
     * Above 60 seconds returns minutes and zero-padded seconds through a resource template; 125 s
     * gives minute 2 and "05".
     */
    public String formatMinuteSecondRetain(long a_intTimeLength) {
        if (a_intTimeLength > 60) {
            //输出分钟、秒
            long minute = a_intTimeLength / 60;
            long second = a_intTimeLength % 60;
            String s;
            // Padding is done by hand, so the template receives the seconds as a String, not a
            // number.
            if (second < 10) {
                s = "0" + second;
            } else
                s = String.valueOf(second);
            return AppConfig.getInstance().getContext().getString(R.string.amount_minute_amount_second_retain, minute, s);
        }
        // 60 or less returns the bare number as text, e.g. "45", with no unit and no resource
        // lookup.
        return a_intTimeLength + "";

    }

    /**
     * 以文字的形式展现数量时间
     * 00天 00小时或   00小时00分  或   00分00秒
     */
    public String formatDurationAmount(long a_intTimeLength) {
        if (a_intTimeLength > 86400) {
            //输出天、小时
            long day = a_intTimeLength / 86400;
            long hour = (a_intTimeLength % 86400) / 3600;
            // From 100 days on only the day count is shown: 8640000 s gives 100 through
            // amount_day, whereas 8553600 s gives 99 days and 0 hours.
            if (day >= 100) {
                return AppConfig.getInstance().getContext().getString(R.string.amount_day, day);
            } else {
                return AppConfig.getInstance().getContext().getString(R.string.amount_day_amount_hour, day, hour);
            }
        } else if (a_intTimeLength > 3600) {
            //输出小时、分
            long hour = a_intTimeLength / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            return AppConfig.getInstance().getContext().getString(R.string.amount_hour_amount_minute, hour, minute);
        } else if (a_intTimeLength > 60) {
            //输出分钟、秒
            long minute = a_intTimeLength / 60;
            long second = a_intTimeLength % 60;
            return AppConfig.getInstance().getContext().getString(R.string.amount_minute_amount_second, minute, second);
        }
        // Unlike the other formatters, 60 seconds or less is passed to the template as a number,
        // so 45 s yields the amount_second text with 45.
        return AppConfig.getInstance().getContext().getString(R.string.amount_second, a_intTimeLength);

    }

    /**
     * Formats seconds as hh:mm:ss without wrapping hours at 24: 90061 s gives "25:01:01".
     */
    public String formatHmsColon(long seconds) {
        // sb and formatter are created together on the first call to any of the three
        // colon/Chinese formatters and then reused by all of them.
        if (sb == null)
            sb = new StringBuilder();
        if (formatter == null)
            formatter = new Formatter(sb, ScreenUtils2.getInstance().getLocale());
        long remainderSeconds = seconds % 60;//秒--取余
        long minutes = seconds / 60;
        long remainderMinute = minutes % 60;//分--取余
        long hour = seconds / 3600;
        // formatter appends to sb, so sb must be emptied before each call; without this reset the
        // result would also contain every earlier formatted time.
        sb.setLength(0);
        // format returns the Formatter itself, and its toString is the contents of sb, that is
        // only this call's output.
        return formatter.format("%02d:%02d:%02d", hour, remainderMinute, remainderSeconds).toString();
    }

    /**
     * @param seconds 转成分钟：秒
     */
    public String formatMinSecColon(long seconds) {
        // Minutes are not capped at 59: 3725 s gives "62:05".
        if (sb == null)
            sb = new StringBuilder();
        if (formatter == null)
            formatter = new Formatter(sb, ScreenUtils2.getInstance().getLocale());
        long remainderSeconds = seconds % 60;//秒--取余
        long minutes = seconds / 60;
        sb.setLength(0);
        return formatter.format("%02d:%02d", minutes, remainderSeconds).toString();
    }

    /**
     * @param seconds 转成分钟：秒
     */
    public String formatMinSecChinese(long seconds) {
        // Same computation as formatMinSecColon with Chinese unit characters: 65 s gives "01分05秒".
        if (sb == null)
            sb = new StringBuilder();
        if (formatter == null)
            formatter = new Formatter(sb, ScreenUtils2.getInstance().getLocale());
        long remainderSeconds = seconds % 60;//秒--取余
        long minutes = seconds / 60;
        sb.setLength(0);
        return formatter.format("%02d分%02d秒", minutes, remainderSeconds).toString();
    }

    /**
     * Same as formatDurationFull above 60 seconds; 60 or less returns the plain number as text
     * instead of a resource string.
     */
    public String formatDurationSimple(long a_intTimeLength) {
        if (a_intTimeLength > 86400) {
            //输出天、小时、分
            long day = a_intTimeLength / 86400;
            long hour = (a_intTimeLength % 86400) / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            return AppConfig.getInstance().getContext().getString(R.string.day_hour_minute, day, hour, minute);
        } else if (a_intTimeLength > 3600) {
            //输出小时、分、秒
            long hour = a_intTimeLength / 3600;
            long minute = ((a_intTimeLength % 86400) % 3600) / 60;
            long second = ((a_intTimeLength % 86400) % 3600) % 60;
            return AppConfig.getInstance().getContext().getString(R.string.hour_minute_second, hour, minute, second);
        } else if (a_intTimeLength > 60) {
            //输出分钟、秒
            long minute = a_intTimeLength / 60;
            long second = a_intTimeLength % 60;
            return AppConfig.getInstance().getContext().getString(R.string.amount_minute_amount_second, minute, second);
        }
        return a_intTimeLength + "";

    }

    /**
     * Returns the lowercase hex MD5 of text.getBytes(), which uses the platform default charset,
     * so the same text encoded another way would hash differently.
     */
    public String md5(String text) {
        MessageDigest msgDigest = null;
        try {
            // If the algorithm lookup fails, msgDigest stays null and the digest call below throws
            // inside the second try, so the method returns "".
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        try {
            byte[] bytes = msgDigest.digest(text.getBytes());// 摘要处理，且转换成16进制的字符串形式
            // Only the builder's initial capacity; a 16-byte MD5 digest yields 32 hex characters
            // on the successful path.
            final int size = 40;
            StringBuilder sb = new StringBuilder(size);
            for (byte b : bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff" instead
                // of "ffffffff".
                int hexVal = b & 0xFF;
                // Integer.toHexString drops leading zeros, so bytes below 0x10 get a '0' prefix to
                // keep two digits each: 0x0a becomes "0a", not "a".
                if ((hexVal >> 4) == 0) {
                    sb.append("0").append(Integer.toHexString(hexVal));
                } else {
                    sb.append(Integer.toHexString(hexVal));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught; callers get an empty string, not null.
        return "";
    }

    /**
     * Keeps the last two '/'-separated segments: "media/course/intro.mp4" gives
     * "course/intro.mp4".
     */
    public String lastTwoPathSegments(String url) {
        // String.split drops trailing empty strings, so a trailing slash is ignored; input without
        // any '/' leaves one element and the index split.length - 2 throws
        // ArrayIndexOutOfBoundsException.
        final String[] split = url.split("/");
        return split[split.length - 2] + "/" + split[split.length - 1];

    }

    /**
     * 为String绑定颜色
     */
    public SpannableString createColoredString(Context context, String str, int colorStringResId) {
        SpannableString ss = new SpannableString(str);
        ss = setColor(context, ss, colorStringResId);
        return ss;
    }

    /**
     * Returns "11" when the text contains the given substring and "9" for everything else,
     * including ""; a null argument throws.
     */
    public String getExamTypeCode(String a_strExamType) {

        if (a_strExamType.contains("考证笔面")) {
            return "11";
        }
            return "9";
    }

    /**
     * Joins non-null teacher names with commas and no spaces; a null teacher list gives "".
     */
    public String joinTeacherNames(YQLesson yqlesson) {
        StringBuilder sb = new StringBuilder();
        if (yqlesson.getTeacherInfo() == null)
            return sb.toString();
        int size = yqlesson.getTeacherInfo().size();
        for (int i = 0; i < size; i++) {

            //如果名字不为空，即拼接
            if (yqlesson.getTeacherInfo().get(i).getName() != null) {
                // A comma is written only before a name that follows an earlier one, so skipped
                // null names leave no empty entries: [A, null, B] gives "A,B".
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(yqlesson.getTeacherInfo().get(i).getName());
            }
        }

        return sb.toString();
    }

    /**
     * Like createColoredString, but the colour comes from a theme attribute resolved through
     * ThemeViewHelper to a TypedValue whose resourceId is then used as a colour resource.
     */
    public SpannableString createColoredStringByAttr(Context context, String str, int colorAttr) {
        SpannableString ss = new SpannableString(str);
        int colorStringResId = ThemeViewHelper.getInstance().resolveThemeValue(context, colorAttr).resourceId;
        ss = setColor(context, ss, colorStringResId);
        return ss;
    }

    /**
     * Builds "marketPrice price": the market price struck through and coloured, then one space,
     * then the price enlarged 1.6 times.
     */
    public Spanned strikethroughPrice(Context context, TypedValue textStyleAttrColorId, String price, String marketPrice, TypedValue marketPriceTextColor) {
        ForegroundColorSpan colorSpanTextStyleAttr = new ForegroundColorSpan(ContextCompat.getColor(context, marketPriceTextColor.resourceId));
        SpannableStringBuilder ss = new SpannableStringBuilder(marketPrice);
        ss.setSpan(colorSpanTextStyleAttr, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.6f);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ForegroundColorSpan colorSpanTextStyleWhite = new ForegroundColorSpan(ContextCompat.getColor(context, textStyleAttrColorId.resourceId));
        // At this point the builder holds only marketPrice, so ss.length() - marketPrice.length()
        // is 0 and these spans cover the whole market price.
        ss.setSpan(strikethroughSpan, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpanTextStyleWhite, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spans set above are EXCLUSIVE_EXCLUSIVE, so the appended text does not take on the
        // strike-through or either colour.
        ss.append(" ").append(price);
        // The +1 starts the size span one character into price: with marketPrice "¥99" and price
        // "¥59" the length is 7 and the span covers 5..7, "59", leaving the price's first
        // character at normal size.
        ss.setSpan(relativeSizeSpan, ss.length() - price.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout as strikethroughPrice, but the sizes are absolute: the market price at 12dp and
     * the price from its second character at 18dp and bold, both converted through dpToPxScaled.
     */
    public Spanned strikethroughPriceBold(Context context, TypedValue textStyleAttrColorId, String price, String marketPrice, TypedValue marketPriceTextColor) {
        ForegroundColorSpan colorSpanTextStyleAttr = new ForegroundColorSpan(ContextCompat.getColor(context, marketPriceTextColor.resourceId));
        SpannableStringBuilder ss = new SpannableStringBuilder(marketPrice);
        ss.setSpan(colorSpanTextStyleAttr, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(18));
        AbsoluteSizeSpan rmbSpan = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(12));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ForegroundColorSpan colorSpanTextStyleWhite = new ForegroundColorSpan(ContextCompat.getColor(context, textStyleAttrColorId.resourceId));
        ss.setSpan(strikethroughSpan, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpanTextStyleWhite, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(rmbSpan, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(" ").append(price);
        ss.setSpan(priceSpan, ss.length() - price.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(boldSpan, ss.length() - price.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * strPrice为 <code>Price</code> 生成 <code>Spanned</code> ，￥小且不加粗，数字大且加粗
     */
    public Spanned formatPriceSpan(String strPrice) {
        // Sizes index 0 at 12dp and index 2 to the end at 18dp bold, so for "¥ 59" the "¥" is
        // small, "59" large and bold, and index 1 gets neither; a string shorter than two
        // characters makes the second range invalid.
        SpannableStringBuilder ss = new SpannableStringBuilder(strPrice);
        AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(18));
        AbsoluteSizeSpan rmbSpan = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(12));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        ss.setSpan(rmbSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(priceSpan, 2, strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(boldSpan, 2, strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Like strikethroughPriceBold, but with two spaces between the prices and an extra 12dp span
     * on the single character before the price figure.
     */
    public Spanned strikethroughPriceDetail(Context context, TypedValue textStyleAttrColorId, String price, String marketPrice, TypedValue marketPriceTextColor) {
        ForegroundColorSpan colorSpanTextStyleAttr = new ForegroundColorSpan(ContextCompat.getColor(context, marketPriceTextColor.resourceId));
        SpannableStringBuilder ss = new SpannableStringBuilder(marketPrice);
        ss.setSpan(colorSpanTextStyleAttr, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文本的颜色
        AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(18));
        AbsoluteSizeSpan rmbSpan = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(12));
        AbsoluteSizeSpan rmbSpan2 = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxScaled(12));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ForegroundColorSpan colorSpanTextStyleWhite = new ForegroundColorSpan(ContextCompat.getColor(context, textStyleAttrColorId.resourceId));
        ss.setSpan(strikethroughSpan, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpanTextStyleWhite, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(rmbSpan, ss.length() - marketPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append("  ").append(price);
        // start is one past the first character of price. For marketPrice "¥99" and price "¥ 59",
        // the length is 3 + 2 + 4 = 9 and start is 6; rmbSpan2 then covers 5..6, the "¥", and the
        // bold 18dp spans cover 7..9, "59".
        int start = ss.length() - price.length() + 1;
        ss.setSpan(rmbSpan2, start - 1, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(priceSpan, start + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(boldSpan, start + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Splits src at dotIndex: characters before it get startDp and those from it on get endDp,
     * both converted by dpToPxApply; "12.50" with dotIndex 2 sizes "12" and ".50" separately.
     */
    public SpannableString setTwoSizeSpan(String src, int startDp, int endDp, int dotIndex) {
        SpannableString spannableString = new SpannableString(src);
        AbsoluteSizeSpan priceSpanStart = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(startDp));
        AbsoluteSizeSpan priceSpanEnd = new AbsoluteSizeSpan(AppConfig.getInstance().dpToPxApply(endDp));
        // INCLUSIVE_INCLUSIVE lets text inserted at a span's edge pick up that span, unlike the
        // exclusive flags used elsewhere in this class.
        spannableString.setSpan(priceSpanStart, 0, dotIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(priceSpanEnd, dotIndex, src.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    // ---- Names the screens call; each hands the work to a helper above. ----

    /** Same as isNonEmptyDecimal: an optionally signed number. */
    public static boolean isNumeric(String str) {
        // Goes through the singleton so null and "" return false, where isDecimal would throw on
        // null.
        return getInstance().isNonEmptyDecimal(str);
    }

    /** Colours start..end with the colour the resolved attribute names. */
    public SpannableString buildColoredText(Context context, String sourceString, int start, int end, TypedValue color) {
        // Only the TypedValue's resourceId is used, as a colour resource id.
        return setColorSpan(context, sourceString, color.resourceId, start, end);
    }

    /** Same as buildColoredText. */
    public SpannableString getColorSpanned(Context context, String sourceString, int start, int end, TypedValue color) {
        return setColorSpan(context, sourceString, color.resourceId, start, end);
    }

    /** Colours start..end with a colour resource. */
    public SpannableString getColoredText(Context context, String sourceString, int colorResId, int start, int end) {
        return setColorSpan(context, sourceString, colorResId, start, end);
    }

    /** Colours start..end with a colour resource; same as setColorSpan. */
    public SpannableString setTwoSizeSpan(Context context, String sourceString, int colorResId, int start, int end) {
        // Shares its name with setTwoSizeSpan(String, int, int, int) but differs in parameters and
        // behaviour: this overload colours a range and sets no sizes.
        return setColorSpan(context, sourceString, colorResId, start, end);
    }

    /** Same as sizeColorSpan. */
    public Spanned buildSizeSpan(Context context, String sourceString, int start, int end, float size, TypedValue color) {
        return sizeColorSpan(context, sourceString, start, end, size, color);
    }

    /** Same as sizeColorSpan. */
    public Spanned buildScaledText(Context context, String sourceString, int start, int end, float size, TypedValue color) {
        return sizeColorSpan(context, sourceString, start, end, size, color);
    }

    /** Same as setTwoSizeSpan. */
    public SpannableString buildSpannable(String src, int startDp, int endDp, int splitIndex) {
        return setTwoSizeSpan(src, startDp, endDp, splitIndex);
    }

    /** Same as setTwoSizeSpan. */
    public SpannableString buildSizeSpan(String src, int startDp, int endDp, int splitIndex) {
        return setTwoSizeSpan(src, startDp, endDp, splitIndex);
    }

    /** Same as relativeSizeSpan. */
    public Spanned spanPartScale(Context context, String sourceString, int start, int end, float size) {
        return relativeSizeSpan(context, sourceString, start, end, size);
    }

    /** Seconds as "mm:ss"; same as formatMinSecColon. */
    public String formatTimeMMss(long seconds) {
        // Shares sb and formatter with the other colon formatters through formatMinSecColon.
        return formatMinSecColon(seconds);
    }

    /** The user query appended to mini-program paths; same as getUserParams. */
    public String getMiniProgramParams() {
        return getUserParams();
    }

    /**
     * Returns the same '&'-prefixed user query as getUserParams, read from UserSession on each
     * call.
     */
    public String getMiniProgramSuffix() {
        return getUserParams();
    }

    /**
     * A third name for getUserParams with the identical result.
     */
    public String getPathSuffix() {
        return getUserParams();
    }
}
