/*
 * Resolves two directories for the id file and caches them in static fields: one under the primary
 * storage root, and one under a second writable storage location judged different from it.
 * getInternalGuidDir takes the root from the first app-specific external files directory,
 * stripping the app suffix when the root accepts a test file. getExternalGuidDir compares each
 * candidate against internalSdPath, which only getInternalGuidDir fills. Its result therefore
 * depends on the internal lookup having run first, as it does in ensureGuid.
 */
package com.ellaza.android.guid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于查询存储卡的路径
 * 
 */
public final class StoragePaths {
	/**
	 * 内置sd卡的路径
	 */
	private static String internalSdPath = null;
	/**
	 * 外置sd卡的路径
	 */
	private static String externalSdPath = null;
	/**
	 * 存储GUID文件的内置sd卡的路径
	 */
	private static String internalGuidDir = null;
	/**
	 * 存储GUID文件的外置sd卡的路径
	 */
	private static String externalGuidDir = null;

	/**
	 * 要查询的所有的扩展卡的候选路径列表
	 */
	private static List<String> candidates = new LinkedList<String>();

	/**
	 * 获取内置sd卡的Guid存放路径
	 */
	protected static String getInternalGuidDir(Context context) {
		if (TextUtils.isEmpty(internalGuidDir)) {
			if (TextUtils.isEmpty(internalSdPath)) {
				// Below API 19, the primary external storage directory is used directly; from 19
				// on, the first entry of getExternalFilesDirs is the primary volume's app
				// directory.
				if (Build.VERSION.SDK_INT < 19) {
					internalSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				} else {
					try {
						File[] fileDirs = ContextCompat.getExternalFilesDirs(context, null);
						// A null array or null first entry falls back to the primary storage
						// directory, and so does any exception.
						if (fileDirs != null && fileDirs.length > 0 && fileDirs[0] != null) {
							internalSdPath = toStorageRoot(context, fileDirs[0].getAbsolutePath());
						} else {
							internalSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
					} catch (Exception e) {
						e.printStackTrace();
						internalSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					}
				}
			}
			if (DebugLog.isEnabled()) {
				DebugLog.log("初始化内置SD卡完成,sd1=" + internalSdPath);
			}
			// Caching both fields means later calls skip all probing.
			internalGuidDir = internalSdPath + "/mapbar/guid";
		}
		return internalGuidDir;
	}

	/**
	 * 去掉应用私有目录后缀，若得到的根目录可写则返回根目录，否则返回原路径
	 */
	private static final String toStorageRoot(Context context, String path) {
		// For example, "/storage/emulated/0/Android/data/<package>/files" becomes
		// "/storage/emulated/0". The root is kept only if a uniquely named temp file can be
		// created there and then deleted; otherwise the app directory path is returned unchanged.
		String rootPath = path.replace("/Android/data/" + context.getPackageName() + "/files", "");
		File file = new File(rootPath, "temp" + System.currentTimeMillis() + ".txt");
		try {
			if (file.createNewFile()) {
				file.delete();
				path = rootPath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 通过反射获取系统存储卷的路径列表
	 */
	@SuppressLint("InlinedApi")
	private static List<String> listStorageVolumes(Context context) {
		List<String> list = new LinkedList<String>();
		// getVolumeList and StorageVolume.getPath are reached by reflection; any failure leaves
		// the list empty or partly filled rather than throwing.
		if (Build.VERSION.SDK_INT >= 13) {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try {
				Method getVolumeList = sm.getClass().getMethod("getVolumeList");
				Class storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
				Method getPath = storageVolumeClazz.getMethod("getPath");
				Object[] result = (Object[]) getVolumeList.invoke(sm);
				if (result != null && result.length > 0) {
					for (Object obj : result) {
						String path = (String) getPath.invoke(obj);
						list.add(path);
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 判断字符串是否为空
	 */
	private static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}

	/**
	 * 返回指定路径下的存储空间总大小（byte）
	 */
	private static long getTotalBytes(String path) {
		long result = 0L;
		try {
			StatFs statFs = new StatFs(path);
			int blockSize = statFs.getBlockSize(); // Byte
			int blockCount = statFs.getBlockCount();
			// Both factors are cast to long before multiplying so that large block counts don't
			// overflow int; any failure reports 0 bytes.
			result = (long) blockCount * (long) blockSize;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 返回指定路径下的存储空间剩余大小（byte）
	 */
	private static long getAvailableBytes(String path) {
		StatFs statFs = new StatFs(path);
		int blockSize = statFs.getBlockSize(); // Byte
		int availableBlocks = statFs.getAvailableBlocks();
		return (long) blockSize * (long) availableBlocks;
	}

	/**
	 * 获取外置的sd卡的Guid存放路径
	 */
	protected static String getExternalGuidDir(Context context) {
		if (TextUtils.isEmpty(externalGuidDir)) {
			// The candidate list is rebuilt on each resolution: system volumes first, then the
			// fixed paths in this order, and the first qualifying path wins.
			candidates = listStorageVolumes(context);
			candidates.add("/mnt/emmc");
			candidates.add("/mnt/extsdcard");
			candidates.add("/mnt/ext_sdcard");
			candidates.add("/sdcard-ext");
			candidates.add("/mnt/sdcard-ext");
			candidates.add("/sdcard2");
			candidates.add("/sdcard");
			candidates.add("/mnt/sdcard2");
			candidates.add("/mnt/sdcard");
			candidates.add("/sdcard/sd");
			candidates.add("/sdcard/external");
			candidates.add("/flash");
			candidates.add("/mnt/flash");
			candidates.add("/mnt/sdcard/external_sd");
			candidates.add("/mnt/external1"); 
			candidates.add("/mnt/sdcard/extra_sd");
			candidates.add("/mnt/sdcard/_ExternalSD");
			candidates.add("/mnt/extrasd_bin");
			candidates.add("/storage/extSdCard");
			candidates.add("/storage/sdcard0");
			candidates.add("/storage/sdcard1");
			int count = candidates.size();
			for (int i = 0; i < count; i++) {
				String sdcard1 = internalSdPath;
				String sdcard2 = candidates.get(i);
				/*
				 * sd卡相同，不进行检测
				 */
				boolean isEqual = true;
				if (!isBlank(sdcard1) && !isBlank(sdcard2)) {
					if (sdcard1.trim().toLowerCase().equals(sdcard2.trim().toLowerCase())) {
						isEqual = true;
					}
					else if (sdcard2.trim().toLowerCase().equals(("/mnt" + sdcard1).trim().toLowerCase())) {
						isEqual = true;
					} else if (sdcard1.trim().toLowerCase().equals(("/mnt" + sdcard2).trim().toLowerCase())) {
						isEqual = true;
					} else {
						isEqual = false;
					}
				}
				if (isEqual) {
					continue;
				}
				/*
				 * sd卡不可用，不使用
				 */
				File file = new File(candidates.get(i));
				// Nonexistent or unwritable candidates are skipped.
				if (!file.exists() || !file.canWrite()) {
					continue;
				}
				/*
				 * sd卡路径可写，且是不同的sd卡，检测容量，只要有一个与sd1不一致即认为是外置sd卡
				 */
				boolean isSDPathAlike = true;
				// A writable path with a different name may still be the same storage, so it
				// counts as a separate card only if its total size, free size or top-level entry
				// count differs from the internal path. For example, equal sizes and 40 entries
				// each means the same card, while 41 entries means external.
				if (getTotalBytes(sdcard1) != getTotalBytes(sdcard2)) {
					isSDPathAlike = false;
				} else if (getAvailableBytes(sdcard1) != getAvailableBytes(sdcard2)) {
					isSDPathAlike = false;
				} else {
					File fsdcard1 = new File(sdcard1);
					File fsdcard2 = new File(sdcard2);
					String[] array1 = fsdcard1.list();
					String[] array2 = fsdcard2.list();
					// Two unlistable directories count as alike; one listable and one not count as
					// different.
					if (array1 == null && array2 == null) {
						isSDPathAlike = true;
					} else if (array1 == null || array2 == null) {
						isSDPathAlike = false;
					} else if (array1.length != array2.length) {
						isSDPathAlike = false;
					} else {
						isSDPathAlike = true;
					}

				}
				if (!isSDPathAlike) {
					externalSdPath = candidates.get(i);
					break;
				}
			}

			if (DebugLog.isEnabled()) {
				DebugLog.log("初始化外置SD卡完成,sd2=" + externalSdPath);
			}
			// Setting this field means the candidate scan runs only on the first call.
			externalGuidDir = externalSdPath + "/mapbar/guid";
		}
		return externalGuidDir;
	}

}
