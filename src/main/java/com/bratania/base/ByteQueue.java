/*
 * Fixed-size byte FIFO over one array: write appends at writePos after compact moves unread bytes
 * to the front, and the read methods advance readPos. Capacity is clamped to 1 through 32768 and
 * never grows, so write rejects data that does not fit.
 */
package com.bratania.base;

public class ByteQueue
{
	private byte[] buffer = null;
	private int writePos = 0;
	private int readPos = 0;
	private int capacity = 0;

	public ByteQueue(int nmax)
	{
		if (nmax < 1)
			nmax = 1;

		capacity = (nmax > 32768 ? 32768 : nmax);
		buffer = new byte[capacity];
	}

	public ByteQueue()
	{
		this(32768);
	}

	/**
	 * Out-of-range indexes return 0, which cannot be told apart from a stored zero byte.
	 */
	public byte getByte(int index)
	{
		if (index < 0 || index >= available())
			return 0;
		return buffer[readPos + index];
	}

	/**
	 * Copies at most available bytes, so cb must hold that many.
	 */
	public int read(byte[] cb, int maxRead)
	{
		int numBytes = maxRead;
		if (numBytes >= available())
			numBytes = available();
		System.arraycopy(buffer, readPos, cb, 0, numBytes);
		readPos += numBytes;
		return numBytes;
	}

	/**
	 * A newline is sought first, and a carriage return only when no newline exists. The line and
	 * its terminator are consumed, and zeros replace the terminator and a preceding carriage
	 * return. For a, b, CR, LF, pos is 3, four bytes are read and 2 is returned; ln must hold
	 * pos+1 bytes.
	 */
	public int readLine(byte[] ln)
	{
		if (available() <= 0)
			return -1;

		int pos = indexOf((byte) '\n');
		if (pos == -1)
			pos = indexOf((byte) '\r');

		// Expect that any one line being processed is not more
		// than 2000 characters. If the buffer doesn't contain
		// an EOL within the next 2000 characters, no line is
		// returned and nothing is consumed.
		if (pos != -1 && pos < 2000)
		{
			read(ln, pos + 1);

			if (pos > 0 && ln[pos - 1] == '\r')
			{
				ln[pos] = 0;
				--pos;
			}

			ln[pos] = 0;

			return pos;
		}

		return -1;
	}

	public int indexOf(byte b)
	{
		return indexOfFrom(b, 0);
	}

	public int indexOfFrom(byte b, int startPos)
	{
		for (int i = startPos; i < available(); i++)
		{
			if (buffer[readPos + i] == b)
				return i;
		}

		return -1;
	}

	/**
	 * Asking for more than is available empties the queue and returns 0 instead of a partial
	 * count.
	 */
	public int skip(int n)
	{
		if (n > available())
		{
			reset();
			return 0;
		}
		else
		{
			readPos += n;
			return n;
		}
	}

	/**
	 * Either all cnt bytes are stored or none; false means they did not fit even after compaction.
	 */
	public Boolean write(byte[] cb, int cnt)
	{
		compact();

		if (writePos + cnt > capacity)
			return false;

		System.arraycopy(cb, 0, buffer, writePos, cnt);
		writePos += cnt;

		return true;
	}

	public int available()
	{
		return writePos - readPos;
	}

	public void reset()
	{
		readPos = 0;
		writePos = 0;
	}

	private int compact()
	{
		// Optimization, don't even bother with the compact if it's not needed.
		if (readPos == 0 || buffer == null)
			return 0;

		int cnt;
		cnt = writePos - readPos;
		System.arraycopy(buffer, readPos, buffer, 0, cnt);
		readPos = 0;
		writePos = cnt;

		return writePos;
	}

	/**
	 * Exposes the internal array; unread data starts at getReadPos, spans available bytes and
	 * moves on the next write.
	 */
	public byte[] getBuffer()
	{
		return buffer;
	}

	public int getReadPos()
	{
		return readPos;
	}
}
