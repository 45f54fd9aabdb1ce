package com.meltatra.ljws.cht;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
