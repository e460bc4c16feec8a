/*
 * Lists recommended apps and one separate market app, alongside store details and a version; the
 * strings start empty and market starts null.
 */
package com.youku.lib.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendApp {
	public String status = "";
	
	public int version_code;

	public List<App> results = new ArrayList<RecommendApp.App>();

	public boolean has_appstore = false;
	
	public String store_url ="";
	
	public String store_icon ="";
	
	public String store_size ="";
	
	public String store_title ="";
	
	public App market;
	
	public String version ="";
	
	public String package_name ="";
	
	public int origin_size;
	
	/**
	 * Static nested and Serializable, so an App can be serialized or passed on alone, without the
	 * outer RecommendApp, which is not Serializable.
	 */
	public static class App implements Serializable {

		/**
		 * 是否是推荐APP
		 */
		public int istea;
		
		public String url = "";
		
		public String package_name = "";
		
		public String icon = "";
		
		public String version = "";
		
		public long origin_size;

		public String title = "";

		public String size = "";

		public String horizontal_image = "";
		
		public int version_code;
		
	}
}
