/*
 * Stores a new user's attributes as name/value records in the external repository. The user bean
 * is turned into a list by the inherited getUserErcMap, and the list is inserted through a
 * PmService that is bound to this executor's DAO and realm.
 */
package com.norterix.ap.backend.dao.context.exe.direct;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.exe.direct.adirect.AbstractDirectExecute;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.request.Request;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.ArrayList;

public class UserCreation extends AbstractDirectExecute {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	public UserCreation(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public void executeDirectRequest(FrontendBean bean) throws BackendException {
		
		// This is the name of the target repository passed to the insert; UserUpdate uses the same
		// name.
		String REPOSITORY = "Swim_UserErc";
		
		UserBean userBean = UserBean.class.cast(bean);
		
		ArrayList<UserExtInfoBean> userErcMap = getUserErcMap(userBean);
		
		PmService pmService = new PmService(logger);	
		pmService.setDAO(swimDao);
		
		try {
			pmService.insertExternalErc(new Request(), userErcMap, REPOSITORY, swimDao.getRealm());
		} catch (Exception e) {
			logger.error("Error during create user " + userBean, e);
			throw new BackendException(0,e.getMessage());
		}	
	}	
}
