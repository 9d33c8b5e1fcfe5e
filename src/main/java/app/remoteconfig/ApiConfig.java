package app.remoteconfig;

/**
 * The app server's URLs that ApiClient's callers name.
 */
public class ApiConfig {
    public static final String BASE_URL = "http://api.coloring.example/";
    public static final String CALENDAR_URL = "https://config.coloring.example/paintbynumber/calendar/calendar.json";
    public static final String BONUS = "https://config.coloring.example/paintbynumber/bonus/bonus.json";
    public static final String STORY_COVER = "https://config.coloring.example/paintbynumber/story/story_cover.json";
    public static final String THEME_COVER = "https://config.coloring.example/paintbynumber/theme/theme_cover.json";
    public static final String TOOL_CONFIG_URL = "https://config.coloring.example/paintbynumber/cfg/tool_config.json";
    public static final String BEST_WEEK_URL = BASE_URL + "api/vote/week";
    public static final String TEMPLATES_URL = BASE_URL + "api/vote/templates";
    public static final String VOTE_URL = BASE_URL + "api/vote/post";
    public static final String TOKEN_URL = BASE_URL + "api/token";
    public static final String SERVER_TIME_URL = BASE_URL + "api/time";
    public static String logInUrl = BASE_URL + "api/user/report";
}
