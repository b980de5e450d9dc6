/*
 * Describes one column of dashboard data: its name, display title, drawing axis and data type.
 */
package com.engiweb.pm.entity;

import java.io.Serializable;

/** A column of a dashboard data list. */
public class DashColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	/**
	 * A new column has no axis and text data, so these getters stay non-null unless a setter
	 * stores null.
	 */
	private Axis axis = Axis.NO_AXIS;
	private DashDataType dataType = DashDataType.TEXT;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Axis getAxis() {
		return axis;
	}

	public void setAxis(Axis axis) {
		this.axis = axis;
	}

	public DashDataType getDataType() {
		return dataType;
	}

	public void setDataType(DashDataType dataType) {
		this.dataType = dataType;
	}
}
