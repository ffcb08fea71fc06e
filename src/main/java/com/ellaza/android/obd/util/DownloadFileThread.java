/*
 * Downloads one URL into a local file using several threads, each fetching its own byte range.
 * run() requests the file once to learn its length and Last-Modified time, lets the listener veto
 * the download, pre-sizes the target file and starts one DownloadThread per block. Each worker
 * writes in place through RandomAccessFile and saves its current offset in a per-thread progress
 * file after every chunk, so a later run resumes where it stopped. The shared runningThread
 * counter is decremented under the outer instance's lock; when it reaches zero the progress files
 * are deleted and onSuccess is called. setThreadCount and setDownLoadListener must be called
 * before run, since both are read while the download is being set up.
 */
package com.ellaza.android.obd.util;

import android.os.Message;

import com.ellaza.android.obd.OBDApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 多线程下载类。
 * 
 */
public class DownloadFileThread implements Runnable {

	/**
	 * The target file; its name also keys the progress files.
	 */
	private final File fileName;

	/** 下载路径。 */
	private String downURL;

	/** 点击暂停时的进度条长度 。 */
	private int preDownSize;
	/** 创建下载线程 。 */
	private ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
	/**
	 * Content length from the first response, used both to split blocks and as the base for the
	 * progress percentage.
	 */
	private int fileLength;
	/** 设定的下载线程数。 */
	private int threadCount = 2;
	/** 正在运行的线程个数  。*/
	private int runningThread;
	private String filePath = OBDApplication.getInstance().getFilesDir()
			.toString();
	public DownloadFileThread(String downURL, File fileName) {
		super();
		this.fileName = fileName;
		this.downURL = URLConfigs.toServer(downURL);
	}

	/**
	 * The block split and every progress-file cleanup loop read this value, so changing it after
	 * run starts makes them cover a different set of files.
	 */
	public void setThreadCount(int count) {
		threadCount = count;
	}

	/** 如果某一个线程抛出异常 就无法再下载 故想要停止所有线程 */
	private void stopDownThread() {
		Iterator<DownloadThread> iterator = downloadThreads.iterator();
		while (iterator.hasNext()) {
			// Workers read this flag once per chunk read.
			iterator.next().isShouldDownload = false;
		}
	}

	/** 某线程的断点记录文件，按下载文件名区分。 */
	private File progressFile(int id) {
		// The file holds the worker's next absolute offset as decimal text.
		return new File(filePath + fileName.getName() + id + ".txt");
	}

	/** 某线程已完成其下载块。 */
	private synchronized void onThreadFinished() {
		// Reached when a worker finds from its saved offset that its block is already complete.
		runningThread--;
		if (runningThread <= 0) {
			for (int i = 0; i < threadCount; i++) {
				progressFile(i).delete();
			}
			if (downLoadListener != null) {
				downLoadListener.onSuccess();
			}
		}
	}

	@Override
	public void run() {
		try {
			URL url = new URL(downURL);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);// 设置连接超时时间
			int code = conn.getResponseCode();
			long lastModified = conn.getLastModified();
			if (code == 200) {
				// With no listener the download proceeds; otherwise isContinueDown, given the
				// server's Last-Modified value, decides, and false leads to onError.
				if (downLoadListener == null || downLoadListener!= null && downLoadListener.isContinueDown(lastModified)) {
				fileLength = conn.getContentLength();// 获取网络中文件的总长度
				RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
				// 预申请空间
				raf.setLength(fileLength);
				raf.close();

				// For example, fileLength 1001 with 2 threads gives blockSize 500: thread 0 covers
				// 0 to 499 and the last thread takes the remainder, 500 to 1000.
				int blockSize = fileLength / threadCount;// 每个线程负责的部分的大小
				runningThread = threadCount;

				for (int i = 0; i < threadCount; i++) {
					int startIndex = i * blockSize;
					int endIndex = (i + 1) * blockSize - 1;
					if (i == threadCount - 1) {
						endIndex = fileLength - 1;
					}
					DownloadThread downloadThread = new DownloadThread(i,
							startIndex, endIndex, downURL);
					downloadThread.start();// 真正的开始下载
					downloadThreads.add(downloadThread);
				}
			} else {
				onError();
			}
			} else {
				onError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onNetError(e);
		}

	}

	/**
	 * Notifies the listener first, then asks every started worker to stop.
	 */
	private void onError() {
		if (downLoadListener != null) {
			downLoadListener.onError();
		}
		stopDownThread();
	}

	private void onNetError(Exception e) {
		if (downLoadListener != null) {
			downLoadListener.onNetError(e);
		}
		stopDownThread();
	}

	class DownloadThread extends Thread {

		private int threadId;
		private int startIndex;
		private int endIndex;
		/**
		 * Absolute file offset of the next byte this worker writes.
		 */
		private int currentPostion;
		/** 上次下载断点处的长度  。 */
		private int lastdownloadSize;
		public boolean isShouldDownload = true;

		public DownloadThread(int threadId, int staetIndex, int endIndex,
				String path) {
			this.threadId = threadId;
			this.startIndex = staetIndex;
			this.endIndex = endIndex;
			setName("DownEletronicFile  #" + threadId);
		}

