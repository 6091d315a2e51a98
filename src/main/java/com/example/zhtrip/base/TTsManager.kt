/*
 * Wraps TextToSpeech. Chinese is set once the engine calls onInit, and each text is queued behind
 * any speech still playing.
 */
package com.example.zhtrip.base

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * 语音播报
 */
class TTsManager(context: Context) : TextToSpeech.OnInitListener {
    private val tts = TextToSpeech(context, this)

    override fun onInit(status: Int) {
        tts.language = Locale.CHINESE
    }

    fun setVideoText(text: String) {
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }
}
