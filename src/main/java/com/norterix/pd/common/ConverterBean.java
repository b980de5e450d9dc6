/*
 * Converts between persistence beans (BackendBean, possibly Hibernate proxies) and frontend beans
 * (FrontendBean) in both directions, one at a time or as lists and sets. Two static maps, filled
 * once when the class loads, pair each class that can be converted generically with its
 * counterpart. HB2AB and AB2HB check these maps first. On a hit they copy fields by reflection
 * through getAttribute and setAttribute, using upper-cased field names, and recurse into nested
 * beans. A class missing from the maps is sent by reflection to a customHibToBean or
 * customBeanToHib overload whose parameter is exactly its runtime class; those hand-written
 * overloads call back into HB2AB and AB2HB for their nested parts.
 */
package com.norterix.pd.common;

import com.norterix.ap.backend.hbean.display.CfgDisplayEntity;
import com.norterix.ap.backend.hbean.display.CfgDisplayEntityField;
import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.ProcessActivityAction;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.ap.common.external.enums.ExpirationAction;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.pd.backend.hbean.ApproverTypes;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgActivityRequiredData;
import com.norterix.pd.backend.hbean.CfgFixedRepUserScopeOu;
import com.norterix.pd.backend.hbean.CfgFixedResourceScope;
import com.norterix.pd.backend.hbean.CfgNotification;
import com.norterix.pd.backend.hbean.CfgOutype;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessActivityAction;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.CfgRepOutype;
import com.norterix.pd.backend.hbean.CfgRepUsertype;
import com.norterix.pd.backend.hbean.CfgUserScopeApplication;
import com.norterix.pd.backend.hbean.CfgUserScopeOu;
import com.norterix.pd.backend.hbean.CfgUsertype;
import com.norterix.pd.backend.hbean.FixedEmailScope;
import com.norterix.pd.backend.hbean.FixedEntityScope;
import com.norterix.pd.backend.hbean.contract.CfgApplicationScope;
import com.norterix.pd.backend.hbean.contract.CfgBeneficiaryScope;
import com.norterix.pd.backend.hbean.contract.CfgEmailScope;
import com.norterix.pd.backend.hbean.contract.CfgEntityScope;
import com.norterix.pd.backend.hbean.contract.CfgFunctionality;
import com.norterix.pd.backend.hbean.contract.CfgFunctionalityContext;
import com.norterix.pd.backend.hbean.contract.CfgFunctionalityHash;
import com.norterix.pd.backend.hbean.contract.CfgModality;
import com.norterix.pd.backend.hbean.contract.CfgRepresentedScope;
import com.norterix.pd.backend.hbean.contract.CfgRequiredData;
import com.norterix.pd.backend.hbean.contract.CfgResourceScope;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.backend.hbean.menu.MnTree;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgApplicationFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserRepFixedScopeOUBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import com.norterix.pd.common.bean.contract.CfgApplicationScopeBean;
import com.norterix.pd.common.bean.contract.CfgEmailScopeBean;
import com.norterix.pd.common.bean.contract.CfgEntityScopeBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.CfgFunctionalityBean;
import com.norterix.pd.common.bean.contract.CfgFunctionalityContextBean;
import com.norterix.pd.common.bean.contract.CfgFunctionalityHashBean;
import com.norterix.pd.common.bean.contract.CfgModalityBean;
import com.norterix.pd.common.bean.contract.CfgRepresentedScopeBean;
import com.norterix.pd.common.bean.contract.CfgRequiredDataBean;
import com.norterix.pd.common.bean.contract.CfgResourceScopeBean;
import com.norterix.pd.common.bean.contract.CfgUserScopeBean;
import com.norterix.pd.common.bean.contract.FixedEmailScopeBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.menu.MNLinkBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityActionBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.process.CfgProcessEscalationBean;
import com.norterix.pd.common.bean.process.CfgSubProcessBean;
import com.norterix.pd.common.bean.provisioning.ApproverTypesBean;
import com.norterix.pd.common.bean.settings.CfgNotificationBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.hibernate.proxy.HibernateProxyHelper;

/**
 * Holds only static state and static methods. The two maps are written only in the static
 * initializer and only read afterwards.
 */
public class ConverterBean {
  
  public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n" + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * One shared logger for every conversion. Missing or unconvertible fields are logged at debug
   * level; failures that abort a conversion are logged at error level.
   */
  private static transient ILogger logger = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
  /**
   * Reverse of mapHibToBean, keyed by frontend class name. AB2HB reads it through
   * getEmptyHBeanFromWBean to decide between the generic path and the custom path.
   */
  private static HashMap<String, String> mapBeanToHib = new HashMap<String, String>(32);
  /**
   * Keyed by the fully qualified name of the unproxied persistence class, with the frontend class
   * name as value. HB2AB reads it through getEmptyWBeanFromHBean.
   */
  private static HashMap<String, String> mapHibToBean = new HashMap<String, String>(32);

  /**
   * 
   * Set for mapping Hibernate bean -> frontend bean and viceversa
   * 
   */
  static {
    // A class listed here is always converted generically, field by field, even if a matching
    // customHibToBean or customBeanToHib overload also exists, because both converters consult the
    // maps before they try reflection dispatch.
    mapHibToBean.put(CfgActivity.class.getName(), CfgActivityBean.class.getName());
    mapHibToBean.put(CfgOutype.class.getName(), CfgOUTypeBean.class.getName());
    mapHibToBean.put(CfgUsertype.class.getName(), CfgUserTypeBean.class.getName());
    mapHibToBean.put(CfgRepOutype.class.getName(), CfgRepOUTypeBean.class.getName());
    mapHibToBean.put(CfgRepUsertype.class.getName(), CfgRepUserTypeBean.class.getName());
    mapHibToBean.put(CfgFixedResourceScope.class.getName(), CfgResourceFixedScopeBean.class.getName());
    mapHibToBean.put(CfgApplicationScope.class.getName(), CfgApplicationScopeBean.class.getName());
    mapHibToBean.put(CfgFunctionality.class.getName(), CfgFunctionalityBean.class.getName());
    mapHibToBean.put(CfgFunctionalityContext.class.getName(), CfgFunctionalityContextBean.class.getName());
    mapHibToBean.put(CfgModality.class.getName(), CfgModalityBean.class.getName());
    mapHibToBean.put(CfgRepresentedScope.class.getName(), CfgRepresentedScopeBean.class.getName());
    mapHibToBean.put(CfgResourceScope.class.getName(), CfgResourceScopeBean.class.getName());
    mapHibToBean.put(CfgBeneficiaryScope.class.getName(), CfgUserScopeBean.class.getName());
    mapHibToBean.put(CfgRequiredData.class.getName(), CfgRequiredDataBean.class.getName());
    mapHibToBean.put(CfgEntityScope.class.getName(), CfgEntityScopeBean.class.getName());
    mapHibToBean.put(CfgEmailScope.class.getName(), CfgEmailScopeBean.class.getName());
    mapHibToBean.put(FixedEntityScope.class.getName(), FixedEntityScopeBean.class.getName());
    mapHibToBean.put(FixedEmailScope.class.getName(), FixedEmailScopeBean.class.getName());
    mapHibToBean.put(CfgFixedEntitlementScope.class.getName(), CfgFixedEntitlementScopeBean.class.getName());
    mapHibToBean.put(Language.class.getName(), LanguageBean.class.getName());
    mapHibToBean.put(CfgProcessActivityAction.class.getName(), CfgProcessActivityActionBean.class.getName());
    mapHibToBean.put(ApproverTypes.class.getName(), ApproverTypesBean.class.getName());
    mapHibToBean.put(CfgDisplayEntity.class.getName(), CfgDisplayEntityBean.class.getName());
    mapHibToBean.put(CfgDisplayEntityField.class.getName(), CfgDisplayEntityFieldBean.class.getName());
    mapHibToBean.put(CfgPriority.class.getName(), CfgPriorityBean.class.getName());
    mapHibToBean.put(CfgNotification.class.getName(), CfgNotificationBean.class.getName());
    // Builds the reverse map from the forward one. The 26 bean class names put above are all
    // distinct, so the two maps stay one-to-one with 26 entries each. If two persistence classes
    // ever share a bean class, only one of them would survive as the reverse target.
    for (java.util.Map.Entry<String, String> entry : mapHibToBean.entrySet()) {
      mapBeanToHib.put(entry.getValue(), entry.getKey());
    }
    Map.Entry<String, String> entry = (Map.Entry<String, String>) mapHibToBean.entrySet().iterator().next();
  }

