/*
 * Holds three action-name constants and builds a list of them on request.
 */
package com.norterix.ap.backend.business.interceptors.annotations;

import java.util.ArrayList;
import java.util.List;

public class Actions {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	
	
	public static final String PRE_ACTION = "PRE_ACTION";
	public static final String POST_ACTION = "POST_ACTION";
	public static final String MAIL = "MAIL_ACTION";
	
	public static List<String> actions= null;
	/**
	 * Each call assigns a new list to the static field, holding PRE_ACTION, POST_ACTION and
	 * MAIL_ACTION in that order, and returns it.
	 */
	public static List<String> getAuthorizedActions(){
		
		actions = new ArrayList<String>();
		actions.add(PRE_ACTION);
		actions.add(POST_ACTION);
		actions.add(MAIL);
	
		return actions;
	}
}
