/*
 * Immutable entry of the plugin's request queue: toString returns the URL or HTML text, and
 * RequestStarter uses the flag bits and base URL to choose how to load it.
 */
package net.talveren.unitywebview;

final class PendingRequest
{
    private final String text;
    private final int flags;
    private final String baseURL;

    PendingRequest(String requestText, int requestFlags, String requestBaseURL)
    {
        text = requestText;
        flags = requestFlags;
        baseURL = requestBaseURL;
    }

    final int getFlags()
    {
        return flags;
    }

    final String getBaseURL()
    {
        return baseURL;
    }

    public final String toString()
    {
        return text;
    }
}
