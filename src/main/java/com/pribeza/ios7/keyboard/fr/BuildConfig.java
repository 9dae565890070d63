package com.pribeza.ios7.keyboard.fr;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
