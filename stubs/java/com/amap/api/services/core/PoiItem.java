// Small stand-in for the map vendor's search SDK (com.amap.api.services.core.PoiItem), written from this app's callers.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个兴趣点；可放进 Intent 在界面间传递。
 */
public class PoiItem implements Parcelable {

    /**
     * No POI id is kept, so this stub has no getPoiId, unlike the SDK's PoiItem, which carries an
     * id and many more fields than the ones parcelled here.
     */
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final int distance;

    /**
     * @param distance 离搜索中心的距离（米），无中心时为 -1
     */
    public PoiItem(Places.Place place, int distance) {
        this(place.name, place.address, new LatLonPoint(place.lat, place.lon),
                place.province, place.city, place.district, distance);
    }

    private PoiItem(String title, String snippet, LatLonPoint latLonPoint,
                    String provinceName, String cityName, String adName, int distance) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    /** 地址 */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** 区县名 */
    public String getAdName() {
        return adName;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeDouble(latLonPoint.getLatitude());
        dest.writeDouble(latLonPoint.getLongitude());
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(adName);
        dest.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in.readString(), in.readString(), new LatLonPoint(in.readDouble(), in.readDouble()),
                    in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
