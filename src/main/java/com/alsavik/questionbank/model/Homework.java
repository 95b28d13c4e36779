/*
 * Models one homework assignment that Gson fills from JSON and that travels between components as
 * a Parcelable through HomeworkCreator. Status checks compare int codes with constants, and time
 * checks compare the start and end fields with ServerClock's current time. Local video paths are
 * built from the UserInfo id and the homework id under "/homework/" through FileStorage.
 * prepareDownloadFile uses the same name pattern as getLocalTmpFilePath to create an empty
 * temporary file.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alsavik.questionbank.common.FileStorage;
import com.alsavik.questionbank.common.ServerClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Homework implements Parcelable {

	@SerializedName("course_id")
	private int courseId;
	private int id;
	@SerializedName("lesson_id")
	private int lessonId;
	@SerializedName("create_time")
	private int createTime;
	private int type;
	/**
	 * These flags are ints, not booleans: isFinished and isCommented treat only the value 1 as
	 * true, and any other value as false.
	 */
	@SerializedName("is_finished")
	private int isFinished;
	@SerializedName("is_commented")
	private int isCommented;
	private String name;
	@SerializedName("start_time")
	private int startTime;
	@SerializedName("end_time")
	private int endTime;
	private String remark;
	private List<Comment> comments;

	/**
	 * There is no SerializedName here, so Gson uses the JSON key "contents", which is the field
	 * name.
	 */
	private String contents;

	public Homework() {
	}

	/**
	 * The fields must be read in exactly the order writeToParcel writes them, ending with the
	 * comments list; a mismatch would corrupt every later field.
	 */
	protected Homework(Parcel in) {
		id = in.readInt();
		lessonId = in.readInt();
		courseId = in.readInt();
		name = in.readString();
		startTime = in.readInt();
		endTime = in.readInt();
		isCommented = in.readInt();
		isFinished = in.readInt();
		type = in.readInt();
		contents = in.readString();
		remark = in.readString();
		createTime = in.readInt();
		comments = in.createTypedArrayList(Comment.CREATOR);
	}

	/**
	 * Both flags are 1. Other codes, such as 0 or 2, count as not commented or not finished.
	 */
	private static final int HAS_COMMENTED = 1;
	private static final int HAS_FINISHED = 1;

	public static final Creator<Homework> CREATOR = new HomeworkCreator();

	public List<Comment> getComments() {
		if (comments == null) {
			comments = new ArrayList<Comment>();
		}
		return comments;
	}

	public String getContents() {
		return contents;
	}

	public int getCourseId() {
		return courseId;
	}

	public int getCreateTime() {
		return createTime;
	}

	/**
	 * The stored int is widened to long, so isBeyondEndTime compares it as a long with the clock
	 * value.
	 */
	public long getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public int getIsCommented() {
		return isCommented;
	}

	public int getIsFinished() {
		return isFinished;
	}

	public int getLessonId() {
		return lessonId;
	}

	public String getLocalFilePath() {
		// Example: user id 7 and homework id 42 give "/homework/7_42.mp4", which
		// FileStorage.resolvePath turns into the full path.
		String fileName = "/homework/" + UserInfo.getInstance().getId() + "_" + getId() + ".mp4";
		return FileStorage.getInstance().resolvePath(fileName);
	}

	public String getLocalTmpFilePath() {
		// This uses the same pattern with a "_tmp" suffix, for example "/homework/7_42_tmp.mp4".
		String fileName = "/homework/" + UserInfo.getInstance().getId() + "_" + getId() + "_tmp.mp4";
		return FileStorage.getInstance().resolvePath(fileName);
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getType() {
		return type;
	}

	/**
	 * This is a strict comparison, so a current time equal to the end time still counts as within
	 * the window.
	 */
	public boolean isBeyondEndTime() {
		return ServerClock.getInstance().getCurrentTime() > getEndTime();
	}

	public boolean isCommented() {
		return getIsCommented() == HAS_COMMENTED;
	}

	public boolean isFinished() {
		return getIsFinished() == HAS_FINISHED;
	}

	/**
	 * This is true only strictly before the start. Between the start and the end, both this method
	 * and isBeyondEndTime return false.
	 */
	public boolean isNotStart() {
		return ServerClock.getInstance().getCurrentTime() < getStartTime();
	}

	/**
	 * The type code is compared with the enum ordinal, so 0 means objective and 1 means video;
	 * reordering the enum constants would change that mapping.
	 */
	public boolean isTypeObjective() {
		return getType() == HomeworkType.objective.ordinal();
	}

	public boolean isTypeVideo() {
		return getType() == HomeworkType.video.ordinal();
	}
	
	/**
	 * Creates the homework directory if needed and deletes any leftover file, so the download
	 * begins with an empty file. It then creates the file and returns it, or returns null if
	 * creation throws an IOException. The name is appended directly to the directory string
	 * returned by resolveDirectory.
	 */
	public File prepareDownloadFile() {
		String name = UserInfo.getInstance().getId() + "_" + getId() + "_tmp.mp4";
		String path = FileStorage.getInstance().resolveDirectory("/homework/");
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(path + name);

		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();

			file = null;
		}

		return file;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsCommented(int isCommented) {
		this.isCommented = isCommented;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(lessonId);
		dest.writeInt(courseId);
		dest.writeString(name);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		dest.writeInt(isCommented);
		dest.writeInt(isFinished);
		dest.writeInt(type);
		dest.writeString(contents);
		dest.writeString(remark);
		dest.writeInt(createTime);
		dest.writeTypedList(comments);
	}

	/**
	 * The declaration order sets the ordinals that the int type field is compared with, so new
	 * constants belong at the end.
	 */
	public enum HomeworkType {

		objective,
		video
	}
}
