// Small stand-in for the map vendor's location SDK (com.amap.api.location.AMapLocation), written from this app's callers.
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：errorCode 为 0 时带坐标与地址信息，否则 errorInfo 说明原因。
 */
public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    /**
     * This stub has no getProvince, unlike the SDK's AMapLocation, so the province the client sets
     * can only be read here as part of getAddress.
     */
    String province;
    String city;
    String district;
    String street;
    String streetNum;
    String aoiName;
    String buildingId = "";
    String address;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** 室内定位的建筑物 Id；本替身没有室内定位，为空串 */
    public String getBuildingId() {
        return buildingId;
    }

    public String getAddress() {
        return address;
    }
}
