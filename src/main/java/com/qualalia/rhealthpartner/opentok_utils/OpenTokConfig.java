package com.qualalia.rhealthpartner.opentok_utils;

import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * OpenTok connection settings. The app's server hands out the api key, session id and token
 * (startChat, acceptIncomingCall); constructing this class stores them for the chat and call
 * screens, which connect with the static values.
 */
public class OpenTokConfig {

    public static String API_KEY;
    public static String SESSION_ID;
    public static String TOKEN;

    /**
     * Address of a server that returns session data; null, because the credentials come from the
     * app's own server through the constructor.
     */
    public static final String CHAT_SERVER_URL = null;
    public static final String SESSION_INFO_ENDPOINT = CHAT_SERVER_URL + "/session";

    public static String hardCodedConfigErrorMessage;
    public static String webServerConfigErrorMessage;

    public OpenTokConfig(String token, String apiKey, String sessionId) {
        TOKEN = token;
        API_KEY = apiKey;
        SESSION_ID = sessionId;
    }

    /**
     * True when the api key, session id and token are all set; otherwise sets
     * hardCodedConfigErrorMessage and returns false.
     */
    public static boolean areHardCodedConfigsValid() {
        if (API_KEY != null && !API_KEY.isEmpty()
                && SESSION_ID != null && !SESSION_ID.isEmpty()
                && TOKEN != null && !TOKEN.isEmpty()) {
            return true;
        }
        hardCodedConfigErrorMessage = "API KEY, SESSION ID and TOKEN cannot be null or empty.";
        return false;
    }

    /**
     * True when CHAT_SERVER_URL is a valid http or https address; otherwise sets
     * webServerConfigErrorMessage and returns false.
     */
    public static boolean isWebServerConfigUrlValid() {
        if (CHAT_SERVER_URL == null || CHAT_SERVER_URL.isEmpty()) {
            webServerConfigErrorMessage = "CHAT_SERVER_URL must not be null or empty.";
            return false;
        } else if (!(URLUtil.isHttpsUrl(CHAT_SERVER_URL) || URLUtil.isHttpUrl(CHAT_SERVER_URL))) {
            webServerConfigErrorMessage = "CHAT_SERVER_URL must be an http or https address.";
            return false;
        } else if (!Patterns.WEB_URL.matcher(CHAT_SERVER_URL).matches()) {
            webServerConfigErrorMessage = "CHAT_SERVER_URL is not a valid URL.";
            return false;
        }
        return true;
    }
}
