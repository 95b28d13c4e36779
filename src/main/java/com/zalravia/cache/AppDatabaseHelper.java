package com.zalravia.cache;

/**
 * The QUESTION_BANK_DB helper as the DAOs hold it: the one QuestionBankDatabase instance.
 */
public class AppDatabaseHelper extends QuestionBankDatabase {

    AppDatabaseHelper() {
        super();
    }

    /** The single helper (QuestionBankDatabase.getInstance). */
    public static AppDatabaseHelper getInstance() {
        return (AppDatabaseHelper) QuestionBankDatabase.getInstance();
    }
}
