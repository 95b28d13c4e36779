/*
 * Holds one download's state in plain fields with getters and setters that do no checks.
 * DownloadDatabase stores only status, record id, percent, start time, play start time and the
 * course, lesson and room ids. The other fields exist only in memory and are empty on infos read
 * back by listDownloads, which also leaves play start time at 0.
 */
package com.zalravia.video.download;

public class DownloadInfo {
	private int status;
	private String recordId;
	private long totalBytes;
	/**
	 * listDownloads sorts on this value, largest first.
	 */
	private long startTime;
	private long duration;
	private String playUrl;
	private String coverUrl;
	private String description;
	/**
	 * Written by upsertDownloadInfo and read back only through getSavedPlayStartTime, not through
	 * listed infos.
	 */
	private int playStartTime;
	

	private String title;
	private int courseId;
	private String sourceId;
	private String videoName;
	private int lessonId;
	private String className;
	private String lessonName;
	private String speakerName;
	private int percent; // 当前进度百分比
	private String teacherName;
	/**
	 * Together with record, course and lesson ids, this forms the key DownloadDatabase uses to
	 * find an existing download row.
	 */
	private int roomId;
	
	
	
	
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public void setSpeakerName(String speakerName) {
		this.speakerName = speakerName;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setPlayStartTime(int playStartTime) {
		this.playStartTime = playStartTime;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}


	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}


	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getVideoName() {
		return videoName;
	}

	public long getDuration() {
		return duration;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getLessonId() {
		return lessonId;
	}

	public String getClassName() {
		return className;
	}

	public String getLessonName() {
		return lessonName;
	}

	public String getSpeakerName() {
		return speakerName;
	}

	public int getPercent() {
		return percent;
	}

	public int getPlayStartTime() {
		return playStartTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getRecordId() {
		return recordId;
	}

	public int getRoomId() {
		return roomId;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	/**
	 * Stores the decimal text of the number, so 42 becomes "42", and getSourceId returns that
	 * string.
	 */
	public void setSourceId(int sourceId) {
		this.sourceId = String.valueOf(sourceId);
	}
	
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
