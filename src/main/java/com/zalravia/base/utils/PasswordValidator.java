/*
 * Checks a password against the rule in one pass over its characters, rejecting at the first
 * character that is neither a letter nor a digit.
 */
package com.zalravia.base.utils;

/**
 * The password rule: 6 to 16 characters, letters and digits only, with at least one of each.
 */
public class PasswordValidator {

    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 16;

    private PasswordValidator() {
    }

    public static boolean isValid(String password) {
        if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII letters count; an accented letter or a full-width digit falls to the else
            // branch and fails.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else {
                return false;
            }
        }
        // "abcdef" passes the loop but fails here, since it has no digit.
        return hasLetter && hasDigit;
    }
}
