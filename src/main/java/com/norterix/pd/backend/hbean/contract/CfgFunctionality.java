/*
 * Describes a configured functionality: a name, a context, a modality, descriptive and Long
 * settings, an update flag with a timestamp, and a hash object. It also carries nine sets of
 * attached records, covering activities, required data and seven kinds of scope. Each set starts
 * empty and is replaced wholesale by its setter, while getters hand back the live set, so adding
 * to it changes this object. Scope beans point back through their own functionality field, which
 * nothing here sets, so callers keep both directions in step.
 */
package com.norterix.pd.backend.hbean.contract;

import com.norterix.pd.backend.hbean.CfgActivity;
import com.engiweb.pm.entity.BackendBean;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 * A configured functionality with its scopes.
 */
public class CfgFunctionality extends BackendBean {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	/**
	 * Shares its number with the scope beans in this package; Java serialization compares it per
	 * class, so the overlap has no effect.
	 */
	private static final long serialVersionUID = 1148613470L;


	private String name;
	private CfgFunctionalityContext functionalityContext;
	private CfgModality modality;
	private String description;
	private Long functionalityType;
	private Long escalationAccept;
	private Long escalationGen;
	private String subProcessContext;
	private Long updated;
	private Timestamp updateTime;

	/**
	 * Initial capacity 0 keeps unused sets small; each one still grows on its first add.
	 */
	private Set<CfgActivity> cfgActivities = new HashSet<CfgActivity>(0);
	private Set<CfgBeneficiaryScope> cfgBeneficiaryScopes = new HashSet<CfgBeneficiaryScope>(0);
	private Set<CfgRequiredData> cfgRequiredDatas = new HashSet<CfgRequiredData>(0);
	private Set<CfgEntityScope> cfgEntityScopes = new HashSet<CfgEntityScope>(0);
	private Set<CfgEmailScope> cfgEmailScopes = new HashSet<CfgEmailScope>(0);
	private Set<CfgApplicationScope> cfgApplicationScopes = new HashSet<CfgApplicationScope>(0);
	private Set<CfgRequestScope> cfgRequestScopes = new HashSet<CfgRequestScope>(0);
	private Set<CfgRepresentedScope> cfgRepresentedScopes = new HashSet<CfgRepresentedScope>(0);
	private Set<CfgResourceScope> cfgResourceScopes = new HashSet<CfgResourceScope>(0);

	private CfgFunctionalityHash cfgFunctionalityHash;

	/**
	 * Leaves name and every other scalar null, with all nine sets empty.
	 */
	public CfgFunctionality() {
	}

	public CfgFunctionality(String name) {
		this.name = name;
	}

	/**
	 * Sets the three core references; the sets stay empty and the remaining fields null.
	 */
	public CfgFunctionality(String name, CfgFunctionalityContext functionalityContext, CfgModality modality) {
		this.name = name;
		this.functionalityContext = functionalityContext;
		this.modality = modality;
	}

	/**
	 * No equals or hashCode is declared in this class, so membership of a functionality in a set
	 * follows BackendBean's or Object's rules, not this name.
	 */
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CfgFunctionalityContext getFunctionalityContext() {
		return this.functionalityContext;
	}

	public void setFunctionalityContext(CfgFunctionalityContext functionalityContext) {
		this.functionalityContext = functionalityContext;
	}

	public CfgModality getModality() {
		return this.modality;
	}

	public void setModality(CfgModality modality) {
		this.modality = modality;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<CfgActivity> getCfgActivities() {
		return this.cfgActivities;
	}

	public void setCfgActivities(Set<CfgActivity> cfgActivities) {
		this.cfgActivities = cfgActivities;
	}

	/**
	 * The getter and setter are named cfgUserScopes while the field is cfgBeneficiaryScopes, so
	 * anything reading bean properties by accessor name finds cfgUserScopes.
	 */
	public Set<CfgBeneficiaryScope> getCfgUserScopes() {
		return this.cfgBeneficiaryScopes;
	}

	public void setCfgUserScopes(Set<CfgBeneficiaryScope> cfgBeneficiaryScopes) {
		this.cfgBeneficiaryScopes = cfgBeneficiaryScopes;
	}

	public Set<CfgRequiredData> getCfgRequiredDatas() {
		return this.cfgRequiredDatas;
	}

	public void setCfgRequiredDatas(Set<CfgRequiredData> cfgRequiredDatas) {
		this.cfgRequiredDatas = cfgRequiredDatas;
	}

	public Set<CfgApplicationScope> getCfgApplicationScopes() {
		return this.cfgApplicationScopes;
	}

	public void setCfgApplicationScopes(Set<CfgApplicationScope> cfgApplicationScopes) {
		this.cfgApplicationScopes = cfgApplicationScopes;
	}

	public Set<CfgRequestScope> getCfgRequestScopes() {
		return this.cfgRequestScopes;
	}

	public void setCfgRequestScopes(Set<CfgRequestScope> cfgRequestScopes) {
		this.cfgRequestScopes = cfgRequestScopes;
	}

	public Long getFunctionalityType() {
		return functionalityType;
	}

	public void setFunctionalityType(Long functionalityType) {
		this.functionalityType = functionalityType;
	}

	public Set<CfgRepresentedScope> getCfgRepresentedScopes() {
		return this.cfgRepresentedScopes;
	}

	public void setCfgRepresentedScopes(Set<CfgRepresentedScope> cfgRepresentedScopes) {
		this.cfgRepresentedScopes = cfgRepresentedScopes;
	}

	public Set<CfgResourceScope> getCfgResourceScopes() {
		return this.cfgResourceScopes;
	}

	public void setCfgResourceScopes(Set<CfgResourceScope> cfgResourceScopes) {
		this.cfgResourceScopes = cfgResourceScopes;
	}

	public Long getEscalationAccept() {
		return this.escalationAccept;
	}

	public void setEscalationAccept(Long escalationAccept) {
		this.escalationAccept = escalationAccept;
	}

	public Long getEscalationGen() {
		return this.escalationGen;
	}

	public void setEscalationGen(Long escalationGen) {
		this.escalationGen = escalationGen;
	}

	public String getSubProcessContext() {
		return subProcessContext;
	}

	/**
	 * The parameter is named clientContext but is stored as subProcessContext, which
	 * getSubProcessContext returns.
	 */
	public void setSubProcessContext(String clientContext) {
		this.subProcessContext = clientContext;
	}

	public Long getUpdated() {
		return updated;
	}

	/**
	 * updated and updateTime are separate fields; setting one does not touch the other, so callers
	 * set both when marking a change.
	 */
	public void setUpdated(Long updated) {
		this.updated = updated;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public CfgFunctionalityHash getCfgFunctionalityHash() {
		return cfgFunctionalityHash;
	}

	/**
	 * Holds a separate CfgFunctionalityHash object; nothing here computes or refreshes it when
	 * fields or sets change.
	 */
	public void setCfgFunctionalityHash(CfgFunctionalityHash cfgFunctionalityHash) {
		this.cfgFunctionalityHash = cfgFunctionalityHash;
	}

	public Set<CfgEntityScope> getCfgEntityScopes() {
		return cfgEntityScopes;
	}

	public void setCfgEntityScopes(Set<CfgEntityScope> cfgEntityScopes) {
		this.cfgEntityScopes = cfgEntityScopes;
	}

	public Set<CfgEmailScope> getCfgEmailScopes() {
		return cfgEmailScopes;
	}

	public void setCfgEmailScopes(Set<CfgEmailScope> cfgEmailScopes) {
		this.cfgEmailScopes = cfgEmailScopes;
	}

}
