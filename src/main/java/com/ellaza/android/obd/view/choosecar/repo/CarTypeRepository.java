/*
 * Saves a chosen car type and plate number. uploadCarNumberAndType checks the three-level
 * selection and uploads the model id for the first stored car. Only after the server reports
 * success does it write the plate and the names into the local car record. The three array slots
 * are read as brand, model and generation, in that order. checkUserAndCarAllValid is separate: it
 * judges a local user-car result and clears the user token in some failure cases.
 */
package com.ellaza.android.obd.view.choosecar.repo;

import com.ellaza.android.framework.base.RespoCallback;
import com.ellaza.android.obd.view.car.repo.CarRepository;
import com.ellaza.android.obd.view.choosecar.BrandBundle;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.car.CarDao;
import com.ellaza.obd.foundation.net.HttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;

import java.util.HashMap;

/**
 * 保存车辆类型等信息
 */
public class CarTypeRepository {
    private static final String TAG =  "CarTypeRepository" ;
    /**
     * 方法:上传车牌号码及车辆信息
     */
    public static void uploadCarNumberAndType(final String car_code ,
                final BrandBundle.BrandBean[] carTypeArray ,
                        final RespoCallback respoCallback) throws Exception{
        
        // This throws before any argument check or network call when no stored car exists, so
        // callers must handle the checked Exception.
        UserCar firstUserCar = CarDao.getFirstUserCar();
        if(firstUserCar == null){
            throw new Exception("无法获得车辆信息");
        }
        String carid = firstUserCar.carId;
        
        // Exactly three non-null entries are required. Only the third entry's id is sent to the
        // server; the other two are used later for the local save.
        if(carTypeArray == null || carTypeArray.length !=3 ||
                carTypeArray[0] == null || carTypeArray[1] == null || carTypeArray[2] == null
                        ){
            throw new NullPointerException("车型参数不合法");
        }
        HashMap<String, String> carInfo = new HashMap<String, String>();
        carInfo.put("car_model_id", carTypeArray[2]._id+"");
        // A null plate is left out of the request, so only the model id is uploaded.
        if(car_code != null)carInfo.put("car_code", car_code);
        CarRepository.uploadRemoteCarInfo(carid, carInfo,  new HttpCallback() {
            @Override
            public void onSuccess(int httpCode, String data, HttpResponse httpResponse) {
                
             // This runs on the HTTP success path. respoCallback gets onFailure(null) when no
             // local car was found to update, so callers must accept a null exception.
             boolean is_success =    saveCarCodeAndTypeToDb(car_code,carTypeArray);
             if(is_success){
                 if(respoCallback != null)respoCallback.onSuccess();
             }else{
                 if(respoCallback != null)respoCallback.onFailure(null);
             }
                
            }

            @Override
            public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
                if(respoCallback != null)respoCallback.onFailure(e);
            }  
        });
    }

    private static boolean saveCarCodeAndTypeToDb(String carCode,
            BrandBundle.BrandBean[] carTypeArray) {
        boolean is_success = false;
        // 添加LicensePlate并重新保存到数据库中
        LocalUserCarResult userCarResult = CarDao.queryLocalUserCar();
        // A missing or empty local result leaves is_success false and saves nothing.
        if(userCarResult == null || userCarResult.userCars == null || userCarResult.userCars.length == 0){
        }else{
            // Only the first local car is updated, and a null carCode keeps its current plate.
            UserCar localCar = userCarResult.userCars[0];
            if(carCode != null)localCar.licensePlate = carCode ;
            CarDao.saveLocalUserCar(fillCarTypeToCarEntity(localCar,carTypeArray));
            is_success = true ;
        }
        return is_success ;
    }

    private static UserCar fillCarTypeToCarEntity(UserCar c ,
            BrandBundle.BrandBean[] carTypeArray) {
        if (c == null) throw new NullPointerException();
        if(carTypeArray == null || carTypeArray.length !=3 ||
                carTypeArray[0] == null || carTypeArray[1] == null || carTypeArray[2] == null
                        ){
            throw new NullPointerException("车型参数不合法");
        }
        
        BrandBundle.BrandBean brand_level1 = carTypeArray[0];
        BrandBundle.BrandBean brand_level2 = carTypeArray[1];
        BrandBundle.BrandBean brand_level3 = carTypeArray[2];
        
        c.carGenerationId = brand_level3._id +""; 
        c.brandName = brand_level1._brand_name;
        c.modelName = brand_level2._brand_name;
        c.generationName = brand_level3._brand_name;
        c.brandLogoUrl = brand_level1._image_url;
        return c;
    }

    /**
     * 方法:判断车辆和用户是否有效
     */
    protected static boolean checkUserAndCarAllValid(LocalUserCarResult userCars) {
        // The result is valid only when a first car exists and passes isValid. Otherwise the user
        // token is cleared unless the error code is notLogined.
        boolean isValid = false;
        if (userCars.userCars != null && userCars.userCars.length != 0
                && userCars.userCars[0].isValid()) {
            isValid = true;

        } else {
            if (userCars.errCode != Manager.CarInfoResponseErr.notLogined) {

                UserCenter.getInstance().clearCurrentUserToken();
            }
        }

        return isValid;
    }

}
