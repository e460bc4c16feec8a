/*
 * Holds a status and a list of per-package Info entries; both fields start as an empty string and
 * an empty list rather than null, so results.isEmpty() works when nothing overwrites them. Info
 * exposes origin_size directly and its other fields only through getters and setters.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;
import java.util.List;

public class UpgradePkgInfo {
    public String status = "";
    public List<Info> results = new ArrayList<Info>();
    
    public class Info {
        public long origin_size;
        /**
         * AppUpgradeMesFetcher uses this as its map key, so two entries with the same name keep
         * only the later one.
         */
        private String package_name;
        private String server_version;
        /**
         * Kept as a String, unlike AppInfo.version_code and the int version_code the fetcher
         * sends, so numeric comparison needs a parse.
         */
        private String server_version_code;
        private int update;
        private String url;
        private String icon;

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getServer_version() {
            return server_version;
        }

        public void setServer_version(String server_version) {
            this.server_version = server_version;
        }

        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String url) {
            this.icon = url;
        }

        public String getServer_version_code() {
            return server_version_code;
        }

        public void setServer_version_code(String server_version_code) {
            this.server_version_code = server_version_code;
        }
    }
}
