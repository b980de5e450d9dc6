/*
 * Holds a role's menu: the role name, the root node of its MNTreeBean tree, a view flag and the
 * role label per language.
 */
package com.norterix.pd.common.bean.menu;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import java.util.HashMap;
import java.util.Map;

/**
 * Menu of a role: the root of its tree and its localized label.
 */
public class MenuStructureBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String roleName;
	/**
	 * Only the root is held; the rest of the tree is reached through each node's children list.
	 */
	private MNTreeBean treeRoot;
	private boolean viewRole;
	/**
	 * Keyed by LanguageBean, so labels for beans with the same name end up in one entry.
	 */
	private Map<LanguageBean, String> localizatedRoleLabel = new HashMap<LanguageBean, String>();

	public MenuStructureBean() {
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public MNTreeBean getTreeRoot() {
		return treeRoot;
	}

	public void setTreeRoot(MNTreeBean treeRoot) {
		this.treeRoot = treeRoot;
	}

	public boolean isViewRole() {
		return viewRole;
	}

	public void setViewRole(boolean viewRole) {
		this.viewRole = viewRole;
	}

	public Map<LanguageBean, String> getLocalizatedRoleLabel() {
		return localizatedRoleLabel;
	}

	public void setLocalizatedRoleLabel(Map<LanguageBean, String> localizatedRoleLabel) {
		this.localizatedRoleLabel = localizatedRoleLabel;
	}
}
