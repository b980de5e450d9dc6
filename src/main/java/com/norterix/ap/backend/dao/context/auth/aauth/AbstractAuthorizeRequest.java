/*
 * Base for the request-authorization classes: it keeps the DAO it is given and takes its logger
 * from that DAO, and it copies an authorization's date window onto the roles of its request.
 */
package com.norterix.ap.backend.dao.context.auth.aauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Role;
import com.engiweb.logger.ILogger;

public abstract class AbstractAuthorizeRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor"
			+ "\n5725-T18"
			+ "\n(C)Copyright Example Vendor 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	protected SwimDAO swimDao;
	protected transient ILogger logger = null;

	public AbstractAuthorizeRequest(SwimDAO swimDAO) {
		this.swimDao = swimDAO;
		// The logger comes from the DAO, so every later log call depends on swimDAO being non-null
		// at construction.
		this.logger = swimDAO.getLogger();
	}

	/**
	 * Changes the roles of the authorization's request in place and returns the same authorization
	 * object. When the start date is null the roles are left as they are. When a start date is
	 * set, the end date is copied as well, even if it is null.
	 */
	protected Authorization synchronizeRequest(Authorization requestAuthorization) {
		logger.info("Local upadting request ...");
		logger.debug("Request:\n" + requestAuthorization.getRequest());
		logger.debug("requestAuthorization:\n" + requestAuthorization);
		if (requestAuthorization.getStartDate() != null) {
			for (Role r : requestAuthorization.getRequest().getRoles()) {
				r.setValidFrom(requestAuthorization.getStartDate());
				r.setValidTo(requestAuthorization.getEndDate());
			}
		}
		logger.debug(requestAuthorization.getRequest());
		logger.debug("local update completed.");
		return requestAuthorization;
	}

}
