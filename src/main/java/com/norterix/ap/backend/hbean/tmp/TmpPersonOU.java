/*
 * Keeps one numeric code in the inherited id field, available as the code and as the persistence
 * key.
 */
package com.norterix.ap.backend.hbean.tmp;

import com.engiweb.pm.entity.Bean;

import java.io.Serializable;

public class TmpPersonOU extends Bean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\n"
	        + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final long serialVersionUID = -1426111529315464411L;

	public TmpPersonOU() {
	}

	public TmpPersonOU(Long code) {
		this.id = code;
	}

	/**
	 * A code must be set before this call, since the Long id is unboxed to a primitive.
	 */
	public long getCode() {
		return this.id;
	}

	public void setCode(long code) {
		this.id = code;
	}

	@Override
	public Serializable getKey() {
		// Returns null for a missing, zero or negative code; code 6 is returned as 6.
		if (this.id == null || this.id < 1) return null;
		return this.id;
	}

}
