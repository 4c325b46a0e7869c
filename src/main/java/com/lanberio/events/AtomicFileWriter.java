package com.lanberio.events;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file through a temporary beside it, so readers see either the old or the new content.
 */
class AtomicFileWriter
{
	private final File file;
	private final File tempFile;

	AtomicFileWriter(File file)
	{
		this.file = file;
		this.tempFile = new File(file.getPath() + ".new");
	}

	/**
	 * Returns a stream to the temporary file, or null when it cannot be created.
	 */
	FileOutputStream open()
	{
		try
		{
			file.getParentFile().mkdirs();
			return new FileOutputStream(tempFile);
		}
		catch (IOException ex)
		{
			DeviceUtils.log("MoLogiQ cannot write " + tempFile + ": " + ex);
			return null;
		}
	}

	/**
	 * Flushes and closes the stream, then puts the temporary file in place of the target.
	 */
	void commit(FileOutputStream os) throws IOException
	{
		os.flush();
		os.getFD().sync();
		os.close();

		if (!tempFile.renameTo(file))
		{
			file.delete();

			if (!tempFile.renameTo(file))
			{
				throw new IOException("cannot replace " + file);
			}
		}
	}
}
