/*
 * Holds one read chunk: a byte array and how many of its bytes are valid.
 */
package com.lanberio.events;

class ChunkBuffer
{
	byte [] data = null;
    int length = 0;
}
