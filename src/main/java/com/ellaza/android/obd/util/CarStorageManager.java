/*
 * Stores cars and their traffic-violation data as JSON files on the phone. ViolationFileHelper
 * picks each car's file and its separate violation file and converts beans to and from JSON, while
 * FileUtils reads and writes the text. All file access uses the application context held by the
 * singleton.
 */
package com.ellaza.android.obd.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.obd.OBDApplication;
import com.ellaza.android.obd.bean.CarInfoBean;
import com.ellaza.android.obd.bean.CarViolationsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆存储管理
 *
 */
public class CarStorageManager {

	private static final String TAG = "CarStorageManager";
	private Context context = OBDApplication.getInstance();
	private static class Holder{
		private static final CarStorageManager instence = new CarStorageManager();
	}
	public static CarStorageManager getInstence(){
		return Holder.instence;
	}
	
	private CarStorageManager(){}
	
	/**
	 * 保存车辆信息： 这里只保存到手机存储上面，没有上传到服务器
	 * @param carInfo 车辆信息
	 * @throws JSONException 
	 */
	public void saveCar(CarInfoBean carInfo) throws JSONException{
		File file = ViolationFileHelper.getCarFile(carInfo,context);
		FileUtils.toFile(ViolationFileHelper.carToJson(carInfo).toString(), file);
	} 
	
	/**
	 * 删除车辆信息
	 * @param carInfo 车辆信息
	 */
	public void deleteCar(CarInfoBean carInfo){
		// Deleting a car also deletes its violation file; missing files are skipped.
		File file = ViolationFileHelper.getCarFile(carInfo,context);
		if(file.exists()){
			file.delete();
		}
		deleteViolationInfo(carInfo);
	}
	
	private void deleteViolationInfo(CarInfoBean carInfo){
		File file = ViolationFileHelper.getCarViolationFile(carInfo,context);
		if(file.exists()){
			file.delete();
		}
	}
	/**
	 * 获取所有的车辆信息，按修改时间从新到旧排列，不包含defaultCar
	 * @return
	 */
	public LinkedHashMap<String, CarInfoBean> getAllCar(){
		LinkedHashMap<String, CarInfoBean> cars = new LinkedHashMap<String, CarInfoBean>();
		File cs[] = ViolationFileHelper.getCarList(context);
		// Sorted newest modification first, so the LinkedHashMap keeps that order.
		Arrays.sort(cs, new FileComparator());
		for( File f: cs)
		{
			if("defaultCar".equals(f.getName())){
			}else{
				String string;
				try {
					string = FileUtils.toString(f);
					JSONObject json= new JSONObject(string);
					CarInfoBean mcar= ViolationFileHelper.jsonToCar(json);
					// Keyed by licence number, so a later file with the same number replaces the
					// value but keeps the first entry's position. Unreadable or invalid files are
					// printed and skipped.
					cars.put(mcar.getCarLicenceNum(), mcar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cars;
	}
	
	public ArrayList<CarInfoBean> getAllCarList(){
		ArrayList<CarInfoBean> cars = new ArrayList<CarInfoBean>();
		File cs[] = ViolationFileHelper.getCarList(context);
		// No sorting here: files are taken from the end of the listed array to the start, skipping
		// defaultCar and unreadable files.
		for(int i=cs.length-1;i>=0;i--)
		{
			if("defaultCar".equals(cs[i].getName())){
			}else{
				String string;
				try {
					string = FileUtils.toString(cs[i]);
					JSONObject json= new JSONObject(string);
					CarInfoBean mcar= ViolationFileHelper.jsonToCar(json);
					cars.add(mcar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cars;
	}
	
	private static class FileComparator implements Comparator<File>{

		@Override
		public int compare(File file1, File file2) {
			// The arguments are reversed so the larger lastModified sorts first, and Long.compare
			// avoids overflow from subtracting times.
			return Long.compare(file2.lastModified(), file1.lastModified());
		}
		
	}
	
	/**
	 * 保存车辆违章信息
	 */
	public void saveViolations(CarInfoBean car,CarViolationsBean violations) throws JSONException{
		// Written to the car's violation file, the same file that deleteCar removes.
		File file = ViolationFileHelper.getCarViolationFile(car, context);
		FileUtils.toFile(ViolationFileHelper.violationsToJson(violations).toString(), file);
	}
	
	/**
	 * 获得车辆违章信息
	 * @param carInfo 车辆信息
	 * @return
	 */
	public CarViolationsBean getViolation(CarInfoBean carInfo){
		File file = ViolationFileHelper.getCarViolationFile(carInfo, context);
		CarViolationsBean bean =null;
		// Returns null when the file is missing, empty or not valid JSON.
		if(file.exists()){
			String json = FileUtils.toString(file);
			if(!TextUtils.isEmpty(json)){
				try {
					JSONObject jsonObj = new JSONObject(json);
					bean = ViolationFileHelper.jsonToViolations(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return bean;
	}
}
