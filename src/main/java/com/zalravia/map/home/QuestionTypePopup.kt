/*
 * Shows a full-screen popup that lets the user switch between objective and subjective questions
 * for one map. The choice is stored as 0 or 1 in PreferenceHelper under a key built from the map
 * id and the session user id. The constructor reads the stored value, marks the matching option as
 * selected and positions the content block against the anchor. After that, showAtAnchor displays
 * it. A tap on either option saves the choice and closes the popup, and a tap anywhere else only
 * closes it.
 */
package com.zalravia.map.home

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2

class QuestionTypePopup(activity: YQBaseActivity, private val anchorView: View, mapId: Int) : PopupWindow(), View.OnClickListener {
    private val titleView: TextView
    private val objectiveView: TextView
    private val subjectiveView: TextView
    /**
     * Concatenating mapId and the user id keeps a separate choice per map and per user.
     */
    private val cacheKey = "KEY_CURRENT_PRACTICE" + mapId + UserSession.getInstance().id
    private var objectiveSelected = false;

    init {
        // A missing value defaults to 0, which means objective; any other stored value, including
        // 1, means subjective.
        objectiveSelected = PreferenceHelper.getInstance().getInt(cacheKey, 0) == 0

        setBackgroundDrawable(BitmapDrawable())
        val view = View.inflate(activity, R.layout.popupwindow_home_question_type_change, null)
        // Taps on the root view, outside the option items, close the popup without saving.
        view.setOnClickListener { dismiss() }

        titleView = view.findViewById(R.id.tv_change)
        // The title is set only here; it never changes after a click, because every click closes
        // the popup.
        titleView.text = if (objectiveSelected) activity.getString(R.string.objective_question) else activity.getString(R.string.subjective_questions)
        objectiveView = view.findViewById(R.id.tv_change_objective)
        objectiveView.isSelected = objectiveSelected
        subjectiveView = view.findViewById(R.id.tv_change_subjective)
        subjectiveView.isSelected = !objectiveSelected

        objectiveView.setOnClickListener(this)
        subjectiveView.setOnClickListener(this)

        val content = view.findViewById<View>(R.id.content)
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val params = content.layoutParams as RelativeLayout.LayoutParams
        // The top margin is the anchor's screen y minus the status bar height. The right margin is
        // the screen width minus the anchor's right edge, so the content's right side lines up
        // with the anchor: with screen width 1080, anchor x 900 and width 120, the right margin is
        // 60. The anchor must already be laid out, or its location and width read as zero.
        params.setMargins(0, location[1] - ScreenUtils2.getInstance().statusBarHeight, ScreenUtils2.getInstance().screenWidth - location[0] - anchorView.width, 0)
        content.layoutParams = params

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun showAtAnchor() {
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_change_subjective) {
            subjectiveView.isSelected = true
            objectiveView.isSelected = false
            // Subjective is written as 1 and objective as 0, matching the read in the constructor.
            PreferenceHelper.getInstance().putInt(cacheKey, 1)
        } else if (view.id == R.id.tv_change_objective) {
            subjectiveView.isSelected = false
            objectiveView.isSelected = true
            PreferenceHelper.getInstance().putInt(cacheKey, 0)
        }
        dismiss()
    }
}
