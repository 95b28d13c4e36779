/*
 * Keeps the user's maps in memory as one master list, loaded once from QuestionDatabase, plus
 * category lists split by exam group, by written or interview side, and by plan B mode. The single
 * instance, built on the first getInstance call, loads the master list and files each map into a
 * category list by its exam and type code. addMap, addMapToTop, removeMap, clearMaps and
 * clearTabMaps change the master list and the matching category lists together, and most of them
 * also change the database. Lookups turn an exam name and a type code (1 written, 2 interview, 4
 * to 6 grouped with written) into a stored list, or into a new unstored list when no stored list
 * applies.
 */
package com.zalravia.logicprocessor.model.mission;

import android.text.TextUtils;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.CalendarUtils;
import com.zalravia.account.AppContext;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.QuestionDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 我的所有地图的维护类
 */

public class YQUserMaps {

	/**
	 * Exam names compared with YQMap.getExam(); AppContext readiness decides which two become
	 * firstGroup and secondGroup.
	 */
	private static final String	CER	= "教师资格证";
	private static final String	CAR	= "事业单位";
	private static final String	CIV	= "公务员";
	private static final String	REC	= "教师招聘";
	/**
	 * Tab label compared with the type string in clearTabMaps and the String lookups; any other
	 * non-empty label is treated as interview.
	 */
	private static final String	WRITTEN		= "笔试";
	private static final String	INTERVIEW	= "面试";

	/** 笔试 */
	private final static int	TYPE_WRITTEN			= 1;
	/** 面试 */
	private final static int	TYPE_REC_INTERVIEW		= 2;
	/**
	 * Both interview codes are 2, so the CER test in the String methods yields realType 2 either
	 * way.
	 */
	private final static int	TYPE_CER_INTERVIEW		= 2;
	/**
	 * Type 4 and the two codes below are filed on the written side, not the interview side.
	 */
	private final static int	TYPE_RECITE				= 4;
	private static final int TYPE_PAY_MISSION = 5;//对应地图的新课程类型
	private static final int TYPE_LONG_TERM = 6;//对应地图的新课程类型

	/** 所有地图，默认情况下是这个 */
	private List<YQMap>		myMaps;
	/** 笔试地图 */
	private List<YQMap>		firstWrittenMaps;
	/** 面试地图 */
	private List<YQMap>		firstInterviewMaps;

	/**
	 * Counterparts of the first-group lists, used for any exam that does not equal firstGroup.
	 */
	private List<YQMap>		secondWrittenMaps;
	private List<YQMap>		secondInterviewMaps;

	/**
	 * Holds types 5 and 6, plus type 4 only if AppContext is ready.
	 */
	private List<YQMap>		firstWrittenLearnToPracticeMaps;

	private List<YQMap>		secondWrittenLearnToPracticeMaps;

	/** 笔试地图 */
	private List<YQMap>		firstWrittenPlanBMaps;
	/** 面试地图 */
	private List<YQMap>		firstInterviewPlanBMaps;

	private List<YQMap>		secondWrittenPlanBMaps;
	private List<YQMap>		secondInterviewPlanBMaps;

	/**
	 * When true, filtering, adding and lookups use the PlanB lists; it starts false.
	 */
	private boolean isPlanB = false;

