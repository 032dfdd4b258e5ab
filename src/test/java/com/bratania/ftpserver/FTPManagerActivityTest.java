/*
 * Robolectric test of the FTP screen end to end, over a real socket on 127.0.0.1. It creates a
 * project, starts the service once without Wi-Fi and checks that the typed port, user and password
 * are stored anyway. After Wi-Fi state and DHCP info are faked, it starts the service again. A
 * small FTP client then checks login, listing and download, and finally that stopping the service
 * closes the port.
 */
package com.bratania.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The FTP screen serves the storage root holding the projects to an FTP client on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FTPManagerActivityTest {

    /** A minimal FTP client: one control connection, passive data connections. */
    private static class FtpClient {
        /**
         * One control socket per client; replies are read from it as UTF-8 lines.
         */
        final Socket control;
        final BufferedReader in;
        final OutputStream out;

        /**
         * Connecting consumes the server's greeting, so the first send gets the reply to its own
         * command.
         */
        FtpClient(int port) throws Exception {
            control = new Socket("127.0.0.1", port);
            control.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
            out = control.getOutputStream();
            reply();
        }

        /**
         * Lines under four characters, and lines whose fourth character is '-', which FTP uses to
         * continue a multi-line reply, are skipped; the first other line is returned.
         */
        String reply() throws Exception {
            String line = in.readLine();
            while (line.length() < 4 || line.charAt(3) == '-')
                line = in.readLine();
            return line;
        }

        String send(String command) throws Exception {
            out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
            return reply();
        }

        /**
         * The PASV reply lists six numbers in parentheses, and the data port is the fifth times
         * 256 plus the sixth; for (127,0,0,1,19,137) that is 19*256+137 = 5001. The data socket is
         * opened before the command is sent, 150 is expected, bytes are read to end of stream and
         * 226 closes the transfer.
         */
        byte[] transfer(String command) throws Exception {
            String pasv = send("PASV");
            String[] f = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
            try (Socket data = new Socket("127.0.0.1", Integer.parseInt(f[4]) * 256 + Integer.parseInt(f[5]))) {
                assertTrue(send(command).startsWith("150"));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream s = data.getInputStream();
                for (int b; (b = s.read()) >= 0; )
                    bytes.write(b);
                assertTrue(reply().startsWith("226"));
                return bytes.toByteArray();
            }
        }
    }

    @Test
    public void servesTheProjectFolderToTheUserOnly() throws Exception {
        // The main screen is set up before the project manager is used.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager pm = ProjectManager.getInstance();
        String root = ProjectManager.getExternalRoot();
        pm.setProjectPath(root + "Survey");
        // The project name is used for both the folder and the file, giving Survey/Ftp/Ftp.GSW.
        assertTrue(pm.createProject("Ftp", 0, "", "", "", ""));
        File gsw = new File(root + "Survey/Ftp/Ftp.GSW");
        assertTrue(gsw.exists());

        ActivityController<FTPManagerActivity> screen = Robolectric.buildActivity(FTPManagerActivity.class).setup();
        FTPManagerActivity a = screen.get();
        int port;
        // Port 0 lets the OS choose a free port; the socket is closed at the end of the try so the
        // FTP server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ((TextView) a.findViewById(R.id.edittext_ftpUser)).setText("surveyor");
        ((TextView) a.findViewById(R.id.edittext_ftpPassword)).setText("s3cret");
        ((TextView) a.findViewById(R.id.edittext_ftpPort)).setText(String.valueOf(port));
        TextView status = a.findViewById(R.id.serviceStatus);

        // Without Wi-Fi the first start fails with the message checked below.
        a.findViewById(R.id.activity_button_startstopftp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please connect to a WiFi network first and then retry.", status.getText().toString());
        assertEquals(port, SystemConfig.getInstance().getFtpPort());
        assertEquals("surveyor", SystemConfig.getInstance().getFtpUser());
        // Reloading the config reads the password back from storage, so the check proves it was
        // saved and not only held in memory.
        SystemConfig.getInstance().loadConfig(); // as on the next start
        assertEquals("s3cret", SystemConfig.getInstance().getFtpPassword());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked connected and DHCP info is set, so the second start passes the network
        // check.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo(); // the announcement goes to this machine's loopback network
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        a.findViewById(R.id.activity_button_startstopftp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.getText().toString(), status.getText().toString().startsWith(a.getString(R.string.servicestarted)));

        // A wrong password must get 530; this control socket is then closed.
        FtpClient refused = new FtpClient(port);
        assertTrue(refused.send("USER surveyor").startsWith("331"));
        assertTrue(refused.send("PASS wrong").startsWith("530"));
        refused.control.close();

        FtpClient client = new FtpClient(port);
        assertTrue(client.send("USER surveyor").startsWith("331"));
        assertTrue(client.send("PASS s3cret").startsWith("230"));
        assertTrue(client.send("TYPE I").startsWith("200"));
        // Paths are taken relative to the storage root, so /Survey/Ftp is root + "Survey/Ftp".
        String list = new String(client.transfer("NLST /Survey/Ftp"), StandardCharsets.UTF_8);
        assertTrue(list, list.contains("Ftp.GSW"));
        assertEquals(new String(Files.readAllBytes(gsw.toPath()), StandardCharsets.UTF_8),
                new String(client.transfer("RETR /Survey/Ftp/Ftp.GSW"), StandardCharsets.UTF_8));
        client.send("QUIT");
        client.control.close();

        // The third click stops the service.
        a.findViewById(R.id.activity_button_startstopftp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.servicestopped), status.getText().toString());
        // Connecting must fail with ConnectException; a successful connect reaches the
        // AssertionError.
        try (Socket closed = new Socket("127.0.0.1", port)) {
            throw new AssertionError("the server still listens");
        } catch (java.net.ConnectException expected) {
            // stopped
        }
        // The activity is destroyed at the end.
        screen.destroy();
    }
}
