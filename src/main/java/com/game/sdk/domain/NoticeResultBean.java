package com.game.sdk.domain;

/**
 * 登录返回的公告。
 */
public class NoticeResultBean {
}
