/*
 * Node of a menu tree. Nodes link downward through the myChildren list and upward only through
 * fatherId. The two links are set separately, and neither setter updates the other. A node carries
 * its label, i18n key, position, element type, view flags, path, process name, an optional
 * activity bean and its label per language.
 */
package com.norterix.pd.common.bean.menu;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Node of a role's menu tree; tree element type 1 is a link to an activity.
 */
public class MNTreeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long fatherId;
	private String keyI18n;
	private String label;
	/**
	 * position is a Long; sibling order is whatever order myChildren holds, since nothing in this
	 * class sorts by position.
	 */
	private Long position;
	/**
	 * An int that reads 0 until set, so an unset node cannot be told apart from one whose type is
	 * 0.
	 */
	private int treeElementType;
	private boolean viewLink;
	private boolean viewRole;
	/**
	 * root is an independent flag and is not derived from fatherId being null.
	 */
	private boolean root;
	private String path;
	private String processName;
	private CfgActivityBean cfgActivityBean;
	/**
	 * Keyed by LanguageBean, whose equality uses only the name, so two beans with the same
	 * language name share one entry.
	 */
	private Map<LanguageBean, String> localizatedMessage = new HashMap<LanguageBean, String>();
	/**
	 * Starts empty. setMyChildren may store null, which hasChildren tolerates but getMyChildren
	 * returns as it is.
	 */
	private List<MNTreeBean> myChildren = new ArrayList<MNTreeBean>();

	public MNTreeBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getFatherId() {
		return fatherId;
	}

	public void setFatherId(Long fatherId) {
		this.fatherId = fatherId;
	}

	public String getKeyI18n() {
		return keyI18n;
	}

	public void setKeyI18n(String keyI18n) {
		this.keyI18n = keyI18n;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public int getTreeElementType() {
		return treeElementType;
	}

	public void setTreeElementType(int treeElementType) {
		this.treeElementType = treeElementType;
	}

	public boolean isViewLink() {
		return viewLink;
	}

	public void setViewLink(boolean viewLink) {
		this.viewLink = viewLink;
	}

	public boolean isViewRole() {
		return viewRole;
	}

	public void setViewRole(boolean viewRole) {
		this.viewRole = viewRole;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public CfgActivityBean getCfgActivityBean() {
		return cfgActivityBean;
	}

	public void setCfgActivityBean(CfgActivityBean cfgActivityBean) {
		this.cfgActivityBean = cfgActivityBean;
	}

	public Map<LanguageBean, String> getLocalizatedMessage() {
		return localizatedMessage;
	}

	public void setLocalizatedMessage(Map<LanguageBean, String> localizatedMessage) {
		this.localizatedMessage = localizatedMessage;
	}

	public List<MNTreeBean> getMyChildren() {
		return myChildren;
	}

	public void setMyChildren(List<MNTreeBean> myChildren) {
		this.myChildren = myChildren;
	}

	/**
	 * True only for a non-null, non-empty list, so a leaf answers false whether its list is empty
	 * or null.
	 */
	public boolean hasChildren() {
		return myChildren != null && !myChildren.isEmpty();
	}
}
