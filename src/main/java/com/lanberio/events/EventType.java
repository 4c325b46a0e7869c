/*
 * Ad event kinds; each name is also the name of its cache directory in EventFileStore.
 */
package com.lanberio.events;

enum EventType
{
	REQUESTS, IMPRESSIONS, CLICKS;
}
