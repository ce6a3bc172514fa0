package com.fm.nauka.prawojazdy2013;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
