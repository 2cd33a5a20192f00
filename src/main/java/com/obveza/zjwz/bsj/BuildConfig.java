package com.obveza.zjwz.bsj;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
