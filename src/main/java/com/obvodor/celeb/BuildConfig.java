package com.obvodor.celeb;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
