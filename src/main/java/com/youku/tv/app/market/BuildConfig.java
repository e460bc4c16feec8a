package com.youku.tv.app.market;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
