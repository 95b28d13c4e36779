/*
 * Keeps the study screens' shared state in one process-wide instance, and adds helpers that read
 * and reshape that state. Most members are plain fields that screens set and read back later. The
 * question list given to setQuestions or setAndPersistQuestions feeds several ordering and
 * filtering methods, levelIds feeds getMinId and getMaxId, and idList feeds the paging and JSON
 * helpers. Alarm time, status and names live in the MMKV store MAP_ALARM_CLOCK_REMIND under keys
 * that include the session user id, while the level submit id and the A/B flags live in
 * PermissionPreferences. syncUpdates compares incoming entries with update times read from
 * EntryDao and hands them back to EntryDao in two groups. The members near the end mostly forward
 * to the ones above under other names.
 */
package com.zalravia.base.utils;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.tencent.mmkv.MMKV;
import com.zalravia.base.model.UserSession;
import com.zalravia.cache.EntryDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SceneFeedbackDao;
import com.zalravia.logicprocessor.model.activitys.api.YQCourseTodayTimeModel;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkAccuracyBean;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.learncard.YQCardChapterBean;
import com.zalravia.logicprocessor.model.learncard.YQCardSetLabelBean;
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMaterial;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionVideoModel;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.logicprocessor.model.privilege.YQVipListModel;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyDataManager {
    private int pendingCount;
    private int submitId;
    private String sessionKey;
    private boolean active = false;
    private int questionIndex;
    private int currentIndex;
    private List<YQCardChapterBean> cardChapters;
    private YQCardSetLabelBean cardSetLabel;
    private List<YQRecallMessageModel.RecallMessageBean> recallMessages;
    private YQHomeworkAccuracyBean accuracyBean;
    private List<YQQuestion> questionList;
    private Map<Integer, List<YQVoucher>> vouchers;
    private YQCourseTodayTimeModel.LessonsBean lesson;
    private boolean loaded = false;
    private Map<Integer, YQQuestionVideoModel> videoModels;
    private String description = "";
    private List<YQMaterial> materials;
    private List<NotesBookListModel> notesBooks;
    private int selectedId;
    private ArrayList<ArrayList<YQEntry>> entryGroups;
    private ArrayList<YQQuestion> questions;
    private List<YQChapter> chapters = new ArrayList<>();
    private String tag;
    private String label;
    private YQMyCourseQuery courseQuery = new YQMyCourseQuery();
    private YQChapter currentChapter;
    private boolean challengeEnabled = false;
    private boolean answerSheetShown = false;
    private ArrayList<YQHomework> homeworks = new ArrayList<>();
    private YQMap map;
    private YQMaterial material;
    private YQChapter selectedChapter;
    private int total;
    /**
     * Both indexes start at -1 and change only through setMapIndex and setEntryIndex, so -1 reads
     * as not yet set rather than as position 0.
     */
    private int mapIndex = -1;
    private int entryIndex = -1;
    private YQLevel level;
    private YQHomework homework;
    private List<Integer> idList = new ArrayList<>();
    private final List<Integer> levelIds = new ArrayList<>();
    private boolean loading;
    /**
     * -1 means the flag has not been read yet. isLearnCardHotTest, isAdIconTest and
     * isLearnCardStyleTest each read PermissionPreferences once, store the saved value (or 0) in
     * their field, and return the cached value for the life of the instance.
     */
    private int abLearnCardHot = -1;
    /**
     * Ids recorded by tryMarkSeen and forgotten by clearSeenIds.
     */
    private ArrayList<Integer> seenIds = new ArrayList<>();
    private int abAdIcon = -1;
    private int abLearnCardStyle = -1;
    /**
     * Created lazily by putStatus. While it is null or lacks a key, getStatus returns -1 and
     * removeStatus does nothing.
     */
    private SparseIntArray statusArray;
    /**
     * Maps entry id to update time for the mission in updateTimesMissionId. loadUpdateTimes reads
     * it from EntryDao, and syncUpdates reuses it while the mission id stays the same.
     */
    private Map<Long, Long> updateTimes;
    private int updateTimesMissionId;

    /**
     * Largest number of ids that splitIntoBatches puts into one JSONArray.
     */
    private static final int BATCH_SIZE = 300;

    // Holder
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call. Class
         * initialization runs once, so every caller gets this one object.
         */
        public static final StudyDataManager INSTANCE = new StudyDataManager();
    }

    public static StudyDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StudyDataManager() {
    }

    public List<YQQuestion> getQuestionList() {
        return questionList;
    }

    /**
     * 移除 闹钟时间
     */
    public void removeAlarmTime(int examId) {
        // Drops only the saved time for this user and exam. The status from saveAlarmStatus and
        // the names list are left in place.
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        mmkv.remove("map_alarm_clock_time_" + UserSession.getInstance().getId() + "_" + examId);
    }

    public YQCourseTodayTimeModel.LessonsBean getLesson() {
        return lesson;
    }

    public void removeStatus(int id) {
        // The key check lets a missing id, or an array that was never filled, pass without effect.
        if (statusArray != null && statusArray.indexOfKey(id) >= 0) {
            statusArray.delete(id);
        }
    }

    /**
     * 获取闹钟名称列表
     */
    public JSONArray getAlarmNames() {
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        // The names key appends the user id directly with no separator, unlike the per-exam time
        // and status keys.
        String json = mmkv.decodeString("map_alarm_clock_name_array" + UserSession.getInstance().getId(), null);
        JSONArray alarmName = null;
        // When nothing is stored, the result is an empty array. When stored text fails to parse,
        // alarmName stays null, so callers can receive null.
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        } else {
            try {
                alarmName = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alarmName;
    }

    /**
     * 重置 submitId
     */
    public void resetLevelSubmitId() {
        // Writes 0 over the stored id, so getStoredSubmitId then returns 0.
        PermissionPreferences.getInstance().putInt("KEY_LEVEL_SUBMIT_ID", 0);
    }

    /**
     * 获取 闹钟 状态
     */
    public int getAlarmStatus(int examId) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        // Returns 0 when nothing was saved for this user and exam. isAlarmEnabled treats every
        // value other than 2 as on.
        return mmkv.decodeInt("map_alarm_clock_status_" + UserSession.getInstance().getId() + "_" + examId, 0);
    }

    public void addAlarmName(String examName) {
        JSONArray alarmName = getAlarmNames();
        // Handles the null that getAlarmNames returns for unparsable stored text; that text is
        // then replaced by a fresh array on write.
        if (alarmName == null) {
            alarmName = new JSONArray();
        }
        // Linear scan. A name already present ends the call without writing, so the list holds
        // each name once.
        for (int index = 0; index < alarmName.length(); index++) {
            if (TextUtils.equals(examName, alarmName.optString(index))) {
                return;
            }
        }
        alarmName.put(examName);
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        mmkv.encode("map_alarm_clock_name_array" + UserSession.getInstance().getId(), alarmName.toString());
    }

    /**
     * 获取 闹钟时间
     */
    public JSONObject getAlarmTime(int examId) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        // The result is null both when no time was saved and when the saved text fails to parse. A
        // saved value is the object built by saveAlarmTime, with the string fields hour and
        // minutes.
        String json = mmkv.decodeString("map_alarm_clock_time_" + UserSession.getInstance().getId() + "_" + examId, null);
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public void saveAlarmTime(int examId, String hour, String minutes) {
        // Hour and minutes are stored as the strings passed in; for example "07" and "30" are kept
        // exactly so, and no range check is made.
        JSONObject timeJson = new JSONObject();
        try {
            timeJson.put("hour", hour);
            timeJson.put("minutes", minutes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        mmkv.encode("map_alarm_clock_time_" + UserSession.getInstance().getId() + "_" + examId, timeJson.toString());
    }

    public String getDescription() {
        // A null or empty description from setDescription comes back as an empty string.
        if (TextUtils.isEmpty(description)) {
            return "";
        }
        return description;
    }

    public void addDownloadMapSize(long downloadSize) {
        // Adds to a running total in UserPreferences that starts at 0. For example, adding 1500
        // and then 500 leaves 2000. The read and the write are two separate calls.
        long temp = UserPreferences.getInstance().getLong("PREFERENCE_DOWNLOAD_MAP_SIZE", 0L);
        UserPreferences.getInstance().putLong("PREFERENCE_DOWNLOAD_MAP_SIZE", temp + downloadSize);
    }

    public int getStatus(int status) {
        int result = -1;
        // Returns -1 when the array was never created or holds no value for this key, so a stored
        // -1 looks the same as a missing one.
        if (statusArray != null && statusArray.indexOfKey(status) >= 0) {
            result = statusArray.get(status);

        }
        return result;
    }

    public void saveLevelSubmitId() {
        // Persists the value last given to setSubmitId (0 if none), so setSubmitId must be called
        // first. getStoredSubmitId reads the value back.
        PermissionPreferences.getInstance().putInt("KEY_LEVEL_SUBMIT_ID", submitId);
    }

    public int getTotal() {
        return total;
    }

    public void setCardChapters(List<YQCardChapterBean> cardChapterList) {
        this.cardChapters = cardChapterList;
    }

    public YQMaterial getMaterial() {
        return material;
    }

    public void setCardSetLabel(YQCardSetLabelBean cardSetLabel) {
        this.cardSetLabel = cardSetLabel;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCurrentChapter(YQChapter chapter) {
        this.currentChapter = chapter;
    }

    public ArrayList<YQQuestion> getQuestionsCopy() {
        // A shallow copy: the list is new but the question objects are shared. The stored list
        // must have been set first, because a null list cannot be copied.
        return new ArrayList<>(questions);
    }

    public void setChapters(List<YQChapter> chapters) {
        this.chapters = chapters;
    }

    public List<YQMaterial> getMaterials() {
        return this.materials;
    }

    public void setQuery(YQMyCourseQuery query) {
        this.courseQuery = query;
    }

    public void setSubmitId(int submitId) {
        this.submitId = submitId;
    }


    public void setMapIndex(int index) {
        this.mapIndex = index;
    }


    public void setLevel(YQLevel level) {
        this.level = level;
    }

    public int getMaxId() {
        // levelIds is filled by addLevelId and setSelectedId. An empty list gives 0 instead of the
        // exception that Collections.max would throw.
        if (levelIds.isEmpty()) {
            return 0;
        }
        return Collections.max(levelIds);
    }

    public void setEntryIndex(int index) {
        this.entryIndex = index;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public int getMinId() {
        if (levelIds.isEmpty()) {
            return 0;
        }
        return Collections.min(levelIds);
    }

    public void setMap(YQMap map) {
        this.map = map;
    }

    public List<NotesBookListModel> getNotesBooks() {
        return notesBooks;
    }

    public void syncUpdates(JSONArray json, int missionId) {
        // An empty timestamp map, meaning no cached entries for this mission, sends the whole
        // array to saveOrDeleteEntries without splitting it.
        Map<Long, Long> timestamps = loadUpdateTimes(missionId);
        if (timestamps.isEmpty()) {
            EntryDao.getInstance().saveOrDeleteEntries(missionId, json);
            return;
        }
        List<JSONObject> updated = new ArrayList<>();
        List<JSONObject> unchanged = new ArrayList<>();
        // Each entry goes to one of two lists. It goes to updated when its id has a cached time
        // other than 0 and its update_time (0 if absent) is later than that time; otherwise it
        // goes to unchanged.
        for (int i = 0; i < json.length(); i++) {
            JSONObject entry = json.optJSONObject(i);
            // Example with cached times {7: 100}: entry id 7 with update_time 150 goes to updated,
            // id 7 with update_time 100 goes to unchanged, and id 9, which is not cached, reads as
            // 0 and goes to unchanged.
            Long cachedTime = timestamps.containsKey(entry.optLong("id")) ? timestamps.get(entry.optLong("id")) : 0;
            if (cachedTime != 0 && entry.optLong("update_time", 0) > cachedTime) {
                updated.add(entry);
            } else {
                unchanged.add(entry);
            }
        }
        // The map loaded for this mission is not refreshed after these writes, so a later sync for
        // the same mission compares against the times read earlier.
        EntryDao.getInstance().updateOrInsertEntries(missionId, unchanged);
        EntryDao.getInstance().updateEntryContents(missionId, updated);
    }


    public int getSelectedId() {
        return selectedId;
    }

    private Map<Long, Long> loadUpdateTimes(int missionId) {
        // The map is read when updateTimes is null or was loaded for another missionId, so later
        // calls for the same missionId reuse it.
        if (updateTimes == null || updateTimesMissionId != missionId) {
            updateTimes = EntryDao.getInstance().getEntryTimestamps(missionId);
            updateTimesMissionId = missionId;
        }
        return updateTimes;
    }

    public void setEntryGroups(ArrayList<ArrayList<YQEntry>> groups) {
        this.entryGroups = groups;
    }

    /**
     * 获取选中的章节
     */
    public YQChapter getSelectedChapter() {
        return this.selectedChapter;
    }


    public void setQuestionIndex(int index) {
        this.questionIndex = index;
    }


    public int getPendingCount() {
        return this.pendingCount;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }


    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public List<Integer> getIdList() {
        // Recreated here if null, so callers receive a list they can add to.
        if (idList == null) {
            idList = new ArrayList<>();
        }
        return idList;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * 获取 id 列表
     *
     * @param page     页码
     * @param pageSize 每页数量
     */
    public JSONArray getIdPage(int page, int pageSize) {
        // Negative pages are treated as page 0. pageSize must be greater than 0, because it is
        // used as a divisor below.
        int currentPage = Math.max(page, 0);
        if (idList == null) {
            idList = new ArrayList<>();
        }
        // The start is capped at the start of the last page. With 25 ids and pageSize 10, page 5
        // becomes min(5, 2) * 10 = 20. With exactly 20 ids the same cap gives start 20 and an
        // empty page.
        int startIndex = Math.min(currentPage, idList.size() / pageSize) * pageSize;
        // The end is start + pageSize while more than a page remains, and the list size otherwise.
        // In the 25-id example, ids 20 to 24 are returned.
        int endIndex = idList.size() - startIndex > pageSize ? startIndex + pageSize : idList.size();
        JSONArray jsonArray = new JSONArray();
        for (; startIndex < endIndex; startIndex++) {
            jsonArray.put(idList.get(startIndex));
        }
        return jsonArray;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void addLevelId(int levelId) {
        levelIds.add(levelId);
    }

    /**
     * 列表转json数组
     */
    public JSONArray idListToJson() {
        if (idList == null) {
            idList = new ArrayList<>();
        }
        JSONArray jsonArray = new JSONArray();
        // The whole list is put in as one element, so the result is an array of length 1 that
        // holds idList, not an array of the ids.
        jsonArray.put(idList);
        return jsonArray;
    }

    public void setAnswerSheetShown(boolean shown) {
        this.answerSheetShown = shown;
    }


    /**
     * 得到所有题目，并为同一材料的题目设置总数和序号
     */
    public ArrayList<YQQuestion> getGroupedQuestions() {
        ArrayList<YQQuestion> result = new ArrayList<>();
        if (questions == null) {
            return result;
        }
        // 复制数组，以免对源数组内容进行更改
        ArrayList<YQQuestion> copy = new ArrayList<>(questions);
        // 当前材料分组的题目
        ArrayList<YQQuestion> grouped = new ArrayList<>();
        // 收集到的多题材料分组
        ArrayList<YQQuestion> ungrouped = new ArrayList<>();

        // Walks the copy in order and closes a group each time the material id changes. Only
        // consecutive questions with the same material id are numbered together, so equal ids
        // separated by another id form separate groups; runs of material id 0 are grouped too.
        if (!copy.isEmpty()) {
            // 比较当前的材料id和之前的材料id是否相等
            int materialId = copy.get(0).getMaterialId();
            for (int index = 0; index < copy.size(); index++) {
                YQQuestion question = copy.get(index);
                if (question.getMaterialId() == materialId) {
                    grouped.add(question);

                    // The last question closes the running group here, because no later question
                    // will reach the change branch.
                    if (index == copy.size() - 1) {
                        flushGroup(ungrouped, grouped);
                    }
                } else if (!grouped.isEmpty()) {
                    // 如果不相等，则结束当前分组
                    flushGroup(ungrouped, grouped);

                    // 开始新的分组
                    grouped.add(question);
                    materialId = question.getMaterialId();
                } else {
                    grouped.add(question);
                    materialId = question.getMaterialId();

                    if (index == copy.size() - 1) {
                        flushGroup(ungrouped, grouped);
                    }
                }
            }
        }

        // The result is built from the copy, so it keeps the original order. The grouping's effect
        // is the totals and positions written onto the question objects, which are the same
        // objects held in questions. Example: material ids 5, 5, 0, 7, 7, 7 give the two 5s total
        // 2 with positions 1 and 2, leave the 0 unchanged, and give the 7s total 3 with positions
        // 1 to 3.
        result.addAll(copy);
        try {
            Iterator iterator = result.iterator();
            while (iterator.hasNext()) {
                YQQuestion question = (YQQuestion) iterator.next();
                // Questions with render mode 6 are removed from the returned list only; questions
                // itself still holds them.
                if (question.getRenderMode() == 6) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 为多题的材料分组设置总数和序号并放入目标数组，然后清空 grouped
     *
     * @param question 收集材料分组题目的数组
     * @param grouped  当前材料分组的题目
     */
    private void flushGroup(ArrayList<YQQuestion> question, ArrayList<YQQuestion> grouped) {
        // A group of one question gets no numbering and is not added to the target. A larger group
        // gets total = its size and positions 1 to size in its current order. grouped is cleared
        // in both cases, so the caller can start the next group in it.
        if (grouped.size() != 1) {
            for (int position = 0; position < grouped.size(); position++) {
                YQQuestion question1 = grouped.get(position);
                question1.setTotalNum(grouped.size());
                question1.setCurrentNum(position + 1);
            }
            question.addAll(grouped);
        }
        grouped.clear();
    }

    /**
     * 复制题目，将没有材料的题目放到最后，并去掉 renderMode 为 6 的题目
     */
    public ArrayList<YQQuestion> getQuestionsWithMaterialLast() {
        ArrayList<YQQuestion> result = new ArrayList<>();
        if (questions == null) {
            return result;
        }
        ArrayList<YQQuestion> copy = new ArrayList<>(questions);
        ArrayList<YQQuestion> ungrouped = new ArrayList<>();
        // Questions with material id 0 are collected and then removed from the copy so they can be
        // appended after the rest. The other questions keep their relative order.
        for (YQQuestion question : copy) {
            if (question.getMaterialId() == 0) {
                ungrouped.add(question);
            }
        }
        copy.removeAll(ungrouped);
        result.addAll(copy);
        result.addAll(ungrouped);
        // Render mode 6 is filtered out after reordering, and only from the returned list.
        try {
            Iterator iterator = result.iterator();
            while (iterator.hasNext()) {
                YQQuestion question = (YQQuestion) iterator.next();
                if (question.getRenderMode() == 6) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将没有材料的题目放到数组最后
     */
    public ArrayList<YQQuestion> groupMaterialLast(ArrayList<YQQuestion> array) {
        // Works on a copy, so the caller's list is unchanged. The result holds the questions with
        // a material in their original order, followed by those with material id 0; for example,
        // ids 3, 0, 5, 0 give 3, 5, 0, 0.
        ArrayList<YQQuestion> questions = new ArrayList<>(array);

        ArrayList<YQQuestion> ungrouped = new ArrayList<>();
        ArrayList<YQQuestion> result = new ArrayList<>();

        for (YQQuestion question : questions) {
            if (question.getMaterialId() == 0) {
                ungrouped.add(question);
            }
        }
        questions.removeAll(ungrouped);
        result.addAll(questions);
        result.addAll(ungrouped);
        return result;
    }

    /**
     * 按照材料 分组，为每组设置 总数量，当前数量，再将所有该归类的又放到 数组中
     */
    public ArrayList<YQQuestion> sortByMaterial(ArrayList<YQQuestion> questions) {
        ArrayList<YQQuestion> copy = new ArrayList<>(questions);
        // 需要归类的组
        ArrayList<YQQuestion> grouped = new ArrayList<>();
        // 某一个组
        ArrayList<YQQuestion> first = new ArrayList<>();

        ArrayList<YQQuestion> zeroMaterialId = new ArrayList<>();

        ArrayList<YQQuestion> result = new ArrayList<>();

        for (YQQuestion question : copy) {
            // Questions without material (id 0) are set aside first and end up last in the result,
            // in their original order.
            if (question.getMaterialId() == 0) {
                zeroMaterialId.add(question);
            }
        }
        copy.removeAll(zeroMaterialId);

        if (!copy.isEmpty()) {
            // Sorting by material id puts equal ids next to each other, so each material forms one
            // run for the loop below. Collections.sort is stable, so questions of one material
            // keep their input order.
            Collections.sort(copy, (o1, o2) -> o1.getMaterialId() - o2.getMaterialId());
            int first1 = copy.get(0).getMaterialId();
            for (int i = 0; i < copy.size(); i++) {
                YQQuestion question = copy.get(i);
                // Uses the same run-closing scheme as getGroupedQuestions; flushGroup moves only
                // runs of two or more into grouped.
                if (question.getMaterialId() == first1) {
                    first.add(question);

                    if (i == copy.size() - 1) {
                        flushGroup(grouped, first);
                    }
                } else if (!first.isEmpty()) {
                    flushGroup(grouped, first);

                    first.add(question);
                    first1 = question.getMaterialId();
                } else {
                    first.add(question);
                    first1 = question.getMaterialId();

                    if (i == copy.size() - 1) {
                        flushGroup(grouped, first);
                    }
                }
            }
        }
        // What stays in copy are the single-question materials. The final order is: multi-question
        // groups by ascending material id, then single-question materials by ascending id, then
        // material id 0. Example: a(3), b(0), c(5), d(3) gives a and d with total 2, then c, then
        // b.
        copy.removeAll(grouped);
        result.addAll(grouped);
        result.addAll(copy);
        result.addAll(zeroMaterialId);
        return result;
    }

    /**
     * 设置 题目
     */

    public void setQuestions(ArrayList<YQQuestion> questions) {
        // Keeps the reference without copying or persisting it; setAndPersistQuestions also hands
        // the list to QuestionStore.
        this.questions = questions;
    }

    public YQHomework getHomework() {
        return homework;
    }


    public void putVideoModel(int questionId, YQQuestionVideoModel videoModel) {
        // The map is created on first put. Before any put, or for an unknown question id,
        // getVideoModel returns null.
        if (videoModels == null) {
            videoModels = new HashMap<>();
        }
        videoModels.put(questionId, videoModel);
    }

    public YQQuestionVideoModel getVideoModel(int questionId) {
        if (videoModels == null) {
            return null;
        }
        return videoModels.get(questionId);
    }

    public YQHomeworkAccuracyBean getAccuracyBean() {
        return accuracyBean;
    }


    /**
     * 清除已经检测过的 id
     */
    public void clearSeenIds() {
        // Does nothing if the list was never created.
        if (seenIds == null) {
            return;
        }
        seenIds.clear();
    }

    public YQRecallMessageModel.RecallMessageBean getRecallMessageById(int recallId) {
        // Linear search over getRecallMessages, which never returns null. Returns the first
        // message with the id, or null if none matches.
        for (YQRecallMessageModel.RecallMessageBean recallMessageBean : getRecallMessages()) {
            if (recallMessageBean.getId() == recallId) {
                return recallMessageBean;
            }
        }
        return null;
    }


    /**
     * 获取适合 学习卡 展示的列表
     */
    public List<YQCardChapterBean> getCardChapters() {
        // A null or empty list is returned as it is. Each call rewrites position, lastType and
        // nextType on the beans held in cardChapters, so the stored list itself changes.
        if (cardChapters == null || cardChapters.size() == 0) {
            return cardChapters;
        }
        YQCardChapterBean currentChapter ;
        for (int index = 0; index < cardChapters.size(); index++) {
            currentChapter = cardChapters.get(index);
            // 给 每个章节 添加一个 绝对位置字段
            currentChapter.setPosition(index);

            // The types set below use 0 at the very first or last chapter of the list, 1 for a
            // neighbour inside the same chapter, and 2 when a previous or next chapter exists,
            // whether or not that chapter has test sites.
            boolean chapterHasPrevious = index > 0;
            boolean chapterHasNext = index + 1 < cardChapters.size();

            // 获取当前章节的关联知识点
            List<YQCardTestSiteBean> currentTestSites = currentChapter.getAllTestSiteList();
            // A chapter without test sites still gets a position but no types.
            if (currentTestSites == null || currentTestSites.size() == 0) {
                continue;
            }
            int size = currentTestSites.size();
            for (int tsIndex = 0; tsIndex < size; tsIndex++) {
                YQCardTestSiteBean ts = currentTestSites.get(tsIndex);
                int lastType;
                int nextType;
                // Example with two chapters, the first holding three sites: site 0 gets last 0 and
                // next 1, site 1 gets 1 and 1, and site 2 gets last 1 and next 2. A lone site in a
                // middle chapter gets 2 and 2.
                if (size == 1) {
                    lastType = chapterHasPrevious ? 2 : 0;
                    nextType = chapterHasNext ? 2 : 0;
                } else if (tsIndex == 0) {
                    lastType = chapterHasPrevious ? 2 : 0;
                    nextType = 1;
                } else {
                    lastType = 1;
                    nextType = tsIndex + 1 == size ? chapterHasNext ? 2 : 0 : 1;
                }
                ts.setLastType(lastType);
                ts.setNextType(nextType);
            }
        }
        return cardChapters;
    }


    public List<YQRecallMessageModel.RecallMessageBean> getRecallMessages() {
        // Created empty on demand, so getRecallMessageById can iterate without a null check.
        if (recallMessages == null) {
            recallMessages = new ArrayList<>();
        }
        return recallMessages;
    }

    public void setRecallMessages(List<YQRecallMessageModel.RecallMessageBean> recallMessages) {
        this.recallMessages = recallMessages;
    }


    public void setQuestionList(List<YQQuestion> questionList) {
        this.questionList = questionList;
    }


    public List<Integer> getLevelIds() {
        return levelIds;
    }

    public String getTag() {
        return tag;
    }

    public void setLesson(YQCourseTodayTimeModel.LessonsBean lesson) {
        this.lesson = lesson;
    }

    /**
     * 读取 保存的submitId
     */
    public int getStoredSubmitId() {
        // Reads whatever saveLevelSubmitId or resetLevelSubmitId wrote last.
        return PermissionPreferences.getInstance().getInt("KEY_LEVEL_SUBMIT_ID");
    }

    public List<YQVoucher> getVouchers(int position) {
        // Returns null when nothing was stored for this position, and also when null was stored
        // for it.
        if (vouchers != null && vouchers.containsKey(position)) {
            return vouchers.get(position);
        } else {
            return null;
        }
    }

    /**
     * 保存 闹钟的状态
     */
    public void saveAlarmStatus(int examId, int status) {
        MMKV mmkv1 = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        mmkv1.encode("map_alarm_clock_status_" + UserSession.getInstance().getId() + "_" + examId, status);
    }

    /**
     * 获取 学习卡的 配置
     */
    public YQCardSetLabelBean getCardSetLabel() {
        return cardSetLabel;
    }

    /**
     * 检测当前id是否被检测过，true 表示检测过了，false 表示 没检测过
     */
    public boolean tryMarkSeen(int id) {
        // Example: tryMarkSeen(4) returns false and records 4, and a second tryMarkSeen(4) returns
        // true; after clearSeenIds both calls start over. The contains check is a linear scan.
        if (seenIds == null) {
            seenIds = new ArrayList<>();
        }
        if (!seenIds.isEmpty()) {
            if (seenIds.contains(id)) {
                return true;
            }
        }
        seenIds.add(id);
        return false;
    }


    public void setDescription(String stageTime) {
        description = stageTime;
    }

    public YQChapter getCurrentChapter() {
        return currentChapter;
    }

    public boolean isAdIconTest() {
        // The saved flag is read once and kept in abAdIcon. Only a saved value of 1 turns the test
        // on, and later changes to the saved value are not seen by this instance.
        if (abAdIcon == -1) {
            abAdIcon = PermissionPreferences.getInstance().getIntOrDefault("KEY_AB_TEST_AD_ICON", 0);
        }
        return abAdIcon == 1;
    }

    public void putStatus(int index, int status) {
        if (statusArray == null) {
            statusArray = new SparseIntArray();
        }
        synchronized ("lock") {
            statusArray.put(index, status);
        }
    }

    public List<YQChapter> getChapters() {
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        return chapters;
    }


    public boolean isActive() {
        return active;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public YQMyCourseQuery getQuery() {
        // Recreated if setQuery stored null, so callers always get a query object.
        if (courseQuery == null) {
            courseQuery = new YQMyCourseQuery();
        }
        return courseQuery;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void putVouchers(int id, List<YQVoucher> vouchers) {
        if (this.vouchers == null) {
            this.vouchers = new HashMap<>();
        }
        this.vouchers.put(id, vouchers);
    }

    public int getMapIndex() {
        return mapIndex;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMaterial(YQMaterial material) {
        this.material = material;
    }

    public YQLevel getLevel() {
        return this.level;
    }

    public boolean isAnswerSheetShown() {
        return answerSheetShown;
    }

    public void setMaterials(List<YQMaterial> materials) {
        this.materials = materials;
    }

    /**
     * 检测 当前地图是否有有效的 vip
     */
    public boolean hasValidVip() {
        // Without a selected map, any valid VIP counts; with a map, only a VIP covering the map's
        // exam test type counts. The privilege model is used directly, so it must be available.
        YQVIPStatusModel vipStatusModel = YQUserPrivilege.getInstance().getModel();
        YQMap map = getMap();
        if (map == null) {
            return vipStatusModel.isHasValidVip();
        } else {
            return vipStatusModel.isContainsValidVip(map.getExamTestType());
        }
    }

    public void setNotesBooks(List<NotesBookListModel> notesBooks) {
        this.notesBooks = notesBooks;
    }

    public YQMap getMap() {
        return map;
    }

    public boolean isLearnCardHotTest() {
        // Uses the same read-once caching as isAdIconTest, for the learn-card hot flag.
        if (abLearnCardHot == -1) {
            abLearnCardHot = PermissionPreferences.getInstance().getIntOrDefault("KEY_AB_TEST_LEARN_CARD_HOT", 0);
        }
        return abLearnCardHot == 1;
    }

    public boolean isLearnCardStyleTest() {
        // Uses the same read-once caching as isAdIconTest, for the learn-card style flag.
        if (abLearnCardStyle == -1) {
            abLearnCardStyle = PermissionPreferences.getInstance().getIntOrDefault("KEY_AB_TEST_LEARN_CARD_STYLE", 0);
        }
        return abLearnCardStyle == 1;
    }


    public void setSelectedId(int selectedId) {
        // The id is also recorded in levelIds, once, so it counts in getMinId and getMaxId.
        // addLevelId, by contrast, adds repeated ids.
        if (!levelIds.contains(selectedId)) {
            levelIds.add(selectedId);
        }
        this.selectedId = selectedId;
    }


    public ArrayList<ArrayList<YQEntry>> getEntryGroups() {
        return entryGroups;
    }


    public void setSelectedChapter(YQChapter chapter) {
        this.selectedChapter = chapter;
    }

    /**
     * 获取 闹钟状态，true 表示打开闹钟，false 表示 关闭闹钟
     */
    public boolean isAlarmEnabled(int examId) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        // Only a saved status of 2 means off; a missing status reads as 0 and so counts as on.
        return mmkv.decodeInt("map_alarm_clock_status_" + UserSession.getInstance().getId() + "_" + examId, 0) != 2;
    }


    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }


    public int getQuestionIndex() {
        return questionIndex;
    }

    public boolean isLevelChallengeOff() {
        // Read on every call, not cached. isLevelChallengeOff is true for 0 (including unset), and
        // isLevelChallengeOn is true for 1, so any other saved value makes both false.
        return PermissionPreferences.getInstance().getIntOrDefault("KEY_AB_TEST_LEVEL_CHALLENGE", 0) == 0;
    }

    public void setChallengeEnabled(boolean hasChallenge) {
        this.challengeEnabled = hasChallenge;
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isLevelChallengeOn() {
        return PermissionPreferences.getInstance().getIntOrDefault("KEY_AB_TEST_LEVEL_CHALLENGE", 0) == 1;
    }

    public void setIdList(List<Integer> idOrder) {
        // The list is cleared before copying, so passing the list returned by getIdList leaves it
        // empty, because the source is cleared too.
        idList.clear();
        idList.addAll(idOrder);
    }


    public String getLabel() {
        return label;
    }

    /**
     * 检测 地图背题题目区域 是否展示答题卡
     */
    public boolean isMapAnswerSheetOff() {
        // True when the flag is 0 or was never saved.
        return PermissionPreferences.getInstance().getIntOrDefault("KEY_AB_TEST_MAP_PRACTICE_ANSWER_SHEET", 0) == 0;
    }

    /**
     * 设置 题目数据，并交给 QuestionStore 保存
     */

    public void setAndPersistQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
        // The same list object is kept here and given to QuestionStore, so later in-place changes,
        // such as those made by getFilteredQuestions, also affect the list held here.
        QuestionStore.getInstance().saveQuestions(questions);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean isChallengeEnabled() {
        return challengeEnabled;
    }


    public void setHomework(YQHomework homework) {
        this.homework = homework;
    }

    /**
     * 检测是否需要提醒：该章节两天内有记录，或其他章节今天已有记录时返回 false
     *
     * @param chapterId_ 章节 id
     */
    public boolean isDueForReminder(int chapterId_) {
        // Feedback times are kept per chapter id, in seconds. The first check compares them with
        // the device clock, and the second with the day start from ServerTimeProvider.
        SceneFeedbackDao feedbackDao = new SceneFeedbackDao();
        SparseLongArray cardChapter_ = feedbackDao.loadFeedbackTimes();
        // -1 marks a chapter with no record, which skips the two-day check.
        long subTimeStamp = cardChapter_.get(chapterId_, -1);
        long currentTime = System.currentTimeMillis() / 1000;
        if (subTimeStamp != -1) {
            // Example: now 1,000,000 and a record at 900,000 give 100,000 seconds, which is under
            // 172,800, so no reminder is due.
            long d_value = currentTime - subTimeStamp;
            // 两天（秒）
            if (d_value < 172800L) {
                return false;
            }
        }
        boolean due = true;
        // Any other chapter with a record later than today's start makes the result false. The
        // loop does not stop early, but once the result is false it stays false.
        if (cardChapter_.size() != 0) {
            for (int index = 0; index < cardChapter_.size(); index++) {
                int chapterId = cardChapter_.keyAt(index);
                if (chapterId != chapterId_) {
                    long timeStamp = cardChapter_.get(chapterId, -1);
                    if (timeStamp > ServerTimeProvider.getInstance().getDayStartSeconds()) {
                        due = false;
                    }
                }
            }
        }
        return due;
    }


    public void setTag(String tag_) {
        tag = tag_;
    }


    /**
     * isStandard 时最多随机取15个，否则随机打乱全部；取出的条目会从 allEntry 中移除
     */
    public ArrayList<YQEntry> randomSample(List<YQEntry> allEntry, boolean isStandard) {
        ArrayList<YQEntry> tempList = new ArrayList<>();
        // baseNumber is both the count still to draw and the bound of the random index, and it
        // drops by one as each pick is removed from allEntry. With isStandard and 40 entries, the
        // draws stay within the first 15 positions, so the result is those first 15 entries in
        // random order. Without isStandard, every entry comes back shuffled and allEntry ends
        // empty.
        int baseNumber = isStandard ? Math.min(allEntry.size(), 15) : allEntry.size();
        Random random = new Random();
        while (baseNumber > 0) {
            int index = random.nextInt(baseNumber);
            tempList.add(allEntry.get(index));
            baseNumber--;
            // allEntry must allow removal, since each picked entry is taken out of it; an empty
            // list gives an empty result.
            allEntry.remove(index);
        }
        return tempList;
    }


    public void setHomeworks(ArrayList<YQHomework> homeworks) {
        this.homeworks = homeworks;
    }

    public ArrayList<YQHomework> getHomeworks() {
        if (homeworks == null) {
            homeworks = new ArrayList<>();
        }
        return homeworks;
    }


    public ArrayList<YQQuestion> getFilteredQuestions() {
        // Unlike the other question accessors, this one removes render mode 6 from the stored list
        // itself and returns that list, so the removal persists for later readers.
        if (this.questions == null) {
            this.questions = new ArrayList<YQQuestion>();
        }
        try {
            Iterator<YQQuestion> it = questions.iterator();
            while (it.hasNext()) {
                YQQuestion question = it.next();
                if (question.getRenderMode() == 6) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.questions;
    }

    public void setAccuracyBean(YQHomeworkAccuracyBean accuracyBean) {
        this.accuracyBean = accuracyBean;
    }


    public void mergeUnique(List<String> target, List<String> source) {
        if (source == null) {
            return;
        }
        // Keeps the order of source and skips strings already in target, including repeats within
        // source, because target grows as the loop runs. A null source does nothing; target must
        // not be null.
        for (String s : source) {
            if (!target.contains(s)) {
                target.add(s);
            }
        }
    }

    /**
     * 按每批 BATCH_SIZE 个拆分 id
     */
    public List<JSONArray> splitIntoBatches(List<Integer> ids) {
        // An empty id list gives an empty list of batches.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Example: 650 ids give 2 full batches and 50 ids left over, so 3 batches in total.
        int batchCount = ids.size() / BATCH_SIZE;
        int remainder = ids.size() % BATCH_SIZE;
        boolean hasRemainder = (remainder != 0);

        int totalBatches = batchCount + (hasRemainder ? 1 : 0);
        List<JSONArray> batches = new ArrayList<>(totalBatches);

        // With a remainder, pos runs forward across all ids, and a batch closes when pos reaches
        // the next multiple of BATCH_SIZE. For 650 ids this gives ids 0–299, 300–599 and 600–649,
        // in that order.
        if (hasRemainder) {
            int pos = 0;
            int batchNumber = 0;
            for (int j = 0; j < totalBatches; j++) {
                batchNumber++;
                JSONArray batchArray = new JSONArray();
                int previousPos = pos;
                while (true) {
                    if (pos >= ids.size()) {
                        pos = previousPos;
                        break;
                    }
                    // A batch closed here is already added and holds exactly BATCH_SIZE ids, so
                    // the length check below skips it.
                    if (pos != 0 && pos % (batchNumber * BATCH_SIZE) == 0) {
                        batches.add(batchArray);
                        break;
                    }
                    batchArray.put(ids.get(pos));
                    previousPos = pos;
                    pos++;
                }
                // Only the last, short batch reaches this add, after pos has run past the end of
                // the ids.
                if (batchArray.length() != BATCH_SIZE) {
                    batches.add(batchArray);
                }
            }
        } else {
            batches.clear();
            for (int j = 0; j < totalBatches; j++) {
                JSONArray batchArray = new JSONArray();
                // Without a remainder, batch j takes the slice that ends at size - j * BATCH_SIZE.
                // For 600 ids, batch 0 holds ids 300–599 and batch 1 holds ids 0–299.
                int threshold = Math.abs(j * BATCH_SIZE - ids.size());
                int startIdx = threshold - BATCH_SIZE;
                for (int k = startIdx; k < threshold; k++) {
                    batchArray.put(ids.get(k));
                }
                batches.add(batchArray);
            }
        }
        return batches;
    }

    /**
     * 清空 闹钟 名称
     */
    public void clearAlarmNames() {
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        mmkv.remove("map_alarm_clock_name_array" + UserSession.getInstance().getId());
    }

    public void removeAlarmName(String examId) {
        MMKV mmkv = MMKV.mmkvWithID("MAP_ALARM_CLOCK_REMIND");
        String key = "map_alarm_clock_name_array" + UserSession.getInstance().getId();
        // If nothing is stored the call ends here. Unparsable text leaves alarmName null, which
        // also ends the call without writing.
        String json = mmkv.decodeString(key, null);
        JSONArray alarmName = null;
        if (TextUtils.isEmpty(json)) {
            return;
        } else {
            try {
                alarmName = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (alarmName != null && alarmName.length() != 0) {
            int index_ = -1;
            // The scan keeps the last matching index, so only that one copy of the name is
            // removed.
            for (int index = 0; index < alarmName.length(); index++) {
                if (TextUtils.equals(examId, alarmName.optString(index))) {
                    index_ = index;
                }
            }
            if (index_ == -1) {
                return;
            }
            // The shortened array is written back only when a match was found.
            alarmName.remove(index_);
            mmkv.encode(key, alarmName.toString());
        }
    }

    public VipDetailBean getCurrentVip() {
        YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
        // Goes through getInstance, which returns this same object. With a map, the result is the
        // VIP for its exam test type. Without a map, it is the valid VIP with the latest end time,
        // or failing that, the VIP looked up from the session's exam and test type.
        YQMap currentMap_ = StudyDataManager.getInstance().getMap();
        if (currentMap_ != null) {
            return vipListModel.getVip(currentMap_.getExamTestType());
        } else {
            YQVIPStatusModel.VIPBean maxEndTimeValidVip = YQUserPrivilege.getInstance().getModel().getMaxEndTimeValidVip();
            if (maxEndTimeValidVip != null) {
                return vipListModel.getVipByVipId(maxEndTimeValidVip.getVid());
            } else {
                return vipListModel.getVip(UserSession.getInstance().getExam() + UserSession.getInstance().getTestType());
            }
        }
    }


    public VipDetailBean getFallbackVip() {
        YQVipListModel vipListModel = YQUserPrivilege.getInstance().getVipListModel();
        // The same lookup as getCurrentVip, without the map step.
        YQVIPStatusModel.VIPBean maxEndTimeValidVip = YQUserPrivilege.getInstance().getModel().getMaxEndTimeValidVip();
        return maxEndTimeValidVip != null ? vipListModel.getVipByVipId(maxEndTimeValidVip.getVid()) : vipListModel.getVip(UserSession.getInstance().getExam() + UserSession.getInstance().getTestType());
    }

    // ---- Names the screens call for the state above. ----

    /** Wrong answers of the last challenge or exercise run. */
    private int wrongCount;
    /** Whether the error-collection practice is running. */
    private boolean errorCollect;
    /** Whether the homework exam was finished. */
    private boolean examFinished;

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    /**
     * Assigns the value the same way setWrongCount does; it does not add to the current count.
     */
    public void setWrongIncrement(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setErrorCollectFlag(boolean errorCollect) {
        this.errorCollect = errorCollect;
    }

    public void setExamFinished(boolean examFinished) {
        this.examFinished = examFinished;
    }

    /** The lowest loaded page of 100 questions; same as getMinId. */
    public int getCurrentGroup() {
        return getMinId();
    }

    /** Same as getMinId. */
    public int getStoredPage() {
        return getMinId();
    }

    /** Same as getMinId. */
    public int getMinPage() {
        return getMinId();
    }

    /** Ids of one page; same as getIdPage. */
    public JSONArray getPageQuestionIds(int page, int pageSize) {
        return getIdPage(page, pageSize);
    }

    /** Ids in batches of BATCH_SIZE; same as splitIntoBatches. */
    public List<JSONArray> getIds(List<Integer> ids) {
        return splitIntoBatches(ids);
    }

    /** The stored question list itself, so pages loaded later can be added to it. */
    public ArrayList<YQQuestion> getLoadedQuestions() {
        // Returns the live list, created empty if none was set. Unlike getFilteredQuestions, it
        // does not remove render mode 6.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    /** Same as getGroupedQuestions. */
    public ArrayList<YQQuestion> getOrderedQuestions() {
        return getGroupedQuestions();
    }

    /** Same as getFilteredQuestions. */
    public ArrayList<YQQuestion> getExamQuestions() {
        // Goes through getFilteredQuestions, so render mode 6 is removed from the stored list as a
        // side effect.
        return getFilteredQuestions();
    }

    /** Same as setQuestions. */
    public void setExamQuestions(ArrayList<YQQuestion> questions) {
        setQuestions(questions);
    }

    /** Same as setQuestions. */
    public void setChallengeQuestions(ArrayList<YQQuestion> questions) {
        setQuestions(questions);
    }

    /** Same as setQuestions; the challenge page reads them on start. */
    public void setCachedQuestions(ArrayList<YQQuestion> questions) {
        setQuestions(questions);
    }

    /** Answers given so far, as JSON; kept under the session key. */
    public void setCachedExerciseData(String json) {
        setSessionKey(json);
    }

    /** Same as getSessionKey. */
    public String getDraftData() {
        return getSessionKey();
    }

    /** The exam log JSON; kept as the tag. */
    public void setExamLog(String examLog) {
        setTag(examLog);
    }

    /** Same as setLevel. */
    public void setCurrentLevel(YQLevel level) {
        setLevel(level);
    }

    /** Same as putStatus: the state kept for a map id. */
    public void setMapState(int mapId, int state) {
        // The state is read back through getStatus(mapId), which gives -1 when none was set.
        putStatus(mapId, state);
    }

    /** Same as getNotesBooks. */
    public List<NotesBookListModel> getNotesBookList() {
        return getNotesBooks();
    }

    /** Same as getCurrentVip. */
    public VipDetailBean getVipDetail() {
        return getCurrentVip();
    }

    /** Same as hasValidVip. */
    public boolean isVip() {
        return hasValidVip();
    }

    /** Same as AppState.isNightMode. */
    public boolean isNightMode() {
        return AppState.getInstance().isNightMode();
    }

    /** Every level opens without unlocking only in test mode. */
    public boolean isAllLevelsOpen() {
        return AppState.getInstance().isTestMode();
    }
}
