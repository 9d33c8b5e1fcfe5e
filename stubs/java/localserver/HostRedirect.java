package localserver;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in plumbing for the app's servers, which can't be had here (not the app's code). With the
 * system property dreamer.server set to the local server's base URL (http://127.0.0.1:PORT), every
 * http or https request to another host, made through the app's one OkHttp client or through
 * java.net.URL (HttpURLConnection, Glide), goes to that server as /HOST/PATH?QUERY over plain http.
 * The URLs in the code stay as written. Without the property nothing is redirected.
 */
public final class HostRedirect implements Interceptor {
    public static final String PROPERTY = "dreamer.server";
    public static final HostRedirect INSTANCE = new HostRedirect();
    private static boolean installed;

    /** The local URL for url, or url itself when the property is unset or url is already local. */
    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        if (url.host().equals(base.host()) && url.port() == base.port()) {
            return url;
        }
        return base.newBuilder().addPathSegment(url.host())
                .addEncodedPathSegments(url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl to = redirect(request.url());
        return chain.proceed(to == request.url() ? request : request.newBuilder().url(to).build());
    }

    /** Sends java.net.URL http and https connections through client (once per JVM). */
    public static synchronized void install(OkHttpClient client) {
        if (installed) {
            return;
        }
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) || "https".equals(protocol)
                    ? new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL u) {
                            return new Connection(u, client);
                        }
                    } : null);
        } catch (Error alreadySet) {
            // another class loader of this JVM (a Robolectric sandbox) installed it first
        }
    }

    /** An HttpURLConnection that runs its request on the OkHttp client. */
    static final class Connection extends HttpURLConnection {
        private final OkHttpClient client;
        private ByteArrayOutputStream body;
        private Response response;

        Connection(URL url, OkHttpClient client) {
            super(url);
            this.client = client;
        }

        @Override
        public void connect() throws IOException {
            if (response != null) {
                return;
            }
            Request.Builder builder = new Request.Builder().url(url.toString());
            for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
                for (String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
            String type = getRequestProperty("Content-Type");
            builder.method(method, body == null ? null
                    : RequestBody.create(type == null ? null : MediaType.parse(type), body.toByteArray()));
            OkHttpClient c = client.newBuilder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                    .followRedirects(getInstanceFollowRedirects()).build();
            response = c.newCall(builder.build()).execute();
            connected = true;
            responseCode = response.code();
            responseMessage = response.message();
        }

        @Override
        public OutputStream getOutputStream() {
            if (body == null) {
                body = new ByteArrayOutputStream();
                if ("GET".equals(method)) {
                    method = "POST";
                }
            }
            return body;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (response.code() >= 400) {
                throw new FileNotFoundException(url.toString());
            }
            return response.body().byteStream();
        }

        @Override
        public InputStream getErrorStream() {
            return response != null && response.code() >= 400 ? response.body().byteStream() : null;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public String getHeaderField(String name) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
            return response.header(name);
        }

        @Override
        public String getHeaderFieldKey(int n) {
            return getHeaderField(n) == null || n == 0 ? null : response.headers().name(n - 1);
        }

        @Override
        public String getHeaderField(int n) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
            if (n == 0) {
                return "HTTP/1.1 " + responseCode + " " + responseMessage;
            }
            return n - 1 < response.headers().size() ? response.headers().value(n - 1) : null;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return getHeaderField(0) == null ? super.getHeaderFields() : response.headers().toMultimap();
        }

        @Override
        public void disconnect() {
            if (response != null) {
                response.close();
            }
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
