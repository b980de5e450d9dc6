/*
 * Around-invoke interceptor that logs each intercepted call. It takes the realm from the
 * invocation's context data, resolves the access-requests database user for that realm and gets a
 * logger for it. It then logs the method name, the parameter count and each parameter except the
 * second-to-last. Finally it proceeds, logging any exception before rethrowing it unchanged.
 */
package com.norterix.ap.backend.business.interceptors;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.business.interceptors.SharedData;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.Map;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

public class InterceptLogger {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	
	/**
	 * Replaced on every intercepted call by the realm-specific logger; transient keeps it out of
	 * serialized state.
	 */
	private transient ILogger logger = null;

	
	@AroundInvoke
	public Object intercept(InvocationContext ctx) throws Exception {
		Map<String, Object> sharedData = ctx.getContextData();
		String token = (String) sharedData.get(SharedData.TOKEN.name());
		String xml = (String) sharedData.get(SharedData.XML.name());
		String realm = (String) sharedData.get(SharedData.REALM.name());
		String clientLocale = (String) sharedData
				.get(SharedData.CLIENT_LANGUAGE.name());
		String dbUserSwim = Global.getDBUser(
				IdeasApplications.ACCESSREQUESTS.getName(), realm);

		logger = Log.getLog(dbUserSwim, IdeasApplications.ACCESSREQUESTS);
		
		 Object[] params = ctx.getParameters();
		logger.debug("Calling method " + ctx.getMethod().getName() + " with "
				+ params.length + " params ");
		// With four parameters, indices 0, 1 and 3 are logged and index 2 is masked; with one
		// parameter the masked index is -1, so nothing is masked.
		for (int i = 0; i < params.length; i++) {
			// il penultimo parametro è il token: non viene loggato in chiaro
			if (i==ctx.getParameters().length-2) {
				logger.debug("token ,\t ****");
			}else {
				logger.debug(params[i] + ",\t");
			}
		}
		Object ret = null;

		try{
			ret = ctx.proceed();
			
		} catch (Exception e) {
			logger.error("error during proceed context", e);
			throw e;
		}
		return ret;

	}
}
