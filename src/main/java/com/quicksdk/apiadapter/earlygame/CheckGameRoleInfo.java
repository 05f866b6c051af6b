/*
 * Holds the last role info given to it in one static field. Setting it checks five fields and logs
 * a warning for each that is null or empty; a null object is still stored, replacing the previous
 * one, and logs a single warning.
 */
package com.quicksdk.apiadapter.earlygame;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the game's last role info and logs the fields it lacks.
 */
public class CheckGameRoleInfo {

	private static GameRoleInfo gameRoleInfo;

	public static GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public static void setGameRoleInfo(GameRoleInfo roleInfo) {
		gameRoleInfo = roleInfo;
		if (roleInfo == null) {
			Log.w(ActivityAdapter.TAG, "role info is null");
			return;
		}
		// Each pair holds a field's name and value, so the loop can name what is missing.
		String[][] fields = {
				{"serverID", roleInfo.getServerID()}, {"serverName", roleInfo.getServerName()},
				{"gameRoleID", roleInfo.getGameRoleID()}, {"gameRoleName", roleInfo.getGameRoleName()},
				{"gameRoleLevel", roleInfo.getGameRoleLevel()}};
		for (String[] field : fields) {
			if (TextUtils.isEmpty(field[1])) {
				Log.w(ActivityAdapter.TAG, "role info lacks " + field[0]);
			}
		}
	}
}
