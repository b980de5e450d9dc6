/*
 * Base DAO for the console homes. It adds an empty property-check hook, a time-based operation
 * code and a lazily resolved desk IT-role entitlement that is cached in a static field. Subclasses
 * call checkProperties before querying. getDeskITRole first looks up the entitlement and creates
 * it only when the lookup finds nothing.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

public class SwimConsoleHome extends SwimDAO{
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	
	/*
	 * Cached desk IT role
	 */
	private static EntitlementBean deskAccessRequestITRole = null;
	
	public SwimConsoleHome(ILogger logger) {
		super(logger);
	}

	
	protected String getOperationCode(){
		// The code includes the current time in milliseconds, so two calls in the same millisecond
		// give the same code.
		return "SWC_"+System.currentTimeMillis();
	}
	
	/**
	 * No-op by default. Subclasses can override it and throw BackendException to stop a query
	 * before it runs.
	 */
	protected void checkProperties() throws BackendException{	
	}
	
	protected EntitlementBean getDeskITRole() throws BackendException {
		if(SwimConsoleHome.deskAccessRequestITRole!=null)
			return SwimConsoleHome.deskAccessRequestITRole ;
		EntitlementBean deskAccessRequestITRole = new EntitlementBean();
		deskAccessRequestITRole.setAdministrative(1L);
		deskAccessRequestITRole.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		deskAccessRequestITRole.setType(EntitlementType.ITROLE.getCode());
		deskAccessRequestITRole.setName(SwimConstants.IT_ROLE_DESK);
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		// The lookup asks only for the first page of size 1 and takes the first match.
		BeanList<EntitlementBean> itDesks = iEntitlementDirect.findEntitlement(deskAccessRequestITRole, new Paging(1), this);
		if(!itDesks.isEmpty()){
			deskAccessRequestITRole = itDesks.get(0);
            SwimConsoleHome.deskAccessRequestITRole = deskAccessRequestITRole;
			return deskAccessRequestITRole;
		}
		
		
		// When no match exists, the entitlement is inserted and the returned bean is cached, so
		// later calls skip both the search and the insert.
		deskAccessRequestITRole = (EntitlementBean)iEntitlementDirect.insertEntitlement(deskAccessRequestITRole, this);
        SwimConsoleHome.deskAccessRequestITRole = deskAccessRequestITRole;
		return SwimConsoleHome.deskAccessRequestITRole;
	}
}
