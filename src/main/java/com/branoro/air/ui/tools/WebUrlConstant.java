/*
 * Holds web page addresses for the IFTTT, Google Home and Amazon Alexa pages, each in a SIT and a
 * UAT form. One getter per page picks the form, and each getter returns the UAT address.
 */
package com.branoro.air.ui.tools;

/**
 * web使用
 */
public class WebUrlConstant {

    public static final String IFTTT_SIT_BASE_URL = "https://webapp.example/static/nethome-plus/siri-ifttt-sit/Siri-IFTTT/IFTTT.html";
    public static final String IFTTT_UAT_BASE_URL = "https://webapp.example/static/nethome-plus/siri-ifttt-uat/Siri-IFTTT/IFTTT.html";
    public static final String GOOGLE_HOME_SIT_BASE_URL = "https://webapp.example/static/nethome-plus/voice-box-sit/alexa_google/google.html";
    public static final String GOOGLE_HOME_UAT_BASE_URL = "https://webapp.example/static/nethome-plus/voice-box-uat/alexa_google/google.html";
    public static final String AMAZON_ALEXA_SIT_BASE_URL = "https://webapp.example/static/nethome-plus/voice-box-sit/alexa_google/alexa.html";
    public static final String AMAZON_ALEXA_UAT_BASE_URL = "https://webapp.example/static/nethome-plus/voice-box-uat/alexa_google/alexa.html";

    /**
     * To point a page at its SIT form, change the constant its getter returns; the constants
     * themselves stay unchanged.
     */
    public static String getIFTTTBaseUrl() {
        return IFTTT_UAT_BASE_URL;
    }

    public static String getGoogleHomeBaseUrl() {
        return GOOGLE_HOME_UAT_BASE_URL;
    }

    public static String getAmazonAlexaBaseUrl() {
        return AMAZON_ALEXA_UAT_BASE_URL;
    }
}
