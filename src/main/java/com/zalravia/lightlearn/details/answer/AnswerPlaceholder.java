/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalravia.lightlearn.details.answer;

public class AnswerPlaceholder {
}
