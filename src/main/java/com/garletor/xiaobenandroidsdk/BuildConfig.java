package com.garletor.xiaobenandroidsdk;

public final class BuildConfig {
}
