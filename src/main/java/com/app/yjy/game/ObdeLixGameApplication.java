package com.app.yjy.game;

import android.app.Application;

/**
 * sdk的Application基类, 游戏的Application继承此类
 */
public class ObdeLixGameApplication extends Application {
}