	/**
	 * Set once when the singleton is created: CER and REC when AppContext is ready, otherwise CIV
	 * and CAR.
	 */
	private String firstGroup = (AppContext.getInstance().isReady()? CER:CIV);
	private String secondGroup = (AppContext.getInstance().isReady()? REC:CAR);
	/**
	 * Appends each master-list map to one category list and skips maps whose exam is null or
	 * empty. Any exam other than firstGroup goes to the second lists, even if it also differs from
	 * secondGroup. Example, normal mode with firstGroup CER: a CER map of type 5 goes to the
	 * written learn-to-practice list, and a CER map of type 2 goes to the first interview list.
	 */
	private void filterTargetMaps() {
		// 将map进行初步的分类
		for (YQMap map : getMyMaps()) {
			if (map == null || TextUtils.isEmpty(map.getExam()))
				continue;

			// Plan B files types 1, 4, 5 and 6 together in one written list.
			if (isPlanB) {

				if (map.getExam().equals(firstGroup)) {// 将map分别做盘B的处理
					if (map.getType() == TYPE_WRITTEN || map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION || map.getType() == TYPE_LONG_TERM) {
						getFirstWrittenPlanBMaps().add(map);
					} else {
						getFirstInterviewPlanBMaps().add(map);
					}
				} else {
					if (map.getType() == TYPE_WRITTEN || map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION || map.getType() == TYPE_LONG_TERM) {
						getSecondWrittenPlanBMaps().add(map);
					} else {
						getSecondInterviewPlanBMaps().add(map);
					}
				}
			} else {
				if (map.getExam().equals(firstGroup)) {

					if (map.getType() == TYPE_WRITTEN) {
						getFirstWrittenMaps().add(map);
					} else if (map.getType() == TYPE_RECITE) {
						// When AppContext is not ready, a type 4 map joins no category list but
						// stays in the master list.
						if(AppContext.getInstance().isReady()){
							getWrittenLearnToPracticeMaps().add(map);
						}
					} else if(map.getType() == TYPE_PAY_MISSION){
						getWrittenLearnToPracticeMaps().add(map);
					}
					else if(map.getType() == TYPE_LONG_TERM) {
						getWrittenLearnToPracticeMaps().add(map);
					}
					else {
						getFirstInterviewMaps().add(map);
					}
				} else {
					if (map.getType() == TYPE_WRITTEN) {
						getSecondWrittenMaps().add(map);
					} else if (map.getType() == TYPE_RECITE) {
						if(AppContext.getInstance().isReady()){
							getSecondLearnToPracticeMaps().add(map);
						}
					} else if(map.getType() == TYPE_PAY_MISSION){
						getSecondLearnToPracticeMaps().add(map);
					} else if(map.getType() == TYPE_LONG_TERM) {
						getSecondLearnToPracticeMaps().add(map);
					}else {
						getSecondInterviewMaps().add(map);
					}
				}
			}
		}
	}

	/**
	 * The first call runs the constructor, which loads from the database and files the maps.
	 */
	public static YQUserMaps getInstance() {
		return UserInfoHolder.instance;
	}

	/**
	 * Removes the map from the master list, its exam list and its recite list, first by equals and
	 * then again by id. This also drops a different object that has the same id. Each id scan
	 * removes at most one match per list. getMyMapsReciteByExamType returns a fresh list for types
	 * other than 4 to 6, so for those types the removal there changes nothing stored.
	 */
	private void removeMapById(YQMap map) {
		getMyMaps().remove(map);
		getMyMapsByExam(map.getExam(), map.getType()).remove(map);
		getMyMapsReciteByExamType(map.getExam(), map.getType()).remove(map);

		int index = -1;
		for (int i = 0, size = getMyMaps().size(); i < size; i++) {
			if (map.getId() == getMyMaps().get(i).getId()) {
				index = i;
				break;
			}
		}
		if (index > -1) {
			getMyMaps().remove(index);
		}

		List<YQMap> myMaps = getMyMapsByExam(map.getExam(), map.getType());
		index = -1;
		for (int i = 0, size = myMaps.size(); i < size; i++) {
			if (map.getId() == myMaps.get(i).getId()) {
				index = i;
				break;
			}
		}
		if (index > -1) {
			myMaps.remove(index);
		}
		// This scan runs only in normal mode and walks from the end, so it removes the last entry
		// with the id, not the first.
		if (!isPlanB) {

			myMaps = getMyMapsReciteByExamType(map.getExam(), map.getType());
			index = -1;
			for (int i = myMaps.size() - 1; i >= 0; i--) {
				if (map.getId() == myMaps.get(i).getId()) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				myMaps.remove(index);
			}
		}
	}

