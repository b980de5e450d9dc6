/*
 * Signals failures in activity, functionality, mode, contract data, realm setup, data validation
 * and resource handling through an integer code that the constructors hand to BackendException.
 * The codes lie between 20000 and 20203, and the numbers between the named groups are left
 * unassigned. toString renders the code and the message under an "[ImportException]" label.
 */
package com.norterix.pd.common.exceptions;

import com.engiweb.toolkit.common.BackendException;

public class ActivityException extends BackendException {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final long serialVersionUID = 1L;
    
	public final static int ACTIVITY_FIND_ERROR = 20000;
	public final static int ACTIVITY_DELETE_ERROR 	= 20001;
	public final static int ACTIVITY_DELETE_ERROR4PROCESS=20002;
	public final static int ACTIVITY_DELETE_ERROR4MENU=20003;
	
	public final static int FUNCTIONALITY_FIND_ERROR 	= 20004;
	public final static int FUNCTIONALITY_UPDATE_ERROR 	= 20005;
	public final static int ACTIVITY_INSERT_ERROR=20006;
	public final static int ACTIVITY_UPDATE_ERROR=20007;
	public final static int MODE_FIND_ERROR=20008;
	
	
	public final static int ACTIVITY_FIND_ERROR4PROCESS=20009;
	
	
	public final static int CONTRACTDATA_FIND_ERROR 	= 20015;
	public final static int REALMSETUP_FIND_ERROR 	= 20016;
	public final static int ACTIVITY_REALMSETUP_ERROR 	= 20100;
	
	/**
	 * Each DATA_NOTVALID code, from 20111 to 20119, names a kind of referenced item that could not
	 * be found.
	 */
	public static final int DATA_NOTVALID_GROUP_NOTFOUND = 20111;
    public static final int DATA_NOTVALID_HIERARCHY_NOTFOUND = 20112;
    public static final int DATA_NOTVALID_APPLICATION_NOTFOUND = 20113;
    public static final int DATA_NOTVALID_ENTITLEMENT_NOTFOUND = 20114;
    public static final int DATA_NOTVALID_EMAILTEMPLATE_NOTFOUND = 20115;
    public static final int DATA_NOTVALID_ACTIONTYPE_NOTFOUND = 20116;
    public static final int DATA_NOTVALID_PRE_RULEFLOW_NOTFOUND = 20117;
    public static final int DATA_NOTVALID_POST_RULEFLOW_NOTFOUND = 20118;
    public static final int DATA_NOTVALID_TEMPLATE_NOTFOUND = 20119;
    /**
     * Resource and external authorization codes form their own block starting at 20200.
     */
    public static final int RESOURCE_FIND_ERROR 	= 20200;
	public static final int RESOURCE_UPDATE_ERROR 	= 20201;	
	public static final int RESOURCE_DELETE_ERROR 	= 20202;
	public static final int EXT_AUTH_IMPLEMENTATION_NOTFOUND= 20203;
	
	/**
	 * Passes no code, so errorCode keeps whatever value BackendException gives it.
	 */
	public ActivityException() {
		super();
	}
	
	public ActivityException(int errorCode) {
	    super(errorCode);
	}
	
	/**
	 * Stores both values in BackendException, where toString reads them back.
	 */
	public ActivityException(int errorCode, String message) {
	    super(errorCode, message);
	}
	
	/**
	 * For new ActivityException(ACTIVITY_DELETE_ERROR, "x"), this yields "[ImportException]
	 * ErrorCode: 20001 \nx".
	 */
	@Override
	public String toString() {
		return "[ImportException] ErrorCode: " + this.errorCode + " \n" +
			super.getMessage();		
	}	

}
