/*
 * Holds the path of the access provisioning configuration file and can load that file's contents
 * into a static map through ReadFileCfg. It also keeps a realm name separately for each calling
 * thread.
 */
package com.norterix;

import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasEnvironments;
import com.engiweb.toolkit.utility.ReadFileCfg;

import java.util.HashMap;

public class InitConfig {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Stays null until a load succeeds. A null value is what makes initCrossReportCfg attempt the
	 * read.
	 */
	private static HashMap<String, Object> configData = null;
	private static String CFG_FILE = "accessprovisioning/backend/accessprovisioning.xml";

	private static java.lang.ThreadLocal<String> realm = new java.lang.ThreadLocal<String>();

	private static void initCrossReportCfg() {
		// Once the map is loaded, later calls return at once. If readCfg throws, configData stays
		// null, so the next call tries again.
		if (configData != null) return;

		ReadFileCfg read = new ReadFileCfg("");
		try {

			String nomeFile = getCfgFile();
			configData = read.readCfg(nomeFile);
		} catch (Throwable ex) {
			// Because Throwable is caught, this covers Errors as well as exceptions. Each failure
			// is logged against the IDEAS_DB_SERVICE_SCHEMA log and rethrown unchecked, so callers
			// declare nothing.
			Log.getLog(IdeasEnvironments.IDEAS_DB_SERVICE_SCHEMA.getName(), IdeasApplications.IDEAS_DESK).error("Error during read " + CFG_FILE + " file", ex);
			throw new RuntimeException(ex);
		}

	}

	public static void setRealm(String realm) {
		// A null argument is ignored, so any realm already bound to this thread is kept rather
		// than cleared.
		if (realm == null) return;
		InitConfig.realm.set(realm);
	}

	public static String getCfgFile() {
		return CFG_FILE;
	}
}
