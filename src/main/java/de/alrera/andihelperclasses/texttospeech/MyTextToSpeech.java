/*
 * Speaks one message in German through the platform TextToSpeech engine and releases the engine
 * afterwards. The constructor starts the engine; the work continues in onInit when the engine
 * reports back, which then calls speakOut.
 */
package de.alrera.andihelperclasses.texttospeech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class MyTextToSpeech implements TextToSpeech.OnInitListener {

	private TextToSpeech tts;

	private Context _context;
	private String _message;
	
	public MyTextToSpeech(Context context, String message) {
		_context = context;
		_message = message;
		// Passing this as listener makes the engine call onInit later, once binding finishes or
		// fails.
		tts = new TextToSpeech(_context, this);
	}
	
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			Log.e("SPEAK", "INIT SUCCESS");
			if (tts != null) {
				int result = tts.setLanguage(Locale.GERMAN);

				// Any other result, including the country or variant being only partly available,
				// is treated as usable.
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e("TTS", "This Language is not supported");
					tts.shutdown();
				} else {
					// The message given to the constructor is spoken only here, after successful
					// init.
					speakOut(_message);
				}
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
			// A failure during construction arrives before tts is assigned.
			if (tts != null)
				tts.shutdown();

		}
	}

	public void setLanguage(Locale locale) {
		
	}
	
	public void speakOut(String message) {
		if (message == null) {
			Log.e("SPEAK", "CAN NOT SPEAK");
			// The engine is released even for a null message, so this object cannot speak again.
			tts.shutdown();
		} else {
			Log.e("SPEAK", "SPEAKING");
			// The engine is released once the message has been spoken.
			tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				@Override
				public void onUtteranceCompleted(String utteranceId) {
					tts.shutdown();
				}
			});
			HashMap<String, String> params = new HashMap<String, String>();
			// Using the message as utterance ID is what makes the completion listener fire;
			// without an ID it is not called and the engine would stay open.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, message);
			// QUEUE_FLUSH drops anything still queued on this engine.
			tts.speak(message, TextToSpeech.QUEUE_FLUSH, params); 
		}

	}
	
}
