/*
 * Keeps the active track-drawing rules in a process-wide singleton: a RuleInfo is turned into a
 * label list, a label-to-scheme map and a label-to-palette map, and drawing code then asks for a
 * palette index by label and speed. downLoadConfigFile first installs the built-in rule, then
 * downloads a zipped config on a new thread, unpacks it, parses config.json and swaps in the
 * result, saving the server's modify time for the next comparison. Every getter throws until
 * autoAnalysisRuleInfo has completed once.
 */
package com.ellaza.android.obd.track;

import android.graphics.Color;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.preferences.PreferencesConfig;
import com.ellaza.android.obd.track.RuleInfo.ShowSchemesEntity;
import com.ellaza.android.obd.track.RuleInfo.ShowSchemesEntity.LineColorEntity;
import com.ellaza.android.obd.track.RuleInfo.ShowSchemesEntity.LineColorEntity.ColorRuleEntity;
import com.ellaza.android.obd.util.DownloadFileThread;
import com.ellaza.android.obd.util.JsonUtils;
import com.ellaza.obd.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RuleManager {

	private static final String TAG = "RuleManager";

	private final static String TRACK_RULE = "/config.json";
	private final static String TRACK_RULE_URL = "http://data.example/project/obd/track-upload/trackRule.zip";
	/**
	 * Resolved once when the class loads, through the application singleton, so OBDApplication
	 * must already hold its instance before RuleManager is first touched.
	 */
	private final static String TRACK_RULE_ZIP_PATH = OBDApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()+"/trackRule.zip";
	private final static String TRACK_RULE_PATH = OBDApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()+"/trackRule";

	/**
	 * Built-in rule applied on every downLoadConfigFile call: one scheme labelled Default with
	 * bands 0–30, 30–60, 60–90 and 90–120 plus a default colour for speeds outside them.
	 */
	private static final String DEFAULT_TRACK_RULE = "{'showSchemes':[{'lable':'Default','lineColor':{'field':'GPRMC>7','defaultColor':'#8b0593','colorRule':[{'color':'#d31119','rangeStart':0,'rangeEnd':30},{'color':'#f0f567','rangeStart':30,'rangeEnd':60},{'color':'#1abc18','rangeStart':60,'rangeEnd':90},{'color':'#3c8839','rangeStart':90,'rangeEnd':120}]}}]}";

	private volatile boolean isInit;
	/**
	 * These collections are replaced whole, never edited in place, and isInit is written after
	 * them, so a thread that reads isInit as true also sees a matching set through these volatile
	 * fields.
	 */
	private volatile HashMap<String, ShowSchemesEntity> showRuleMap = new HashMap<String, ShowSchemesEntity>();
	private volatile RuleInfo ruleInfo;
	private volatile ArrayList<String> ruleLabels = new ArrayList<String>();
	private volatile HashMap<String, int[]> palletteHelperMap = new HashMap<String, int[]>();
	
	
	/**
	 * The instance is created on the first getInstance call, and class initialisation makes that
	 * creation thread-safe.
	 */
	private static final class InstanceHolder{
		private final static RuleManager INSTANCE = new RuleManager();
	}

	public static RuleManager getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private RuleManager(){
	}
	
	public RuleInfo getRuleInfo(){
		//检查是否被初始化
		if (!this.isInit) throw new RuntimeException(RuleManager.class+" isn't excute RuleManager.autoAnalysisRuleInfo method");
		return this.ruleInfo;
	}
	
	public void autoAnalysisRuleInfo(RuleInfo ruleInfo) {
		this.ruleInfo = ruleInfo;
		if(ruleInfo == null) {
			throw new RuntimeException("ruleInfo is Empty.please setValue");
		}
		List<ShowSchemesEntity> showSchemes = ruleInfo.getShowSchemes();
		ArrayList<String> newRuleLabels = new ArrayList<String>();
		HashMap<String, ShowSchemesEntity> newShowRuleMap = new HashMap<String, ShowSchemesEntity>();
		HashMap<String, int[]> newPalletteHelperMap = new HashMap<String, int[]>();
		// Fresh collections are filled locally and published only after the loop, so an exception
		// part-way, such as a bad colour string, leaves the previous labels, maps and isInit
		// untouched.
		for (ShowSchemesEntity showSchemesEntity : showSchemes) {
			//初始化绘制调色板
			List<LineColorEntity.ColorRuleEntity> colorRules = showSchemesEntity.getLineColor().getColorRule();
			// Length is the rule count plus one: for the four default bands, indexes 0–3 hold the
			// band colours and index 4 holds the default colour.
			int[] pallette = new int[colorRules.size() + 1];
			for (int i = 0; i < colorRules.size(); i++) {
				pallette[i] = Color.parseColor(colorRules.get(i).getColor());
			}
			//最后一个位置放默认色
			pallette[pallette.length - 1] = Color.parseColor(showSchemesEntity.getLineColor().getDefaultColor()); 
			
			newRuleLabels.add(showSchemesEntity.getLable());
			newShowRuleMap.put(showSchemesEntity.getLable(), showSchemesEntity);
			newPalletteHelperMap.put(showSchemesEntity.getLable(), pallette);
		}
		this.showRuleMap = newShowRuleMap;
		this.palletteHelperMap = newPalletteHelperMap;
		this.ruleLabels = newRuleLabels;
		this.isInit = true;
	}
	

	
	/**
	 * 
	 * @param ruleName 绘制模式的名称
	 */
	public ShowSchemesEntity getShowRuleByName(String ruleName){
		//检查是否被初始化
		if (!this.isInit) throw new RuntimeException(RuleManager.class+" isn't excute autoAnalysisRuleInfo method");
		// Returns null for a label that is not in the current rules.
		return this.showRuleMap.get(ruleName);
	}
	
	public int[] getPalletteByName(String ruleName){
		//检查是否被初始化
		if (!this.isInit) throw new RuntimeException(RuleManager.class+" isn't excute autoAnalysisRuleInfo method");
		return this.palletteHelperMap.get(ruleName);
	}
	
	/**
	 * 获取所有的绘制模式
	 */
	public ArrayList<String> getRuleLabels(){
		//检查是否被初始化
		if (!this.isInit) throw new RuntimeException(RuleManager.class+" isn't excute autoAnalysisRuleInfo method");
		// Returns the stored list itself; a later analysis assigns a new list, so a list returned
		// earlier keeps the old labels.
		return this.ruleLabels;
	}
	
		
	/**
	 * Finds the colour for speed under scheme lable, then returns that colour's palette index.
	 * With the built-in rule, speed 45 falls in 30–60 and yields 1, and speed 150 matches no band
	 * and yields 4.
	 */
	public byte getMatchColor(String lable, float speed) {
		byte index = 0;
		//初始化当前所选模式
		int[] palletteByName = getPalletteByName(lable);
		ShowSchemesEntity ruleByName = getShowRuleByName(lable);
		LineColorEntity lineColor = ruleByName.getLineColor();
		List<LineColorEntity.ColorRuleEntity> ruleEntityList = lineColor.getColorRule();
		// A scheme with no bands has a one-entry palette, so returning 0 here points at its
		// default colour.
		if (ruleEntityList == null || ruleEntityList.size() < 1) {
			return index;
		}
		int  temp = Color.parseColor(lineColor.getDefaultColor());
		
		for (int i = 0; i < ruleEntityList.size(); i++) {
			ColorRuleEntity colorRuleEntity = ruleEntityList.get(i);
			if (speed > colorRuleEntity.getRangeStart() && speed <= colorRuleEntity.getRangeEnd()) {
				temp = Color.parseColor(ruleEntityList.get(i).getColor());
				break;
			}
		}
		
		// Searches by colour value and does not stop at the first hit, so if a colour appears
		// twice the higher index wins; a band colour equal to the default colour maps to the
		// default slot.
		for (int i = 0; i < palletteByName.length; i++) {
			if (temp == palletteByName[i]) {
				index = (byte) i;
			}
		}
		
		return index;
	}

	/**
	 * 增加轨迹的map style, 地图模式解析文件 config.json 控制着绘制轨迹的模式
	 */
	public void downLoadConfigFile() {
		// The built-in rules are installed synchronously first, so the getters work at once even
		// if the download never completes.
		autoAnalysisTrackRule(DEFAULT_TRACK_RULE);
		File logPath = new File(TRACK_RULE_PATH);
		// The download starts only if the unzip directory exists or can be created.
		if (logPath.exists() || logPath.mkdirs()) {
			DownloadFileThread df = new DownloadFileThread(TRACK_RULE_URL, new File(TRACK_RULE_ZIP_PATH));
			df.setDownLoadListener(new DownloadFileThread.DownLoadListener() {
				
				private long mNewModifyTime;
				
				@Override
				public void progress(int rate) {
					
				}
				
				@Override
				public boolean isContinueDown(long lastModifyTime) {
					// Only a server modify time strictly newer than the stored one returns true;
					// the new time is kept on the listener for onSuccess to save.
					long mLastModify = PreferencesConfig.TRACK_LASTMODIFY.get();
					mNewModifyTime = lastModifyTime;
					
					return lastModifyTime -mLastModify > 0;
				}
				
				@Override
				public void onSuccess() {
					try {
						// The modify time is stored last, so if any earlier step throws, the next
						// comparison still sees the old time.
						FileUtils.upZipFile(new File(TRACK_RULE_ZIP_PATH), TRACK_RULE_PATH,false);
						String trackRule = com.ellaza.android.obd.util.FileUtils.toString(new File(TRACK_RULE_PATH + TRACK_RULE));
						FileUtils.deleteGeneralFile(TRACK_RULE_ZIP_PATH);
						autoAnalysisTrackRule(trackRule);
						PreferencesConfig.TRACK_LASTMODIFY.set(mNewModifyTime);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onNetError(Exception e) {
				}
				
				@Override
				public void onError() {
					
				}
			});
			new Thread(df).start();
		}
	}


	/**
	 * Parses the JSON into a RuleInfo and applies it to the singleton, which is this same object
	 * because the constructor is private.
	 */
	private void autoAnalysisTrackRule(String trackRuleStr) {
		RuleInfo ruleInfo = JsonUtils.getRules(trackRuleStr, RuleInfo.class);
		RuleManager.getInstance().autoAnalysisRuleInfo(ruleInfo);
	}
}
