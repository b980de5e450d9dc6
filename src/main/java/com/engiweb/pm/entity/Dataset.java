package com.engiweb.pm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One row of a dashboard data list: one value per column, as text. */
public class Dataset implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Numbers and timestamps are held as text too, one entry per column.
	 */
	private List<String> values = new ArrayList<String>();

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
