/*
 * Generates role-assignment children by fixing the request type to ROLE_ASSIGN and handing all the
 * work to AbstractRoleRequest. One overload takes only the map from application to entitlements.
 * The other also takes per-application additional data and entity fields, both keyed by
 * ApplicationBean.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractRoleRequest;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The Class RoleAssign.
 */
public class RoleAssign extends AbstractRoleRequest  {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public RoleAssign(SwimDAO swimDAO) {
		super(swimDAO);
	}
	
	@Override
	public List<Request> generateRequest(Request parentRequest,
			HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, String notes)
			throws BackendException {
		// Entitlements are grouped by application; the type is fixed here, so callers cannot pick
		// another.
		return super.generateRequest(parentRequest, applicationEtitlementMap, RequestType.ROLE_ASSIGN, notes);
	}
		
	/* generazione di richieste con additional data ed entity fields per applicazione */
	public List<Request> generateRequest(Request parentRequest,
			HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap,
			HashMap<ApplicationBean, Set<AdditionalData>> appAdditional, 
			HashMap<ApplicationBean, Set<EntityFields>> appEntityFields,
			String notes)
			throws BackendException {
		// Use this overload when each application's child must carry its own additional data and
		// entity fields; all three maps are keyed by ApplicationBean.
		return super.generateRequest(parentRequest, applicationEtitlementMap, appAdditional, appEntityFields, RequestType.ROLE_ASSIGN, notes);
	}

}
