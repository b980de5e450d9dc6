/*
 * Computes dashboard statistics for the console and deletes configuration records that are unused.
 * Each find method queries through the inherited cntSQL.cmdHome, then turns the counts into
 * StatisticsBean rows whose names are message keys and whose values are decimal strings. The realm
 * and logger come from the parent classes, and checkProperties is called before querying as a hook
 * that can stop the work. findRequest4Statistic uses raw Hibernate Criteria with row-count
 * projections. The two delete methods wrap any Throwable in a BackendException with a numeric
 * code.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.LanguageStatus;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.StatisticsRequest;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.SwimSQLQuery;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.statistics.SWDashBoardBean;
import com.norterix.pd.common.bean.statistics.StatisticsBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class StatisticsHome extends SwimConsoleHome {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	private static final long serialVersionUID = 3229999167255549786L;

	public StatisticsHome(ILogger logger) {
		super(logger);
	}
	
	
	/**
	 * This function count the number of activity grouped by relation bewteen activity and process.
	 * @param cfgActivityBean Activity Bean
	 * @return List of Statistics Bean.
	 * @throws BackendException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findActivity4Statistic(CfgActivityBean cfgActivityBean)
			throws BackendException, Exception {
		// The caller gets three rows, USED, NOTUSED and TOTAL, or an empty list when the bean is
		// null.
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();

		if (cfgActivityBean == null) {
			logger.warn("findActivity4Statistic: used null object to search process! refused. Return empty list");
			return result;
		}
		logger.debug("[findActivity4Statistic] cfgActivityBean " + cfgActivityBean);
		// checking all parameters
			this.checkProperties();
			// The front-end bean is converted to its Hibernate entity so that its filled fields
			// act as the search criteria.
			CfgActivity cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
			List<CfgActivity> cfgActivityList = this.cntSQL.cmdHome.findByCriteria(cfgActivity);
			
			int used = 0;
			int tot = cfgActivityList.size();
			int not_used = 0;
			// An activity counts as used when it has at least one process-activity link, so USED
			// plus NOTUSED always equals TOTAL. For example, 5 matches with 2 linked give 2, 3 and
			// 5.
			for(int i = 0; i< cfgActivityList.size(); i++){
				if(cfgActivityList.get(i).getCfgProcessactivities().isEmpty())
					not_used++;
				else
					used++;
			}
			
			// report bean creation
			StatisticsBean wbean = new StatisticsBean();
			wbean.setName("table.statistics.USED");
			wbean.setValue(String.valueOf(used));
			result.add(wbean);
			wbean = new StatisticsBean();
			wbean.setName("table.statistics.NOTUSED");
			wbean.setValue(String.valueOf(not_used));
			result.add(wbean);
			wbean = new StatisticsBean();
			wbean.setName("table.statistics.TOTAL");
			wbean.setValue(String.valueOf(tot));
			result.add(wbean);	
		return result;
	}

	
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findFunctionality4Statistics(Functionality functionality)
			throws BackendException, Exception {
		// Checks the inherited realm rather than the argument, which is not read.
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();

		if (this.realm == null) {
			logger.warn("findFunctionality4Statistics: used null realm to search functionality! refused. Return empty list");
			return result;
		}
			CfgActivity cfgActivity = new CfgActivity();
			cfgActivity.setRealm(this.realm);
			// setObjReturn makes the query return the functionality property of the realm's
			// activities instead of whole entities, so list holds strings.
			cfgActivity.setObjReturn("functionality");
			List<String> list = this.cntSQL.cmdHome.findByCriteria(cfgActivity);
			Functionality[] functionalities = Functionality.values();
			int used = list.size();	
			// TOTAL is one less than the number of Functionality constants, and NOTUSED is the
			// difference. With 11 constants and 4 returned values the rows are USED 4, NOTUSED 6
			// and TOTAL 10, and a longer list can make NOTUSED negative.
			int tot = functionalities.length-1;	
			int not_used = tot-used;
			// report bean creation
			StatisticsBean wbean = new StatisticsBean();
			wbean.setName("table.statistics.USED");
			wbean.setValue(String.valueOf(used));
			result.add(wbean);
			wbean = new StatisticsBean();
			wbean.setName("table.statistics.NOTUSED");
			wbean.setValue(String.valueOf(not_used));
			result.add(wbean);
			wbean = new StatisticsBean();
			wbean.setName("table.statistics.TOTAL");
			wbean.setValue(String.valueOf(tot));
			result.add(wbean);		
	
		return result;
	}

	
	@SuppressWarnings("rawtypes")
	public BeanList<FrontendBean> findLocalizationCode4Statistics(LocalizationStructureBean localizationBean)
			throws BackendException, Exception {
		// Builds five rows that each carry a USED/NOTUSED pair in getMultyValue. A code counts as
		// used when it is linked to at least one tree or role mapping. Only DEFAULT and CUSTOM
		// message types are counted, and other types are skipped by the switches.
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		
		
		if (this.realm == null) {
			logger.warn("findLocalizationCode4Statistics: used null object to search localization code! refused. Return empty list");
			return result;
		}
		logger.debug("[findLocalizationCode4Statistics] realm "+ realm);
		// checking all parameters
		this.checkProperties();
		Language filter = new Language();
		filter.setLanguageStatus(LanguageStatus.DEFAULT.getValue());
		// Looks for the language marked DEFAULT and takes the first match. When there is none, a
		// Language built from a fixed code is used instead.
		List<Language> languageList = this.cntSQL.cmdHome.findByCriteria(filter);
		
		Language lDefault = new Language("it");
		if(languageList.size()!=0){
			lDefault = languageList.get(0);
		}

		LocalizationCode lcode = new LocalizationCode();
		// Two OR criteria on the i18nMessages association select the codes for the "not localized"
		// row.
		lcode.addOrCriteria("i18nMessages", null, 7);
		lcode.addOrCriteria("i18nMessages", null, 6);
		List list = this.cntSQL.cmdHome.findByCriteria(lcode);
		
		Integer no_i18n_used = list.size();
		no_i18n_used = 0;
		Integer no_i18n_nused = 0;
		for(int i = 0; i< list.size(); i++){
			LocalizationCode tmp = (LocalizationCode) list.get(i);
			MessageType type = MessageType.get(tmp.getCodeType());
			switch(type){
				case DEFAULT:
				case CUSTOM:
					if(tmp.getMnTrees().isEmpty() && tmp.getMnRoleMappings().isEmpty())
						no_i18n_nused++;
					else
						no_i18n_used++;
					break;
			}
		}
		
		I18nMessage i18 = new I18nMessage();
		i18.setRealm(this.realm);
		// The second pass works on default-language messages that match a criterion on message
		// text, and returns their codes for the "null message" row.
		i18.addCriteria("message", null, 6);
		i18.setObjReturn("code");
		i18.setLanguage(lDefault);
		list = this.cntSQL.cmdHome.findByCriteria(i18);
		Integer i18n_null_msg_used = list.size();
		i18n_null_msg_used = 0;
		Integer i18n_null_msg_nused = 0;
		for(int i = 0; i< list.size(); i++){
			LocalizationCode tmp = (LocalizationCode) list.get(i);
			MessageType type = MessageType.get(tmp.getCodeType());
			switch(type){
				case DEFAULT:
				case CUSTOM:
					if(tmp.getMnTrees().isEmpty() && tmp.getMnRoleMappings().isEmpty())
						i18n_null_msg_nused++;
					else
						i18n_null_msg_used++;
					break;
			}
		}

		
		I18nMessage msg = new I18nMessage();
        msg.setRealm(this.realm);
        msg.setLanguage(lDefault);
        msg.setObjReturn("code");
		// The third pass takes every default-language message of the realm and splits its code by
		// type. It feeds the CUSTOM and TOTAL rows.
		list = this.cntSQL.cmdHome.findByCriteria(msg);
		Integer tot_used = list.size();
		tot_used = 0;
		Integer tot_nused = 0;
		Integer custom_used = 0;
		Integer custom_nused = 0;
		Integer default_used = 0;
		Integer default_nused = 0;
		
		for(int i = 0; i< list.size(); i++){
			LocalizationCode tmp = (LocalizationCode) list.get(i);
			MessageType type = MessageType.get(tmp.getCodeType());
			switch(type){
				case DEFAULT:
					if(tmp.getMnTrees().isEmpty() && tmp.getMnRoleMappings().isEmpty()){
						default_nused++;
						tot_nused++;
						}
					else{
						default_used++;
						tot_used++;
					}
					break;
				case CUSTOM:
					if(tmp.getMnTrees().isEmpty() && tmp.getMnRoleMappings().isEmpty()){
						custom_nused++;
						tot_nused++;
					}
					else{
						custom_used++;
						tot_used++;
					}
					break;
			}
		}
			
		StatisticsBean wbean = new StatisticsBean();
		wbean.setName("message.type." + MessageType.CUSTOM.getValue());
		wbean.getMultyValue().put("table.statistics.USED", String.valueOf(custom_used));
		wbean.getMultyValue().put("table.statistics.NOTUSED", String.valueOf(custom_nused));
		result.add(wbean);
		wbean = new StatisticsBean();
		wbean.setName("table.statistics.TOTAL");
		wbean.getMultyValue().put("table.statistics.USED", String.valueOf(tot_used));
		wbean.getMultyValue().put("table.statistics.NOTUSED", String.valueOf(tot_nused));
		result.add(wbean);
		wbean = new StatisticsBean();
		// A header row with empty values that separates the summary rows from the detail rows
		// below it.
		wbean.setName("label.details.text");
		wbean.getMultyValue().put("table.statistics.USED", "");
		wbean.getMultyValue().put("table.statistics.NOTUSED", "");
		result.add(wbean);
		 wbean = new StatisticsBean();
		 wbean.setName("language.label.notlocalized");
		 wbean.getMultyValue().put("table.statistics.USED", String.valueOf(no_i18n_used));
		 wbean.getMultyValue().put("table.statistics.NOTUSED", String.valueOf(no_i18n_nused));
		 result.add(wbean);
		 		 wbean = new StatisticsBean();
		 		 wbean.setName("language.label.null.message");
		 		 wbean.getMultyValue().put("table.statistics.USED", String.valueOf(i18n_null_msg_used));
		 		 wbean.getMultyValue().put("table.statistics.NOTUSED", String.valueOf(i18n_null_msg_nused));
		 		 result.add(wbean);

		return result;
	}
	

	/**
	 * This function count the number of process's status.
	 * @param cfgProcessBean Process Bean
	 * @return List of Statistics Bean.
	 * @throws BackendException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findProcess4Statistics(CfgProcessBean cfgProcessBean) throws BackendException, Exception {
		// Returns one row per status plus TOTAL, or an empty list for a null bean. A process whose
		// status is not OFFLINE, ONLINE or MAINTENANCE is counted only in TOTAL.
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		if (cfgProcessBean == null) {
			logger.warn("findProcess4Statistics: used null object to search process! refused. Return empty list");
			return result;
		}
		
		logger.debug("[findProcess4Statistics] cfgProcessBean " + cfgProcessBean);
		this.checkProperties();
		CfgProcess cfgProcess = (CfgProcess) ConverterBean.AB2HB(cfgProcessBean);
		List<CfgProcess> cfgCfgProcessList = this.cntSQL.cmdHome.findByCriteria(cfgProcess);
		Integer tot = cfgCfgProcessList.size();
		Integer offline = 0;
		Integer online = 0;
		Integer manut = 0;
		for (int i = 0; i < cfgCfgProcessList.size(); i++) {
			CfgProcess tmp = cfgCfgProcessList.get(i);
			// ProcessStatus.get maps the stored status value to the enum used by the switch.
			ProcessStatus ps = ProcessStatus.get(tmp.getProcessStatus());
			switch (ps) {
			case OFFLINE:
				offline++;
				break;
			case ONLINE:
				online++;
				break;
			case MAINTENANCE:
				manut++;
				break;
			}
		}
		// report bean creation

		StatisticsBean wbean = new StatisticsBean();
		wbean.setName("process.status." + ProcessStatus.OFFLINE.getValue());
		wbean.setValue( String.valueOf(offline));
		result.add(wbean);
		wbean = new StatisticsBean();
		wbean.setName("process.status." + ProcessStatus.ONLINE.getValue());
		wbean.setValue(String.valueOf(online));
		result.add(wbean);
		wbean = new StatisticsBean();
		wbean.setName("process.status." + ProcessStatus.MAINTENANCE.getValue());
		wbean.setValue(String.valueOf(manut));
		result.add(wbean);
		wbean = new StatisticsBean();
		wbean.setName("table.statistics.TOTAL");
		wbean.setValue(String.valueOf(tot));
		result.add(wbean);

		return result;
	}
	

	/**
	 * Retrieves the request counts grouped by type and status for the chart.
	 * 
	 * @return List of dashboard beans (count, type, status)
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public BeanList<SWDashBoardBean> findRequest4Statistic() throws BackendException, Exception{
		// Each result row is an Object[] of {count, reqType, reqStatus}, in the order the
		// projections were added. Any Throwable during the queries gives an empty list.
		BeanList<SWDashBoardBean> result = new BeanList<SWDashBoardBean>();
		List<?> results = null;
		
		try {
			// Both queries limit reqType to 1000 or less.
			Criteria crit = this.cntSQL.cmdHome.getSession().createCriteria(StatisticsRequest.class);
			ProjectionList projList = Projections.projectionList(); 
			//count
			projList.add(Projections.rowCount()); 
			//group by type
			projList.add(Projections.groupProperty("reqType"));
			//group by status
			projList.add(Projections.groupProperty("reqStatus"));
			//only requests with a parent
			crit.add(Restrictions.le("reqType",1000L)); 
			crit.add(Restrictions.isNotNull("parentRequest.id")); 
			crit.setProjection(projList);
			results=crit.list();
			// The second query counts top-level requests whose status is ESCALATION. Its rows are
			// appended to the first query's rows, so one (type, status) pair can appear twice,
			// once from child requests and once from top-level ones.
			crit = this.cntSQL.cmdHome.getSession().createCriteria(StatisticsRequest.class);
			projList = Projections.projectionList(); 
			//count
			projList.add(Projections.rowCount()); 
			//group by type
			projList.add(Projections.groupProperty("reqType"));
			//group by status
			projList.add(Projections.groupProperty("reqStatus"));
			//only parent requests in escalation
			crit.add(Restrictions.le("reqType",1000L)); 
			crit.add(Restrictions.isNull("parentRequest.id")); 
			crit.add(Restrictions.eq("reqStatus",new Long(RequestStatus.ESCALATION.getCode()))); 
			crit.setProjection(projList);
			results.addAll(crit.list());
		} catch (Throwable e) {
			logger.error("Error during open connection", e);
			return result;
		}
		Iterator<?> iter=results.iterator();
		if (!iter.hasNext()){
			logger.warn("No objects to display.");
			return result;
		}
		SWDashBoardBean wbean=null;
	    while(iter.hasNext()){
	    	logger.debug("New object found");
	    	wbean = new SWDashBoardBean();
	    	Object[] obj= (Object[]) iter.next();
	    	// Maps the row to the chart axes: y is the count, x is the request type and z is the
	    	// status.
	    	wbean.setVal_y(String.valueOf(obj[0])); 		
    		wbean.setVal_x(String.valueOf(obj[1])); 	 
    		wbean.setVal_z(String.valueOf(obj[2]));
	 	    result.add(wbean); 
	    }
		return result;
	}
	
	
	public void deleteUnusedActivity() throws BackendException, Exception{
		// Without a realm nothing is deleted, and the method returns quietly without an error.
		if( this.realm == null)
		{
			logger.warn("deleteUnusedActivity: Is impossible to delete activity without realm specification");
			return;
		}
		logger.debug("[deleteUnusedActivity] realm " + this.realm);
		try
		{
			CfgActivity cfgActivity = new CfgActivity();
			cfgActivity.setRealm(this.realm);
			// Limits the delete to the realm's activities that match a criterion on their
			// process-activity association, and deleteByCriteria returns the number of rows
			// removed.
			cfgActivity.addCriteria("cfgProcessactivities", null, 7);
			int rowCount = this.cntSQL.cmdHome.deleteByCriteria(cfgActivity);
			logger.info("deleted "+rowCount+" activities");
		}
		catch (Throwable e) {
			logger.error("Error during delete unused activity", e);
			// Every failure, including errors other than exceptions, is reported to callers as
			// BackendException 20001.
			throw new BackendException(20001);
		}
	}
	
	public void deleteUnusedCustomLocalizationCode() throws BackendException, Exception{
		try
		{
			// The statement text is native SQL whose [DBUSER] placeholder is replaced by the
			// configured database user before it runs. Unlike the activity delete, it is not
			// limited by realm.
			String hql = SwimSQLQuery.SWIMHOME_deleteUnusedMenuLocalilzationCode.replace("[DBUSER]", this.cntSQL.dbUser);
			Query deleteQuery = this.cntSQL.cmdHome.getSession().createSQLQuery(hql);
			// executeUpdate runs the delete right away and returns the affected row count, which
			// is only logged.
			int rowCount = deleteQuery.executeUpdate();
			logger.info("I'm deleting menu localization code = "+rowCount);
		}
		catch (Throwable e) {
			logger.error("Error during delete unused custom localization code", e);
			throw new BackendException(30401);
		}
	}
	
	
}
