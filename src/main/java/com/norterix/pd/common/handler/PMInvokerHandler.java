/*
 * Wraps the profile-manager service interfaces behind one DAO subclass for roles, entitlements,
 * applications, functionality types, resources, organisational units, repositories and password
 * configurations. Each public method fetches the interface it needs by name from DirectFactory on
 * every call, turns any lookup failure into a logged error plus BackendException(10000), then
 * delegates and passes itself as the DAO argument. No interface is cached in a field; the only
 * state is two constants and the inherited logger. Several methods overwrite filter fields, such
 * as the business-role type and the administrative flag, before delegating. A few chain to each
 * other: updateEntitlement to updateEntitlements, findRolesByApplication to findProfile, and
 * findRolesByProcess to findEntitlementParent.
 */
package com.norterix.pd.common.handler;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.OUTypeBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.ResourceBean;
import com.engiweb.profilemanager.common.bean.ResourceFamilyBean;
import com.engiweb.profilemanager.common.bean.ResourceTypeBean;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IConfigurationDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IHierarchyDirect;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.profilemanager.common.interfaces.IResourceDirect;
import com.engiweb.profilemanager.common.interfaces.IUserTypeDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ConverterTester;

import common.direct.DirectFactory;

import java.util.List;
import java.util.Locale;

public class PMInvokerHandler extends DAO {

	/**
	 * Fixed license notice text, exposed as a public constant; no method here reads it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Id that findGenericResourceFamily uses as its family filter and findGenericResourceType
	 * matches against returned type ids before falling back to a lookup by name.
	 */
	private static final Long genericRequestId = 50L;

	/**
	 * The logger goes to the superclass; every method below logs through the inherited logger
	 * field.
	 */
	public PMInvokerHandler(ILogger l) {
		super(l);

	}

	/**
	 * A null filter is replaced by an empty bean. The type and administrative fields are then
	 * overwritten, so any values the caller set there are ignored and the caller's bean is
	 * changed. The query runs through the administrative entitlement interface, and its result is
	 * returned unchanged.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EntitlementBean> findRole(EntitlementBean jrBean, Paging p) throws BackendException {
		if (jrBean == null) {
			jrBean = new EntitlementBean();
		}
		jrBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
		jrBean.setAdministrative(1L);
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		} catch (Exception e) {
			// The lookup exception survives only in this log entry; the caller gets a new
			// BackendException(10000) without the cause. The same pattern repeats in every method
			// below.
			logger.error("Error during lookup local interface profilemanager.administrative.EntitlementAdmEJB", e);
			throw new BackendException(10000);
		}
		BeanList<EntitlementBean> roleList = iEntitlementDirect.findEntitlement(jrBean, p, this);
		return roleList;
	}

	/**
	 * Reduces matching applications to their names and copies the backend paging onto the new list
	 * so callers still see page details. For example, backend beans named "A" and "B" yield ["A",
	 * "B"]. The null second argument leaves that filter unset.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<String> findApplication(String name, Paging page) throws BackendException {

		ApplicationBean applicationBean = new ApplicationBean();
		applicationBean.setName(name);
		IApplicationDirect iApplicationDirect = null;
		try {
			iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface(
					"profilemanager.ApplicationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ApplicationEJB", e);
			throw new BackendException(10000);
		}
		BeanList<ApplicationBean> beanListApplication = iApplicationDirect.find(applicationBean, null, page, this);
		BeanList<String> result = new BeanList<String>();
		// A null or empty backend result falls through to return the empty list with no paging
		// set, so callers never receive null.
		if (beanListApplication != null && !beanListApplication.isEmpty()) {
			result.setPaging(beanListApplication.getPaging());
			for (ApplicationBean aa : beanListApplication) {
				result.add(aa.getName());
			}
			return result;
		}
		return result;
	}

	
	
	/**
	 * Returns the backend list when it has entries and otherwise a new empty list, so a null
	 * backend result never reaches the caller.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean functionalityTypeBean, Paging page) throws BackendException {
		IApplicationDirect iApplicationDirect = null;
		try {
			iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ApplicationEJB", e);
			throw new BackendException(10000);
		}
		BeanList<FunctionalityTypeBean> functionalityTypeList = iApplicationDirect.findFunctionalityType(functionalityTypeBean, page, this);
		if (functionalityTypeList != null && !functionalityTypeList.isEmpty()) {
			functionalityTypeList.setPaging(functionalityTypeList.getPaging());
			return functionalityTypeList;
		}
		return new BeanList<FunctionalityTypeBean>();
	}
	
	
	
	/**
	 * Passes the literal false between the bean and the DAO argument; no other preparation of the
	 * bean happens here.
	 */
	public void insertFuntionalityType(FunctionalityTypeBean functionalityTypeBean) throws BackendException {
		IApplicationDirect iApplicationDirect = null;
		try {
			iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ApplicationEJB", e);
			throw new BackendException(10000);
		}
		iApplicationDirect.insertFuntionalityType(functionalityTypeBean,false,this);
	}
	
	
	/**
	 * Delegates straight to the application interface; the bean is not checked or changed first.
	 */
	public void deleteFuntionalityType(FunctionalityTypeBean functionalityTypeBean) throws BackendException {
		IApplicationDirect iApplicationDirect = null;
		try {
			iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ApplicationEJB", e);
			throw new BackendException(10000);
		}
		iApplicationDirect.deleteFuntionalityType(functionalityTypeBean,this);
	}
	
	
	
