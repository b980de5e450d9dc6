package com.engiweb.pm.entity;

/** Data type of a dashboard column. */
public enum DashDataType {
	/**
	 * TEXT is the default data type of a new DashColumn.
	 */
	TEXT, NUMBER, TIMESTAMP
}
