/*
 * Full-screen popup that lets the user pick video or text analysis and can show a VIP course name.
 * The constructor stores its arguments, inflates the layout and places content_view 97dp above the
 * anchor. It then sets a full-size window and fills the VIP label. show() opens the popup at the
 * window origin. Tapping an option dismisses it and then calls the matching callback method.
 */
package com.zalravia.base.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import kotlin.properties.Delegates

/**
 * 真题解析 视频版 or 文字版 popupwindow
 */
class ParseTypePopupWindow(context: Context, showView: View, showVip: Boolean, vipName: String, callBack: ParseCallBack) : PopupWindow(),
    View.OnClickListener {

    /**
     * Delegates.notNull throws if read before assignment, so init sets all three before anything
     * reads them.
     */
    var mContext by Delegates.notNull<Context>()
    var mShowView by Delegates.notNull<View>()
    var callBack by Delegates.notNull<ParseCallBack>()

    init {
        this.mContext = context
        this.mShowView = showView
        this.callBack = callBack

        val view = View.inflate(this.mContext, R.layout.popupwindow_parse_type, null)
        val vipNameTV = view.findViewById<TextView>(R.id.analysis_course_vip_name)

        // Visibility is set here and again in showVipName, so both paths must agree on showVip.
        if (showVip) {
            vipNameTV.visibility = View.VISIBLE
        } else {
            vipNameTV.visibility = View.GONE
        }

        // A tap on the dimmed root dismisses the popup; the option views handle their own taps.
        view.setOnClickListener({ dismiss() })
        val llVideoParse = view.findViewById<LinearLayout>(R.id.ll_video_parse)
        llVideoParse.setOnClickListener(this)
        val tvTextParse = view.findViewById<TextView>(R.id.tv_text_parse)
        tvTextParse.setOnClickListener(this)
        val tvWorkLookAnalyze = view.findViewById<TextView>(R.id.tv_work_look_analyze)

        val location = IntArray(2)
        this.mShowView.getLocationOnScreen(location)
        val rect = Rect()
        view.getGlobalVisibleRect(rect)


        val dp97 = AppConfig.getInstance().dpToPxContext(this.mContext, 97F)
        // Anchor y minus the top inset minus 97dp, e.g. 1200 - 80 - 291 (density 3) = 829, places
        // the panel above the anchor.
        val topMargin = location[1] - ScreenUtils2.getInstance().topInset - dp97
        val layoutParams = view.findViewById<RelativeLayout>(R.id.content_view).layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0,topMargin,0,0)

        view.findViewById<RelativeLayout>(R.id.content_view).layoutParams = layoutParams

        // 设置view
        contentView = view
        // 设置宽高
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        showVipName(showVip,view, vipName, context)
    }
    private fun showVipName(showVip: Boolean, view: View, vipName: String, context: Context) {
        if (!showVip) {
            return
        }
        val nameTextView = view.findViewById<TextView>(R.id.analysis_course_vip_name)
        nameTextView.visibility = View.VISIBLE
        // An empty vipName falls back to the first entry of the privilege VIP list, so that list
        // must be non-empty in this case.
        nameTextView.text = context.getString(R.string.vip_mock_analysis_course, if (TextUtils.isEmpty(vipName)) YQUserPrivilege.getInstance().vipListModel.list[0].name else vipName)
    }
    fun show(){
        this.showAtLocation(this.mShowView, Gravity.NO_GRAVITY, 0, 0)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.alsavik.questionbank.R.id.ll_video_parse -> {
                // Each option dismisses before calling back, so the callback runs with the popup
                // already closed.
                dismiss()
                callBack.onVideoParse()
            }
            com.alsavik.questionbank.R.id.tv_text_parse -> {
                dismiss()
                callBack.onTextParse()
            }
        }
    }

    interface ParseCallBack{
        fun onVideoParse()
        fun onTextParse()
    }
}
