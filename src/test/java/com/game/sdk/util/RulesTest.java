/*
 * Pins the input rules of the SDK's validation helpers and the order of remembered accounts, with
 * boundary strings one character inside and outside each length limit plus null input. It runs on
 * the Robolectric runner without the SDK test base; only the account store needs an Android
 * context.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	// A mobile number is 11 digits starting with 1.
	@Test
	public void mobile() {
		// Eleven digits pass; ten, twelve, a leading 2, a letter and null fail.
		assertTrue(RegExpUtil.ismobileMumber("13800000000"));
		assertFalse(RegExpUtil.ismobileMumber("1380000000"));
		assertFalse(RegExpUtil.ismobileMumber("138000000000"));
		assertFalse(RegExpUtil.ismobileMumber("23800000000"));
		assertFalse(RegExpUtil.ismobileMumber("1380000000a"));
		assertFalse(RegExpUtil.ismobileMumber(null));
	}

	// Accounts: letters and digits, 6–16 at login, 6–15 at registration; passwords 6–18.
	@Test
	public void accountAndPassword() {
		// abc123 has 6 and abcdefgh12345678 has 16 characters, the two ends accepted at login; 5
		// and 17 fail, and so does an underscore.
		assertTrue(RegExpUtil.isMatchAccount("abc123"));
		assertTrue(RegExpUtil.isMatchAccount("abcdefgh12345678"));
		assertFalse(RegExpUtil.isMatchAccount("abc12"));
		assertFalse(RegExpUtil.isMatchAccount("abcdefgh123456789"));
		assertFalse(RegExpUtil.isMatchAccount("abc_123"));
		// The registration rule ends at 15: the 16-character string accepted at login fails here,
		// and non-Latin letters fail too.
		assertTrue(RegExpUtil.isMatchAccountTwo("abcdefg12345678"));
		assertFalse(RegExpUtil.isMatchAccountTwo("abcdefgh12345678"));
		assertFalse(RegExpUtil.isMatchAccountTwo("账号abc123"));
		// Passwords accept 6 and 18 characters and refuse 5, 19, a space and null.
		assertTrue(RegExpUtil.isMatchPassword("Abc123"));
		assertTrue(RegExpUtil.isMatchPassword("abcdefghi123456789"));
		assertFalse(RegExpUtil.isMatchPassword("abc12"));
		assertFalse(RegExpUtil.isMatchPassword("abcdefghi1234567890"));
		assertFalse(RegExpUtil.isMatchPassword("abc 1234"));
		assertFalse(RegExpUtil.isMatchPassword(null));
	}

	// Emoji are found, plain and Chinese text is not.
	@Test
	public void emoji() {
		// A surrogate-pair emoji and a single character from the U+2600 block both count.
		assertTrue(RegExpUtil.findEmoji("小号\uD83D\uDE00"));
		assertTrue(RegExpUtil.findEmoji("\u2600"));
		assertFalse(RegExpUtil.findEmoji("小号1 abc"));
		assertFalse(RegExpUtil.findEmoji(""));
		assertFalse(RegExpUtil.findEmoji(null));
	}

	// A simple password is one repeated character or a run up or down.
	@Test
	public void simplePassword() {
		// Repeated, ascending digits, descending digits and ascending letters are all simple.
		assertTrue(BaseAppUtil.isSimplePassword("11111111"));
		assertTrue(BaseAppUtil.isSimplePassword("12345678"));
		assertTrue(BaseAppUtil.isSimplePassword("87654321"));
		assertTrue(BaseAppUtil.isSimplePassword("abcdefgh"));
		// One character off the run at the end is enough to make it not simple.
		assertFalse(BaseAppUtil.isSimplePassword("12345679"));
		assertFalse(BaseAppUtil.isSimplePassword("good1234"));
		assertFalse(BaseAppUtil.isSimplePassword(null));
	}

	// Remembered accounts: the latest last; re-saving (delete then save, as the screens do) moves to last; delete.
	@Test
	public void rememberedAccountsOrder() {
		UserLoginInfodao dao = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication());
		// The store starts empty here, so the latest entry is null.
		assertNull(dao.getUserInfoLast());
		dao.saveUserLoginInfo("aaa111", "p1");
		dao.saveUserLoginInfo("bbb222", "p2");
		dao.saveUserLoginInfo("ccc333", "p3");
		assertEquals("[aaa111, bbb222, ccc333]", names(dao.getUserLoginInfo()));
		// Deleting and then saving moves aaa111 to the end with its new password.
		dao.deleteUserLoginByName("aaa111");
		dao.saveUserLoginInfo("aaa111", "p1new");
		assertEquals("[bbb222, ccc333, aaa111]", names(dao.getUserLoginInfo()));
		assertEquals("p1new", dao.getUserInfoLast().password);
		dao.deleteUserLoginByName("bbb222");
		// findUserLoginInfoByName answers only whether a name is stored.
		assertFalse(dao.findUserLoginInfoByName("bbb222"));
		assertTrue(dao.findUserLoginInfoByName("ccc333"));
		assertEquals("[ccc333, aaa111]", names(dao.getUserLoginInfo()));
	}

	/**
	 * Joins usernames in list order into a string such as [aaa111, bbb222] for a one-line
	 * comparison.
	 */
	private static String names(List<UserInfo> list) {
		List<String> n = new ArrayList<>();
		for (UserInfo u : list) n.add(u.username);
		return n.toString();
	}
}
