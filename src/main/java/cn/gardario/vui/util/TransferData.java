/*
 * Holds a type, a data string and a vendor string. readString fills them from JSON text, and
 * toString writes them back as JSON-like text built by string concatenation. mVendor starts as
 * PreferenceConfig.projectVendor until readString replaces it.
 */
package cn.gardario.vui.util;

import cn.gardario.common.JsonTool;
import cn.gardario.preference.PreferenceConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class TransferData implements Serializable {
	public static final String TAG = "TransferData";
	private static final long serialVersionUID = 1L;
	private String mType = "";
	private String mData = "";
    private String mVendor = PreferenceConfig.projectVendor;
    
    
	public String getData() {
		return mData;
	}

	public String getType() {
		return mType;
	}
	
	/**
	 * If JsonTool.parseToJSONObject returns null, all three fields keep their previous values.
	 * Otherwise each missing key sets its field to "", and that includes the vendor.
	 */
	public void readString(String dataString){
		JSONObject jsonObject = JsonTool.parseToJSONObject(dataString);
		if (jsonObject != null) {
			mType = JsonTool.getJsonValue(jsonObject, "type", "");
			mData = JsonTool.getJsonValue(jsonObject, "data", "");
            mVendor = JsonTool.getJsonValue(jsonObject, "vendor", "");
		}
	}
	
	public void setData(String mData) {
		this.mData = mData;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	@Override
	public String toString() {
		return  "{\"type\": \"" + mType + "\",\"data\" : \"" + mData + "\",\"vendor\" : \"" + mVendor + "\"}";
	}

}
