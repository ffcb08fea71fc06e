/* Stand-in for the OBD engine (the maker's JNI library): what it answers about the car profile (plate initials, car model details). */
package com.ellaza.stub.engine;

import com.ellaza.obd.LocalCarModelInfoResult;
import com.ellaza.obd.Manager;

/**
 * The plate initials the engine knows (the provinces' one-character abbreviations, as on Chinese
 * plates) and the car model details, of which the engine caches none (nothing fetches them).
 */
final class CarProfile {
    static final String PLATE_INITIALS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

    private CarProfile() {
    }

    static LocalCarModelInfoResult localModelInfo(String carGenerationId) {
        return new LocalCarModelInfoResult(Manager.CarInfoResponseErr.noResult, "No model info cached for " + carGenerationId, null);
    }
}
