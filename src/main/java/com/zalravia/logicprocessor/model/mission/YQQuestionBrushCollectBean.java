/*
 * Groups a user's collected questions by the chapters of a given chapter list, for a two-level
 * group and child view. filterCollectList keeps the raw entries whose real chapter id matches a
 * chapter and wraps them per chapter, in chapter order. getCollectList turns each wrapper into a
 * group YQError whose children each hold one level's question list and count.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected questions grouped by chapter. getCollectList rebuilds dataGroup and dataChild
 * on every call. Neither list is parcelled.
 */
public class YQQuestionBrushCollectBean implements Parcelable {

	/**
	 * Raw entries, each one a level with its collected questions; this is the only field that is
	 * parcelled.
	 */
	private List<ListsBean> lists;
	private List<YQError> dataGroup = new ArrayList<>();
	private List<List<YQError>> dataChild = new ArrayList<>();


	public YQQuestionBrushCollectBean() {
	}


	/**
	 * Adds up the children's counts; returns 0 for a null or empty list.
	 */
	private int getCount(List<YQError> data) {
		int count = 0;

		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				YQError e = data.get(i);
				count = count + e.getCount();
			}
		}

		return count;
	}

	/**
	 * 过滤不属于该地图的收藏列表
	 */
	public List<ListsBean> filterCollectList(List<YQChapter> chapterList) {
		// Example: for chapters [5, 7] and entries with chapter ids 7, 9 and 5, the result is a
		// group for 5 and then one for 7, and the entry for 9 is dropped. A chapter listed twice
		// produces two groups, and a chapter without entries is left out.
		List<ListsBean> data = new ArrayList<>();

		if (chapterList != null && !chapterList.isEmpty()) {
			if (lists != null && !lists.isEmpty()) {
				for (int i = 0; i < chapterList.size(); i++) {
					YQChapter errorChapter = chapterList.get(i);
					int errorChapterId = errorChapter.getRealChapterId();
					List<ListsBean> errors = new ArrayList<>();

					for (int j = 0; j < lists.size(); j++) {
						ListsBean e = lists.get(j);
						if (e.getRealChapterId() == errorChapterId) {
							errors.add(e);
						}
					}

					if (!errors.isEmpty()) {
						// The wrapper takes the chapter's name and id; its own level id stays at
						// the default 0.
						ListsBean filterEntity = new ListsBean();
						filterEntity.setName(errorChapter.getName());
						filterEntity.setRealChapterId(errorChapter.getRealChapterId());
						filterEntity.setCollectList(errors);
						data.add(filterEntity);
					}
				}
			}
		}

		return data;
	}

	public List<YQError> getCollectList(List<YQChapter> chapters) {
		List<ListsBean> data = filterCollectList(chapters);
		dataGroup = new ArrayList<>();
		dataChild = new ArrayList<>();

		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				ListsBean bean = data.get(i);
				YQError error = new YQError();
				error.setName(bean.getName());
				error.setChapterId(bean.getRealChapterId());
				// For wrappers built by filterCollectList this level id is the default 0.
				error.setRealLevelId(bean.getRealLevelId());
				List<ListsBean> child = bean.getCollectList();

				// Groups from filterCollectList always have at least one child, because empty
				// groups are never added there.
				if (child != null && !child.isEmpty()) {
					List<YQError> childData = new ArrayList<>();
					for (int j = 0; j < child.size(); j++) {
						ListsBean childBean = child.get(j);
						YQError childEntity = new YQError();
						childEntity.setName(childBean.getName());
						childEntity.setChapterId(childBean.getRealChapterId());
						childEntity.setLevelId(childBean.getRealLevelId());
						childEntity.setQuestionBrushIdList(childBean.getQuestions());
						// getQuestions never returns null, so the count is simply the number of
						// collected questions.
						childEntity.setCount(childBean.getQuestions().size());
						childData.add(childEntity);
					}
					dataChild.add(childData);
					error.setChildData(dataChild);
					// The group count is the sum of its children's question counts; for example,
					// levels with 3 and 2 questions give 5.
					error.setCount(getCount(childData));
				}
				dataGroup.add(error);
			}
		}
		return dataGroup;
	}

	public List<List<YQError>> getDataChild() {
		// Created lazily, so a caller never gets null; the list is replaced on the next
		// getCollectList call.
		if (dataChild == null) {
			dataChild = new ArrayList<>();
		}
		return dataChild;
	}

	public List<YQError> getDataGroup(List<YQChapter> list) {
		// Calls getCollectList, so it rebuilds dataGroup.
		return getCollectList(list);
	}

	public List<ListsBean> getLists() {
		// Created lazily and stored, so items added through the returned list are kept.
		if (lists == null) {
			lists = new ArrayList<>();
		}
		return lists;
	}

	public void setLists(List<ListsBean> lists) {
		this.lists = lists;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.lists);
	}


	protected YQQuestionBrushCollectBean(Parcel in) {
		this.lists = in.createTypedArrayList(ListsBean.CREATOR);
	}

	public static final Creator<YQQuestionBrushCollectBean> CREATOR = new Creator<YQQuestionBrushCollectBean>() {
		@Override
		public YQQuestionBrushCollectBean createFromParcel(Parcel source) {
			return new YQQuestionBrushCollectBean(source);
		}

		@Override
		public YQQuestionBrushCollectBean[] newArray(int size) {
			return new YQQuestionBrushCollectBean[size];
		}
	};

	/**
	 * Used both as a raw level entry carrying questions and as a chapter wrapper carrying its
	 * matching entries in collectList.
	 */
	public static class ListsBean implements Parcelable {

		@SerializedName("real_level_id")
		private int realLevelId;
		@SerializedName("real_chapter_id")
		private int realChapterId;
		private String name;
		private List<YQQuestionBrushBean> questions;
		private List<ListsBean> collectList;

		public ListsBean() {
		}

		public List<ListsBean> getCollectList() {
			if (collectList == null) {
				collectList = new ArrayList<>();
			}
			return collectList;
		}

		public String getName() {
			return name;
		}

		public List<YQQuestionBrushBean> getQuestions() {
			if (questions == null) {
				questions = new ArrayList<>();
			}
			return questions;
		}

		public int getRealChapterId() {
			return realChapterId;
		}

		public int getRealLevelId() {
			return realLevelId;
		}

		public void setCollectList(List<ListsBean> collectList) {
			this.collectList = collectList;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setQuestions(List<YQQuestionBrushBean> questions) {
			this.questions = questions;
		}

		public void setRealChapterId(int realChapterId) {
			this.realChapterId = realChapterId;
		}

		public void setRealLevelId(int realLevelId) {
			this.realLevelId = realLevelId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order must match the Parcel constructor; collectList is written with the
			// same typed-list format, so nested wrappers go out recursively.
			dest.writeInt(this.realLevelId);
			dest.writeInt(this.realChapterId);
			dest.writeString(this.name);
			dest.writeTypedList(this.questions);
			dest.writeTypedList(this.collectList);
		}

		protected ListsBean(Parcel in) {
			this.realLevelId = in.readInt();
			this.realChapterId = in.readInt();
			this.name = in.readString();
			this.questions = in.createTypedArrayList(YQQuestionBrushBean.CREATOR);
			// Inside the nested class, CREATOR means ListsBean.CREATOR, so nested entries are read
			// back as ListsBean.
			this.collectList = in.createTypedArrayList(CREATOR);
		}

		public static final Creator<ListsBean> CREATOR = new Creator<ListsBean>() {
			@Override
			public ListsBean createFromParcel(Parcel source) {
				return new ListsBean(source);
			}

			@Override
			public ListsBean[] newArray(int size) {
				return new ListsBean[size];
			}
		};
	}

}
