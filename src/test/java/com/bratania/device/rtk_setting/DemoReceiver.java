package com.bratania.device.rtk_setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.demo.DataReceiver;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the app connected to its demo receiver (generic RTK type), with every reply the
 * receiver sends recorded. The receiver echoes each command it takes, so the replies show what it
 * received.
 */
class DemoReceiver {
    private final StringBuffer replies = new StringBuffer();

    /**
     * Starts the app at its main menu, then connects the demo receiver as the communication screen
     * does, for a generic RTK.
     */
    static DemoReceiver connect() {
        final DemoReceiver receiver = new DemoReceiver();
        newEventBus();
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        GpsConfig.getInstance().setRtkType(DeviceType.BrataniaGenericRTKGNSS);
        DeviceConnector connector = DeviceConnector.getInstance();
        connector.stopConnect();
        CommandQueue.getInstance().stopTextCommands(); // a batch left by an earlier test
        connector.setDeviceType(DeviceType.BrataniaGenericRTKGNSS);
        connector.setLinkType(ConnectionType.WIFI); // so that a new demo receiver is made
        connector.setLinkType(ConnectionType.DEMO);
        connector.connect("");
        connector.setDataListener(new DataReceiver() {
            @Override
            public void onDataReceived(int count, byte[] data) {
                receiver.replies.append(new String(data, 0, count));
            }
        });
        connector.startConnect();
        shadowOf(Looper.getMainLooper()).idle();
        // the screens the start opened (project creation, start-up batch) are not under test
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return receiver;
    }

    /**
     * A fresh default EventBus: the old one's main-thread poster stays busy once an earlier test's
     * looper was reset, and it still holds that test's screens.
     */
    private static void newEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the activity started, as Android would, and returns it. */
    static Activity openStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 30 s for the receiver to answer text; the app's timers run meanwhile. */
    boolean waitFor(String text) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (replies.indexOf(text) >= 0) {
                // the app handles the same reply after the recorder saw it
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The batch waiting in the app's command queue for the progress screen. */
    static java.util.List<?> queuedCommands() throws Exception {
        Field queued = CommandQueue.class.getDeclaredField("commands");
        queued.setAccessible(true);
        return (java.util.List<?>) queued.get(CommandQueue.getInstance());
    }
}
