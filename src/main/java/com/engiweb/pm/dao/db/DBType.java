package com.engiweb.pm.dao.db;

/** Database products the platform runs on. */
public enum DBType {
	/**
	 * Default when db.type is missing, empty or unknown is POSTGRE.
	 */
	ORACLE, POSTGRE
}
