/*
 * Static file helpers. Asset copying and zip extraction both write through copy, which creates
 * missing parent folders and streams data in 8 KB chunks. Deletion walks directories depth-first,
 * removing children before their parent.
 */
package com.ellaza.obd;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具：复制assets文件、解压zip、删除文件或目录
 */
public final class FileUtils {
	private static final int BUFFER_SIZE = 8 * 1024;

	private FileUtils() {
	}

	/**
	 * 把assets中的文件复制到destPath，已存在则覆盖，上级目录不存在时自动创建
	 */
	public static void CopyAssetsFile(Context context, String assetName, String destPath) throws IOException {
		InputStream in = context.getAssets().open(assetName);
		try {
			// The asset stream is closed in finally even if writing fails. FileOutputStream
			// truncates any existing file at destPath.
			copy(in, new File(destPath));
		} finally {
			in.close();
		}
	}

	/**
	 * 解压zip文件到folderPath目录
	 * 
	 * @param zipFile zip文件
	 * @param folderPath 解压目标目录，不存在时自动创建
	 * @param inZipNameFolder 为true时解压到folderPath下以zip文件名（去掉.zip）命名的子目录中，
	 *            如OTA/fw.zip内的fw.bin解压为OTA/fw/fw.bin
	 */
	public static void upZipFile(File zipFile, String folderPath, boolean inZipNameFolder) throws IOException {
		File folder = new File(folderPath);
		if (inZipNameFolder) {
			String name = zipFile.getName();
			// The extension check ignores case, so "FW.ZIP" also becomes "FW". A name without the
			// extension is used whole as the subfolder name.
			if (name.toLowerCase().endsWith(".zip")) {
				name = name.substring(0, name.length() - 4);
			}
			folder = new File(folder, name);
		}
		// Throws only when the folder is still missing after mkdirs. An existing folder is reused
		// as is.
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("can not create folder: " + folder);
		}
		// The trailing separator stops a sibling such as "OTA/fw2" from passing the prefix check
		// for "OTA/fw".
		String folderRoot = folder.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are relative paths inside the archive and may include subfolders.
				// copy creates those subfolders on demand.
				File target = new File(folder, entry.getName());
				// 不允许条目写到目标目录之外（如"../x"）
				if (!target.getCanonicalPath().startsWith(folderRoot)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Reading from the zip stream stops at the end of the current entry. copy
					// leaves the stream open, so the loop can continue to the next entry.
					copy(zis, target);
				}
				// Closing the entry moves the stream to the start of the next one.
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * 删除path指向的文件；若为目录则连同其中所有内容一起删除
	 */
	public static boolean deleteGeneralFile(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * 删除文件，或递归删除目录；不存在时返回false
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first because File.delete fails on a non-empty directory. Their
					// results are ignored, so the return value only reports whether the top file
					// or folder was removed.
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 把in中的剩余内容写入文件target（不关闭in）
	 */
	private static void copy(InputStream in, File target) throws IOException {
		File parent = target.getParentFile();
		// The result of mkdirs is not checked. If the folder could not be made, FileOutputStream
		// then throws.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			// read returns -1 only at end of stream. A short read still writes just the len bytes
			// received.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
