/*
 * Models a lesson, or a folder of lessons, that Gson fills from server JSON and that travels
 * between components as a Parcelable through LessonCreator. Lessons sort by sort and then by
 * sequence. Most flag checks compare int codes with private constants or with 1. Offline quota
 * checks read AppSettings, and the live check reads ServerClock. The getters for stats, target
 * info and the teacher list create and store an empty value the first time they find null, while
 * getTeacherName leaves a null list as it is.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.ServerClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw Comparable lets compareTo receive any object, so it checks the type before casting.
 */
public class Lesson implements Parcelable, Comparable {

	@SerializedName("target_info")
	private TargetInfo targetInfo;
	@SerializedName("teacher_info")
	private List<TeacherInfo> teacherInfo;
	private StatsInLesson stats;
	private int id;
	private String name;
	@SerializedName("parent_id")
	private int parentId;
	private int length;
	private int span;
	private int sort;
	private String sortShown;
	private int sequence;
	@SerializedName("start_time")
	private int startTime;
	@SerializedName("end_time")
	private int endTime;
	@SerializedName("is_recommend")
	private int isRecommend;
	private int percent;
	@SerializedName("is_finished")
	private boolean isFinished;
	private boolean commented;
	private int type;
	private int status;
	@SerializedName("classroom_number")
	private int classroomNumber;
	private int price;
	@SerializedName("is_bought")
	private boolean isBought;
	@SerializedName("can_try")
	private int canTry;
	@SerializedName("use_client")
	private int useClient;
	@SerializedName("has_homework")
	private int hasHomeWork;
	@SerializedName("is_live")
	private int isLive;
	@SerializedName("lesson_ad_id")
	private int lessonAdId;
	@SerializedName("is_empty_view")
	private boolean isEmptyView;
	@SerializedName("is_privilege_added")
	private boolean isPrivilegeAdded;
	/**
	 * The constant is 0, so isLive returns true when the server sends is_live 0. Any non-zero
	 * value means false.
	 */
	private static final int IS_LIVE = 0;// 是否已经直播
	private static final int HAS_HOMEWORK = 1;
	/**
	 * A sequence of 0 means none is set, and isSequenceExisted relies on this. In sorting, 0
	 * orders before any positive sequence that has the same sort.
	 */
	private static final int NO_SEQUENCE = 0;
	/**
	 * Type code 1 marks a folder entry, which isTypeFolder checks for.
	 */
	private static final int TYPE_FOLDER = 1;
	@SerializedName("type_name")
	private String typeName;
	@SerializedName("off_line_watch_count")
	private int offlineWatchCount;
	@SerializedName("is_reserved")
	private int isReserved;
	@SerializedName("reservation_start")
	private int reservationStart;
	@SerializedName("reservation_end")
	private int reservationEnd;
	private String remark;

	public static final int TYPE_RESERVATION = 1;

	public Lesson() {
	}

