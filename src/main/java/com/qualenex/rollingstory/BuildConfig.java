package com.qualenex.rollingstory;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
