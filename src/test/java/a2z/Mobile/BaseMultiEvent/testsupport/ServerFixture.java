package a2z.Mobile.BaseMultiEvent.testsupport;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import replacementserver.ReplacementServer;

/**
 * Starts the replacement server (stubs/server) in the test JVM on a free port with the sample data
 * and routes the JVM's HTTP (OkHttp, HttpURLConnection, Volley, Picasso) and twitter4j to it.
 * Use as a JUnit rule; {@link #server()} exposes its state for assertions.
 */
public class ServerFixture extends ExternalResource {

    private static final String TWITTER = "http://api.twitter.example/";
    private final File data, sql;
    /**
     * Each key's value from before the fixture set it. Null means it was unset, so after() clears
     * it instead of restoring a value.
     */
    private final Map<String, String> saved = new HashMap<>();
    private ReplacementServer server;
    private int port;

    public ServerFixture() {
        this(new File("stubs/server/data"), new File(System.getProperty("replacementserver.sql", "src/main/sql/events")));
    }

    public ServerFixture(File data, File sql) {
        this.data = data;
        this.sql = sql;
    }

    @Override
    protected void before() throws Throwable {
        server = new ReplacementServer(data, sql);
        // Port 0 lets the server choose a free port, and the proxy port set next is the one it
        // returned. Emptying http.nonProxyHosts drops the JVM's default localhost exceptions, so
        // every plain HTTP request goes to the server.
        port = server.start(0);
        set("http.proxyHost", "127.0.0.1");
        set("http.proxyPort", String.valueOf(port));
        set("http.nonProxyHosts", "");
        set("twitter4j.restBaseURL", TWITTER + "1.1/");
        set("twitter4j.oauth.requestTokenURL", TWITTER + "oauth/request_token");
        set("twitter4j.oauth.authorizationURL", TWITTER + "oauth/authorize");
        set("twitter4j.oauth.accessTokenURL", TWITTER + "oauth/access_token");
        set("twitter4j.oauth.authenticationURL", TWITTER + "oauth/authenticate");
    }

    @Override
    protected void after() {
        server.stop();
        for (Map.Entry<String, String> e : saved.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        saved.clear();
    }

    private void set(String key, String value) {
        // Stored before overwriting so that after() can put the JVM's properties back.
        saved.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    public ReplacementServer server() {
        // Null until before() has run.
        return server;
    }

    public int port() {
        return port;
    }
}
