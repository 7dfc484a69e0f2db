/*
 * A JUnit rule that, before each test, takes a free local port, makes an empty temporary records
 * file, points the lakhomainek.appServer, portal and uploadUrl properties at that port, and starts
 * the Python server; after each test it kills the process. A reader thread queues everything the
 * process prints, and line and smsCode take from that queue, so tests wait on printed lines rather
 * than on fixed sleeps.
 */
package com.as.pratham.lakhomainek;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/**
 * Runs stubs/server.py on a free port of 127.0.0.1 for each test and points the app's server
 * settings at it.
 */
public class StandIn extends ExternalResource {
    int port;
    File records;
    final BlockingQueue<String> printed = new LinkedBlockingQueue<>();
    Process process;

    @Override
    protected void before() throws Exception {
        // Port 0 asks the OS for a free port; the socket closes at once so the Python process can
        // bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The server is handed this path, and records reads it back as one JSON object per line.
        records = File.createTempFile("records", ".jsonl");
        String base = "http://127.0.0.1:" + port;
        System.setProperty("lakhomainek.appServer", base);
        System.setProperty("lakhomainek.portal", base);
        System.setProperty("lakhomainek.uploadUrl", base + "/one_lakh/mobile/push_data.aspx");
        start();
    }

    public void start() throws Exception {
        process = new ProcessBuilder("python3", "stubs/server.py", "" + port, records.getPath())
                .redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Reading on its own thread keeps the output pipe drained even while no test is asking,
        // and the thread ends when the process closes its output.
        new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) printed.add(line);
            } catch (Exception ignored) {
            }
        }).start();
        // start returns only after the server prints a line beginning with listening, so no
        // request is sent before the port is bound.
        line("listening");
    }

    public void stop() throws Exception {
        process.destroy();
        // stop waits until the process has exited, so any request made afterwards finds nothing
        // listening on the port.
        process.waitFor();
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** The next printed line that starts with prefix. */
    public String line(String prefix) throws Exception {
        // Lines that do not match are dropped; each poll waits up to 20 seconds, so a missing line
        // fails 20 seconds after the last printed one.
        for (String line; (line = printed.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) return line;
        }
        throw new AssertionError("the stand-in printed no " + prefix);
    }

    /** The code of the next "SMS" that the stand-in printed. */
    public String smsCode() throws Exception {
        String line = line("SMS to");
        // The code is the last four characters of the line, so the line must end with the code.
        return line.substring(line.length() - 4);
    }

    public List<JSONObject> records() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String line : Files.readAllLines(records.toPath())) list.add(new JSONObject(line));
        return list;
    }
}
