package com.quicksdk.apiadapter.earlygame;

import com.game.sdk.SdkTestBase;
import org.junit.Test;

public class SmokeTest extends SdkTestBase {
	@Test
	public void login() throws Exception {
		loginAdult("player01", "pass1234");
	}
}
