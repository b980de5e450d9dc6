/*
 * Pairs one risk with the remediations selected for it; the risk starts null and the remediation
 * list starts empty.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A risk of a request with the remediations chosen for it.
 */
public class SwimRemediationBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private RiskBean riskBean;
	/**
	 * Returned live by the getter, and replaced wholesale, not copied, by the setter.
	 */
	private List<RemediationBean> remediations = new ArrayList<RemediationBean>();

	public RiskBean getRiskBean() {
		return riskBean;
	}

	public void setRiskBean(RiskBean riskBean) {
		this.riskBean = riskBean;
	}

	public List<RemediationBean> getRemediations() {
		return remediations;
	}

	public void setRemediations(List<RemediationBean> remediations) {
		this.remediations = remediations;
	}
}
