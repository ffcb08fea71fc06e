/*
 * Persists an id record to up to two storage-card files and a private shared-preferences file, and
 * reads it back from any one of them. saveGuid first recomputes the record's sign from guid,
 * callerId and the salt. It then writes the same XML document, a guidInfo root with guid, sign and
 * optional callerId children, to a fixed file name in each directory StoragePaths resolves, and
 * commits the values to preferences. The loaders return null when a store holds nothing and leave
 * signature checking to the caller. buildSalt turns the fixed short array into a string once and
 * caches it.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * GUID的存储工具类<br/>
 * 用于从文件，Preference中读取和存储GUID
 * 
 */
public final class GuidStore {
	/**
	 * 特征码构成的盐
	 */
	private static final short[] salt = { 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82 };
	/**
	 * Despite its name, this holds the built salt string; it stays empty until the first buildSalt
	 * call.
	 */
	private static String cachedDeviceId = null;

	/**
	 * 保存GUID到外部或内部SD卡以及ShardPreference中
	 */
	protected static void saveGuid(Context context, GuidInfo guidInfo) {
		boolean writeResult = false;

		//计算特征码sign
		StringBuilder sb = new StringBuilder();
		// The sign input is guid, then callerId or nothing, then the salt; verifySign in
		// GUIDController rebuilds this exact string.
		sb.append(guidInfo.guid);
		sb.append((guidInfo.callerId == null) ? "" : guidInfo.callerId);
		sb.append(buildSalt());
		guidInfo.sign = Digest.digest(sb.toString());

		//判断手机是否有内部sd卡或者外部sd卡可供存储，如果没有就不存储了
		String mStatus = Environment.getExternalStorageState();
		// The internal file is written only when primary external storage reports mounted;
		// otherwise writeResult stays false.
		if (mStatus.equals(Environment.MEDIA_MOUNTED)) {
			String dir = StoragePaths.getInternalGuidDir(context);
			writeResult = writeGuidFile(dir, guidInfo);
		}
		if (DebugLog.isEnabled()) {
			DebugLog.log("将GUID写入内置SD卡" + (writeResult ? "成功" : "失败"));
		}

		boolean externalWriteResult = false;
		String externalDir = StoragePaths.getExternalGuidDir(context);
		// The external write is skipped when no external directory was resolved.
		if (!TextUtils.isEmpty(externalDir)) {
			externalWriteResult = writeGuidFile(externalDir, guidInfo);
		}
		if (DebugLog.isEnabled()) {
			DebugLog.log("将GUID写入外置SD卡" + (externalWriteResult ? "成功" : "失败"));
		}

		//将GUID保存在SharedPreference中
		SharedPreferences p = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putString("guid", guidInfo.guid);
		e.putString("sign", guidInfo.sign);
		// An empty callerId leaves any previously stored callerId key in place rather than
		// clearing it.
		if (!TextUtils.isEmpty(guidInfo.callerId)) {
			e.putString("callerId", guidInfo.callerId);
		}
		// commit writes synchronously, and its boolean result is ignored.
		e.commit();
		if (DebugLog.isEnabled()) {
			DebugLog.log("将保存guid到SharedPreference中");
		}

	}

