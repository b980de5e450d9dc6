/*
 * A role's menu entry for a realm, with a label, a localization key, a position, and the sets of
 * menu tree nodes and links under it.
 */
package com.norterix.pd.backend.hbean.menu;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Menu of a role: its label and the root of its tree.
 */
public class MnRoleMapping extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String rolename;
	private String realm;
	private String label;
	/**
	 * Setting this does not add the mapping to the code's mnRoleMappings set, so callers keep the
	 * two sides in step.
	 */
	private LocalizationCode keyI18n;
	private Long position;
	/**
	 * Both sets start empty, so the getters return a set before any setter call.
	 */
	private Set<MnTree> mnTrees = new HashSet<MnTree>(0);
	private Set<MnLink> mnLinks = new HashSet<MnLink>(0);

	public MnRoleMapping() {
	}

	/**
	 * Note the argument order: realm comes before rolename. The label stays null and both sets
	 * stay empty, and an id that is null or below 1 makes getKey return null.
	 */
	public MnRoleMapping(Long id, String realm, String rolename, LocalizationCode keyI18n, Long position) {
		this.id = id;
		this.realm = realm;
		this.rolename = rolename;
		this.keyI18n = keyI18n;
		this.position = position;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public LocalizationCode getKeyI18n() {
		return keyI18n;
	}

	public void setKeyI18n(LocalizationCode keyI18n) {
		this.keyI18n = keyI18n;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public Set<MnTree> getMnTrees() {
		return mnTrees;
	}

	public void setMnTrees(Set<MnTree> mnTrees) {
		this.mnTrees = mnTrees;
	}

	public Set<MnLink> getMnLinks() {
		return mnLinks;
	}

	public void setMnLinks(Set<MnLink> mnLinks) {
		this.mnLinks = mnLinks;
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
