/*
 * Holds a course's in-app messages as Gson-mapped Messages entries and reports an empty, all-read
 * or has-unread status from them. The unread list comes from setNotReadMessages or from
 * MessageCacheDao through updateNormalNotReadMessage. getCourseUpDateTime reads a course's cached
 * messages to find the newest update time. Gson skips messageDAO because it is transient.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.cache.MessageCacheDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQCourseMessageModel {

	/**
	 * Results of getCourseMessageStatus: 1 means no messages at all, 2 means messages but none
	 * unread, and 3 means at least one unread.
	 */
	public static final int COURSE_MESSAGE_EMPTY = 1;
	public static final int COURSE_MESSAGE_NOT_READ_EMPTY = 2;
	public static final int COURSE_MESSAGE_HAS_NOT_READ = 3;

	private List<Messages> messages;
	private List<Messages> allMessgaes;
	private List<Messages> notReadMessages;
	private transient MessageCacheDao messageDAO = new MessageCacheDao();
	private int courseId;

	public class Messages {
		private String content;
		@SerializedName("create_time")
		private long createTime;
		private int id;
		@SerializedName("jump_url")
		private String jumpUrl;
		/**
		 * 2 物流信息
		 */
		private int type;
		@SerializedName("update_time")
		private long updateTime;
		/**
		 * Has no SerializedName, so Gson maps it from a JSON key named isRead.
		 */
		private boolean isRead;

		public boolean isLogistics() {
			if (type == 2) {
				return true;
			}
			return false;
		}

		public String getContent() {
			return content;
		}

		public long getCreateTime() {
			return createTime;
		}

		public int getId() {
			return id;
		}

		public String getJumpUrl() {
			return jumpUrl;
		}

		public int getType() {
			return type;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public boolean isRead() {
			return isRead;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIsRead(boolean isRead) {
			this.isRead = isRead;
		}

		public void setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
	}

	/**
	 * 筛选出未读消息。
	 *
	 * @param message 消息列表
	 * @return 未读消息列表
	 */
	public List<Messages> composingMessage(List<Messages> message) {
		// Returns a new list and leaves the given one unchanged; a null argument throws in the
		// loop.
		List<Messages> messagesTemp = new ArrayList<>();
		for (Messages m : message) {
			if (!m.isRead()) {
				messagesTemp.add(m);
			}
		}
		return messagesTemp;
	}

	/**
	 * 获取课程的站内消息状态。
	 */
	public int getCourseMessageStatus() {
		// Only allMessgaes decides emptiness and only notReadMessages decides unread state. The
		// two are set separately and are never checked against each other.
		if (allMessgaes == null || allMessgaes.isEmpty()) {
			return COURSE_MESSAGE_EMPTY;
		} else {
			// 倒序，消息列表第一个消息为最新
			Collections.sort(allMessgaes, new Comparator<Messages>() {
				@Override
				public int compare(Messages o1, Messages o2) {
					return Long.compare(o2.getCreateTime(), o1.getCreateTime());
				}
			});
			if (notReadMessages == null || notReadMessages.isEmpty()) {
				return COURSE_MESSAGE_NOT_READ_EMPTY;
			} else {
				if (notReadMessages.isEmpty()) {
					return COURSE_MESSAGE_NOT_READ_EMPTY;
				}
				return COURSE_MESSAGE_HAS_NOT_READ;
			}
		}
	}

	/**
	 * 获取课程站内消息最后更新的时间。
	 */
	public long getCourseUpDateTime(int courseId) {
		// Reads from the cache rather than the fields and sorts the returned list newest update
		// first. An empty cache, or a newest updateTime of 0, gives 0.
		List<YQCourseMessageModel.Messages> messages = messageDAO.getCourseMessages(courseId);
		if (messages.isEmpty()) {
			return 0;
		}
		Collections.sort(messages, new Comparator<Messages>() {
			@Override
			public int compare(Messages o1, Messages o2) {
				return (int) (o2.getUpdateTime() - o1.getUpdateTime());
			}
		});
		if (messages.get(0).getUpdateTime() != 0l) {
			return messages.get(0).getUpdateTime();
		}
		return 0;
	}

	public List<Messages> getMessages() {
		return messages;
	}

	public List<Messages> getNotReadMessagesList() {
		return notReadMessages;
	}

	public void setAllMessgaes(List<Messages> allMessgaes) {
		this.allMessgaes = allMessgaes;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setMessages(List<Messages> messages) {
		this.messages = messages;
	}

	public void setNotReadMessages(List<Messages> notReadMessages) {
		this.notReadMessages = notReadMessages;
	}

	public void updateNormalNotReadMessage(int courseId) {
		// Replaces notReadMessages with the given course's cached unread messages, which
		// getCourseMessageStatus then uses.
		setNotReadMessages(messageDAO.getCourseMessagesByRead(courseId, false));
	}
}
