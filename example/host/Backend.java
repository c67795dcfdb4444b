package host;

import backend.BackendServer;

import java.io.IOException;

/**
 * The backend stand-in as the host runs it: started once on 127.0.0.1, with ApiClient's
 * "api.baseUrl" setting pointed at it before the first request.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 0));
            System.setProperty("api.baseUrl", server.getBaseUrl());
            System.setProperty("backend.url", server.getBaseUrl());
        }
        return server;
    }
}
