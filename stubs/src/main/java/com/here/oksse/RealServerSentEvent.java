// Stand-in for com.here.oksse.RealServerSentEvent (HERE's oksse; no registry serves it). Reads a
// text/event-stream response line by line (the id, event, data and retry fields, comments, and a
// blank line ending each event) and reconnects when the listener asks for it.
package com.here.oksse;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

class RealServerSentEvent implements ServerSentEvent {

    private static final String DEFAULT_EVENT = "message";

    private final Request originalRequest;
    private final Listener listener;

    private OkHttpClient client;
    private Request currentRequest;
    private volatile Call call;
    private volatile boolean closed;
    private boolean closedNotified;

    /** Milliseconds to wait before reconnecting; the server may change it with a retry field. */
    private long reconnectTime = TimeUnit.SECONDS.toMillis(3);
    private String lastEventId;

    RealServerSentEvent(Request request, Listener listener) {
        this.originalRequest = request;
        this.currentRequest = request;
        this.listener = listener;
    }

    void connect(OkHttpClient okHttpClient) {
        // A stream stays open indefinitely, so no read timeout applies to it.
        client = okHttpClient.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        enqueue();
    }

    private void enqueue() {
        Request.Builder builder = currentRequest.newBuilder()
                .header("Accept", "text/event-stream")
                .header("Cache-Control", "no-cache");
        if (lastEventId != null) {
            builder.header("Last-Event-ID", lastEventId);
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                notifyFailure(e, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    notifyFailure(new IOException("Server-sent event stream refused: HTTP " + response.code()), response);
                    return;
                }
                read(response);
            }
        });
    }

    /** Runs on OkHttp's background thread until the stream ends, fails or is closed. */
    private void read(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            notifyFailure(new IOException("Server-sent event stream without a body"), response);
            return;
        }
        listener.onOpen(this, response);
        StringBuilder data = new StringBuilder();
        String eventName = null;
        boolean hasData = false;
        try (BufferedSource source = body.source()) {
            String line;
            while (!closed && (line = source.readUtf8Line()) != null) {
                if (line.isEmpty()) {
                    // A blank line ends the event.
                    if (hasData) {
                        listener.onMessage(this, lastEventId, eventName != null ? eventName : DEFAULT_EVENT, data.toString());
                    }
                    data.setLength(0);
                    hasData = false;
                    eventName = null;
                    continue;
                }
                if (line.startsWith(":")) {
                    listener.onComment(this, line.substring(1).trim());
                    continue;
                }
                int colon = line.indexOf(':');
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = "";
                if (colon >= 0) {
                    value = line.substring(colon + 1);
                    if (value.startsWith(" ")) {
                        value = value.substring(1);
                    }
                }
                switch (field) {
                    case "data":
                        if (hasData) {
                            data.append('\n');
                        }
                        data.append(value);
                        hasData = true;
                        break;
                    case "event":
                        eventName = value;
                        break;
                    case "id":
                        lastEventId = value;
                        break;
                    case "retry":
                        try {
                            long millis = Long.parseLong(value.trim());
                            if (listener.onRetryTime(this, millis)) {
                                reconnectTime = millis;
                            }
                        } catch (NumberFormatException ignored) {
                            // A retry field that is not a number is ignored, as the format requires.
                        }
                        break;
                    default:
                        // Unknown fields are ignored.
                        break;
                }
            }
            if (!closed) {
                notifyFailure(new EOFException("Server-sent event stream ended"), response);
            } else {
                notifyClosed();
            }
        } catch (IOException e) {
            notifyFailure(e, response);
        }
    }

    private void notifyFailure(Throwable throwable, Response response) {
        if (!closed && listener.onRetryError(this, throwable, response)) {
            Request next = listener.onPreRetry(this, originalRequest);
            if (next != null) {
                currentRequest = next;
                try {
                    Thread.sleep(reconnectTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    closed = true;
                }
                if (!closed) {
                    enqueue();
                    return;
                }
            }
        }
        closed = true;
        notifyClosed();
    }

    private synchronized void notifyClosed() {
        if (!closedNotified) {
            closedNotified = true;
            listener.onClosed(this);
        }
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public void close() {
        closed = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
