/*
 * Dispatches a direct execution by context. A null context returns null, and because the switch
 * has only a default branch, every context value also returns null, so no AbstractDirectExecute is
 * chosen or run and the request bean and extra beans are not read.
 */
package com.norterix.ap.backend.dao.context.exe.direct;

import com.norterix.ap.backend.dao.context.exe.direct.adirect.AbstractDirectExecute;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

public class DirectExecuteRequest extends PermissionDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	public DirectExecuteRequest(ILogger logger) {
		super(logger);
	}

	public FrontendBean execute(Context context, SwimRequestBean requestBean, FrontendBean... beans) throws BackendException {
		
		// This check comes first because switching on a null enum throws a NullPointerException.
		if(context == null){
			return null;
		}
		
		AbstractDirectExecute direct = null;
		
		switch (context){
			default:
				return null;
		}
	}	
}
