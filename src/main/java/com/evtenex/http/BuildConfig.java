package com.evtenex.http;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
