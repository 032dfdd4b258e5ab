/*
 * Wraps a text command as a Custom command: the constructor resets the payload and stores the
 * acknowledgement flag, then passes the text to the inherited preparePayload.
 */
package app.ble.packet;

import disto.protocol.DistoProtocol.DistoCommand;
import disto.protocol.DistoProtocol.LogLevel;
import disto.sdk.core.log.Logger;

public final class CommandPayload extends Command {
//Variables:
	private final static String TAG = "d";
//Methods:
	public CommandPayload( String command, boolean ackReq ) {
		initState( ackReq );

		commandType = DistoCommand.Custom;		// Custom command
		// Runs after initState because it reads state.
		preparePayload2( command );
	}

	private void initState( boolean ackReq ) {
		payload = new Payload();
		state = ackReq;
	}

	public void preparePayload2( String command) {
		final String tag = TAG + ".preparePayload(String command)";

		if ( command != null ) {
			preparePayload( command, state, null );
		}
		else {
			Logger.log( LogLevel.codeerror, tag, "Caused by: null command" );
			// Null input is logged and leaves cmd empty.
			cmd = "";
		}
	}
}
