/*
 * Shows the signed-in user's avatar, nickname and encoded ID from UserSession, and lets the user
 * change the photo or nickname on other screens or copy the ID. onCreate runs init, which must set
 * textColor through initTextColor before loadUserInfo, because updateNickname reads it. Edits come
 * back through onActivityResult, which redraws from the session and reports RESULT_OK to the
 * caller. A nickname that differs from the session value is sent with userSaveExtend, and a
 * successful save may also mark the profile task as finished.
 */
package com.zalravia.mine.moduleuser

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import android.widget.ImageView
import android.widget.TextView
import kotlin.properties.Delegates

/**
 * 用户基本信息
 */
@Route(path = "/mine/user_info_test")
class YQTestUserInfoActivity : YQBaseActivity() {
    /**
     * Set only by initTextColor; reading it earlier throws IllegalStateException, as
     * Delegates.notNull does for an unset value.
     */
    var textColor by Delegates.notNull<Int>()

    private fun init() {
        trackPageEvent("page_id", 19500)
        setContentView(R.layout.activity_test_user_info)
        initToolbarTitle()
        initActionBar()
        showTitleDivider()
        initTextColor()
        loadUserInfo()
    }

    /**
     * Resolves the theme's default head image as the placeholder for the circular avatar, then
     * shows the session's name and encoded ID. The name goes through updateNickname, which finds
     * no change against the session and so only redraws the label, unless the name is empty.
     */
    private fun loadUserInfo() {
        val defaultHeader = TypedValue()
        theme.resolveAttribute(R.attr.course_ic_evaluate_head, defaultHeader, true)
        val nickName = UserSession.getInstance().name
        updateNickname(NICKNAME_TYPE, nickName)
        ImageUtils.loadCircleImage(findViewById<ImageView>(R.id.iv_photo)!!, defaultHeader.resourceId, UserSession.getInstance().photoUrl)
        findViewById<TextView>(R.id.tvEncodeId)!!.text = UserSession.getInstance().encodeId
    }

    /**
     * Shows the loading dialog and stores one extended profile field through the user repository;
     * failures are passed to handleRequestError.
     */
    private fun saveUserExtend(key: String, value: String) {
        showLoadingDialog()
        Injection.provideUserRepository()
                .userSaveExtend(key, value, object : YQResponseCallback {
                    override fun onFailure(error: ApiException) {
                        handleRequestError(this@YQTestUserInfoActivity, error)
                    }

                    override fun onSuccess() {
                        hideLoadingDialog()
                        // The mission toast appears only on a save that leaves the basic info
                        // complete while the info-finished flag is still off. userinfoFinish is
                        // then set to 1, so later saves show the plain success toast.
                        if (!UserSession.getInstance().isUserInfoFinished
                                && UserSession.getInstance().isBasicInfoComplete) {
                            UserSession.getInstance().userinfoFinish = 1
                            showToast(R.string.mission_finish)
                        } else {
                            showToast(R.string.user_info_change_success)
                        }
                    }
                })
    }

    /**
     * Empty input is ignored. Only NICKNAME_TYPE updates the label, and a save is sent only when
     * the text differs from UserSession's name: with session name A, input B sends B. Any
     * exception is printed and swallowed.
     */
    private fun updateNickname(type: Int, s: String) {
        if (TextUtils.isEmpty(s)) {
            return
        }
        try {
            var isUpdate = false
            if (type == NICKNAME_TYPE) {
                isUpdate = s != UserSession.getInstance().name
                findViewById<TextView>(R.id.nickname)!!.setTextColor(textColor)
                findViewById<TextView>(R.id.nickname)!!.text = s
            }
            if (isUpdate) {
                saveUserExtend("", s)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initTextColor() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true)
        textColor = ContextCompat.getColor(this, typedValue.resourceId)
    }

    /**
     * Opens the shared single-field input screen with the change type and title, and waits for its
     * result under requestCode.
     */
    fun navigateToSimpleInput(changeType: Int, titleName: Int, requestCode: Int) {
        ARouter.getInstance().build("/mine/simple_input")
                .withInt("INTENT_CHANGE_TYPE", changeType)
                .withInt("TITLE_NAME", titleName)
                .navigation(this, requestCode)
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        // 102 comes back from the header image screen and always reloads, whatever the resultCode.
        // 14 is the nickname input and acts only on RESULT_OK. Both branches report RESULT_OK to
        // this screen's caller.
        when (requestCode) {
            102 -> {
                loadUserInfo()
                setResult(Activity.RESULT_OK)
            }
            14 -> if (resultCode == Activity.RESULT_OK) {
                val nickname = UserSession.getInstance().name
                updateNickname(NICKNAME_TYPE, nickname)
                setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * A rapid repeat click is ignored first; then, when offline, a no-network toast is shown
     * instead of acting.
     */
    fun onClick(v: View) {
        if (checkFastClick()) {
            return
        }
        if (!NetworkUtils.isNetworkConnected()) {
            showNoNetworkToast()
            return
        }
        when (v.id) {
            com.alsavik.questionbank.R.id.my_photo -> ARouter.getInstance().build("/header/header_image")
                    .withString("INTENT_IMAGE_URL", UserSession.getInstance().photoUrl)
                    .navigation(this, 102)
            // Change type 25 and request code 14 pair this row with the nickname branch of
            // onActivityResult.
            R.id.layout_nickname -> navigateToSimpleInput(25, R.string.nickname, 14)
            // Copies the encoded ID to the clipboard as plain text under the label 我的ID and
            // confirms with a toast.
            R.id.tv_copy -> {
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("我的ID", UserSession.getInstance().encodeId)
                cm.setPrimaryClip(mClipData)
                showToast(R.string.copied_to_clipboard)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    companion object {
        /**
         * Passed as the type to updateNickname; no other type value changes anything there.
         */
        const val NICKNAME_TYPE = 11
    }
}
