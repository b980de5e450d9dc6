/*
 * Groups dashboard rows with the column descriptions they follow, where each Dataset holds one
 * value per column, and the link opened when a row is chosen.
 */
package com.engiweb.pm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Dashboard data: the rows, their column descriptions and the action link. */
public class DataList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Dataset> datasets = new ArrayList<Dataset>();
	private List<DashColumn> columns = new ArrayList<DashColumn>();
	private ActionLink actionLink = new ActionLink();

	/**
	 * Appends to whichever list setDatasets last stored, so the row shows up through getDatasets.
	 */
	public boolean add(Dataset dataset) {
		return datasets.add(dataset);
	}

	public List<Dataset> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<Dataset> datasets) {
		this.datasets = datasets;
	}

	public List<DashColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<DashColumn> columns) {
		this.columns = columns;
	}

	public ActionLink getActionLink() {
		return actionLink;
	}

	public void setActionLink(ActionLink actionLink) {
		this.actionLink = actionLink;
	}
}
