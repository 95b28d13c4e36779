package com.zalravia.base.play.view

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.play.adapter.YQVideoChatListAdapterPlanB
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.extensible.video.model.DownloadRecord
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * The chat page beside the plan-B player in landscape: the pager's one page lists the room's chat
 * messages.
 */
class ChatNoteController(
    activity: YQVideoPlanBActivity,
    tabs: MagicIndicator,
    viewPager: ViewPager2,
    intentMessage: YQVideoIntentMessage?
) {
    private val chatAdapter = YQVideoChatListAdapterPlanB()
    private val chatList = RecyclerView(activity)

    init {
        chatList.layoutManager = LinearLayoutManager(activity)
        chatList.adapter = chatAdapter
        chatList.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return object : RecyclerView.ViewHolder(chatList) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

            override fun getItemCount(): Int = 1
        }
    }

    /** Replaces the list with the room's chat history. */
    fun setMessages(messages: List<DownloadRecord>) {
        chatAdapter.setNewData(ArrayList(messages))
    }

    /** Adds one message at the end; it is shown in follow mode. */
    fun addMessage(message: DownloadRecord) {
        chatAdapter.addData(message)
        if (chatAdapter.autoScrollEnabled) {
            chatList.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    /** In follow mode the list scrolls to each new message. */
    fun setChatMode(follow: Boolean) {
        chatAdapter.autoScrollEnabled = follow
    }
}
