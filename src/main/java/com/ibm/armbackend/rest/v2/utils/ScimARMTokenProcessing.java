/*
 * Builds workflow initialization parameters from a client's session, taking the logged-in user's
 * code and the current approver's code from two different client parameter lookups and falling
 * back to a fixed realm when the client has none.
 */
package com.ibm.armbackend.rest.v2.utils;

import com.norterix.ap.common.bean.InitializationParms;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.profilemanager.common.bean.UserBean;

public class ScimARMTokenProcessing{
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
	/**
	 * Default realm, used only when the client reports a null realm.
	 */
	private static String realm = "ideas";
	/**
	 * Overwritten by each processToken call with the parameters that call returns.
	 */
	private static InitializationParms initParams = null;
	public static InitializationParms processToken(ClientInfo clientInfo, String workflowId){
		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("CODE"));
		UserBean currentApprover = new UserBean();
		currentApprover.setCode(clientInfo.getUserParameter("code"));
		// Only a null realm is replaced by the default, so an empty realm string from clientInfo
		// is passed through unchanged.
		InitializationParms result = new InitializationParms(clientInfo.getRealm() != null ? clientInfo.getRealm() : realm, workflowId, userLogged, currentApprover);
		initParams = result;
		return result;
	}
	
}
