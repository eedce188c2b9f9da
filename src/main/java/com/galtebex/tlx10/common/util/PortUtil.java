/*
 * Probes TCP ports: a remote port counts as in use when a client socket connects to it, a local
 * port when a server socket cannot bind it, and the search methods step upward one port at a time.
 */
package com.galtebex.tlx10.common.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class PortUtil {
    public static boolean isRemotePortInUse(final String host, final int port) {
        boolean result = false;

        try {
            (new Socket(host, port)).close();
            result = true;
        }
        catch(SocketException | UnknownHostException e) {
            // Could not connect.
        }
        catch (IOException e) {

        }

        return result;
    }

    /**
     * Any IOException while binding, not only an already bound port, makes the port count as in
     * use.
     */
    public static boolean isLocalPortInUse(final int port) {
        try {
            (new ServerSocket(port)).close();
            return false;
        }
        catch(SocketException | UnknownHostException e) {
            // Could not bind the port.
        }
        catch (IOException e) {

        }

        return true;
    }

    /**
     * Each busy port adds one recursive call; with 8080 and 8081 busy and 8082 free, a call with
     * 8080 returns 8082.
     */
    public static int nextAvailablePort(final String host, int startingPort) {
        if (isRemotePortInUse(host, startingPort)) {
            startingPort++;
            return nextAvailablePort(host, startingPort);
        }
        return startingPort;
    }

    public static int nextAvailablePort(int startingPort) {
        if (isLocalPortInUse(startingPort)) {
            startingPort++;
            return nextAvailablePort(startingPort);
        }
        return startingPort;
    }
}
