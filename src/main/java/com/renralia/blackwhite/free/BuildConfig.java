package com.renralia.blackwhite.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
