/*
 * Keeps a user's trip mileage records in memory and stores each one as a small JSON file in that
 * user's "integral" folder, named by the trip's start time. The single instance loads all files
 * when it is created, and reloads them when getInstance() sees a different session user. Changes
 * to the in-memory list happen at once on the caller's thread, while every file write goes to one
 * background thread. Credits are derived from distance using factors parsed into Config entries,
 * and the status code 19092001 selects the records that are counted, listed and kept by
 * deleteUnableMileage().
 */
package com.ellaza.android.obd.util;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.MileageInfo;
import com.ellaza.obd.SessionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 里程的本地存储实现方案
 */
public class MileageUtils{
	/**
	 * The instance is built on the first read of INSTANCE inside getInstance(), after the static
	 * jsonDir is already set, so the constructor loads from the current user's directory.
	 */
	private static class Holder {
		private static final MileageUtils INSTANCE = new MileageUtils();
	}

	public static synchronized MileageUtils getInstance() {
		// The records held are the session user's: after another user signs in they are loaded
		// again from that user's directory.
		String dir = dirOf(SessionInfo.getCurrent().userId);
		// jsonDir must move before init() runs, and infos must be cleared because init() only
		// loads when infos is null; skipping either step would keep the previous user's records.
		if (!dir.equals(jsonDir)) {
			jsonDir = dir;
			Holder.INSTANCE.infos = null;
			Holder.INSTANCE.init();
		}
		return Holder.INSTANCE;
	}

	private static final String TAG = "MileageUtils";
	private String umengJson;
	public static final int STATE_MILEAGE_OBTAINED = 1;// 已获得
	public static final int STATE_MILEAGE_LIMITED = 2;// 超过时间
	public static final int STATE_MILEAGE_AVAIL = 3;

	/**
	 * The directory of the user whose records are held; getInstance() moves it to the session's
	 * user.
	 */
	private static String jsonDir = dirOf(SessionInfo.getCurrent().userId);

	/**
	 * Joins the app's files directory, the user id and "integral", with a trailing separator;
	 * getInstance() compares this exact string, so its form must stay stable.
	 */
	private static String dirOf(String userId) {
		return OBDApplication.getInstance()
			.getApplicationContext().getFilesDir().getAbsolutePath()
			+ File.separator
			+ userId
			+ File.separator + "integral" + File.separator;
	}
	/**
	 * 友盟配置
	 */
	private ArrayList<Config> configs;
	/**
	 * 全部行程
	 */
	private ArrayList<MileageInfo> infos;

	/**
	 * Created once and kept across reloads; every file write goes through it.
	 */
	private ExecutorService thread_pool;
	
	private MileageUtils() {
		init();
	}
	/**
	 * A stored file that fails to read or parse is skipped, and the others still load. Files
	 * already on disk are left in place.
	 */
	private void init(){
		configs = initConfig(umengJson);
		if(thread_pool == null){
			thread_pool=Executors.newSingleThreadExecutor();
		}
		try {
			if(infos == null){
				infos = getMileageFromLocal();
			}
		} catch (Exception e) {
			// If loading throws, the instance carries on with an empty list rather than failing.
			infos = new ArrayList<MileageInfo>();
		}
	}