	// isAddToDb: 是否同时保存到数据库
	public void addMap(YQMap map, boolean isAddToDb) {
        // Appends to the master list. Types other than 4, 5 and 6 then go to the list from
        // getMyMapsByExam. Every type is passed to getMyMapsReciteByExamType, which returns a new
        // unstored list for those other types, so only types 4 to 6 are kept there. Both mode
        // branches run the same steps; isPlanB only changes which lists the lookups return. Unlike
        // filterTargetMaps, this adds type 4 without checking AppContext, and it writes the
        // database only when isAddToDb is true.
        getMyMaps().add(map);
        if (isPlanB) {
            if (map.getType() != TYPE_RECITE && map.getType() != TYPE_PAY_MISSION
                    && map.getType() != TYPE_LONG_TERM) {
                getMyMapsByExam(map.getExam(), map.getType()).add(map);
            }
            getMyMapsReciteByExamType(map.getExam(), map.getType()).add(map);
        } else {
            // 像背题模式的做个区分对待
            if (map.getType() != TYPE_RECITE && map.getType() != TYPE_PAY_MISSION &&
                    map.getType() != TYPE_LONG_TERM) {
                getMyMapsByExam(map.getExam(), map.getType()).add(map);
            }
            getMyMapsReciteByExamType(map.getExam(), map.getType()).add(map);
        }
        if(isAddToDb){
            QuestionDatabase.getInstance().saveMap(map);
        }
    }
	
	
	/**
	 * Inserts at index 0 of the master list and of the matching category list, and always saves to
	 * the database. The exam is tested against firstGroup and then secondGroup; the two differ, so
	 * at most one block runs. A map whose exam matches neither stays only in the master list. The
	 * map's exam must be non-null.
	 */
	public void addMapToTop(YQMap map) {
		getMyMaps().add(0, map);
		QuestionDatabase.getInstance().saveMap(map);

		if (map.getExam().equals(firstGroup)) {// 将map分别做盘B的处理
			if (isPlanB) {
				if (map.getType() == TYPE_WRITTEN || map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION || map.getType() == TYPE_LONG_TERM) {
					getFirstWrittenPlanBMaps().add(0, map);
				} else {
					getFirstInterviewPlanBMaps().add(0, map);
				}
			} else {
				if (map.getType() == TYPE_WRITTEN) {
					getFirstWrittenMaps().add(0, map);
				} else if (map.getType() == TYPE_RECITE) {
					if(AppContext.getInstance().isReady()){
						getWrittenLearnToPracticeMaps().add(0, map);
					}
				} else if(map.getType() == TYPE_PAY_MISSION) {
					getWrittenLearnToPracticeMaps().add(0, map);
				}
				else if(map.getType() == TYPE_LONG_TERM) {
					getWrittenLearnToPracticeMaps().add(0, map);
				}
				else {
					getFirstInterviewMaps().add(0, map);
				}
			}
		}
		if (map.getExam().equals(secondGroup)) {
			if (isPlanB) {
				if (map.getType() == TYPE_WRITTEN || map.getType() == TYPE_RECITE || map.getType() == TYPE_PAY_MISSION || map.getType() == TYPE_LONG_TERM) {
					getSecondWrittenPlanBMaps().add(0, map);
				} else {
					getSecondInterviewPlanBMaps().add(0, map);
				}
			} else {
				if (map.getType() == TYPE_WRITTEN) {
					getSecondWrittenMaps().add(0, map);
				} else if (map.getType() == TYPE_RECITE) {
					if(AppContext.getInstance().isReady()){
						getSecondLearnToPracticeMaps().add(0, map);
					}
				} else if(map.getType() == TYPE_PAY_MISSION) {
					getSecondLearnToPracticeMaps().add(0, map);
				}else if(map.getType() == TYPE_LONG_TERM) {
					getSecondLearnToPracticeMaps().add(0, map);
				}
				else {
					getSecondInterviewMaps().add(0, map);
				}
			}
		}
	}

	/**
	 * Empties the master list and all ten category lists in place, so list references that callers
	 * hold see the emptied lists, then removes all maps from the database.
	 */
	public void clearMaps() {
		getMyMaps().clear();
		getFirstInterviewMaps().clear();
		getSecondInterviewMaps().clear();
		getFirstWrittenMaps().clear();
		getSecondWrittenMaps().clear();
		getWrittenLearnToPracticeMaps().clear();
		getSecondLearnToPracticeMaps().clear();

		getFirstWrittenPlanBMaps().clear();
		getSecondWrittenPlanBMaps().clear();
		getFirstInterviewPlanBMaps().clear();
		getSecondInterviewPlanBMaps().clear();
		QuestionDatabase.getInstance().clearAllMaps();
	}

