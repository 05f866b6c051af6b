package com.game.sdk.domain;

/**
 * 网页地址的参数，只带公共参数。
 */
public class WebRequestBean {
}
