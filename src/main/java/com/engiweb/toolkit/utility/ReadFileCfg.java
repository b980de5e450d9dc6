package com.engiweb.toolkit.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.engiweb.pm.dao.db.Global;

/**
 * Reads a settings file of a sub-folder of the settings folder ($IDEAS_HOME). Files are in the
 * java.util.Properties XML form (&lt;properties&gt;&lt;entry key="..."&gt;value&lt;/entry&gt;...);
 * a file ending in ".properties" is read in the text form.
 */
public class ReadFileCfg {

	public static final String CUSTOM_FOLDER = "custom";

	private final String subdir;

	public ReadFileCfg(String subdir) {
		this.subdir = subdir == null ? "" : subdir;
	}

	private File folder() {
		String home = Global.getHome();
		// Without a home setting, paths are relative to the working directory.
		File base = new File(home == null ? "." : home);
		return subdir.length() == 0 ? base : new File(base, subdir);
	}

	/**
	 * The key/value pairs of the file (relative to the sub-folder).
	 */
	public HashMap<String, Object> readCfg(String fileName) throws IOException {
		File f = new File(folder(), fileName);
		Properties p = new Properties();
		InputStream in = new FileInputStream(f);
		try {
			// Only the ".properties" suffix selects the text form; every other name, such as
			// "app.cfg", must be XML.
			if (fileName.endsWith(".properties")) {
				p.load(in);
			} else {
				p.loadFromXML(in);
			}
		} finally {
			in.close();
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<Object, Object> e : p.entrySet()) {
			// Values are trimmed, and every key and value is stored as a String despite the Object
			// type.
			result.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()).trim());
		}
		return result;
	}

	/**
	 * The folder of the customer's own files of the sub-folder.
	 */
	public String getCustomPathFile() {
		return new File(folder(), CUSTOM_FOLDER).getPath();
	}
}
