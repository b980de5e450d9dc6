package com.norterix.ap.common.bean;

import com.engiweb.profilemanager.common.bean.UserBean;

import java.io.Serializable;

/**
 * What a Direct call runs with: the realm, the permission (process activity) it acts under, the
 * logged user and, when someone acts on behalf of another, the user acted for.
 */
public class InitializationParms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realm;
	private String permission;
	private UserBean userLogged;
	/**
	 * Null unless someone acts for another user.
	 */
	private UserBean currentUser;

	/**
	 * Leaves every field null, for callers that fill the bean through its setters.
	 */
	public InitializationParms() {
	}

	public InitializationParms(String realm, String permission, UserBean userLogged) {
		this.realm = realm;
		this.permission = permission;
		this.userLogged = userLogged;
	}

	/**
	 * The three-argument form leaves currentUser null; this one sets it too, for calls made on
	 * behalf of another user.
	 */
	public InitializationParms(String realm, String permission, UserBean userLogged, UserBean currentUser) {
		this(realm, permission, userLogged);
		this.currentUser = currentUser;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public UserBean getUserLogged() {
		return userLogged;
	}

	public void setUserLogged(UserBean userLogged) {
		this.userLogged = userLogged;
	}

	public UserBean getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserBean currentUser) {
		this.currentUser = currentUser;
	}
}
