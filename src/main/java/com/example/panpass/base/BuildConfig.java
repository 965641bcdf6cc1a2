package com.example.panpass.base;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