  /**
   * Make general conversions based on the class type, for example check if a class is a
   * proxy, and need to be "normalized"
   * 
   * @param hb
   * @return
   * @throws NoSuchMethodException
   * @throws SecurityException
   * @throws IllegalAccessException
   * @throws IllegalArgumentException
   * @throws InvocationTargetException
   */
  private static FrontendBean customHibToBean(BackendBean hb) throws NoSuchMethodException, Exception {
    // get the real class
    Class realClassType = (Class) HibernateProxyHelper.getClassWithoutInitializingProxy(hb);
    // getDeclaredMethod needs an exact parameter-type match. An overload declared for a superclass
    // or interface of the runtime class is not found, and the lookup throws NoSuchMethodException.
    Class[] paramTypes = {realClassType};
    Object params[] = {hb};
    // The lookup uses the unproxied class from the line above. A Hibernate proxy's own runtime
    // class is a generated subclass that matches no overload.
    Method toBeCalled = ConverterBean.class.getDeclaredMethod("customHibToBean", paramTypes);
    // The target is static, so the receiver passed to invoke is ignored. The result is cast to
    // FrontendBean, which every customHibToBean overload below returns.
    return (FrontendBean) toBeCalled.invoke(ConverterBean.class, params);
  }

  /**
   * Get the real class type to locate the correct method, then invoke it: if the correct
   * method does not exist, an exception is thrown during reflection
   * 
   * @param wb
   * @return
   * @throws NoSuchMethodError
   * @throws Exception
   */
  private static BackendBean customBeanToHib(FrontendBean wb) throws NoSuchMethodError, Exception {
    // Unlike the persistence side, frontend beans are not unwrapped from proxies, so getClass() is
    // used directly to choose the overload.
    Class realClassType = wb.getClass();
    Class[] paramTypes = {realClassType};
    Object params[] = {wb};
    // Resolves to one of the protected customBeanToHib overloads below. An unmatched class raises
    // NoSuchMethodException, which AB2HB reports as a BackendException.
    Method toBeCalled = ConverterBean.class.getDeclaredMethod("customBeanToHib", paramTypes);
    return (BackendBean) toBeCalled.invoke(ConverterBean.class, params);
  }

