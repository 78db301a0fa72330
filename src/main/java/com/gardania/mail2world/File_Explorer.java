package com.gardania.mail2world;

import android.app.Activity;
import android.os.Bundle;

import com.gardania.infinitum.R;

public class File_Explorer extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the image_displayer layout; the activity has no further behaviour.
		setContentView(R.layout.image_displayer);
	}
}
