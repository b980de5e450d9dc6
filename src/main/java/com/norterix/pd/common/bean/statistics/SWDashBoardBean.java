/*
 * Carries one dashboard point as three String coordinates x, y and z. The values are stored as
 * text, so any numeric reading or sorting is left to the consumer.
 */
package com.norterix.pd.common.bean.statistics;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Dashboard point: x, y and z values.
 */
public class SWDashBoardBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String val_x;
	private String val_y;
	private String val_z;

	public SWDashBoardBean() {
	}

	public String getVal_x() {
		return val_x;
	}

	public void setVal_x(String val_x) {
		this.val_x = val_x;
	}

	public String getVal_y() {
		return val_y;
	}

	public void setVal_y(String val_y) {
		this.val_y = val_y;
	}

	public String getVal_z() {
		return val_z;
	}

	public void setVal_z(String val_z) {
		this.val_z = val_z;
	}
}
