/*
 * Carries a private data path and a GUID string as public fields; the only constructor sets both,
 * and toString quotes each.
 */
package com.ellaza.obd;

public final class InitSdkData {
    public String mPrivateDataPath = null;
    public String GUID = null;

    public InitSdkData(String privateDataPath, String guid) {
        mPrivateDataPath = privateDataPath;
        GUID = guid;
    }

    @Override
    public String toString() {
        return "InitSdkData{" +
                "mPrivateDataPath='" + mPrivateDataPath + '\'' +
                ", GUID='" + GUID + '\'' +
                '}';
    }
}
