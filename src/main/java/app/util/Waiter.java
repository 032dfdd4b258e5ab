/*
 * Blocks the calling thread for roughly a given time: a worker thread sleeps, then releases a
 * latch the caller awaits.
 */
package app.util;

import disto.protocol.DistoProtocol.LogLevel;
import disto.sdk.core.log.Logger;
import java.util.concurrent.CountDownLatch;

public final class Waiter {
	Thread worker;

	private final static String TAG = "b";

	public void pause( final long millis ) {
		final String tag = TAG + ".waitAmoment";

		final CountDownLatch latch = new CountDownLatch( 1 );

		worker = new Thread( new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep( millis );
					latch.countDown();
				} catch ( InterruptedException e ) {
					Logger.log( LogLevel.informative, tag, " - waiting was interrupted" );
					// Counting down here too keeps the caller from waiting forever.
					latch.countDown();
				}
			}
		} );
		worker.start();

		try {
			latch.await();
		} catch ( InterruptedException e ) {
			// If the caller is interrupted, pause returns before the worker finishes.
			;
		}
	}
}
