package com.bratania.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.bratania.survey.SurveyController.Feature;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks the voice prompts of SurveyController through the system text-to-speech engine. Created
 * once by AppHelper.init; until the engine reports ready, prompts are dropped.
 */
public class SpeechAnnouncer implements TextToSpeech.OnInitListener {
	private static SpeechAnnouncer instance = null;

	private final Context context;
	private final TextToSpeech tts;
	private boolean ready = false;

	private SpeechAnnouncer(Context context) {
		this.context = context;
		tts = new TextToSpeech(context, this);
	}

	public static synchronized SpeechAnnouncer getInstance(Context context) {
		if (instance == null)
			instance = new SpeechAnnouncer(context);
		return instance;
	}

	@Override
	public void onInit(int status) {
		ready = (status == TextToSpeech.SUCCESS);
		if (ready)
			tts.setLanguage(Locale.getDefault());
	}

	/** Queues the text behind the prompts still being spoken. */
	public static void say(Feature feature, String text) {
		SpeechAnnouncer a = instance;
		if (a == null || !a.ready || text == null || text.isEmpty())
			return;
		a.tts.speak(text, TextToSpeech.QUEUE_ADD, new HashMap<String, String>());
	}

	public static void sayResource(Feature feature, int resourceId) {
		SpeechAnnouncer a = instance;
		if (a != null)
			say(feature, a.context.getString(resourceId));
	}
}
