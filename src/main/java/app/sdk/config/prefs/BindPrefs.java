/*
 * Stores and reads one boolean, whether the game bind check has happened, in the simgame_prefs
 * preference file; a read with nothing stored returns false.
 */
package app.sdk.config.prefs;

import android.content.Context;

import com.talroto.sdk.msdk.utils.PrefsUtil;

/**
 * 游戏绑定状态
 * 
 */
public class BindPrefs extends PrefsUtil {
	public static void setGameBindChecked(Context context, boolean bind) {
		PrefsUtil.putBooleanData("simgame_prefs", context, "game_bind_checked", bind);
	}

	public static boolean isGameBindChecked(Context context) {
		return PrefsUtil.getBooleanData("simgame_prefs", context,
				"game_bind_checked", false);
	}
}
