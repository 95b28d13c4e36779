/*
 * Caches practice statistics for a map in SQLite: per level and question type, the correct and
 * wrong counts and the question counts, plus the link between a map level and its question ids.
 * The batch save methods upsert each item inside one transaction, matching rows on map id, level
 * id, type and the current user id. The update methods only change one counter of an existing row.
 * Reads return fresh lists for the current user, empty when the cache is disabled or the query
 * fails. The disabled flag is read once, when the singleton is created.
 */
package com.zalravia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalravia.base.model.UserSession;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

public class PracticeCache {
	private AppDatabaseHelper database;
	private boolean disabled;

	public static PracticeCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private PracticeCache() {
		database = DatabaseManager.getInstance().getDatabaseHelper();
		disabled = DatabaseManager.getInstance().isDisabled();
	}

	/**
	 * Deletes every row for the map whatever its USER_ID, since only MAP_ID is in the where
	 * clause.
	 */
	public void clearQuestionData(int mapId) {
		if (disabled) {
			return;
		}
		SQLiteDatabase db = database.getWritableDatabase();
		try {
			db.delete("TABLE_PRACTICE_QUESTION_DATA",
					"MAP_ID=?", new String[] { String.valueOf(mapId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one bean per stored row for this map and the current user. If a read fails part way,
	 * the rows already added are still returned, and the try-with-resources block closes the
	 * cursor.
	 */
	public List<YQMapPracticeModel.ExerciseDataBean> getExerciseData(int mapId) {
		List<YQMapPracticeModel.ExerciseDataBean> exerciseDataBeanList = new ArrayList<>();
		if (disabled) {
			return exerciseDataBeanList;
		}
		SQLiteDatabase db = database.getReadableDatabase();
		try (Cursor cursor = db.query(
				"TABLE_PRACTICE_EXERCISE_DATA", null,
				"MAP_ID=? AND USER_ID=?",
				new String[] { String.valueOf(mapId),
						String.valueOf(UserSession.getInstance().getId()) },
				null, null, null)) {
			int real_level_id;
			String type;
			int correct;
			int wrong;
			YQMapPracticeModel.ExerciseDataBean exerciseDataBean;
			while (cursor.moveToNext()) {
				real_level_id = cursor.getInt(cursor
						.getColumnIndex("REAL_LEVEL_ID"));
				type = cursor.getString(cursor.getColumnIndex("TYPE"));
				correct = cursor.getInt(cursor.getColumnIndex("CORRECT"));
				wrong = cursor.getInt(cursor.getColumnIndex("WRONG"));
				exerciseDataBean = new YQMapPracticeModel.ExerciseDataBean();
				exerciseDataBean.setRealLevelId(real_level_id);
				exerciseDataBean.setType(type);
				exerciseDataBean.setCorrect(correct);
				exerciseDataBean.setWrong(wrong);
				exerciseDataBeanList.add(exerciseDataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exerciseDataBeanList;
	}

	/**
	 * Same pattern as getExerciseData over the question count table, copying level id, type,
	 * question count and the subjective value into each bean.
	 */
	public List<YQMapPracticeModel.QuestionCountDataBean> getQuestionCountData(
			int mapId) {
		List<YQMapPracticeModel.QuestionCountDataBean> questionCountDataBeanList = new ArrayList<>();
		if (disabled) {
			return questionCountDataBeanList;
		}
		SQLiteDatabase db = database.getReadableDatabase();
		try (Cursor cursor = db.query(
				"TABLE_PRACTICE_QUESTION_DATA", null,
				"MAP_ID=? AND USER_ID=?",
				new String[] { String.valueOf(mapId),
						String.valueOf(UserSession.getInstance().getId()) },
				null, null, null)) {
			int real_level_id;
			String type;
			int question_count;
			int subjective;
			YQMapPracticeModel.QuestionCountDataBean questionCountDataBean;
			while (cursor.moveToNext()) {
				real_level_id = cursor.getInt(cursor
						.getColumnIndex("REAL_LEVEL_ID"));
				type = cursor.getString(cursor
						.getColumnIndex("TYPE"));
				question_count = cursor
						.getInt(cursor
								.getColumnIndex("QUESTION_COUNT"));
				subjective = cursor.getInt(cursor
						.getColumnIndex("SUBJECTIVE"));
				questionCountDataBean = new YQMapPracticeModel.QuestionCountDataBean();
				questionCountDataBean.setRealLevelId(real_level_id);
				questionCountDataBean.setType(type);
				questionCountDataBean.setQuestionCount(question_count);
				questionCountDataBean.setSubjective(subjective);
				questionCountDataBeanList.add(questionCountDataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionCountDataBeanList;
	}

	public void saveExerciseData(int mapId,
			List<YQMapPracticeModel.ExerciseDataBean> exerciseDataBeanList) {
		// A null list is ignored here, before any transaction is opened.
		if (disabled || exerciseDataBeanList == null) {
			return;
		}
		SQLiteDatabase db = database.getWritableDatabase();
		// Locking on this instance keeps two batch saves from this cache from running their
		// transactions at the same time.
		synchronized (this) {
			try {
				// All upserts of the batch commit together. If any row throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back the rows
				// written so far.
				db.beginTransaction();
				YQMapPracticeModel.ExerciseDataBean exerciseDataBean;
				for (int i = 0; i < exerciseDataBeanList.size(); i++) {
					exerciseDataBean = exerciseDataBeanList.get(i);
					ContentValues contentValues = new ContentValues();
					contentValues.put("MAP_ID", mapId);
					contentValues.put("REAL_LEVEL_ID",
							exerciseDataBean.getRealLevelId());
					contentValues.put("WRONG",
							exerciseDataBean.getWrong());
					contentValues.put("CORRECT",
							exerciseDataBean.getCorrect());
					contentValues.put("TYPE",
							exerciseDataBean.getType());
					contentValues.put("USER_ID",
							UserSession.getInstance().getId());

					// The key is map, level, type and user. contentValues repeats those columns,
					// so a matched row keeps its key and only gets the new counts.
					int rows = db.update(
							"TABLE_PRACTICE_EXERCISE_DATA",
							contentValues, "MAP_ID=? AND REAL_LEVEL_ID=? AND "
									+ "TYPE=? AND USER_ID=?", new String[] {
									String.valueOf(mapId),
									String.valueOf(exerciseDataBean
											.getRealLevelId()),
									exerciseDataBean.getType(),
									String.valueOf(UserSession.getInstance()
											.getId()) });
					// Zero rows means this key is new. For example, saving level 12 of type "A"
					// twice for map 5 inserts on the first call and updates on the second, leaving
					// one row.
					if (rows <= 0) {
						db.insert(
								"TABLE_PRACTICE_EXERCISE_DATA",
								null, contentValues);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void saveQuestionCountData(int mapId,
			List<YQMapPracticeModel.QuestionCountDataBean> questionCountDataBeanList) {
		if (disabled) {
			return;
		}
		SQLiteDatabase db = database.getWritableDatabase();
		synchronized (this) {
			try {
				db.beginTransaction();
				YQMapPracticeModel.QuestionCountDataBean questionCountDataBean;
				// A null list throws here, inside the try. The exception is printed and the
				// transaction ends without being marked successful.
				for (int i = 0; i < questionCountDataBeanList.size(); i++) {
					questionCountDataBean = questionCountDataBeanList.get(i);
					ContentValues contentValues = new ContentValues();
					contentValues.put("MAP_ID", mapId);
					contentValues.put("REAL_LEVEL_ID",
							questionCountDataBean.getRealLevelId());
					contentValues.put("TYPE",
							questionCountDataBean.getType());
					contentValues.put("QUESTION_COUNT",
							questionCountDataBean.getQuestionCount());
					contentValues.put("SUBJECTIVE",
							questionCountDataBean.getSubjective());
					contentValues.put("USER_ID",
							UserSession.getInstance().getId());

					int rows = db
							.update("TABLE_PRACTICE_QUESTION_DATA",
									contentValues,
									"MAP_ID=? AND REAL_LEVEL_ID=? AND "
											+ "TYPE=? AND USER_ID=?",
									new String[] {
											String.valueOf(mapId),
											String.valueOf(questionCountDataBean
													.getRealLevelId()),
											questionCountDataBean.getType(),
											String.valueOf(UserSession
													.getInstance().getId()) });
					if (rows <= 0) {
						db.insert(
								"TABLE_PRACTICE_QUESTION_DATA",
								null, contentValues);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Records which question ids belong to a map level and stores each question through
	 * QuestionStore, all while this cache's transaction is open. A failure on any question stops
	 * the loop and rolls back the relation rows written in this call.
	 */
	public void saveQuestions(int mapId, int realLevelId,
			List<YQQuestion> questionList) {
		if (disabled) {
			return;
		}
		SQLiteDatabase db = database.getWritableDatabase();
		synchronized (this) {
			try {
				db.beginTransaction();
				YQQuestion question;
				for (int i = 0; i < questionList.size(); i++) {
					question = questionList.get(i);
					ContentValues contentValues = new ContentValues();
					contentValues.put("MAP_ID", mapId);
					contentValues.put("REAL_LEVEL_ID",
							realLevelId);
					contentValues.put("QUESTION_ID",
							question.getId());

					// The update sets the same three key values it matches on, so a hit changes
					// nothing and only shows whether the link already exists; on 0 rows the link
					// is inserted.
					int rows = db.update(
							"QUESTION_RELATION_SHIP",
							contentValues,
							"MAP_ID=? AND REAL_LEVEL_ID=? AND QUESTION_ID=?",
							new String[] { String.valueOf(mapId),
									String.valueOf(realLevelId),
									String.valueOf(question.getId()) });
					if (rows <= 0) {
						db.insert(
								"QUESTION_RELATION_SHIP",
								null, contentValues);
					}

					QuestionStore.getInstance().saveQuestion(question);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only changes an existing row. When no row has this map, level, type and user, the update
	 * affects 0 rows and the count is not stored. updateWrong and updateQuestionCount follow the
	 * same rule for their own columns.
	 */
	public void updateCorrect(int mapId, int real_level_id, String type,
			int correct) {
		if (disabled) {
			return;
		}
		// This local handle shadows the helper field of the same name, so the helper is reached
		// through this.
		SQLiteDatabase database = this.database.getWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("CORRECT", correct);
			database.update("TABLE_PRACTICE_EXERCISE_DATA",
					contentValues,
					"MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=? AND USER_ID=?",
					new String[] { String.valueOf(mapId),
							String.valueOf(real_level_id), type,
							String.valueOf(UserSession.getInstance().getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateWrong(int mapId, int real_level_id, String type, int wrong) {
		if (disabled) {
			return;
		}
		SQLiteDatabase database = this.database.getWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("WRONG", wrong);
			database.update("TABLE_PRACTICE_EXERCISE_DATA",
					contentValues,
					"MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=? AND USER_ID=?",
					new String[] { String.valueOf(mapId),
							String.valueOf(real_level_id), type,
							String.valueOf(UserSession.getInstance().getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateQuestionCount(int mapId, int real_level_id, String type,
			int questionCount) {
		if (disabled) {
			return;
		}
		SQLiteDatabase database = this.database.getWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("QUESTION_COUNT",
					questionCount);
			database.update("TABLE_PRACTICE_QUESTION_DATA",
					contentValues,
					"MAP_ID=? AND REAL_LEVEL_ID=? AND TYPE=? AND USER_ID=?",
					new String[] { String.valueOf(mapId),
							String.valueOf(real_level_id), type,
							String.valueOf(UserSession.getInstance().getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same lazy holder pattern: the single instance is built on the first getInstance call.
	 */
	private static class InstanceHolder {
		public final static PracticeCache INSTANCE = new PracticeCache();
	}
}
