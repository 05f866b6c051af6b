package com.game.sdk.domain;

/**
 * Username registration sends the same username and password as a login.
 */
public class UserNameRegisterRequestBean extends LoginRequestBean {
}
