package com.lanberio.events;

import java.io.File;
import java.io.FileFilter;

class EventDataFileFilter implements FileFilter
{
	/**
	 * Accepts finished events only; .PROCESSING files are still being written.
	 */
	public boolean accept(File file)
	{
		boolean accept = file.getName().endsWith(".data");

		return accept;
	}
}
