// Stand-in for com.here.oksse.ServerSentEvent (HERE's oksse, server-sent events over OkHttp; no
// registry serves it). One event stream: the request it was opened with, and close().
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    /** The request this stream was opened with. */
    Request request();

    /** Stops the stream; the listener then gets onClosed once and no further events. */
    void close();

    /**
     * Receives what the stream reads, on the background thread that reads it (post to the main
     * thread before touching views).
     */
    interface Listener {

        /** The server answered with a successful response; events follow. */
        void onOpen(ServerSentEvent sse, Response response);

        /** One event: its id (the last id seen, or null), its name ("message" if none given) and its data. */
        void onMessage(ServerSentEvent sse, String id, String event, String message);

        /** A comment line (one that starts with ':'), without the colon. */
        void onComment(ServerSentEvent sse, String comment);

        /** The server set the reconnection time; return true to use it. */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /** The stream failed or ended; return true to connect again after the reconnection time. */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        /** The stream has stopped for good. */
        void onClosed(ServerSentEvent sse);

        /** The request to reconnect with (usually the original one); null gives up. */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
