/*
 * Keeps a functionality name with an old and a new numeric hash so the two can be compared; the
 * bean itself does no hashing or comparison.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Old and new hash of a functionality's definition.
 */
public class CfgFunctionalityHashBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String functionality;
	/**
	 * Both hashes are boxed Longs: compare them with equals, since == compares references and only
	 * matches reliably for small cached values.
	 */
	private Long oldHash;
	private Long newHash;

	public CfgFunctionalityHashBean() {
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	public Long getOldHash() {
		return oldHash;
	}

	public void setOldHash(Long oldHash) {
		this.oldHash = oldHash;
	}

	public Long getNewHash() {
		return newHash;
	}

	public void setNewHash(Long newHash) {
		this.newHash = newHash;
	}
}
