/*
 * Reads and writes the per-priority workflow settings (units plus an email and an SMS notification
 * template) and the global reminder on/off flag. Priority records are found by their
 * WorkflowPriority code through cntSQL.cmdHome.checkID and converted between entity and bean with
 * ConverterBean. Reading always returns a bean whose two notification beans are non-null. Updating
 * resolves the stored row and its notification ids first, so that saveORupdate overwrites existing
 * rows rather than adding new ones.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.common.external.enums.MeasureUnit;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.email.backend.common.enums.EmailTemplateType;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.pd.backend.hbean.CfgNotification;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.settings.CfgNotificationBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.engiweb.logger.ILogger;
import com.engiweb.profilemanager.common.bean.ConfigurationBean;
import com.engiweb.profilemanager.common.interfaces.IConfigurationDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

/**
 * Uses the logger and the cntSQL command home inherited from SwimConsoleHome.
 */
public class SettingsDAO extends SwimConsoleHome{
	
	 /**
	   * Public constructor.
	   * 
	   * @param l the logger
	   */
	  public SettingsDAO(ILogger l) {
	    super(l);
	  }
	
	 /**
	  * Fails with code 310 on a null id and 721 on an id that WorkflowPriority.get does not map;
	  * otherwise it never returns null.
	  */
	 public CfgPriorityBean findPriorityDetails(Long priority) throws BackendException{
		 
		 if (priority == null){
			 logger.error("Unable to find details of null priority");
			 throw new BackendException(310, "Unable to find details of null priority");
		 }
		 WorkflowPriority workflowPriority = WorkflowPriority.get(priority);
		 if (workflowPriority == null){
			 logger.error("Unable to find details of unknow priority identifier " + priority);
			 throw new BackendException(721, "Unable to find details of unknow priority identifier " + priority);			 
		 }
		 CfgPriority cfgPriority = new CfgPriority();
		 cfgPriority.setType(workflowPriority.getCode());
		 
		 // The probe carries only the type code, so the lookup is by priority type; the code
		 // treats a null key on the result as no stored row.
		 cfgPriority = CfgPriority.class.cast(cntSQL.cmdHome.checkID(cfgPriority, false));
		 // With no stored row, defaults are built: the type code, DAY as the unit for priority,
		 // reminder frequency and reminder start, and empty email and SMS notification beans.
		 if (cfgPriority.getKey() == null){
			 CfgPriorityBean p = new CfgPriorityBean();
			 p.setType(workflowPriority.getCode());
			 p.setPriorityUnit(MeasureUnit.DAY.getCode());
			 p.setReminderFrequencyUnit(MeasureUnit.DAY.getCode());
			 p.setReminderStartUnit(MeasureUnit.DAY.getCode());
			 p.setCfgNotificationEMAIL(new CfgNotificationBean());
			 p.setCfgNotificationSMS(new CfgNotificationBean());
			 return p;
		 }else{
			 CfgPriorityBean bean = (CfgPriorityBean) ConverterBean.HB2AB(cfgPriority);
			 // Missing notification beans are replaced with empty ones, so callers can read either
			 // channel without a null check.
			 CfgNotificationBean notificationBean = bean.getCfgNotificationEMAIL();
			 if (notificationBean == null)
				 notificationBean = new CfgNotificationBean();
			 CfgNotificationBean notificationSMSBean = bean.getCfgNotificationSMS();
			 if (notificationSMSBean == null)
				 notificationSMSBean = new CfgNotificationBean();
			 bean.setCfgNotificationEMAIL(notificationBean);
			 bean.setCfgNotificationSMS(notificationSMSBean);
			 // Template id, name and type are copied from the entity's linked template only when
			 // that channel's notification exists on the entity; otherwise the bean's template
			 // fields stay as converted.
			 if (cfgPriority.getCfgNotificationEMAIL() != null){
				 notificationBean.setTemplate_id(cfgPriority.getCfgNotificationEMAIL().getTemplate().getId());
				 notificationBean.setTemplate_name(cfgPriority.getCfgNotificationEMAIL().getTemplate().getName());
				 notificationBean.setTemplate_type(cfgPriority.getCfgNotificationEMAIL().getTemplate().getType());				 
			 }
			 if (cfgPriority.getCfgNotificationSMS() != null){
				 notificationSMSBean.setTemplate_id(cfgPriority.getCfgNotificationSMS().getTemplate().getId());
				 notificationSMSBean.setTemplate_name(cfgPriority.getCfgNotificationSMS().getTemplate().getName());
				 notificationSMSBean.setTemplate_type(cfgPriority.getCfgNotificationSMS().getTemplate().getType());								 
			 }
			 return bean;
		 }
		 
	 }
	 
