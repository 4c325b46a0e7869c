/*
 * Writes an ORMLite table configuration file for the listed entity classes to res/raw, run as a
 * standalone program.
 */
package com.cg.android.babynursingrel.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	public static void main(final String[] args) throws IOException,
			SQLException {
		// The path starts from the working directory, so the program must be run from the project
		// root.
		final File file = new File(System.getProperty("user.dir")
				+ File.separator + "res" + File.separator + "raw" + File.separator + "ormlite_config.txt");
		final Class<?>[] classes = new Class[] { BabyInfo.class, Bottle.class,
				Diary.class, Diaper.class, HeadSizeMeasurement.class,
				HeightMeasurement.class, Nursing.class, Pumping.class,
				Sleeping.class, Solids.class, WeightMeasurement.class };
		// Both calls return false rather than fail when the folder or file already exists.
		file.getParentFile().mkdirs();
		file.createNewFile();
		writeConfigFile(file, classes);
	}
}
