package net.talveren.unitywebview;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

final class HttpClientManager
{
    private static CloseableHttpClient client;

    // PluginWebViewClient unpacks gzip bodies itself, so the client leaves them as sent
    static synchronized HttpClient getDefaultHttpClient()
    {
        if (client == null)
            client = HttpClientBuilder.create().disableContentCompression().build();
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
            client = null;
        }
    }
}
