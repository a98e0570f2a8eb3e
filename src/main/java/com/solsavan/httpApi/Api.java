/*
 * getClient builds one shared OkHttpClient on first use, and every Retrofit made by
 * retrofit(baseUrl) reuses it, so all services share one cookie store and one header interceptor.
 * Cookies go from responses into the static CookieManager's store and come back out for each
 * request. The interceptor stamps each request with the engine's user agent and app key and the
 * EncryptCenter type, and adds the user's credentials only when the host is the backend or the
 * portal.
 */
package com.solsavan.httpApi;

import android.os.Handler;
import android.os.Looper;

import com.solsavan.ConfigUtil;
import com.solsavan.engine.EngineParameter;
import com.solsavan.engine.LogicEngine;
import com.solsavan.database.table.Member;
import com.solsavan.entity.CheckApprovalResult;
import com.solsavan.entity.CheckSignResult;
import com.solsavan.httpApi.encrypt.EncryptCenter;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit clients: one HTTP client for the app (its cookies kept in memory, the session's headers
 * on requests to the app's own hosts, answers delivered on the main thread) and services for given
 * URLs.
 */
public class Api {

    /** Calls to any URL for the H5 pages (the JavaScript bridge's network proxy). */
    public interface H5CustomApiService {
        /**
         * An absolute url replaces the base URL, so H5 calls can reach any host; they still pass
         * through the shared client's cookies and headers.
         */
        @GET
        Call<String> doFormGet(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<String> doFormPost(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @POST
        Call<String> doBodyPost(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /** File transfer and the OA's counters at given URLs. */
    public interface CustomApiService {
        /**
         * Streaming hands back the body without buffering it, so the caller must read it and close
         * it.
         */
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String url);

        @POST
        Call<String> uploadFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

        /**
         * The Map body is sent as JSON through Gson, since the scalars converter does not handle
         * maps.
         */
        @POST
        Call<CheckSignResult> checkSign(@Url String url, @Body Map<String, String> params);

        @POST
        Call<CheckApprovalResult> checkApproval(@Url String url, @Body Map<String, String> params);
    }

    /**
     * Cookies are written into its store directly, so the manager's own accept policy never
     * filters them; they last only as long as the process.
     */
    private static final CookieManager sCookieManager = new CookieManager();
    private static OkHttpClient sClient;
    /**
     * Retrofit runs Callback methods through this executor, so every enqueued answer arrives on
     * the main thread.
     */
    private static final Executor sMainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static CookieStore getInMemoryCookieStore() {
        return sCookieManager.getCookieStore();
    }

    /** The app's HTTP client: cookies in memory, and the app's and the session's headers. */
    public static synchronized OkHttpClient getClient() {
        // Built once, lazily, under the class lock; later calls return the same client.
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            for (Cookie cookie : cookies) {
                                // Only name, value and path are copied; expiry, domain and secure
                                // flags are dropped, so a cookie sent with a max age stays until
                                // the process ends.
                                HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
                                httpCookie.setPath(cookie.path());
                                getInMemoryCookieStore().add(url.uri(), httpCookie);
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = new ArrayList<>();
                            URI uri = url.uri();
                            for (HttpCookie httpCookie : getInMemoryCookieStore().get(uri)) {
                                // Cookie.Builder needs a domain, so each cookie becomes host-only
                                // for the request's host.
                                cookies.add(new Cookie.Builder().name(httpCookie.getName())
                                        .value(httpCookie.getValue()).domain(url.host()).build());
                            }
                            return cookies;
                        }
                    })
                    .addInterceptor(chain -> chain.proceed(addHeaders(chain.request())))
                    .build();
        }
        return sClient;
    }

    private static Request addHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        LogicEngine engine = LogicEngine.getInstance();
        EngineParameter params = engine.getEngineParameter();
        if (params != null) {
            // A caller's own User-Agent header is kept; the appKey header below replaces any value
            // already there.
            if (params.userAgent != null && request.header("User-Agent") == null) {
                builder.header("User-Agent", params.userAgent);
            }
            if (params.appKey != null) {
                builder.header("X-xSimple-appKey", params.appKey);
            }
        }
        builder.header("X-xSimple-EM", EncryptCenter.getType());
        Member user = engine.getUser();
        // The login id and token go only to the backend and portal hosts, so H5 proxy calls to
        // other hosts carry neither.
        if (user != null && user.getUserToken() != null && isBackend(request.url())) {
            builder.header("X-xSimple-LoginName", user.getId());
            builder.header("X-xSimple-AuthToken", user.getUserToken());
        }
        return builder.build();
    }

    /** Whether the URL is on one of the app's own hosts (the backend or the portal). */
    private static boolean isBackend(HttpUrl url) {
        // Hosts are compared alone, ignoring scheme and port, so the backend's host on port 8443
        // matches the same host on 443.
        return sameHost(LogicEngine.getMxmUrl(), url) || sameHost(ConfigUtil.getProtalHost(), url);
    }

    private static boolean sameHost(String base, HttpUrl url) {
        // A null or unparsable base gives false, so no credentials are added.
        HttpUrl backend = base != null ? HttpUrl.parse(base) : null;
        return backend != null && backend.host().equalsIgnoreCase(url.host());
    }

    /** A Retrofit on the app's client whose answers come on the main thread. */
    public static Retrofit retrofit(String baseUrl) {
        // Builds a new Retrofit on each call, on the shared client. The scalars converter comes
        // first so that String bodies and answers stay plain text, while other types go through
        // Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .callbackExecutor(sMainThread)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Retrofit rejects a base URL without a trailing slash, so getMxmUrl() must end with one.
     */
    public static H5CustomApiService h5CustomApiService() {
        return retrofit(LogicEngine.getMxmUrl()).create(H5CustomApiService.class);
    }

    public static CustomApiService customApiService() {
        return retrofit(LogicEngine.getMxmUrl()).create(CustomApiService.class);
    }
}
