/*
 * Parses position sentences whose fields are separated by the literal two characters backslash-c,
 * turns their degree-minute fields into decimal degrees, and converts the point with the Baidu
 * CoordinateConverter as GPS input. Both decoders return a two-element Object array holding an id
 * String and a converted LatLng, or null when the status field rejects the sentence. The remaining
 * helpers wrap the converter for another source type and round values to six decimals.
 */
package com.cyrevo.client;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.Locale;

public class GPSUtils {
    /**
     * gps解析， 返回id和point  $GNRMC,105220.00,A,3039.85990,N,10358.65052,E,0.35,258.03,010616,,,A*71$
     * param gps
     */
    public static Object[] gpsDecoder(String gps) {
        // The split is on the literal text \c, not on commas. arr[0] must contain a comma, because
        // the id is its second comma part cut before the first G.
        String[] arr = gps.replace("\\c","X").split("X");
        if (arr.length < 6)
            return null;

        if (arr[2].isEmpty()){
            return null;
        }

        if (!arr[2].equals("A"))
            return null;

        String id = arr[0].split(",")[1].split("G")[0].replace(" ","");
        double b_x = Double.valueOf(arr[3]);
        double b_y = Double.valueOf(arr[5])/100;
        double b_y1;
        // Degree-minute to decimal: 3039.85990 / 100 = 30.398599, which gives 30 + 39.8599 / 60 =
        // 30.664332. A non-numeric field throws NumberFormatException instead of returning null.
        b_y1 = ((int) b_y) + (b_y - (int) b_y) * 100 / 60;

        b_x = b_x/100;
        b_x = ((int) b_x) + (b_x - (int) b_x) * 100 / 60;

        return new Object[]{id, gpsToBaidu(new LatLng(b_x,b_y1))};
    }

    /**
     * lite gps解析， 返回id和point * $1605,G,16601.57859,N,1290751.6894,E,0.035131135,0.015348704,0.000000000,251116582392*
     */
    public static Object[] gpsDecoderL(String gps) {
        String[] arr = gps.replace("\\c","X").split("X");
        if (arr.length < 5)
            return null;

        if (arr[2].isEmpty()){
            return null;
        }

        // Unlike gpsDecoder, a V or A here returns null. Any other non-empty arr[2] is parsed as
        // the latitude field, with arr[4] as the longitude.
        if (arr[2].equals("V") || arr[2].equals("A"))
            return null;

        String id = arr[0].split(",")[1].split("G")[0].replace(" ","");
        double b_x = Double.valueOf(arr[2]);
        double b_y = Double.valueOf(arr[4])/100;
        double b_y1;
        b_y1 = ((int) b_y) + (b_y - (int) b_y) * 100 / 60;

        b_x = b_x/100;
        b_x = ((int) b_x) + (b_x - (int) b_x) * 100 / 60;

        return new Object[]{id, gpsToBaidu(new LatLng(b_x,b_y1))};
    }

    /**
     * 高德地图坐标转百度
     * @param ll 高德坐标
     * @return 百度坐标
     */
    public static LatLng ontherMapToBaidu(LatLng ll){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(ll);
        return converter.convert();
    }

    /**
     * gps坐标转百度
     * @param ll gps坐标
     * @return 百度坐标
     */
    public static LatLng gpsToBaidu(LatLng ll){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(ll);
        return converter.convert();
    }

    /**
     * 保留6位小数
     * @param d double类型数据
     * @return 保留6位后的数据
     */
    public static double retain6(double d){
        // Locale.US keeps a dot as the decimal separator so that Double.valueOf can read the text
        // back. %.6f rounds half up, so 30.6643316 becomes 30.664332.
        return Double.valueOf(String.format(Locale.US, "%.6f",d));
    }

}
