/*
 * Maps numeric result codes to ErrorUtil objects that carry the code and a fixed Chinese message:
 * 0 for success and -102000 to -102012 for empty results and timeouts. A new ErrorUtil is built on
 * every call. LocationDataModel uses -102010 when a location search times out and -102011 when the
 * configured vendor is not one of the two it searches with by coordinates.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public class ErrorFactory {

    /**
     * Never returns null: each branch assigns errorUtil before the single return.
     */
    public static ErrorUtil getError(int errorCode) {

        ErrorUtil errorUtil;
        switch (errorCode) {
            // 0:操作成功

            case 0:
                errorUtil = new ErrorUtil(0, "操作成功");
                break;

                // -102000: 无相应结果

            case -102000:
                errorUtil = new ErrorUtil(-102000, "无相应结果");
                break;

                // -102001: 定位服务被关闭

            case -102001:
                errorUtil = new ErrorUtil(-102001, "定位服务被关闭");
                break;

                // -102002: 系统定位超时

            case -102002:
                errorUtil = new ErrorUtil(-102002, "系统定位超时");
                break;

                // -102003: 百度定位超时

            case -102003:
                errorUtil = new ErrorUtil(-102003, "百度定位超时");
                break;

                // -102004: 根据GPS获取位置信息超时

            case -102004:
                errorUtil = new ErrorUtil(-102004, "根据GPS获取位置信息超时");
                break;

                // -102005: 音乐信息获取超时

            case -102005:
                errorUtil = new ErrorUtil(-102005, "音乐信息获取超时");
                break;

                // -102006: 根据POI从大众点评获取信息超时

            case -102006:
                errorUtil = new ErrorUtil(-102006, "根据POI从大众点评获取信息超时");
                break;

                // -102007: 根据POI从百度获取信息超时

            case -102007:
                errorUtil = new ErrorUtil(-102007, "根据POI从百度获取信息超时");
                break;

                // -102008: 股票信息获取超时

            case -102008:
                errorUtil = new ErrorUtil(-102008, "股票信息获取超时");
                break;

                // -102009: 天气信息获取超时

            case -102009:
                errorUtil = new ErrorUtil(-102009, "天气信息获取超时");
                break;

                // -102010: 根据城市或POI获取位置信息超时

            case -102010:
                errorUtil = new ErrorUtil(-102010, "根据城市或POI获取位置信息超时");
                break;

                // -102011: 搜索城市结果为空

            case -102011:
                errorUtil = new ErrorUtil(-102011, "搜索城市结果为空");
                break;

                // -102012: 高德定位超时

            case -102012:
                errorUtil = new ErrorUtil(-102012, "高德定位超时");
                break;

            // Any other code, such as -102013 or 1, keeps its own value with the generic
            // unknown-error message, so callers can still see which code was passed.
            default:
                errorUtil = new ErrorUtil(errorCode, "未知错误");
                break;
        }

        return errorUtil;
    }

}