	/**
	 * @Description: 初始化配置文件
	 * @return
	 */
	private ArrayList<Config> initConfig(String json) {
		ArrayList<Config> configs = new ArrayList<Config>();
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("activity")) {
				JSONArray array = object.getJSONArray("activity");
				if (array != null && array.length() != 0) {
					for (int i = 0; i < array.length(); i++) {
						Config config = new Config();
						JSONObject obj = (JSONObject) array.get(i);
						// Times use the "yyyy-MM-dd HH:mm:ss" pattern; an absent field leaves
						// startTime, endTime or factor at 0.
						if (obj.has("startTime"))
							config.startTime = TimeFormatUtil
									.getTimeStamp(obj.getString("startTime"));
						if (obj.has("endTime"))
							config.endTime = TimeFormatUtil.getTimeStamp(obj
									.getString("endTime"));
						if (obj.has("factor"))
							config.factor = obj.getDouble("factor");
						configs.add(config);
					}
				}
			}
			// The default factor is stored as its own Config with zero times, after all activity
			// entries.
			if (object.has("normalFactor")) {
				Config config = new Config();
				config.normalFactor = object.getDouble("normalFactor");
				configs.add(config);
			}

		} catch (Exception e) {
			// Any failure, including one bad activity entry, stops parsing there: entries already
			// added are kept, but later entries and normalFactor are lost.
			e.printStackTrace();
		}
		return configs;
	}

	public ArrayList<MileageInfo> getInfos() {
		// Sorts the held list in place and returns that same list, so callers share the stored
		// records and can change them.
		return sort(infos);
	}

	/**
	 * @param infos
	 * @description:根据里程起始时间降序排序
	 * @return
	 */
	public ArrayList<MileageInfo> sort(ArrayList<MileageInfo> infos) {
		Collections.sort(infos, new Comparator<MileageInfo>() {
			@Override
			public int compare(MileageInfo lhs, MileageInfo rhs) {
				return lhs.getStartTime() > rhs.getStartTime() ? -1
						: (lhs.getStartTime() < rhs.getStartTime() ? 1 : 0);
			}
		});
		return infos;
	}

	/**
	 * 将里程数据存储到本地
	 * 
	 * @param mileageInfo
	 */
	private void writeMileageToLocal(MileageInfo mileageInfo) throws Exception {
		File filePath = new File(jsonDir);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// One file per start time: a record with the same start time overwrites the earlier file,
		// and the start time is also the name used to find and delete it.
		File file = new File(filePath, String.valueOf(mileageInfo
				.getStartTime()));
		if (!file.exists()) {
			file.createNewFile();
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("naviDistance", mileageInfo.getNaviDistance());
		jsonObject.put("startTime", mileageInfo.getStartTime());
		jsonObject.put("endTime", mileageInfo.getEndTime());
		jsonObject.put("credits", mileageInfo.getCredits());
		jsonObject.put("status", mileageInfo.getStatus());

		FileUtils.toFile(jsonObject.toString(), file);
	}

	/**
	 * @throws Exception 
	 * @description:遍历本地里程存储信息
	 * @return
	 */
	private ArrayList<MileageInfo> getMileageFromLocal() throws Exception{
		File filePath = new File(jsonDir);
		ArrayList<MileageInfo> mileageInfos = new ArrayList<MileageInfo>();

		if(filePath.exists()&&filePath.isDirectory()){
			String[] list=filePath.list();
			for (String string : list) {
				try {
				// Each file is read in its own try, so one unreadable or malformed file is skipped
				// without losing the rest; keys missing from a file leave MileageInfo's defaults.
				String jsonStr=FileUtils.toString(new File(
						jsonDir, string));
				
				JSONObject jsonObject = new JSONObject(jsonStr);
				MileageInfo mileageInfo = new MileageInfo();
				if (jsonObject.has("startTime")) {
					Long startTime = jsonObject.getLong("startTime");
					mileageInfo.setStartTime(startTime);
				}
					
				if (jsonObject.has("endTime")) {
					Long endTime = jsonObject.getLong("endTime");
					mileageInfo.setEndTime(endTime);
				}
				
				if (jsonObject.has("naviDistance")) {
					int naviDistance = jsonObject.getInt("naviDistance");
					mileageInfo.setNaviDistance(naviDistance);
				}
				if (jsonObject.has("status")) {
					int status = jsonObject.getInt("status");
					mileageInfo.setStatus(status);
				}
				if (jsonObject.has("credits")) {
					int credits = jsonObject.getInt("credits");
					mileageInfo.setCredits(credits);
				}
				mileageInfos.add(mileageInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mileageInfos;

	}

	/**
	 * @param startTime 起始时间
	 * @param naviDistance 总距离（km：公里）
	 * @description:根据配置计算积分
	 * @return
	 */
	public double calcCreditsByConfig(long startTime, int naviDistance) {
		double normalFactor = 1;
		double credits = 0;
		// The first activity window that strictly contains startTime decides the result; otherwise
		// the last non-zero normalFactor seen is used, or 1 if there is none. Example: an activity
		// from 1000 to 2000 with factor 2, plus normalFactor 1.5. Start 1500 with distance 10
		// gives 20. Start 3000 misses the window, skips that entry's zero normalFactor, misses the
		// zero-time default entry and returns 10 × 1.5 = 15.
		for (Config config : configs) {
			if (startTime > config.startTime && startTime < config.endTime) {
				new StringBuilder().append(" -->> ")
						.append(",友盟活动配置开始时间 =").append(config.startTime)
						.append(",友盟活动配置结束时间 =").append(config.endTime)
						.append(",友盟活动配置倍数 =").append(config.factor);
				credits = config.factor * naviDistance;
				return credits;
			} else if (config.normalFactor != 0) {
				normalFactor = config.normalFactor;
			}
		}
		new StringBuilder().append(" -->> ")
				.append(",友盟活动配置默认倍数 =").append(normalFactor);
		credits = naviDistance * normalFactor;
		return credits;
	}

	/**
	 * @description:获取可用里程数
	 * @return
	 */
	public int getAvailMileageCount() {
		int count = 0;
		for (int i = 0; i < infos.size(); i++) {
			if ((infos.get(i).getStatus()) == 19092001) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 获取积分
	 * 
	 * @return
	 */
	public int getTotalIntegral() {
		int total = 0;
		for (int i = 0; i < infos.size(); i++) {
			if ((infos.get(i).getStatus()) == 19092001) {
				total += infos.get(i).getCredits();
			}
		}
		// Integer division drops the remainder: credits totalling 2500 give 2.
		return total/1000;
	}

	/**
	 * @description:可用里程的明细
	 * @return
	 */
	public ArrayList<MileageInfo> getAvailMileageInfo() {
		ArrayList<MileageInfo> availInfo = new ArrayList<MileageInfo>();
		for (int i = 0; i < infos.size(); i++) {
			if ((infos.get(i).getStatus()) == 19092001) {
				availInfo.add(infos.get(i));
			}
		}
		return availInfo;
	}

	/**
	 * @description:已获得里程的明细
	 * @return
	 */
	public ArrayList<MileageInfo> getObtained() {
		ArrayList<MileageInfo> obtainedInfo = new ArrayList<MileageInfo>();
		for (int i = 0; i < infos.size(); i++) {
			if ((infos.get(i).getStatus()) == 19092003) {
				obtainedInfo.add(infos.get(i));
			}
		}
		return obtainedInfo;
	}

	/**
	 * 使用友盟的相关配置对本地数据进行相应的修改
	 * 
	 * @param infos
	 * @return
	 */
	private ArrayList<MileageInfo> changeLocalMileageInfoByUmengConfig(
			ArrayList<MileageInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			final MileageInfo info = infos.get(i);
			// Distance is divided by 1000 before the factor applies, and the result is truncated
			// to int, so a distance of 2500 counts as 2.
			info.setCredits((int)calcCreditsByConfig(info.getStartTime(), info.getNaviDistance()/1000));
			// Writes run on a single thread, so files are written in submission order.
			thread_pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						MileageUtils.this.writeMileageToLocal(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return infos;
	}

	/**
	 * 修改本地里程可用状态
	 * 
	 * @param info
	 */
	public void changeLocalMileageInfo(final MileageInfo info) {
		// Only the first held record with the same start time is updated; if none matches, the
		// file is still written from info.
		for (int i = 0; i < this.infos.size(); i++) {
			if (infos.get(i).getStartTime() == info.getStartTime()) {
				infos.get(i).setCredits(info.getCredits());
				infos.get(i).setStatus(info.getStatus());
				break;
			}
		}
		// The passed info is written, not the held record, so all of its fields reach the file.
		thread_pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					MileageUtils.this.writeMileageToLocal(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * @param info
	 * @description:增量更新（对于每一个行程结束时）
	 * @return
	 */
	public void saveNewMileageInfo(final MileageInfo info) {
		// A null info is ignored. Nothing checks for an existing record with the same start time,
		// so a repeat adds a second entry in memory while its file is overwritten.
		if (info != null) {
			infos.add(info);
			thread_pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						MileageUtils.this.writeMileageToLocal(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		}
	}

	/**
	 * @throws Exception 
	 * @description:对于不可用的里程，删除本地以及用户界面显示
	 * @return
	 */
	public void deleteUnableMileage() throws Exception {
		MileageInfo mileageInfo;
		int size = infos.size();
		// Walking backwards keeps the indexes of records not yet visited valid after each
		// remove().
		for (int i = size - 1; i >= 0; i--) {
			mileageInfo = infos.get(i);
			if (mileageInfo.getStatus() != 19092001) {
				infos.remove(i);
				deleteSingleMileage(String.valueOf(mileageInfo.getStartTime()));
			}
		}
	}

	private static boolean deleteSingleMileage(String fileName) {
		File file = new File(jsonDir, fileName);
		return file.delete();
	}

	/**
	 * @description:删除本地所有数据
	 * @return
	 */
	public static boolean deleteLocalMileage() {
		// Stays false when the directory is absent; otherwise it ends true only if every file was
		// deleted.
		boolean isOk = false;
		File filePath = new File(jsonDir);
		if (filePath.exists() && filePath.isDirectory()) {
			String[] fileNames = filePath.list();
			isOk = true;
			for (String name : fileNames) {
				File file = new File(filePath, name);
				// The delete comes first so it runs for every file, even after an earlier failure.
				isOk = file.delete() && isOk;
				new StringBuilder().append(" -->> ")
						.append(",删除本地所有数据 isOk=").append(isOk);
			}
			// Clears the in-memory list of the current instance as well, so later reads show no
			// records.
			getInstance().infos.clear();
		}
		return isOk;
	}

	/**
	 * 友盟获取配置的封装
	 */
	private class Config {
		/**
		 * These stay 0 unless set: an activity entry leaves normalFactor 0, and the default entry
		 * leaves both times 0, which is how calcCreditsByConfig tells the two kinds apart.
		 */
		private long startTime;
		private long endTime;
		private double factor;
		private double normalFactor;
	}
	
}
