package com.ibm.scimdefinition.igi.resources.arm;

import com.engiweb.profilemanager.common.bean.AccountBean;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of an account creation / user modify request: the account to create, update or delete and the entity form fields.
 */
public class ScimRequestUserAccountCreation {

	/**
	 * Each of the three accounts may be null; nothing here requires exactly one.
	 */
	private AccountBean toCreate;
	private AccountBean toUpdate;
	private AccountBean toDelete;
	/**
	 * Starts empty, but setEntityFields stores what it is given, null included.
	 */
	private List<ScimEntityScopeFieldBean> entityFields = new ArrayList<ScimEntityScopeFieldBean>();

	public AccountBean getToCreate() {
		return toCreate;
	}

	public void setToCreate(AccountBean toCreate) {
		this.toCreate = toCreate;
	}

	public AccountBean getToUpdate() {
		return toUpdate;
	}

	public void setToUpdate(AccountBean toUpdate) {
		this.toUpdate = toUpdate;
	}

	public AccountBean getToDelete() {
		return toDelete;
	}

	public void setToDelete(AccountBean toDelete) {
		this.toDelete = toDelete;
	}

	/**
	 * Returns the live list, so changes through it change this bean.
	 */
	public List<ScimEntityScopeFieldBean> getEntityFields() {
		return entityFields;
	}

	public void setEntityFields(List<ScimEntityScopeFieldBean> entityFields) {
		this.entityFields = entityFields;
	}
}
