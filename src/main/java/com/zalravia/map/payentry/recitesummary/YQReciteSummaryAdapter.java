/*
 * Binds each recite summary item to a list row: its position number, the question text with
 * embedded image comments removed, an optional formula line, and a mastered or not-mastered
 * status. Image comments of the form <!-- ... --> in the formula become CDN URLs, and the formula
 * then shows an icon in their place. Tapping that icon opens an image pager with the URLs. The
 * activity sets themeMode through setThemeMode and rebinds the rows; convert then applies no
 * recoloring for mode 0, fixed colors for mode 1, and theme-attribute colors for any other value.
 */
package com.zalravia.map.payentry.recitesummary;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.DrawableSpan;
import com.zalravia.logicprocessor.model.mission.api.YQReciteSummaryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YQReciteSummaryAdapter extends BaseQuickAdapter<YQReciteSummaryBean, BaseViewHolder> {

    /**
     * 0 keeps the layout colors, 1 applies fixed share colors, and any other value resolves colors
     * from the theme; the activity sets it before a full rebind.
     */
    private int themeMode = 0;
    /**
     * Reused for every attribute lookup in convert, so it holds only the last resolved value.
     */
    private TypedValue colorTypedValue = new TypedValue();
    private TypedValue resolvedValue = new TypedValue();

    /**
     * Every item uses the single row layout item_recite_summary.
     */
    public YQReciteSummaryAdapter(@Nullable List<YQReciteSummaryBean> data) {
        super(R.layout.item_recite_summary, data);
    }

    /**
     * Rows are numbered from 1 by adapter position, and the question is stripped of image comments
     * before it is shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, YQReciteSummaryBean item) {
        // 汇总列表索引
        helper.setText(R.id.tv_recite_summary_index, String.valueOf(helper.getAdapterPosition() + 1));
        // 汇总列表标题
        helper.setText(R.id.tv_recite_summary_title, stripImageComments(item.getQuestion()));

        // Rows without a formula hide the content view entirely and bindFormula shows it again;
        // this matters because row views are recycled.
        if (!TextUtils.isEmpty(item.getFormula())) {
            bindFormula(helper, item);
        } else {
            //口诀
            helper.setGone(R.id.tv_recite_summary_content, false);
        }

        //进阶状态
        helper.setText(R.id.tv_recite_summary_status, (item.getCorrect() == 0) ? R.string.failing_to_master_txt : R.string.have_master_txt);

        // The divider is hidden only on the last row.
        helper.setVisible(R.id.view_recite_summary_line, (helper.getAdapterPosition() != getItemCount() - 1));

        //日夜间模式
        switch (themeMode) {
            case 0:
                break;
            // The fixed mode 1 colors go with the share capture styling the activity applies.
            case 1:
                helper.setTextColor(R.id.tv_recite_summary_index, mContext.getResources().getColor(R.color.color_333333));
                helper.setTextColor(R.id.tv_recite_summary_title, mContext.getResources().getColor(R.color.color_333333));
                helper.setTextColor(R.id.tv_recite_summary_content, mContext.getResources().getColor(R.color.color_9b9b9b));
                helper.setTextColor(R.id.tv_recite_summary_status, mContext.getResources().getColor(R.color.color_27c2b2));
                helper.setBackgroundColor(R.id.view_recite_summary_line, mContext.getResources().getColor(R.color.color_e3e5e9));
                break;
            // Any mode other than 0 and 1 resolves each color from a theme attribute, reusing
            // colorTypedValue between lookups.
            default:
                mContext.getTheme().resolveAttribute(R.attr.color_333333_e0e0e0, colorTypedValue, true);
                helper.setTextColor(R.id.tv_recite_summary_index, mContext.getResources().getColor(colorTypedValue.resourceId));
                helper.setTextColor(R.id.tv_recite_summary_title, mContext.getResources().getColor(colorTypedValue.resourceId));
                mContext.getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, colorTypedValue, true);
                helper.setTextColor(R.id.tv_recite_summary_content, mContext.getResources().getColor(colorTypedValue.resourceId));
                mContext.getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, colorTypedValue, true);
                helper.setTextColor(R.id.tv_recite_summary_status, mContext.getResources().getColor(colorTypedValue.resourceId));
                mContext.getTheme().resolveAttribute(R.attr.color_e3e5e9_2e2e2e, colorTypedValue, true);
                helper.setBackgroundColor(R.id.view_recite_summary_line, mContext.getResources().getColor(colorTypedValue.resourceId));
                break;
        }
    }

    /**
     * Prefixes the formula with a label, pulls each image comment out of it as a CDN URL, and
     * shows the remaining text. When images exist, a photo icon is drawn after the text and a tap
     * opens the image pager. Without images the click listener is cleared, so a recycled row does
     * not open stale images.
     */
    private String bindFormula(BaseViewHolder helper, YQReciteSummaryBean item) {
        //口诀
        //正则字符串
        String formula = "口诀：" + item.getFormula();
        // The reluctant .*? makes each match end at the first -->, so neighbouring comments are
        // matched separately.
        String pattern = "<!--.*?-->";
        ArrayList<String> paths = new ArrayList<>();
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(formula);
        while (m.find()) {
            // The image path is the text after the first ] with the [/img]--> suffix removed;
            // <!--[img]ab.png[/img]--> gives ab.png. Without a ], indexOf returns -1, so the whole
            // match is kept before the suffix is removed.
            String path = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String img = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String picFormula = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String imgRootPath = buildCdnUrl(path);
            String tempFormula = "<img src=\"" + imgRootPath + "\"" + " />";
            picFormula = "<img src=\"" + imgRootPath + "\"" + " />*@@*" + imgRootPath;
            LogUtils2.e("lll" + imgRootPath);
            String strPattern = m.group();
            // String.replace removes every identical copy of the comment at once, while the
            // matcher still runs over the original text, so each duplicate still adds its own URL.
            formula = formula.replace(strPattern, "");
            paths.add(imgRootPath);
        }

        helper.setGone(R.id.tv_recite_summary_content, true);

        if (!paths.isEmpty()) {
            final ArrayList<String> imageUrls = paths;
            TypedValue resolvedValue = new TypedValue();
            Drawable drawable;
            // One image gets the single-photo icon; two or more get the multi-image icon.
            if (paths.size() <= 1) {
                mContext.getTheme().resolveAttribute(R.attr.ic_photo_little, resolvedValue, true);
                drawable = mContext.getResources().getDrawable(resolvedValue.resourceId);
            } else {
                mContext.getTheme().resolveAttribute(R.attr.ic_multi_graph_little, resolvedValue, true);
                drawable = mContext.getResources().getDrawable(resolvedValue.resourceId);
            }
            // The seven-character placeholder {{{}}} plus a space is covered by the span from
            // formula.length() to formula.length() + 7, so the icon is drawn in its place.
            SpannableString spannableString = new SpannableString(formula + "{{{}}} ");
            // Bounds are set to the drawable's minimum size so the span has a size to draw it at.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            DrawableSpan span = new DrawableSpan(drawable);
            spannableString.setSpan(span, formula.length(), formula.length() + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_recite_summary_content, spannableString);
            helper.getView(R.id.tv_recite_summary_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter context to be a YQBaseActivity so it can reach
                    // its fragment manager; a dim amount of 0.9 darkens the page behind the pager.
                    YQImgViewPageDialog.newInstance().setImageUrls(imageUrls).setDimAmount(0.9f).showDirect((
                            (YQBaseActivity) mContext).getSupportFragmentManager());
                }
            });
        } else {
            helper.setText(R.id.tv_recite_summary_content, formula);
            helper.getView(R.id.tv_recite_summary_content).setOnClickListener(null);
        }
        return formula;
    }

    /**
     * Removes every image comment from the question text with the same pattern and path steps as
     * bindFormula. Each matched path still goes through buildCdnUrl, so it needs at least two
     * characters.
     */
    private String stripImageComments(String body) {
        //正则字符串
        String formula = body;
        String pattern = "<!--.*?-->";
        ArrayList<String> paths = new ArrayList<>();
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(formula);
        while (m.find()) {
            String path = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String img = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String picFormula = m.group().substring(m.group().indexOf("]") + 1).replace("[/img]-->", "");
            String imgRootPath = buildCdnUrl(path);
            String tempFormula = "<img src=\"" + imgRootPath + "\"" + " />";
            picFormula = "<img src=\"" + imgRootPath + "\"" + " />*@@*" + imgRootPath;
            LogUtils2.e("lll" + imgRootPath);
            String strPattern = m.group();
            formula = formula.replace(strPattern, "");
            paths.add(imgRootPath);
        }

        return formula;
    }

    /**
     * Builds an image URL under a bucket from 0 to 7 picked from the first two characters of the
     * path, so a path shorter than two characters throws. charAt returns char, so the two are
     * added as numbers before the string concatenation: a path starting with 12 gives 49 + 50 =
     * 99, and 99 % 8 = 3.
     */
    private String buildCdnUrl(String path) {
        String rootString = path.charAt(0) + path.charAt(1) + "";
        int result = Integer.valueOf(rootString);
        result = result % 8;

        String imgRootPath;
        // In test mode the API host preference is read, with 0 as its default.
        if (AppState.getInstance().isTestMode()) {
            int apiHost = UserPreferences.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHost == 0 || apiHost == 2) {
                imgRootPath = "https://cdn.example/questions/" + result + "/" + path;
                return imgRootPath;
            }
        }

        imgRootPath = "https://cdn.example/questions/" + result + "/" + path;
        return imgRootPath;
    }

    /**
     * Only stores the mode; the caller must refresh the list for the rows to pick it up.
     */
    public void setThemeMode(int mode) {
        themeMode = mode;
    }
}
