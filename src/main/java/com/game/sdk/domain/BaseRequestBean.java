package com.game.sdk.domain;

/**
 * 只带公共参数的请求。
 */
public class BaseRequestBean {
}
