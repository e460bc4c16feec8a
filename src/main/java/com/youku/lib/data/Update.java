/*
 * Serializable record of an update offer with version, description, type, download and market
 * fields, all printed by toString.
 */
package com.youku.lib.data;

import java.io.Serializable;

public class Update implements Serializable {

	public static final int sLength = 5;
	private static final long serialVersionUID = -1352597019716257486L;
	public String version;
	public String desc;
	public int type;
	public String download;
	public String market;
	
	@Override
	public String toString() {
		return "Update [version=" + version + ", desc=" + desc + ", type=" + type + ", download=" + download + ", market="
				+ market + "]";
	}
}
