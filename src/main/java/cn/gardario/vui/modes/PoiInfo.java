/*
 * Plain POI data holder with no constructor logic, so every field stays null or zero until
 * assigned; categories and regions are string arrays.
 */
package cn.gardario.vui.modes;

public class PoiInfo {
	public static final String TAG = "PoiInfo";
	public String mName;
	public String mCategories[];
	public String mAddr;
	public String mCity;
	public LocationInfo mLocationInfo;
	public String mTel;
	public String mUrl;
	public float mRating;
	public String mId;
	public String mRegions[];
	public String mBranchName;
	public int mDistance;

}
