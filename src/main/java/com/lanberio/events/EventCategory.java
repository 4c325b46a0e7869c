package com.lanberio.events;

/**
 * Cache directories CacheCleaner empties. They are apart from the EventType queues, so a clean
 * never drops events waiting for upload.
 */
enum EventCategory
{
	REQUEST, IMPRESSION, CLICK;

	static EventCategory[] all()
	{
		return values();
	}
}
