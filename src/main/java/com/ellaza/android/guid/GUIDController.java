/*
 * Supplies a device-level id string and records which caller ids have already been marked as used.
 * The id lives in the static currentGuid, which is filled lazily on the first request by
 * ensureGuid. ensureGuid tries the internal storage file, then the external storage file, then
 * shared preferences, and keeps the first copy whose sign matches a digest recomputed from its
 * fields. If no copy verifies, it generates a new id, and in every fallback case it writes the
 * result back to all stores. firstUse and isFirstUsed read and extend a comma-joined callerId list
 * on that same cached object.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.text.TextUtils;

/**
 * GUID控制类：<br/>
 * 提供生成、保存以及读取GUID，检测是否第一次使用等相关功能；
 * 
 */
public class GUIDController {
	/**
	 * Shared by every public method and null until ensureGuid first runs, so each entry point
	 * checks it before dereferencing.
	 */
	private static GuidInfo currentGuid = null;

	/**
	 * 获取当前系统的GUID
	 */
	public static synchronized String getRandomGUID(Context context) {
		// The start time is only taken when logging is on, so the elapsed figure is only
		// meaningful then.
		long beginLoadTime = 0L;
		if (DebugLog.isEnabled()) {
			beginLoadTime = System.currentTimeMillis();
		}
		// Only the first call pays for the storage lookups; later calls return the cached value.
		if (currentGuid == null) {
			ensureGuid(context);
		}
		if (DebugLog.isEnabled()) {
			DebugLog.log("获取GUID耗时" + (System.currentTimeMillis() - beginLoadTime) + "毫秒");
		}
		return currentGuid.guid;
	}

	/**
	 * 保证有当前guid可用,并且GUID可用
	 */
	private synchronized static void ensureGuid(Context context) {
		//先从内部sd卡获取GUID
		currentGuid = GuidStore.loadFromInternal(context);

		// A copy that is missing or fails its signature check moves the lookup to the next store.
		// The save at the end of this block runs only when the internal copy failed; it re-signs
		// whatever was found or generated and rewrites all stores.
		if (currentGuid == null || !verifySign(currentGuid)) {

			//再从外部sd卡获取GUID
			currentGuid = GuidStore.loadFromExternal(context);

			if (currentGuid == null || !verifySign(currentGuid)) {

				//从SharedPreference中获取GUID
				currentGuid = GuidStore.loadFromPreferences(context);

				if (currentGuid == null || !verifySign(currentGuid)) {

					//新生成一个GUID
					StringBuilder seed = new StringBuilder();
					// The seed joins device id, current time and a random double with colons, so
					// the seed differs between generations on the same device.
					seed.append(DeviceIdProvider.getDeviceId(context));
					seed.append(":");
					seed.append(Long.toString(System.currentTimeMillis()));
					seed.append(":");
					seed.append(Double.toString(Math.random()));
					String digest = Digest.digest(seed.toString()).toUpperCase();
					// The builder is emptied and reused to hold the formatted id.
					StringBuilder id = seed.delete(0, seed.length());
					// The upper-cased digest is split at offsets 8, 12, 16 and 20 into five
					// hyphen-separated groups (8-4-4-4-rest), so it must be at least 20 characters
					// long or substring throws.
					id.append(digest.substring(0, 8));
					id.append("-");
					id.append(digest.substring(8, 12));
					id.append("-");
					id.append(digest.substring(12, 16));
					id.append("-");
					id.append(digest.substring(16, 20));
					id.append("-");
					id.append(digest.substring(20));
					String guid = id.toString();

					// A new record has neither sign nor callerId; saveGuid computes the sign.
					currentGuid = new GuidInfo(guid, null, null);
					if (DebugLog.isEnabled()) {
						DebugLog.log("生成新的GUID,guid=" + currentGuid.guid);
					}
				}
			}
			//将GUID保存内部外部sd卡以及SharePreference中
			GuidStore.saveGuid(context, currentGuid);
		}
	}

	/**
	 * 开启调试模式
	 */
	public static void enableDebug() {
		DebugLog.setEnabled(true);
	}

	/**
	 * 第一次调用时 ，保存当前调用的标记
	 */
	public static synchronized void firstUse(Context context, String callerId) {
		// A null or empty callerId is ignored.
		if (!TextUtils.isEmpty(callerId)) {
			if (currentGuid == null) {
				ensureGuid(context);
			}
			String ids = currentGuid.callerId;
			if (TextUtils.isEmpty(ids)) {
				currentGuid.callerId = callerId;
				GuidStore.saveGuid(context, currentGuid);
			} else if (!("," + ids + ",").contains("," + callerId + ",")) {
				StringBuilder builder = new StringBuilder(ids);
				builder.append(",");
				builder.append(callerId);
				ids = builder.toString();
				currentGuid.callerId = ids;
				GuidStore.saveGuid(context, currentGuid);
			}
		}
	}

	/**
	 * 当前调用是否是第一次调用
	 * 
	 * @return 当前调用是否是第一次调用
	 */
	public static boolean isFirstUsed(Context context, String callerId) {
		boolean result = false;
		if (!TextUtils.isEmpty(callerId)) {
			if (currentGuid == null) {
				ensureGuid(context);
			}
			String ids = currentGuid.callerId;
			// True when nothing is recorded yet or the id is absent from the list; this method
			// only reads, and recording is left to firstUse.
			result = TextUtils.isEmpty(ids) || !("," + ids + ",").contains("," + callerId + ",");
			if (DebugLog.isEnabled()) {
				DebugLog.log((result ? "是" : "不是") + "第一次使用");
			}
		}
		return result;
	}

	/**
	 * 计算签名是否一致，以验证GUID是否由本机程序产生的合法GUID并且没有修改
	 */
	private static boolean verifySign(GuidInfo guidInfo) {
		boolean result = false;

		if (guidInfo != null) {
			StringBuilder builder = new StringBuilder();
			builder.append(guidInfo.guid);
			// A null callerId contributes nothing, exactly as in saveGuid, so both build the same
			// digest input and must change together.
			builder.append((guidInfo.callerId == null) ? "" : guidInfo.callerId);
			builder.append(GuidStore.buildSalt());

			String xingba = Digest.digest(builder.toString());
			result = guidInfo.sign.equals(xingba);
			if (DebugLog.isEnabled()) {
				DebugLog.log(result ? "判断结果：GUID是本机生成，且没有被修改" : "判断结果：GUID被修改或者不是本机生成，需要重新生成");
			}
		}
		return result;
	}
}
