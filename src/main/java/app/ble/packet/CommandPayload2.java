/*
 * Turns a DistoCommand into a sendable payload by looking it up in a static registry that maps
 * each command to a CommandSpec holding its string value and default parameters. The constructor
 * creates a fresh Payload, marks it wrapped, resolves the command string and parameters, and
 * passes them to send. The registry is class-wide shared state filled through setCommand2, so
 * commands must be registered before any instance is built. An unregistered command only logs an
 * error and sets result to an empty string.
 */
package app.ble.packet;

import app.error.ErrorMessages;
import app.error.FormatException;
import disto.sdk.core.log.Logger;
import disto.protocol.DistoProtocol.DistoCommand;
import disto.protocol.DistoProtocol.LogLevel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comandi helper per pacchetto da inviare correttamente formato
 */
public final class CommandPayload2 extends Command {

    private final static String tag = "m";

    public CommandPayload2(DistoCommand command, List<String> params) {
        // Must run before preparePayload so that payload exists and wrapped is true when send is
        // called; the command field is assigned only after sending.
        init();
        preparePayload(command, params);
        this.command = command;
    }

    private void init() {
        payload = new Payload();
        this.wrapped = true;
    }

    /**
     * Prepara il payload con il comando e gli eventuali parametri
     *
     * @param command
     * @param parameters
     */
    public void preparePayload(DistoCommand command, List<String> parameters) {
        String MethodName = tag + ".preparePayload (Types.Commands command, List<String> parameters)";

        List<String> command_parameters = new ArrayList<>();

        /*
         * Recupera il comando; se non sono stati passati parametri
         * usa il parametro predefinito del comando, se presente
         */
        String cmd = getCommand(command);

        if (cmd != null) {

            // Only an empty list falls back to the registered default parameter; a null list
            // throws NullPointerException here.
            if (parameters.size() == 0) {
                String theparameter = getCommandParameter(command);

                // A null or empty default adds nothing, so the command is sent with zero
                // parameters.
                if (theparameter != null && !theparameter.isEmpty()) {
                    command_parameters.add(theparameter);
                }
                // Rebinds only the local variable, so the caller's list is left untouched.
                parameters = command_parameters;    //sets correct array of parameters array
            }

            send(cmd, wrapped, parameters);

        } else {
            Logger.log(LogLevel.codeerror, MethodName, "Caused by: Terminator not Existing or null command");
            result = "";

        }

    }

    /**
     * Keyed by DistoCommand; registering the same key again replaces the earlier spec.
     */
    static Map<DistoCommand, CommandSpec> commands = new HashMap<>();

    /**
     * Ritorna il valore del comando dall'hashmap
     */
    public static String getCommand(DistoCommand key) {
        String MethodName = tag + ".getCommand";
        String command = null;
        CommandSpec cspec;

        if (key != null) {
            try {
                // An unregistered key yields null here, so getValue throws, the catch logs it and
                // the method returns null.
                cspec = commands.get(key);
                command = cspec.getValue();
            } catch (Exception e1) {
                Logger.log(LogLevel.codeerror, MethodName, ErrorMessages.causeValuePrefix + " Command not found. " + key.toString());
                return null;
            }

        } else {
            // A null key is logged and null is returned, the same outcome as an unknown command.
            Logger.log(LogLevel.codeerror, MethodName, ErrorMessages.causeValuePrefix + " " + ErrorMessages.wrongParametersMessage + "Command or CommandType are null");
        }
        return command;
    }

    /**
     * Registra il comando nella lista dei comandi
     *
     * @param key
     * @param value
     * @param parameter
     * @param parameter2
     * @throws FormatException
     */
    public static void setCommand2(DistoCommand key, String value, String parameter, String parameter2) throws FormatException {
        // Only key and value are checked for null; either parameter may still be null here.
        if (key == null || value == null) {
            throw new FormatException("setCommand(Types.Commands key, String value, String parameter, String parameter2)" + ErrorMessages.causeValuePrefix + " "
                    + ErrorMessages.wrongParametersMessage + ErrorMessages.keyValueNullMessage);
        }

        // This catch also catches the FormatException thrown below, so an invalid format is logged
        // twice and rethrown wrapped as the cause of a second FormatException.
        try {
            if (!isValidCommandFormat(value, parameter, parameter2)) {
                Logger.log(LogLevel.codeerror, "setCommand(Types.Commands key, String value, String parameter, String parameter2)", ErrorMessages.causeValuePrefix + ErrorMessages.wrongFormatSuffix + " " + key + " - " + ErrorMessages.invalidJsonMessage);
                throw new FormatException("setCommand(Types.Commands key, String value, String parameter, String parameter2) " + ErrorMessages.causeValuePrefix + ErrorMessages.wrongFormatSuffix + " " + key);
            }
            // Reached only after the format check passes.
            commands.put(key, new CommandSpec(value, parameter, parameter2));
        } catch (Exception e1) {
            Logger.log(LogLevel.codeerror, "setCommand(Types.Commands key, String value, String parameter, String parameter2)", ErrorMessages.enumHintMessage + ErrorMessages.causeValuePrefix + key + " - " + ErrorMessages.invalidJsonMessage);
            throw new FormatException("setCommand(Types.Commands key, String value, String parameter, String parameter2) " + ErrorMessages.causeValuePrefix + ErrorMessages.enumHintMessage + value + key, e1);
        }
    }

    /**
     * Ritorna il valore del parametro del comando se disponibile
     *
     * @param key
     * @return
     */
    public static String getCommandParameter(DistoCommand key) {
        String MethodName = tag + ".getCommandParameter";

        String param = null;

        if (key != null) {
            // Unlike getCommand, an unregistered key returns null here without logging anything.
            if (commands.containsKey(key)) {
                CommandSpec cspec;
                cspec = commands.get(key);
                param = cspec.getParameter();
            }
        } else {
            Logger.log(LogLevel.codeerror, MethodName, ErrorMessages.causeValuePrefix + " " + ErrorMessages.wrongParametersMessage + "command is null");
        }
        return param;
    }

}
