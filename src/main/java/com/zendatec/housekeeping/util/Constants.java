package com.zendatec.housekeeping.util;

/**
 * Keys for the local settings store used through Sp_Utils.
 */
public class Constants {

    public static final String SP_LOGIN_TOKEN = "sp_login_token";
    public static final String SP_REFRSH_TOKEN = "sp_refresh_token";
    /**
     * The search history, stored as a JSON array of strings.
     */
    public static final String SP_SEARCH_HISTORY = "sp_search_history";
}
