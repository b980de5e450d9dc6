/*
 * Turns a request to create an entitlement into formal child requests. The three-argument entry
 * forwards to EntitlementUpdate with ENTITLEMENT_CREATE. The four-argument override first records
 * the main entitlement's properties and localizations as entity-field rows on the reloaded parent,
 * then lets the parent class build unfinalized children. Each child then receives the roles to add
 * plus the main entitlement as ADD roles, along with a saved copy of every parent entity field,
 * and is finalized last. For business roles, the entitlement map is rebuilt around a placeholder
 * application, and the applications gathered from the roles to add are attached to the children
 * and the parent.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestManager;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractRoleRequest;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasLanguage;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EntitlementCreate extends AbstractRoleRequest {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor" + "\n"
            + "5725-T18" + "\n"
            + "(C)Copyright Sample Vendor 2014-2016." + "\n"
            + "US Government Users Restricted Rights - Use, duplication or" + "\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public EntitlementCreate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest,
			final HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, String notes) throws BackendException {
		// Wraps the notes in a new SwimRequestBean and forwards to EntitlementUpdate's
		// four-argument generateRequest with ENTITLEMENT_CREATE, so this entry does not pass
		// through the override below.
		SwimRequestBean r = new SwimRequestBean();
		r.setNotes(notes);
		return new EntitlementUpdate(swimDao).generateRequest(parentRequest, applicationEtitlementMap, RequestType.ENTITLEMENT_CREATE, r);
	}

	/**
	 * Requires a main entitlement on inputRequest; without one it logs a warning and throws
	 * BackendException before any child is made. Entity fields and roles are attached to each
	 * child before finalization, because the base class returns the children unfinalized.
	 */
	@Override
	public List<Request> generateRequest(Request parentRequest,
			HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEntitlementMap, RequestType childRequestType,
			SwimRequestBean inputRequest) throws BackendException {
		// Defaults to an empty list so the loops over the roles to add never meet null; the
		// default is stored back on inputRequest.
		if (inputRequest.getRolesToAdd() == null) inputRequest.setRolesToAdd(new ArrayList<SwimEntitlementBean>());

		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);

		// The stored parent replaces the caller's instance, and all new entity fields below are
		// saved against it.
		parentRequest = (Request) requestDAO.findUnique(parentRequest);

		// aggiunge los possedere delle mainentitlement da crerare . quest'ultima viene rappresentata come un valore sulla entity fields ed inserita sulla request padre
		SwimEntitlementBean mainEntitlement = inputRequest.getMainEntitlement();
		if (mainEntitlement != null) {
			List<PropertyBean> mainEntitlementPropertyBeans = mainEntitlement.getProperties();
			// Each property adds saved rows to the parent. A property with no values adds one row
			// with a null new value; otherwise it adds one row per value, so values a and b give
			// two rows.
			for (PropertyBean propertyBean : mainEntitlementPropertyBeans) {
				List<String> values = propertyBean.getValues();
				EntityFields field = null;
				if (values == null || values.isEmpty()) {
					field = getEmptyEntityProperty(propertyBean);
					field.setRequest(parentRequest);
					field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(field);
					parentRequest.getEntityFieldses().add(field);
				} else {
					for (String value : values) {
						field = getEmptyEntityProperty(propertyBean);
						field.setNewValue(value);
						field.setRequest(parentRequest);
						field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(field);
						parentRequest.getEntityFieldses().add(field);
					}
				}
			}
			// A missing localization list counts as empty. Each language then adds two rows,
			// nameI18n and descriptionI18n, both tagged with the language code in attr1.
			BeanList<I18nEntityBean<EntitlementBean>> nameI18n = mainEntitlement.getLocalizations();
			if (nameI18n == null) {
				nameI18n = new BeanList<>();
			}

			for (I18nEntityBean<EntitlementBean> i18nEntityBean : nameI18n) {
				IdeasLanguage lang = i18nEntityBean.getLanguage();
				String namei18n = i18nEntityBean.getEntity().getNameI18n();
				String descr18n = i18nEntityBean.getEntity().getDescriptionI18n();
				EntityFields field = getEmptyEntityLocalization();
				field.setField("nameI18n");
				field.setNewValue(namei18n);
				field.setAttr1(lang.getCode());
				field.setRequest(parentRequest);
				field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(field);
				parentRequest.getEntityFieldses().add(field);

				field = getEmptyEntityLocalization();
				field.setField("descriptionI18n");
				field.setNewValue(descr18n);
				field.setAttr1(lang.getCode());
				field.setRequest(parentRequest);
				field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(field);

				parentRequest.getEntityFieldses().add(field);
			}

			RequestType requestType = RequestType.get(parentRequest.getReqtype()); // informale
			logger.info("Generation child request of " + requestType + "...");
			logger.info("Parent request status "
					+ RequestStatus.get(parentRequest.getReqstatus()) + "...");

			Set<Application> listApplication = new HashSet<Application>();

			// For a business role the incoming map is discarded. The new map holds only a
			// placeholder application with BUSINESS_ROLE_APPLICATION_ID, whose single entry is the
			// main entitlement, while listApplication gathers the applications to attach later.
			if (mainEntitlement.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue()) {
				// add fake application with the relative entitlements
				applicationEntitlementMap=new HashMap<>();
				ApplicationBean app = new com.engiweb.profilemanager.common.bean.ApplicationBean();
				app.setName("$BUSINESSROLE$[0]");
				app.setDescription("Fake application for business role");
				app.setId(SwimConstants.BUSINESS_ROLE_APPLICATION_ID - 0l);

				if (!applicationEntitlementMap.containsKey(app))
	    			applicationEntitlementMap.put(app, new ArrayList<SwimEntitlementBean>());

				applicationEntitlementMap.get(app).add(mainEntitlement);
				IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
				List<SwimEntitlementBean>roleToAdd=inputRequest.getRolesToAdd();
				// Business-role entries contribute every application the entitlement service finds
				// for their id, with paging sized to Integer.MAX_VALUE; an entry without an id
				// contributes none. Other entries contribute their own application id, name and
				// description. All gathered applications are set to READY.
				for (SwimEntitlementBean swimEntitlementBean : roleToAdd) {
					if( swimEntitlementBean.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue()){
						EntitlementBean entitl=new EntitlementBean();
						entitl.setId(swimEntitlementBean.getId());
						BeanList<ApplicationBean> applications=new BeanList<>();
						if( entitl.getId()!=null){
							applications = iEntitlementDirect.findApplication(null, entitl, new Paging(Integer.MAX_VALUE), swimDao);
						}
						for (ApplicationBean applicationBean : applications) {
							Application swimApp=new Application();
							swimApp.setPmId(applicationBean.getId());
							swimApp.setName(applicationBean.getName());
							swimApp.setDescription(applicationBean.getDescription());
							swimApp.setApplicationStatus(ApplicationStatus.READY);
							if (!listApplication.contains(swimApp)) {
								listApplication.add(swimApp);
							}
						}

					}else{
						Application swimApp=new Application();
						swimApp.setPmId(swimEntitlementBean.getApplication_id());
						swimApp.setName(swimEntitlementBean.getApplication_name());
						swimApp.setDescription(swimEntitlementBean.getApplication_description());
						swimApp.setApplicationStatus(ApplicationStatus.READY);
						if (!listApplication.contains(swimApp)) {
							listApplication.add(swimApp);
						}
					}

				}
			}

			// Children come back unfinalized, so roles and entity fields can be added to each
			// before finalizeRequests runs at the end of the loop below.
			List<Request> childRequests = super.generateRequestWithoutFinlization(parentRequest,	applicationEntitlementMap, childRequestType,inputRequest.getNotes());
			RequestManager reqManager = new RequestManager(swimDao, logger);
			// Only for business roles do every child and the parent receive the applications
			// gathered above.
			if (mainEntitlement.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue()) {

				for (Request req : childRequests) {
					reqManager.updateRequestApplications(req, listApplication);
				}
				reqManager.updateRequestApplications(parentRequest, listApplication);
			}

			RequestUtility reqUtility = new RequestUtility(swimDao, logger);

			List<Request> formalRequests = new ArrayList<>();
			for (Request request : childRequests) {


				Set<Role> roles = new HashSet<Role>();
				Set<RoleServices> roleService = new HashSet<RoleServices>();

				// Every role to add becomes an ADD role with its own fresh service set, so
				// services never carry over from one role to the next.
				for (SwimEntitlementBean entitlementBean : inputRequest.getRolesToAdd()) {
					Role roleTmp = (Role) swimDao.getConverter().convertFB2HB(entitlementBean);
					roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
					// each role gets its own set of services
					roleService = new HashSet<RoleServices>();
					if (entitlementBean.getServiceAttributes() != null) {
						RoleServices rs = null;
						for (ServiceAttributeBean serviceAttrBean : entitlementBean.getServiceAttributes()) {
							// A service attribute with multiple equal to 1 yields one RoleServices
							// per listed value, so values x and y give two rows; any other
							// attribute yields one row with its single value.
							if (serviceAttrBean.getMultiple().longValue() == 1L) {
								List<String> values = serviceAttrBean.getValues();
								for (String value : values) {
									rs = new RoleServices();
									rs.setService(serviceAttrBean.getId());
									rs.setServiceName(serviceAttrBean.getName());
									rs.setServiceValue(value);
									rs.setRoles(roleTmp);
									roleService.add(rs);
								}
							} else {
								rs = new RoleServices();
								rs.setService(serviceAttrBean.getId());
								rs.setServiceName(serviceAttrBean.getName());
								rs.setServiceValue(serviceAttrBean.getValue());
								rs.setRoles(roleTmp);
								roleService.add(rs);
							}
						}
					}

					roleTmp.setServices(roleService);
					roles.add(roleTmp);

				}
				// The main entitlement joins the same role set as an ADD role, marked by setting
				// attr1 to "1", which this loop does for no other role.
				Role mainRoleTmp = (Role) swimDao.getConverter().convertFB2HB(mainEntitlement);
				mainRoleTmp.setAttr1("1");
				mainRoleTmp.setOperation(EntityRequestOperation.ADD.getValue());
				roles.add(mainRoleTmp);
				// updateRequestRoles returns the request to keep using; the later entity fields
				// and finalization go to that returned instance.
				request = reqManager.updateRequestRoles(request, roles);
				// aggiunge i dati delle entity fields della richiesta padre sulla richiesta figlio
				Set<EntityFields> parentEF = parentRequest.getEntityFieldses();
				for (EntityFields ef : parentEF) {
					EntityFields ff = (EntityFields) ef.clone();
					ff.setRequest(request);
					ff = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(ff);
					request.getEntityFieldses().add(ff);
				}
				// The roles are converted back to SwimEntitlementBean so that finalizeRequests
				// receives them in that form.
				List<SwimEntitlementBean> list = new ArrayList<>();
				for (Role role : roles) {
					list.add((SwimEntitlementBean) swimDao.getConverter().convertHB2FB(role));
				}

				reqUtility.finalizeRequests(request, list);
			}
			// Returns all children from the base class, each of them now finalized.
			formalRequests.addAll(childRequests);
			return formalRequests;

		} else {
			logger.warn("Cannot generate request for null entitlement to create");
			throw new BackendException();
		}

	}

	/**
	 * Turns entitlement services into RoleServices linked to roleTmp, one per bean, each carrying
	 * the service id, name, value and value type and an entitlementService of 100. A null or empty
	 * list yields a new empty set.
	 */
	@Override
	protected Set<RoleServices> addEntitlementServices(BeanList<EntitlementServiceBean> entitlementServices, Role roleTmp) {

		Set<RoleServices> roleService = new HashSet<RoleServices>();
		if( entitlementServices==null || entitlementServices.isEmpty())
			return new HashSet<>();

				RoleServices rs = null;
				for (EntitlementServiceBean entitlementServiceBean : entitlementServices) {
					rs = new RoleServices();
					rs.setService(entitlementServiceBean.getServiceAttribute_id());
					rs.setServiceName(entitlementServiceBean.getServiceAttribute_name());
					rs.setEntitlementService(100L);
					rs.setEntitlementServiceValue(entitlementServiceBean.getValue());
					rs.setEntitlementServiceValueType(entitlementServiceBean.getValueType());
					rs.setRoles(roleTmp);
					roleService.add(rs);
				}

		return roleService;
	}

	/**
	 * Looks up the "no required approvers" property of the given entitlement.
	 */
	@SuppressWarnings("unused")
	private BeanList<PropertyBean> getEntitlementApproverProperty(
			EntitlementBean eeBean) throws BackendException {
		PropertyBean p = new PropertyBean();
		p.setPropertyKey_name(RequiredData.NO_REQUIRED_APPROVERS.getValue());
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
				.getDirectInterface("profilemanager.EntitlementEJB");
		// Filters the given entitlement's properties by the key name taken from
		// NO_REQUIRED_APPROVERS, with a Paging of 10.
		BeanList<PropertyBean> pp = iEntitlementDirect.findProperties(p, eeBean,
				new Paging(10), swimDao);
		return pp;
	}

	/**
	 * @param propertyBean
	 * @return
	 */
	private EntityFields getEmptyEntityProperty(PropertyBean propertyBean) {
		// attr2 defaults to "0" and becomes the text of the inheritable flag when that flag is
		// set; the new value stays null for the caller to fill in.
		EntityFields field = new EntityFields();
		field.setField(propertyBean.getPropertyKey_name());
		field.setRepository("NO_REPOSITORY");
		field.setEntity(EntityRequestType.ENTITLEMENT_PROPERTIES.getValue());
		field.setOldValue(null);
		field.setAttr1(null);
		field.setAttr2("0");
		if (propertyBean.getInheritable() != null) {
			field.setAttr2(String.valueOf(propertyBean.getInheritable()));
		}
		field.setNewValue(null);
		return field;
	}

	/**
	 * @return entityFields
	 */
	private EntityFields getEmptyEntityLocalization() {
		// Unlike the property row, this row sets its entity through setEntityType; callers supply
		// the field name, the new value and the language code in attr1.
		EntityFields field = new EntityFields();
		field.setField(null);
		field.setRepository("NO_REPOSITORY");
		field.setEntityType(EntityRequestType.ENTITLEMENT_LOCALIZATION);
		field.setOldValue(null);
		field.setAttr1(null);
		field.setAttr2(null);
		field.setNewValue(null);
		return field;
	}

	/**
	 * @return entityFields
	 */
	@SuppressWarnings("unused")
	private EntityFields getEmptyEntitlementEntity() {
		// Builds a fixed STRUCTURE row whose new value is "CHANGE STRUCTURE" and whose old value
		// is null.
		EntityFields field = new EntityFields();
		field.setField("STRUCTURE");
		field.setRepository("NO_REPOSITORY");
		field.setEntity(EntityRequestType.ENTITLEMENT.getValue());
		field.setOldValue(null);
		field.setNewValue("CHANGE STRUCTURE");
		return field;
	}


}
