package com.miratix.docvadis;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
