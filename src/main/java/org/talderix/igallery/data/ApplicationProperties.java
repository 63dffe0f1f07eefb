/*
 * Keeps the application's settings as a Properties table tied to one file in the user's
 * Library/Preferences folder. The constructor loads that file. save writes a .temp copy, limits
 * its permissions and then renames it over the real file.
 */
package org.talderix.igallery.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ApplicationProperties extends Properties {
	private String filename="";
	
	public ApplicationProperties() throws IOException {
		super();
		filename = System.getProperty("user.home") + "/Library/Preferences/org.talderix.igallery.properties";
		try {
			load();
		} catch (IOException e) {
			// Unreadable preferences start empty, as a missing file does
			e.printStackTrace();
		}
	}
	
	public void load() throws IOException {
		File f = new File(filename);
		InputStream is = null;
		
		// A missing file is not an error; the table simply keeps whatever it already holds.
		if (!f.exists()) return;
		is = new FileInputStream(f);
		try {
			load(is);
		} finally {
			is.close();
		}
		is = null;
		f = null;
	}
	
	public void save() throws IOException {
		File f = new File(filename);
		File tempf = new File(filename + ".temp");
		OutputStream os = null;
		
		if (tempf.exists()) {
			tempf.delete();
		}
		tempf.createNewFile();
		// The temp file is set to owner read/write before any settings are written into it.
		Runtime.getRuntime().exec("/bin/chmod 600 " + tempf.getCanonicalPath());
		os = new FileOutputStream(tempf, true);
		try {
			store(os, "");
		} finally {
			os.close();
		}
		os = null;
		
		// The old file is deleted first so the rename has a free target. If the rename still
		// fails, save throws and the new settings remain only in the .temp file.
		f.delete();
		if (!tempf.renameTo(f))
			throw new IOException("Cannot rename " + tempf + " to " + f);
		Runtime.getRuntime().exec("/bin/chmod 600 " + f.getCanonicalPath());
	}
}