	  /**
		 * enable/disable reminder (configuration attribute "WF_ENABLE_REMINDER")
		 * 
		 * @param enabled
		 * @throws BackendException
		 */
		public void setReminderEnabled(boolean enabled) throws BackendException {
			
			// The configuration is fetched fresh on each call and written back whole, with only
			// WF_ENABLE_REMINDER changed, as the string "true" or "false".
			IConfigurationDirect configurationDirect = (IConfigurationDirect)DirectFactory.getDirectInterface("profilemanager.ConfigurationEJB");
			ConfigurationBean configBean = new ConfigurationBean();
			configBean = configurationDirect.find(configBean,this);
			configBean.setAttribute("WF_ENABLE_REMINDER", enabled ? "true" : "false");
			configurationDirect.update(configBean, this);
		}
		/**
		 * return the value of reminder property (configuration attribute "WF_ENABLE_REMINDER") 
		 * 
		 * @return
		 * @throws BackendException
		 */
		public boolean isReminderEnabled() throws BackendException {
			
			IConfigurationDirect configurationDirect = (IConfigurationDirect)DirectFactory.getDirectInterface("profilemanager.ConfigurationEJB");
			ConfigurationBean configBean = new ConfigurationBean();
			configBean = configurationDirect.find(configBean, this);
			// String.valueOf turns an absent attribute into the text "null", which then falls
			// through to the Boolean parse below.
			String value = String.valueOf((Object) configBean.getAttribute("WF_ENABLE_REMINDER"));
			if (value == null)
				return false;
			if (value.equalsIgnoreCase("1"))
				return true;
			// Boolean(String) is true only for "true" in any letter case; for example "TRUE" gives
			// true, while "yes", "0" and "null" give false.
			return new Boolean(value);			
		}
	 
