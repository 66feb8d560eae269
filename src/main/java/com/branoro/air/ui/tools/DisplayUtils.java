/*
 * Decides whether weather and scene features apply by scanning a package-name list for one fixed
 * name.
 */
package com.branoro.air.ui.tools;

public class DisplayUtils {
    /**
     * Public and not final, so other code can replace this array and change what isNeedShowWeather
     * returns.
     */
    public static String[] needWeatherPackages = {
            "com.branoro.aircondition",
            "com.oxygensmart.ac",
    };

    public static String[] needScenePackages = {
            "com.branoro.aircondition",
            "com.oxygensmart.ac",
    };

    /**
     * Linear scan that stops at the first entry equal to com.inventor; an empty array gives false.
     */
    public static boolean isNeedShowWeather() {
        boolean isNeedShowWeather = false;
        for (int i = 0; i < needWeatherPackages.length; i++) {
            if ("com.inventor".equals(needWeatherPackages[i])) {
                isNeedShowWeather = true;
                break;
            }
        }
        return isNeedShowWeather;
    }

    public static boolean isNeedShowScene() {
        boolean isNeedScene = false;
        for (int i = 0; i < needScenePackages.length; i++) {
            if ("com.inventor".equals(needScenePackages[i])) {
                isNeedScene = true;
                break;
            }
        }
        return isNeedScene;
    }
}