	/**
	 * Removes one exam tab. An empty type returns at once; WRITTEN gives code 1 and any other
	 * label gives 2. For an interview tab, needClearMaps stays a new empty list, so its loop and
	 * clear do nothing. exam must be non-null. Example: clearTabMaps(firstGroup, WRITTEN) drops
	 * types 1, 4, 5 and 6 of that exam from the master list, deletes chapters for each map in the
	 * first written and learn-to-practice lists, then empties those lists and the first written
	 * plan B list.
	 */
	public void clearTabMaps(String exam, String type) {
		if (TextUtils.isEmpty(type))
			return;

		int realType;
		if (type.equals(WRITTEN)) {
			realType = TYPE_WRITTEN;
		} else {
			if (exam.equals(CER)) {
				realType = TYPE_CER_INTERVIEW;
			} else {
				realType = TYPE_REC_INTERVIEW;
			}
		}
		
		List<YQMap> needClearMaps = new ArrayList<>();
		List<YQMap> maps;
		List<YQMap> plan_B_maps;
		if (exam.equals(firstGroup)) {
			if (realType == TYPE_WRITTEN) {
				maps = getFirstWrittenMaps();
				needClearMaps = getWrittenLearnToPracticeMaps();
				plan_B_maps = getFirstWrittenPlanBMaps();
			} else {
				maps = getFirstInterviewMaps();
				plan_B_maps = getFirstInterviewPlanBMaps();
			}

		} else {
			if (realType == TYPE_WRITTEN) {
				maps = getSecondWrittenMaps();
				needClearMaps = getSecondLearnToPracticeMaps();
				plan_B_maps = getSecondWrittenPlanBMaps();
			} else {
				maps = getSecondInterviewMaps();
				plan_B_maps = getSecondInterviewPlanBMaps();
			}
		}

		// The master list is pruned first; the chapter loops must run before the clear calls
		// below, because they read the lists being cleared.
		clearAllMapsByTab(exam, realType);

		for (YQMap map : maps) {
			QuestionDatabase.getInstance().deleteMapChapters(map.getId());
		}
		for (YQMap map : needClearMaps) {
			QuestionDatabase.getInstance().deleteMapChapters(map.getId());
		}
		maps.clear();
		needClearMaps.clear();
		plan_B_maps.clear();
	}

	/**
	 * Also removes types 4, 5 and 6 of the exam when the written tab type is given. i-- keeps the index on
	 * the element shifted into the removed slot.
	 */
	private void clearAllMapsByTab(String exam, int type) {
		for (int i = 0; i < getMyMaps().size(); i++) {
			YQMap map = getMyMaps().get(i);
			// Null maps and maps with an empty exam are skipped and never removed.
			if (map == null || TextUtils.isEmpty(map.getExam()))
				continue;
            if ((map.getExam().equals(exam) && map.getType() == type)
                    || (type == TYPE_WRITTEN && map.getExam().equals(exam) && map.getType() == TYPE_RECITE)
                    || (type == TYPE_WRITTEN && map.getExam().equals(exam) && map.getType() == TYPE_PAY_MISSION)
                    || (type == TYPE_WRITTEN && map.getExam().equals(exam) && map.getType() == TYPE_LONG_TERM)
                    ) {
                getMyMaps().remove(i);
                i--;
            }
		}
	}

	/**
	 * Sorts the given list in place and returns the same list, so a stored category list passed in
	 * is reordered. Collections.sort is stable, so sorting by power and then by sortTime makes
	 * sortTime the main key and power the tiebreak, both descending. Example: A(time 5, power 1),
	 * B(time 5, power 3), C(time 9, power 0) become B, A, C, then C, B, A. A null list gives a new
	 * empty list.
	 */
	public List<YQMap> filterMap(List<YQMap> list) {
		if (list == null) {
			return new ArrayList<>();
		}
		Collections.sort(list, new Comparator<YQMap>() {
			@Override
			public int compare(YQMap o1, YQMap o2) {
				return o2.getPower() - o1.getPower();
			}
		});
		Collections.sort(list, new Comparator<YQMap>() {
			@Override
			public int compare(YQMap o1, YQMap o2) {
				return Long.compare(o2.getSortTime(), o1.getSortTime());
			}
		});
		List<YQMap> notBoughts = new ArrayList<>();
		Iterator<YQMap> iterator = list.iterator();
		while (iterator.hasNext()) {
			YQMap map = iterator.next();
			// Only bought == 1 counts as bought and any non-zero isTrial counts as trial, so a map
			// with bought 0 and isTrial 1 keeps its place; moved maps keep their sorted order at
			// the end.
			if (map.getBought() != 1 && map.getIsTrial() == 0) {// 未购买且非试用的排到最后
				notBoughts.add(map);
				iterator.remove();
			}
		}
		list.addAll(notBoughts);
		return list;
	}

