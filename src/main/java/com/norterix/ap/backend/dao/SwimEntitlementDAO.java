package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

public class SwimEntitlementDAO extends PermissionDAO {

	private static final long serialVersionUID = 4867219215697316366L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public SwimEntitlementDAO(ILogger logger) {
		super(logger);

	}

	/**
	 * filterBean must not be null when the parent is PERMISSION or ITROLE, because its type is
	 * read in those cases.
	 */
	public BeanList<SwimEntitlementBean> findEntitlementChild(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging) throws BackendException {
		
		/* RULES :
		*  filterBean is the entitlement filter, provided in input
		* if parent is PERMISSION an empty result is returned unless its functionality type is APPLICATION (2);
		* if parent is PERMISSION of type APPLICATION or IT_ROLE, business role entitlements are not returned
		* Otherwise match perfectly the filter
		 */
		
		if ( parentBean == null ) 
		{
			logger.error("Cannot find entitlemnt children for entitlement parent null");
			throw new BackendException(311);
		}
		
		// The parent type code is mapped to EntitlementType before the switch; the parent's rules
		// decide whether the backend is queried at all.
		EntitlementType parentEntitlementType = EntitlementType.get(parentBean.getType());
		logger.info("Find entitlement children for parent type "+ parentEntitlementType );		
		switch (parentEntitlementType)
		{
		
			case PERMISSION: 
				// Only a permission whose functionality type id equals 2 goes on; null or any
				// other value returns an empty list. The value is compared as a boxed type against
				// the int 2.
				if ( parentBean.getFunctionalityType_id() == null || (parentBean.getFunctionalityType_id() != null && parentBean.getFunctionalityType_id() != 2) ) return new BeanList<SwimEntitlementBean>(); // empty list	
				// falls through to the business role check
			case ITROLE:
				if ( filterBean.getType() != null ) { 
				EntitlementType filterEntitlementType = EntitlementType.get(filterBean.getType());
					switch (filterEntitlementType)
						{
							case BUSINESS_ROLE:  return new BeanList<SwimEntitlementBean>(); // empty list	
							default: break;
						}
				}
				break;				
			default:
				break;
		}
		
		// The child lookup is sent to the profile manager entitlement service, with this DAO
		// passed in as context, and the results are converted back to Swim beans.
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		EntitlementBean parent = this.getConverterSwim2PM().SwimEntBean2EntBean(parentBean);
		EntitlementBean filter = this.getConverterSwim2PM().SwimEntBean2EntBean(filterBean);

		BeanList<EntitlementBean> children = iEntitlementDirect.findEntitlementChild(filter, parent, paging, this);
		BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(children);
		
		return result;
	}

	/*
	 * Find entitlements to attach to mainEntitlement using filterBean entitlement input
	 * (the filter type defaults to business role)
	 * 
	 * Permissions, External Roles and Groups can't have child
	 * An IT role can't have business roles as child
	 * 
	 */
	
	public BeanList<SwimEntitlementBean> findEntitlementToAdd(SwimEntitlementBean filterBean, SwimEntitlementBean mainEntitlement, Paging paging) throws BackendException 
	{
		if ( mainEntitlement == null ) 
		{
			logger.error("Cannot find entitlement to add for mainEntitlement null");
			throw new BackendException(311);
		}
		if (filterBean.getType() == null) filterBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
		// The converted filter is used only to read the type for the ITROLE check; a second
		// conversion after the switch is what is sent to the service.
		EntitlementBean filterEntitlementBean = converterSwim2PM.SwimEntBean2EntBean(filterBean);
		EntitlementType parentEntitlementType = EntitlementType.get(mainEntitlement.getType());
		logger.info("Find entitlement children for parent type "+ parentEntitlementType );		
		
		switch (parentEntitlementType)
		{
		
			// Permissions, external roles and groups cannot take children, so no query is made for
			// them.
			case PERMISSION: return new BeanList<SwimEntitlementBean>(); // empty list	
			case EXTERNAL_ROLE:  return new BeanList<SwimEntitlementBean>(); // empty list	
			case GROUP:  return new BeanList<SwimEntitlementBean>(); // empty list	
			case ITROLE:
				if (filterBean.getType() != null) {
					EntitlementType filterEntitlementType = EntitlementType.get(filterEntitlementBean.getType());
					switch (filterEntitlementType)
					{
						case BUSINESS_ROLE:  return new BeanList<SwimEntitlementBean>(); // empty list	
						default: break;
					}
				}
				break;				
			default: break;
		}
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		EntitlementBean filter = this.getConverterSwim2PM().SwimEntBean2EntBean(filterBean);
		
		// Unlike findEntitlementChild, the query is by filter only; mainEntitlement is used just
		// for the type checks above.
		BeanList<EntitlementBean> children = iEntitlementDirect.findEntitlement(filter, paging, this);
		BeanList<SwimEntitlementBean> result = converterSwim2PM.listPM2Swim(children);		
		return result;
	}


}
