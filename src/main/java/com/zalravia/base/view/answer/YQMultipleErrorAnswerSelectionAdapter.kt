package com.zalravia.base.view.answer

import android.graphics.Paint
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.internal.LinkedHashTreeMap
import com.zalravia.R
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.UrlBuilder
import com.zalravia.base.view.htmltotextview.HtmlImageUtils
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod
import com.zalravia.base.view.htmltotextview.UnderlineTextView
import com.zalravia.logicprocessor.model.mission.YQQuestion

import java.util.regex.Pattern

/**
 * 答案选择适配器
 */
class YQMultipleErrorAnswerSelectionAdapter :
    BaseQuickAdapter<YQQuestion.Selections, BaseViewHolder>(
        R.layout.item_multiple_error_answer
    ) {
    var optionsEnabled = false

    val typedValue = TypedValue()

    override fun convert(helper: BaseViewHolder?, item: YQQuestion.Selections) {
        helper?.let { baseViewHolder ->
            val answerNoOptionRelativeLayout = baseViewHolder.getView<RelativeLayout>(R.id.rl_answer_no_option)
            val answerNoOptionTextView = baseViewHolder.getView<TextView>(R.id.tv_answer_no_option)
            val answerOptionUnderlineTextView = baseViewHolder.getView<UnderlineTextView>(R.id.tv_answer_option_info)

            answerNoOptionTextView.text = item.mark
            if (item.isAnswer && AppState.getInstance().isTestMode) {
                answerOptionUnderlineTextView.setSpannableContent(
                    parseQuestionHtml(answerOptionUnderlineTextView, "${item.value}*"),
                    false,
                    ContextCompat.getColor(mContext, typedValue.resourceId), 999, "questionType"
                )
            } else {
                answerOptionUnderlineTextView.setSpannableContent(
                    parseQuestionHtml(answerOptionUnderlineTextView, item.value),
                    false,
                    ContextCompat.getColor(mContext, typedValue.resourceId), 999, "questionType"
                )
            }

            answerOptionUnderlineTextView.paint.flags = answerOptionUnderlineTextView.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            val backgroundResId: Int
            val answerNoColorResId = TypedValue()
            mContext.theme.resolveAttribute(R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0, answerNoColorResId, true)
            val answerOptionColorResId = TypedValue()
            if (item.status == 0) {
                backgroundResId = 0

                mContext.theme.resolveAttribute(R.attr.color_999999_7c7c7c, answerNoColorResId, true)
                mContext.theme.resolveAttribute(R.attr.color_666666_a0a0a0, answerOptionColorResId, true)
            } else {
                backgroundResId =
                    AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.bg_multiple_answer_option).resourceId
                mContext.theme
                    .resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, answerNoColorResId, true)
                mContext.theme
                    .resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, answerOptionColorResId, true)
            }
            answerNoOptionRelativeLayout.setBackgroundResource(backgroundResId)
            answerNoOptionTextView.setTextColor(ContextCompat.getColor(mContext, answerNoColorResId.resourceId))
            answerOptionUnderlineTextView.setTextColor(ContextCompat.getColor(mContext, answerOptionColorResId.resourceId))
        }
    }

    // start index of each <dot> segment mapped to its text length + 1
    private var dotOffsets: LinkedHashTreeMap<Int, Int>? = null

    private fun parseQuestionHtml(textView: UnderlineTextView, info: String): SpannableString {
        var convert = info
        val pattern = Pattern.compile("<formula.*?>")
        val matcher = pattern.matcher(info)
        while (matcher.find()) {
            val group = matcher.group()
            convert = convert.replace(group, "\$\$")

        }
        convert = convert.replace("<formula>", "\$\$")
        convert = convert.replace("</formula>", "\$\$")

        mContext.theme.resolveAttribute(
            R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0,
            typedValue,
            true
        )

        dotOffsets?.clear()
        if (convert.contains("\r\n")) {
            convert = convert.replace("\r\n", "<br><br>")
        }
        if (convert.contains("\n")) {
            convert = convert.replace("\n", "<br>")
        }

        var convertAnalyzer = "" + convert

        convert = "" + convert
        convert = convert.replace("<dot>", "<line>")
        convert = convert.replace("</dot>", "</line>")

        val pattern2 = Pattern.compile("<span.*?span>")
        val matcher2 = pattern2.matcher(convert)
        while (matcher2.find()) {
            if (matcher2.group().contains("style=\"color")) {
                val group = matcher2.group()
                val firstIndex: Int = matcher2.group().indexOf(">", 0, false)
                val substring = group.substring(firstIndex + 1)
                val colorTwo = "<span style=\"color:red\">$substring"
                convert = convert.replace(matcher2.group(), colorTwo)
                convertAnalyzer = convertAnalyzer.replace(matcher2.group(), colorTwo)
            }
        }

        val pattern3 = Pattern.compile("<tcenter.*?tcenter>")
        val matcher3 = pattern3.matcher(convert)
        while (matcher3.find()) {
            val group11 = matcher3.group()
            val firstIndex: Int = matcher3.group().indexOf(">", 0, false)
            val substring11 = group11.substring(firstIndex + 1)
            val tcenter = substring11.replace("</tcenter>", "")
            val tcenterTwo =
                "<div><span style = \\\"display: block;text-align: center;line-height: 1.5em;\\\">$tcenter</span></div>"
            convert = convert.replace(matcher3.group(), tcenterTwo)
            convertAnalyzer = convertAnalyzer.replace(matcher3.group(), tcenterTwo)
        }

        val pattern6 = Pattern.compile("<line.*?line>")
        val matcher6 = pattern6.matcher(convert)
        while (matcher6.find()) {
            val group = matcher6.group()
            val firstIndex: Int = matcher6.group().indexOf(">", 0, false)

            var substring = group.substring(firstIndex + 1)
            substring = substring.replace("</line>", "")
            val lineSpan = "<u>$substring</u>"
            convert = convert.replace(matcher6.group(), lineSpan)
            convertAnalyzer =
                convertAnalyzer.replace(
                    matcher6.group(),
                    lineSpan
                )
        }

        val pattern5 = Pattern.compile("<!--.*?-->")
        val matcher5 = pattern5.matcher(convert)
        val imageUrlMap = LinkedHashTreeMap<String, String>()
        while (matcher5.find()) {
            val group11 = matcher5.group()
            val firstIndex: Int = matcher5.group().indexOf("]", 0, false)
            val substring11 = group11.substring(firstIndex + 1)

            val group = substring11.replace("[/img]-->", "")
            var imageUrl3: String = group

            val group1 = matcher5.group()
            val firstIndex1: Int = matcher5.group().indexOf("]", 0, false)
            val substring1 = group1.substring(firstIndex1 + 1)
            substring1.replace("[/img]-->", "")

            val group2 = matcher5.group()
            val firstIndex2: Int = matcher5.group().indexOf("]", 0, false)
            val substring2 = group2.substring(firstIndex2 + 1)
            substring2.replace("[/img]-->", "")

            if (group.contains("(")) {
                val split2 = group.split("(").toTypedArray()
                imageUrl3 = split2[0]
                val imageSize = split2[1]
                val wsw: String = imageSize.substring(
                    imageSize.indexOf("w:", 0, false),
                    imageSize.indexOf(",", 0, false)
                )
                val imageWidthe = wsw.substring(2)

                val hhh: String = imageSize.substring(
                    imageSize.indexOf("h:", 0, false),
                    imageSize.lastIndexOf(",")
                )
                val imageHeighte = hhh.substring(2)
            }
            val imageSrc = buildImageUrl(
                imageUrl3
            )

            val imageUrlTwo = "<img src=\"$imageSrc\" />"
            val imageUrlTwoAnalyzer = "<img src=\"$imageSrc\" />*@@*$imageSrc"

            LogUtils2.logError("ssssssss$imageSrc")

            convert = convert.replace(matcher5.group(), imageUrlTwo)
            convertAnalyzer = convertAnalyzer.replace(
                matcher5.group(),
                imageUrlTwoAnalyzer
            )
            imageUrlMap[imageSrc] = imageUrlTwoAnalyzer
        }
        val pattern4 = Pattern.compile("<dot.*?dot>")
        val matcher4 = pattern4.matcher(convert)
        if (dotOffsets == null) {
            dotOffsets = LinkedHashTreeMap()
        }
        while (matcher4.find()) {
            val group11 = matcher4.group()
            val firstIndex: Int = matcher4.group().indexOf(">", 0, false)
            val substring11 = group11.substring(firstIndex + 1)
            val substring = substring11.replace("</dot>", "")
            dotOffsets?.put(convert.indexOf(matcher4.group(), 0, false), substring.length + 1)
            convert = convert.replace(matcher4.group(), substring)
        }

        textView.setHighlightColor(mContext.resources.getColor(android.R.color.transparent))
        textView.setLinkTextColor(mContext.resources.getColor(android.R.color.transparent))
        textView.setMovementMethod(LinkTouchMovementMethod.obtainInstance())

        val spannableStr = if (imageUrlMap.isEmpty()) {
            SpannableString(UrlBuilder.fromHtmlCompat(convert)) //不包含图片的
        } else {  //解析图片的
            val spannedPicture: Spanned
            val spannedAnalyzer: Spanned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedPicture =
                    Html.fromHtml(
                        convert,
                        Html.FROM_HTML_MODE_LEGACY,
                        HtmlImageUtils.NetworkImageGetter(mContext, textView),
                        null
                    )
                spannedAnalyzer =
                    Html.fromHtml(
                        convertAnalyzer,
                        Html.FROM_HTML_MODE_LEGACY,
                        HtmlImageUtils.NetworkImageGetter(mContext, textView),
                        null
                    )
            } else {
                spannedPicture = Html.fromHtml(convert, HtmlImageUtils.NetworkImageGetter(mContext, textView), null)
                spannedAnalyzer =
                    Html.fromHtml(convertAnalyzer, HtmlImageUtils.NetworkImageGetter(mContext, textView), null)
            }
            val spanPicture = SpannableString(spannedPicture)
            val SpanAnalyzer = SpannableString(spannedAnalyzer)
            LogUtils2.logError("$SpanAnalyzer" + "dddddd" + spanPicture)
            spanPicture
        }
        return spannableStr
    }

    // picks one of eight image folders from the first two characters of the file name
    private fun buildImageUrl(suffix: String): String {
        val index = (suffix[0].toInt() + suffix[1].toInt()).toChar().toInt() % 8
        return if (AppState.getInstance().isTestMode) {
            val host: Int = PreferenceHelper.getInstance().getInt(
                "PREFERENCE_TYPE_OF_API_HOST", 0
            )
            if (host == 0 || host == 2) {
                return "https://cdn.question-images.example/questions/$index/$suffix"
            }
            "https://cdn.question-images.example/questions/$index/$suffix"
        } else {
            "https://cdn.question-images.example/questions/$index/$suffix"
        }
    }
}
