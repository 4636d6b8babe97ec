package com.dalrator.sdk.ui.module.userinfo;

/** Flags that a profile row sets for the screen it opens. */
public class UserInfo_weidao {
	/** The messages screen was opened from the profile menu. */
	public static boolean msgFromUserInfo;
	/** The favourites were opened from the profile menu. */
	public static boolean favoriteFromWeidao;
}
