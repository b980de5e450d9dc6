/*
 * Holds the caller's identity and permissions as one serializable value: two user-parameter maps,
 * a role list, a role-to-functionality map, and locale data. Parameter lookups try the exact key
 * and then fall back to a case-insensitive scan; getUserParameter also falls back from
 * userParameters to currentUserParams. Permission checks walk the roles list and consult
 * functionalitiesByRole, so the two must agree; setRoleFunctionalities keeps them in step by
 * deriving the roles from the map keys. Each setter for a map or the role list turns null into an
 * empty collection, so the lookups never meet a null collection.
 */
package com.engiweb.pm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasLanguage;

/**
 * Who is calling and from where: the signed-in user (parameters such as code, name, surname),
 * organisational unit, roles and the functionalities each role grants, realm and database user,
 * client application and locale.
 */
public class ClientInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> currentUserParams = new HashMap<String, String>();
	private Map<String, String> userParameters = new HashMap<String, String>();
	private String currentOU;
	private String dbUser;
	private String realm;
	private String lastModUser;
	private String codeOperation;
	private IdeasApplications clientApplication;
	private String clientLocale;
	private Locale locale;
	private List<String> roles = new ArrayList<String>();
	private Map<String, List<String>> functionalitiesByRole = new LinkedHashMap<String, List<String>>();

	public ClientInfo() {
	}

	/**
	 * A null language leaves both locale fields null, so getLocale then returns null.
	 */
	public ClientInfo(IdeasLanguage language) {
		if (language != null) {
			this.locale = language.getLocale();
			this.clientLocale = language.getCode();
		}
	}

	/**
	 * An exact get comes first. On a miss, the first entry whose key matches by equalsIgnoreCase
	 * wins, in the map's iteration order. A null key or null map yields null instead of throwing.
	 */
	private static String lookup(Map<String, String> map, String key) {
		if (key == null || map == null) return null;
		String v = map.get(key);
		if (v != null) return v;
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (key.equalsIgnoreCase(e.getKey())) return e.getValue();
		}
		return null;
	}

	/** A parameter of the signed-in user ("code", "name", "surname", ...), any case. */
	public String getCurrentUserParam(String key) {
		return lookup(currentUserParams, key);
	}

	public void setCurrentUserParam(String key, String value) {
		currentUserParams.put(key, value);
	}

	public Map<String, String> getCurrentUserParams() {
		return currentUserParams;
	}

	public void setCurrentUserParams(Map<String, String> currentUserParams) {
		this.currentUserParams = currentUserParams == null ? new HashMap<String, String>() : currentUserParams;
	}

	/** A further user parameter carried by the sign-in, any case. */
	public String getUserParameter(String key) {
		// A key present in both maps resolves to the userParameters value. Only a null result
		// there falls back to currentUserParams, e.g. "name" stored only as a current-user
		// parameter is still found.
		String v = lookup(userParameters, key);
		return v != null ? v : lookup(currentUserParams, key);
	}

	public void setUserParameter(String key, String value) {
		userParameters.put(key, value);
	}

	public Map<String, String> getUserParameters() {
		return userParameters;
	}

	public void setUserParameters(Map<String, String> userParameters) {
		this.userParameters = userParameters == null ? new HashMap<String, String>() : userParameters;
	}

	public String getCurrentOU() {
		return currentOU;
	}

	public void setCurrentOU(String currentOU) {
		this.currentOU = currentOU;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	/** The user recorded as last modifier: the explicit one, else the user code. */
	public String getLastModUser() {
		// Any non-null explicit value wins. Otherwise the "code" parameter is read, matched
		// case-insensitively.
		return lastModUser != null ? lastModUser : getCurrentUserParam("code");
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	public String getCodeOperation() {
		return codeOperation;
	}

	public void setCodeOperation(String codeOperation) {
		this.codeOperation = codeOperation;
	}

	public IdeasApplications getClientApplication() {
		return clientApplication;
	}

	public void setClientApplication(IdeasApplications clientApplication) {
		this.clientApplication = clientApplication;
	}

	/** Language tag of the client, e.g. "en-US". */
	public String getClientLocale() {
		return clientLocale;
	}

	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}

	public Locale getLocale() {
		// With no Locale set, one is built from the tag on every call and is not stored. BCP 47
		// tags use hyphens, so "it_IT" is rewritten to "it-IT" before parsing.
		if (locale == null && clientLocale != null) {
			return Locale.forLanguageTag(clientLocale.replace('_', '-'));
		}
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles == null ? new ArrayList<String>() : roles;
	}

	public Map<String, List<String>> getFunctionalitiesByRole() {
		return functionalitiesByRole;
	}

	/** Role name → functionalities (permissions) the role grants. */
	public void setFunctionalitiesByRole(Map<String, List<String>> functionalitiesByRole) {
		this.functionalitiesByRole = functionalitiesByRole == null ? new LinkedHashMap<String, List<String>>()
				: functionalitiesByRole;
	}

	/**
	 * Role name → functionalities it grants; the roles of the user become the keys.
	 */
	public void setRoleFunctionalities(Map<String, List<String>> roleFunctionalities) {
		// The map is stored first so that a null argument has already become an empty map when its
		// keys are read. roles becomes a fresh copy of the keys in the map's iteration order, so
		// later changes to the map's keys do not change roles.
		setFunctionalitiesByRole(roleFunctionalities);
		this.roles = new ArrayList<String>(this.functionalitiesByRole.keySet());
	}

	/** The roles of the user granting the functionality. */
	public List<String> getRolesByFunctionality(String functionality) {
		List<String> result = new ArrayList<String>();
		if (functionality == null) return result;
		// Only roles in the roles list count. A role present in the map but missing from roles
		// grants nothing here. Results keep the order of roles, and functionality names are
		// compared with equals, so case matters.
		for (String role : roles) {
			List<String> functionalities = functionalitiesByRole.get(role);
			if (functionalities != null && functionalities.contains(functionality)) {
				result.add(role);
			}
		}
		return result;
	}

	/** The functionalities the given roles grant, without repetitions. */
	public List<String> getFunctionalitiesByRoles(List<String> roleNames) {
		List<String> result = new ArrayList<String>();
		if (roleNames == null) return result;
		for (String role : roleNames) {
			List<String> functionalities = functionalitiesByRole.get(role);
			if (functionalities == null) continue;
			for (String f : functionalities) {
				// The first occurrence is kept, so roles A{x,y} and B{y,z} give [x,y,z]. Role
				// names absent from the map are skipped.
				if (!result.contains(f)) result.add(f);
			}
		}
		return result;
	}

	public boolean containFunctionality(String functionality) {
		// False for a null functionality, because getRolesByFunctionality then returns an empty
		// list.
		return !getRolesByFunctionality(functionality).isEmpty();
	}

	@Override
	public String toString() {
		// The user code is read through getCurrentUserParam, so a key stored as "CODE" is still
		// shown.
		return "ClientInfo[user=" + getCurrentUserParam("code") + ",realm=" + realm + ",dbUser=" + dbUser + ",application="
				+ clientApplication + ",locale=" + clientLocale + "]";
	}
}