	/**
	 * Each category getter creates its list on first use and keeps it, so every call returns the
	 * same live list.
	 */
	public List<YQMap> getFirstInterviewMaps() {
		if (firstInterviewMaps == null) {
			firstInterviewMaps = new ArrayList<>();
		}
		return firstInterviewMaps;
	}

	public List<YQMap> getFirstInterviewPlanBMaps() {
		if (firstInterviewPlanBMaps == null) {
			firstInterviewPlanBMaps = new ArrayList<>();
		}
		return firstInterviewPlanBMaps;
	}

	public List<YQMap> getFirstWrittenMaps() {
		if (firstWrittenMaps == null) {
			firstWrittenMaps = new ArrayList<>();
		}
		return firstWrittenMaps;
	}

	public List<YQMap> getFirstWrittenPlanBMaps() {
		if (firstWrittenPlanBMaps == null) {
			firstWrittenPlanBMaps = new ArrayList<>();
		}
		return firstWrittenPlanBMaps;
	}

	/**
	 * Linear scan that returns the first map with the id, or null. The getter call loads myMaps
	 * before the loop reads the field.
	 */
	public YQMap getMapById(int id) {
		if (getMyMaps() != null) {
			for (YQMap map : myMaps) {
				if (map.getId() == id) {
					return map;
				}
			}
		}
		return null;
	}

	/**
	 * Loads once from the database; if getAllMaps returns null, the next call tries again.
	 */
	public List<YQMap> getMyMaps() {
		if (myMaps == null) {
			myMaps = QuestionDatabase.getInstance().getAllMaps();
		}
		return myMaps;
	}

	/**
	 * 获取普通地图,比如笔试、面试
	 */
	public List<YQMap> getMyMapsByExam(String exam, int type) {
		// Only type 1 selects a written list; every other code, 4 to 6 included, selects the
		// interview list. Any exam other than firstGroup selects the second lists, and a null exam
		// throws.
		if (exam.equals(firstGroup)) {
			if (isPlanB) {
				return type == TYPE_WRITTEN ? getFirstWrittenPlanBMaps() : getFirstInterviewPlanBMaps();
			} else {
				return type == TYPE_WRITTEN ? getFirstWrittenMaps() : getFirstInterviewMaps();
			}
		} else {
			if (isPlanB) {
				return type == TYPE_WRITTEN ? getSecondWrittenPlanBMaps() : getSecondInterviewPlanBMaps();
			} else {
				return type == TYPE_WRITTEN ? getSecondWrittenMaps() : getSecondInterviewMaps();
			}
		}
	}

	/**
	 * 获取背题题库，跟笔试、面试地图区分开
	 */
	public List<YQMap> getMyMapsReciteByExam(String exam, int type) {
		// Ignores isPlanB. Non-written types get a new unstored list, so changes to it are lost.
		if (exam.equals(firstGroup)) {
			return type == TYPE_WRITTEN ? getWrittenLearnToPracticeMaps() : new ArrayList<YQMap>();
		} else {
			return type == TYPE_WRITTEN ? getSecondLearnToPracticeMaps() : new ArrayList<YQMap>();
		}
	}

	/**
	 * 根据课程类型获取背题类地图
	 */
	public List<YQMap> getMyMapsReciteByExamType(String exam, int type) {

		// In plan B, types 4, 5 and 6 use the written plan B list; otherwise they use the
		// learn-to-practice list. Other types get a new unstored list.
		if (exam.equals(firstGroup)) {
			if (isPlanB) {
				if(type == TYPE_RECITE || type == TYPE_PAY_MISSION
						|| type == TYPE_LONG_TERM) {
					return getFirstWrittenPlanBMaps();
				}
				return new ArrayList<YQMap>();
			} else {
				if(type == TYPE_RECITE || type == TYPE_PAY_MISSION
						|| type == TYPE_LONG_TERM) {
					return getWrittenLearnToPracticeMaps();
				}
				return new ArrayList<YQMap>();
			}
		} else {
			if (isPlanB) {
				if(type == TYPE_RECITE || type == TYPE_PAY_MISSION
						|| type == TYPE_LONG_TERM) {
					return getSecondWrittenPlanBMaps();
				}
				return new ArrayList<YQMap>();
			} else {
				if(type == TYPE_RECITE || type == TYPE_PAY_MISSION
						|| type == TYPE_LONG_TERM) {
					return getSecondLearnToPracticeMaps();
				}
				return new ArrayList<YQMap>();
			}
		}
	}

