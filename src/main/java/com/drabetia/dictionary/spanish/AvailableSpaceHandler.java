package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of the internal data partition and of the app's external files folder.
 */
public class AvailableSpaceHandler {

	private static final double SIZE_KB = 1024.0;
	private static final double SIZE_MB = SIZE_KB * SIZE_KB;
	private static final double SIZE_GB = SIZE_MB * SIZE_KB;

	public static long getInternalAvailableSpaceInBytes() {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return 0;
		}
	}

	// 0 when external storage is not mounted or has no folder for the app
	public static long getExternalAvailableSpaceInBytes(Context context) {
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return 0;
			}
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				return 0;
			}
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return 0;
		}
	}

	public static double getInternalAvailableSpaceInGB() {
		return getInternalAvailableSpaceInBytes() / SIZE_GB;
	}

	public static double getExternalAvailableSpaceInGB(Context context) {
		return getExternalAvailableSpaceInBytes(context) / SIZE_GB;
	}

	public static double getInMB(double bytes) {
		return bytes / SIZE_MB;
	}
}
