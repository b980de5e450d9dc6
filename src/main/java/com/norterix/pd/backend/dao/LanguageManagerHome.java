/*
 * Data access for languages, localization codes and their translated messages, and for locating
 * the menu element that uses a code. Most methods convert front-end beans into Hibernate entities
 * with ConverterBean. They then query or save through cntSQL.cmdHome, using criteria-by-example,
 * checkID loads, saveORupdate or built HQL, and convert the results back to beans. Several methods
 * call checkProperties before touching the database. The message searches overwrite the caller's
 * bean realm with this instance's realm.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.LanguageStatus;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.backend.hbean.menu.MnTree;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.SwimSQLQuery;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

public class LanguageManagerHome extends SwimConsoleHome {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
			"5725-T18\n" +
			"(C)Copyright Northwind Systems 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	
	private static final long serialVersionUID = -8841531873422272736L;

	public LanguageManagerHome(ILogger l) {
		super(l);
	}

	/**
	 * An ACTIVE status criterion is added only when the bean carries no status. The DEFAULT status
	 * is always OR-ed in, so the default language is returned alongside the filter's matches.
	 * Results are ordered by languageStatus.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findLanguage(LanguageBean languageBean) throws BackendException {
		logger.debug("[findLanguage] languageBean " + languageBean);
		super.checkProperties();
		Language language = (Language) ConverterBean.AB2HB(languageBean);
		if(language.getLanguageStatus() == null) {
			language.addOrCriteria("languageStatus", LanguageStatus.ACTIVE.getValue(), 4);
		}
		language.addOrCriteria("languageStatus", LanguageStatus.DEFAULT.getValue() , 4);
		language.addOrder("languageStatus", 1);
		List<Language> langList = cntSQL.cmdHome.findByCriteria(language);
		BeanList<FrontendBean>result = ConverterBean.convertHBListToWBList(langList, false);
		return result;
	}
	
	/**
	 * The whole list is converted and handed to saveORupdate in a single call.
	 */
	public void updateLanguageInUse(List<LanguageBean> listLanguage) throws BackendException {
		logger.debug("[updateLanguageInUse] listLanguage " + listLanguage);
		super.checkProperties();
		BeanList<BackendBean> languageUserList = (BeanList<BackendBean>)ConverterBean.convertWBListToHBList(listLanguage);
		cntSQL.cmdHome.saveORupdate(languageUserList);
	}
	
	/**
	 * Returns true at the first language whose stored status is NOT_ACTIVE and skips the rest. An
	 * empty list returns false.
	 */
	public boolean isChangingLanguage(List<LanguageBean> listLanguage) throws BackendException{
		logger.debug("[isChangingLanguage] listLanguage " + listLanguage);
		super.checkProperties();
		BeanList<BackendBean>languageUserList = (BeanList<BackendBean>)ConverterBean.convertWBListToHBList(listLanguage);
		for(BackendBean bb : languageUserList) {
			Language language = (Language) bb;
			if (wasDisabled(language)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The submitted status is cleared and the entity is replaced by the one checkID returns, so
	 * the comparison uses the returned status rather than what the caller sent. This mutates the
	 * converted entity.
	 */
	private boolean wasDisabled(Language language) throws BackendException {
		logger.debug("[wasDisabled] language " + language);
		language.setLanguageStatus(null);
		language = (Language)cntSQL.cmdHome.checkID(language, true);
		return language.getLanguageStatus().longValue() == LanguageStatus.NOT_ACTIVE.getValue();
	}
	
	
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findAllLanguage(Paging p) throws BackendException {
		super.checkProperties();
		Language language = new Language();
		language.addOrder("name", 0);
		List<Language> langList = cntSQL.cmdHome.findByCriteria(language, p);
		BeanList<FrontendBean>result = ConverterBean.convertHBListToWBList(langList, true);
		return result;
	}
	
	/**
	 * Loads the code by its key through checkID and returns only its codeType.
	 */
	public Long findCodeTypeFlags(String code) throws BackendException {
		LocalizationCode localizationCode = new LocalizationCode();
		localizationCode.setCode(code);
		localizationCode = (LocalizationCode ) cntSQL.cmdHome.checkID(localizationCode, true);
		return localizationCode.getCodeType();
	}
	
	/**
	 * Setting objReturn to "codeLocationUsage" makes the criteria query return that property's
	 * values instead of entities, which is why the result is read as List<Long>.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> findCodeLocationUsageTypeFlags() throws BackendException {
		LocalizationCode localizationCode = new LocalizationCode();
		localizationCode.setObjReturn("codeLocationUsage");
		List<Long> lList = cntSQL.cmdHome.findByCriteria(localizationCode);
		return lList;
	}
	
	/**
	 * Builds a LocalizationCode filter from the bean's code, type and location usage. A realm
	 * usage of 0 or 2 adds an extra criterion against value 1; null or any other value leaves
	 * realm usage unfiltered. When the bean asks for empty messages, the work is handed to
	 * findEmptyMessages, which rebuilds its own filter from the bean.
	 */
	public BeanList<LocalizationStructureBean> findMessages(I18NMessageBean message, Paging page) throws BackendException{
		
		message.setRealm(this.realm);
		logger.debug("[findMessages] localization code " + message.getCode());
		logger.debug("[findMessages] messageType " + message.getMessageType());
		logger.debug("[findMessages] realm " + this.realm);
		 
		LocalizationCode localizationCode = new LocalizationCode();
		localizationCode.setCode(message.getCode());
		localizationCode.setCodeType(message.getMessageType());
		localizationCode.setCodeLocationUsage(message.getCodeLocationUsage());
		
		if(message.getCodeRealmUsage()!=null && message.getCodeRealmUsage().compareTo(0l)==0){
			localizationCode.addCriteria("codeRealmUsage", 1l, 2);
		}
		else if(message.getCodeRealmUsage()!=null && message.getCodeRealmUsage().compareTo(2l)==0){
			localizationCode.addCriteria("codeRealmUsage", 1l, 1);
		}
		
		if(message.isEmptyMessage()){
			return findEmptyMessages(message, page);
		}
		
		I18nMessage i18nMessage=new I18nMessage();
		i18nMessage.setRealm(message.getRealm());
		i18nMessage.setCode(localizationCode);
		i18nMessage.setMessage(message.getMessage());
		i18nMessage.setLanguage(new  Language(message.getLanguage()));
		// With objReturn "code", each match yields the LocalizationCode of a message rather than
		// the message itself. Each code is then expanded into all of its messages.
		i18nMessage.setObjReturn("code");
		@SuppressWarnings("rawtypes")
		List locList = cntSQL.cmdHome.findByCriteria( i18nMessage , page);
		BeanList<LocalizationStructureBean> result = new BeanList<LocalizationStructureBean>();
		// the first element holds the paging information
		Paging pagina=(Paging)locList.get(0);
		//localization code
		for(int i=1;i<locList.size();i++) {
			LocalizationStructureBean localizationStructureBean = new LocalizationStructureBean();
			LocalizationCode loctmp = (LocalizationCode) locList.get(i);
			localizationStructureBean.setCode(loctmp.getCode());
			@SuppressWarnings("unchecked")
			Iterator<I18nMessage> messageIter = loctmp.getI18nMessages().iterator();
			while(messageIter.hasNext()){
				I18nMessage messageTmp = messageIter.next();
				// Keyed by language name. If two messages of one code share a language name, the
				// later one iterated replaces the earlier.
				localizationStructureBean.getCodeMapLanguages().put(messageTmp.getLanguage().getName(),(I18NMessageBean)ConverterBean.HB2AB(messageTmp));
			}
			result.add(localizationStructureBean);
		}
		// Uses the paging returned by the query, not the page passed in.
		result.setPaging(pagina);
		return result;
	}
	
	/**
	 * Finds codes lacking a message by left-joining messages and keeping rows where i18.message is
	 * null. The language filter sits in the join's with clause, so a code that has messages only
	 * in other languages still appears. Quotes are doubled for string values, and the code uses
	 * like, so % in the bean's code acts as a wildcard. For example, language it, code MENU% and
	 * realm usage 0 give "... with i18.language.name='it'  where lc.codeRealmUsage <= 1 and
	 * i18.message is null  and lc.code like 'MENU%' ".
	 */
	public BeanList<LocalizationStructureBean> findEmptyMessages(I18NMessageBean message, Paging page) throws BackendException{
		BeanList<LocalizationStructureBean> result = new BeanList<LocalizationStructureBean>();
		message.setRealm(this.realm);
		logger.debug("[findEmptyMessages] realm " + message.getRealm());
		 
		String hql = "select lc from LocalizationCode lc left outer join lc.i18nMessages as i18";
		if(message.getLanguage()!=null){
			hql+=" with i18.language.name='"+String.valueOf(message.getLanguage()).replace("'", "''")+"' ";
		}
		hql+=" where ";
		
		Long realmUsage = message.getCodeRealmUsage();
		// The realm fragments end in "and " because the null-message condition is always appended
		// after them.
		if(realmUsage!=null){
			switch (realmUsage.intValue()) {
				case 2:
					hql+="lc.codeRealmUsage >= 1 and ";
				break;			
		
				case 0:
					hql+= "lc.codeRealmUsage <= 1 and ";
				break;
			}
		}
		
		hql+="i18.message is null ";
		
		
		if(message.getCode()!=null){
			hql+=" and lc.code like '"+String.valueOf(message.getCode()).replace("'", "''")+"' ";
		}
		if(message.getCodeLocationUsage()!=null){
			// codeLocationUsage is a Long and is concatenated as a number, unquoted.
			hql+=" and lc.codeLocationUsage ="+message.getCodeLocationUsage()+" ";
		}
		
		@SuppressWarnings("rawtypes")
		List <LocalizationCode> locList = (List <LocalizationCode>) cntSQL.cmdHome.findGenericQuery(new LocalizationCode(), hql, page);
		//localization code
		for(int i=1;i<locList.size();i++) {
			LocalizationStructureBean localizationStructureBean = new LocalizationStructureBean();
			LocalizationCode loctmp = (LocalizationCode) locList.get(i);
			localizationStructureBean.setCode(loctmp.getCode());
			@SuppressWarnings("unchecked")
			Iterator<I18nMessage> messageIter = loctmp.getI18nMessages().iterator();
			while(messageIter.hasNext()){
				I18nMessage messageTmp = messageIter.next();
				localizationStructureBean.getCodeMapLanguages().put(messageTmp.getLanguage().getName(),(I18NMessageBean)ConverterBean.HB2AB(messageTmp));
			}
			result.add(localizationStructureBean);
		}
		result.setPaging(page);
		return result;
	}
	
	/**
	 * A null list is a no-op. Beans are saved in order, and the first exception stops the loop,
	 * leaving later beans unprocessed.
	 */
	public void saveMessageList(List<I18NMessageBean> messageList) throws BackendException {
		if(messageList == null) {
			return;
		}
	
		for(I18NMessageBean messageBean: messageList) {
			saveMessage(messageBean);
		}
	}
	
	/**
	 * A null bean raises BackendException(310). A bean without an id is inserted as a new message;
	 * one with an id updates the existing message.
	 */
	private void saveMessage(I18NMessageBean i18nMessageBean) throws BackendException {
		logger.debug("[saveMessage] i18nMessageBean " + i18nMessageBean);
		
		if(i18nMessageBean == null) {
			logger.error("Error: the message is mandatory");
			throw new BackendException(310);
		}
		super.checkProperties();
		
		if(i18nMessageBean.getId() == null) {
			I18nMessage newMessage = (I18nMessage) ConverterBean.AB2HB(i18nMessageBean);
			this.insertNewMessage(newMessage);
		}
		else {
			this.updateMessage(i18nMessageBean);
		}
	}

	/**
	 * Any Throwable from the lookups or the save is logged with its cause and replaced by
	 * BackendException(30101).
	 */
	private void insertNewMessage(I18nMessage i18nMessage) throws BackendException{
		try {
			// The converted message carries its code and language by value; both must be stored rows.
			i18nMessage.setCode(cntSQL.cmdHome.checkID(i18nMessage.getCode(), true));
			i18nMessage.setLanguage(cntSQL.cmdHome.checkID(i18nMessage.getLanguage(), true));
			cntSQL.cmdHome.saveORupdate(i18nMessage);
		} catch(Throwable e){
			logger.error("Error in inserting message " + i18nMessage, e);
			throw new BackendException(30101);
		}
	}
	
	
	/**
	 * Loads the stored message by id, and a failed lookup becomes BackendException(30100). Only
	 * the message text is copied from the bean; its code, language and other fields are ignored.
	 */
	private void updateMessage(I18NMessageBean i18nMessageBean) throws BackendException{
		
		I18nMessage messageToLoad = new I18nMessage();
		messageToLoad.setId(i18nMessageBean.getId());
		try{
			messageToLoad = (I18nMessage) cntSQL.cmdHome.checkID(messageToLoad, true);
		} catch(Exception e){
			logger.error("Error in modifying message with id: " + i18nMessageBean.getId() + " object; it's impossible to find it." , e);
			throw new BackendException(30100);
		}
		
		messageToLoad.setMessage(i18nMessageBean.getMessage());
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getAllLocalizationCodePrefix(DBType dbType) throws BackendException{
		String sql = SwimSQLQuery.LANGUAGEMANAGERHOME_getAllLocalizationCodePrefix_ORACLE;
		switch (dbType) {
		case POSTGRE:
			sql = SwimSQLQuery.LANGUAGEMANAGERHOME_getAllLocalizationCodePrefix_POSTGRE;
			break;
		default:
			break;
		}
		Query query = cntSQL.cmdHome.getSession().createQuery(sql);
		List<String> prefixList = query.list();
		sql = SwimSQLQuery.LANGUAGEMANAGERHOME_gettAllLocalizationCodePrefix2;
		query = cntSQL.cmdHome.getSession().createQuery(sql);
		List<String> prefixList2 = query.list();
		for (String code : prefixList2) {
			if (!prefixList.contains(code))
				prefixList.add(code);
		}
		Collections.sort(prefixList);
		return prefixList;
	}
	
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findLocalizationCodeReference(I18NMessageBean i18nMessageBean) throws BackendException{
		logger.debug("[saveMessage] i18nMessageBean " + i18nMessageBean);
		
		if(i18nMessageBean == null) {
			logger.error("Error: the i18nMessageBean is mandatory");
			throw new BackendException(310);
		}
		if(i18nMessageBean.getCode()== null) {
			logger.error("Error: the localization code is null");
			throw new BackendException(310);
		}
		String realm = i18nMessageBean.getRealm();
		LocalizationCode localizationCode = new LocalizationCode();
		localizationCode.setCode(i18nMessageBean.getCode());
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		try{
			
			switch(i18nMessageBean.getCodeLocationUsage().intValue()){
			// If role mappings reference the code, one bean of element type 0 is returned. Its
			// path is a message in a language whose status is 2, taken from the first mapping's
			// code. There is no break in this loop, so when several such messages exist the last
			// one iterated wins.
			case 1:{//MENU TREE ID
				MnRoleMapping mnRoleMapping = new MnRoleMapping();
				mnRoleMapping.setKeyI18n(localizationCode);
				ArrayList<MnRoleMapping> mnrole = (ArrayList<MnRoleMapping>) cntSQL.cmdHome.findByCriteria(mnRoleMapping);
				if(mnrole.size()!=0){//search a MENUVALUES
					MNTreeBean mnTreeBean = new MNTreeBean();
					mnTreeBean.setTreeElementType(0);					
					localizationCode = (LocalizationCode) mnrole.get(0).getKeyI18n();			
					Iterator<I18nMessage> menuValues = localizationCode.getI18nMessages().iterator();
					while(menuValues.hasNext()){
						I18nMessage i18nMessage = menuValues.next();
						if(i18nMessage.getLanguage().getLanguageStatus().intValue() == 2){
							mnTreeBean.setPath(i18nMessage.getMessage());
						}
					}
					result.add((FrontendBean) mnTreeBean);
					break;
				}
				
				// Otherwise the tree node is loaded by code and realm, and its path is built from
				// the node up to the root.
				MNTreeBean mnTreeBean = new MNTreeBean();
				MnTree mnTree = new MnTree();
				mnTree.setKeyI18n(localizationCode);
				MnRoleMapping role =new MnRoleMapping();
				role.setRealm(realm);
				mnTree.setMnRoleMapping(role);
				mnTree = (MnTree) cntSQL.cmdHome.checkID(mnTree, false);
				mnTreeBean.setTreeElementType(mnTree.getTreeElementType().intValue());
				List<String> inversePath = new ArrayList<String>();
				// Walks up to the root, collecting the status-2 message of each node. Every node
				// advances to its parent, whether or not such a message exists.
				while(mnTree.getMnTreeFather()!=null){
					localizationCode = (LocalizationCode) mnTree.getKeyI18n();
					Iterator<I18nMessage> menuValues = localizationCode.getI18nMessages().iterator();
					while(menuValues.hasNext()){
						I18nMessage i18nMessage = menuValues.next();
						if(i18nMessage.getLanguage().getLanguageStatus().intValue() == 2){
							inversePath.add("/"+i18nMessage.getMessage());
							break;
						}
					}
					mnTree = mnTree.getMnTreeFather();
				}
				// The loop stops at the node without a father, so the root's own message is added
				// here.
				localizationCode = (LocalizationCode) mnTree.getKeyI18n();
				Iterator<I18nMessage> menuValues = localizationCode.getI18nMessages().iterator();
				while(menuValues.hasNext()){
					I18nMessage i18nMessage = menuValues.next();
					if(i18nMessage.getLanguage().getLanguageStatus().intValue() == 2){
						inversePath.add("/"+i18nMessage.getMessage());
						break;
					}
				}
				// Reversing puts the root first, and List.toString gives the bracketed form. For
				// example, leaf Edit under root File collects [/Edit, /File], which becomes
				// "[/File, /Edit]".
				Collections.reverse(inversePath);
				mnTreeBean.setPath(inversePath.toString());
				result.add((FrontendBean) mnTreeBean);
				break;
				}
			default:
				break;
			}
			
			return result;
	}catch(Exception e){
		logger.error("Error during find localization code",e);
		throw new BackendException(0);
	}
	}
}
