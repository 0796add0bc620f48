/*
 * Holds one lazily built Apache HttpClient for the package. getDefaultHttpClient builds it on
 * first use or after dispose, and dispose closes and forgets it; both lock the class, so building
 * and closing never overlap.
 */
package net.talveren.unitywebview;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

final class HttpClientManager
{
    /**
     * Null before first use and after dispose; while set, its pooling manager keeps connections
     * open between requests.
     */
    private static CloseableHttpClient client;

    // PluginWebViewClient fetches only http:// resources and unpacks gzip bodies itself. With
    // http alone, the client leaves alone the platform's old org.apache.http.conn.ssl classes.
    static synchronized HttpClient getDefaultHttpClient()
    {
        if (client == null)
        {
            client = HttpClientBuilder.create().disableContentCompression()
            .setConnectionManager(new PoolingHttpClientConnectionManager(
            RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .build();
        }
        return client;
    }

    static synchronized void dispose()
    {
        if (client != null)
        {
            try
            {
                client.close();
            } catch (IOException e) {}
            // Reset even when close throws, so the next getDefaultHttpClient builds a new client
            // instead of returning the closed one.
            client = null;
        }
    }
}
