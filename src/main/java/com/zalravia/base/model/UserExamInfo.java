package com.zalravia.base.model;

/**
 * The exam target of the signed-in user (exam and test type) under the name some screens use;
 * UserSession's single instance holds it.
 */
public class UserExamInfo {

    private UserExamInfo() {
    }

    public static UserSession getInstance() {
        return UserSession.getInstance();
    }
}
