/*
 * One chunk from EventFileStore's reader: the bytes and how many of them are valid.
 */
package com.lanberio.events;

class ReadBuffer
{
	public byte [] data = null;
	public int length = 0;
}
