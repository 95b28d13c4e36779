/*
 * Holds a user's question-bank progress and turns a map's chapter list into chapters ready for
 * display. getChapterList first resets the per-run counters. For each chapter in order, it marks
 * every level's completion from the server progress or from locally saved answers, and derives the
 * chapter's progress (0, 1 or 2). It then calls setUnlockStatus, which uses finishedChapterCount
 * as counted so far and the progress of the chapter before, so chapters must be handled in list
 * order. For maps of type 6, stage header rows are inserted and their row positions kept in
 * stageIndex.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class YQQuestionBankProgressBean implements Parcelable {
	/**
	 * Entries are matched by real chapter id in getStudyCount and getRealStudyCount.
	 */
	@SerializedName("chapter_study_count")
	private List<YQChapterStudyCount> chapterStudyCount;//章节做题数量
	@SerializedName("user_map")
	private YQUserQuestionMapBean userMap;
	/**
	 * Level ids here are strings and are parsed to int when matched; a status of 1 marks the level
	 * as completed.
	 */
	private List<YQUserQuestionProgressBean> progress;//做题进度

	private List<Integer> stageIndex;//区间key值，用于区间视图分组展示
	/**
	 * Reset to 0 at the start of each getChapterList call and raised once for every chapter whose
	 * levels are all completed.
	 */
	private int finishedChapterCount;//完成的章节数

	/**
	 * These four flags are reset by getChapterList; the methods shown only reset them and never
	 * set them to true.
	 */
	private int unlockDay = 0;//用户已解锁的天数
	private boolean isTryFinished = false;//试用过期判断
	private boolean isAddLockChapter = false;  //是否有增加锁定状态的章节
	private boolean isNextDayUnlock = false;//是否是下一天

	public YQQuestionBankProgressBean() {
	}

	/**
	 * Scans the whole list, so if several entries share the chapter id the last one wins; returns
	 * 0 when the list is null, empty or has no match.
	 */
	private int getRealStudyCount(int chapterId) {
		int count = 0;

		if (chapterStudyCount != null && !chapterStudyCount.isEmpty()) {
			for (int i = 0; i < chapterStudyCount.size(); i++) {
				if (chapterStudyCount.get(i).getRealChapterId() == chapterId) {
					count = chapterStudyCount.get(i).getRealCount();
				}
			}
		}
		return count;
	}

	/**
	 * 获取章节做题数量
	 */
	private int getStudyCount(int id) {
		int count = 0;

		// Same scan as getRealStudyCount, but returns getCount instead of getRealCount.
		if (chapterStudyCount != null && !chapterStudyCount.isEmpty()) {
			for (int i = 0; i < chapterStudyCount.size(); i++) {
				if (chapterStudyCount.get(i).getRealChapterId() == id) {
					count = chapterStudyCount.get(i).getCount();
				}
			}
		}
		return count;
	}

	/**
	 * Returns true at the first progress entry with this level id and status 1. Integer.parseInt
	 * throws NumberFormatException if an entry's level id is not numeric.
	 */
	private boolean isLevelCompletedStatus(int levelId) {
		if (progress != null && !progress.isEmpty()) {
			for (int i = 0; i < progress.size(); i++) {
				YQUserQuestionProgressBean bean = progress.get(i);
				int id = Integer.parseInt(bean.getRealLevelId());
				if (levelId==id && bean.getStatus() == 1) {
					return true;
				}
			}
		}


		return false;
	}

	/**
	 * Sets the chapter's unlock time and unlock flag from the map's bought, VIP and trial state.
	 * position is the chapter's index in data, and each getTimeOnDayOffset result is divided by
	 * 1000 before use.
	 */
	private void setUnlockStatus(YQMap map, YQChapter chapter, List<YQChapter> data, int position) {
		//解锁天数,需要根据是否购买区别对待
		long payTime;

		if (map.isVipAdded()) {
			payTime = 0;
		} else {
			payTime = userMap.getPayTime();
		}
		long payDayTime = TimeUtils.getInstance().getTimeOnDayOffset(payTime, position, 0, 0, 0) / 1000;
		int unlockType = map.getUnlockType();
		boolean isBuy = (map.getBought() == 1);
		boolean isVipNoBought = map.isVipAddedNoBought();
		// Example with trialDays 3: finishedChapterCount 2 gives isTrying, 3 gives isTryFinished,
		// and 4 gives neither. The local isTryFinished is separate from the field of the same
		// name, which stays unchanged.
		boolean isTry = !isBuy && !isVipNoBought && map.getTrialDays() > 0;//是否处于试用期
		int unlockProgress = map.getUnlockedLevelCount();
		int tryDay = map.getTrialDays();
		boolean isTrying = isTry && (finishedChapterCount < tryDay);//是否在试用期内
		boolean isTryFinished = isTry && (finishedChapterCount == tryDay);//试用期是否结束
		long startTime = map.getStartTime();
		int open = map.getTrialDays();
		// Start time plus position days; this is the unlock time used by trial chapters inside the
		// trial period.
		long dayStartTime = TimeUtils.getInstance().getTimeOnDayOffset(map.getStartTime(), position, 0, 0, 0) / 1000;
		long now = dayStartTime;
		long endTime;

		if (isBuy || isVipNoBought) {
			if (open > 0) {
				long startDayTime;
				// Time of the last trial day, which is start plus (trialDays - 1) days.
				long endDayTime = TimeUtils.getInstance().getTimeOnDayOffset(startTime, open - 1, 0, 0, 0) / 1000;

				if (TimeUtils.getInstance().isDayAfter(endDayTime, payTime)) {//试听期截至时间＞开通时间===》试听期间补齐的课程
					startDayTime = TimeUtils.getInstance().getTimeOnDayOffset(startTime, position, 0, 0, 0) / 1000;
					long activeTime = TimeUtils.getInstance().getTimeOnDayOffset(startTime, open - 1, 0, 0, 0) / 1000;//试听截至日当天
					// Trace: if getDayDifference returns 2, diff becomes 1, and the chapter time
					// is startTime plus position days plus one more day.
					int diff = TimeUtils.getInstance().getDayDifference(activeTime, payTime);
					if (diff > 0) {
						diff = diff - 1;
					}
					endTime = TimeUtils.getInstance().getTimeOnDayOffset(startDayTime, diff, 0, 0, 0) / 1000;//对应课程补齐的真实时间点,权益
					now = endTime;
					chapter.setUnlockTime(endTime);//试听期已经过了的课程，到时此解锁时间
				} else { //试听期内，试听结束后第一次应该打开的课程
					startDayTime = TimeUtils.getInstance().getTimeOnDayOffset(startTime, position, 0, 0, 0) / 1000;
					// One day before the chapter's own day, so at position 0 this is the day
					// before startTime.
					endTime = TimeUtils.getInstance().getTimeOnDayOffset(startDayTime, -1, 0, 0, 0) / 1000;
					now = endTime;
					chapter.setUnlockTime(endTime);
				}
			} else {
				// Without a trial, chapter N unlocks N days after payTime, and payTime is 0 for
				// VIP-added maps.
				endTime = TimeUtils.getInstance().getTimeOnDayOffset(payTime, position, 0, 0, 0) / 1000;
				now = endTime;
			}
			// Written on every bought or VIP path; on the trial branches it repeats the value
			// already set.
			chapter.setUnlockTime(endTime);//课程在等待开始确权的绑定解锁时间
		} else {//试听
			if (isTry) {
				long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
				// Example with tryDay 3: positions 0 to 2 keep their day from startTime, and
				// positions 3 and up get the server time plus one day.
				if (position + 1 > tryDay) {
					endTime = TimeUtils.getInstance().getTimeOnDayOffset(serverTime, 1, 0, 0, 0) / 1000;
					now = endTime;
					chapter.setUnlockTime(now);
				} else {
					chapter.setUnlockTime(now);
				}
			} else {//非试听&&未购
				chapter.setUnlockTime(0);
			}
		}

		// This branch only ever sets the flag to true, so a chapter that matches no rule keeps the
		// unlock flag it already had.
		if (isBuy || isVipNoBought || isTrying) {
			// The first chapter is always unlocked while bought, VIP or on trial.
			if (position == 0) {
				chapter.setUnlock(true);
			} else {
				if (unlockType == 0) {//时间顺序解锁模式
					boolean today = TimeUtils.getInstance().isSameDayAsServer(now);
					boolean past = TimeUtils.getInstance().isDateBeforeToday(now);
					if (today || past) {
						chapter.setUnlock(true);
					}
				} else if (unlockType == 1) {//上一章节完成后解锁
					int lastPosition = position - 1;
					if (data.size() >= lastPosition) {
						// data is the map's own chapter list. Its earlier entries already got
						// their task progress in this getChapterList pass, and 2 means every level
						// was completed.
						YQChapter lockChapter = data.get(lastPosition);
						if (lockChapter.getTaskCompletedProgress() == 2) {
							chapter.setUnlock(true);
						}
					}
				} else {
					//解锁时间已到且上一章节已完成，这个章节才能被解锁。
					boolean today = TimeUtils.getInstance().isSameDayAsServer(now);
					boolean past = TimeUtils.getInstance().isDateBeforeToday(now);
					if (today || past) {
						int lastPosition = position - 1;
						if (data.size() >= lastPosition) {
							YQChapter lockChapter = data.get(lastPosition);
							if (lockChapter.getTaskCompletedProgress() == 2) {
								chapter.setUnlock(true);

							}
						}
					}
				}
			}
		} else {//试听
			if (isTry) {
				// Only when finished chapters exactly equal the trial days are chapters inside the
				// trial unlocked and later ones locked. With more finished chapters than trial
				// days, no flag is set.
				if (isTryFinished) {
					if (position + 1 > tryDay) {
						chapter.setUnlock(false);
					} else {
						chapter.setUnlock(true);
					}
				}
			} else {//从未试听
				chapter.setUnlock(false);
			}
		}

	}

	/**
	 * Returns a new list holding the map's own chapter objects, changed in place, plus any stage
	 * header rows. It returns an empty list for a null map or one with no chapters.
	 */
	public List<YQChapter> getChapterList(YQMap map) {

		List<YQChapter> data = new ArrayList<>();

		if (map == null) {
			return data;
		}

		List<YQChapter> chapterBeans = map.getChapterData();//获取章节列表
		if (chapterBeans == null || chapterBeans.isEmpty()) {
			return data;
		}

		//刷新
		setUnlockDay(0);
		setTryFinished(false);
		setAddLockChapter(false);
		setNextDayUnlock(false);
		setFinishedChapterCount(0);

		for (int i = 0; i < chapterBeans.size(); i++) {
			YQChapter chapter = chapterBeans.get(i);

			if (chapter == null) {
				// Skipped entries still count toward positions, because i is the index into
				// chapterBeans and is passed on to setUnlockStatus.
				continue;
			}

			//设置关卡进度
			List<YQLevel> levels = chapter.getLevels();
			if (levels!=null&&!levels.isEmpty()){
				for (int j = 0; j < levels.size(); j++) {
					YQLevel level = levels.get(j);
					int realLevelId = level.getRealLevelId();
					level.setQuestionsCount(getLevelQuestionCount(realLevelId));
					// Status 1 comes from server progress. Otherwise status 2 is set when a saved
					// record matches the map id, chapter id and level id and has a positive answer
					// count. If several records match, the last one sets answeredCount.
					if (isLevelCompletedStatus(realLevelId)) {
						level.setCompletedStatus(1);
					} else {//判断答题信息是否已经存储在本地
						List<YQQuestionChapterInfoSaveBean> saveList = map.getQuestionInfoSaveList();
						if (saveList != null && !saveList.isEmpty()) {
							int id = map.getId();
							for (YQQuestionChapterInfoSaveBean bean : saveList) {
								int localMapId = bean.getMapId();
								int localChapterId = bean.getChapterId();
								int localLevelId = bean.getLevelId();
								int count = bean.getAnswerCount();
								if (localMapId==id&&localChapterId == chapter.getRealChapterId() && localLevelId == realLevelId&&count>0) {
									level.setCompletedStatus(2);
									level.setAnsweredCount(bean.getAnswerCount());
								}
							}
						}
					}
				}
			}

			//检查章节进度
			if (levels != null && !levels.isEmpty()) {
				int allLevelCount = levels.size();
				int completedCount = 0;//已做关卡个数
				int notCompletedCount = 0;//未做关卡个数
				for (int j = 0; j < levels.size(); j++) {
					YQLevel level = levels.get(j);
					if (level.getCompletedStatus() == 1) {
						completedCount = completedCount + 1;
					}
					// Status 2 counts as neither completed nor not done.
					if (level.getCompletedStatus() == 0 || level.getCompletedStatus() == 4) {//进入过但没有做题||均未做过此关卡
						notCompletedCount = notCompletedCount + 1;
					}
				}

				// Examples with three levels: statuses 1,1,1 give 2; 0,4,0 give 0; 1,1,2 give 1. A
				// chapter with no levels keeps its progress and is not counted as finished.
				if (allLevelCount != completedCount) {
					if (notCompletedCount == allLevelCount) {
						if (completedCount == 0) {
							chapter.setTaskCompletedProgress(0);//均未做过
						} else {
							chapter.setTaskCompletedProgress(1);//正在做
						}

					} else {
						chapter.setTaskCompletedProgress(1);//正在做
					}
				} else {
					finishedChapterCount = finishedChapterCount + 1;
					chapter.setTaskCompletedProgress(2);//全做完了
				}
			}

			// Runs after this chapter's progress and finishedChapterCount are updated, so the
			// chapter's own completion already counts in the trial checks.
			setUnlockStatus(map, chapter, chapterBeans, i);
			//已完成章节数
			chapter.setChapterStudyCount(getStudyCount(chapter.getRealChapterId()));
			//真实做题数量
			chapter.setRealCount(getRealStudyCount(chapter.getRealChapterId()));
			//解锁类型
			chapter.setUnlockType(map.getUnlockType());
			//设置map name
			chapter.setMapName(map.getName());
			//退款日期
			if (userMap != null) {
				// Uses the deposit activity time when the deposit switch is 1, and the refund date
				// otherwise.
				chapter.setRefundDate(userMap.getDepositActivitySwitch() == 1 ? userMap.getDepositActivityTime() : userMap.getRefundDate());
			}

			//设置所属stage
			if (map.getStages()!=null&&!map.getStages().isEmpty()){
				YQStagesBean stagesBean = handleStageBean(map.getStages(), chapter.getStageId());
				if (stagesBean != null) {
					chapter.setStagesBean(stagesBean);
				}
			}
			data.add(chapter);
		}

		//区间视图设置
		if (map.getType() == 6) {
			// Trace for stage ids A,A,B,B,C: B first appears at i=2 and records 0+2=2; C appears
			// at i=4 and records 1+4=5. Inserting headers at 2 and then 5 gives A,A,[B],B,B,[C],C.
			// The first stage gets no header.
			List<Integer> index = new ArrayList<>();
			List<Integer> stageID = new ArrayList<>();
			int linkId = -1; //left关联Id

			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getStageId() != linkId) {
					if (linkId != -1) {//非初次进入的赋值进index
						index.add(index.size() + i);//直接插入需要插入stage的地方
						stageID.add(data.get(i).getStageId());
					}//初次进入的只赋值linkId

					linkId = data.get(i).getStageId();
				}
				//否则知道到了不同区间的相邻chapter才会进入if语句
			}

			// The stored values are the row positions of the header rows in the returned list.
			setStageIndex(index);//收集行索引

			if (map.getStages()!=null&&!map.getStages().isEmpty()){
				for (int i = 0; i < map.getStages().size(); i++) {
					// Each stage uses the boundary recorded for its id. This assumes data lists chapters in the order of
					// map.getStages() and keeps each stage's chapters together. Headers are
					// inserted in ascending position, which keeps the recorded indexes valid.
					if (i == 0 || stageID.size() == 0) {//第一个stage的时候，data里stageBean还没加进去，所以此时不用在data里插，data里index和i刚好差一位
						continue;
					}
					if (stageID.contains(map.getStages().get(i).getId())) {
						data.add(index.get(stageID.indexOf(map.getStages().get(i).getId())), new YQChapter(map.getStages().get(i).getDesc(), map.getStages().get(i), map.getStages().get(i).getId()));
					}
				}
			}
		}
		return data;
	}

	public List<YQChapterStudyCount> getChapterStudyCount() {
		// Created lazily and stored, so callers always get a list that is never null and kept.
		if (chapterStudyCount == null) {
			chapterStudyCount = new ArrayList<>();
		}
		return chapterStudyCount;
	}

	/**
	 * 获得完成题的总数量
	 *
	 * @return
	 */
	public int getCompleteQuestionTotalCount(List<YQChapter> chapterBeans) {
		// Adds up each chapter's completed question count; returns 0 for a null or empty list.
		int allCount = 0;
		if (chapterBeans != null && !chapterBeans.isEmpty()) {
			for (YQChapter chapter : chapterBeans) {
				allCount = allCount + chapter.getCompleteQuestionCount();
			}
		}
		return allCount;
	}

	/**
	 * 获得已经完成的章节数量
	 *
	 * @return
	 */
	public int getFinishedChapterCount() {
		return finishedChapterCount;
	}

	public int getLevelQuestionCount(int levelId) {
		int count = 0;

		// Like the study-count lookups, the last matching entry wins; returns 0 when userMap or
		// its count list is missing.
		if (userMap!=null&&userMap.getLevelQuestionsCount()!=null&&!userMap.getLevelQuestionsCount().isEmpty()){
			for (int i = 0; i < userMap.getLevelQuestionsCount().size(); i++) {
				if (levelId==userMap.getLevelQuestionsCount().get(i).getRealLevelId()){
					count = userMap.getLevelQuestionsCount().get(i).getCount();
				}
			}
		}

		return count;
	}



	public List<YQUserQuestionProgressBean> getProgress() {
		if (progress == null) {
			progress = new ArrayList<>();
		}
		return progress;
	}

	public List<Integer> getStageIndex() {
		// An unset value gives a fresh empty list that is not stored, so changes to it are lost.
		return stageIndex == null ? new ArrayList<Integer>() : stageIndex;
	}

	/**
	 * 用户已解锁的天数
	 *
	 * @return
	 */
	public int getUnlockDay() {
		return unlockDay;
	}

	public YQUserQuestionMapBean getUserMap() {
		return userMap;
	}

	//根据id查找stage
	public YQStagesBean handleStageBean(ArrayList<YQStagesBean> stageList, int stageID) {
		// Returns the first stage with the given id, or null if there is none.
		if (stageList != null && !stageList.isEmpty()) {
			for (int i = 0; i < stageList.size(); i++) {
				if (stageList.get(i).getId() == stageID) {
					return stageList.get(i);
				}
			}
		}
		return null;
	}

	public boolean isAbleRefund(int unlockType, List<YQChapter> chapterBeans) {
		// Type 1 always allows a refund. Type 0 needs every chapter unlocked. Type 2 also accepts
		// locked chapters whose unlock time is today or past. Example: a locked type-2 chapter due
		// tomorrow returns false. Any other type returns true.
		if (unlockType != 1) {
			if (chapterBeans != null && !chapterBeans.isEmpty()) {
				for (YQChapter chapterBean : chapterBeans) {
					if (unlockType == 0) {
						if (!chapterBean.isUnlock()) {
							return false;
						}
					} else if (unlockType == 2) {
						if (!chapterBean.isUnlock()) {
							long now = chapterBean.getUnlockTime();
							boolean today = TimeUtils.getInstance().isSameDayAsServer(now);
							boolean past = TimeUtils.getInstance().isDateBeforeToday(now);
							if (today || past) {
								continue;
							} else {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	public boolean isAddLockChapter() {
		return isAddLockChapter;
	}

	public boolean isNextDayUnlock() {
		return isNextDayUnlock;
	}

	public boolean isTryFinished() {
		return isTryFinished;
	}

	public void setAddLockChapter(boolean addLockChapter) {
		isAddLockChapter = addLockChapter;
	}

	public void setChapterStudyCount(List<YQChapterStudyCount> chapterStudyCount) {
		this.chapterStudyCount = chapterStudyCount;
	}

	public void setFinishedChapterCount(int finishedChapterCount) {
		this.finishedChapterCount = finishedChapterCount;
	}

	public void setNextDayUnlock(boolean nextDayUnlock) {
		isNextDayUnlock = nextDayUnlock;
	}

	public void setProgress(List<YQUserQuestionProgressBean> progress) {
		this.progress = progress;
	}

	public void setStageIndex(List<Integer> stageIndex) {
		this.stageIndex = stageIndex;
	}

	public void setTryFinished(boolean tryFinished) {
		isTryFinished = tryFinished;
	}

	/**
	 * 用户已解锁的天数
	 *
	 * @param unlockDay
	 */
	public void setUnlockDay(int unlockDay) {
		this.unlockDay = unlockDay;
	}


	public void setUserMap(YQUserQuestionMapBean userMap) {
		this.userMap = userMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these three lists are parcelled, in this order, which the Parcel constructor must
		// read back the same way. Derived values come back as defaults.
		dest.writeParcelable(this.userMap, flags);
		dest.writeTypedList(this.progress);
		dest.writeTypedList(this.chapterStudyCount);
	}


	protected YQQuestionBankProgressBean(Parcel in) {
		this.userMap = in.readParcelable(YQUserQuestionMapBean.class.getClassLoader());
		this.progress = in.createTypedArrayList(YQUserQuestionProgressBean.CREATOR);
		this.chapterStudyCount = in.createTypedArrayList(YQChapterStudyCount.CREATOR);
	}

	public static final Parcelable.Creator<YQQuestionBankProgressBean> CREATOR = new Parcelable.Creator<YQQuestionBankProgressBean>() {
		@Override
		public YQQuestionBankProgressBean createFromParcel(Parcel source) {
			return new YQQuestionBankProgressBean(source);
		}

		@Override
		public YQQuestionBankProgressBean[] newArray(int size) {
			return new YQQuestionBankProgressBean[size];
		}
	};
}
