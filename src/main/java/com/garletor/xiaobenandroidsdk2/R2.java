package com.garletor.xiaobenandroidsdk2;

public final class R2 {
    public static final class drawable {
    }

    public static final class string {
    }

    public static final class id {
    }

    public static final class layout {
    }

    public static final class color {
    }

    public static final class style {
    }
}
