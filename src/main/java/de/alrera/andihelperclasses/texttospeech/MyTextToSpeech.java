package de.alrera.andihelperclasses.texttospeech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class MyTextToSpeech implements TextToSpeech.OnInitListener {

	private TextToSpeech tts;

	private Context _context;
	private String _message;
	
	public MyTextToSpeech(Context context, String message) {
		_context = context;
		_message = message;
		tts = new TextToSpeech(_context, this);
	}
	
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			Log.e("SPEAK", "INIT SUCCESS");
			if (tts != null) {
				int result = tts.setLanguage(Locale.GERMAN);

				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED)
					Log.e("TTS", "This Language is not supported");
				else {
					speakOut(_message);
				}
			}
		} else {
			Log.e("TTS", "Initilization Failed!");

		}
	}

	public void setLanguage(Locale locale) {
		
	}
	
	public void speakOut(String message) {
		if (message == null)
			Log.e("SPEAK", "CAN NOT SPEAK");
		else {
			Log.e("SPEAK", "SPEAKING");
			tts.speak(message, TextToSpeech.QUEUE_FLUSH, null); 
		}

	}
	
}
