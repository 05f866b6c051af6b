/*
 * Empty reply type for an SMS send; no fields are read from it.
 */
package com.game.sdk.domain;

public class SmsSendResultBean {
}
