/*
 * Stores the current user's mock-exam answers and exam reminders in two SQLite tables, with every
 * query scoped by the UserSession id. Each public method first checks the disabled flag and
 * returns an empty result if it is set: nothing, null, false or an empty list. Otherwise it runs a
 * single query, update or delete, and any exception is printed and swallowed, so callers get the
 * same empty results on failure. Each answer row carries two parallel column sets, one for exam
 * mode and one for one-by-one mode, and each set has its own use flag. Writes go through
 * upsertAnswer, which updates first and inserts only when no row matched, and reads return only
 * rows whose use flag for that mode is on. The methods at the end forward to the main ones under
 * other names.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

public class MockExamDao {
    /**
     * Both the helper and the disabled flag are read once, when the object is built, so a later
     * change in DatabaseManager is not seen by an existing instance.
     */
    private AppDatabaseHelper dbHelper = DatabaseManager.getInstance().getDatabaseHelper();
    private boolean disabled = DatabaseManager.getInstance().isDisabled();
    /**
     * MODE_ALL only has meaning in clearAnswers, where it deletes rows outright. upsertAnswer
     * treats any value other than MODE_EXAM as one-by-one, while the readers treat any value other
     * than MODE_ONE_BY_ONE as exam.
     */
    private static final int MODE_EXAM = 0;
    private static final int MODE_ONE_BY_ONE = 1;
    private static final int MODE_ALL = -1;

    /**
     * Written into EXAM_USE or ONE_BY_ONE_USE. The readers match only rows whose flag is
     * USE_FLAG_ON, so turning a flag off hides that mode's answers without deleting the row.
     */
    private static final int USE_FLAG_ON = 1;
    private static final int USE_FLAG_OFF = 0;

    // 删除闹钟
    public void deleteReminder(int examAndTestType, int examId) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Removes the reminder for this exam, type and user. If no row matches, the call
            // simply does nothing.
            db.delete("TABLE_MOCK_EXAM_REMINDER",
                    "EXAM_ID=? AND " + "EXAM_AND_TEST_TYPE=? AND USER_ID=?",
                    new String[]{String.valueOf(examId),
                            String.valueOf(examAndTestType),
                            String.valueOf(UserSession.getInstance().getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteExamAnswers(int examId) {
        clearAnswers(examId, MODE_ALL);
    }

    /**
     * MODE_ALL deletes every answer row for the exam and user, for both modes. Any other mode
     * keeps the rows and blanks only that mode's columns, so answers saved in the other mode
     * survive.
     */
    public void clearAnswers(int examId, int mode) {
        if (disabled) {
            return;
        }

        Cursor cursor = null;
        // 获取数据库读权限
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            if (mode == MODE_ALL) {
                db.delete("TABLE_MOCK_EXAM_ANSWER_RECORD",
                        "EXAM_ID=? AND " + "USER_ID=?",
                        new String[]{String.valueOf(examId),
                                String.valueOf(UserSession.getInstance().getId())});
                // The finally block still runs on this return, but the cursor is still null at
                // this point, so nothing gets closed.
                return;
            } else {
                // 这里要先查询所有答过的题目id，再逐个清空。
                cursor = db.query("TABLE_MOCK_EXAM_ANSWER_RECORD", null,
                        "EXAM_ID=? AND " + "USER_ID=?",
                        new String[]{String.valueOf(examId),
                                String.valueOf(UserSession.getInstance().getId())},
                        null, null, null);
                while (cursor.moveToNext()) {
                    int questionId = cursor.getInt(cursor
                            .getColumnIndex("QUESTION_ID"));
                    // The question id comes from an existing row, so the update inside
                    // upsertAnswer matches it and no insert happens. The null answer and the off
                    // flag together make this question disappear from loadAnswerRecords and
                    // hasAnswered for this mode.
                    upsertAnswer(examId, questionId, null, 0, null, 0, mode, USE_FLAG_OFF);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    //查找开始时间在当前时间前后十分钟内的考试提醒
    public YQMockExam findUpcomingReminder(int examAndTestType) {
        if (disabled) {
            return null;
        }

        Cursor cursor = null;
        try {
            // Server time is in seconds, so 10 * 60 gives a window of ten minutes on each side.
            // For example, a server time of 1,000,000 matches start times from 999,400 to
            // 1,000,600 inclusive.
            long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
            long oldTime = serverTime - (10 * 60);
            long newTime = serverTime + (10 * 60);

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Rows are sorted by ascending start time and only the first is read, so when several
            // reminders fall in the window, the earliest one wins.
            cursor = db.query("TABLE_MOCK_EXAM_REMINDER", null, "START_TIME >=? AND "
                            + "START_TIME <=? AND EXAM_AND_TEST_TYPE =? AND USER_ID=?",
                    new String[]{String.valueOf(oldTime), String.valueOf(newTime),
                            String.valueOf(examAndTestType),
                            String.valueOf(UserSession.getInstance().getId())},
                    null, null, "START_TIME" + " ASC");

            if (cursor.moveToNext()) {
                int activityId = cursor.getInt(cursor.getColumnIndex("ACTIVITY_ID"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GROUP_ID"));
                int examId = cursor.getInt(cursor.getColumnIndex("EXAM_ID"));
                long startTime = cursor.getLong(cursor.getColumnIndex("START_TIME"));
                String mockActivityTitleName = cursor.getString(cursor
                        .getColumnIndex("MOCK_ACTIVITY_TITLE_NAME"));

                // saveReminder stores END_TIME, but it is not read back here, so the returned
                // object never has its end time set from the database.
                YQMockExam mockExam = new YQMockExam();
                mockExam.setActivityId(activityId);
                mockExam.setGroupId(groupId);
                mockExam.setId(examId);
                mockExam.setStartTime(startTime);
                mockExam.setTitleName(mockActivityTitleName);

                return mockExam;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The list gets one entry per answer row, not per exam, so an exam with three stored questions
     * appears three times. There is no use-flag filter either, so rows blanked by clearAnswers
     * still count.
     */
    public List<Integer> getAnsweredExamIds() {
        List<Integer> examIds = new ArrayList<>();

        if (disabled) {
            return examIds;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // 获取数据库读权限
            cursor = db.query("TABLE_MOCK_EXAM_ANSWER_RECORD",
                    new String[]{"EXAM_ID"}, "USER_ID=?",
                    new String[]{String.valueOf(UserSession.getInstance().getId())}, null, null,
                    null);
            while (cursor.moveToNext()) {
                int examId = cursor.getInt(cursor.getColumnIndex("EXAM_ID"));
                examIds.add(examId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return examIds;
    }

    public List<YQQuestion> getAnswerRecords(int examId) {
        return loadAnswerRecords(examId, MODE_EXAM);
    }

    /**
     * loadWhat only chooses which column set to read and filter on. Each returned question carries
     * its id and that mode's answer, correctness, score and time.
     */
    public List<YQQuestion> loadAnswerRecords(int examId, int loadWhat) {
        List<YQQuestion> questions = new ArrayList<>();

        if (disabled) {
            return questions;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // 获取数据库读权限
            String mockExamUseColumn = "EXAM_USE";
            String mockExamAnswerColumn = "ANSWER";
            String mockExamCorrectColumn = "CORRECT";
            String mockExamScoreColumn = "SCORE";
            String mockExamAnswerTimeColumn = "ANSWER_TIME";

            if (loadWhat == MODE_ONE_BY_ONE) {
                mockExamUseColumn = "ONE_BY_ONE_USE";
                mockExamAnswerColumn = "ONE_BY_ONE_ANSWER";
                mockExamCorrectColumn = "ONE_BY_ONE_CORRECT";
                mockExamScoreColumn = "ONE_BY_ONE_SCORE";
                mockExamAnswerTimeColumn = "ONE_BY_ONE_ANSWER_TIME";
            }

            cursor = db.query("TABLE_MOCK_EXAM_ANSWER_RECORD", null, "EXAM_ID=? "
                            + "AND " + mockExamUseColumn + "=? "
                            + "AND USER_ID=?",
                    new String[]{String.valueOf(examId), String.valueOf(USE_FLAG_ON),
                            String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(cursor
                        .getColumnIndex("QUESTION_ID"));

                YQQuestion question = new YQQuestion();
                question.setId(questionId);
                question.setUserAnswer(cursor.getString(cursor
                        .getColumnIndex(mockExamAnswerColumn)));
                question.setCorrect(cursor.getInt(cursor.getColumnIndex(mockExamCorrectColumn)));
                question.setUserScore(cursor.getString(cursor
                        .getColumnIndex(mockExamScoreColumn)));
                question.setAnswerTime(cursor.getLong(cursor
                        .getColumnIndex(mockExamAnswerTimeColumn)));
                // This is the same answer-time column read again and cast to int, so a value above
                // Integer.MAX_VALUE would wrap around.
                question.getUser_answer().setElapsedTime((int) cursor.getLong(cursor
                        .getColumnIndex(mockExamAnswerTimeColumn)));
                //只有存了答案才加入列表
                if (question.getUserAnswer() != null) {
                    // A row whose use flag is on but whose answer is null, for example from
                    // saveAnswer called with a null answer, is left out of the list.
                    questions.add(question);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return questions;
    }

    public boolean hasAnswered(int examId) {
        return hasAnswered(examId, MODE_EXAM);

    }

    /**
     * Returns true as soon as one row for the exam and user has this mode's use flag on. It
     * returns false when there are no such rows, when the DAO is disabled, or when the query
     * fails.
     */
    public boolean hasAnswered(int examId, int mode) {
        if (disabled) {
            return false;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String mockExamUseColumn = "EXAM_USE";
            if (mode == MODE_ONE_BY_ONE) {
                mockExamUseColumn = "ONE_BY_ONE_USE";
            }

            // 获取数据库读权限
            cursor = db.query("TABLE_MOCK_EXAM_ANSWER_RECORD", null, "EXAM_ID=? AND "
                            + mockExamUseColumn + "=? AND USER_ID=?",
                    new String[]{String.valueOf(examId), String.valueOf(USE_FLAG_ON),
                            String.valueOf(UserSession.getInstance().getId())},
                    null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    public void saveReminder(int examAndTestType, int activityId, int groupId, YQMockExam mockExam,
                             String mockActivityTitleName) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("EXAM_ID", mockExam.getId());
            values.put("ACTIVITY_ID", activityId);
            values.put("GROUP_ID", groupId);
            values.put("START_TIME", mockExam.getStartTime());
            values.put("END_TIME", mockExam.getEndTime());
            values.put("USER_ID", UserSession.getInstance().getId());
            values.put("MOCK_ACTIVITY_TITLE_NAME", mockActivityTitleName);
            values.put("EXAM_AND_TEST_TYPE", examAndTestType);

            // Updating first and inserting only when nothing matched keeps one reminder per exam,
            // type and user, as long as rows are only written here. A mock exam with no id would
            // be stored under the key 0.
            int count = db.update("TABLE_MOCK_EXAM_REMINDER", values,
                    "EXAM_ID=? AND " + "EXAM_AND_TEST_TYPE=? AND USER_ID=?",
                    new String[]{String.valueOf(mockExam.getId()),
                            String.valueOf(examAndTestType),
                            String.valueOf(UserSession.getInstance().getId())});
            if (count <= 0) {
                db.insert("TABLE_MOCK_EXAM_REMINDER", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always writes exam-mode columns with the use flag on. As an example, saveAnswer(5, 12, "A",
     * 1, "2", 30) with no stored row updates zero rows and then inserts one row with EXAM_USE = 1.
     */
    public void saveAnswer(int examId, long questionId, String userAnswer, int correct,
                           String userScore, long answerTime) {
        upsertAnswer(examId, questionId, userAnswer, correct, userScore, answerTime, MODE_EXAM,
                USE_FLAG_ON);

    }

    /**
     * ContentValues holds only the chosen mode's columns, so an update leaves the other mode's
     * columns as they were. On an insert, those other columns get the table's defaults. The value
     * of operation is written straight into that mode's use flag.
     */
    public void upsertAnswer(int examId, long questionId, String userAnswer, int correct,
                             String userScore, long answerTime, int mode, int operation) {
        if (disabled) {
            return;
        }

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("EXAM_ID", examId);
            values.put("QUESTION_ID", questionId);
            values.put("USER_ID", UserSession.getInstance().getId());
            if (mode == MODE_EXAM) {
                values.put("ANSWER", userAnswer);
                values.put("CORRECT", correct);
                values.put("SCORE", userScore);
                values.put("ANSWER_TIME", answerTime);
                values.put("EXAM_USE", operation);
            } else {
                values.put("ONE_BY_ONE_ANSWER", userAnswer);
                values.put("ONE_BY_ONE_CORRECT", correct);
                values.put("ONE_BY_ONE_SCORE", userScore);
                values.put("ONE_BY_ONE_ANSWER_TIME", answerTime);
                values.put("ONE_BY_ONE_USE", operation);
            }

            int count = db.update("TABLE_MOCK_EXAM_ANSWER_RECORD", values,
                    "EXAM_ID=? AND " + "QUESTION_ID=? AND USER_ID=?",
                    new String[]{String.valueOf(examId), String.valueOf(questionId),
                            String.valueOf(UserSession.getInstance().getId())});
            // db.insert reports failure by returning -1 rather than throwing, and that result is
            // not checked here.
            if (count <= 0) {
                db.insert("TABLE_MOCK_EXAM_ANSWER_RECORD", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Names the mock-exam screens call. ----

    /** Same as deleteExamAnswers. */
    public void clearAnswerRecords(int examId) {
        deleteExamAnswers(examId);
    }

    /** Same as hasAnswered. */
    public boolean hasAnswerRecords(int examId) {
        return hasAnswered(examId);
    }

    /** Whether answers are stored for the exam; same as hasAnswered. */
    public boolean hasExam(int examId) {
        // Despite its name, this checks exam-mode answer rows, not the reminder table.
        return hasAnswered(examId);
    }

    /** The answered questions stored for the exam; same as getAnswerRecords. */
    public List<YQQuestion> getQuestions(int examId) {
        return getAnswerRecords(examId);
    }

    /** Same as findUpcomingReminder. */
    public YQMockExam getMockExam(int examAndTestType) {
        // Returns a reminder only if its start time is within ten minutes of server time;
        // otherwise it returns null.
        return findUpcomingReminder(examAndTestType);
    }

    /** Same as saveReminder. */
    public void saveExam(int examAndTestType, int activityId, int groupId, YQMockExam mockExam,
                         String mockActivityTitleName) {
        saveReminder(examAndTestType, activityId, groupId, mockExam, mockActivityTitleName);
    }
}
