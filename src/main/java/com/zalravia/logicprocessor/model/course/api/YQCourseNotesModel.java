package com.zalravia.logicprocessor.model.course.api;

import com.zalravia.logicprocessor.model.course.YQCourseNote;

import java.util.ArrayList;
import java.util.List;

public class YQCourseNotesModel {

	private List<YQCourseNote> notes;

	private transient long appliedOffset;

	public List<YQCourseNote> getNotes() {
		return notes;
	}

	public void setNotes(List<YQCourseNote> notes) {
		this.notes = notes;
		this.appliedOffset = 0;
	}

	/**
	 * 获取笔记列表，每条笔记的时间减去给定的偏移量。
	 *
	 * @param originTime 时间偏移量
	 */
	public List<YQCourseNote> getNotes(long originTime) {
		// Changes the stored notes in place, first taking back the offset applied before. For example,
		// a time of 120 with an offset of 100 becomes 20, and stays 20 on a second call.
		if (notes == null) {
			return new ArrayList<>();
		}
		for (YQCourseNote note : notes) {
			note.setTime((int) (note.getTime() + appliedOffset - originTime));
		}
		appliedOffset = originTime;
		return notes;
	}

}
