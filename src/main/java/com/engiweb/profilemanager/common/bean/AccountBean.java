/*
 * Holds one account row with its identity, credentials, owning person, account configuration and
 * policy names, block code, state, expiry and flags, plus two maps of attribute values to add and
 * to remove. No accessor does any logic: each getter returns the very object stored and each
 * setter stores the caller's object, so Date, Block and Map instances are shared, not copied.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** An account of a person on an account configuration (table accounts). */
public class AccountBean extends AbstractBean implements java.io.Serializable {

	/**
	 * Instances serialized under a different value of this field fail to deserialize with an
	 * InvalidClassException, so it changes only when the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	/**
	 * Both password fields are plain strings held as given; nothing here hashes, masks or clears
	 * them.
	 */
	private String password;
	private String oldPassword;
	/**
	 * The owner is carried twice, by id and by code, and the two are set independently, so nothing
	 * here keeps them consistent.
	 */
	private Long person_id;
	private String person_code;
	/**
	 * The account configuration is likewise kept as an id plus a display name, each set on its
	 * own.
	 */
	private Long pwdcfg_id;
	private String pwdcfg_name;
	private String pwdpolicy_name;
	/**
	 * Null until set; a Block built with its no-argument constructor would instead start with
	 * every position at '0'.
	 */
	private com.engiweb.profilemanager.common.bean.Block block;
	private Long state;
	/**
	 * Stored by reference, so changing the Date after setExpire also changes this bean's expiry.
	 */
	private Date expire;
	/**
	 * Both flags are Long rather than boolean, so besides their numeric values they can be null
	 * when never set.
	 */
	private Long isDefault;
	private Long isNeedPwdSync;
	private String attr2;
	/**
	 * Keyed by string, each entry a list of attribute values; both maps stay null until their
	 * setter is called, so callers must check before iterating.
	 */
	private Map<String, List<PwdManagementAttrValBean>> attributesToAdd;
	private Map<String, List<PwdManagementAttrValBean>> attributesToRemove;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public Long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(Long person_id) {
		this.person_id = person_id;
	}

	public String getPerson_code() {
		return person_code;
	}

	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public String getPwdpolicy_name() {
		return pwdpolicy_name;
	}

	public void setPwdpolicy_name(String pwdpolicy_name) {
		this.pwdpolicy_name = pwdpolicy_name;
	}

	public com.engiweb.profilemanager.common.bean.Block getBlock() {
		return block;
	}

	public void setBlock(com.engiweb.profilemanager.common.bean.Block block) {
		this.block = block;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Date getExpire() {
		return expire;
	}

	public void setExpire(Date expire) {
		this.expire = expire;
	}

	public Long getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Long isDefault) {
		this.isDefault = isDefault;
	}

	public Long getIsNeedPwdSync() {
		return isNeedPwdSync;
	}

	public void setIsNeedPwdSync(Long isNeedPwdSync) {
		this.isNeedPwdSync = isNeedPwdSync;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	/**
	 * Returns the stored map itself, so entries put through it are seen by the bean and by anyone
	 * else holding the same map.
	 */
	public Map<String, List<PwdManagementAttrValBean>> getAttributesToAdd() {
		return attributesToAdd;
	}

	public void setAttributesToAdd(Map<String, List<PwdManagementAttrValBean>> attributesToAdd) {
		this.attributesToAdd = attributesToAdd;
	}

	public Map<String, List<PwdManagementAttrValBean>> getAttributesToRemove() {
		return attributesToRemove;
	}

	public void setAttributesToRemove(Map<String, List<PwdManagementAttrValBean>> attributesToRemove) {
		this.attributesToRemove = attributesToRemove;
	}

}
