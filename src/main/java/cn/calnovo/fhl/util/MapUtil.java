/*
 * Turns loosely typed values, usually read from maps, into display strings and numbers, mapping
 * null to an empty string, zero or a caller default. Arithmetic helpers treat empty input as zero,
 * and less and getVipMoney format their money results through getStringDouble.
 */
package cn.calnovo.fhl.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class MapUtil {

    public static String getString(Object obj) {

        if (obj == null) {
            return "";
        }

        return obj.toString();

    }

    public static String getString(Object obj, String whenNull) {

        if (obj == null) {
            return whenNull;
        }

        return obj.toString();

    }

    /**
     * Cuts longer text to the first length characters and appends "...", so "abcdef" with length 4
     * gives "abcd..."; shorter text is returned whole.
     */
    public static String getString(Object obj, int length) {

        if (obj == null) {
            return "";
        }

        String str = obj.toString();

        if (str.length() > length) {
            return str.substring(0, length)+"...";
        }

        return obj.toString();

    }

    /**
     * Null or empty operands count as zero and the sum is done in float, so "1.5" and "" give
     * "1.5".
     */
    public static String add(String s1, String s2) {


        if (TextUtils.isEmpty(s1)) {
            s1 = "0";
        }

        if (TextUtils.isEmpty(s2)) {
            s2 = "0";
        }

        float f1 = Float.parseFloat(s1);
        float f2 = Float.parseFloat(s2);

        float r = f1 + f2;

        return String.valueOf(r);

    }

    /**
     * Subtracts exactly with BigDecimal and formats through getStringDouble: "5.00" minus "1.2" is
     * 3.8, which becomes "3.80".
     */
    public static String less(String s1, String s2) {

        if (TextUtils.isEmpty(s1)) {
            s1 = "0.00";
        }

        if (TextUtils.isEmpty(s2)) {
            s2 = "0.00";
        }

        BigDecimal bigDecimal1 = new BigDecimal(s1);
        BigDecimal bigDecimal2 = new BigDecimal(s2);

        BigDecimal bigDecimal3 = bigDecimal1.subtract(bigDecimal2);

        double r = bigDecimal3.doubleValue();

        return getStringDouble(r);
    }

    /**
     * 获取vip价格
     *
     * @param price   价格
     * @param vipRate vip折扣
     */
    public static String getVipMoney(Object price, Object vipRate) {
        String m = getString(price);
        String r = getString(vipRate);
        if (TextUtils.isEmpty(m)) {
            m = "0";
        }
        if (TextUtils.isEmpty(r)) {
            r = "1";
        }
        // A rate of "1" skips the multiplication and only formats the price.
        if ("1".equals(r)) {
            return getStringDouble(m);
        }

        // The rate is read in tenths: price 100 and rate 8.5 give 8.5 / 10 = 0.85 (rounded half up
        // to two places), times 100 is 85.0, returned as "85.00".
        BigDecimal bigDecimal1 = new BigDecimal(m);
        BigDecimal bigDecimal2 = new BigDecimal(r);
        BigDecimal bigDecimal3 = new BigDecimal("10.0");

        //money有效小数点后两位
        int moneyLength = 2;
        // 理论算法 m*(r/10)
        double result = bigDecimal1.multiply(bigDecimal2.divide(bigDecimal3, moneyLength, BigDecimal.ROUND_HALF_UP)).doubleValue();

        return getStringDouble(result);
    }

    /**
     * Drops everything from the first point without rounding, so "12.7" gives "12"; null gives
     * "0".
     */
    public static String getStringInt(Object obj) {

        if (obj == null) {
            return "0";
        }
        String t = obj.toString();
        if (t.contains(".")) {
            return obj.toString().substring(0, t.indexOf("."));
        }

        return obj.toString();

    }

    public static double getDouble(Object obj) {

        if (obj == null) {
            return 0;
        }

        return Double.parseDouble(obj.toString());

    }

    /**
     * Rounds half up to length decimal places, so "2.345" with 2 gives 2.35; text that is not a
     * number makes BigDecimal throw.
     */
    public static double getDouble(Object obj, int length) {

        if (obj == null) {
            return 0;
        }

        BigDecimal decimal = new BigDecimal(obj.toString());

        return decimal.setScale(length, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    /**
     * Scales the parsed number by length and truncates toward zero, so "1.5" with 100 gives 150;
     * null or unparseable input gives 0.
     */
    public static int getInt(Object obj,int length) {

        if (obj == null) {
            return 0;
        }
        double d;
        try {
            d = Double.parseDouble(obj.toString());
        }catch (Exception e){
            return 0;
        }
        return (int) (d * length);

    }

    /**
     * Formats to two decimals: "3" becomes "3.00", "3.5" fails the check below and becomes "3.50",
     * and "3.456" is rounded half up to 3.46.
     */
    public static String getStringDouble(Object obj) {

        if (obj == null) {
            return "0.00";
        }

        String str = obj.toString();

        int i = str.indexOf(".");

        if (i >= 0) {
            try {
                // throws when fewer than two decimals follow the point
                str.substring(0, i + 3);
                BigDecimal decimal = new BigDecimal(str);
                double d = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                return String.valueOf(d);
            } catch (Exception e) {
                return str + "0";
            }
        } else {
            return str + "." + "00";
        }

    }

    public static String getPhone(Object obj) {
        if (obj == null) {
            return "";
        }
        String p = obj.toString();
        // Keeps the first three characters and everything from index 7, masking the four between:
        // "13812345678" becomes "138****5678"; input shorter than seven characters makes substring
        // throw.
        p = p.substring(0, 3) + "****" + p.substring(7, p.length());

        return p;
    }

}
