package com.example.imagloader_library;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
