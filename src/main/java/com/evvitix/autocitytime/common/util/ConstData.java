package com.evvitix.autocitytime.common.util;

import java.util.ArrayList;
import java.util.List;

public class ConstData {
	public static int APP_ID = 0;
	/** The app's server, ending with a slash. */
	public static String WEBSERVECE_ROOT = "";
	/** The layout with the message center as tab 1 and discovery as tab 3. */
	public static boolean isZongCityTime = true;
	public static boolean IS_APP_RUNNING = false;
	/** Logged in to the chat server. */
	public static boolean IS_LOGIN = false;
	public static boolean IS_TALKING = false;
	public static int USER_MESSAGE_COUNT = 0;
	public static List<Integer> USER_COUNT = new ArrayList<Integer>();
}
