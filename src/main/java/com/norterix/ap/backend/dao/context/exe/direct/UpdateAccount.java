/*
 * Modifies an account through the account component's direct interface. It is one concrete
 * AbstractDirectExecute step: it takes its bean untyped and passes on the DAO it inherits.
 */
package com.norterix.ap.backend.dao.context.exe.direct;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.exe.direct.adirect.AbstractDirectExecute;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import common.direct.DirectFactory;

public class UpdateAccount extends AbstractDirectExecute {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	public UpdateAccount(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public void executeDirectRequest(FrontendBean bean) throws BackendException {
		
		// The cast throws ClassCastException if the caller passes any bean other than an
		// AccountBean.
		AccountBean accountBean = AccountBean.class.cast(bean);
	
		IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		
		try{
			iAccountDirect.modify(accountBean, swimDao);
		}catch(BackendException e){
			logger.error("Error durign lock/unlock account " + bean,e);
			throw new BackendException(0);
		}
	}	
}