	/**
	 * 从SharedPreference中获取GUID
	 * 
	 * @param context
	 *            上下文环境信息，用于获取key：mapbar_guid的 SharedPreferences
	 * 
	 * @return 当前存储的guid信息，当未存储过时，返回null。
	 */
	protected static GuidInfo loadFromPreferences(Context context) {
		GuidInfo guidInfo = null;
		SharedPreferences p = context.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE);
		String guid = p.getString("guid", null);
		String sign = p.getString("sign", null);
		String callerId = p.getString("callerId", null);
		// A blank guid counts as nothing stored; sign and callerId may still be null in a returned
		// record.
		if (!TextUtils.isEmpty(guid)) {
			guidInfo = new GuidInfo(guid, sign, callerId);
		}
		if (DebugLog.isEnabled()) {
			if (TextUtils.isEmpty(guid)) {
				DebugLog.log("从SharedPreference获取GUID失败");
			} else {
				DebugLog.log("从SharedPreference获取GUID成功，GUID=" + guid);
			}
		}
		return guidInfo;
	}

	/**
	 * 从外部SD卡存储器读取GUID文件，并返回读取结果。
	 * 
	 * @return 返回外置sd卡提取的guid，当未存储过时，返回null。
	 */
	protected static GuidInfo loadFromExternal(Context context) {
		GuidInfo guidInfo = null;
		String externalDir = StoragePaths.getExternalGuidDir(context);
		if (!TextUtils.isEmpty(externalDir)) {
			guidInfo = readGuidFile(externalDir);
		}
		if (DebugLog.isEnabled()) {
			if (guidInfo == null) {
				DebugLog.log("从外置存储卡获取GUID失败");
			} else {
				DebugLog.log("从外置存储卡获取GUID成功，GUID=" + guidInfo.guid);
			}
		}
		return guidInfo;
	}

	/**
	 * 从内部SD卡存储器读取GUID文件，并返回读取结果。
	 * 
	 * @return 返回内部存储卡提取的guid，当未存储过时，返回null。
	 */
	protected static GuidInfo loadFromInternal(Context context) {
		GuidInfo guidInfo = null;
		String internalDir = StoragePaths.getInternalGuidDir(context);
		if (!TextUtils.isEmpty(internalDir)) {
			guidInfo = readGuidFile(internalDir);
		}
		if (DebugLog.isEnabled()) {
			if (guidInfo == null) {
				DebugLog.log("从内置存储卡获取GUID失败");
			} else {
				DebugLog.log("从内置存储卡获取GUID成功，GUID=" + guidInfo.guid);
			}
		}
		return guidInfo;
	}

	/**
	 * 写GUID文件到contextPath，保证目录存在
	 */
	private static boolean writeGuidFile(String contextPath, GuidInfo guidInfo) {
		boolean result = false;

		if (guidInfo != null) {
			FileOutputStream fos = null;
			try {
				//保证目录存在并且是目录
				File d = new File(contextPath);
				// A plain file sitting at the directory path is deleted so that mkdirs can create
				// the directory there. If mkdirs fails, opening the output stream below throws and
				// the method returns false.
				if (d.isFile()) {
					d.delete();
				}
				if (!d.exists()) {
					d.mkdirs();
				}

				// The file name must match the one readGuidFile opens.
				File file = new File(contextPath, "guid.cache");
				fos = new FileOutputStream(file);
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(fos, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "guidInfo");

				serializer.startTag(null, "guid");
				serializer.text(guidInfo.guid);
				serializer.endTag(null, "guid");

				serializer.startTag(null, "sign");
				serializer.text(guidInfo.sign);
				serializer.endTag(null, "sign");

				// The callerId element is omitted when empty, so readers leave that field null.
				if (!TextUtils.isEmpty(guidInfo.callerId)) {
					serializer.startTag(null, "callerId");
					serializer.text(guidInfo.callerId);
					serializer.endTag(null, "callerId");
				}

				serializer.endTag(null, "guidInfo");
				serializer.endDocument();
				fos.flush();
				// True only once serialization finished and the stream flushed; any exception is
				// printed and yields false.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * 读取Contextpath中guid文件信息
	 */
	private static GuidInfo readGuidFile(String contextPath) {
		GuidInfo guidInfo = null;
		InputStream in = null;
		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			File file = new File(contextPath, "guid.cache");

			// A missing file returns null before any stream is opened; the finally block still
			// runs, with nothing to close.
			if (!file.exists()) {
				return null;
			}

			in = new FileInputStream(file);

			xmlParser.setInput(in, "UTF-8");
			for (int event = xmlParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlParser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Child elements count only after the guidInfo root has been seen; tags
					// outside it are ignored.
					if ("guidInfo".equals(xmlParser.getName())) {
						guidInfo = new GuidInfo();
					} else if (guidInfo != null) {
						if ("guid".equals(xmlParser.getName())) {
							// nextText consumes the text through the matching end tag, so the loop
							// resumes after the element.
							guidInfo.guid = xmlParser.nextText();
						} else if ("sign".equals(xmlParser.getName())) {
							guidInfo.sign = xmlParser.nextText();
						} else if ("callerId".equals(xmlParser.getName())) {
							guidInfo.callerId = xmlParser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
			}
		} catch (Exception e) {
			// A parse error keeps whatever fields were filled before it, and that partial record
			// is returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return guidInfo;
	}

	/**
	 * 构建盐
	 */
	protected static String buildSalt() {
		// Built once per process; emptiness doubles as the not-yet-built flag.
		if (TextUtils.isEmpty(cachedDeviceId)) {
			StringBuilder sb = new StringBuilder();
			for (short item : salt) {
				// Each short is cast directly to a char.
				sb.append((char) item);
			}
			cachedDeviceId = sb.toString();
		}
		return cachedDeviceId;
	}

}
