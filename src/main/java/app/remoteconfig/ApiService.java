package app.remoteconfig;

import com.obtetro.coloringbynumber.database.ABConfigBean;
import com.obtetro.coloringbynumber.database.BaseResponse;
import com.obtetro.coloringbynumber.database.CalendarJsonBean;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.RemoteConfigureBean;
import com.obtetro.coloringbynumber.database.ServerBean;
import com.obtetro.coloringbynumber.database.TallaLiaVoteBean;
import com.obtetro.coloringbynumber.database.ThemeBean;
import com.obtetro.coloringbynumber.database.TokenBean;
import com.obtetro.coloringbynumber.database.ToolConfigBean;
import com.obtetro.coloringbynumber.jsonBean.BaseCommentBean;
import com.obtetro.coloringbynumber.jsonBean.CommentBean;
import com.obtetro.coloringbynumber.jsonBean.ReuseOldTemplateConfigBean;
import com.obtetro.coloringbynumber.jsonBean.StoryCover;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app server's calls, as ApiClient's callers make them.
 */
public interface ApiService {

    /** The bonus pictures: requestData's answer. */
    class ListResult {
        public List<ImgInfo> listData;
    }

    /** The theme list: getThemeCover's answer. */
    class ThemeCover {
        public List<ThemeBean> theme;
        public List<ThemeBean> newTheme;
    }

    /** A plain GET; TemplateActivity reads the server time from its date header. */
    @GET
    @Streaming
    Call<ResponseBody> request(@Url String url);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

    @GET
    Observable<CalendarJsonBean> getCalendarData(@Url String url);

    @GET
    Observable<ListResult> requestData(@Url String url);

    @GET
    Observable<ABConfigBean> getAbTestConfig(@Url String url);

    @GET
    Observable<RemoteConfigureBean> getRemoteConfig(@Url String url);

    @GET
    Observable<ReuseOldTemplateConfigBean> getReuseTemplateConfig(@Url String url);

    @GET
    Observable<ToolConfigBean> getToolConfig(@Url String url);

    @GET
    Observable<ThemeCover> getThemeCover(@Url String url);

    @GET
    Observable<ThemeBean> getThemeContent(@Url String url);

    @GET
    Observable<StoryCover> getStoryCover(@Url String url);

    @GET
    Observable<ThemeBean> getStoryContent(@Url String url);

    @GET("api/story/theme")
    Observable<ThemeBean> getStoryTheme(@Query("themeId") String themeId);

    @POST
    Observable<BaseCommentBean> getSubjectInfo(@Url String url, @Body CommentBean commentBean);

    @GET
    Observable<BaseResponse<List<ImgInfo>>> getNewbiePics(@Url String url, @Query("page") int page,
            @Query("pageSize") int pageSize, @Query("userId") String userId, @Query("lastTime") String lastTime);

    @GET
    Observable<BaseResponse<ServerBean>> getPatchData(@Url String url, @Query("zipType") String zipType,
            @Query("timestamp") long timestamp, @Query("os") String os, @Query("pkg") String pkg,
            @Query("ver") String ver, @Query("app") String app, @Query("extra") String extra,
            @Query("time") String time);

    @GET
    Observable<BaseResponse<ServerBean>> getInitData(@Url String url, @Query("zipType") String zipType,
            @Query("os") String os, @Query("pkg") String pkg, @Query("ver") String ver,
            @Query("app") String app, @Query("extra") String extra, @Query("time") String time);

    @GET
    Observable<TallaLiaVoteBean> getTallaLia(@Url String url);

    @GET
    Observable<BaseResponse<List<ImgInfo>>> getTemplates(@Url String url, @Query("ids") List<String> ids);

    @FormUrlEncoded
    @POST
    Observable<BaseResponse> postVote(@Url String url, @Field("token") String token,
            @Field("templateId") long templateId, @Field("weekId") String weekId);

    @Multipart
    @POST
    Observable<TokenBean> getToken(@Url String url, @PartMap Map<String, RequestBody> params);

    @POST
    Call<ResponseBody> putUserInfo(@Url String url, @Body RequestBody body);
}