  /**
   * Convert hibernate bean to frontend bean.
   * 
   * @param hBean , the backendbean to convert in webbean
   * @return the converted webbean
   * @throws BackendException
   */
  public static FrontendBean HB2AB(BackendBean hBean) throws com.engiweb.toolkit.common.BackendException {

    // A null input gives null output. The recursive calls on nested fields and the custom
    // converters rely on this for absent associations.
    if (hBean == null) {
      return null;
    }

    // get instance of current hibernate bean
    String hBeanClassName = HibernateProxyHelper.getClassWithoutInitializingProxy(hBean).getName();

    // dynamically mapped hibernate bean instance on web bean instance
    FrontendBean abstractBean = getEmptyWBeanFromHBean(hBeanClassName);
    // No entry in the map means no generic mapping, so the custom overload for this exact class
    // does the whole conversion and its result is returned without the field loop below.
    if (abstractBean == null) {
      try {
        abstractBean = customHibToBean(hBean);
        return abstractBean;
      } catch (BackendException e) {
        // A BackendException is logged and rethrown unchanged.
        Object[] map = {
            hBeanClassName
        };
        logger.error("Error during customHibToBean the " + Arrays.toString(map) + " hibernate bean. ", e);
        throw e;
      } catch (Throwable e) {
        Object[] map = {
            hBeanClassName
        };
        logger.error("Error during mapping the " + Arrays.toString(map) + " hibernate bean. Unable to find it's wbean", e);
        throw new BackendException(0, "Error during mapping the " + Arrays.toString(map) + " hibernate bean. Unable to find it's wbean");
      }
    }

    BackendBean hBeanToConvert;
    try {
      // A fresh instance of the unproxied class exists only to supply the declared field list.
      // This needs a public no-argument constructor. The values themselves are read from hBean, so
      // a proxy is initialized by those getAttribute calls and not here.
      hBeanToConvert = (BackendBean) Class.forName(hBeanClassName).newInstance();
    } catch (Exception ex) {
      logger.error("Error during instance BackendBean class" + hBeanClassName, ex);
      throw new BackendException(0, "Error during instance BackendBean class" + hBeanClassName);
    }

    // fields extracted from hibernate bean
    Field[] fieldsHb = hBeanToConvert.getClass().getDeclaredFields();

    try {

      for (Field field : fieldsHb) {
        // Only instance fields that are not final are copied.
        if ((Modifier.isFinal(field.getModifiers()) == false) && (Modifier.isStatic(field.getModifiers()) == false)) {
          // Attributes are addressed by the upper-cased field name. For example, a field
          // processName is read and written as PROCESSNAME, so both beans' getAttribute and
          // setAttribute must accept that form.
          String fieldName = field.getName().toUpperCase();
          String fieldType = field.getType().getName();

          // check for String
          if (fieldType.equalsIgnoreCase("java.lang.String")) {
            try {
              // Per-field failures are caught one by one. A field that is missing on the frontend
              // bean, or a cast that fails, is logged at debug level and the field is skipped, so
              // one bad field never aborts the whole conversion.
              String tmpString = (String) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, tmpString);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } else // check for long
          if (fieldType.equalsIgnoreCase("long") || (fieldType.equalsIgnoreCase("java.lang.Long") && hBean.getAttribute(fieldName) != null)) {
            try {
              Long tmpLong = (Long) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, tmpLong);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } // check fof int
          else if (fieldType.equalsIgnoreCase("int")) {
            try {
              Integer tmpInt = (Integer) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, tmpInt);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } // check fof integer
          else if (fieldType.endsWith("Integer")) {
            try {
              Integer tmpInt = (Integer) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, tmpInt);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } else if (fieldType.equalsIgnoreCase("java.util.Date")) {
            try {
              Date tmpDate = (Date) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, tmpDate);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } else if (fieldType.equalsIgnoreCase("java.sql.Timestamp")) {
            try {
              Timestamp tmpDate = (java.sql.Timestamp) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, tmpDate);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } else if (Boolean.class.isAssignableFrom(field.getType()) || fieldType.equalsIgnoreCase("boolean")) {
            try {
              Boolean tmpString = (Boolean) hBean.getAttribute(fieldName);
              if (tmpString == null) {
                // A null Boolean becomes false, so the frontend bean never receives null here.
                // AB2HB copies null as it stands.
                tmpString = false;
              }
              abstractBean.setAttribute(fieldName, tmpString);
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          } else if (BackendBean.class.isAssignableFrom(field.getType())) {
            try {
              BackendBean innerHb = (BackendBean) hBean.getAttribute(fieldName);
              abstractBean.setAttribute(fieldName, HB2AB(innerHb));
            } catch (Exception e) {
              logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
            }
          }
        } else {
          logger.debug("Found final or static field " + field.getName().toUpperCase() + "/" + field.getType().getName() +
              ". Conversion is not performed");
        }
      }
      // The returned bean holds only the fields copied above. Everything else keeps the defaults
      // of the newly created frontend instance.
      return abstractBean;
    } catch (Exception ex) {
      logger.error(ex);
      // Only failures outside the per-field handlers reach this catch, and they are rethrown as a
      // BackendException carrying the original message.
      throw new BackendException(ex.getMessage());
    }
  }

  /**
   * Convert a frotend bean to an hibernate bean.
   * 
   * @param webBean
   * @return
   * @throws BackendException
   */
  public static BackendBean AB2HB(FrontendBean webBean) throws com.engiweb.toolkit.common.BackendException {

    if (webBean == null) {
      return null;
    }

    java.lang.String className = webBean.getClass().getName();

    // local variables for mapped hibernate bean
    BackendBean hBean = getEmptyHBeanFromWBean(className);
    // No reverse mapping means the custom overload builds the whole result. In that case the
    // order-by clause below is not applied by this method.
    if (hBean == null) {
      try {
        hBean = customBeanToHib(webBean);
      } catch (NoSuchMethodError e) {
        Object[] map = {
            className
        };
        logger.error("Error during mapping the " + Arrays.toString(map) + " hibernate bean. Unable to find it's wbean", e);
        throw new BackendException(0, "Error during mapping the " + Arrays.toString(map) + " hibernate bean. Unable to find it's wbean");
      } catch (Exception e) {
        Object[] map = {
            className
        };
        logger.error("Error during mapping the " + Arrays.toString(map) + " hibernate bean. Unable to find it's wbean", e);
        throw new BackendException(0, "Error during mapping the " + Arrays.toString(map) + " hibernate bean. Unable to find it's wbean");
      }
    } else {

      // fields extracted from frontend bean
      Field[] fieldsWebBean = webBean.getClass().getDeclaredFields();

      try {
        for (Field field : fieldsWebBean) {
          if ((Modifier.isFinal(field.getModifiers()) == false) && (Modifier.isStatic(field.getModifiers()) == false)) {
            String fieldName = field.getName().toUpperCase();
            String fieldType = field.getType().getName();

            // The order-by map is keyed by the all-lower-case field name, while addOrder receives
            // the declared name. For example, field processName is looked up as processname and
            // registered on hBean as processName. A key written in any other case is never
            // matched.
            if (webBean.getOrderByClause() != null && webBean.getOrderByClause().containsKey(fieldName.toLowerCase())) {
              hBean.addOrder(field.getName(), webBean.getOrderByClause().get(fieldName.toLowerCase()));
            }

            if (fieldType.equalsIgnoreCase("java.lang.String")) {
              try {
                String tmpString = (String) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpString);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
              }
            } // check for long
            else if (fieldType.equalsIgnoreCase("long") || fieldType.equalsIgnoreCase("java.lang.Long")) {
              try {
                Long tmpLong = (Long) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpLong);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
              }
            } // check fof int
            else if (fieldType.equalsIgnoreCase("int")) {
              try {
                Integer tmpInt = (Integer) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpInt);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
              }
            } else if (fieldType.endsWith("Integer")) {
              try {
                Integer tmpInt = (Integer) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpInt);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
              }
            } else if (fieldType.equalsIgnoreCase("java.util.Date")) {
              try {
                Date tmpDate = (Date) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpDate);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
              }
            } else if (fieldType.equalsIgnoreCase("java.sql.Timestamp")) {
              try {
                Timestamp tmpDate = (java.sql.Timestamp) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpDate);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
              }
            } else if (Boolean.class.isAssignableFrom(field.getType()) || fieldType.equalsIgnoreCase("boolean")) {
              try {
                Boolean tmpString = (Boolean) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, tmpString);
              } catch (Exception e) {
                logger.debug("Field " + fieldName + "/" + fieldType + " not present in converting bean", e);
                logger.debug("Is impossible to convert fiels " + fieldName + " of type " + fieldType);
              }
            } else if (FrontendBean.class.isAssignableFrom(field.getType())) {
              try {
                FrontendBean innerWb = (FrontendBean) webBean.getAttribute(fieldName);
                hBean.setAttribute(fieldName, AB2HB(innerWb));
              } catch (Exception e) {
                logger.debug("Is impossible to convert fiels " + fieldName + " of type " + fieldType, e);
              }
            } else {
              logger.debug("Is impossible to convert fiels " + fieldName + " of type " + fieldType);
            }
          } else {
            logger.debug("Found final or static field " + field.getName().toUpperCase() + "/" + field.getType().getName() +
                ". Conversion is not performed");
          }
        }
      } catch (Exception ex) {
        logger.error("Error during bean convert", ex);
        throw new BackendException(ex.getMessage());
      }
    }
    // Reached both after the generic field copy and after the custom path. In both cases the
    // result is a new persistence instance.
    return hBean;
  }

  /**
   * loop for converting list<> of hibernate object to list<> of wb object
   * 
   * @param hBeans
   * @return
   * @throws BackendException
   */
  public static BeanList convertHBListToWBList(List<?> hBeans, boolean paging) throws BackendException {

    BeanList<FrontendBean> beanList = new BeanList<FrontendBean>();
    // When paging is true, element 0 of the list must be a Paging object. It becomes the
    // BeanList's paging and is removed from the caller's list before the rest is converted. An
    // empty list with paging set throws IndexOutOfBoundsException.
    if (paging) {
      beanList.setPaging((Paging) hBeans.get(0));
      hBeans.remove(0);
    }
    // Each remaining element must be a BackendBean. Order is kept, and null elements become null
    // entries.
    for (Object object : hBeans) {
      beanList.add(HB2AB((BackendBean) object));
    }
    return beanList;
  }

  /**
   * From a set to a bean
   * 
   * @param hBeans
   * @return
   * @throws BackendException
   */
  public static BeanList<FrontendBean> convertHBSetToWBList(Set<? extends BackendBean> hBeans) throws BackendException {

    BeanList<FrontendBean> beanList = new BeanList<FrontendBean>();
    // The result order follows the set's iteration order.
    for (BackendBean hBean : hBeans) {
      beanList.add(HB2AB(hBean));
    }
    return beanList;
  }

  /**
   * loop for converting a list of wb to a list of hibernate object
   * 
   * @param wBeans
   * @return
   * @throws BackendException
   */
  public static BeanList<? extends BackendBean> convertWBListToHBList(List<? extends FrontendBean> wBeans) throws BackendException {

    BeanList<BackendBean> beanList = new BeanList<BackendBean>();
    // Converts element by element in list order. The first failing element stops the loop with a
    // BackendException.
    for (FrontendBean wBean : wBeans) {
      beanList.add(AB2HB(wBean));
    }
    return beanList;
  }

  /**
   * loop for converting a list of wb to a set<> of hibernate object
   * 
   * @param wBeans
   * @return
   * @throws BackendException
   */
  public static Set<? extends BackendBean> convertWBListToHBSet(List<? extends FrontendBean> wBeans) throws BackendException {

    // Duplicates collapse according to the persistence beans' equals and hashCode, so the set can
    // end up with fewer elements than wBeans.
    HashSet<BackendBean> beanList = new HashSet<BackendBean>(wBeans.size());
    for (FrontendBean wBean : wBeans) {
      beanList.add(AB2HB(wBean));
    }
    return beanList;
  }

  /**
   * add here custom conversions (fixed definitions).
   */
  /**
   * 
   * convert CfgActivityRequiredData to bean
   * 
   * @param cfgActivityRequiredData
   */
  protected static CfgRequiredDataBean customHibToBean(CfgActivityRequiredData cfgActivityRequiredData) {

    CfgRequiredDataBean cfgRequiredDataBean = new CfgRequiredDataBean();
    cfgRequiredDataBean.setKey(cfgActivityRequiredData.getKey());
    cfgRequiredDataBean.setType(cfgActivityRequiredData.getType());
    cfgRequiredDataBean.setValue(cfgActivityRequiredData.getValue());

    return cfgRequiredDataBean;
  }

  /**
   * 
   * convert CfgFunctionalityHash to bean
   * 
   * @param cfgFunctionalityHash
   */
  protected static CfgFunctionalityHashBean customHibToBean(CfgFunctionalityHash cfgFunctionalityHash) {
    CfgFunctionalityHashBean cfgBean = new CfgFunctionalityHashBean();
    cfgBean.setFunctionality(cfgFunctionalityHash.getFunctionality());
    cfgBean.setOldHash(cfgFunctionalityHash.getOldHash());
    cfgBean.setNewHash(cfgFunctionalityHash.getNewHash());
    return cfgBean;
  }

  /**
   * 
   * convert CfgFunctionalityHashBean to hibernate
   * 
   * @param wBean
   */
  protected static CfgFunctionalityHash customBeanToHib(CfgFunctionalityHashBean wBean) {
    CfgFunctionalityHash cfgBean = new CfgFunctionalityHash();
    cfgBean.setFunctionality(wBean.getFunctionality());
    cfgBean.setOldHash(wBean.getOldHash());
    cfgBean.setNewHash(wBean.getNewHash());
    return cfgBean;
  }

  /**
   * 
   * convert CfgFixedRepUserScopeOu to bean
   * 
   * @param cfgFixedRepUserScopeOu
   */
  protected static CfgUserRepFixedScopeOUBean customHibToBean(CfgFixedRepUserScopeOu cfgFixedRepUserScopeOu) {

    CfgUserRepFixedScopeOUBean userScopeOuBean = new CfgUserRepFixedScopeOUBean();
    userScopeOuBean.setOuCode(cfgFixedRepUserScopeOu.getOuCode());
    userScopeOuBean.setOuId(cfgFixedRepUserScopeOu.getOuId());
    userScopeOuBean.setHier(cfgFixedRepUserScopeOu.getHier());

    return userScopeOuBean;
  }

  /**
   * 
   * convert CfgUserScopeOu to bean
   * 
   * @param userScopeOu
   */
  protected static CfgUserFixedScopeBean customHibToBean(CfgUserScopeOu userScopeOu) {

    CfgUserFixedScopeBean userScopeOuBean = new CfgUserFixedScopeBean();
    userScopeOuBean.setOuCode(userScopeOu.getOuCode());
    userScopeOuBean.setOuId(userScopeOu.getOuId());
    userScopeOuBean.setHier(userScopeOu.getHier());

    return userScopeOuBean;
  }

  /**
   * 
   * convert CfgUserFixedScopeBean to hibernate
   * 
   * @param userScopeOuBean
   */
  protected static CfgUserScopeOu customBeanToHib(CfgUserFixedScopeBean userScopeOuBean) {

    CfgUserScopeOu userScopeOu = new CfgUserScopeOu();

    if (userScopeOuBean.getOuId() != null) {
      userScopeOu.setOuId(userScopeOuBean.getOuId());
    }

    if (userScopeOuBean.getOuCode() != null && userScopeOuBean.getOuCode().compareTo("") != 0) {
      userScopeOu.setOuCode(userScopeOuBean.getOuCode());
    }
    if (userScopeOuBean.getHier() != null) {
      userScopeOu.setHier(userScopeOuBean.getHier());
    }
    return userScopeOu;
  }

  /**
   * 
   * convert CfgUserRepFixedScopeOUBean to hibernate
   * 
   * @param userScopeOuBean
   */
  protected static CfgFixedRepUserScopeOu customBeanToHib(CfgUserRepFixedScopeOUBean userScopeOuBean) {

    CfgFixedRepUserScopeOu userScopeOu = new CfgFixedRepUserScopeOu();

    if (userScopeOuBean.getOuId() != null) {
      userScopeOu.setOuId(userScopeOuBean.getOuId());
    }

    if (userScopeOuBean.getOuCode() != null && userScopeOuBean.getOuCode().compareTo("") != 0) {
      userScopeOu.setOuCode(userScopeOuBean.getOuCode());
    }
    if (userScopeOuBean.getHier() != null) {
      userScopeOu.setHier(userScopeOuBean.getHier());
    }
    return userScopeOu;
  }

  /**
   * 
   * convert the cfgProcess into a cfgProcessBean
   * 
   */
  protected static CfgProcessBean customHibToBean(CfgProcess cfgProcess) throws BackendException {

    CfgProcessBean cfgProcessBean = new CfgProcessBean();
    cfgProcessBean.setName(cfgProcess.getName());
    cfgProcessBean.setCode(cfgProcess.getCode());
    cfgProcessBean.setId(cfgProcess.getId());
    cfgProcessBean.setFunctionalityContext(cfgProcess.getFunctionalityContext());
    cfgProcessBean.setDescription(cfgProcess.getDescription());
    cfgProcessBean.setProcessType(cfgProcess.getProcessType());
    cfgProcessBean.setProcessStatus(cfgProcess.getProcessStatus());
    cfgProcessBean.setCreationDate(cfgProcess.getCreationDate());
    cfgProcessBean.setRealm(cfgProcess.getRealm());
    cfgProcessBean.setExtendedEscalation(cfgProcess.getExtendedEscalation());
    cfgProcessBean.setUpdatable(cfgProcess.getUpdatable());
    cfgProcessBean.setUpdateTime(cfgProcess.getUpdateTime());
    cfgProcessBean.setIsProduct(cfgProcess.getIsProduct());
    // A null expiration action becomes the NO_ACTION code. A null notification-enable or
    // priority-override flag becomes 0, so these three bean values are never null.
    cfgProcessBean.setExpirationAction(cfgProcess.getExpirationAction() == null ? ExpirationAction.NO_ACTION.getCode() : 
      cfgProcess.getExpirationAction().longValue());
    
    cfgProcessBean.setNotificationEnable(cfgProcess.getNotificationEnable() == null? Long.valueOf(0) : cfgProcess.getNotificationEnable());
    cfgProcessBean.setPriorityOverrideEnable(cfgProcess.getPriorityOverrideEnable() == null? Long.valueOf(0): cfgProcess.getPriorityOverrideEnable());
    
    cfgProcessBean.setCfgPriority((CfgPriorityBean) HB2AB(cfgProcess.getCfgPriority()));
    
    CfgNotificationBean cfgNotificationEmailBean = (CfgNotificationBean) HB2AB(cfgProcess.getCfgNotificationEMAIL());    
  
    //template set
    if(cfgNotificationEmailBean != null){
      // When a notification is present, its template must be non-null, because its id, type and
      // name are read without a check. CfgNotification is mapped, so the generic copy above did
      // not carry the template.
      cfgNotificationEmailBean.setTemplate_id(cfgProcess.getCfgNotificationEMAIL().getTemplate().getId());
      cfgNotificationEmailBean.setTemplate_type(cfgProcess.getCfgNotificationEMAIL().getTemplate().getType());
      cfgNotificationEmailBean.setTemplate_name(cfgProcess.getCfgNotificationEMAIL().getTemplate().getName());
    }
      
    cfgProcessBean.setCfgNotificationEMAIL(cfgNotificationEmailBean);
    
    CfgNotificationBean cfgNotificationSMSBean = (CfgNotificationBean) HB2AB(cfgProcess.getCfgNotificationSMS());
    
    //template set
    if(cfgNotificationSMSBean != null){
      cfgNotificationSMSBean.setTemplate_id(cfgProcess.getCfgNotificationSMS().getTemplate().getId());
      cfgNotificationSMSBean.setTemplate_type(cfgProcess.getCfgNotificationSMS().getTemplate().getType());
      cfgNotificationSMSBean.setTemplate_name(cfgProcess.getCfgNotificationSMS().getTemplate().getName());
    }
    
    cfgProcessBean.setCfgNotificationSMS(cfgNotificationSMSBean);

    // Only the expiration process's id and name come from that process. Status, type and
    // functionality context are copied from the parent process being converted.
    CfgProcessBean expiredWF = null;
    if (cfgProcess.getCfgExpirationProcess() != null) {
      expiredWF = new CfgProcessBean();
      expiredWF.setId(cfgProcess.getCfgExpirationProcess().getId());
      expiredWF.setName(cfgProcess.getCfgExpirationProcess().getName());
      expiredWF.setProcessStatus(cfgProcess.getProcessStatus());
      expiredWF.setProcessType(cfgProcess.getProcessType());
      expiredWF.setFunctionalityContext(cfgProcess.getFunctionalityContext());
    }
    cfgProcessBean.setCfgExpirationProcess(expiredWF);

    // The set's iteration order drives both the authmode choice and the order of the two lists
    // built below.
    Set<CfgProcessactivity> cfgProcessactivities = cfgProcess.getCfgProcessactivities();

    List<CfgActivityBean> listActivity = new ArrayList<CfgActivityBean>(cfgProcessactivities.size());
    List<CfgProcessActivityBean> listCfgProcessActivityBean = new ArrayList<CfgProcessActivityBean>(cfgProcessactivities.size());
    boolean alreadySet = false;

    for (CfgProcessactivity cfgProcessactivity : cfgProcessactivities) {

      // The process-level authmode is taken from whichever activity is iterated first. With no
      // activities it stays unset.
      if (alreadySet == false) {
        cfgProcessBean.setAuthmode(cfgProcessactivity.getAuthmode());
        alreadySet = true;
      }

      CfgProcessEscalationBean cfgProcessEscalationBean = null;
      // An escalation process implies an escalation activity, which is read without a null check.
      if (cfgProcessactivity.getEscalationProcess() != null) {
        CfgProcess escalationProcess = cfgProcessactivity.getEscalationProcess();
        CfgActivity escalationActivity = cfgProcessactivity.getEscalationActivity();

        cfgProcessEscalationBean = new CfgProcessEscalationBean();
        cfgProcessEscalationBean.setFirstEscalationActivityId(escalationActivity.getId());
        cfgProcessEscalationBean.setEscalationProcessId(escalationProcess.getId());
        cfgProcessEscalationBean.setEscalationProcessName(escalationProcess.getName());
        cfgProcessEscalationBean.setEscalationStatus(escalationProcess.getProcessStatus());
      }

      logger.debug("Escalation process: " + cfgProcessEscalationBean);

      // sub process
      CfgSubProcessBean cfgSubProcessBean = null;
      // The same pairing holds for sub-processes: a linked sub-process needs its linked
      // sub-activity to be non-null.
      if (cfgProcessactivity.getSubProcess() != null) {
        CfgProcess linkedSubProcess = cfgProcessactivity.getSubProcess();
        CfgActivity linkedSubActivity = cfgProcessactivity.getSubActivity();

        cfgSubProcessBean = new CfgSubProcessBean();
        cfgSubProcessBean.setLinkedActivityId(linkedSubActivity.getId());
        cfgSubProcessBean.setProcessId(linkedSubProcess.getId());
        cfgSubProcessBean.setProcessName(linkedSubProcess.getName());
        cfgSubProcessBean.setSubProcessStatus(linkedSubProcess.getProcessStatus());
      }

      logger.debug("SubProcessBean process: " + cfgSubProcessBean);

      CfgProcessActivityBean processActivityBean = new CfgProcessActivityBean();

      processActivityBean.setId(cfgProcessactivity.getId());
      processActivityBean.setCfgProcessId(cfgProcessactivity.getCfgProcess().getId());
      processActivityBean.setCfgActivityBean((CfgActivityBean) ConverterBean.HB2AB(cfgProcessactivity.getCfgActivity()));
      processActivityBean.setAuthmode(cfgProcessactivity.getAuthmode());
      processActivityBean.setCfgNextProcessactivityId(cfgProcessactivity.getProcessActivityNextActivityId());
      processActivityBean.setProcessActivityStatus(cfgProcessactivity.getProcessActivityStatus());
      processActivityBean.setPermission(cfgProcessactivity.getPermission());
      // The approver-required value must be non-null. Only 1 maps to true, and any other number,
      // such as 0 or 2, gives false.
      processActivityBean.setApproverRequired(cfgProcessactivity.getApproverRequired().longValue() == 1);
      processActivityBean.setCfgEscalationBean(cfgProcessEscalationBean);
      processActivityBean.setCfgSubProcessBean(cfgSubProcessBean);
      if (cfgProcessactivity.getApproverTypes() != null) {
        processActivityBean.setApprover(cfgProcessactivity.getApproverTypes().getCode());
      }

      // Each action fills the single slot for its type. If two actions share a type, the one
      // iterated last wins.
      for (CfgProcessActivityAction cfgProcessActivityAction : cfgProcessactivity.getProcessActivityActions()) {
        ProcessActivityAction pa = ProcessActivityAction.get(cfgProcessActivityAction.getActionType());
        switch (pa) {
          case POSTACTION:
            processActivityBean.setPostActionBean((CfgProcessActivityActionBean) ConverterBean.HB2AB(cfgProcessActivityAction));
            break;
          case EMAILACTION:
            processActivityBean.setEmailActionBean((CfgProcessActivityActionBean) ConverterBean.HB2AB(cfgProcessActivityAction));
            break;
          case SMSACTION:
            processActivityBean.setSmsActionBean((CfgProcessActivityActionBean) ConverterBean.HB2AB(cfgProcessActivityAction));
            break;
          case PREACTION:
            processActivityBean.setPreActionBean((CfgProcessActivityActionBean) ConverterBean.HB2AB(cfgProcessActivityAction));
            break;
          default:
            logger.debug("The processActivity " + cfgProcessactivity.getCfgProcess().getId() + " " +
                cfgProcessactivity.getCfgActivity().getId() + " is linked to unexpected action with type " +
                cfgProcessActivityAction.getActionType().intValue());
            break;
        }
      }

      // Converts the activity a second time, so this list holds instances separate from the ones
      // inside the process-activity beans.
      listActivity.add((CfgActivityBean) ConverterBean.HB2AB(cfgProcessactivity.getCfgActivity()));
      listCfgProcessActivityBean.add(processActivityBean);
    }

    // Process-activity beans are appended in iteration order to the list the bean already owns,
    // and nothing is cleared first.
    for (CfgProcessActivityBean cfgProcessActivityBean : listCfgProcessActivityBean) {
      cfgProcessBean.getProcessActivitiesList().add(cfgProcessActivityBean);
    }

    // riordino
    Collections.reverse(listActivity);
    for (CfgActivityBean cfgActivityBean : listActivity) {
      cfgProcessBean.getCfgActivityBeanList().add(cfgActivityBean);
    }

    return cfgProcessBean;
  }

  /**
   * convert CfgRequiredDataBean to hibernate
   * 
   * @param cfgRequiredDataBean
   */
  @Deprecated
  protected static CfgActivityRequiredData customBeanToHib(CfgRequiredDataBean cfgRequiredDataBean) {

    CfgActivityRequiredData cfgActivityRequiredData = new CfgActivityRequiredData();

    cfgActivityRequiredData.setKey(cfgRequiredDataBean.getKey());
    cfgActivityRequiredData.setType(cfgRequiredDataBean.getType());
    cfgActivityRequiredData.setValue(cfgRequiredDataBean.getValue());

    return cfgActivityRequiredData;
  }

  /**
   * 
   * 
   * convert MnLink to bean
   * 
   * @param mnLink
   */
  protected static MNLinkBean customHibToBean(MnLink mnLink) throws BackendException {

    MNLinkBean mnLinkBean = new MNLinkBean();
    mnLinkBean.setFlowid(mnLink.getFlowid());
    mnLinkBean.setViewlink(mnLink.getViewlink());
    mnLinkBean.setViewrole(mnLink.getViewrole());
    mnLinkBean.setRoleName(mnLink.getMnRoleMapping().getRolename());
    mnLinkBean.setRoleId(mnLink.getMnRoleMapping().getId());
    mnLinkBean.setCfgActivityId(mnLink.getCfgActivity().getId());
    mnLinkBean.setCfgActivityName(mnLink.getActivityName());
    mnLinkBean.setProcessName(mnLink.getProcessName());
    return mnLinkBean;
  }

  /**
   * 
   * convert hibernate MnTree to webbean
   * 
   * @param mnTree
   */
  protected static MNTreeBean customHibToBean(MnTree mnTree) throws BackendException {

    // Converts one menu node and, through HB2AB, its whole subtree. MnTree is not mapped, so each
    // child again reaches this overload by reflection.
    MNTreeBean mnTreeBean = new MNTreeBean();
    mnTreeBean.setId(mnTree.getId());
    mnTreeBean.setKeyI18n(mnTree.getKeyI18n().getCode());
    mnTreeBean.setLabel(mnTree.getLabel());
    mnTreeBean.setPosition(mnTree.getPosition());
    mnTreeBean.setTreeElementType(mnTree.getTreeElementType().intValue());
    if (mnTree.getMnTreeFather() != null) {
      mnTreeBean.setFatherId(mnTree.getMnTreeFather().getId());
    }
    if (mnTree.getMnLink() != null) {
      // The view flags are true only when the stored value equals 1. Any other number gives false.
      mnTreeBean.setViewLink(mnTree.getMnLink().getViewlink().compareTo(1l) == 0);
      mnTreeBean.setViewRole(mnTree.getMnLink().getViewrole().compareTo(1l) == 0);
      mnTreeBean.setProcessName(mnTree.getMnLink().getProcessName());
    }
    // A tree element type of 1 requires a link, because the link's activity is converted here
    // without a null check on getMnLink().
    if (mnTree.getTreeElementType().compareTo(1l) == 0) {
      CfgActivityBean cfgActivityBean = (CfgActivityBean) ConverterBean.HB2AB(mnTree.getMnLink().getCfgActivity());
      mnTreeBean.setCfgActivityBean(cfgActivityBean);
    }
    // Localized texts are keyed by the converted LanguageBean, so entries merge or stay separate
    // according to that bean's equals and hashCode.
    for (I18nMessage i18nMessage : mnTree.getKeyI18n().getI18nMessages()) {
      mnTreeBean.getLocalizatedMessage().put((LanguageBean) HB2AB(i18nMessage.getLanguage()), i18nMessage.getMessage());
    }

    for (MnTree mnTree2 : mnTree.getMyMnTreeChildren()) {
      mnTreeBean.getMyChildren().add((MNTreeBean) HB2AB(mnTree2));
    }

    return mnTreeBean;
  }

  /**
   * 
   * convert webbean MNTreeBean to hibernate
   * 
   * @param mnTreeBean
   */
  protected static MnTree customBeanToHib(MNTreeBean mnTreeBean) throws BackendException {
    // Only id, label, position, element type, father reference and i18n key are carried over.
    // Localized messages, link data and children are not rebuilt on the persistence side.
    MnTree mnTree = new MnTree();
    mnTree.setId(mnTreeBean.getId());

    mnTree.setLabel(mnTreeBean.getLabel());
    mnTree.setPosition(mnTreeBean.getPosition());
    mnTree.setTreeElementType(Long.valueOf(mnTreeBean.getTreeElementType()));
    // A father reference is always set, built from the father id even when that id is null.
    mnTree.setMnTreeFather(new MnTree(mnTreeBean.getFatherId()));

    // bean->hibernate mapping
    if (mnTreeBean.getKeyI18n() != null) {
      // Only the code is set on the new LocalizationCode, so lookups are by code alone.
      LocalizationCode lc = new LocalizationCode();
      lc.setCode(mnTreeBean.getKeyI18n());
      mnTree.setKeyI18n(lc);
    }

    return mnTree;
  }

  /**
   * 
   * convert criteria I18NMessage to bean
   * 
   * @param i18nMessage
   */
  protected static I18NMessageBean customHibToBean(I18nMessage i18nMessage) {

    // Flattens the message together with its localization code and language into a single bean.
    // The code and the language, including its status, must be non-null.
    I18NMessageBean i18NMessageBean = new I18NMessageBean();
    i18NMessageBean.setId(i18nMessage.getId());
    i18NMessageBean.setMessage(i18nMessage.getMessage());
    i18NMessageBean.setMessageType(i18nMessage.getCode().getCodeType());

    i18NMessageBean.setCodeLocationUsage(i18nMessage.getCode().getCodeLocationUsage());
    i18NMessageBean.setCodeRealmUsage(i18nMessage.getCode().getCodeRealmUsage());

    i18NMessageBean.setCode(i18nMessage.getCode().getCode());
    i18NMessageBean.setLanguage(i18nMessage.getLanguage().getName());
    i18NMessageBean.setLanguageStatus(i18nMessage.getLanguage().getLanguageStatus().intValue());

    i18NMessageBean.setRealm(i18nMessage.getRealm());

    return i18NMessageBean;
  }

  /**
   * 
   * convert I18NMessageBean to criteria I18nMessage
   * 
   * @param i18nMessageBean
   */
  protected static I18nMessage customBeanToHib(I18NMessageBean i18nMessageBean) {

    // Rebuilds the code and language as new detached objects from the bean's flat values.
    LocalizationCode lcode = new LocalizationCode();
    lcode.setCode(i18nMessageBean.getCode());
    lcode.setCodeType(i18nMessageBean.getMessageType());
    lcode.setCodeLocationUsage(i18nMessageBean.getCodeLocationUsage());
    lcode.setCodeRealmUsage(i18nMessageBean.getCodeRealmUsage());

    Language lang = new Language();
    lang.setName(i18nMessageBean.getLanguage());

    // Only statuses 0, 1 and 2 are copied. For example, 3 or -1 leaves the language status unset.
    if (i18nMessageBean.getLanguageStatus() >= 0 && i18nMessageBean.getLanguageStatus() <= 2) {
      lang.setLanguageStatus(Long.valueOf(i18nMessageBean.getLanguageStatus()));
    }

    I18nMessage i18nMessage = new I18nMessage();
    i18nMessage.setCode(lcode);
    i18nMessage.setLanguage(lang);

    if (i18nMessageBean.getId() != null) {
      i18nMessage.setId(i18nMessageBean.getId());
    }

    // An empty message, as judged by the bean's isEmptyMessage, is not copied, so the persistence
    // message stays unset.
    if (i18nMessageBean.isEmptyMessage() == false) {
      i18nMessage.setMessage(i18nMessageBean.getMessage());
    }

    i18nMessage.setRealm(i18nMessageBean.getRealm());

    i18nMessage.setMessageType(i18nMessageBean.getMessageType());

    return i18nMessage;
  }

  /**
   * 
   * convert the CfgProcessBean into a cfgProcess
   * 
   */
  protected static CfgProcess customBeanToHib(CfgProcessBean cfgProcessBean) throws BackendException {

    CfgProcess cfgProcess = new CfgProcess();

    if (cfgProcessBean.getId() != null) {
      cfgProcess.setId(cfgProcessBean.getId());
    }

    // Null or empty name, functionality context and description are not copied, so they do not act
    // as blank values on the new object.
    if (cfgProcessBean.getName() != null && cfgProcessBean.getName().compareTo("") != 0) {
      cfgProcess.setName(cfgProcessBean.getName());
    }

    cfgProcess.setCode(cfgProcessBean.getCode());

    if (cfgProcessBean.getFunctionalityContext() != null && cfgProcessBean.getFunctionalityContext().compareTo("") != 0) {
      cfgProcess.setFunctionalityContext(cfgProcessBean.getFunctionalityContext());
    }

    if (cfgProcessBean.getDescription() != null && cfgProcessBean.getDescription().compareTo("") != 0) {
      cfgProcess.setDescription(cfgProcessBean.getDescription());
    }

    if (cfgProcessBean.getProcessType() != null) {
      cfgProcess.setProcessType(cfgProcessBean.getProcessType());
    }

    cfgProcess.setIsProduct(cfgProcessBean.getIsProduct());
    cfgProcess.setCreationDate(cfgProcessBean.getCreationDate());
    cfgProcess.setRealm(cfgProcessBean.getRealm());
    cfgProcess.setExtendedEscalation(cfgProcessBean.getExtendedEscalation());
    cfgProcess.setUpdatable(cfgProcessBean.getUpdatable());
    cfgProcess.setUpdateTime(cfgProcessBean.getUpdateTime());
    cfgProcess.setExpirationAction(cfgProcessBean.getExpirationAction());
    cfgProcess.setNotificationEnable(cfgProcessBean.getNotificationEnable());
    cfgProcess.setPriorityOverrideEnable(cfgProcessBean.getPriorityOverrideEnable());
        
    cfgProcess.setCfgPriority((CfgPriority)AB2HB(cfgProcessBean.getCfgPriority()));
    
    // AB2HB returns null when the bean has no e-mail notification, and the template block below is
    // skipped in that same case. Otherwise the template is rebuilt as a TemplateLight from the
    // bean's id, type and name.
    CfgNotification cfgNotificationEmail = (CfgNotification)AB2HB(cfgProcessBean.getCfgNotificationEMAIL());
    
    TemplateLight templateLight = null;
    
    //template set
    if(cfgProcessBean.getCfgNotificationEMAIL() != null){
      templateLight = new TemplateLight();
      templateLight.setId(cfgProcessBean.getCfgNotificationEMAIL().getTemplate_id());
      templateLight.setType(cfgProcessBean.getCfgNotificationEMAIL().getTemplate_type());
      templateLight.setName(cfgProcessBean.getCfgNotificationEMAIL().getTemplate_name());
      cfgNotificationEmail.setTemplate(templateLight);
    }
    
    cfgProcess.setCfgNotificationEMAIL(cfgNotificationEmail);

    CfgNotification cfgNotificationSMS = (CfgNotification)AB2HB(cfgProcessBean.getCfgNotificationSMS());

    templateLight = null;
    
    //template set
    if(cfgProcessBean.getCfgNotificationSMS() != null){
      templateLight = new TemplateLight();
      templateLight.setId(cfgProcessBean.getCfgNotificationSMS().getTemplate_id());
      templateLight.setType(cfgProcessBean.getCfgNotificationSMS().getTemplate_type());
      templateLight.setName(cfgProcessBean.getCfgNotificationSMS().getTemplate_name());
      cfgNotificationSMS.setTemplate(templateLight);
    }
    cfgProcess.setCfgNotificationSMS(cfgNotificationSMS);

    // As in the reverse direction, only id and name come from the expiration process bean. Status,
    // type and context are taken from the parent bean.
    CfgProcess expiredWF = null;
    if (cfgProcessBean.getCfgExpirationProcess() != null) {
      expiredWF = new CfgProcess();
      expiredWF.setId(cfgProcessBean.getCfgExpirationProcess().getId());
      expiredWF.setName(cfgProcessBean.getCfgExpirationProcess().getName());
      expiredWF.setProcessStatus(cfgProcessBean.getProcessStatus());
      expiredWF.setProcessType(cfgProcessBean.getProcessType());
      expiredWF.setFunctionalityContext(cfgProcessBean.getFunctionalityContext());
    }
    cfgProcess.setCfgExpirationProcess(expiredWF);

    // status filters end the conversion without applying the order-by clause
    if (cfgProcessBean.getNotStatusFind().isEmpty() == false) {
      for (Integer integer : cfgProcessBean.getNotStatusFind()) {
        // Each excluded status adds one processStatus criterion with operator code 9.
        cfgProcess.addCriteria("processStatus", integer, 9);
      }
      return cfgProcess;
    } else if (cfgProcessBean.getOrStatusFind().isEmpty() == false) {
      // A single allowed status becomes a plain status value. Two or more become OR criteria with
      // operator code 4, one per status.
      if (cfgProcessBean.getOrStatusFind().size() == 1) {
        cfgProcess.setProcessStatus(cfgProcessBean.getOrStatusFind().get(0).longValue());
      } else {
        for (Integer integer : cfgProcessBean.getOrStatusFind()) {
          cfgProcess.addOrCriteria("processStatus", integer, 4);
        }
      }
      return cfgProcess;
    } else {
      // With no status filters, the bean's own status is copied, and only this path goes on to
      // apply ordering.
      cfgProcess.setProcessStatus(cfgProcessBean.getProcessStatus());
    }

    Map<String, Integer> processOrderby = cfgProcessBean.getOrderByClause();
    if (processOrderby != null) {
      // The case-insensitive TreeMap lets keys in any case match declared field names. For
      // example, PROCESSNAME or processname both order by processName. Only fields declared
      // directly on CfgProcess are considered.
      Map<String, Integer> newMap = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
      newMap.putAll(processOrderby);
      Field[] processFields = cfgProcess.getClass().getDeclaredFields();
      for (Field field : processFields) {
        String fieldName = field.getName();
        Integer order = newMap.get(fieldName);
        if (order != null) {
          cfgProcess.addOrder(fieldName, order);
        }
      }
    }

    return cfgProcess;
  }

  /*
   * CFG APplication fixed scope user definition
   */

  /**
   * 
   * convert hibernate CfgUserScopeApplication to web bean
   * 
   * @param cfgUserScopeApplication
   */
  protected static CfgApplicationFixedScopeBean customHibToBean(CfgUserScopeApplication cfgUserScopeApplication) {
    // Carries the application name and id only.
    CfgApplicationFixedScopeBean cfgUserScopeApplicationBean = new CfgApplicationFixedScopeBean();

    cfgUserScopeApplicationBean.setApplicationName(cfgUserScopeApplication.getApplicationName());
    cfgUserScopeApplicationBean.setApplicationId(cfgUserScopeApplication.getApplicationId());
    return cfgUserScopeApplicationBean;
  }

  /**
   * 
   * convert webbean CfgApplicationFixedScopeBean to hibernate
   * 
   * @param cfgUserScopeApplicationBean
   */
  protected static CfgUserScopeApplication customBeanToHib(CfgApplicationFixedScopeBean cfgUserScopeApplicationBean) {
    CfgUserScopeApplication cfgUserScopeApplication = new CfgUserScopeApplication();

    // A null or empty application name is not copied. The id is always copied, including null.
    if (cfgUserScopeApplicationBean.getApplicationName() != null && cfgUserScopeApplicationBean.getApplicationName().compareTo("") != 0) {
      cfgUserScopeApplication.setApplicationName(cfgUserScopeApplicationBean.getApplicationName());
    }

    cfgUserScopeApplication.setApplicationId(cfgUserScopeApplicationBean.getApplicationId());
    return cfgUserScopeApplication;
  }

  /**
   * Method
   * 
   * used for converting bean to hibernate
   * 
   * @param className of wbean to get hibernate bean mapped
   * @return backendbean, the mapped hibernate bean, or null if no mapping exists
   * @throws BackendException
   */
  private static BackendBean getEmptyHBeanFromWBean(java.lang.String className) throws BackendException {
    BackendBean hBean;

    // A null result tells AB2HB to use the custom path, so an unmapped class is not an error here.
    String currentH = mapBeanToHib.get(className);

    if (currentH == null) {
      return null;
    }

    logger.debug("Current Hibernate Instance: " + currentH + " - Current Web Bean " + className);

    Object classObject;
    // get empty hibernate bean instance
    try {
      // The mapped persistence class must have a public no-argument constructor. A failure to load
      // or instantiate it becomes a BackendException with code 0.
      classObject = Class.forName(currentH).newInstance();
    } catch (Exception e) {
      logger.error("Error in mapping hibernate mapped bean class from web bean " + mapBeanToHib.get(className) + "; opposite mapped instance is null", e);
      throw new BackendException(0, "Error in mapping hibernate mapped bean class from web bean " + mapBeanToHib.get(className) +
          "; opposite mapped instance is null");
    }

    logger.debug("Mapping found for : " + className + " -> " + classObject);

    // The mapped class is assumed to extend BackendBean. Otherwise this cast throws
    // ClassCastException outside the try block.
    hBean = (BackendBean) classObject;

    return hBean;
  }

  /**
   * Method fore getting empty bean based on hibernate class name
   * 
   * @param className
   * @return the mapped web bean, or null if no mapping exists
   * @throws BackendException
   */
  private static FrontendBean getEmptyWBeanFromHBean(java.lang.String className) throws BackendException {
    FrontendBean wBean;

    // A null result tells HB2AB to use the custom path.
    String currentW = mapHibToBean.get(className);

    if (currentW == null) {
      return null;
    }

    logger.debug("Current Hibernate Instance: " + className + " - Current Web Bean " + currentW);

    // get the class of bean to create mapped instance
    Object classObject;

    try {
      // The frontend class must likewise have a public no-argument constructor. Each call returns
      // a new empty instance, so results are never shared between conversions.
      classObject = Class.forName(currentW).newInstance();
    } catch (Exception ex) {
      logger.error("Error in mapping web mapped bean class from hibernate bean " + className + "; opposite mapped instance is null", ex);
      throw new BackendException(0, "Error in mapping web mapped bean class from hibernate bean " + className +
          "; opposite mapped instance is null");
    }

    logger.debug("Mapping found for : " + className + " -> " + classObject);

    wBean = (FrontendBean) classObject;

    return wBean;
  }
}
