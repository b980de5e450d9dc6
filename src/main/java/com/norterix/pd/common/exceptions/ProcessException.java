/*
 * Signals failures in process, menu, message, language, localization, application, import/export
 * and status handling through an integer code passed to BackendException. Codes are grouped by
 * hundreds: the 30000s cover processes, the 30100s messages and languages, the 30300s menus, the
 * 30400s localization, the 30500s applications and external authorization, the 30600s
 * import/export and 30700 status. toString prints the code and the message with no label.
 */
package com.norterix.pd.common.exceptions;

import com.engiweb.toolkit.common.BackendException;

public class ProcessException extends BackendException {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final long serialVersionUID = 1L;
    
	/**
	 * The process block runs from 30000 to 30009. Each online error is meant for a process that is
	 * not online.
	 */
	public final static int FIND_ERROR=30000;
	public final static int PROCESS_INSERT_ERROR=30001;
	public final static int PROCESS_UPDATE_ERROR=30002;
	public final static int PROCESS_DELETE_ERROR=30003;
	public final static int PERMISSIONTYPE_DELETE_ERROR=30004;
	public final static int PROCESS_MAINTENANCE_ERROR = 30005;
	public final static int PROCESSMENU_FIND_ERROR=30006;
	public final static int PROCESS_ONLINE_ERROR=30007;
	public final static int SUBPROCESS_NOTONLINE_ERROR=30008;
	public final static int ESCALATIONPROCESS_NOTONLINE_ERROR=30009;
	
	
	/**
	 * The menu codes sit at 30300 even though they appear before the 30100 block in this list, so
	 * check the numbers rather than the order before adding a code.
	 */
	public final static int MENU_DELETE_ERROR 	= 30300;
	public final static int MENU_FIND_ERROR 	= 30301;
	public final static int MENU_UPDATE_ERROR 	= 30302;
	public final static int MENU_DELETE_DIR_ERROR 	= 30303;
	public final static int MENU_DELETE_ROOTDIR_ERROR 	= 30304;
	
	
	public final static int MESSAGE_FIND_ERROR = 30100;
	public final static int MESSAGE_INSERT_ERROR = 30101;
	
	public final static int LANGUAGE_FIND_ERROR=30102;
	public final static int LANGUAGE_UPDATE_ERROR=30103;
	
	/**
	 * The localization delete code is a separate failure from the menu deletion failures above.
	 */
	public final static int LOCALIZATION_FIND_ERROR 	= 30400;
	public final static int LOCALIZATION_DELETE_ERROR 	= 30401;
	
	public final static int APPLICATION_FIND_ERROR=30500;
	
	public final static int EXTERNAL_AUTHORIZATION_ERROR = 30501;
	
	
	/**
	 * The import codes from 30602 upward each name what was missing or invalid in the imported
	 * data, with 30608 for malformed XML.
	 */
	public final static int PROCESS_IMPORT_ERROR=30600;
	public final static int PROCESS_EXPORT_ERROR=30601;
	public final static int IMPORT_ERROR_ROLE_NOT_FOUND=30602;
	public final static int IMPORT_ERROR_ROLEALIAS_NOT_FOUND=30603;
	public final static int IMPORT_ERROR_ESCALATION_NOT_FOUND=30604;
	public final static int IMPORT_ERROR_APPLICATIONSCOPE=30605;
	public final static int IMPORT_ERROR_BENEFICIARYSCOPE=30606;
	public final static int IMPORT_ERROR_DELEGATORSCOPE=30607;
	public final static int IMPORT_ERROR_INVALIDXML=30608;
	
	public final static int STATUS_UPDATE_ERROR = 30700;
	
	/**
	 * Gives no code, so errorCode stays at the BackendException default.
	 */
	public ProcessException() {
		super();
	}
	
	public ProcessException(int errorCode) {
	    super(errorCode);
	}
	
	public ProcessException(int errorCode, String message) {
	    super(errorCode, message);
	}
	
	/**
	 * For new ProcessException(MENU_DELETE_ROOTDIR_ERROR, "m"), this yields "ErrorCode: 30304
	 * \nm".
	 */
	@Override
	public String toString() {
		return "ErrorCode: " + this.errorCode + " \n" +
			super.getMessage();		
	}	

}
