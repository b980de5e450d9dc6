/*
 * Updates a user's record in the external repository. The user is first passed through the user
 * component's checkAB call, and the user_erc key is read from the bean it returns. The attribute
 * list from getUserErcMap, plus that key, is then sent to updateExternalErc. If there is no key,
 * no update is made and the call fails.
 */
package com.norterix.ap.backend.dao.context.exe.direct;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.exe.direct.adirect.AbstractDirectExecute;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.UserErcReporsitory;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import common.direct.DirectFactory;

import java.util.ArrayList;

public class UserUpdate extends AbstractDirectExecute {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	public UserUpdate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public void executeDirectRequest(FrontendBean bean) throws BackendException {
		
		String REPOSITORY = "Swim_UserErc";
		
		UserBean userBean = UserBean.class.cast(bean);
		
		PmService pmService = new PmService(logger);	
		pmService.setDAO(swimDao);
		
		String userErcid = null;
		
		try{
			
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");	
			// The local bean is replaced by the one checkAB returns. The attributes and key below
			// therefore come from that result, not from the caller's bean.
			userBean = (UserBean) iUserDirect.checkAB(userBean, true, swimDao);
			
			userErcid = userBean.getUserErc() == null ? null : String.valueOf(userBean.getUserErc());
			
			if(userErcid != null){
				ArrayList<UserExtInfoBean> userErcTable = getUserErcMap(userBean);

				UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
				// The key is appended as one more name/value entry after all the attribute
				// entries.
				userExtInfoBean.setName(UserErcReporsitory.USERERC_ID.getValue());
				userExtInfoBean.setValue(userErcid);
				userErcTable.add(userExtInfoBean);

				pmService.updateExternalErc(new Request(), userErcTable, REPOSITORY, swimDao.getRealm());
			}else{
				// This BackendException is caught by the catch block below. A missing key
				// therefore also ends as a code-0 BackendException, after being logged twice.
				logger.error("Error during userErc data find, " + userErcid + " null");
				throw new BackendException("Error during external data find");
			}
		}catch(BackendException ex){
			logger.error("Error looking for external table key (user_erc) of the user " + userBean,ex);
			throw new BackendException(0);
		}
	}	
}
