package com.gardania.mail2world;

import android.view.View;

/**
 * Compose screen; a compiling skeleton for now, the real screen comes later.
 */
public class ComposeMail extends BaseActivity {

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initialize() {

	}

}
