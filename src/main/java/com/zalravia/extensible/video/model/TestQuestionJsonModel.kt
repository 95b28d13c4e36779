/*
 * Reads one quiz event from the JSON in json and builds the reply message for the user's answers.
 * Both json and initVideo are lateinit and must be set before any method that reads them. Each
 * reader switches on the EVENT field: GET_TEST_QUESTION_CONTENT reads answer and option keys at
 * the top level, and GET_TEST_QUESTION_RESULT reads them from the nested content object.
 * setUserAnswers must run before getMessage, because message stays null until then.
 */
package com.zalravia.extensible.video.model

import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.livescenes.model.jsbridge.PLVJSBridgeSocketMessageVO
import com.zalravia.base.video.VideoConfig
import org.json.JSONObject

/**
 * 测验解析
 * 获取测验消息
 */
class TestQuestionJsonModel : TestQuestionModel{

    lateinit var initVideo: VideoConfig
    lateinit var json: JSONObject
    /**
     * Null until setUserAnswers builds it.
     */
    private var message: JSONObject? = null
    override fun getMessage(): PLVJSBridgeSocketMessageVO {
        // 将用户回答问题时生成的消息转换为js交互消息对象,解析失败时返回空对象.
        return PLVGsonUtil.fromJson(PLVJSBridgeSocketMessageVO::class.java,message.toString()) ?: PLVJSBridgeSocketMessageVO()
    }

    private val answers = arrayListOf<String>()

    override fun setUserAnswers(userAnswers: List<String>) {
        // Answers accumulate across calls, but message is rebuilt only from the latest list.
        // Calling with [A] and then [B] makes getUserAnswers return [A, B] while option is B.
        answers.addAll(userAnswers)

        //这里用答案,拼接成可以用来调用js交互的消息.
        message = JSONObject()
        message!!.put("event", "message")
        val value = JSONObject()
        value.put("roomId", initVideo.getLiveId())
        value.put("avatar", "")
        value.put("nick", initVideo.getGuestName())
        value.put("userId", initVideo.getUserId().toString())
        value.put("questionId", json.optString("questionId"))
        value.put("EVENT", "ANSWER_TEST_QUESTION")
        // Answers are joined with no separator, so [A, C] becomes AC.
        var option = ""
        for(it in userAnswers){
            option = "$option$it"
        }
        value.put("option", option)
        // The inner object is stored as a JSON string, not as a nested object.
        message!!.put("value", value.toString())
    }

    override fun getUserAnswers(): List<String> {
        return answers
    }

    override fun getEventType(): Int {
        // A missing EVENT reads as an empty string and falls to EVENT_OTHER, the same value a
        // result event gets.
        return when(json.optString("EVENT")){
            "GET_TEST_QUESTION_CONTENT" -> TestQuestionModel.EVENT_CONTENT
            "STOP_TEST_QUESTION" -> TestQuestionModel.EVENT_STOP
            "GET_TEST_QUESTION_RESULT" -> TestQuestionModel.EVENT_OTHER
            else -> TestQuestionModel.EVENT_OTHER
        }
    }

    /**
     * An answer longer than one character gives 2. AB gives 2, A gives 1, and a missing answer
     * also gives 1.
     */
    override fun getQuestionType(): Int {
        return when(json.optString("EVENT")){
            "GET_TEST_QUESTION_CONTENT" -> if (json.optString("answer").length > 1) 2 else 1
            "GET_TEST_QUESTION_RESULT" -> {
                // A missing content object leaves type null, which gives 1.
                val type = json.optJSONObject("content")?.optString("answer")
                if(type != null) if( type.length > 1 ) 2 else 1 else 1
            }
            else -> 1
        }
    }

    /**
     * Splits the answer into single characters, so BD becomes [B, D].
     */
    override fun getAnswerChars(): List<String> {
        val result = arrayListOf<String>()
        when(json.optString("EVENT")){
            "GET_TEST_QUESTION_CONTENT" -> {
                val answer = json.optString("answer")
                for (i in 0 until answer.length) {
                    result.add(answer[i].toString())
                }
                return result
            }
            "GET_TEST_QUESTION_RESULT" -> {
                val answer = json.optJSONObject("content")?.optString("answer")
                if (answer != null) {
                    for (i in 0 until answer.length) {
                        result.add(answer[i].toString())
                    }
                }
                return result
            }
            else -> return result
        }
    }

    /**
     * 获取选项数量.
     */
    override fun getOptionCount(): Int {
        // The count is the highest optionN key found, checked from 6 down, so gaps are ignored:
        // option1 plus option4 gives 4.
        when(json.optString("EVENT")){
            "GET_TEST_QUESTION_CONTENT" -> {
                return when {
                    json.has("option6") -> 6
                    json.has("option5") -> 5
                    json.has("option4") -> 4
                    json.has("option3") -> 3
                    json.has("option2") -> 2
                    json.has("option1") -> 1
                    else -> 0
                }
            }
            "GET_TEST_QUESTION_RESULT" -> {
                // A result event without a content object has no options.
                val option = json.optJSONObject("content") ?: return 0
                return  when {
                    option.has("option6") -> 6
                    option.has("option5") -> 5
                    option.has("option4") -> 4
                    option.has("option3") -> 3
                    option.has("option2") -> 2
                    option.has("option1") -> 1
                    else -> 0
                }
            }
            else -> return 0
        }
    }

    /**
     * Returns the same mutable list as getUserAnswers, so a caller's changes alter the stored
     * answers.
     */
    fun getAnswers() : ArrayList<String> {
        return answers
    }
}
