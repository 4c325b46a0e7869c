package com.lanberio.events;

/**
 * One chunk read from a file; only length bytes of data are valid.
 */
class DeviceReadBuffer
{
	public byte [] data = null;
	public int length = 0;
}
