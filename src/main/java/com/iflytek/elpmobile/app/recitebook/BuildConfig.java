package com.iflytek.elpmobile.app.recitebook;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
