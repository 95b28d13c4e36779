package com.zalravia.base.utils

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import java.util.Locale

/**
 * 封装Android Text to Speech System
 */
class YQTextToSpeechManager(mContext: Context) {

    private val baseCharDuration: Long = 225
    private var charDuration: Long = baseCharDuration
    private val chunkSize = 400

    private var elapsedTime: Long = 0
    private var residenceContent: String? = null
    private val pauseDuration: Long = 300
    private val sentenceSteps = HashMap<Int, Long>()
    private var sentences = HashMap<String, String>()
    private var speechListener: SpeechListener? = null
    private var startTime: Long = 0
    @Volatile
    private var textToSpeech: TextToSpeech? = null
    private var utteranceId = "UniqueID"

    init {
        textToSpeech = TextToSpeech(mContext, TextToSpeech.OnInitListener { status -> onInitialized(status) })
        textToSpeech!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {

            // speechListener must be set before speaking, because every callback dereferences it.
            override fun onDone(utteranceId: String) {
                if (TextUtils.equals(utteranceId, "UniqueID")) {
                    speechListener!!.onFinish()
                    return
                }

                // Numeric ids chain together: each finished chunk starts the next one, and only
                // the last index reports finish.
                if (utteranceId.toInt() == sentences.size - 1) {
                    speechListener!!.onFinish()
                } else {
                    this@YQTextToSpeechManager.utteranceId = (utteranceId.toInt() + 1).toString()
                    residenceContent = if (sentences[Integer.toString(utteranceId.toInt() + 1)] == null) "" else sentences[(utteranceId.toInt() + 1).toString()]
                    startTime = System.currentTimeMillis()
                    // The four-argument speak needs API 21, so below that nothing is spoken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textToSpeech!!.speak(residenceContent, TextToSpeech.QUEUE_FLUSH, null, this@YQTextToSpeechManager.utteranceId)
                    }
                }
            }

            override fun onError(utteranceId: String) {}

            override fun onStart(utteranceId: String) {
                speechListener!!.onStart()
            }
        })
    }

    private fun onInitialized(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // At 1f, setSpeed leaves charDuration at 225.
            setSpeed(1f)
            textToSpeech!!.language = Locale.CHINESE
        }
    }

    /**
     * Find at which sentence the provided duration is
     *
     * @param duration
     * @return The index of the sentence
     */
    private fun findSentenceIndex(duration: Long): Int {
        // Returns i + 1 when duration lies between steps i and i + 1. It returns -2 when duration
        // is below the first step and -1 when it is past the last step. At least one step is
        // required, or the final lookup throws.
        for (i in 0 until sentenceSteps.size - 1)
            if (duration <= sentenceSteps[i + 1]!! && duration >= sentenceSteps[i]!!)
                return i + 1
        return if (duration <= sentenceSteps[sentenceSteps.size - 1]!!) -2 else -1
    }

    /**
     * Consumes characters depending on a specific duration
     *
     * @param duration The duration
     * @return A String that is the result of consuming characters
     */
    private fun consumeText(duration: Long): String {
        // For example, 900 ms at 225 ms per character gives 4, and the kept text then starts at
        // index 4. Any duration longer than the whole text's estimate yields an empty string.
        var numberOfCharactersToRemove = (duration / charDuration).toInt()
        return if (duration > charDuration * residenceContent!!.length) "" else {
            if (numberOfCharactersToRemove <= 0) residenceContent!! else {
                residenceContent = residenceContent!!.substring(numberOfCharactersToRemove)
                residenceContent!!
            }
        }
    }

    /**
     * Builds a HashMap<Integer,Long> object that contains the cumulative duration of each
     * sentence
     */
    private fun buildSentenceSteps() {
        val parts = residenceContent!!.split("，").toTypedArray()
        // Text without a full-width comma builds no steps.
        if (parts.size <= 1) return
        for (i in parts.indices) {
            var runningTotal = 0L
            // Step i is the characters of parts 0 to i times charDuration, plus one pause per
            // part. Parts of 2 and 3 characters give 750 ms, then 1725 ms.
            for (clean in 0..i) {
                runningTotal += parts[clean].length * charDuration
            }
            runningTotal += (i + 1) * pauseDuration
            sentenceSteps[i] = runningTotal
        }
    }

    /**
     * Pauses the TTS and calculates the remaining
     */
    fun pause() {
        if (residenceContent == null) return

        // The time since the last speak start trims residenceContent, so resume replays only the
        // estimated unspoken rest.
        elapsedTime = System.currentTimeMillis() - startTime
        residenceContent = consumeText(elapsedTime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech!!.stop()
        }
    }


    /**
     * Releases the resources used by the TextToSpeech engine.
     */
    fun release() {
        textToSpeech!!.shutdown()
        textToSpeech!!.stop()
    }

    /**
     * Resume speaking
     */
    fun resume() {
        startTime = System.currentTimeMillis()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reuses the current utteranceId so onDone still continues from this chunk.
            textToSpeech!!.speak(residenceContent!!, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
        }
    }

    /**
     * Set the speech listener
     *
     * @param listener
     */
    fun setSpeechListener(listener: SpeechListener) {
        speechListener = listener
    }

    /**
     * Set the rate of the speech
     *
     * @param rate
     */
    fun setSpeechRate(rate: Float) {
        textToSpeech!!.setSpeechRate(rate)
    }

    /**
     * Setting the speed multiplier
     *
     * @param speed
     */
    fun setSpeed(speed: Float) {
        // setSpeed also rescales charDuration from the 225 ms base: 1f leaves 225 ms, 2f halves
        // it to 112 ms, and 0.5f doubles it to 450 ms.
        textToSpeech!!.setSpeechRate(speed)
        // Adjust the per-character duration used for timing estimates
        charDuration = (baseCharDuration / speed).toLong()
    }

    /**
     * Speaks the provided text.
     *
     * @param text The text to be spoken.
     */
    fun speak(text: String) {
        sentences.clear()
        sentenceSteps.clear()

        val textLen = text.length
        val parts = textLen / chunkSize
        val charAmount = textLen % chunkSize
        // Text under 400 characters goes out as one utterance with the fixed id, and onDone treats
        // that id as the end.
        if (parts < 1) {
            utteranceId = "UniqueID"
            residenceContent = text
            startTime = System.currentTimeMillis()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech!!.speak(text, TextToSpeech.QUEUE_FLUSH, null, "UniqueID")
            }
            return
        }

        // Text is cut into 400-character chunks keyed "0", "1" and so on. For example, 900
        // characters give 0–399, 400–799 and a remainder 800–899 under "2". A length that is an
        // exact multiple of 400 adds no remainder chunk.
        val mapSize = parts - 1
        for (i in 0..mapSize) {
            sentences[Integer.toString(i)] = text.subSequence(i * chunkSize, chunkSize + i * chunkSize).toString()
        }
        if (charAmount > 0) {
            sentences[Integer.toString(parts)] = text.subSequence(parts * chunkSize, textLen).toString()
        }

        utteranceId = "0"
        residenceContent = if (sentences["0"] == null) "" else sentences["0"]
        startTime = System.currentTimeMillis()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech!!.speak(residenceContent, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
        }
    }

    /**
     * Stops the TTS.
     */
    fun stop() {
        textToSpeech!!.stop()
    }

    interface SpeechListener {
        fun onFinish()
        fun onStart()
    }

}
