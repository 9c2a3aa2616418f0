package com.qualalia.rhealthpartner.network_utils;

/**
 * Holds the root address every endpoint path is appended to. Each constant ends in "/" so a path
 * can be concatenated with no separator.
 */
public class BaseUrl {
    // alternative server endpoints; getBaseUrl picks the one in use
    private static final String domainUrl="https://appapi.provider.example/ads/api/v1/";
    private static final String prodDummyUrl="https://oo.provider.example/ads/api/v1/";
    private static final String localMachine="http://203.0.113.62:8010/RHealth/ads/api/v1/";
    private static final String mhealthClinicUrl="https://www.clinic-one.example/ads/api/v1/";
    private static final String orthopodUrl="https://www.clinic-two.example/ads/api/v1/";
    private static final String imaClinicUrl="https://www.clinic-three.example/ads/api/v1/";
    private static final String pranClinicUrl="https://www.clinic-four.example/ads/api/v1/";
    public static String getBaseUrl(){
        // The system property clinic.server.url, when set, replaces the server, e.g. to point
        // the app at a local server; otherwise every request goes to imaClinicUrl.
        // The other constants are read nowhere in this class.
        return System.getProperty("clinic.server.url", imaClinicUrl);
    }



}
