/*
 * Empty overrides of BaseActivity's click handler and initialize hook; nothing added.
 */
package com.gardania.mail2world;

import android.view.View;

public class VideoPlayerActivity extends BaseActivity{

	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initialize() {

	}
	
}
