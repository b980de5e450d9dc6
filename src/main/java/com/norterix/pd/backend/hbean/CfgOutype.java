package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Organizational unit type of an activity's beneficiary scope.
 */
public class CfgOutype extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ouTypeName;

	public CfgOutype() {
	}

	public CfgOutype(String ouTypeName) {
		this.ouTypeName = ouTypeName;
	}

	public String getOuTypeName() {
		return ouTypeName;
	}

	public void setOuTypeName(String ouTypeName) {
		this.ouTypeName = ouTypeName;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CfgOutype && String.valueOf(ouTypeName).equals(String.valueOf(((CfgOutype) other).ouTypeName));
	}

	@Override
	public int hashCode() {
		return String.valueOf(ouTypeName).hashCode();
	}
}
