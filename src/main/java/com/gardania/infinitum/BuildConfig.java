package com.gardania.infinitum;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
