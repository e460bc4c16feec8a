/*
 * Holds a status and one results record: a vid, a title, SidData, and five lists of the same
 * MarketVideoUrlBean type, one per field name. Each bean carries a size, url, seconds and id.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;

public class MarketVideoInfo {
    public String status;
    public MarketVideoUrlResults results;

    public class MarketVideoUrlResults {
        public String vid;
        public String title;
        public SidData sid;
        public ArrayList<MarketVideoUrlBean> m3u8_3gphd;
        public ArrayList<MarketVideoUrlBean> m3u8_flvhd;
        public ArrayList<MarketVideoUrlBean> m3u8_mp4hd;
        public ArrayList<MarketVideoUrlBean> m3u8_mp4hd2;
        public ArrayList<MarketVideoUrlBean> m3u8_mp4hd3;

        public class MarketVideoUrlBean {
            public long size;
            public String url;
            public int seconds;
            public int id;
        }
    }
}
