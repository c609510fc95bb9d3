/*
 * The album directory under a root that constructing a FileUtil sets for every caller.
 */
package com.evvitix.autocitytime.common.util;

import java.io.File;

public class FileUtil {
	public static String PATH_ROOT;

	public FileUtil(String root) {
		PATH_ROOT = root;
	}

	public static File getAlbumDir() {
		File dir = new File(PATH_ROOT, "album");
		dir.mkdirs();
		return dir;
	}
}
