/*
 * Keeps one TCP connection to the host and port set by setAddress. A reader thread passes incoming
 * bytes to a SocketListener, and a writer thread drains a queue of strings filled by send. connect
 * first tries the default route with a 10-second timeout; on an I/O failure it returns at once and
 * a background task waits up to 3 seconds for a cellular Network, then retries bound to it. State
 * changes go through the shared state field to the listener, and the optional DeviceListener
 * callback gets connection results and disconnects. setListener must come before connect, since
 * the reader and writer call the listener without a null check.
 */
package com.bratania.device.net;

import android.net.Network;
import android.os.Build;

import com.bratania.device.demo.DeviceListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SocketClient 
{
	protected String host = "";
	protected int port = 0;
	private Socket socket = null;
	//TCP数据接收
	private InputStream inputStream;
	private OutputStream outputStream;
	private ReaderThread readerThread;
	private WriterThread writerThread;
	/**
	 * True while a ReaderThread's run loop is active; it is static, so every SocketClient instance
	 * shares it.
	 */
	public static volatile boolean reading;
	
	public void setAddress(String host,int port)
	{
		this.host = host;
		this.port = port;
	}
	
	private class ReaderThread extends Thread
	{
		public ReaderThread() 
		{
			// Cleared on construction so reading turns true only once run actually starts.
			reading = false;
		}
		
		public void run() 
		{
			reading = true;
			// One buffer is reused for every read, so onData gets the same array each time: only
			// its first size bytes are valid, and the next read overwrites them.
			final byte[] buffer = new byte[1024];
			// Socket.isConnected stays true after the socket is closed, so the loop ends through
			// the breaks below rather than this test.
			while(socket.isConnected())
			{
				int tmp = 0;
				try 
				{
					if( inputStream != null )
					{
						try
						{
							// A read that throws is swallowed and leaves tmp at 0, so it is
							// handled like end of stream below.
							tmp = inputStream.read(buffer);
						}
						catch(Exception ex)
						{}
					}
					
					if(tmp > 0) 
					{
						state = NetworkState.NETWORK_STATE_RXD;
						listener.onStateChanged(state);
						listener.onData(tmp,buffer);
					}
					else 
					{
						// A read of -1 or 0, or a swallowed error, means the link is gone; if the
						// socket is already closed, no SERVER_DISCONNECT is reported and the
						// thread just stops.
						if (!socket.isClosed()) 
						{
							socket.close();
							if( inputStream != null )
							{
								inputStream.close();
								inputStream = null;
							}
							if( outputStream != null )
							{
								outputStream.close();
								outputStream = null;
							}
							state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
							listener.onStateChanged(state);
						}
						break;
					}
				}
				catch (IOException e) 
				{
					// Reached when one of the close calls above throws; it runs the same teardown
					// and report.
					if (socket != null && !socket.isClosed()) 
					{
						try 
						{
							socket.close();
							if( inputStream != null )
							{
								inputStream.close();
								inputStream = null;
							}
							if( outputStream != null )
							{
								outputStream.close();
								outputStream = null;
							}
						} 
						catch (IOException e1) 
						{
							e1.printStackTrace();
						}
						state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
						listener.onStateChanged(state);
					}
					
					e.printStackTrace();
					break;
				}
			}
			reading = false;
		}
	}
	private DeviceListener callback = null;
	/**
	 * Last state reported; connect reads it to refuse a second attempt while one is in progress.
	 */
	NetworkState state = NetworkState.NETWORK_STATE_NULL; // 网络连接状态
	SocketListener listener = null; 
	
	public SocketClient() 
	{
		
	}
	
	public void setListener(SocketListener listener) 
	{
		this.listener = listener;
	}
	
	/**
	 * 通过蜂窝网重连任务（最多等待3秒）
	 */
	private Runnable reconnectTask = new Runnable()
	{

		@Override
		public void run() 
		{
			// Deadline 3 seconds ahead; with a 200 ms sleep per empty poll, this allows up to
			// about 15 network requests before giving up.
			final long expire = System.currentTimeMillis() + 3000;
			while(true)
			{
				if((System.currentTimeMillis() - expire) >= 0)
				{
					break;
				}
				
				if(CellularNetworkManager.getInstance().getNetwork() == null)
				{
					CellularNetworkManager.getInstance().requestNetwork();
					try 
					{
						Thread.sleep(200);	
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Connects as soon as a cellular Network appears and stops polling whether or
					// not that connection succeeds.
					connectViaNetwork(CellularNetworkManager.getInstance().getNetwork());
					break;
				}
			}
			
			// Still CONNECT_ING means no Network appeared in time or connectViaNetwork never
			// reached SUCCEED because binding or connecting failed, so the failure is reported
			// here.
			if(state == NetworkState.NETWORK_STATE_CONNECT_ING)
			{
				state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
				if(callback != null)
				{
					callback.onConnectionResult(false);
				}	
				if(listener != null)
				{
					listener.onStateChanged(state);
				}
			}
			return;
		}
	};
	
	/**
	 * 连接
	 */
	public void connect() 
	{
		// This also blocks new calls while reconnectTask is still waiting, because the IOException
		// path leaves state at CONNECT_ING.
		if( NetworkState.NETWORK_STATE_CONNECT_ING == state )
		{
			return;
		}
			
		state = NetworkState.NETWORK_STATE_CONNECT_ING; 
		if( listener != null )
		{
			listener.onStateChanged(state);
		}
		
		try 
		{
			socket = new Socket();
			// connect blocks its calling thread for up to 10 seconds here.
			socket.connect(new InetSocketAddress(host, port), 10000); //超时10秒
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} 
		catch (UnknownHostException e) 
		{
			state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			e.printStackTrace();
			if(callback != null)
			{
				callback.onConnectionResult(false);
			}
		} 
		catch (IOException e) 
		{
			// An I/O failure on the default route hands off to the cellular retry; returning here
			// skips the listener notice, so the listener keeps the CONNECT_ING sent above until
			// reconnectTask reports.
			state = NetworkState.NETWORK_STATE_CONNECT_ING;
			e.printStackTrace();
			//尝试蜂窝网接入
			new Thread(reconnectTask).start();
			return;
		}
		catch(Exception ex)
		{
			state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			ex.printStackTrace();
			if(callback != null)
			{
				callback.onConnectionResult(false);
			}
		}
		
		// Reached after success and after the non-I/O failures; only a connected socket gets new
		// reader and writer threads, which replace any earlier ones.
		if( true == socket.isConnected() )
		{
			if( readerThread != null )
			{
				readerThread.interrupt();
				readerThread = null;
			}
			readerThread = new ReaderThread();
			readerThread.start();
			
			if( writerThread != null )
			{
				writerThread.interrupt();
				writerThread = null;
			}
			writerThread = new WriterThread();
			writerThread.start();
			if(callback != null)
			{
				callback.onConnectionResult(true);
			}
		} 
		else 
		{
			if( !socket.isClosed() )
			{
				try {
					socket.close();
				} catch (IOException e)
				{
					
				}
			}
		}
		
		// Sends SUCCEED or FAILLD, whichever the try block left.
		if( listener != null )
		{
			listener.onStateChanged(state);
		}
	}
	
	/**
	 * 通过蜂窝网连接
	 */
	private void connectViaNetwork(Network network)
	{
		socket = new Socket();
		try
		{			
			// Below API 21 the socket is not bound to the given Network.
			if(Build.VERSION.SDK_INT >= 21)
			{
				network.bindSocket(socket);
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// A failed bind gives up the cellular request and leaves state at CONNECT_ING, so
			// reconnectTask reports the failure.
			CellularNetworkManager.getInstance().releaseNetwork();
			return;
		}
		
		try 
		{
			// Unlike connect, this passes no timeout argument.
			socket.connect(new InetSocketAddress(host, port));
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			if(callback != null)
			{
				callback.onConnectionResult(false);
			}
		}
		
		if( true == socket.isConnected() )
		{
			if( readerThread != null )
			{
				readerThread.interrupt();
				readerThread = null;
			}
			readerThread = new ReaderThread();
			readerThread.start();
			
			if( writerThread != null )
			{
				writerThread.interrupt();
				writerThread = null;
			}
			writerThread = new WriterThread();
			writerThread.start();
			if(callback != null)
			{
				callback.onConnectionResult(true);
			}
			// State is set only after the threads start and the callback fires, just before the
			// listener is told.
			state = NetworkState.NETWORK_STATE_CONNECT_SUCCEED;
		} 
		else 
		{
			if( !socket.isClosed() )
			{
				try {
					socket.close();
				} catch (IOException e)
				{
					
				}
			}
		}
		
		if( listener != null )
		{
			listener.onStateChanged(state);
		}
	}
	
	/**
	 * 连接状态检查
	 */
	public boolean isConnected() 
	{
		// True only for a socket that has connected and has not been closed locally.
		if (socket != null) 
		{
			boolean closed = socket.isClosed();
			boolean coonected = socket.isConnected();
			return (!closed && coonected) ? true : false;
		} 
		else 
		{
			return false;
		}
	}
	
	public void disconnect() 
	{
		//断开连接回调
		if(callback != null)
		{
			callback.onDisconnected();
		}
		
		// Callers hear about the disconnect before any thread is stopped or stream closed.
		state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
		if( listener != null )
		{
			listener.onStateChanged(state);
		}
		
		if( readerThread != null )
		{
			readerThread.interrupt();
			readerThread = null;
		}
		
		if( writerThread != null )
		{
			writerThread.interrupt();
			writerThread = null;
		}
		
		try 
		{
			if( inputStream != null )
			{
				inputStream.close();
				inputStream = null;
			}
			
			if( outputStream != null )
			{
				outputStream.close();
				outputStream = null;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		if ((socket != null) && (!socket.isClosed())) 
		{
			try 
			{
				socket.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private class WriterThread extends Thread 
	{
		/**
		 * FIFO of pending strings; lock guards add and remove between send callers and this
		 * thread.
		 */
		List<String> queue = new ArrayList<String>();
		Object lock = new Object();
		
		void enqueue(String data) 
		{
			synchronized (lock) 
			{
				queue.add(data);
			}
			
		}

		public void run() 
		{
			// Runs until the socket closes or the thread is interrupted; an interrupt during the
			// 200 ms idle sleep also ends it.
			while (isConnected() && !isInterrupted()) 
			{
				if (socket != null && queue.size() > 0) 
				{
					String send="";
					synchronized (lock) 
					{
						send = queue.get(0);
						queue.remove(0);
					}
					try 
					{
						if (socket.isClosed()) 
						{
							state = NetworkState.NETWORK_STATE_NULL;
							listener.onStateChanged(state);
						}
						else 
						{
							// getBytes uses the platform default charset, and strings are written
							// with no separator, so the receiver gets them back to back.
							byte []dataTmp = send.getBytes();
							
							outputStream.write(dataTmp);
							outputStream.flush();
							state = NetworkState.NETWORK_STATE_TXD;
							listener.onStateChanged(state);
						}
					} 
					catch (Exception e) 
					{
						// A failed write tears the connection down the same way the reader does;
						// the string that failed is not put back in the queue.
						if (!socket.isClosed()) 
						{
							try 
							{
								socket.close();
								if( inputStream != null )
								{
									inputStream.close();
									inputStream = null;
								}
								if( outputStream != null )
								{
									outputStream.close();
									outputStream = null;
								}
							}
							catch (IOException e1) 
							{
								e1.printStackTrace();
							}
							state = NetworkState.NETWORK_STATE_SERVER_DISCONNECT;
							listener.onStateChanged(state);
						}
						e.printStackTrace();
					}
				} 
				else 
				{
					try 
					{
						sleep(200);
					} 
					catch (InterruptedException e) 
					{
						break;
					}
				}
			}

		}
	}
	
	/**
	 * True means queued, not written; false when no writer is running or disconnect() cleared it.
	 */
	public boolean send(String dataTmp) 
	{
		if ((writerThread != null) && writerThread.isAlive() && (!writerThread.isInterrupted()))
		{
			writerThread.enqueue(dataTmp);
			return true;
		}
		return false;
	}
}
