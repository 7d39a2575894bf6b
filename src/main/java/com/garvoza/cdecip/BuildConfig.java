package com.garvoza.cdecip;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
