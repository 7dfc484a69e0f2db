package com.as.pratham.lakhomainek.utilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class NetworkUtil {

    /**
     * The volunteer portal's address: the setting lakhomainek.portal, by default the portal the
     * app was written for.
     */
    public static String portal() {
        return System.getProperty("lakhomainek.portal", "https://volunteer-portal.example");
    }

    /**
     * Tries a connection to the volunteer portal; true only when it is taken within five seconds.
     */
    public static boolean checkConnectionHttps() {
        URI portal = URI.create(portal());
        int port = portal.getPort() != -1 ? portal.getPort() : portal.getScheme().equals("https") ? 443 : 80;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(portal.getHost(), port), 5000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