	/**
	 * Forces the filter to business role and administrative, queries through findProfile, then
	 * sets every returned bean's application name to the ACCESSREQUESTS name, replacing whatever
	 * the backend returned in that field.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EntitlementBean> findRolesByApplication(EntitlementBean jrBean, Paging paging)
			throws BackendException {
		if (jrBean == null) {
			jrBean = new EntitlementBean();
		}
		jrBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
		jrBean.setAdministrative(1L);

		BeanList<EntitlementBean> found = null;
		found = findProfile(jrBean, paging);
		for (EntitlementBean bean : found) {
			bean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		}
		return found;
	}

	/**
	 * Uses the non-administrative EntitlementEJB, unlike findProfile, and passes the filter and
	 * the role bean through unchanged.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EntitlementBean> findProfileByRole(EntitlementBean filterBean, EntitlementBean jobRoleBean,
			Paging paging) throws BackendException {

		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.EntitlementEJB", e);
			throw new BackendException(10000);
		}
		BeanList<EntitlementBean> blProfile = iEntitlementDirect.findProfile(filterBean, jobRoleBean, paging, this);

		return blProfile;
	}

	/**
	 * Unlike findRole, this leaves the filter's type and administrative fields as the caller set
	 * them; the query goes through the administrative interface.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EntitlementBean> findProfile(EntitlementBean entitlementBean, Paging paging)
			throws BackendException {

		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.EntitlementEJB", e);
			throw new BackendException(10000);
		}
		BeanList<EntitlementBean> blProfile = iEntitlementDirect.findEntitlement(entitlementBean, paging, this);

		return blProfile;
	}

	/**
	 * Sets the administrative flag on each bean, which changes the caller's beans, and inserts
	 * them one call at a time. An exception from one insert ends the loop, so later beans are not
	 * attempted.
	 */
	public void insertEntitlement(BeanList<EntitlementBean> entitlementBeans) throws BackendException {
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.administrative.EntitlementAdmEJB", e);
			throw new BackendException(10000);
		}

