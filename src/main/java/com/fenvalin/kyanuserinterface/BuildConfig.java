package com.fenvalin.kyanuserinterface;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    
}
