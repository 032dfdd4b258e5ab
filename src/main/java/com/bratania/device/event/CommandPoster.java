/*
 * Wraps a command result, or a command with a flag, in a new event and posts it on EventBus's
 * default instance, where subscribers to that event class receive it.
 */
package com.bratania.device.event;

import com.bratania.device.data.BaseCommand;

import org.greenrobot.eventbus.EventBus;

public class CommandPoster {
    public static void postCommand(int code, CommandEvents.CommandStatus status, String msg) {
        CommandEvents.CommandResult result = new CommandEvents.CommandResult(code, status, msg);
        EventBus.getDefault().post(result);
    }

    public static void postSensorData(BaseCommand data, boolean flag) {
        PoseEvents.PoseDataEvent result = new PoseEvents.PoseDataEvent(data, flag);
        EventBus.getDefault().post(result);
    }

}
