package com.bratania.device.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for an NTRIP caster, for trying NtripClient: listens on 127.0.0.1. "GET /" gets the
 * source table; "GET /MOUNT" with the right Basic credentials gets "ICY 200 OK" and then the
 * correction bytes, in chunks, while the lines the client sends (its GGA) are recorded. A wrong
 * password gets 401, an unknown mount point the source table.
 */
public class NtripCasterStub implements AutoCloseable {
    public static final String MOUNT = "RTCM32";
    private final ServerSocket server;
    private final String auth;
    private final byte[] stream;
    public final List<String> received = new CopyOnWriteArrayList<>();

    public NtripCasterStub(String user, String password, byte[] stream) throws IOException {
        this.server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        this.auth = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.US_ASCII));
        this.stream = stream;
        Thread t = new Thread(this::serve, "ntrip-caster-stub");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                handle(s);
            } catch (IOException | InterruptedException e) {
                // next client
            }
        }
    }

    private void handle(Socket s) throws IOException, InterruptedException {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        String request = readHeader(in);
        String path = request.split(" ").length > 1 ? request.split(" ")[1] : "/";
        if (path.equals("/" + MOUNT)) {
            if (!request.contains("Authorization: Basic " + auth)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            s.setSoTimeout(200);
            for (int off = 0; off < stream.length; off += 64) {
                Thread.sleep(100);
                out.write(stream, off, Math.min(64, stream.length - off));
                out.flush();
                readLines(in);
            }
            // the stream stays open until the client hangs up or the caster closes
            while (!server.isClosed() && readLines(in))
                ;
            return;
        }
        String table = "STR;" + MOUNT + ";Test;RTCM 3.2;1004(1),1012(1);2;GPS+GLO;SNIP;ITA;45.12;9.40;1;0;sNTRIP;none;B;N;0;\r\n"
                + "STR;VRS;VRS;RTCM 3.2;1004(1);2;GPS;SNIP;ITA;45.00;9.00;1;1;sNTRIP;none;B;N;0;\r\n"
                + "ENDSOURCETABLE\r\n";
        out.write(("SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\n\r\n" + table).getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            if (b.toString("US-ASCII").endsWith("\r\n\r\n"))
                break;
        }
        return b.toString("US-ASCII");
    }

    /** Records the lines the client sent; false once the client has hung up. */
    private boolean readLines(InputStream in) {
        byte[] buf = new byte[512];
        try {
            int n = in.read(buf);
            if (n > 0)
                for (String line : new String(buf, 0, n, StandardCharsets.US_ASCII).split("\r\n"))
                    if (!line.isEmpty())
                        received.add(line);
            return n >= 0;
        } catch (IOException e) {
            // nothing sent within the timeout
            return true;
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
