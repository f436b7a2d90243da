/*
 * FIFO byte store: enqueue appends at _end, dequeue takes from _start, and _length counts unread
 * bytes, with both ends wrapping to index 0. The public methods take _lock, and the private
 * helpers assume the caller already holds it.
 */
package com.obvovan.ptouch.sdk.util;

/**
 * Circular byte buffer guarded by one lock; it grows instead of overwriting unread bytes.
 */
public final class ByteQueue {
	private byte[] _buffer;
	private int _length;
	private int _start;
	private int _end;
	private Object _lock;

	public ByteQueue(int size) {
		_buffer = new byte[size];
		_length = 0;
		_start = 0;
		_end = 0;
		_lock = new Object();
	}

	public void enqueue(byte[] data) {
		synchronized (_lock) {
			if (data.length + _length > _buffer.length) {
				// When the new bytes do not fit, unread bytes are drained in order and replayed
				// into a new array twice their combined size, so 6 unread plus 4 new in 8 slots
				// gives 20.
				byte[] old_data = dequeue_private(_length);
				int new_size = (old_data.length + data.length) * 2;
				_buffer = new byte[new_size];
				_length = 0;
				_start = 0;
				_end = 0;
				enqueue_private(old_data);
			}
			enqueue_private(data);
		}
	}

	public byte[] dequeue(int size) {
		synchronized (_lock) {
			return dequeue_private(size);
		}
	}

	private void enqueue_private(byte[] data) {
		if (_end + data.length > _buffer.length) {
			int divideLength = _buffer.length - _end;
			System.arraycopy(data, 0, _buffer, _end, divideLength);
			System.arraycopy(data, divideLength, _buffer, 0, data.length
					- divideLength);
			// With an 8-byte buffer, _end 6 and 4 new bytes, 2 go to the tail and 2 to the head,
			// and _end becomes 6+4-8=2.
			_end += data.length - _buffer.length;
		} else {
			System.arraycopy(data, 0, _buffer, _end, data.length);
			_end += data.length;
		}
		_length += data.length;
	}

	private byte[] dequeue_private(int size) {
		if (_length < size) {
			// Asking for more bytes than are stored throws rather than returning a short array.
			throw new NegativeArraySizeException();
		}

		byte[] output = new byte[size];

		if (_start + size > _buffer.length) {
			int divideLength = _buffer.length - _start;
			System.arraycopy(_buffer, _start, output, 0, divideLength);
			System.arraycopy(_buffer, 0, output, divideLength, size
					- divideLength);
			_start += size - _buffer.length;
		} else {
			System.arraycopy(_buffer, _start, output, 0, size);
			_start += size;
		}
		_length -= size;

		return output;
	}

	public int getLength() {
		synchronized (_lock) {
			return _length;
		}
	}

}
