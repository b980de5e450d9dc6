package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Approver type that a process activity can require (for example the manager of the beneficiary).
 */
public class ApproverTypes extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String code;

	/**
	 * The public no-argument constructor lets the bean be created empty and filled through its
	 * setters.
	 */
	public ApproverTypes() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}
}
