/*
 * Defines command statuses with explicit codes from -1 to 4, and a result event carrying a code,
 * status and message that CommandPoster posts on the event bus.
 */
package com.bratania.device.event;

public class CommandEvents {
    public enum CommandStatus {
        Invalid_m1(-1),
        Sending_0(0),
        Sent_1(1),
        Timeout_2(2),
        AllCmdsSent_3(3),
        NAK_4(4);
        private int value;
        CommandStatus(int value) {
            this.value = value;
        }
    }

    public static class CommandResult {
        int code = -1;
        CommandStatus status = CommandStatus.Invalid_m1;
        String message = "";

        /**
         * All three fields are replaced here, so the -1, Invalid_m1 and empty defaults never
         * survive construction.
         */
        public CommandResult(int code, CommandStatus status, String msg) {
            this.code = code;
            this.status = status;
            this.message = msg;
        }

        public int getCode() {
            return code;
        }

        public CommandStatus getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

    }
}
