package com.ixdevia.weilyne.lenoveUI.setting;

import android.content.Context;

import com.ixdevia.weilyne.servers.DBUserApi;

import java.text.DecimalFormat;

/**
 * Units chosen in PreferencesActivity ("0" metric, "1" imperial), cached in two static flags, and
 * the conversions the screens use. Values are kept metric in storage and converted only for
 * display.
 */
public class UnitUtil {

    /**
     * Both flags start metric until getUnit runs. Being static, they are shared by every screen
     * and change only when getUnit is called again.
     */
    public static boolean unit_length_Metric = true;
    public static boolean unit_weight_Metric = true;

    /**
     * Reloads both flags from the login user's stored settings.
     */
    public static void getUnit(Context context) {
        // Any stored value other than "0", including null, counts as imperial.
        unit_length_Metric = "0".equals(DBUserApi.getLengthUnit(context));
        unit_weight_Metric = "0".equals(DBUserApi.getWeightUnit(context));
    }

    /**
     * A distance in kilometres, as miles. SportFragment calls it when the unit turns imperial.
     */
    public static String KmToMi(double km) {
        // One mile is 1.609344 km. For example, 5 km gives "3.11".
        return new DecimalFormat("0.00").format(km / 1.609344);
    }

    /**
     * A distance in miles, as kilometres. SportFragment calls it when the unit turns metric.
     */
    public static String MiToKm(double mi) {
        return new DecimalFormat("0.00").format(mi * 1.609344);
    }

    /**
     * A length in metres as shown in the length unit: unchanged when metric, else in feet (m /
     * 0.3048), rounded; the sport screens label it "ft".
     */
    public static int getMeter(Integer length) {
        if (unit_length_Metric) {
            return length;
        }
        // length is unboxed, so it must not be null. For example, 100 m gives round(328.08) = 328
        // ft.
        return Math.round(length / 0.3048f);
    }

    /**
     * A weight in kilograms as shown in the weight unit: unchanged when metric, else in pounds.
     */
    public static double getKilogram(Integer weight) {
        if (unit_weight_Metric) {
            return weight;
        }
        // One pound is 0.45359237 kg, and the result is not rounded. For example, 70 kg gives
        // about 154.32 lb.
        return weight / 0.45359237;
    }

    public static double poundToKg(int pound) {
        // For example, 154 lb gives about 69.85 kg.
        return pound * 0.45359237;
    }
}
