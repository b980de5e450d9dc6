/*
 * Signals failures in role, role-activity, organizational unit and role-assignment configuration
 * through integer codes from 40000 to 40009, with 40003 unassigned. toString prints the code and
 * the message under an "[ImportException]" label.
 */
package com.norterix.pd.common.exceptions;

import com.engiweb.toolkit.common.BackendException;

public class SystemConfigException extends BackendException {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final long serialVersionUID = 1L;
    
	public final static int ROLES_FIND_ERROR=40000;
	public final static int ROLE_CREATE_ERROR=40001;
	public final static int ROLE_DELETE_ERROR=40002;
	
	public final static int ROLESACTIVITY_CREATE_ERROR=40004;
	public final static int ROLESACTIVITY_DELETE_ERROR=40005;
	
	public final static int OU_FIND_ERROR=40006;
	
	/**
	 * These two codes report role data that does not match its process or has no alias, rather
	 * than failed database operations.
	 */
	public final static int ROLES_ACTIVITYPROCESS_MISMATCH=40007;
	public final static int ROLES_WITHOUTALIAS=40008;
	
	public final static int ASSIGNROLE_REQUEST_ERROR=40009;
	
	public SystemConfigException() {
		super();
	}
	
	public SystemConfigException(int errorCode) {
	    super(errorCode);
	}
	
	public SystemConfigException(int errorCode, String message) {
	    super(errorCode, message);
	}
	
	/**
	 * For new SystemConfigException(ROLE_CREATE_ERROR, "r"), this yields "[ImportException]
	 * ErrorCode: 40001 \nr".
	 */
	@Override
	public String toString() {
		return "[ImportException] ErrorCode: " + this.errorCode + " \n" +
			super.getMessage();		
	}	

}
