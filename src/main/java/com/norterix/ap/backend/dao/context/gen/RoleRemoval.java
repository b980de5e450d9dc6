/*
 * Generates role-removal children from a map of application to entitlements by delegating to
 * AbstractRoleRequest with the type fixed to ROLE_REMOVAL.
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

/**
 * The Class RoleRemoval.
 */
public class RoleRemoval extends AbstractRoleRequest  {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public RoleRemoval(SwimDAO swimDAO) {
		super(swimDAO);
	}
	
	@Override
	public List<Request> generateRequest(Request parentRequest,
			HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap,
			String notes) throws BackendException {
		
		// Same path as RoleAssign and RoleRenewal; only the RequestType passed differs, so a
		// change to shared behaviour belongs in AbstractRoleRequest.
		return super.generateRequest(parentRequest, applicationEtitlementMap, RequestType.ROLE_REMOVAL, notes);

	}

}
