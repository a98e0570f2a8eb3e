/*
 * Starts, once per JVM, a mosquitto broker as a child process and the stub HTTP server in-process,
 * each on a port the operating system hands out, and keeps them in static fields for every later
 * call. brokerUrl runs first because the stub server is given the broker's address; start then
 * writes the server's and the broker's addresses into ConfigUtil on each call. Both entry points
 * are synchronized, so two first calls cannot start two of either.
 */
package com.solsavan.engine;

import com.solsavan.ConfigUtil;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Test helper: the backend replacement in-process and a mosquitto broker, each on a free port, with
 * the app's settings pointed at them.
 */
public final class Backend {
    private static StubServer server;
    private static Process broker;
    private static String brokerUrl;

    private Backend() {
    }

    public static synchronized String brokerUrl() throws Exception {
        if (broker == null) {
            int port;
            // Binding port 0 gets a free port number from the operating system; the socket is
            // closed again so that mosquitto can bind that number.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
            broker = new ProcessBuilder(mosquitto, "-p", String.valueOf(port)).redirectErrorStream(true)
                    .redirectOutput(new File("target/mosquitto-test.log")).start();
            // The broker is killed when the JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
            brokerUrl = "tcp://127.0.0.1:" + port;
            // Polls up to 50 times with 100 ms pauses, about 5 seconds, until a TCP connect
            // succeeds; the URL is returned either way.
            for (int i = 0; i < 50 && !listening(port); i++) {
                TimeUnit.MILLISECONDS.sleep(100);
            }
        }
        return brokerUrl;
    }

    private static boolean listening(int port) {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts what the tests need (once) and points the app's settings at it. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new StubServer(0, brokerUrl(), new File("stubs/server/data.json")).start();
        }
        ConfigUtil.setMxmHost("http://127.0.0.1:" + server.getPort() + "/");
        ConfigUtil.setProtalHost("http://127.0.0.1:" + server.getPort());
        ConfigUtil.setMqttServer(brokerUrl);
    }
}
