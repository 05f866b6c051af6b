package com.game.sdk.domain;

/**
 * 标记不可混淆的类和方法。
 */
public @interface NotProguard {
}
