/*
 * Base class for direct executors. Each subclass takes an untyped FrontendBean in
 * executeDirectRequest, casts it to its own bean type and acts on it, using the DAO passed to the
 * constructor. getUserErcMap is the shared step that flattens a user bean into the name/value list
 * that the user creation and update executors send to the external repository. It builds a new
 * list on each call, so callers may add entries to it.
 */
package com.norterix.ap.backend.dao.context.exe.direct.adirect;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractGenerationRequest;
import com.norterix.ap.backend.util.enums.UserErcReporsitory;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.ArrayList;
import java.util.Date;

public abstract class AbstractDirectExecute extends AbstractGenerationRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	/**
	 * The DAO is handed to the superclass, and subclasses reach it as swimDao.
	 */
	public AbstractDirectExecute(SwimDAO swimDAO) {
		super(swimDAO);
	}	

	/**
	 * Implementations receive the bean untyped and cast it themselves, so a bean of the wrong type
	 * surfaces as a ClassCastException.
	 */
	public abstract void executeDirectRequest(FrontendBean bean) throws BackendException;
	
	/**
	 * Returns an empty list for a null user. Otherwise each attribute is added only when its
	 * getter returns non-null, so an empty string is still sent, and entries follow a fixed order.
	 * For example, a user with only a name and an email yields four entries in this order: email,
	 * first name, created-on and realm.
	 */
	protected ArrayList<UserExtInfoBean> getUserErcMap(UserBean suser){
		
		ArrayList<UserExtInfoBean> userExtInfoBeanList = new ArrayList<UserExtInfoBean>();
		UserExtInfoBean userExtInfoBean; 
		
		if(suser != null){
			
			if(suser.getAddress() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_ADDRESS.getValue());
				userExtInfoBean.setValue(suser.getAddress());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getCodfisc() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_FISCALCODE.getValue());
				userExtInfoBean.setValue(suser.getCodfisc());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			// Dates are set through setObjectValue rather than setValue, as are the created-on
			// time and the password expiry below.
			if(suser.getDateOfBirth() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_BIRTHDAY.getValue());
				userExtInfoBean.setObjectValue(suser.getDateOfBirth());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getEmail() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_EMAIL.getValue());
				userExtInfoBean.setValue(suser.getEmail());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getName() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_FIRSTNAME.getValue());
				userExtInfoBean.setValue(suser.getName());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getPlaceOfBirth() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_BIRTHPLACE.getValue());
				userExtInfoBean.setValue(suser.getPlaceOfBirth());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getSex() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_SEX.getValue());
				userExtInfoBean.setValue(suser.getSex());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getSurname() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_LASTNAME.getValue());
				userExtInfoBean.setValue(suser.getSurname());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getLocality() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_CITY.getValue());
				userExtInfoBean.setValue(suser.getLocality());
				userExtInfoBeanList.add(userExtInfoBean);	
			}
			
			if(suser.getCountry() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_COUNTRY.getValue());
				userExtInfoBean.setValue(suser.getCountry());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			// Created-on and realm are added for every non-null user regardless of its fields, so
			// the returned list always has at least these two entries.
			userExtInfoBean = new UserExtInfoBean();
			userExtInfoBean.setName(UserErcReporsitory.SWIM_CREATED_ON.getValue());
			userExtInfoBean.setObjectValue(new Date());
			userExtInfoBeanList.add(userExtInfoBean);
			
			// The realm comes from the DAO, not from the user bean.
			userExtInfoBean = new UserExtInfoBean();
			userExtInfoBean.setName(UserErcReporsitory.SWIM_REALM.getValue());
			userExtInfoBean.setValue(swimDao.getRealm());
			userExtInfoBeanList.add(userExtInfoBean);
			
			if(suser.getPhoneNumber() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_TELEPHONE.getValue());
				userExtInfoBean.setValue(suser.getPhoneNumber());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getCode() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_USERID.getValue());
				userExtInfoBean.setValue(suser.getCode());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			// The state is stored as its toString text.
			if(suser.getState() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_USERSTATUS.getValue());
				userExtInfoBean.setValue(suser.getState().toString());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getPersontype_name() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.SWIM_USER_TYPE.getValue());
				userExtInfoBean.setValue(suser.getPersontype_name());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getOrganizationalunit_code() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.DESTINATION_OU_CODE.getValue());
				userExtInfoBean.setValue(suser.getOrganizationalunit_code());
				userExtInfoBeanList.add(userExtInfoBean);
			}
			
			if(suser.getPwdmanagement_expire() != null){
				userExtInfoBean = new UserExtInfoBean();
				userExtInfoBean.setName(UserErcReporsitory.ACCOUNT_EXPIRY_DATE.getValue());
				userExtInfoBean.setObjectValue(suser.getPwdmanagement_expire());
				userExtInfoBeanList.add(userExtInfoBean);
			}
		}
		// Each UserErcReporsitory constant is used once here, so the list holds at most eighteen
		// entries.
		return userExtInfoBeanList;
	}
}
