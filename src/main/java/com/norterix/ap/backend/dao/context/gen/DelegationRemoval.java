/*
 * Generates delegation-removal child requests. The parent request, the application-to-entitlement
 * map and the notes go unchanged to the role-request base class, which receives DELEGATION_REMOVAL
 * as the child type.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractRoleRequest;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;

public class DelegationRemoval extends AbstractRoleRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor" + "\n"
            + "5725-T18" + "\n"
            + "(C)Copyright Sample Vendor 2014-2016." + "\n"
            + "US Government Users Restricted Rights - Use, duplication or" + "\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public DelegationRemoval(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest, final HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, String notes)
			throws BackendException {
		// Calls the four-argument base overload, the same one DelegationRenewal uses;
		// DelegationAssign instead uses a six-argument form with two null arguments. The base
		// result list is returned without changes.
		return super.generateRequest(parentRequest, applicationEtitlementMap,
				RequestType.DELEGATION_REMOVAL, notes);
	}
}