		for (EntitlementBean bean : entitlementBeans) {
			bean.setAdministrative(1L);
			iEntitlementDirect.insertEntitlement(bean, this);
		}
	}

	/**
	 * Same per-bean flow as insertEntitlement but with updates: each bean is marked
	 * administrative, and an exception stops the remaining updates.
	 */
	public void updateEntitlements(BeanList<EntitlementBean> entitlementBeans) throws BackendException {
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.administrative.EntitlementAdmEJB", e);
			throw new BackendException(10000);
		}

		for (EntitlementBean bean : entitlementBeans) {
			bean.setAdministrative(1L);
			iEntitlementDirect.updateEntitlement(bean, this);
		}
	}

	/**
	 * A null bean returns silently. Otherwise the bean is wrapped in a one-element list, so the
	 * lookup and the administrative flag come from updateEntitlements.
	 */
	public void updateEntitlement(EntitlementBean entitlementBean) throws BackendException {
		if (entitlementBean == null)
			return;

		BeanList<EntitlementBean> entitlementBeans = new BeanList<EntitlementBean>();
		entitlementBeans.add(entitlementBean);
		updateEntitlements(entitlementBeans);
	}

	/**
	 * The parent must be non-null because it is changed before the lookup; it is forced to
	 * business role and administrative. Publishing under the PROCESSDESIGNER name runs only after
	 * addEntitlementChild returns without an exception.
	 */
	public void addEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent) throws BackendException {
		parent.setType(EntitlementType.BUSINESS_ROLE.getCode());
		parent.setAdministrative(1L);
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.EntitlementEJB", e);
			throw new BackendException(10000);
		}
		
		iEntitlementDirect.addEntitlementChild(children, parent, this);
		iEntitlementDirect.publishEntitlement(parent, IdeasApplications.PROCESSDESIGNER.getName(), this);
	}

	/**
	 * First queries by id genericRequestId with default paging. If that returns no entries, it
	 * queries again with a fresh bean that carries only the name "SWIM Resources", so the id
	 * filter is dropped. The second result is returned even if it is empty too.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<ResourceFamilyBean> findGenericResourceFamily() throws BackendException {
		BeanList<ResourceFamilyBean> resFamilyList = null;
		Paging paging = new Paging();
		ResourceFamilyBean resFamilyBean = new ResourceFamilyBean();
		resFamilyBean.setId(genericRequestId);
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		resFamilyList = iResourceDirect.findFamily(resFamilyBean, paging, this);
		if (resFamilyList.size() == 0) {
			resFamilyBean = new ResourceFamilyBean();
			resFamilyBean.setName("SWIM Resources");
			resFamilyList = iResourceDirect.findFamily(resFamilyBean, paging, this);
		}
		return resFamilyList;
	}
	/**
	 * An empty filter bean with default paging asks for every family the backend returns on that
	 * page.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<ResourceFamilyBean> findResourceFamily() throws BackendException {
		BeanList<ResourceFamilyBean> resFamilyList = null;
		Paging paging = new Paging();
		ResourceFamilyBean resFamilyBean = new ResourceFamilyBean();
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		resFamilyList = iResourceDirect.findFamily(resFamilyBean, paging, this);
		return resFamilyList;
	}

	/**
	 * When the backend returns exactly one type, that list is returned as is, whatever its id. For
	 * any other count, the first entry whose id equals genericRequestId is kept. For example, ids
	 * 12, 50 and 7 yield a list holding only 50. Zero results skip the loop and go straight to the
	 * name lookup.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<ResourceTypeBean> findGenericResourceType(ResourceTypeBean resourceTypeBean)
			throws BackendException {
		ResourceTypeBean resTypeBean = resourceTypeBean;
		Paging paging = new Paging();
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		BeanList<ResourceTypeBean> resTypeList = iResourceDirect.findType(resTypeBean, paging, this);
		if (resTypeList.size() != 1) {
			// pick the generic request type by id, otherwise look it up by name
			BeanList<ResourceTypeBean> alternative = new BeanList<ResourceTypeBean>();
			for (int i = 0; i < resTypeList.size(); i++) {
				// intValue() on both sides compares numbers; == on the two Long objects would
				// compare references.
				if (resTypeList.get(i).getId().intValue() == genericRequestId.intValue()) {
					alternative.add(resTypeList.get(i));
					break;
				}
			}
			if (alternative.size() == 0) {
				// Sets the name on the caller's own bean, which keeps the name afterwards; the
				// other filter fields the caller set stay in this second query.
				resTypeBean.setName("Generic Requests");
				alternative = iResourceDirect.findType(resTypeBean, paging, this);
			}
			return alternative;
		} else {
			return resTypeList;
		}

	}

	/**
	 * Uses a Paging built with Integer.MAX_VALUE instead of a default one; the filter bean is
	 * passed through unchanged.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<ResourceTypeBean> findResourceType(ResourceTypeBean resourceTypeBean) throws BackendException {
		ResourceTypeBean resTypeBean = resourceTypeBean;
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		BeanList<ResourceTypeBean> resTypeList = iResourceDirect.findType(resTypeBean, new Paging(Integer.MAX_VALUE),
				this);
		return resTypeList;

	}

	/**
	 * A null filter becomes an empty bean; the backend list is returned directly, including a null
	 * result.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<UserTypeBean> findUserType(UserTypeBean userTypeBean, Paging paging) throws BackendException {
		if (userTypeBean == null) {
			userTypeBean = new UserTypeBean();
		}
		BeanList<UserTypeBean> userTypeList = null;
		IUserTypeDirect iUserDirect = null;
		try {
			iUserDirect = (IUserTypeDirect) DirectFactory.getDirectInterface("profilemanager.UserTypeEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.UserTypeEJB", e);
			throw new BackendException(10000);
		}
		userTypeList = iUserDirect.find(userTypeBean, paging, this);
		return userTypeList;
	}

	/**
	 * The empty list created first is always replaced by the backend result, so the caller gets
	 * whatever findType returns.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<OUTypeBean> findOuType(OUTypeBean ouTypeBean, Paging paging) throws BackendException {
		if (ouTypeBean == null) {
			ouTypeBean = new OUTypeBean();
		}
		BeanList<OUTypeBean> ouTypeList = new BeanList<OUTypeBean>();
		IOrgUnitDirect iOrgUnitDirect = null;
		try {
			iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.OrgUnitEJB", e);
			throw new BackendException(10000);
		}
		ouTypeList = iOrgUnitDirect.findType(ouTypeBean, paging, this);
		return ouTypeList;
	}

	/**
	 * Copies the group beans into new OrgUnitBean instances with ConverterTester.copyClass,
	 * queries with the start bean and the literal "1", then copies the results back into GroupBean
	 * objects. That is why the return type is a plain List rather than a BeanList.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public List<GroupBean> findOU(GroupBean gb, GroupBean gbStartBean, Paging paging) throws BackendException {
		IOrgUnitDirect iOrgUnitDirect = null;
		try {
			iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.OrgUnitEJB", e);
			throw new BackendException(10000);
		}
		OrgUnitBean orgUnitBean = (OrgUnitBean) ConverterTester.copyClass(gb, new OrgUnitBean());
		OrgUnitBean orgUnitStartBean = (OrgUnitBean) ConverterTester.copyClass(gbStartBean, new OrgUnitBean());
		BeanList<OrgUnitBean> OUListTmp = iOrgUnitDirect.find(orgUnitBean, orgUnitStartBean, paging, "1", this);
		List<GroupBean> OUList = ConverterTester.copyClass(OUListTmp, new GroupBean());
		return OUList;
	}

	/**
	 * Passes true between the bean and the paging; the backend result replaces the empty list
	 * created first.
	 */
	@SuppressWarnings("boxing")
	public BeanList<HierarchyBean> findGroupScope(HierarchyBean bean, Paging paging) throws BackendException {
		BeanList<HierarchyBean> OUList = new BeanList<HierarchyBean>();
		IHierarchyDirect scopeDirect = null;
		try {
			scopeDirect = (IHierarchyDirect) DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.HierarchyEJB", e);
			throw new BackendException(10000);
		}
		OUList = scopeDirect.find(bean, true, paging, this);
		return OUList;
	}

	/**
	 * Has no paging parameter; passes false and "1" with the bean and returns the backend list
	 * unchanged.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public BeanList<OrgUnitBean> getOUsParent(OrgUnitBean orgUnitBean) throws BackendException {
		IOrgUnitDirect iOrgUnitDirect = null;
		try {
			iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.OrgUnitEJB", e);
			throw new BackendException(10000);
		}
		BeanList<OrgUnitBean> beanListOU = iOrgUnitDirect.findParent(orgUnitBean, false, "1", this);
		return beanListOU;
	}

	/**
	 * Same arguments as getOUsParent plus the caller's paging, sent to findInHier instead; the
	 * initial empty list is always overwritten.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public BeanList<OrgUnitBean> getOUsInHier(OrgUnitBean orgUnitBean, Paging paging) throws BackendException {
		BeanList<OrgUnitBean> beanListOU = new BeanList<OrgUnitBean>();
		IOrgUnitDirect iOrgUnitDirect = null;
		try {
			iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.OrgUnitEJB", e);
			throw new BackendException(10000);
		}
		beanListOU = iOrgUnitDirect.findInHier(orgUnitBean, false, paging, "1", this);
		return beanListOU;
	}

	/**
	 * Pass-through search; the filter and the paging go to the resource interface unchanged.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public BeanList<ResourceBean> findResources(ResourceBean resourceBean, Paging paging) throws BackendException {
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		BeanList<ResourceBean> resList = iResourceDirect.find(resourceBean, paging, this);
		return resList;

	}

	/**
	 * Delegates insertion; no existence check is made, unlike deleteResource.
	 */
	public void insertResource(ResourceBean resourceBean) throws BackendException {
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		iResourceDirect.insert(resourceBean, this);
	}

	/**
	 * Delegates the update directly with the bean as given.
	 */
	public void updateResource(ResourceBean resourceBean) throws BackendException {
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		iResourceDirect.update(resourceBean, this);
	}

	/**
	 * The same bean serves as the search filter and the delete target. A one-row page is enough to
	 * tell whether anything matches. With no match, it logs a warning and returns normally instead
	 * of throwing.
	 */
	public void deleteResource(ResourceBean resourceBean) throws BackendException {
		Paging page = new Paging();
		page.setPageSize(1);
		IResourceDirect iResourceDirect = null;
		try {
			iResourceDirect = (IResourceDirect) DirectFactory.getDirectInterface("profilemanager.ResourceEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ResourceEJB", e);
			throw new BackendException(10000);
		}
		if (iResourceDirect.find(resourceBean, page, this).size() != 0) {
			iResourceDirect.delete(resourceBean, this);
		} else {
			logger.warn("No pm resource found to delete");
		}
	}

	/**
	 * Asks the administrative interface for parents of the given entitlement, using a filter fixed
	 * to business role and administrative. Each returned parent of any other type is logged as a
	 * warning.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public BeanList<EntitlementBean> findEntitlementParent(EntitlementBean entitlementBean, Paging page)
			throws BackendException {
		logger.debug(" entitlementBean: " + entitlementBean);
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();

		
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.administrative.EntitlementAdmEJB", e);
			throw new BackendException(10000);
		}

		
		EntitlementBean filter = new EntitlementBean();
		filter.setAdministrative(1L);
		filter.setType(EntitlementType.BUSINESS_ROLE.getCode());
		BeanList<EntitlementBean> beanList = iEntitlementDirect.findEntitlementParent(filter, entitlementBean, page, this);
		for(EntitlementBean eBean: beanList){
			// The type is compared through intValue() and longValue(), so numbers are compared,
			// not boxed object references.
			if(eBean.getType().intValue()==EntitlementType.BUSINESS_ROLE.getCode().longValue()){
				result.add(eBean);
			}else{
				logger.warn("Found another entitlement type, not "+EntitlementType.BUSINESS_ROLE+" - "+eBean);
			}
		}
		
		return beanList;
	}

	/**
	 * Passes the permission and paging straight to findEntitlementParent.
	 */
	@Deprecated
	@SuppressWarnings({ "unchecked", "boxing" })
	public BeanList<EntitlementBean> findRolesByProcess(EntitlementBean permission, Paging paging)
			throws BackendException {

		BeanList<EntitlementBean> found = null;
		found = findEntitlementParent(permission, paging);
		return found;
	}

	/**
	 * Uses the non-administrative EntitlementEJB and removes children one call at a time; an
	 * exception from one removal stops the loop for the rest.
	 */
	@SuppressWarnings("boxing")
	public void deleteEntitlementChild(BeanList<EntitlementBean> bl, EntitlementBean entitlementParentBean)
			throws BackendException {
		logger.debug(" EntitlementBeans: " + bl);
		logger.debug(" entitlementParentBean: " + entitlementParentBean);
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.EntitlementEJB", e);
			throw new BackendException(10000);
		}
		for (EntitlementBean entitlementBean : bl) {
			iEntitlementDirect.removeEntitlementChild(entitlementBean, entitlementParentBean, this);
		}
	}

	/**
	 * Sends the whole list in a single backend call, unlike deleteEntitlementChild, which loops
	 * per bean.
	 */
	public void deleteEntitlements(BeanList<EntitlementBean> profiles) throws BackendException {
		IEntitlementDirect iEntitlementDirect = null;
		try {
			iEntitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.EntitlementEJB", e);
			throw new BackendException(10000);
		}
		
		iEntitlementDirect.deleteEntitlement(profiles, this);

	}
	
	/**
	 * An empty filter with a Paging built from Integer.MAX_VALUE asks for every repository in one
	 * page.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<RepositoryBean> findRepository() throws BackendException {
		IConfigurationDirect iConfigurationDirect = null;
		try {
			iConfigurationDirect = (IConfigurationDirect) DirectFactory
					.getDirectInterface("profilemanager.ConfigurationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ConfigurationEJB", e);
			throw new BackendException(10000);
		}
		BeanList<RepositoryBean> result = iConfigurationDirect.findRepository(new RepositoryBean(), new Paging(Integer.MAX_VALUE),
				this);
		return result;
	}
	
	/**
	 * Filters the external mappings by visible set to 1 and scopes the query to the given
	 * repository.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<ExternalMappingBean> findSelectedUserData(RepositoryBean repositoryBean, Locale language) throws BackendException {
		IConfigurationDirect iConfigurationDirect = null;
		try {
			iConfigurationDirect = (IConfigurationDirect) DirectFactory
					.getDirectInterface("profilemanager.ConfigurationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ConfigurationEJB", e);
			throw new BackendException(10000);
		}
		ExternalMappingBean externalMappingBean = new ExternalMappingBean();
		externalMappingBean.setVisible(1L);
		BeanList<ExternalMappingBean> result = iConfigurationDirect.getSelectedUserData(externalMappingBean, repositoryBean, this);
		return result;
	}

	public void setCodOperation(@SuppressWarnings("unused") String codOperation) {
		// intentionally does nothing
	}
	
	/**
	 * Queries the password-configuration interface with an empty filter and a Paging built from
	 * Integer.MAX_VALUE.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<PwdCfgBean> findAccounts() throws BackendException {

		
		IPwdCfgDirect remote = null;
		try {
			remote = (IPwdCfgDirect) DirectFactory
					.getDirectInterface("profilemanager.PwdCfgEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ConfigurationEJB", e);
			throw new BackendException(10000);
		}
		
		BeanList<PwdCfgBean> result = remote.find(new PwdCfgBean(), new Paging(Integer.MAX_VALUE), this);
		return result;
	}
		

	/**
	 * Same lookup as findApplication, but it returns the full beans and the backend paging
	 * untouched, including a null result.
	 */
	public BeanList<ApplicationBean> findApplicationByName(String name, Paging page) throws BackendException {
		ApplicationBean applicationBean = new ApplicationBean();
		applicationBean.setName(name);
		
		IApplicationDirect iApplicationDirect = null;
		try {
			iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface(
					"profilemanager.ApplicationEJB");
		} catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.ApplicationEJB", e);
			throw new BackendException(10000);
		}
		return iApplicationDirect.find(applicationBean, null, page, this);
	}

}