	/**
	 * Orders by sort, then by sequence. Two lessons with equal sort and equal sequence compare
	 * as 0. Example: sort 2 and sequence 5 against sort 2 and sequence 3
	 * gives 1, so it sorts after.
	 */
	@Override
	public int compareTo(Object object) {
		if (object instanceof Lesson) {
			if (this.getSort() < ((Lesson) object).getSort()) {
				return -1;
			} else if (this.getSort() == ((Lesson) object).getSort()) {
				if (this.getSequence() < ((Lesson) object).getSequence()) {
					return -1;
				} else if (this.getSequence() == ((Lesson) object).getSequence()) {
					return 0;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}

		// A non-Lesson argument, including null, compares as 0, which means equal to this lesson.
		return 0;
	}

	/**
	 * The fields must be read in exactly the order writeToParcel writes them. Booleans arrive as
	 * bytes, where 0 means false and any other byte means true. Nested objects and the teacher
	 * list may come back null, and the lazy getters then replace them.
	 */
	protected Lesson(Parcel in) {
		id = in.readInt();
		sort = in.readInt();
		type = in.readInt();
		price = in.readInt();
		canTry = in.readInt();
		endTime = in.readInt();
		name = in.readString();
		sequence = in.readInt();
		classroomNumber = in.readInt();
		length = in.readInt();
		useClient = in.readInt();
		startTime = in.readInt();
		isRecommend = in.readInt();
		isLive = in.readInt();
		span = in.readInt();
		parentId = in.readInt();
		stats = in.readParcelable(StatsInLesson.class.getClassLoader());
		percent = in.readInt();
		status = in.readInt();
		sortShown = in.readString();
		offlineWatchCount = in.readInt();
		isFinished = in.readByte() != 0;
		commented = in.readByte() != 0;
		targetInfo = in.readParcelable(TargetInfo.class.getClassLoader());
		teacherInfo = in.createTypedArrayList(TeacherInfo.CREATOR);
		isEmptyView = in.readByte() != 0;
		isBought = in.readByte() != 0;
		isPrivilegeAdded = in.readByte() != 0;
		typeName = in.readString();
		lessonAdId = in.readInt();
		hasHomeWork = in.readInt();
		isReserved = in.readInt();
		reservationStart = in.readInt();
		reservationEnd = in.readInt();
		remark = in.readString();
	}

	public static final Creator<Lesson> CREATOR = new LessonCreator();

	public int getCanTry() {
		return canTry;
	}

	public int getClassroomNumber() {
		return classroomNumber;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getHasHomeWork() {
		return hasHomeWork;
	}

	public int getId() {
		return id;
	}

	public int getIsLive() {
		return isLive;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public int getIsReserved() {
		return isReserved;
	}

	public int getLength() {
		return length;
	}

	public int getLessonAdId() {
		return lessonAdId;
	}

	public String getName() {
		return name;
	}

	public int getOfflineWatchCount() {
		return offlineWatchCount;
	}

	public int getParentId() {
		return parentId;
	}

	public int getPercent() {
		return percent;
	}

	public int getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public int getReservationEnd() {
		return reservationEnd;
	}

	public int getReservationStart() {
		return reservationStart;
	}

	public int getSequence() {
		return sequence;
	}

	public int getSort() {
		return sort;
	}

	public String getSortShown() {
		return sortShown;
	}

	public int getSpan() {
		return span;
	}

	public int getStartTime() {
		return startTime;
	}

	/**
	 * The stats object is created on first access, so callers never receive null. A null that came
	 * through a Parcel is also replaced here.
	 */
	public StatsInLesson getStats() {
		if (stats == null) {
			stats = new StatsInLesson();
		}
		return stats;
	}

	public int getStatus() {
		return status;
	}

	public TargetInfo getTargetInfo() {
		if (targetInfo == null) {
			targetInfo = new TargetInfo();
		}
		return targetInfo;
	}

	public List<TeacherInfo> getTeacherInfo() {
		if (teacherInfo == null) {
			teacherInfo = new ArrayList<TeacherInfo>();
		}
		return teacherInfo;
	}
	
	
	/**
	 * Joins the teacher names that are not null with commas and skips null names without leaving
	 * an empty slot. Example: names "A", null and "B" give "A,B". A null list gives "" and, unlike
	 * getTeacherInfo, is not replaced with an empty list.
	 */
	public String getTeacherName(){
		StringBuilder sb = new StringBuilder();
		if( teacherInfo == null){
			return sb.toString();
		}
		int size = teacherInfo.size();
		for(int i=0; i<size;i++){
			if(teacherInfo.get(i).getName() != null){
				// A comma goes in only once something has been written, so the result never starts
				// with a comma.
				if(sb.length() > 0){
					sb.append(",");
				}
				sb.append(teacherInfo.get(i).getName());
			}
		}
		return sb.toString();
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getUseClient() {
		return useClient;
	}

	public boolean hasHomeWork() {
		return getHasHomeWork() == HAS_HOMEWORK;
	}

	public boolean isBought() {
		return isBought;
	}

	/**
	 * Only 1 counts as true; any other code, including 2, means the lesson cannot be tried.
	 */
	public boolean isCanTry() {
		return getCanTry() == 1;
	}

	public boolean isCommented() {
		return commented;
	}

	public boolean isEmptyView() {
		return isEmptyView;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isLive() {
		return getIsLive() == IS_LIVE;
	}

	public boolean isPrivilegeAdded() {
		return isPrivilegeAdded;
	}

	public boolean isRecommend() {
		return getIsRecommend() == 1;
	}

	public boolean isSequenceExisted() {
		return getSequence() != NO_SEQUENCE;
	}

	/**
	 * Compares the total offline count with the watched count stored in AppSettings. Each defaults
	 * to 0 when missing. It returns true only when the total is larger: a total of 5 with 3
	 * watched gives true, and 5 with 5 gives false. It also overwrites the offlineWatchCount field
	 * with the stored value, which replaces anything set through setOfflineWatchCount or read from
	 * a Parcel.
	 */
	public boolean isTimeEnough() {
		int allCount = AppSettings.getInstance().getInt("PREFERENCE_OFFLINE_TOTAL_COUNT", 0);
		offlineWatchCount = AppSettings.getInstance().getInt("PREFERENCE_OFFLINE_WATCH_COUNT", 0);
			
		if(allCount > offlineWatchCount){
			return true;
		}		
		else{
			return false;
		}
	}

	public boolean isTypeFolder() {
		return getType() == TYPE_FOLDER;
	}

	public boolean isUseClient() {
		return getUseClient() == 1;
	}

	/**
	 * Ignores the isLive flag. It is true only while the end time is strictly later than the
	 * server's current time, so an end time equal to now gives false.
	 */
	public boolean isVideoLive() {
		long currentTime = ServerClock.getInstance().getCurrentTime();
		
		return (getEndTime() > currentTime) ? true : false;
	}

	public void setBought(boolean isBought) {
		this.isBought = isBought;
	}

	public void setCanTry(int canTry) {
		this.canTry = canTry;
	}

	public void setClassroomNumber(int classroomNumber) {
		this.classroomNumber = classroomNumber;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public void setEmptyView(boolean isEmptyView) {
		this.isEmptyView = isEmptyView;
	}
	
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public void setHasHomeWork(int hasHomeWork) {
		this.hasHomeWork = hasHomeWork;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public void setIsReserved(int isReserved) {
		this.isReserved = isReserved;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setLessonAdId(int lessonAdId) {
		this.lessonAdId = lessonAdId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This value lasts only until the next isTimeEnough call, which reloads it from AppSettings.
	 */
	public void setOfflineWatchCount(int offlineWatchCount) {
		this.offlineWatchCount = offlineWatchCount;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPrivilegeAdded(boolean isPrivilegeAdded) {
		this.isPrivilegeAdded = isPrivilegeAdded;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReservationEnd(int reservationEnd) {
		this.reservationEnd = reservationEnd;
	}

	public void setReservationStart(int reservationStart) {
		this.reservationStart = reservationStart;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSortShown(String sortShown) {
		this.sortShown = sortShown;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setStats(StatsInLesson stats) {
		this.stats = stats;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTargetInfo(TargetInfo targetInfo) {
		this.targetInfo = targetInfo;
	}

	public void setTeacherInfo(List<TeacherInfo> teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUseClient(int useClient) {
		this.useClient = useClient;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(sort);
		dest.writeInt(type);
		dest.writeInt(price);
		dest.writeInt(canTry);
		dest.writeInt(endTime);
		dest.writeString(name);
		dest.writeInt(sequence);
		dest.writeInt(classroomNumber);
		dest.writeInt(length);
		dest.writeInt(useClient);
		dest.writeInt(startTime);
		dest.writeInt(isRecommend);
		dest.writeInt(isLive);
		dest.writeInt(span);
		dest.writeInt(parentId);
		// A null stats object is written as a null marker and read back as null; getStats then
		// supplies an empty one.
		dest.writeParcelable(stats, flags);
		dest.writeInt(percent);
		dest.writeInt(status);
		dest.writeString(sortShown);
		dest.writeInt(offlineWatchCount);
		dest.writeByte((byte) (isFinished ? 1 : 0));
		dest.writeByte((byte) (commented ? 1 : 0));
		dest.writeParcelable(targetInfo, flags);
		dest.writeTypedList(teacherInfo);
		dest.writeByte((byte) (isEmptyView ? 1 : 0));
		dest.writeByte((byte) (isBought ? 1 : 0));
		dest.writeByte((byte) (isPrivilegeAdded ? 1 : 0));
		dest.writeString(typeName);
		dest.writeInt(lessonAdId);
		dest.writeInt(hasHomeWork);
		dest.writeInt(isReserved);
		dest.writeInt(reservationStart);
		dest.writeInt(reservationEnd);
		dest.writeString(remark);
	}
}
