package com.obveza.zglls.bsj;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
