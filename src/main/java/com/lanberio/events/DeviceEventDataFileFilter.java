/*
 * Accepts only finished ".data" files, so ".PROCESSING" files that are still being written are
 * skipped.
 */
package com.lanberio.events;

import java.io.File;
import java.io.FileFilter;

class DeviceEventDataFileFilter implements FileFilter
{
	public boolean accept(File file)
	{
		boolean accept = file.getName().endsWith(".data");

		return accept;
	}
}
