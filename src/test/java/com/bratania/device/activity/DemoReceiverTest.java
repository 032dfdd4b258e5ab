package com.bratania.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ConfigCommand;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.CommandEvents;
import com.bratania.device.event.PoseEvents;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo receiver from the main menu: connect, positions, and a command batch sent to it. */
@RunWith(RobolectricTestRunner.class)
public class DemoReceiverTest {
    private MainNavigationActivity main;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(PoseEvents.EmptyEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(CommandEvents.CommandResult r) {
        events.add(r);
    }

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
        GpsConfig.getInstance().setConnectionType(ConnectionType.DEMO);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DeviceConnector.getInstance().stopConnect();
        DeviceConnector.getInstance().setTimerRunning(false);
    }

    /** The demo receiver sends once a second on its own thread; the app's timers run on the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void connectToDemoReceiverAndReceivePositions() throws Exception {
        DeviceConnectActivity screen = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        screen.findViewById(R.id.button_connect).performClick();

        // copyFrom marks the data fresh before it copies the position; the coordinate comes last,
        // and the connector posts the pose event after it
        waitFor(() -> GnssLocationInfo.getInstance().getXyhCoord().getDx() != 0
                && events.stream().anyMatch(e -> e instanceof PoseEvents.EmptyEvent));
        assertTrue(GnssLocationInfo.getInstance().isFresh());
        assertEquals(DeviceListener.ResultCode.SUCCESS, DeviceConnector.getInstance().getConnectState());
        GnssLocationInfo fix = GnssLocationInfo.getInstance();
        assertEquals(45.12, fix.getLatitude(), 0.001);
        assertEquals(9.4, fix.getLongitude(), 0.001);
        assertTrue(events.stream().anyMatch(e -> e instanceof PoseEvents.EmptyEvent));

        // the start-up batch goes out through the progress screen; the receiver's settings dump ends
        // it, and what the dump asks for goes out too
        // (the main menu starts project creation first when it finds no last project to open, and
        // the connector's meridian check may open the projection screen; the connect result reaches
        // the main looper as a message, which may come after the first fix)
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> next.updateAndGet(i -> shadowOf(main).getNextStartedActivity()) != null
                && next.get().getComponent().getClassName().equals(CommandSendActivity.class.getName()));
        assertEquals(CommandSendActivity.class.getName(), next.get().getComponent().getClassName());
        Robolectric.buildActivity(CommandSendActivity.class, next.get()).setup();
        waitFor(() -> had(-1, CommandEvents.CommandStatus.AllCmdsSent_3));
        waitFor(() -> CommandQueue.getInstance().getCommandCount() == 0);
        assertEquals(0, CommandQueue.getInstance().getCommandCount());
    }

    @Test
    public void commandBatchAcknowledgedAndTimedOut() throws Exception {
        DeviceConnector.getInstance().setLinkType(ConnectionType.DEMO);
        DeviceConnector.getInstance().startConnect();
        shadowOf(Looper.getMainLooper()).idle();

        // a receiver echoes the command as sent, "5Hz" as well
        ConfigCommand rate = new ConfigCommand();
        rate.command = "SET,DEVICE.RECORD.INTERVAL,5Hz";
        rate.expectedReply = "@GNSS,SET,DEVICE.RECORD.INTERVAL,5Hz,OK";
        rate.timeoutSeconds = 9;
        rate.title = "rate";
        ConfigCommand unanswered = new ConfigCommand();
        unanswered.command = "SET,DEVICE.REGI,1234";
        unanswered.expectedReply = "@GNSS,SET,DEVICE.REGI,OK";
        unanswered.retryCount = 1;
        unanswered.timeoutSeconds = 3;
        unanswered.title = "register";
        CommandQueue.getInstance().setCommands(new ArrayList<>(Arrays.asList(rate, unanswered)));
        CommandSendActivity screen = Robolectric.buildActivity(CommandSendActivity.class).setup().get();

        waitFor(() -> had(-1, CommandEvents.CommandStatus.AllCmdsSent_3));
        assertTrue(had(rate.getId(), CommandEvents.CommandStatus.Sent_1));
        assertTrue(had(unanswered.getId(), CommandEvents.CommandStatus.Timeout_2));
        assertFalse(had(unanswered.getId(), CommandEvents.CommandStatus.Sent_1));
        // one row per command with its result, then the closing row
        ListView rows = screen.findViewById(R.id.listView_ShowSettingInfo);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(screen.getString(R.string.string_cmdsent), ((Map<?, ?>) rows.getAdapter().getItem(0)).get("Result"));
        assertEquals(screen.getString(R.string.string_timeout), ((Map<?, ?>) rows.getAdapter().getItem(1)).get("Result"));
    }

    @Test
    public void shortLogListIsReadAndAcknowledged() throws Exception {
        DeviceConnector.getInstance().setLinkType(ConnectionType.DEMO);
        DeviceConnector.getInstance().startConnect();
        shadowOf(Looper.getMainLooper()).idle();

        // a receiver that logs two sentences lists just those two
        ConfigCommand set = new ConfigCommand();
        set.command = "SET,DEVICE.LOGLIST,GGA:1|GSV:5";
        set.expectedReply = "@GNSS,SET,DEVICE.LOGLIST,GGA:1|GSV:5,OK";
        set.timeoutSeconds = 3;
        set.retryCount = 1;
        ConfigCommand get = new ConfigCommand();
        get.command = "GET,DEVICE.LOGLIST";
        get.expectedReply = "@GNSS,GET,DEVICE.LOGLIST,OK";
        get.timeoutSeconds = 3;
        get.retryCount = 1;
        CommandQueue.getInstance().setCommands(new ArrayList<>(Arrays.asList(set, get)));
        Robolectric.buildActivity(CommandSendActivity.class).setup();

        waitFor(() -> had(-1, CommandEvents.CommandStatus.AllCmdsSent_3));
        assertTrue(had(get.getId(), CommandEvents.CommandStatus.Sent_1));
        assertEquals(1, ReceiverProtocol.getInstance().settings.nmeaLogger.gga);
        assertEquals(5, ReceiverProtocol.getInstance().settings.nmeaLogger.gsv);
    }

    private boolean had(int code, CommandEvents.CommandStatus status) {
        for (Object e : events)
            if (e instanceof CommandEvents.CommandResult && ((CommandEvents.CommandResult) e).getCode() == code
                    && ((CommandEvents.CommandResult) e).getStatus() == status)
                return true;
        return false;
    }
}
