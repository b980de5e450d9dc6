/*
 * Looks up activity definitions for one realm through the inherited SwimDAO find and returns them
 * as a typed list of CfgActivity; an empty result and a failed lookup both end in a
 * BackendException.
 */
package com.norterix.ap.backend.dao.process;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.common.bean.util.ConvertCollection;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

public class CfgActivityDAO extends SwimDAO {

	public static final String COPYRIGHT = 
			  "Licensed Materials - Property of Sample Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc."
			+ "\n\n"; 

	public CfgActivityDAO(ILogger logger) {
		super(logger);
	}
	
	public List<CfgActivity> find(CfgActivity activity, String realm) throws BackendException {
		if (activity == null) {
			// A null filter is replaced by a new CfgActivity so the realm can still be set on it;
			// any realm already on the filter is overwritten.
			activity = new CfgActivity();
		}
		// Force research by realm
		activity.setRealm(realm);
		logger.debug("Process filter " + activity);

		List actvtFound = null;

		try {
			actvtFound = super.find(activity);

			// This throw is caught by the catch below, so callers see the argument-less exception,
			// not this message.
			if (actvtFound.size() == 0) {
				String msg = "Could not find any activity ";
				logger.error(msg);
				throw new BackendException(0, msg);
			}

		} catch (BackendException e) {
			String msg = "Could not find any activity ";
			logger.error(msg);
			throw new BackendException();
		}

		// Turns the raw list from super.find into a List of CfgActivity.
		return ConvertCollection.toListOf(CfgActivity.class,
				(List<CfgActivity>) actvtFound);
	}

}
