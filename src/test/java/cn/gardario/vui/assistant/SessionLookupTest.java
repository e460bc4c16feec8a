/*
 * Checks sessions whose answers come from lookups. Some answers use data carried in the protocol
 * itself. Others come from servers running in the test, reached through an HTTP proxy setting or a
 * vendor switch. Still others come from the device's GPS fix or local media table. Vendor choices
 * are static fields and proxy settings are JVM-wide, so each test restores them in finally.
 * Without that, later tests in the same JVM would inherit them.
 */
package cn.gardario.vui.assistant;

import static cn.gardario.vui.assistant.Sessions.local;
import static cn.gardario.vui.assistant.Sessions.protocol;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.gardario.preference.VendorPreference;
import cn.gardario.standin.MapServer;
import cn.gardario.standin.MusicServer;
import cn.gardario.standin.NluServer;

/** Voice sessions that look something up: weather, places, position and route, music, stock, TV, web. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionLookupTest {
    private final RecordingAssistantListener[] listener = new RecordingAssistantListener[1];

    private String say(VoiceAssistant assistant, String protocol, String type) throws Exception {
        return Sessions.say(assistant, listener[0], protocol, type);
    }

    @Test
    public void weatherForNamedAndCurrentCity() throws Exception {
        // A fix in central Shanghai; the weather and search sessions below treat it as the current
        // position.
        Sessions.fix(31.2320, 121.4760);
        NluServer nlu = new NluServer();
        // These standard Java system properties send plain HTTP requests through the proxy. start
        // returns the port the NLU server listens on, so requests go to it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(nlu.start()));
        try {
            VoiceAssistant assistant = Sessions.started(listener);
            // Here the answer data is already in the protocol, and its header becomes the answer.
            String named = say(assistant, protocol("cn.gardario.weather", "FORECAST", "{\"city\":\"杭州\",\"focusDate\":\"今天\"}",
                    ",\"data\":{\"header\":\"杭州今天小雨\",\"result\":{\"city\":\"杭州\",\"weather\":\"小雨\"}}"), "WEATHER_SHOW");
            assertTrue(named, named.contains("\"answer\":\"杭州今天小雨\""));
            // no city named: the city of the device's position (上海) is asked of the NLU server
            String here = say(assistant, protocol("cn.gardario.weather", "FORECAST", "{\"city\":\"CURRENT_CITY\",\"focusDate\":\"今天\"}", ""), "WEATHER_SHOW");
            // 上海 comes from the fix, and 东风2级 is the NLU server's weather for it.
            assertTrue(here, here.contains("\"city\":\"上海\"") && here.contains("东风2级"));
            // Stopped mid-test, so the next request finds no server.
            nlu.stop();
            // the server gone: the no-result answer
            String none = say(assistant, protocol("cn.gardario.weather", "FORECAST", "{\"city\":\"CURRENT_CITY\",\"focusDate\":\"今天\"}", ""), "TALK_SHOW");
            assertTrue(none, none.contains("SESSION_END"));
        } finally {
            // Clearing the properties keeps later tests from sending requests through a proxy that
            // no longer exists; stop is repeated to cover failures before the earlier stop.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            nlu.stop();
        }
    }

    @Test
    public void localSearchNearCurrentPositionReSorted() throws Exception {
        Sessions.fix(31.2320, 121.4760);
        MapServer baidu = new MapServer();
        baidu.start();
        // poiVendor is static, so it is reset to DEFAULT in finally.
        VendorPreference.poiVendor = "BAIDU";
        try {
            VoiceAssistant assistant = Sessions.started(listener);
            String near = say(assistant, protocol("cn.gardario.localsearch", "NONBUSINESS_SEARCH",
                    "{\"city\":\"CURRENT_CITY\",\"poi\":\"CURRENT_LOC\",\"category\":\"餐饮\"}", ""), "POI_SHOW");
            // within 1000 m of the fix, in the server's order (default); the 外滩 sight is no restaurant
            assertTrue(near, near.indexOf("海底捞") > 0 && near.indexOf("海底捞") < near.indexOf("小杨生煎")
                    && near.indexOf("小杨生煎") < near.indexOf("新雅粤菜馆") && !near.contains("外滩"));
            // Select "2" re-sorts the same results by rating, putting 新雅粤菜馆 before 小杨生煎.
            String byRating = say(assistant, local("select", "2"), "POI_SHOW");
            assertTrue(byRating, byRating.indexOf("新雅粤菜馆") < byRating.indexOf("小杨生煎"));
            // Select "1" sorts by distance, giving 海底捞, then 新雅粤菜馆, then 小杨生煎.
            String byDistance = say(assistant, local("select", "1"), "POI_SHOW");
            assertTrue(byDistance, byDistance.indexOf("新雅粤菜馆") < byDistance.indexOf("小杨生煎")
                    && byDistance.indexOf("海底捞") < byDistance.indexOf("新雅粤菜馆"));
        } finally {
            VendorPreference.poiVendor = "DEFAULT";
            baidu.stop();
        }
    }

    @Test
    public void businessSearchInNamedCityFromDianping() throws Exception {
        Sessions.fix(31.2320, 121.4760);
        MapServer dianping = new MapServer();
        dianping.start();
        // The same MapServer answers for the DIANPING vendor.
        VendorPreference.poiVendor = "DIANPING";
        try {
            VoiceAssistant assistant = Sessions.started(listener);
            String found = say(assistant, protocol("cn.gardario.localsearch", "BUSINESS_SEARCH",
                    "{\"city\":\"北京\",\"category\":\"餐饮\"}", ""), "POI_SHOW");
            // A named city overrides the fix: the results are 北京's, and the Shanghai restaurant is
            // absent.
            assertTrue(found, found.contains("全聚德") && found.contains("前门店") && !found.contains("海底捞"));
        } finally {
            VendorPreference.poiVendor = "DEFAULT";
            dianping.stop();
        }
    }

    @Test
    public void positionAndRoute() throws Exception {
        Sessions.fix(31.2320, 121.4760);
        VoiceAssistant assistant = Sessions.started(listener);
        // CURRENT_LOC is turned into the fix's city and street address.
        String here = say(assistant, protocol("cn.gardario.map", "POSITION", "{\"toPOI\":\"CURRENT_LOC\"}", ""), "POSITION_SHOW");
        assertTrue(here, here.contains("\"city\":\"上海市\"") && here.contains("\"address\":\"上海市黄浦区人民大道\""));
        String there = say(assistant, protocol("cn.gardario.map", "POSITION", "{\"toPOI\":\"外滩\",\"toCity\":\"上海\"}", ""), "POSITION_SHOW");
        // A named POI is looked up in the named city; its latitude is expected as the string
        // "31.24".
        assertTrue(there, there.contains("\"latitude\":\"31.24\"") && there.contains("中山东一路"));
        String route = say(assistant, protocol("cn.gardario.map", "ROUTE", "{\"toPOI\":\"外滩\",\"toCity\":\"上海\"}", ""), "ROUTE_SHOW");
        // The route starts at the fix. 31.2320 is a double and prints as 31.232, which is why the
        // expected text has three decimals.
        assertTrue(route, route.contains("\"fromLatitude\":31.232") && route.contains("\"toLatitude\":31.24"));
    }

    @Test
    public void positionFromBaiduLocationAndNoFixError() throws Exception {
        // locationVendor is static and is set back to GAODE in finally.
        VendorPreference.locationVendor = "BAIDU";
        try {
            VoiceAssistant assistant = Sessions.started(listener);
            // no fix yet: the Baidu location times out and the session answers with the error
            String none = say(assistant, protocol("cn.gardario.map", "POSITION", "{\"toPOI\":\"CURRENT_LOC\"}", ""), "TALK_SHOW");
            // The test expects this error code in the answer when there is no fix.
            assertTrue(none, none.contains("\"errorcode\":\"-102003\""));
            // A fix set after the assistant started is picked up by the next position request.
            Sessions.fix(39.9050, 116.4000);
            String here = say(assistant, protocol("cn.gardario.map", "POSITION", "{\"toPOI\":\"CURRENT_LOC\"}", ""), "POSITION_SHOW");
            assertTrue(here, here.contains("\"city\":\"北京市\"") && here.contains("长安街"));
        } finally {
            VendorPreference.locationVendor = "GAODE";
        }
    }

    @Test
    public void musicBySongAndArtistFromServer() throws Exception {
        MusicServer music = new MusicServer();
        music.start();
        try {
            VoiceAssistant assistant = Sessions.started(listener);
            String song = say(assistant, protocol("cn.gardario.music", "SEARCH_SONG", "{\"song\":\"青花瓷\"}", ""), "MUSIC_SHOW");
            // A song search returns only the matching track, a1.mp3.
            assertTrue(song, song.contains("a1.mp3") && !song.contains("a2.mp3"));
            String artist = say(assistant, protocol("cn.gardario.music", "SEARCH_ARTIST", "{\"artist\":\"王菲\"}", ""), "MUSIC_SHOW");
            // An artist search lists that artist's songs and leaves out other artists' songs.
            assertTrue(artist, artist.contains("红豆") && artist.contains("传奇") && !artist.contains("青花瓷"));
            // a follow-up turn the music session cannot use gets the default answer
            String other = say(assistant, local("select", "1"), "TALK_SHOW");
            assertTrue(other, other.contains("\"origin_type\":\"DOMAIN_LOCAL\""));
        } finally {
            music.stop();
        }
    }

    @Test
    public void musicFallsBackToLocalTracks() throws Exception {
        // The provider is registered under the "media" authority. A URI ending in "media" reads
        // this table, and its one row is the only local track.
        Robolectric.buildContentProvider(TableProvider.class).create("media").get()
                .exec("create table media(_id integer, title text, artist text, album text, duration integer, _data text, _display_name text, title_key text)")
                .exec("insert into media values(7,'青花瓷','周杰伦','我很忙',239000,'/sdcard/Music/qhc.mp3','qhc.mp3','q')");
        // External storage is reported as mounted before the assistant starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // no music server answers: the device's own tracks are searched
        VoiceAssistant assistant = Sessions.started(listener);
        String song = say(assistant, protocol("cn.gardario.music", "SEARCH_SONG", "{\"song\":\"青花瓷\"}", ""), "MUSIC_SHOW");
        // musicSize counts the tracks found; the single row gives "1".
        assertTrue(song, song.contains("\"musicSize\":\"1\"") && song.contains("qhc.mp3"));
    }

    @Test
    public void stockTvAndChannel() throws Exception {
        VoiceAssistant assistant = Sessions.started(listener);
        String stock = say(assistant, protocol("cn.gardario.stock", "STOCK_INFO", "{\"name\":\"中国石油\",\"id\":\"601857\"}",
                ",\"data\":{\"result\":{\"mName\":\"中国石油\",\"mCode\":\"601857\",\"mCurrentPrice\":\"8.12\",\"mChangeAmount\":\"0.15\",\"mChangeRate\":\"1.88%\"}}"), "STOCK_SHOW");
        // The sentence is built from mName and mCurrentPrice in the protocol's data.
        assertTrue(stock, stock.contains("中国石油当前的股价是8.12元"));
        String tv = say(assistant, protocol("cn.gardario.tv", "PROG_SEARCH_RESULT", "{\"program\":\"新闻联播\"}",
                ",\"data\":{\"header\":\"新闻联播在CCTV1\",\"result\":{\"channel\":\"CCTV1\"}}"), "PROG_SEARCH_RESULT");
        // As with weather, the protocol's header becomes the answer.
        assertTrue(tv, tv.contains("\"answer\":\"新闻联播在CCTV1\""));
        String channel = say(assistant, protocol("cn.gardario.setting.tv", "SETTING_EXEC_TV",
                "{\"operator\":\"ACT_OPEN_CHANNEL\",\"operands\":\"CHANNEL\",\"value\":\"湖南卫视\"}", ""), "CHANNEL_SWITCH_SHOW");
        // The channel name in the intent passes through to the switch output.
        assertTrue(channel, channel.contains("\"value\":\"湖南卫视\""));
    }

    @Test
    public void webNewsAndVideoPassThrough() throws Exception {
        VoiceAssistant assistant = Sessions.started(listener);
        String site = say(assistant, protocol("cn.gardario.website", "WEBSITE_OPEN", "{\"name\":\"新浪\",\"url\":\"http://www.sina.com.cn\"}", ""), "WEB_SHOW");
        assertTrue(site, site.contains("www.sina.com.cn"));
        // For news, the URL comes from the protocol's general block, not from the intent.
        String news = say(assistant, protocol("cn.gardario.news", "SEARCH", "{\"keyword\":\"体育\"}", ",\"general\":{\"type\":\"U\",\"url\":\"http://news.example/s?q=1\"}"), "WEB_SHOW");
        assertTrue(news, news.contains("news.example"));
        // The BING vendor in the intent selects Bing's mobile search page.
        String search = say(assistant, protocol("cn.gardario.websearch", "EXPLICIT_SEARCH", "{\"vendor\":\"BING\",\"keyword\":\"电视\"}", ""), "WEB_SHOW");
        assertTrue(search, search.contains("wap.bing.com"));
        String video = say(assistant, protocol("cn.gardario.video", "SEARCH", "{\"keyword\":\"甄嬛传\"}", ""), "UI_HANDLE_SHOW");
        assertTrue(video, video.contains("\"keyword\":\"甄嬛传\""));
        // the flight search page gets the city names encoded once
        String flight = say(assistant, protocol("cn.gardario.flight", "FLIGHT_ONEWAY",
                "{\"origin\":\"北京\",\"destination\":\"上海\",\"departDate\":\"2026-12-20\"}", ""), "WEB_SHOW");
        // 北京 and 上海 appear as their UTF-8 percent-encoding; encoding twice would have turned each
        // % into %25.
        assertTrue(flight, flight.contains("startCity=%E5%8C%97%E4%BA%AC&destCity=%E4%B8%8A%E6%B5%B7"));
    }

    @Test
    public void unsupportedServiceAndDomainErrorGiveErrorAnswer() throws Exception {
        VoiceAssistant assistant = Sessions.started(listener);
        // A service with no session gets an error answer that names that service as its origin.
        String unsupported = say(assistant, protocol("cn.gardario.lottery", "LOTTERY_QUERY", "{}", ""), "ERROR_SHOW");
        assertTrue(unsupported, unsupported.contains("\"origin_type\":\"cn.gardario.lottery\""));
        // A raw error protocol, not built by the protocol helper, passes its error code through.
        String error = say(assistant, "{\"rc\":4,\"text\":\"\",\"service\":\"DOMAIN_ERROR\",\"errorcode\":\"NO_RESULT\"}", "ERROR_SHOW");
        assertTrue(error, error.contains("\"origin_type\":\"DOMAIN_ERROR\"") && error.contains("NO_RESULT"));
    }
}