	/**
	 * Fails with 310 on a null bean or type and 721 on an unknown type; UNASSIGNED is returned
	 * unchanged without any write.
	 */
	public CfgPriorityBean updatePriority(CfgPriorityBean cfgPriorityBean) throws BackendException {
		
		if (cfgPriorityBean == null){
			logger.error("Unable to find details of null priority");
			throw new BackendException(310,
					"Unable to find details of null priority");
		}
		 if(cfgPriorityBean.getType() == null){
			 logger.error("Unable to find details of null priority type");
			 throw new BackendException(310,
					 "Unable to find details of null priority type");
		 }
		 WorkflowPriority workflowPriority = WorkflowPriority.get(cfgPriorityBean.getType());
		 if (workflowPriority == null){
				logger.error("Unable to find details of unknow priority identifier " + cfgPriorityBean.getType());
				throw new BackendException(721,
						"Unable to find details of unknow priority identifier " + cfgPriorityBean.getType());
		 }
		 switch (workflowPriority) {
		case UNASSIGNED:
			logger.warn("is not possible to update the " + workflowPriority+ " Priority. Operation skipped");
			return cfgPriorityBean;
		default:
			break;
		}
		 // The probe combines the type code with the caller's id; if a stored row is found, its id
		 // replaces the caller's, so the save below updates that row.
		 CfgPriority cfgPriorityTmp = new CfgPriority();
		 cfgPriorityTmp.setType(workflowPriority.getCode());
		 cfgPriorityTmp.setId(cfgPriorityBean.getId());
		 cfgPriorityTmp = CfgPriority.class.cast(cntSQL.cmdHome.checkID(cfgPriorityTmp, false));
		 if (cfgPriorityTmp.getKey() != null){
			 cfgPriorityBean.setId(cfgPriorityTmp.getId());
		 }
			 
		 // Converted after the id has been corrected, so the entity carries the stored id.
		 CfgPriority cfgPriority =((CfgPriority) ConverterBean.AB2HB(cfgPriorityBean));
		 
		 // Only the email channel's template type is checked: anything other than REMINDER, or a
		 // type EmailTemplateType.get does not map, fails with 721 before anything is saved.
		 EmailTemplateType templateType = EmailTemplateType.get(cfgPriorityBean.getCfgNotificationEMAIL().getTemplate_type());
		 if (templateType == null ||
			templateType.getValue().longValue() != EmailTemplateType.REMINDER.getValue().longValue()){
			 logger.warn("Is not possible to update the " + workflowPriority + " Priority using the Template type " + templateType + 
					 ". Only " + EmailTemplateType.REMINDER + " is accepted. Operation denied");
			throw new BackendException(721, "Is not possible to update the " + workflowPriority 
					+ " Priority using the Template type " + templateType + 
					 ". Only " + EmailTemplateType.REMINDER + " is accepted. Operation denied");
		 }
		 // Each channel's template is rebuilt from the bean's id, type and name, then replaced by
		 // the result of checkID with true, and that result is what gets linked to the
		 // notification.
		 TemplateLight templateEmailLight = new TemplateLight();
		 templateEmailLight.setId(cfgPriorityBean.getCfgNotificationEMAIL().getTemplate_id());
		 templateEmailLight.setType(cfgPriorityBean.getCfgNotificationEMAIL().getTemplate_type());
		 templateEmailLight.setName(cfgPriorityBean.getCfgNotificationEMAIL().getTemplate_name());		 
		 //look up the stored template
		 templateEmailLight = (TemplateLight)cntSQL.cmdHome.checkID(templateEmailLight, true);
		 TemplateLight templateSMSLight = new TemplateLight();
		 templateSMSLight.setId(cfgPriorityBean.getCfgNotificationSMS().getTemplate_id());
		 templateSMSLight.setType(cfgPriorityBean.getCfgNotificationSMS().getTemplate_type());
		 templateSMSLight.setName(cfgPriorityBean.getCfgNotificationSMS().getTemplate_name());		 
		 //look up the stored template
		 templateSMSLight = (TemplateLight)cntSQL.cmdHome.checkID(templateSMSLight, true);

		 // Each notification gets its resolved template, plus the id of the stored notification
		 // when the priority already exists, so an existing notification row is updated in place.
		 CfgNotification cfgNotificationEmail = cfgPriority.getCfgNotificationEMAIL();
		 cfgNotificationEmail.setTemplate(templateEmailLight);
		 if (cfgPriorityTmp.getKey() != null && cfgPriorityTmp.getCfgNotificationEMAIL() != null){
			 cfgNotificationEmail.setId(cfgPriorityTmp.getCfgNotificationEMAIL().getId());
		 }
		 CfgNotification cfgNotificationSMS = cfgPriority.getCfgNotificationSMS();
		 cfgNotificationSMS.setTemplate(templateSMSLight);
		 if (cfgPriorityTmp.getKey() != null && cfgPriorityTmp.getCfgNotificationSMS() != null){
			 cfgNotificationSMS.setId(cfgPriorityTmp.getCfgNotificationSMS().getId());
		 }		 
		// Notifications are saved before the priority and the saved instances are put back on it,
		// so the priority row is written referencing the persisted notifications.
		cfgNotificationEmail = CfgNotification.class.cast(cntSQL.cmdHome.saveORupdate(cfgNotificationEmail));
		cfgPriority.setCfgNotificationEMAIL(cfgNotificationEmail);
		cfgNotificationSMS = CfgNotification.class.cast(cntSQL.cmdHome.saveORupdate(cfgNotificationSMS));
		cfgPriority.setCfgNotificationSMS(cfgNotificationSMS);
		cfgPriority = CfgPriority.class.cast(cntSQL.cmdHome.saveORupdate(cfgPriority));
		// The returned bean is converted from the saved entity, not the caller's input, so it
		// reflects the stored ids.
		cfgPriorityBean = (CfgPriorityBean) ConverterBean.HB2AB(cfgPriority);
		return cfgPriorityBean;
	}
	  
}
