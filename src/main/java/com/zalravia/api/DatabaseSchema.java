/*
 * Holds the shared string names used across the program, most of them starting with TABLE_ or
 * COLUMN_, plus a few int flag values kept as public static final fields so that callers use one
 * field instead of repeating a literal. Each String field is set from a literal, which makes it a
 * compile-time constant that Java copies into every class that reads it. A changed value therefore
 * reaches other classes only after they are recompiled. Many fields hold the same text under
 * numbered names, and because identical literals are interned they are the same String object.
 * There are no methods and no mutable state, so no call order applies.
 */
package com.zalravia.api;

/**
 * Every member is static and is reached through the class name, as in DatabaseSchema.mapId. The
 * class is not final and keeps the implicit public constructor, so creating an instance compiles
 * but gives access to nothing the class name does not already give.
 */
public class DatabaseSchema {
  /**
   * A TABLE_ value is matched as exact text wherever it is used. Renaming the Java field is
   * harmless once callers are recompiled. Changing the quoted string makes it a different name, so
   * anything already stored or looked up under the old text stops matching.
   */
  public static final String tableDownloadedCourseVideo = "TABLE_DOWNLOADED_COURSE_VIDEO";
  /**
   * entryMissionId2 further down holds the same text, ENTRY_MISSION_ID.
   * entryMissionId.equals(entryMissionId2) is true, so a caller can use either field and get the
   * same key.
   */
  public static final String entryMissionId = "ENTRY_MISSION_ID";
  public static final String courseRateJson = "COURSE_RATE_JSON";
  public static final String activitiesTestType = "ACTIVITIES_TEST_TYPE";
  public static final String metaData = "META_DATA";
  public static final String correctQuestionTrunk = "CORRECT_QUESTION_TRUNK";
  /**
   * COURSE_ID is also held by courseId2, courseId3, courseId4 and courseId5, five fields in all.
   * If the text of one of them is edited, the other four keep the old value, and a key written
   * through one field and read through another would no longer agree.
   */
  public static final String courseId = "COURSE_ID";
  public static final String interviewQuestionAnswerRecord = "INTERVIEW_QUESTION_ANSWER_RECORD";
  /**
   * isOnline2 repeats IS_ONLINE, so the two fields give equal keys. Editing one of them alone
   * splits its callers from those of the other.
   */
  public static final String isOnline = "IS_ONLINE";
  public static final String interviewFavoriteRealLevelId = "INTERVIEW_FAVORITE_REAL_LEVEL_ID";
  public static final String tableVideoLikeRecord = "TABLE_VIDEO_LIKE_RECORD";
  public static final String tableMapPracticeProgress = "TABLE_MAP_PRACTICE_PROGRESS";
  /**
   * The COLUMN_ prefix is part of the text. COLUMN_DOWNLOADED_VIDEO_COURSE_ID and the COURSE_ID
   * held by courseId are unrelated strings, and a lookup by one does not find values filed under
   * the other.
   */
  public static final String columnDownloadedVideoCourseId = "COLUMN_DOWNLOADED_VIDEO_COURSE_ID";
  public static final String entryType = "ENTRY_TYPE";
  public static final String tablePendingMissionMapUsed = "TABLE_PENDING_MISSION_MAP_USED";
  public static final String activitiesDataJson = "ACTIVITIES_DATA_JSON";
  public static final String mapMetadata = "MAP_METADATA";
  public static final String columnQuestionRenderMode = "COLUMN_QUESTION_RENDER_MODE";
  /**
   * LESSON_ID is shared with lessonId2, lessonId3 and lessonId4, four fields that are
   * interchangeable as long as all four keep the same text.
   */
  public static final String lessonId = "LESSON_ID";
  /**
   * mapId and mapId2 through mapId11 all hold MAP_ID, eleven fields for one key. MAP_TYPE,
   * MAP_VERSION and MAP_METADATA are separate strings even though they share the MAP_ stem, so a
   * startsWith("MAP_") test would match all of them.
   */
  public static final String mapId = "MAP_ID";
  /**
   * times2 holds the same TIMES text, so the two fields are the same key.
   */
  public static final String times = "TIMES";
  public static final String interviewFavoriteQuestionId = "INTERVIEW_FAVORITE_QUESTION_ID";
  public static final String likeRecord = "LIKE_RECORD";
  public static final String columnProgress = "COLUMN_PROGRESS";
  public static final String columnDownloadedVideoSdkId = "COLUMN_DOWNLOADED_VIDEO_SDK_ID";
  /**
   * entryLearnt2 repeats ENTRY_LEARNT, and entryFavorite2 repeats ENTRY_FAVORITE.
   * ENTRY_GROUP_LEARNT, held by entryGroupLearnt, is a different string and does not match either
   * one.
   */
  public static final String entryLearnt = "ENTRY_LEARNT";
  public static final String tableQuestionState = "TABLE_QUESTION_STATE";
  public static final String tableExamProvince = "TABLE_EXAM_PROVINCE";
  public static final String questionChapter = "QUESTION_CHAPTER";
  public static final String columnQuestionParseVideoId = "COLUMN_QUESTION_PARSE_VIDEO_ID";
  public static final String size = "SIZE";
  /**
   * REAL_LEVEL_ID is held by eight fields: realLevelId and realLevelId2 through realLevelId8.
   * LAST_REAL_LEVEL_ID in lastRealLevelId and lastRealLevelId2 only contains it as a suffix, so
   * endsWith("REAL_LEVEL_ID") matches those two fields as well, while equals does not.
   */
  public static final String realLevelId = "REAL_LEVEL_ID";
  public static final String length = "LENGTH";
  public static final String tableLightLearnVideo = "TABLE_LIGHT_LEARN_VIDEO";
  public static final String tableVideoCollectRecord = "TABLE_VIDEO_COLLECT_RECORD";
  public static final String tableRandomExerciseQuestionRange = "TABLE_RANDOM_EXERCISE_QUESTION_RANGE";
  public static final String tableObjectResults = "TABLE_OBJECT_RESULTS";
  public static final String entryString = "ENTRY_STRING";
  public static final String tablePendingCourseWatchLog = "TABLE_PENDING_COURSE_WATCH_LOG";
  public static final String provinceExam = "PROVINCE_EXAM";
  /**
   * mapId2 == mapId is true, as well as equals, because both fields come from the same literal and
   * Java interns string literals. equals stays correct even when a value being compared was built
   * at run time rather than taken from one of these fields.
   */
  public static final String mapId2 = "MAP_ID";
  public static final String columnQuestionParseVideoVersion = "COLUMN_QUESTION_PARSE_VIDEO_VERSION";
  /**
   * START_TIME is repeated in startTime2 and startTime3. endTime and endTime2 likewise share
   * END_TIME.
   */
  public static final String startTime = "START_TIME";
  /**
   * QUESTION_ID is the text of twelve fields: questionId, questionId2, questionId4 through
   * questionId12, and the field named question. questionId3 is the exception, holding the
   * lower-case question_id, which String.equals treats as a different string.
   */
  public static final String questionId = "QUESTION_ID";
  public static final String startTime2 = "START_TIME";
  public static final String columnCoverUrl = "COLUMN_COVER_URL";
  public static final String collectRecord = "COLLECT_RECORD";
  public static final String count = "COUNT";
  public static final String columnObjectResultsData = "COLUMN_OBJECT_RESULTS_DATA";
  public static final String entryFavorite = "ENTRY_FAVORITE";
  public static final String courseWatchLogJson = "COURSE_WATCH_LOG_JSON";
  public static final String provinceDataJson = "PROVINCE_DATA_JSON";
  /**
   * chapterId2 holds CHAPTER_ID as well. REAL_CHAPTER_ID, shared by realChapterId, realChapterId2
   * and realChapterId3, is a separate key that only ends with the same text.
   */
  public static final String chapterId = "CHAPTER_ID";
  public static final String questionRelationShip = "QUESTION_RELATION_SHIP";
  public static final String downloadPath = "DOWNLOAD_PATH";
  /**
   * ANSWER is shared by answer and answer2 through answer8, eight fields. ANSWER_TIME,
   * ANSWER_NUMBER and the ONE_BY_ONE_ANSWER variants are distinct strings, so none of them equals
   * this key.
   */
  public static final String answer = "ANSWER";
  public static final String endTime = "END_TIME";
  public static final String columnLightDriver = "COLUMN_LIGHT_DRIVER";
  public static final String tableEntryFavoriteGroup = "TABLE_ENTRY_FAVORITE_GROUP";
  public static final String columnQuestionRange = "COLUMN_QUESTION_RANGE";
  /**
   * Pairs with objectResultsStateFalse (0) and objectResultsStateTrue (1) declared further down.
   * Those two ints are the only values this class defines for this state.
   */
  public static final String columnObjectResultsState = "COLUMN_OBJECT_RESULTS_STATE";
  public static final String entryContent = "ENTRY_CONTENT";
  public static final String tableVideoFeed = "TABLE_VIDEO_FEED";
  public static final String tableNoteBook = "TABLE_NOTE_BOOK";
  public static final String realChapterId = "REAL_CHAPTER_ID";
  public static final String mapId3 = "MAP_ID";
  /**
   * TYPE is held by type and type2 through type10, ten fields. The field chosen does not change
   * the key, so type7.equals(type) is true. Variants such as MAP_TYPE, EXAM_TYPE and
   * COLUMN_VIDEO_TYPE are different strings.
   */
  public static final String type = "TYPE";
  /**
   * CORRECT is repeated in correct2 through correct6, six fields in all. ONE_BY_ONE_CORRECT,
   * CORRECT_NUMBER and CORRECT_VERSION only contain it and are not equal to it.
   */
  public static final String correct = "CORRECT";
  /**
   * status2, status3, status4 and status5 also hold STATUS. COURSE_STATUS and LESSON_STATUS are
   * separate keys.
   */
  public static final String status = "STATUS";
  public static final String columnDuration = "COLUMN_DURATION";
  /**
   * MISSION_ID is shared by missionId through missionId4. ENTRY_MISSION_ID, ENTRY_GROUP_MISSION_ID
   * and COLUMN_RANDOM_SUBMIT_MISSION_ID only end with it.
   */
  public static final String missionId = "MISSION_ID";
  public static final String columnKnowledgeRange = "COLUMN_KNOWLEDGE_RANGE";
  public static final String columnObjectLocalResultsData = "COLUMN_OBJECT_LOCAL_RESULTS_DATA";
  public static final String tableEntryNew = "TABLE_ENTRY_NEW";
  /**
   * _id is lower case with a leading underscore, unlike most values here. id2 through id8 repeat
   * it exactly, so all eight fields are one key. A spelling such as ID or _ID is a different
   * string.
   */
  public static final String id = "_id";
  /**
   * Lower-case values such as note_id, note, question_id, knowledge_id, knowledge_text,
   * update_time and image_url must be used exactly as written. String.equals is case-sensitive, so
   * note_id and a NOTE_ID spelling do not match.
   */
  public static final String noteId = "note_id";
  /**
   * NAME is also the text of name2, name3 and name4. Prefixed forms such as COLUMN_NAME and
   * PRIVILEGE_NAME are unrelated strings.
   */
  public static final String name = "NAME";
  public static final String questionId2 = "QUESTION_ID";
  public static final String name2 = "NAME";
  public static final String type2 = "TYPE";
  public static final String isVip = "IS_VIP";
  public static final String columnGroupsJson = "COLUMN_GROUPS_JSON";
  public static final String groupString = "GROUP_STRING";
  /**
   * The REALLEVELIDS part has no underscores inside it. A key built by joining COLUMN, KNOWLEDGE,
   * RANGE, REAL, LEVEL, IDS and JSON with underscores gives
   * COLUMN_KNOWLEDGE_RANGE_REAL_LEVEL_IDS_JSON, which does not equal this value.
   */
  public static final String columnKnowledgeRangeRealLevelIdsJson = "COLUMN_KNOWLEDGE_RANGE_REALLEVELIDS_JSON";
  /**
   * An int rather than a String: it is a value to compare against, not a name. With
   * objectResultsStateTrue at 1, a read number of 0 matches this field. A number such as 2 matches
   * neither field, so state == objectResultsStateTrue treats it as false while state !=
   * objectResultsStateFalse treats it as true.
   */
  public static final int objectResultsStateFalse = 0;
  public static final String tableEntryGroup = "TABLE_ENTRY_GROUP";
  public static final String feedLessonId = "FEED_LESSON_ID";
  /**
   * Differs from questionId only in case. "question_id".equals("QUESTION_ID") is false, while
   * equalsIgnoreCase returns true, so the comparison method used decides whether the two count as
   * one key.
   */
  public static final String questionId3 = "question_id";
  public static final String sort = "SORT";
  /**
   * One of the eight REAL_LEVEL_ID copies, and equal to realLevelId.
   */
  public static final String realLevelId2 = "REAL_LEVEL_ID";
  public static final String downloadUrl = "DOWNLOAD_URL";
  public static final String elapsedTime = "ELAPSED_TIME";
  public static final String courseIsStudyPlan = "COURSE_IS_STUDY_PLAN";
  public static final String columnHasExercise = "COLUMN_HAS_EXERCISE";
  public static final String tableEntryLastLearnedRecord = "TABLE_ENTRY_LAST_LEARNED_RECORD";
  public static final String tableRandomExerciseAnswerRecord = "TABLE_RANDOM_EXERCISE_ANSWER_RECORD";
  /**
   * The 1 side of the pair with objectResultsStateFalse. Being a primitive int, it is compared
   * with ==, and any int other than 0 or 1 matches neither field.
   */
  public static final int objectResultsStateTrue = 1;
  public static final String entryGroupMissionId = "ENTRY_GROUP_MISSION_ID";
  public static final String feedClassRoomId = "FEED_CLASS_ROOM_ID";
  /**
   * The text is the bare lower-case word note, separate from note_id in noteId and from the
   * NOTE_KNOWLEDGE_ keys, none of which equal it.
   */
  public static final String note = "note";
  public static final String questions = "QUESTIONS";
  public static final String questionIndex = "QUESTION_INDEX";
  public static final String canDownload = "CAN_DOWNLOAD";
  public static final String status2 = "STATUS";
  public static final String tableMyAssessHistory = "TABLE_MY_ASSESS_HISTORY";
  public static final String columnHasHandout = "COLUMN_HAS_HANDOUT";
  public static final String missionId2 = "MISSION_ID";
  public static final String answer2 = "ANSWER";
  public static final String tableCourse = "TABLE_COURSE";
  public static final String enterGroupEntryCount = "ENTER_GROUP_ENTRY_COUNT";
  public static final String watchLength = "WATCH_LENGTH";
  /**
   * knowledgeId2 holds KNOWLEDGE_ID in upper case. The two fields differ under String.equals, so a
   * key written through one is not found through the other unless the comparison ignores case.
   */
  public static final String knowledgeId = "knowledge_id";
  public static final String unlockPattern = "UNLOCK_PATTERN";
  public static final String questionErrorCollection = "QUESTION_ERROR_COLLECTION";
  public static final String tableMockExamAnswerRecord = "TABLE_MOCK_EXAM_ANSWER_RECORD";
  public static final String tableQuestionMapAttached = "TABLE_QUESTION_MAP_ATTACHED";
  public static final String assessFlag = "ASSESS_FLAG";
  /**
   * COLUMN_ID keeps its prefix, so it does not equal _id in id or ID in identifierId. These are
   * three distinct strings for three distinct keys.
   */
  public static final String columnId = "COLUMN_ID";
  public static final String groupId = "GROUP_ID";
  public static final String correct2 = "CORRECT";
  public static final String id2 = "_id";
  public static final String enterGroupLearntCount = "ENTER_GROUP_LEARNT_COUNT";
  public static final String isClear = "IS_CLEAR";
  public static final String knowledgeText = "knowledge_text";
  public static final String questionLevel = "QUESTION_LEVEL";
  public static final String mapId4 = "MAP_ID";
  public static final String examId = "EXAM_ID";
  public static final String tableQuestionLevelAttached = "TABLE_QUESTION_LEVEL_ATTACHED";
  public static final String assessId = "ASSESS_ID";
  public static final String columnListed = "COLUMN_LISTED";
  public static final String entryId = "ENTRY_ID";
  public static final String questionId4 = "QUESTION_ID";
  public static final String courseJson = "COURSE_JSON";
  public static final String enterGroupFavoriteCount = "ENTER_GROUP_FAVORITE_COUNT";
  public static final String isLive = "IS_LIVE";
  /**
   * Lower case, while updateTime2 through updateTime7 hold UPDATE_TIME in upper case.
   * LOCAL_UPDATE_TIME and USER_ERROR_COUNT_UPDATE_TIME only end with the upper-case form and do
   * not equal it.
   */
  public static final String updateTime = "update_time";
  public static final String mapId5 = "MAP_ID";
  public static final String realLevelId3 = "REAL_LEVEL_ID";
  public static final String answer3 = "ANSWER";
  public static final String interviewWelfareIds = "INTERVIEW_WELFARE_IDS";
  public static final String historyJson = "HISTORY_JSON";
  public static final String columnListedTime = "COLUMN_LISTED_TIME";
  public static final String tableVideoParseFeedbackBatch = "TABLE_VIDEO_PARSE_FEEDBACK_BATCH";
  public static final String score = "SCORE";
  public static final String lastWatchLessonId = "LAST_WATCH_LESSON_ID";
  public static final String entryGroupString = "ENTRY_GROUP_STRING";
  public static final String feedCount = "FEED_COUNT";
  public static final String imageUrl = "image_url";
  public static final String realChapterId2 = "REAL_CHAPTER_ID";
  /**
   * The field named question holds QUESTION_ID, the same text as questionId. The text QUESTION
   * belongs to question2, so swapping these two alike-looking names changes which key is used.
   */
  public static final String question = "QUESTION_ID";
  public static final String correct3 = "CORRECT";
  public static final String tableSceneFeedback = "TABLE_SCENE_FEEDBACK";
  public static final String tableMyAssessDetail = "TABLE_MY_ASSESS_DETAIL";
  public static final String columnName = "COLUMN_NAME";
  public static final String columnQuestionId = "COLUMN_QUESTION_ID";
  public static final String answerTime = "ANSWER_TIME";
  public static final String courseStatus = "COURSE_STATUS";
  public static final String entryGroupLearnt = "ENTRY_GROUP_LEARNT";
  /**
   * Pairs with feedFlagTrue at 1. A read number compared with == matches this field only when it
   * is exactly 0.
   */
  public static final int feedFlagFalse = 0;
  public static final String tableExamDoubtSign = "TABLE_EXAM_DOUBT_SIGN";
  public static final String levelId = "LEVEL_ID";
  public static final String answer4 = "ANSWER";
  public static final String questionId5 = "QUESTION_ID";
  public static final String sceneId = "SCENE_ID";
  public static final String userAssessId = "USER_ASSESS_ID";
  public static final String columnSdkId = "COLUMN_SDK_ID";
  public static final String columnVideoId = "COLUMN_VIDEO_ID";
  public static final String questionTimeout = "QUESTION_TIMEOUT";
  public static final String courseLatestTime = "COURSE_LATEST_TIME";
  public static final String tablePendingEntryStatus = "TABLE_PENDING_ENTRY_STATUS";
  /**
   * The 1 side of the feed flag pair. It has the same value as objectResultsStateTrue, so
   * comparing against the wrong pair's constant would not change the result, but it would hide
   * which flag the code means.
   */
  public static final int feedFlagTrue = 1;
  public static final String doubtSignExamId = "DOUBT_SIGN_EXAM_ID";
  public static final String realLevelId4 = "REAL_LEVEL_ID";
  /**
   * One of six UPDATE_TIME copies, together with updateTime3 through updateTime7. All of them
   * differ from the lower-case update_time held by updateTime.
   */
  public static final String updateTime2 = "UPDATE_TIME";
  public static final String score2 = "SCORE";
  public static final String feedbackTime = "FEEDBACK_TIME";
  public static final String needRecommend = "NEED_RECOMMEND";
  public static final String columnCollected = "COLUMN_COLLECTED";
  public static final String columnVideoActive = "COLUMN_VIDEO_ACTIVE";
  public static final String tableRandomExerciseQuestionList = "TABLE_RANDOM_EXERCISE_QUESTION_LIST";
  public static final String courseTopTime = "COURSE_TOP_TIME";
  public static final String entryId2 = "ENTRY_ID";
  public static final String tableUserMessage = "TABLE_USER_MESSAGE";
  public static final String doubtSignQuestionId = "DOUBT_SIGN_QUESTION_ID";
  public static final String chapterId2 = "CHAPTER_ID";
  public static final String status3 = "STATUS";
  public static final String answerTime2 = "ANSWER_TIME";
  public static final String tableRecruitmentMapAttached = "TABLE_RECRUITMENT_MAP_ATTACHED";
  public static final String userAssessDetail = "USER_ASSESS_DETAIL";
  public static final String columnLiked = "COLUMN_LIKED";
  public static final String columnVideoVersion = "COLUMN_VIDEO_VERSION";
  public static final String columnQuestionJson = "COLUMN_QUESTION_JSON";
  public static final String courseLastWatchTab = "COURSE_LAST_WATCH_TAB";
  public static final String entryGroupId = "ENTRY_GROUP_ID";
  public static final String id3 = "_id";
  /**
   * doubtSignFalse is 0 and doubtSignTrue is 1. The String fields doubtSignExamId and
   * doubtSignQuestionId are separate names and are not related to these ints by value.
   */
  public static final int doubtSignFalse = 0;
  public static final String name3 = "NAME";
  public static final String questionFavoriteCollection = "QUESTION_FAVORITE_COLLECTION";
  public static final String examUse = "EXAM_USE";
  public static final String tableCourseHistorySearch = "TABLE_COURSE_HISTORY_SEARCH";
  public static final String tableLessonVideoPdfPage = "TABLE_LESSON_VIDEO_PDF_PAGE";
  public static final String tableLightLearnTabs = "TABLE_LIGHT_LEARN_TABS";
  public static final String tableVideoParsingEvaluation = "TABLE_VIDEO_PARSING_EVALUATION";
  public static final String tableRandomDoubtSign = "TABLE_RANDOM_DOUBT_SIGN";
  public static final String courseLastWatchFolderGroup = "COURSE_LAST_WATCH_FOLDER_GROUP";
  /**
   * Same text as entryMissionId and interned to the same object, so either field works as the key.
   */
  public static final String entryMissionId2 = "ENTRY_MISSION_ID";
  public static final String read = "READ";
  public static final int doubtSignTrue = 1;
  public static final String sort2 = "SORT";
  public static final String mapId6 = "MAP_ID";
  public static final String oneByOneAnswer = "ONE_BY_ONE_ANSWER";
  public static final String searchContent = "SEARCH_CONTENT";
  public static final String pdfId = "PDF_ID";
  public static final String columnLightLearnTabsId = "COLUMN_LIGHT_LEARN_TABS_ID";
  public static final String play = "PLAY";
  public static final String questionId6 = "QUESTION_ID";
  public static final String tableCourseBrowseLog = "TABLE_COURSE_BROWSE_LOG";
  public static final String entryLearnt2 = "ENTRY_LEARNT";
  public static final String userMessageJson = "USER_MESSAGE_JSON";
  /**
   * examFlagFalse is 0 and examFlagTrue is 1, the same 0/1 split used by the other flag pairs in
   * this class.
   */
  public static final int examFlagFalse = 0;
  public static final String questions2 = "QUESTIONS";
  public static final String questionId7 = "QUESTION_ID";
  public static final String oneByOneCorrect = "ONE_BY_ONE_CORRECT";
  public static final String searchTime = "SEARCH_TIME";
  public static final String page = "PAGE";
  public static final String columnLightLearnTabsName = "COLUMN_LIGHT_LEARN_TABS_NAME";
  public static final String questionId8 = "QUESTION_ID";
  public static final String mapId7 = "MAP_ID";
  public static final String tableCourseLog = "TABLE_COURSE_LOG";
  public static final String entryFavorite2 = "ENTRY_FAVORITE";
  /**
   * messageUnread is 0 and messageRead is 1. A read number of 1 therefore matches messageRead, and
   * a 0 matches messageUnread.
   */
  public static final int messageUnread = 0;
  public static final int examFlagTrue = 1;
  public static final String levelTime = "LEVEL_TIME";
  public static final String realLevelId5 = "REAL_LEVEL_ID";
  public static final String oneByOneScore = "ONE_BY_ONE_SCORE";
  public static final String tableErrorKnowledgeTree = "TABLE_ERROR_KNOWLEDGE_TREE";
  public static final String tableMaterialCardFeed = "TABLE_MATERIAL_CARD_FEED";
  public static final String columnLightLearnTabsType = "COLUMN_LIGHT_LEARN_TABS_TYPE";
  public static final String videoId = "VIDEO_ID";
  public static final String tableErrorLibraryChoice = "TABLE_ERROR_LIBRARY_CHOICE";
  public static final String lessonId2 = "LESSON_ID";
  public static final String tablePendingActiveLog = "TABLE_PENDING_ACTIVE_LOG";
  public static final int messageRead = 1;
  /**
   * Holds 0. A test of the form flag == questionMapFlagFalse matches only that exact number, so a
   * 1 or any other value fails it.
   */
  public static final int questionMapFlagFalse = 0;
  public static final String levelDesc = "LEVEL_DESC";
  public static final String answer5 = "ANSWER";
  public static final String oneByOneAnswerTime = "ONE_BY_ONE_ANSWER_TIME";
  public static final String errorKnowledgeId = "ERROR_KNOWLEDGE_ID";
  public static final String cardId = "CARD_ID";
  public static final String columnLightLearnTabsSort = "COLUMN_LIGHT_LEARN_TABS_SORT";
  public static final String evaluationType = "EVALUATION_TYPE";
  public static final String timeRange = "TIME_RANGE";
  public static final String lessonJson = "LESSON_JSON";
  public static final String activeLogJson = "ACTIVE_LOG_JSON";
  public static final String tablePopupAdsMessage = "TABLE_POPUP_ADS_MESSAGE";
  public static final String questionMap = "QUESTION_MAP";
  public static final String hasMaterials = "HAS_MATERIALS";
  public static final String updateTime3 = "UPDATE_TIME";
  public static final String oneByOneUse = "ONE_BY_ONE_USE";
  public static final String errorKnowledgeRootId = "ERROR_KNOWLEDGE_ROOT_ID";
  public static final String cardVersion = "CARD_VERSION";
  public static final String tableRandomSubmit = "TABLE_RANDOM_SUBMIT";
  public static final String questionProgressScore = "QUESTION_PROGRESS_SCORE";
  public static final String degreeOfDifficulty = "DEGREE_OF_DIFFICULTY";
  public static final String courseLessonTeacher = "COURSE_LESSON_TEACHER";
  public static final String tablePendingCrashException = "TABLE_PENDING_CRASH_EXCEPTION";
  public static final String id4 = "_id";
  public static final String id5 = "_id";
  public static final String elapsedTime2 = "ELAPSED_TIME";
  public static final String status4 = "STATUS";
  public static final String tableMockExamReminder = "TABLE_MOCK_EXAM_REMINDER";
  public static final String errorKnowledgeParentId = "ERROR_KNOWLEDGE_PARENT_ID";
  public static final String cardScore = "CARD_SCORE";
  public static final String columnRandomSubmitMissionId = "COLUMN_RANDOM_SUBMIT_MISSION_ID";
  public static final String lastRealLevelId = "LAST_REAL_LEVEL_ID";
  public static final String collection = "COLLECTION";
  public static final String updateTime4 = "UPDATE_TIME";
  public static final String crashExceptionJson = "CRASH_EXCEPTION_JSON";
  public static final String read2 = "READ";
  public static final String name4 = "NAME";
  public static final String star = "STAR";
  public static final String shouldSync = "SHOULD_SYNC";
  public static final String groupId2 = "GROUP_ID";
  public static final String errorKnowledgeSort = "ERROR_KNOWLEDGE_SORT";
  public static final String secondSource = "SECOND_SOURCE";
  public static final String columnRandomSubmitData = "COLUMN_RANDOM_SUBMIT_DATA";
  /**
   * The text is ID, not IDENTIFIER; that longer text belongs to identifier. Neither equals _id
   * held by id, so the three fields name three different keys.
   */
  public static final String identifierId = "ID";
  public static final String repeatWrong = "REPEAT_WRONG";
  public static final String courseDataJson = "COURSE_DATA_JSON";
  public static final String tablePendingSetTopCourse = "TABLE_PENDING_SET_TOP_COURSE";
  public static final String timestamp = "TIMESTAMP";
  public static final String exam = "EXAM";
  public static final String maxCorrect = "MAX_CORRECT";
  public static final String scene = "SCENE";
  public static final String activityId = "ACTIVITY_ID";
  public static final String errorKnowledgeName = "ERROR_KNOWLEDGE_NAME";
  public static final String tableWriteFavoriteKnowledgeTree = "TABLE_WRITE_FAVORITE_KNOWLEDGE_TREE";
  public static final String tableVideoBatch = "TABLE_VIDEO_BATCH";
  public static final String tableQuestionBankPlan = "TABLE_QUESTION_BANK_PLAN";
  public static final String tableErrorKnowledgeIndex = "TABLE_ERROR_KNOWLEDGE_INDEX";
  public static final String courseTogetherDataJson = "COURSE_TOGETHER_DATA_JSON";
  public static final String tableExposure = "TABLE_EXPOSURE";
  public static final String popupMessageJson = "POPUP_MESSAGE_JSON";
  public static final String province = "PROVINCE";
  public static final String type3 = "TYPE";
  public static final String homeworkId = "HOMEWORK_ID";
  public static final String startTime3 = "START_TIME";
  public static final String errorKnowledgeIsRoot = "ERROR_KNOWLEDGE_IS_ROOT";
  public static final String writeFavoriteKnowledgeId = "WRITE_FAVORITE_KNOWLEDGE_ID";
  public static final String columnVideoId2 = "COLUMN_VIDEO_ID";
  /**
   * Shares the TABLE_QUESTION_BANK_PLAN stem with tableQuestionBankPlan and
   * tableQuestionBankPlanMapJson. startsWith("TABLE_QUESTION_BANK_PLAN") is true for all three,
   * while equals tells them apart.
   */
  public static final String tableQuestionBankPlanMapId = "TABLE_QUESTION_BANK_PLAN_MAP_ID";
  public static final String columnErrorKnowledgeIndex = "COLUMN_ERROR_KNOWLEDGE_INDEX";
  public static final String tableMission = "TABLE_MISSION";
  /**
   * The field name and the text differ in wording. Code that works with the text must use
   * COURSE_IS_VISITER exactly as written, because a string spelled like the field name would not
   * match it.
   */
  public static final String courseIsViewer = "COURSE_IS_VISITER";
  /**
   * startsWith("TABLE_EXPOSURE") is true for tableExposure, tableExposureAdId and
   * tableExposureAdVersion, so a prefix test cannot separate these three. TABLE_QUESTION_EXPOSURE
   * does not start with that prefix.
   */
  public static final String tableExposureAdId = "TABLE_EXPOSURE_AD_ID";
  public static final String tableExam = "TABLE_EXAM";
  public static final String type4 = "TYPE";
  public static final String unlocked = "UNLOCKED";
  public static final String examId2 = "EXAM_ID";
  public static final String endTime2 = "END_TIME";
  public static final String tableErrorKnowledgeQuestion = "TABLE_ERROR_KNOWLEDGE_QUESTION";
  public static final String writeFavoriteKnowledgeRootId = "WRITE_FAVORITE_KNOWLEDGE_ROOT_ID";
  public static final String columnVideoType = "COLUMN_VIDEO_TYPE";
  public static final String tableQuestionBankPlanMapJson = "TABLE_QUESTION_BANK_PLAN_MAP_JSON";
  public static final String tableSetErrorKnowledgeIndex = "TABLE_SET_ERROR_KNOWLEDGE_INDEX";
  public static final String updateTime5 = "UPDATE_TIME";
  public static final String tableLesson = "TABLE_LESSON";
  public static final String tableExposureAdVersion = "TABLE_EXPOSURE_AD_VERSION";
  public static final String examId3 = "EXAM_ID";
  public static final String questionTypes = "QUESTION_TYPES";
  public static final String totalQuestionCount = "TOTAL_QUESTION_COUNT";
  public static final String mockId = "MOCK_ID";
  public static final String examAndTestType = "EXAM_AND_TEST_TYPE";
  /**
   * ERROR_KNOWLEDGE_QUESTION_ID is also held by errorKnowledgeQuestionId2 and
   * errorKnowledgeQuestionId3, three fields for one key. ERROR_KNOWLEDGE_QUESTION_TIME is a
   * different string.
   */
  public static final String errorKnowledgeQuestionId = "ERROR_KNOWLEDGE_QUESTION_ID";
  public static final String writeFavoriteKnowledgeParentId = "WRITE_FAVORITE_KNOWLEDGE_PARENT_ID";
  public static final String tableObjectHomeworkRecord = "TABLE_OBJECT_HOMEWORK_RECORD";
  public static final String tableAllCommentContentList = "TABLE_ALL_COMMENT_CONTENT_LIST";
  public static final String columnErrorKnowledgeType = "COLUMN_ERROR_KNOWLEDGE_TYPE";
  public static final String tableChapter = "TABLE_CHAPTER";
  public static final String lessonId3 = "LESSON_ID";
  public static final String tableVideoQualityFeedback = "TABLE_VIDEO_QUALITY_FEEDBACK";
  public static final String mapId8 = "MAP_ID";
  public static final String skipDiamond = "SKIP_DIAMOND";
  public static final String learnQuestionCount = "LEARN_QUESTION_COUNT";
  public static final String mapType = "MAP_TYPE";
  public static final String mockActivityTitleName = "MOCK_ACTIVITY_TITLE_NAME";
  public static final String errorKnowledgeQuestionTime = "ERROR_KNOWLEDGE_QUESTION_TIME";
  public static final String writeFavoriteKnowledgeSort = "WRITE_FAVORITE_KNOWLEDGE_SORT";
  public static final String columnObjectHomeworkRecordId = "COLUMN_OBJECT_HOMEWORK_RECORD_ID";
  public static final String columnCommentId = "COLUMN_COMMENT_ID";
  public static final String tableLevel = "TABLE_LEVEL";
  public static final String courseId2 = "COURSE_ID";
  public static final String isOnline2 = "IS_ONLINE";
  public static final String examIsReal = "EXAM_IS_REAL";
  public static final String hasEntry = "HAS_ENTRY";
  public static final String buyCourseUnlock = "BUY_COURSE_UNLOCK";
  public static final String subScene = "SUB_SCENE";
  public static final String tableLocalJpushMessage = "TABLE_LOCAL_JPUSH_MESSAGE";
  public static final String columnErrorKnowledgeMistakeCount = "COLUMN_ERROR_KNOWLEDGE_MISTAKE_COUNT";
  public static final String writeFavoriteKnowledgeName = "WRITE_FAVORITE_KNOWLEDGE_NAME";
  public static final String columnObjectHomeworkRecordJson = "COLUMN_OBJECT_HOMEWORK_RECORD_JSON";
  /**
   * columnCommentReplayId2 repeats this text, just as columnCommentReplayContent2 repeats
   * COLUMN_COMMENT_REPLAY_CONTENT. Each pair is one key under two names.
   */
  public static final String columnCommentReplayId = "COLUMN_COMMENT_REPLAY_ID";
  public static final String tableQuestion = "TABLE_QUESTION";
  public static final String lessonJson2 = "LESSON_JSON";
  public static final String classroomId = "CLASSROOM_ID";
  public static final String examFinished = "EXAM_FINISHED";
  public static final String hasHistoryExam = "HAS_HISTORY_EXAM";
  public static final String videoExplainCourseId = "VIDEO_EXPLAIN_COURSE_ID";
  public static final String questionExerciseAnswerRecord = "QUESTION_EXERCISE_ANSWER_RECORD";
  public static final String goodsId = "GOODS_ID";
  public static final String columnErrorKnowledgeIsFavorite = "COLUMN_ERROR_KNOWLEDGE_IS_FAVORITE";
  public static final String writeFavoriteKnowledgeIsRoot = "WRITE_FAVORITE_KNOWLEDGE_IS_ROOT";
  public static final String tableErrorCollectRecord = "TABLE_ERROR_COLLECT_RECORD";
  public static final String columnCommentReplayContent = "COLUMN_COMMENT_REPLAY_CONTENT";
  public static final String tablePendingSubmit = "TABLE_PENDING_SUBMIT";
  public static final String lessonStatus = "LESSON_STATUS";
  public static final String createTime = "CREATE_TIME";
  public static final String examJson = "EXAM_JSON";
  public static final String allowDownload = "ALLOW_DOWNLOAD";
  public static final String improveScoreCourseId = "IMPROVE_SCORE_COURSE_ID";
  public static final String mapId9 = "MAP_ID";
  public static final String type5 = "TYPE";
  public static final String tableErrorKnowledgeTypeIndex = "TABLE_ERROR_KNOWLEDGE_TYPE_INDEX";
  public static final String tableWriteFavoriteKnowledgeFavorite = "TABLE_WRITE_FAVORITE_KNOWLEDGE_FAVORITE";
  public static final String columnTableErrorCollectRecordMapId = "COLUMN_TABLE_ERROR_COLLECT_RECORD_MAP_ID";
  public static final String columnCommentRootId = "COLUMN_COMMENT_ROOT_ID";
  public static final String missionId3 = "MISSION_ID";
  public static final String tableRoom = "TABLE_ROOM";
  public static final String isLive2 = "IS_LIVE";
  public static final String examType = "EXAM_TYPE";
  public static final String isNew = "IS_NEW";
  public static final String latestTime = "LATEST_TIME";
  public static final String realLevelId6 = "REAL_LEVEL_ID";
  public static final String status5 = "STATUS";
  public static final String errorKnowledgeQuestionId2 = "ERROR_KNOWLEDGE_QUESTION_ID";
  public static final String errorKnowledgeQuestionId3 = "ERROR_KNOWLEDGE_QUESTION_ID";
  public static final String columnTableErrorCollectRecordType = "COLUMN_TABLE_ERROR_COLLECT_RECORD_TYPE";
  public static final String columnCommentImages = "COLUMN_COMMENT_IMAGES";
  public static final String data = "DATA";
  public static final String roomId = "ROOM_ID";
  public static final String address = "ADDRESS";
  public static final String examDimension = "EXAM_DIMENSION";
  public static final String tags = "TAGS";
  /**
   * metaData2 holds META_DATA like metaData. MAP_METADATA is a different string, because it has no
   * underscore between META and DATA and adds a MAP_ prefix.
   */
  public static final String metaData2 = "META_DATA";
  public static final String questionId9 = "QUESTION_ID";
  public static final String title = "TITLE";
  public static final String columnErrorKnowledgeTypeIndex = "COLUMN_ERROR_KNOWLEDGE_TYPE_INDEX";
  public static final String tableDraftRecord = "TABLE_DRAFT_RECORD";
  public static final String columnTableErrorCollectRecordData = "COLUMN_TABLE_ERROR_COLLECT_RECORD_DATA";
  public static final String tableSubjectQuestionAnswer = "TABLE_SUBJECT_QUESTION_ANSWER";
  public static final String userId = "USER_ID";
  public static final String lessonId4 = "LESSON_ID";
  public static final String ip = "IP";
  public static final String examProvinceSegment = "EXAM_PROVINCE_SEGMENT";
  public static final String url = "URL";
  public static final String questionEntity = "QUESTION_ENTITY";
  /**
   * One of the eight ANSWER copies, so it equals answer.
   */
  public static final String answer6 = "ANSWER";
  public static final String content = "CONTENT";
  public static final String tablePracticeExerciseData = "TABLE_PRACTICE_EXERCISE_DATA";
  public static final String columnDraftId = "COLUMN_DRAFT_ID";
  public static final String columnTableErrorCollectRealLevelId = "COLUMN_TABLE_ERROR_COLLECT_REAL_LEVEL_ID";
  public static final String columnSubjectQuestionId = "COLUMN_SUBJECT_QUESTION_ID";
  public static final String tableFavoriteQuestion = "TABLE_FAVORITE_QUESTION";
  public static final String courseId3 = "COURSE_ID";
  public static final String type6 = "TYPE";
  public static final String tableExamQuestion = "TABLE_EXAM_QUESTION";
  public static final String offlineDownload = "OFFLINE_DOWNLOAD";
  public static final String id6 = "_id";
  public static final String correct4 = "CORRECT";
  public static final String extra = "EXTRA";
  public static final String realLevelId7 = "REAL_LEVEL_ID";
  public static final String columnDraftType = "COLUMN_DRAFT_TYPE";
  public static final String tableVideoWatchLog = "TABLE_VIDEO_WATCH_LOG";
  public static final String columnSubjectQuestionType = "COLUMN_SUBJECT_QUESTION_TYPE";
  /**
   * Holds 0. The table name TABLE_FAVORITE_QUESTION and the collection key
   * QUESTION_FAVORITE_COLLECTION are Strings and are not compared with this int.
   */
  public static final int favoriteQuestionFlagFalse = 0;
  public static final String roomJson = "ROOM_JSON";
  public static final String isWifi = "IS_WIFI";
  public static final String columnExamQuestionId = "COLUMN_EXAM_QUESTION_ID";
  public static final String shouldSync2 = "SHOULD_SYNC";
  public static final String subjective = "SUBJECTIVE";
  public static final String type7 = "TYPE";
  public static final String pushTime = "PUSH_TIME";
  public static final String mapId10 = "MAP_ID";
  public static final String columnDrawJson = "COLUMN_DRAW_JSON";
  public static final String videoId2 = "VIDEO_ID";
  public static final String columnSubjectQuestionLongAnswer = "COLUMN_SUBJECT_QUESTION_LONG_ANSWER";
  public static final String tableDownloadedMission = "TABLE_DOWNLOADED_MISSION";
  public static final String roomWatchPosition = "ROOM_WATCH_POSITION";
  public static final String networkAgent = "NETWORK_AGENT";
  public static final String examQuestionJson = "EXAM_QUESTION_JSON";
  public static final String sortTime = "SORT_TIME";
  public static final String type8 = "TYPE";
  public static final String questionExerciseAnswerStats = "QUESTION_EXERCISE_ANSWER_STATS";
  public static final String isSingle = "IS_SINGLE";
  public static final String wrong = "WRONG";
  public static final String columnRemoveJson = "COLUMN_REMOVE_JSON";
  public static final String times2 = "TIMES";
  public static final String columnSubjectQuestionImg = "COLUMN_SUBJECT_QUESTION_IMG";
  public static final String id7 = "_id";
  public static final String roomLiveId = "ROOM_LIVE_ID";
  public static final String errorReason = "ERROR_REASON";
  public static final String tableCourseNote = "TABLE_COURSE_NOTE";
  public static final String favoriteTime = "FAVORITE_TIME";
  /**
   * QUESTION is a bare word and differs from QUESTION_ID. QUESTIONS in questions and questions2
   * adds an S, so none of these three texts equal each other.
   */
  public static final String question2 = "QUESTION";
  public static final String currentIndex = "CURRENT_INDEX";
  public static final String tableObjectHomeworkPendingRecord = "TABLE_OBJECT_HOMEWORK_PENDING_RECORD";
  public static final String correct5 = "CORRECT";
  public static final String columnCoordinatesJson = "COLUMN_COORDINATES_JSON";
  public static final String length2 = "LENGTH";
  public static final String columnSubjectQuestionSubmit = "COLUMN_SUBJECT_QUESTION_SUBMIT";
  public static final String mapVersion = "MAP_VERSION";
  public static final String roomLocalPath = "ROOM_LOCAL_PATH";
  public static final String bufferCount = "BUFFER_COUNT";
  public static final String tableObjectHomeworkQuestion = "TABLE_OBJECT_HOMEWORK_QUESTION";
  public static final String zipCreateTime = "ZIP_CREATE_TIME";
  public static final String selections = "SELECTIONS";
  public static final String pendingExerciseAnswerRecord = "PENDING_EXERCISE_ANSWER_RECORD";
  public static final String answer7 = "ANSWER";
  public static final String type9 = "TYPE";
  public static final String tableInterviewFavoriteKnowledgeTree = "TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_TREE";
  public static final String questionId10 = "QUESTION_ID";
  public static final String columnSubjectQuestionUpload = "COLUMN_SUBJECT_QUESTION_UPLOAD";
  public static final String tableMistake = "TABLE_MISTAKE";
  public static final String tableCourseMessage = "TABLE_COURSE_MESSAGE";
  public static final String bufferTime = "BUFFER_TIME";
  /**
   * startsWith("TABLE_OBJECT_HOMEWORK") is true for six fields: tableObjectHomework,
   * tableObjectHomeworkRecord, tableObjectHomeworkPendingRecord, tableObjectHomeworkQuestion,
   * tableObjectHomeworkQuestionId and tableObjectHomeworkQuestionJson. The COLUMN_OBJECT_HOMEWORK_
   * values do not start with it.
   */
  public static final String tableObjectHomeworkQuestionId = "TABLE_OBJECT_HOMEWORK_QUESTION_ID";
  public static final String hasFlag = "HAS_FLAG";
  public static final String answer8 = "ANSWER";
  public static final String dataJson = "DATA_JSON";
  public static final String correct6 = "CORRECT";
  public static final String tablePracticeQuestionData = "TABLE_PRACTICE_QUESTION_DATA";
  public static final String interviewFavoriteMapId = "INTERVIEW_FAVORITE_MAP_ID";
  public static final String realLevelId8 = "REAL_LEVEL_ID";
  public static final String tableVipEBookLastRead = "TABLE_VIP_E_BOOK_LAST_READ";
  public static final String timeStamp = "TIME_STAMP";
  public static final String courseId4 = "COURSE_ID";
  /**
   * IDENTIFIER in this field and ID in identifierId are separate keys, so swapping the two fields
   * changes the text that is used.
   */
  public static final String identifier = "IDENTIFIER";
  public static final String tableObjectHomeworkQuestionJson = "TABLE_OBJECT_HOMEWORK_QUESTION_JSON";
  public static final String lastRealLevelId2 = "LAST_REAL_LEVEL_ID";
  public static final String score3 = "SCORE";
  public static final String stats = "STATS";
  public static final String questionId11 = "QUESTION_ID";
  public static final String questionCount = "QUESTION_COUNT";
  public static final String interviewFavoriteMapName = "INTERVIEW_FAVORITE_MAP_NAME";
  /**
   * The last of the eleven MAP_ID fields, equal to mapId by both equals and ==.
   */
  public static final String mapId11 = "MAP_ID";
  public static final String vipEBookPage = "VIP_E_BOOK_PAGE";
  public static final String tablePendingFavorite = "TABLE_PENDING_FAVORITE";
  public static final String courseMessageId = "COURSE_MESSAGE_ID";
  public static final String driver = "DRIVER";
  public static final String tableObjectHomework = "TABLE_OBJECT_HOMEWORK";
  public static final String userErrorCountUpdateTime = "USER_ERROR_COUNT_UPDATE_TIME";
  public static final String knowledge = "KNOWLEDGE";
  public static final String incrementData = "INCREMENT_DATA";
  public static final String answerTime3 = "ANSWER_TIME";
  public static final String subjective2 = "SUBJECTIVE";
  public static final String interviewFavoriteMapType = "INTERVIEW_FAVORITE_MAP_TYPE";
  public static final String realChapterId3 = "REAL_CHAPTER_ID";
  public static final String columnCommentReplayId2 = "COLUMN_COMMENT_REPLAY_ID";
  public static final String missionId4 = "MISSION_ID";
  public static final String courseMessageJson = "COURSE_MESSAGE_JSON";
  public static final String tableHomework = "TABLE_HOMEWORK";
  public static final String columnObjectHomeworkId = "COLUMN_OBJECT_HOMEWORK_ID";
  public static final String lastUserErrorCount = "LAST_USER_ERROR_COUNT";
  public static final String knowledgeId2 = "KNOWLEDGE_ID";
  public static final String incrementUid = "INCREMENT_UID";
  public static final String timeOut = "TIME_OUT";
  public static final String tableNoteKnowledgeTree = "TABLE_NOTE_KNOWLEDGE_TREE";
  public static final String interviewFavoriteChapterData = "INTERVIEW_FAVORITE_CHAPTER_DATA";
  public static final String logScoure = "LOG_SCOURE";
  public static final String columnCommentReplayContent2 = "COLUMN_COMMENT_REPLAY_CONTENT";
  public static final String questionId12 = "QUESTION_ID";
  public static final String tablePendingRoomData = "TABLE_PENDING_ROOM_DATA";
  public static final String homeworkCourseId = "HOMEWORK_COURSE_ID";
  public static final String columnObjectHomeworkCourseId = "COLUMN_OBJECT_HOMEWORK_COURSE_ID";
  public static final String updateTime6 = "UPDATE_TIME";
  public static final String sources = "SOURCES";
  public static final String localUpdateTime = "LOCAL_UPDATE_TIME";
  public static final String timePassed = "TIME_PASSED";
  public static final String noteKnowledgeId = "NOTE_KNOWLEDGE_ID";
  public static final String writeFavoriteKnowledgeIsRecruit = "WRITE_FAVORITE_KNOWLEDGE_IS_RECRUIT";
  /**
   * The tenth TYPE field, so it gives the same key as type.
   */
  public static final String type10 = "TYPE";
  public static final String tableVideoAudition = "TABLE_VIDEO_AUDITION";
  public static final String isAdded = "IS_ADDED";
  public static final String pendingRoomDataJson = "PENDING_ROOM_DATA_JSON";
  public static final String homeworkLessonId = "HOMEWORK_LESSON_ID";
  public static final String columnObjectHomeworkLessonId = "COLUMN_OBJECT_HOMEWORK_LESSON_ID";
  public static final String power = "POWER";
  public static final String mostWrong = "MOST_WRONG";
  public static final String tablePrivilege = "TABLE_PRIVILEGE";
  public static final String questionFeed = "QUESTION_FEED";
  public static final String noteKnowledgeRootId = "NOTE_KNOWLEDGE_ROOT_ID";
  public static final String interviewFavoriteCount = "INTERVIEW_FAVORITE_COUNT";
  public static final String tableLightBrowseLog = "TABLE_LIGHT_BROWSE_LOG";
  public static final String videoId3 = "VIDEO_ID";
  public static final String tableExerciseData = "TABLE_EXERCISE_DATA";
  public static final String tablePendingRemoveMistake = "TABLE_PENDING_REMOVE_MISTAKE";
  public static final String homeworkId2 = "HOMEWORK_ID";
  public static final String columnObjectHomeworkDataJson = "COLUMN_OBJECT_HOMEWORK_DATA_JSON";
  public static final String practice = "PRACTICE";
  public static final String controversy = "CONTROVERSY";
  public static final String privilegeId = "PRIVILEGE_ID";
  /**
   * Q_ID does not equal QUESTION_ID, the text held by questionId and its numbered copies, so the
   * two never match as keys.
   */
  public static final String qId = "Q_ID";
  public static final String noteKnowledgeParentId = "NOTE_KNOWLEDGE_PARENT_ID";
  public static final String interviewFavoriteKnowledgeDetails = "INTERVIEW_FAVORITE_KNOWLEDGE_DETAILS";
  public static final String tableLightVideoId = "TABLE_LIGHT_VIDEO_ID";
  public static final String variable = "VARIABLE";
  public static final String tableExerciseState = "TABLE_EXERCISE_STATE";
  public static final String tablePendingDeleteCourse = "TABLE_PENDING_DELETE_COURSE";
  public static final String homeworkString = "HOMEWORK_STRING";
  public static final String columnObjectHomeworkFinished = "COLUMN_OBJECT_HOMEWORK_FINISHED";
  public static final String levelCount = "LEVEL_COUNT";
  public static final String answerNumber = "ANSWER_NUMBER";
  public static final String privilegeName = "PRIVILEGE_NAME";
  public static final String isClear2 = "IS_CLEAR";
  public static final String noteKnowledgeSort = "NOTE_KNOWLEDGE_SORT";
  public static final String interviewFavoriteUnlockRelateCourseIds = "INTERVIEW_FAVORITE_UNLOCK_RELATE_COURSE_IDS";
  public static final String tableLightVideoJson = "TABLE_LIGHT_VIDEO_JSON";
  public static final String position = "POSITION";
  public static final String tablePendingExercise = "TABLE_PENDING_EXERCISE";
  /**
   * The fifth COURSE_ID field. HOMEWORK_COURSE_ID, VIDEO_EXPLAIN_COURSE_ID and
   * IMPROVE_SCORE_COURSE_ID only end with that text.
   */
  public static final String courseId5 = "COURSE_ID";
  public static final String homeworkVideoLocal = "HOMEWORK_VIDEO_LOCAL";
  public static final String columnObjectHomeworkElapsedTime = "COLUMN_OBJECT_HOMEWORK_ELAPSED_TIME";
  public static final String totalStar = "TOTAL_STAR";
  public static final String correctNumber = "CORRECT_NUMBER";
  public static final String privilegeStartTime = "PRIVILEGE_START_TIME";
  public static final String isCollect = "IS_COLLECT";
  public static final String noteKnowledgeName = "NOTE_KNOWLEDGE_NAME";
  public static final String interviewRecommendCourseIds = "INTERVIEW_RECOMMEND_COURSE_IDS";
  public static final String updateTime7 = "UPDATE_TIME";
  public static final String tableMapLastStudy = "TABLE_MAP_LAST_STUDY";
  public static final String tableExamResults = "TABLE_EXAM_RESULTS";
  public static final String tableEntry = "TABLE_ENTRY";
  public static final String homeworkVideoPath = "HOMEWORK_VIDEO_PATH";
  public static final String columnObjectHomeworkLimitTime = "COLUMN_OBJECT_HOMEWORK_LIMIT_TIME";
  public static final String unlockLevelCount = "UNLOCK_LEVEL_COUNT";
  public static final String correctVersion = "CORRECT_VERSION";
  public static final String privilegeEndTime = "PRIVILEGE_END_TIME";
  public static final String questionVersion = "QUESTION_VERSION";
  public static final String noteKnowledgeIsRoot = "NOTE_KNOWLEDGE_IS_ROOT";
  public static final String interviewFavoriteAdIds = "INTERVIEW_FAVORITE_AD_IDS";
  /**
   * startsWith("TABLE_LIGHT_VIDEO_PROGRESS") is true for tableLightVideoProgress,
   * tableLightVideoProgressTime and tableLightVideoProgressGroupsId. A check on the shorter
   * TABLE_LIGHT_VIDEO_ also matches tableLightVideoId and tableLightVideoJson.
   */
  public static final String tableLightVideoProgress = "TABLE_LIGHT_VIDEO_PROGRESS";
  public static final String columnLastType = "COLUMN_LAST_TYPE";
  public static final String examResultsData = "EXAM_RESULTS_DATA";
  /**
   * The eighth _id field, identical to id.
   */
  public static final String id8 = "_id";
  public static final String homeworkVideoStatus = "HOMEWORK_VIDEO_STATUS";
  public static final String tableHomeActivities = "TABLE_HOME_ACTIVITIES";
  public static final String interviewTotalQuestionCount = "INTERVIEW_TOTAL_QUESTION_COUNT";
  public static final String correctMaterialId = "CORRECT_MATERIAL_ID";
  public static final String tableLessonLecture = "TABLE_LESSON_LECTURE";
  public static final String tableQuestionExposure = "TABLE_QUESTION_EXPOSURE";
  public static final String tableLessonWatchLog = "TABLE_LESSON_WATCH_LOG";
  public static final String interviewFavoriteConsult = "INTERVIEW_FAVORITE_CONSULT";
  public static final String tableLightVideoProgressTime = "TABLE_LIGHT_VIDEO_PROGRESS_TIME";
  public static final String tableLessonCloseRateDialog = "TABLE_LESSON_CLOSE_RATE_DIALOG";
  public static final String examResultsState = "EXAM_RESULTS_STATE";
  /**
   * ENTRY_GROUP_ID again, equal to entryGroupId. The ENTER_GROUP_ counts start with ENTER rather
   * than ENTRY, so they do not share this prefix.
   */
  public static final String entryGroupId2 = "ENTRY_GROUP_ID";
  public static final String tablePendingCourseRate = "TABLE_PENDING_COURSE_RATE";
  public static final String activitiesExam = "ACTIVITIES_EXAM";
  public static final String interviewLearnQuestionCount = "INTERVIEW_LEARN_QUESTION_COUNT";
  public static final String correctMaterial = "CORRECT_MATERIAL";
  public static final String lectureId = "LECTURE_ID";
  public static final String columnIsError = "COLUMN_IS_ERROR";
  /**
   * IS_LIVE is held by isLive, isLive2 and isLive3. isClear and isClear2 likewise share IS_CLEAR.
   */
  public static final String isLive3 = "IS_LIVE";
  public static final String tableInterviewFavoriteKnowledgeFavorites = "TABLE_INTERVIEW_FAVORITE_KNOWLEDGE_FAVORITES";
  public static final String tableLightVideoProgressGroupsId = "TABLE_LIGHT_VIDEO_PROGRESS_GROUPS_ID";
  /**
   * The last field. A new field whose text is already used elsewhere, as with the numbered copies,
   * creates an equal key rather than a separate one, so a distinct key needs text not already
   * present in this class.
   */
  public static final String columnLessonCloseTime = "COLUMN_LESSON_CLOSE_TIME";
}
