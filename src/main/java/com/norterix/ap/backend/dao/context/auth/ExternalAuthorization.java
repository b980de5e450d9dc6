/*
 * Decides whether a request must pause for external authorization and marks it as waiting. A
 * top-level request checks the next activity of its process activity. A child request checks its
 * own current activity and also loads the step one counter earlier in the same process. If that
 * earlier step is GEN mode and the activity needs external authorization, only attr4 is set.
 * Otherwise an activity needing external authorization goes through buildRequest, which also marks
 * the parent request.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.common.external.enums.RequestResponse;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;

public class ExternalAuthorization {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	private static ExternalAuthorization instance;

	/**
	 * Creates the instance on the first call and reuses it afterwards; the class keeps no other
	 * fields.
	 */
	public static ExternalAuthorization getInstance() {
		if (instance == null)
			instance = new ExternalAuthorization();

		return instance;
	}

	private ExternalAuthorization() {
	}

	public void setExternalAuthorizationNextStep(final Request request, final SwimDAO dao) throws BackendException {

		final CfgProcessactivity processActivity = request.getProcessActivity();
		CfgActivity activity = null;
		if (request.getParentRequest() == null) {
			activity = processActivity.getNextActivity();
		} else {
			activity = processActivity.getActivity();
			// Builds a probe with the same process and the counter minus one, so findUnique loads
			// the preceding step, e.g. counter 3 loads counter 2.
			CfgProcessactivity previous = new CfgProcessactivity();
			previous.setCounter(processActivity.getCounter() - 1);
			previous.setProcess(processActivity.getProcess());
			previous = CfgProcessactivity.class.cast(dao.findUnique(previous));

			// se l'attività precedente è di tipo GEN la request resta in attesa sincrona
			final CfgActivity previousActivity = previous.getActivity();
			// Mode is compared ignoring case; returning here skips buildRequest, so attr2 and the
			// parent's attr4 stay unchanged.
			if (previousActivity.getMode().equalsIgnoreCase(Mode.GEN.getValue()) &&
				activity.isExternalAuthorization()) {
				request.setAttr4(String.valueOf(RequestResponse.WAITING_SYNCHRONOUS.getCode()));
				return;
			}
		}

		// Both paths reach this check: the next activity for a top-level request, or the current
		// one for a child.
		if (activity.isExternalAuthorization()) {
			buildRequest(request, dao);
		}
	}

	private void buildRequest(final Request request, final DAO dao) throws BackendException {
		request.setAttr2("1");
		request.setAttr4(String.valueOf(RequestResponse.WAITING_SYNCHRONOUS.getCode()));
		if (request.getParentRequest() != null) {
			// The parent is marked with the same waiting code as its child.
			request.getParentRequest().setAttr4(String.valueOf(RequestResponse.WAITING_SYNCHRONOUS.getCode()));
		}
	}
}
