/*
 * Status, guid and format strings, three flags that stay true unless overwritten, an int code, and
 * a nested Update record with version, download and market details.
 */
package com.youku.tv.app.market.data;

public class Initial {
    public String status;
    public String guid;
    public String desc;
    public String format;
    public boolean soft_decoder = true; // 是否启用软解码，默认启用
    public boolean exclude_installed = true; // 排除已安装的应用，默认开启
    public boolean remote_install = true; //默认开启
    public int code; // update code

    public Update update;

    public class Update {
        public int type;
        public String version;
        public String download;
        public String desc;
        public String market;
    }
}
