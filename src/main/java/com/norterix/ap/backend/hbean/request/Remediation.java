/*
 * Links a request to one remediation and the risk it addresses. The remediation's id, code and
 * name and the risk's id, name and type name are all held as plain values. Identity is the id
 * alone: an instance without an id equals only itself and hashes to 31, and setting the id changes
 * the hash. toString lists every field except the request.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * A risk mitigation chosen for a request.
 */
public class Remediation extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Request request;
	/**
	 * Plain ids stored together with their codes and names. Nothing in this class keeps a name in
	 * step with its id.
	 */
	private Long agcRemediation;
	private String agcRemediationCode;
	private String agcRemediationName;
	private Long agcRisk;
	private String agcRiskName;
	private String agcRiskTypeName;

	public Remediation() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Long getAgcRemediation() {
		return agcRemediation;
	}

	public void setAgcRemediation(Long agcRemediation) {
		this.agcRemediation = agcRemediation;
	}

	public String getAgcRemediationCode() {
		return agcRemediationCode;
	}

	public void setAgcRemediationCode(String agcRemediationCode) {
		this.agcRemediationCode = agcRemediationCode;
	}

	public String getAgcRemediationName() {
		return agcRemediationName;
	}

	public void setAgcRemediationName(String agcRemediationName) {
		this.agcRemediationName = agcRemediationName;
	}

	public Long getAgcRisk() {
		return agcRisk;
	}

	public void setAgcRisk(Long agcRisk) {
		this.agcRisk = agcRisk;
	}

	public String getAgcRiskName() {
		return agcRiskName;
	}

	public void setAgcRiskName(String agcRiskName) {
		this.agcRiskName = agcRiskName;
	}

	public String getAgcRiskTypeName() {
		return agcRiskTypeName;
	}

	public void setAgcRiskTypeName(String agcRiskTypeName) {
		this.agcRiskTypeName = agcRiskTypeName;
	}

	/**
	 * Null, zero or negative ids count as not yet persisted.
	 */
	@Override
	public Serializable getKey() {
		// For example, an id of -1 yields null and an id of 5 yields 5.
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// Id 9 gives 40. The hash moves from 31 to this value when the id is set, so an instance
		// added to a hash set before that is lost to lookups.
		return 31 + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The proxy is unwrapped before the exact-class check so it compares as its real class.
		if (obj instanceof HibernateProxy) {
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Remediation other = (Remediation) obj;
		// Unsaved instances match only themselves. Saved ones match any instance of this class
		// with an equal id.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		return "Remediation[" + "id=" + id + "," + "agcRemediation=" + agcRemediation + "," + "agcRemediationCode=" + agcRemediationCode + "," + "agcRemediationName=" + agcRemediationName + "," + "agcRisk=" + agcRisk + "," + "agcRiskName=" + agcRiskName + "," + "agcRiskTypeName=" + agcRiskTypeName + "]";
	}
}
