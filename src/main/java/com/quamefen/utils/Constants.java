/*
 * Holds the string keys, endpoints and result codes shared across the app, so the code that writes
 * intents and JSON and the code that reads them use the same values.
 */
package com.quamefen.utils;

public class Constants {
    public static final String ARTICLE_URL = "https://api.newsservice.example/api/news";
    /**
     * Its value equals the "ArticleList" literal read by SplashActivity's receiver, so a change
     * here must be matched there.
     */
    public static final String ARTICLE_LIST = "ArticleList";
    public static final String ARTICLE_TITLE = "Title";
    public static final String ARTICLE_DESCRIPTION = "FullDescription";
    public static final String ARTICLE_IMAGE = "ImageUrl";
    public static final String ARTICLE_PUBLISH_DATE = "PublishedDate";
    public static final String ARTICLE_SECTION = "Section";
    public static final String ARTICLE_ID = "ID";
    public static final String ARTICLE_SECTION_ID = "SectionId";
    public static final String SHARE_URL = "http://share.newsservice.example/";
    /**
     * Key of the extra that is compared with RESULT_OK. Any other value, such as RESULT_NOT_OK,
     * takes the failure branch in SplashActivity's receiver.
     */
    public static final String RESULT = "Result";
    public static final String ACTION_ARTICLE_COMPLETE = "article_task_complete_action";
    public static final String TOKEN_URL = "https://api.newsservice.example/Token";
    public static final String REQUEST_DATA = "grant_type=password&username=API_USERNAME&password=API_PASSWORD";
    public static final String RESULT_OK = "Ok";
    public static final String RESULT_NOT_OK = "NotOk";
    public static final String AUTHORIZATION_DENIED = "Authorization has been denied for this request.";
    public static final String AUTHORIZATION_ERROR = "An error has occurred.";
    public static final String SERVICE_LOG_URL = "https://api.newsservice.example/api/ServiceLog";
    public static final String DEBUG_LOG_URL = "https://api.newsservice.example/api/DebuggingLog";
    public static final String LIKE_URL = "https://api.newsservice.example/api/LikeDetails";
    public static final String USER_DETAILS_URL = "https://api.newsservice.example/api/UserDetails";
    /**
     * Queried at most once a day by the splash screen's version check, which reads the AppVersion
     * and ForceUpdate fields.
     */
    public static final String FORCE_UPDATE_URL = "https://api.newsservice.example/api/AppSettings?OSType=Android&AppName=Tenews";
}
