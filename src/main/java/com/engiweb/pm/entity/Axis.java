package com.engiweb.pm.entity;

/** Axis a dashboard column is drawn on. */
public enum Axis {
	/**
	 * NO_AXIS is the default axis of a new DashColumn.
	 */
	X_AXIS, Y_AXIS, Z_AXIS, U_AXIS, V_AXIS, NO_AXIS
}
