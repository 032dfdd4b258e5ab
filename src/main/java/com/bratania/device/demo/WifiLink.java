/*
 * Talks to a device over a TCP socket: configure sets the target, open connects on a background
 * thread, and then a ReadThread pushes each received chunk to onDataReceived while a WriteThread
 * sends queued buffers. write only copies data into the WriteThread's queue, so it fails until a
 * connection has started that thread. CONNECT_LOCK serialises connect attempts and is also held by
 * the ReadThread for as long as it runs. close reports onDisconnected, drops the listener, stops
 * both threads and closes the socket and streams; a read error or end of stream calls close
 * itself.
 */
package com.bratania.device.demo;

import com.bratania.base.NumberUtils;
import com.bratania.device.data.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * WifiLink connects to a device over a TCP socket and exchanges raw data with it
 * 
 *
 */
public class WifiLink extends HexChannel {
	/**
	 * Defaults used until configure supplies "host:port".
	 */
	protected String host = "192.168.10.1";
	protected int port = 9000;
	
	// Socket
	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	ReadThread readThread = null;
	private WriteThread writeThread;

	/**
	 * Copies the first count bytes so later changes to data don't affect the queued buffer; count
	 * beyond data's length makes arraycopy throw. Returns false before a connection exists, after
	 * the WriteThread is gone, or when count is zero, because enqueue rejects empty buffers.
	 */
	@Override
	public boolean write(int count, byte[] data) {
		if(outputStream == null) return false;
		
		byte[] buf = new byte[count];
		System.arraycopy(data, 0, buf, 0, count);
		
		if(writeThread == null || writeThread.isInterrupted()) return false;
		return writeThread.enqueue(buf);
	}
	
	@Override
	public ConnectionType getType() {
		return ConnectionType.WIFI;
	}

	//set device info in format as "host:port"
	@Override
	public boolean configure(String info) {
		// "host:9000" gives host "host" and port 9000; text such as "h:" splits into one part and
		// an IPv6 literal with several colons splits into more, so both are rejected.
		String[] infos = info.split(":");
		if (infos.length == 2 && infos[1].length()>=1) {
			host = infos[0];
			port = NumberUtils.parseInt(infos[1]);
			return true;
		}

		return false;
	}
	
	public boolean isSocketOpen() {
		// A socket that was never created counts as closed.
		return socket != null ? !socket.isClosed() : false;
	}
	
	
	/**
	 * Set while a connect attempt runs; an open during that time returns early with no result.
	 */
	boolean connecting = false;
	private static final Object CONNECT_LOCK = new Object();
	
	@Override
	public void open() {
		if(host == null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(connecting) return;
				// Keeps attempts from overlapping; the ReadThread of an earlier connection holds
				// this lock until it stops, so a reconnect waits for that thread to end.
				synchronized(CONNECT_LOCK) {
					connecting = true;
					String hostAddress = host;
					int hostPort = port;
					boolean connectok = false;
					try {
						socket = new Socket();
						// The connect gives up after 10000 ms.
						socket.connect(new InetSocketAddress(hostAddress, hostPort), 10000);
					} catch (UnknownHostException e) {
						e.printStackTrace();
						if(listener != null) listener.onConnectionResult(false);
						connecting = false;
						return;
					} catch (IOException e) {
						e.printStackTrace();
						connecting = false;
					}
					if (socket == null) {
						connecting = false;
						return;
					}
					try {
						inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
						readThread = new ReadThread();
						readThread.start();					
					} catch (IOException ioe) {
						try {
							if (socket != null) {
								socket.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						socket = null;
						ioe.printStackTrace();
						if(listener != null) listener.onConnectionResult(false);
						connecting = false;
						return;
					}
					
					// Only a connected socket gets a new WriteThread, and any earlier one is
					// interrupted first.
					connectok = !socket.isConnected() ? false :  true;
					if (connectok) {
						if (writeThread != null) {
							writeThread.interrupt();
							writeThread = null;
						}
	
						writeThread = new WriteThread();
						writeThread.start();
					} else {
						if (!socket.isClosed()) {
							try {
								socket.close();
							} catch (IOException e) {
							}	
						}
					}
					
					// The reported result is the socket's connected state after all the steps
					// above.
					if(listener != null) listener.onConnectionResult(socket.isConnected());
					connecting = false;
				}
			}
		}).start(); 
	}

	@Override
	public void close() {
		// The listener is dropped right after onDisconnected, so later connection results go
		// nowhere until a listener is set again.
		if(listener != null) listener.onDisconnected();
		listener = null;
		if (readThread != null) {
			readThread.interrupt();
			readThread = null;
		}
		
		if (writeThread != null) {
			writeThread.interrupt();
			writeThread = null;
		}
		
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}

			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Sends queued buffers in order, checking the queue again every 500 ms when it is empty.
	 */
	private class WriteThread extends Thread {
		List<byte[]> queue = new ArrayList<byte[]>();
		Object queueLock = new Object();
		
		boolean enqueue(byte[] buf) {
			synchronized(queueLock) {
				if(buf == null || buf.length==0) return false;
				queue.add(buf);
				return true;
			}
		}
		
		@Override
		public void run() {
			// Ends when the socket is closed or null, or when the thread is interrupted; close
			// does both.
			while(isSocketOpen() && !isInterrupted()) {
				if(socket!=null && queue.size()>0) {
					byte[] buf = null;
					synchronized(queueLock) {
						buf = queue.get(0);
						queue.remove(0);
					}
					try {
						if (socket.isClosed() || buf == null || buf.length<= 0) continue;
						outputStream.write(buf);
						outputStream.flush();
					} catch (Exception e) {
						if (!socket.isClosed()) {
							try {
								socket.close();
								if (inputStream != null) {
									inputStream.close();
									inputStream = null;
								}
								if (outputStream != null) {
									outputStream.close();
									outputStream = null;
								}
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						e.printStackTrace();
					}
				} else {
					try {
						// An interrupt during sleep clears the interrupt flag, but the loop still
						// ends because close has already closed and cleared the socket.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	} 
	

	// Reads incoming data from the socket
	class ReadThread extends Thread {
		// the data buffer
		byte buffer[] = new byte[1024];

		/**
		 * Blocks on read and passes each chunk with its size; the same buffer is reused, so
		 * receivers must copy any bytes they keep. End of stream (-1), a null stream or an
		 * IOException calls close, which reports onDisconnected.
		 */
		public void run() {
			synchronized(CONNECT_LOCK) {
				while(!isInterrupted()) {
					try {
						if(inputStream != null) {
							int readsize = inputStream.read(buffer);
							if (readsize > 0 && readsize<=buffer.length) {
								// pass the received data on
								onDataReceived(readsize, buffer);
							} else {//error or socket closed
								close();
								return;
							}
						} else {
							close();
							return;
						}
					} catch (IOException e) {
						close();
						return;
					}
				}
			}
		}
	}
}
