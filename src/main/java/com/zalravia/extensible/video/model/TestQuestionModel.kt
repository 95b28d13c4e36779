/*
 * Describes one quiz question: its type, answer characters and option count, the user's answers
 * and the message built from them, and an event type.
 */
package com.zalravia.extensible.video.model

/**
 * 测验模型
 */
interface TestQuestionModel {

    /**
     * getEventType returns one of these three values.
     */
    companion object {
        const val EVENT_CONTENT = 1
        const val EVENT_STOP = 2
        const val EVENT_OTHER = 3
    }
    /**
     * 题目类型
     */
    fun getQuestionType() : Int

    /**
     * 题目答案
     */
    fun getAnswerChars() : List<String>

    /**
     * 返回选项数量
     */
    fun getOptionCount() : Int

    /**
     * 获取回答问题后生成的消息
     */
    fun getMessage() : Any

    /**
     * 用户回答问题
     */
    fun setUserAnswers(userAnswers: List<String>)

    /**
     * 获取用户回答的内容
     */
    fun getUserAnswers() : List<String>

    /**
     * 获取事件类型
     */
    fun getEventType():Int
}
