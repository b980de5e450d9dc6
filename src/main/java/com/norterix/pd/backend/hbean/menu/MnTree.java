package com.norterix.pd.backend.hbean.menu;

import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.engiweb.pm.entity.BackendBean;

import java.util.HashSet;
import java.util.Set;

/**
 * Tree Menu
 */
public class MnTree extends BackendBean {
	

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" + "\n";
	private static final long serialVersionUID = -7617819729161121875L;
	private Long id;
	private LocalizationCode keyI18n; // key internazionalization
	private String label;
	private Long treeElementType;
	private Long position;
	private MnTree mnTreeFather;
	/**
	 * Starts as an empty set so toString can call size() on a node built with the no-argument or
	 * id-only constructor.
	 */
	private Set<MnTree> myMnTreeChildren = new HashSet(0);
	private MnLink mnLink;
	private MnRoleMapping mnRoleMapping;
	/**
	 * Starts empty, like the children set; the setter can replace it with null.
	 */
	private Set<MnLink> mnLinks = new HashSet(0);

	public MnTree() {
	}

	public MnTree(Long id) {
		this.id = id;
	}

	/**
	 * The children set is stored as passed, not copied; passing null makes toString throw on the
	 * children count.
	 */
	public MnTree(Long id, MnTree mnTree, LocalizationCode keyI118n, String label, Set<MnTree> mnTrees, MnLink mnLink) {
		this.id = id;
		this.mnTreeFather = mnTree;
		this.keyI18n = keyI118n;
		this.label = label;
		this.myMnTreeChildren = mnTrees;
		this.mnLink = mnLink;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the mnTreeFather
	 */
	public MnTree getMnTreeFather() {
		return mnTreeFather;
	}

	/**
	 * @param mnTree
	 *            the mnTreeFather to set
	 */
	public void setMnTreeFather(MnTree mnTree) {
		this.mnTreeFather = mnTree;
	}

	/**
	 * @return the keyI18n
	 */
	public LocalizationCode getKeyI18n() {
		return keyI18n;
	}

	/**
	 * @param keyI18n
	 *            the keyI18n to set
	 */
	public void setKeyI18n(LocalizationCode keyI18n) {
		this.keyI18n = keyI18n;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public Long getTreeElementType() {
		return treeElementType;
	}

	/**
	 * @param treeElementType
	 *            the treeElementType to set
	 */
	public void setTreeElementType(Long treeElementType) {
		this.treeElementType = treeElementType;
	}

	/**
	 * @return elementi figli
	 */
	public Set<MnTree> getMyMnTreeChildren() {
		return myMnTreeChildren;
	}

	/**
	 * @param myMnTreeChildren
	 *            the myMnTreeChildren to set
	 */
	public void setMyMnTreeChildren(Set<MnTree> myMnTreeChildren) {
		this.myMnTreeChildren = myMnTreeChildren;
	}

	/**
	 * @return the position
	 */
	public Long getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(Long position) {
		this.position = position;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nid " + this.id);
		sb.append("\nlabel " + this.label);
		// Prints the code rather than the LocalizationCode object, and null when no key is set.
		sb.append("\nkeyI18n " + (this.keyI18n != null ? this.keyI18n.getCode() : null));
		// the root element has no father
		sb.append("\nparentId " + (this.mnTreeFather != null ? this.mnTreeFather.getId() : null));
		sb.append("\ntreeElementType " + this.treeElementType);
		sb.append("\nposition " + this.position);
		// Throws NullPointerException if the children set was set to null through the full
		// constructor or the setter.
		sb.append("\nmyMnTreeChildren " + this.myMnTreeChildren.size());
		return sb.toString();
	}

	/**
	 * @return the mnLink
	 */
	public MnLink getMnLink() {
		return mnLink;
	}

	/**
	 * @param mnLink
	 *            the mnLink
	 */
	public void setMnLink(MnLink mnLink) {
		this.mnLink = mnLink;
	}

	public MnRoleMapping getMnRoleMapping() {
		return mnRoleMapping;
	}

	public void setMnRoleMapping(MnRoleMapping mrm) {
		mnRoleMapping = mrm;
	}

	/**
	 * @return the mnLinks
	 */
	public Set<MnLink> getMnLinks() {
		return mnLinks;
	}

	/**
	 * @param mnLinks
	 *            the mnLinks to set
	 */
	public void setMnLinks(Set<MnLink> mnLinks) {
		this.mnLinks = mnLinks;
	}
}
