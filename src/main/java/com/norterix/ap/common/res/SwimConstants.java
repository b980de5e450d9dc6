package com.norterix.ap.common.res;

import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessType;

/**
 * Fixed names and beans of access provisioning.
 *
 * The "ad personam" activity lets the user a request was redirected to work that request: it has
 * no process activity of its own, only the permission {@link #getADPersonamARMPermission()} (stored
 * in the profile manager as the permission "ARM/" + that value) given by the administrative business
 * role {@link #getADPersonamRole()}.
 */
public final class SwimConstants {

	/** Name (and code) of the administrative business role that gives the ad personam activity. */
	public static final String AD_PERSONAM_ROLE = "ADPERSONAM";

	/** Permission (mode/name) of the ad personam activity. */
	public static final String AD_PERSONAM_ARM_PERMISSION = "AUTH/ADPERSONAM";

	/** User code under which external authorization services act. */
	public static final String EXTERNAL_AUTHORIZATOR_CODE = "EXTERNAL";

	/**
	 * Context, functionality and process type of the ad personam activity.
	 */
	public static final Context AD_PERSONAM_CONTEXT = Context.REDIRECT;

	public static final Functionality AD_PERSONAM_FUNCTIONALITY = Functionality.REDIRECT_MANAGEMENT;

	public static final ProcessType AD_PERSONAM_PROCESSTYPE = ProcessType.WORKFLOW;

	/**
	 * Id of the fake application that groups business roles (which belong to no application); the
	 * n-th group gets this id minus n, so it never meets a stored application.
	 */
	public static final long BUSINESS_ROLE_APPLICATION_ID = -1L;

	/** Name of the IT role that opens the access requests desk. */
	public static final String IT_ROLE_DESK = "ACCESSREQUESTS_DESK";

	/**
	 * Holds only constants and factories; never instantiated.
	 */
	private SwimConstants() {
	}

	/**
	 * Returns the value without the "ARM/" prefix under which the profile manager stores it.
	 */
	public static String getADPersonamARMPermission() {
		return AD_PERSONAM_ARM_PERMISSION;
	}

	/**
	 * @return a new filter bean for the ad personam administrative business role
	 */
	public static EntitlementBean getADPersonamRole() {
		// A new bean on each call, so a caller may change it freely.
		EntitlementBean role = new EntitlementBean();
		role.setCode(AD_PERSONAM_ROLE);
		role.setName(AD_PERSONAM_ROLE);
		// The bean takes the type's code, not the enum constant.
		role.setType(EntitlementType.BUSINESS_ROLE.getCode());
		// 1 marks the role administrative, as the class comment requires for ad personam.
		role.setAdministrative(1L);
		return role;
	}

	/**
	 * @return a new bean of the user external authorization services act as
	 */
	public static UserBean getExternalAuthorizathorBean() {
		// Only code, name and surname are set.
		UserBean user = new UserBean();
		user.setCode(EXTERNAL_AUTHORIZATOR_CODE);
		user.setName("External");
		user.setSurname("Authorizator");
		return user;
	}
}