	public List<YQMap> getSecondInterviewMaps() {
		if (secondInterviewMaps == null) {
			secondInterviewMaps = new ArrayList<>();
		}
		return secondInterviewMaps;
	}

	public List<YQMap> getSecondInterviewPlanBMaps() {
		if (secondInterviewPlanBMaps == null) {
			secondInterviewPlanBMaps = new ArrayList<>();
		}
		return secondInterviewPlanBMaps;
	}

	/**
	 * Backed by the secondWrittenLearnToPracticeMaps field.
	 */
	public List<YQMap> getSecondLearnToPracticeMaps() {
		if (secondWrittenLearnToPracticeMaps == null) {
			secondWrittenLearnToPracticeMaps = new ArrayList<>();
		}
		return secondWrittenLearnToPracticeMaps;
	}

	public List<YQMap> getSecondWrittenMaps() {
		if (secondWrittenMaps == null) {
			secondWrittenMaps = new ArrayList<>();
		}
		return secondWrittenMaps;
	}

	public List<YQMap> getSecondWrittenPlanBMaps() {
		if (secondWrittenPlanBMaps == null) {
			secondWrittenPlanBMaps = new ArrayList<>();
		}
		return secondWrittenPlanBMaps;
	}

	public List<YQMap> getWrittenLearnToPracticeMaps() {
		if (firstWrittenLearnToPracticeMaps == null) {
			firstWrittenLearnToPracticeMaps = new ArrayList<>();
		}
		return firstWrittenLearnToPracticeMaps;
	}

	/**
	 * The JVM initializes this class once, on first access from getInstance, so the constructor
	 * runs once, lazily and thread-safely.
	 */
	private static class UserInfoHolder {
		static final YQUserMaps instance = new YQUserMaps();
	}

	/**
	 * Reads the field without the lazy load, so it returns false while myMaps is null; null
	 * entries are skipped.
	 */
	public boolean isMapAdded(int id) {

		if (myMaps != null) {
			for (YQMap map : myMaps) {
				if (map != null && map.getId() == id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes the map's stored data, its error-library choice, its pending answers and the
	 * calendar events titled with its name, then removes it from the in-memory lists. A null map
	 * is ignored.
	 */
	public void removeMap(YQMap map) {
		if (map != null) {
			QuestionDatabase.getInstance().deleteMapCompletely(map.getId());
			QuestionDatabase.getInstance().deleteErrorLibraryChoice(map.getId());
			new ExerciseAnswerStore().clearPendingForMap(map.getId());
			CalendarUtils.deleteEventsByTitle(AppConfig.getInstance().getContext(),
					"《" + map.getName() + "》刷题提醒");
			removeMapById(map);
		}
	}

	/**
	 * Passes the field as it stands, without the lazy load.
	 */
	public void writeMapListToCache() {
		QuestionDatabase.getInstance().saveMaps(myMaps);

	}
	
	/**
	 * Loads the master list and files it into the category lists.
	 */
	private YQUserMaps() {
		getMyMaps();
		filterTargetMaps();
	}

	/**
	 * For WRITTEN, returns the stored learn-to-practice list after filterMap has sorted it in
	 * place; for other labels, an empty list.
	 */
	public List<YQMap> getMyMapsReciteByExam(String exam, String type) {
		if (TextUtils.isEmpty(type)) {
			return new ArrayList<>();
		}
		int realType;
		if (type.equals(WRITTEN)) {
			realType = TYPE_WRITTEN;
		} else {
			if (exam.equals(CER)) {
				realType = TYPE_CER_INTERVIEW;
			} else {
				realType = TYPE_REC_INTERVIEW;
			}
		}
		return filterMap(getMyMapsReciteByExam(exam, realType));
	}

	/**
	 * Same label mapping as above, but returns the stored list unsorted.
	 */
	public List<YQMap> getMyMapsByExam(String exam, String type) {
		if (TextUtils.isEmpty(type)) {
			return new ArrayList<>();
		}
		int realType;
		if (type.equals(WRITTEN)) {
			realType = TYPE_WRITTEN;
		} else {
			if (exam.equals(CER)) {
				realType = TYPE_CER_INTERVIEW;
			} else {
				realType = TYPE_REC_INTERVIEW;
			}
		}
		return getMyMapsByExam(exam, realType);
	}
	
}
