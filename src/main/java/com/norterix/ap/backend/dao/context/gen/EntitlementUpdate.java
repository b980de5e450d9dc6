/*
 * Turns an update of an existing entitlement into child requests. The main generateRequest reloads
 * the parent request and replaces the main entitlement's required approvers with the values of its
 * NO_REQUIRED_APPROVERS property. It saves each changed property and each localization as
 * EntityFields on the parent. For a business role it also collects the applications of the roles
 * being added or removed. The superclass then builds unfinalized child requests. Each child gets
 * the role set and copies of the parent's fields, and is finalized before the parent status is
 * recomputed.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.IncompatibilityRequestUtility;
import com.norterix.ap.backend.dao.context.common.RequestManager;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractRoleRequest;
import com.norterix.ap.backend.dao.request.ActivityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.util.TextUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EntitlementUpdate extends AbstractRoleRequest {

  public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

  public EntitlementUpdate(SwimDAO swimDAO) {
    super(swimDAO);

  }


  /**
   * Overload that wraps the notes in a fresh SwimRequestBean and forwards with
   * RequestType.ENTITLEMENT_UPDATE as the child type.
   */
  @Override
  public List<Request> generateRequest(Request parentRequest, HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, String notes) throws BackendException {
    SwimRequestBean r = new SwimRequestBean();
    r.setNotes(notes);
    return generateRequest(parentRequest, applicationEtitlementMap, RequestType.ENTITLEMENT_UPDATE, r);
  }
  
  @Override
  public List<Request> generateRequest(Request parentRequest, HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEntitlementMap,
      RequestType childRequestType,
      SwimRequestBean inputRequest) throws BackendException {
    RequestNewDAO requestDAO = new RequestNewDAO(logger);
    requestDAO.setDAO(swimDao);

    // Reloads the parent so that the entity fields and applications attached below go onto its
    // persisted state rather than onto the caller's copy.
    parentRequest = (Request) requestDAO.findUnique(parentRequest);

    // generate localizations

    SwimEntitlementBean mainEntitlement = inputRequest.getMainEntitlement();

    // A missing main entitlement stops generation before anything is saved.
    if (mainEntitlement == null) {
      logger.warn("Cannot generate request for null entitlement to update"); //$NON-NLS-1$
      throw new BackendException();
    }

    BeanList<I18nEntityBean<EntitlementBean>> nameI18n = mainEntitlement.getLocalizations();
    // A null localization list becomes empty, so the localization loop below adds no fields.
    if (nameI18n == null)
      nameI18n = new BeanList<I18nEntityBean<EntitlementBean>>();

    // handle required approvers - start
    EntitlementBean mainEntBean = new EntitlementBean();
    mainEntBean.setId(mainEntitlement.getId());

    // Only the id is set on mainEntBean, so the property lookup is keyed by the entitlement id
    // alone.
    BeanList<PropertyBean> pp = getEntitlementApproverProperty(mainEntBean);

    // update main entitlement with him approver property
    mainEntitlement.getRequiredApprovers().clear();

    // The required approvers are cleared first and then refilled with every value of every
    // matching property, so approvers from the input do not survive.
    for (PropertyBean propertyBean : pp) {
      mainEntitlement.getRequiredApprovers().addAll(propertyBean.getValues());
    }
    // handle required approvers - end

    // read properties from input
    List<PropertyBean> mainEntitlementPropertyBeans = inputRequest.getMainEntitlement().getProperties();
    // The same remote interface serves the property lookups here and the application lookups in
    // the business-role branch.
    IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");

    // update properties in db form
    for (PropertyBean propertyBean : mainEntitlementPropertyBeans) {
      // The query bean carries only the property key id, so the match is by key on this
      // entitlement; a page of 1 is enough because only the first hit is used.
      PropertyBean tmp = new PropertyBean();
      tmp.setPropertyKey_id(propertyBean.getPropertyKey_id());
      BeanList<PropertyBean> properties = iEntitlementDirect.findProperties(tmp, mainEntBean, new Paging(1), swimDao);
      
      // A property that the entitlement does not already have cannot be changed here and aborts
      // the whole generation.
      if (properties.isEmpty()) {
        logger.warn("Cannot modify property " + propertyBean + " for role " + mainEntitlement.getName() + ". I cannot find it"); //$NON-NLS-1$ //$NON-NLS-2$
        throw new BackendException(721);
      }

      PropertyBean origPropertyBean = properties.get(0);

      // prepare newProperty fields in db form

      List<String> values = propertyBean.getValues();
      EntityFields field = null;
      // Empty or null new values produce a single field whose newValue stays null, which records
      // the property as cleared.
      if (values == null || values.isEmpty()) {
        field = getEmptyEntityProperty(propertyBean, origPropertyBean);
        field.setRequest(parentRequest);

        // saveORupdate returns the persisted instance, so that instance, not the transient one, is
        // added to the parent.
        field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate((field));
        parentRequest.getEntityFieldses().add(field);

        
      } else {
        // List equality is order-sensitive, so ["a","b"] against ["b","a"] still counts as a
        // change; an identical list adds no field.
        if (values.equals(origPropertyBean.getValues())) {
          logger.info("Property " + propertyBean.getPropertyKey_name() + " has no changed values, it will be discarded from request ");
          continue;
        }
        // One field per new value. Example: new ["a","b"] with original ["a"] saves two fields,
        // newValue "a" and "b", each with oldValue taken from the original list.
        for (String value : values) {
          field = getEmptyEntityProperty(propertyBean, origPropertyBean);
          field.setNewValue(value);
          field.setRequest(parentRequest);

          field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate((field));
          parentRequest.getEntityFieldses().add(field);
          
        }
      }
    }

    // Each localization yields two fields, nameI18n and descriptionI18n, both tagged in attr1 with
    // the language code.
    for (I18nEntityBean<EntitlementBean> i18nEntityBean : nameI18n) {
      IdeasLanguage lang = i18nEntityBean.getLanguage();
      String namei18n = i18nEntityBean.getEntity().getNameI18n();
      String descr18n = i18nEntityBean.getEntity().getDescriptionI18n();

      EntityFields field = getEmptyEntityLocalization();
      field.setField("nameI18n");
      field.setNewValue(namei18n);
      field.setAttr1(lang.getCode());
      field.setRequest(parentRequest);

      field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate((field));
      parentRequest.getEntityFieldses().add(field);
      
      field = getEmptyEntityLocalization();
      field.setField("descriptionI18n");
      field.setNewValue(descr18n);
      field.setAttr1(lang.getCode());
      field.setRequest(parentRequest);

      field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate((field));
      parentRequest.getEntityFieldses().add(field);

    }
    
    // Used only for logging.
    RequestType requestType = RequestType.get(parentRequest.getReqtype());
    logger.info("Generation child request of " + requestType + "..."); //$NON-NLS-1$
    logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "..."); //$NON-NLS-1$//$NON-NLS-2$

    Set<Application> listApplication = new HashSet<Application>();

    // Stays empty for entitlements that are not business roles, so their children get only the
    // main role plus the roles already on each child.
    List<SwimEntitlementBean> entitlementToWork = new ArrayList<SwimEntitlementBean>();// this list contains roles to add and remove
    
    // Business-role branch: the caller's map is replaced by one holding a single key that groups
    // the main entitlement, and the applications of all affected roles are gathered.
    if (mainEntitlement.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue()) {
      // business role

      applicationEntitlementMap = new HashMap<ApplicationBean, List<SwimEntitlementBean>>();

      ApplicationBean app = new ApplicationBean();
      app.setName("$BUSINESSROLE$[0]");
      app.setDescription("Fake application for business role");
      // The key's id comes from SwimConstants.BUSINESS_ROLE_APPLICATION_ID.
      app.setId(SwimConstants.BUSINESS_ROLE_APPLICATION_ID-0L);
      if (!applicationEntitlementMap.containsKey(app))
        applicationEntitlementMap.put(app, new ArrayList<SwimEntitlementBean>());
      applicationEntitlementMap.get(app).add(mainEntitlement);

     

      // The remove list is appended to the list returned by getRolesToAdd, so entitlementToWork
      // holds both; the remove check at 271 tells them apart.
      entitlementToWork = inputRequest.getRolesToAdd();
      entitlementToWork.addAll(inputRequest.getRolesToRemove());

      for (SwimEntitlementBean swimEntitlementBean : entitlementToWork) {
        // A nested business role contributes every application linked to it in the entitlement
        // store, fetched in one page of Integer.MAX_VALUE.
        if (swimEntitlementBean.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue()) {
          EntitlementBean entitl = new EntitlementBean();
          entitl.setId(swimEntitlementBean.getId());
          BeanList<ApplicationBean> applications = new BeanList<ApplicationBean>();
          // Without an id the lookup is skipped and the role adds no applications.
          if (entitl.getId() != null)// is not empty
            applications = iEntitlementDirect.findApplication(null, entitl, new Paging(Integer.MAX_VALUE), swimDao);

          for (ApplicationBean applicationBean : applications) {
            Application swimApp = new Application();
            swimApp.setPmId(applicationBean.getId());
            swimApp.setName(applicationBean.getName());
            swimApp.setDescription(applicationBean.getDescription());
            swimApp.setApplicationStatus(ApplicationStatus.READY);
            // Duplicate checks rely on Application equality, so two roles on the same application
            // add it once.
            if (!listApplication.contains(swimApp))
              listApplication.add(swimApp);
          }

        }
        else {
          // A non-business role contributes just the application named on its own bean.
          Application swimApp = new Application();
          swimApp.setPmId(swimEntitlementBean.getApplication_id());
          swimApp.setName(swimEntitlementBean.getApplication_name());
          swimApp.setDescription(swimEntitlementBean.getApplication_description());
          swimApp.setApplicationStatus(ApplicationStatus.READY);
          if (!listApplication.contains(swimApp))
            listApplication.add(swimApp);

        }
      }
    }
    else {
      // not a business role, e.g. a fine grained entitlement
      if (applicationEntitlementMap.isEmpty()) {//here for nested empty entitlement
        ApplicationBean app = new ApplicationBean();
        app.setId(mainEntitlement.getApplication_id());
        app.setName(mainEntitlement.getApplication_name());
        app.setDescription(mainEntitlement.getApplication_description());
        applicationEntitlementMap.put(app, new ArrayList<SwimEntitlementBean>());
        applicationEntitlementMap.get(app).add(mainEntitlement);
      }
    }

    
  
    // Children are created without finalization because roles and fields are still attached below;
    // finalization happens per child at 339.
    List<Request> childRequests = super.generateRequestWithoutFinlization(parentRequest, applicationEntitlementMap, childRequestType, inputRequest.getNotes());

    RequestManager reqManager = new RequestManager(swimDao, logger);

    // For business roles every child and the parent carry the full application set gathered above.
    if (mainEntitlement.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue()) {
      /* all child request must have all filled subentitlements */

      for (Request req : childRequests)
        reqManager.updateRequestApplications(req, listApplication);

      reqManager.updateRequestApplications(parentRequest, listApplication);

    }

    List<Request> formalRequests = new ArrayList<Request>();

    for (Request request : childRequests) {

      Set<Role> roles = new HashSet<Role>();
      Set<RoleServices> roleService = new HashSet<RoleServices>();
      // Builds one Role per added or removed entitlement, converted from the bean.
      for (SwimEntitlementBean entitlementBean : entitlementToWork) {

        Role roleTmp = (Role) swimDao.getConverter().convertFB2HB(entitlementBean);
        roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
        
        // Every role starts as ADD and is switched to REMOVE when the bean is also found in the
        // remove list by equality.
        if (inputRequest.getRolesToRemove().contains(entitlementBean))
          roleTmp.setOperation(EntityRequestOperation.REMOVE.getValue());

        
        // each role gets its own set of services
        roleService = new HashSet<RoleServices>();
        // Service attributes become RoleServices rows linked back to roleTmp.
        if (entitlementBean.getServiceAttributes() != null) {
          RoleServices rs = null;
          for (ServiceAttributeBean serviceAttrBean : entitlementBean.getServiceAttributes()) {
            // A multi-valued attribute gives one row per value, for example values ["x","y"] give
            // two rows; any other attribute gives one row from getValue.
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
            }
            else {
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

      // The main entitlement is always included as an ADD role in every child request.
      Role mainRoleTmp = (Role) swimDao.getConverter().convertFB2HB(mainEntitlement);
      mainRoleTmp.setAttr1("1");// flag main role
      mainRoleTmp.setOperation(EntityRequestOperation.ADD.getValue());
      roles.add(mainRoleTmp);

      // Roles the superclass already put on the child are cloned into the set that
      // updateRequestRoles receives.
      Set<Role> requestRole = request.getRoles();
      for (Role requestRoletmp : requestRole) {
        Role t = requestRoletmp.clone();
        roles.add(t);
      }

      request = reqManager.updateRequestRoles(request, roles);

      // The parent's fields, including those saved above, are cloned, pointed at this child and
      // saved, so each child owns its own copies.
      Set<EntityFields> parentEF = parentRequest.getEntityFieldses();
      for (EntityFields ef : parentEF) {
        EntityFields t = (EntityFields) ef.clone();
        t.setRequest(request);
        t = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(t);

        request.getEntityFieldses().add(t);
      }

      List<SwimEntitlementBean> entitlements = null;
      // The loop breaks after one key, so only the entitlements of the first key in the HashMap's
      // order are finalized. The business-role map always has exactly one key.
      for (Iterator iterator = applicationEntitlementMap.keySet().iterator(); iterator.hasNext();) {
        ApplicationBean application = (ApplicationBean) iterator.next();

        entitlements = applicationEntitlementMap.get(application);

        RequestUtility reqUtility = new RequestUtility(swimDao, logger);
        // here we finalize the request
        reqUtility.finalizeRequests(request, entitlements);

        break;
      }
      // Runs after each child, so the parent status reflects every child handled so far.
      requestDAO.updateParentStatus(parentRequest);
    }

    formalRequests.addAll(childRequests);

    return formalRequests;
  }

  /**
   * Blank localization field; callers set the field name, language code and new value before
   * saving.
   */
  private EntityFields getEmptyEntityLocalization() {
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
   * Builds RoleServices rows from entitlement-level services; a null or empty list yields an empty
   * set.
   */
  @Override
  protected Set<RoleServices> addEntitlementServices(BeanList<EntitlementServiceBean> entitlementServices, Role roleTmp) {
    Set<RoleServices> roleService;
    roleService = new HashSet<RoleServices>();
    if (entitlementServices == null || entitlementServices.isEmpty())
      return new HashSet<RoleServices>();

    RoleServices rs = null;
    for (EntitlementServiceBean entitlementServiceBean : entitlementServices) {

      rs = new RoleServices();
      rs.setService(entitlementServiceBean.getServiceAttribute_id());
      rs.setServiceName(entitlementServiceBean.getServiceAttribute_name());
      rs.setEntitlementService(100L);// this role has an additional entitlement service associated.
      rs.setEntitlementServiceValue(entitlementServiceBean.getValue());
      rs.setEntitlementServiceValueType(entitlementServiceBean.getValueType());

      rs.setRoles(roleTmp);
      roleService.add(rs);

    }

    return roleService;
  }

  /**
   * Builds one pending child of the given type, with the listed applications and no roles or
   * resources, and gives it clones of the parent's fields. It marks the parent's matching
   * applications FORMALIZED and finalizes the child with no entitlements.
   */
  private Request generateMainRoleRequest(Request parentRequest, RequestType mainRoleRequestType, Set<Application> listApplication, String notes) throws BackendException {
    RequestNewDAO requestDAO = new RequestNewDAO(logger);
    requestDAO.setDAO(swimDao);

    // get child request type
    RequestType requestType = RequestType.get(parentRequest.getReqtype());
    logger.info("Generation child request of " + requestType + "..."); //$NON-NLS-1$
    logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "..."); //$NON-NLS-1$//$NON-NLS-2$
    Request childRequestTmp;

    Set<EntityFields> entityFields = parentRequest.getEntityFieldses();
    RequestUtility reqUtility = new RequestUtility(swimDao, logger);
    childRequestTmp = reqUtility.getChildRequest(parentRequest, mainRoleRequestType, RequestStatus.PENDING);

    childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
    ActivityDAO aDao = new ActivityDAO(logger);
    aDao.setDAO(swimDao);
    // Approvers come from the process of the child's process activity and are passed to
    // createRequest together with the applications.
    List<ApproverType> processApprovers = aDao.findApprovers(childRequestTmp.getProcessActivity().getProcess());
    childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication, new HashSet<Role>(), new HashSet<Resource>(), processApprovers);

    Set<EntityFields> fieldsR = new HashSet<EntityFields>();
    for (EntityFields field : entityFields) {
      EntityFields clone = (EntityFields) field.clone();
      fieldsR.add(clone);
    }
    childRequestTmp.setEntityFieldses(fieldsR);

    // set applications
    for (Application tmpApp : parentRequest.getApplications()) {
      // Only parent applications found in listApplication are marked FORMALIZED and saved.
      if (listApplication.contains(tmpApp)) {
        tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
        swimDao.update(tmpApp);
      }
    }

    logger.debug("childRequest added to the parentRequest: \n" + childRequestTmp);

    logger.info("Request formalization executed");

    CfgProcessactivity processActivity = parentRequest.getProcessActivity();
    // The parent's process activity goes through checkID before the connectorized-formalization
    // check uses it.
    processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);

    reqUtility.checkConnectorizedRequestFormalized(childRequestTmp, processActivity);

    // An incompatible parent passes that state on to the new child.
    if (parentRequest.isIncompatible()) {
      IncompatibilityRequestUtility inc = new IncompatibilityRequestUtility(swimDao, logger);

      inc.setIncompatibleChildRequest(parentRequest, childRequestTmp);
    }
    logger.debug("list childRequest added to the parentRequest: \n" + childRequestTmp.toString());
    reqUtility.finalizeRequests(childRequestTmp, null);
    requestDAO.updateParentStatus(parentRequest);

    return childRequestTmp;

  }

  /**
   * Looks up the NO_REQUIRED_APPROVERS property of the entitlement named by eeBean's id; its
   * values are the required approvers copied at 99.
   */
  private BeanList<PropertyBean> getEntitlementApproverProperty(EntitlementBean eeBean) throws BackendException {
    PropertyBean p = new PropertyBean();
    p.setPropertyKey_name(RequiredData.NO_REQUIRED_APPROVERS.getValue());

    IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");

    BeanList<PropertyBean> pp = iEntitlementDirect.findProperties(p, eeBean, new Paging(10), swimDao);
    return pp;
  }

  /**
   * Template for a property-change field: oldValue holds the original values joined by
   * TextUtils.arrayToString, attr1 holds the original property id, and attr2 holds the inheritable
   * flag or "0" when it is null. Callers fill in newValue.
   */
  private EntityFields getEmptyEntityProperty(PropertyBean propertyBean, PropertyBean origPropertyBean) {
    EntityFields field = new EntityFields();
    field.setField(propertyBean.getPropertyKey_name());
    field.setRepository("NO_REPOSITORY");
    field.setEntity(EntityRequestType.ENTITLEMENT_PROPERTIES.getValue());
    field.setOldValue(TextUtils.arrayToString(origPropertyBean.getValues(), null));
    field.setAttr1(String.valueOf(origPropertyBean.getId()));
    field.setAttr2("0");
    if (origPropertyBean.getInheritable() != null)
      field.setAttr2(String.valueOf(origPropertyBean.getInheritable()));
    field.setNewValue(null);

    return field;
  }
}