		@Override
		public void run() {
			currentPostion = startIndex;

			// No separator is added, so thread 0 of "a.bin" uses a file named "filesa.bin0.txt"
			// beside the files directory.
			File infofile = progressFile(threadId);
			if (infofile.exists() && infofile.length() > 0) {// 判断线程是否已经下载过一段数据

				try {
					FileInputStream fis = new FileInputStream(infofile);
					BufferedReader br = new BufferedReader(new InputStreamReader(
							fis));
					// The saved file's first line is the resume offset; if reading or parsing
					// fails the exception is printed and the block restarts at startIndex.
					currentPostion = Integer.parseInt(br.readLine());
					fis.close();
					// For example, startIndex 500 with a saved offset of 700 gives 200, which is
					// counted into progress so the percentage continues from where it was.
					lastdownloadSize = currentPostion - startIndex;//此时的currentPostion的值就是断点前已下载  的进度条长度。
					updateProgressBar(lastdownloadSize);// 更新进度条
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A saved offset just past the range means the block is done; one further past it
			// deletes every thread's progress file and reports an error.
			if (currentPostion == endIndex + 1) {
				onThreadFinished();
			} else if (currentPostion > endIndex) {

				for (int i = 0; i < threadCount; i++) {
					File f = progressFile(i);
					runningThread--;
					f.delete();
				}
				onError();
			}  else {
				// 开始下载
				try {
					URL url = new URL(downURL);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10 * 1000);// 设置连接超时时间
					// The Range end is inclusive, for example "bytes=700-999".
					conn.setRequestProperty("Range", "bytes=" + currentPostion
							+ "-" + endIndex);
					int code = conn.getResponseCode();
					// Only 206 is handled; any other code reports an error and ends this thread
					// without decrementing runningThread.
					if (code == 206) {// 请求部分资源成功，这个主要是看服务器支不支持

						InputStream is = conn.getInputStream();
						RandomAccessFile raf = new RandomAccessFile(fileName,
								"rwd");
						try {
							// Writing starts at the resume offset, inside the space run() already
							// allocated.
							raf.seek(currentPostion);
							int len;
							byte[] buffer = new byte[1024 * 1024];
							int threadTotal = 0;
							while ((len = is.read(buffer)) != -1) {
								// After a stop request the streams are closed, so the following
								// write throws; the outer catch then ends the thread silently
								// because isShouldDownload is false.
								if (!isShouldDownload) {
									// 如果停止下载则关闭相关连接
									try {
										raf.close();
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								updateProgressBar(len);
								raf.write(buffer, 0, len);
								threadTotal += len;
								// For example, startIndex 500, lastdownloadSize 200 and
								// threadTotal 300 give 1000.
								currentPostion = startIndex + lastdownloadSize + threadTotal;// 此处是断点处之前的进度长度+上次断点后的长度
								// The offset is rewritten from position 0 in "rwd" mode after each
								// chunk; offsets only grow, so the new text is never shorter than
								// the old.
								RandomAccessFile rafinfo = new RandomAccessFile(
										progressFile(threadId), "rwd");// 访问指定穿件进行读写
								rafinfo.write((currentPostion + "").getBytes());
								rafinfo.close();
							}
						} finally {
							raf.close();
							is.close();
						}

						// Locks the same monitor as the synchronized onThreadFinished, so both
						// completion paths decrement the counter without racing.
						synchronized (DownloadFileThread.this) {
							runningThread--;
							if (runningThread <= 0) {
								// 如果所有线程都下载完毕 则删除临时文件 通知监听者
								for (int i = 0; i < threadCount; i++) {
									File f = progressFile(i);
									f.delete();
								}
								Message msg = Message.obtain();
								msg.what = 1;
								if (downLoadListener!=null) {
									downLoadListener.onSuccess();
								}
							}

						}
					} else {
						onError();
					}
					
				} catch (SocketException e) {
					onNetError(e);
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions raised after a stop request are only printed and not reported
					// again.
					if (isShouldDownload) {
						onNetError(e);
					}
				}
			}
		}
	}

	/**
	 * 更新进度条 在此处更新当前已下载的进度
	 * 
	 * @param size
	 */
	private synchronized void updateProgressBar(int size) {
		preDownSize += size;
		// For example, preDownSize 250 and fileLength 1000 give 25; the cast truncates toward
		// zero.
		double x = preDownSize * 1.0 / fileLength * 100;
		int pro = (int) x;
		if (downLoadListener!= null) {
			downLoadListener.progress(pro);
		}
	}

	private DownLoadListener downLoadListener;
	public void setDownLoadListener(DownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}
	public interface DownLoadListener {
		/**
		 * 下载网络出错。
		 * @param e
		 */
		void onNetError(Exception e);
		/***
		 * 下载完成。
		 */
		void onSuccess();
		/**
		 * 下载时出错。
		 */
		void onError();
		/**
		 * 返回下载的进度条值。
		 * @param pro
		 */
		void progress(int pro);
		/**
		 * 判断是否继续下载,如果不继续,则会算下载出错。
		 * @param lastModifieds 服务器新版文件更新日期。
		 * @return
		 */
		boolean isContinueDown(long lastModifieds);
	}
}
