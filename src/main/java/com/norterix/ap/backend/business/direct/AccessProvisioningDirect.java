package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.dao.SwimDAO;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.AbstractDirect;

/**
 * Super class for all access provisioning direct classes
 */
public abstract class AccessProvisioningDirect extends AbstractDirect {

		/**
		 * COPYRIGHT constant
		 */
		public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
				+ "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
				+ "US Government Users Restricted Rights - Use, duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

		
	    /**
	     * Returns null, so subclasses that need bean conversion must override this.
	     */
	    protected ABConverter getConverter() {
	        return null;
	    }

	    public AccessProvisioningDirect() { }
	
		@Override
		public String getApplication() {
			return IdeasApplications.ACCESSREQUESTS.getName();
		}
	
		@Override
		public String getApplicationKey() {
			return IdeasApplications.ACCESSREQUESTS.getAcronym();
		}
	
		/**
		 * Open a DAO layer
		 * @param commit true if commit is enabled, false otherwise
		 * @param dbUser the DB user
		 * @param lastModUser la ModUser
		 * @param cod_oper the operational unit code
		 * @param logger The logger for the user
		 * @return a DAO layer
		 * @throws BackendException 
		 */  	
		public DAO openDAO(boolean commit, String dbUser, String lastModUser, String cod_oper, ILogger logger) throws BackendException {
			// Each call builds a new SwimDAO with its own connection; the caller owns it and must
			// close it.
			SwimDAO sql = new SwimDAO(logger);
			// The application name is fixed to ACCESSREQUESTS, matching getApplication, whatever
			// the caller is.
			sql.setConnection(commit, dbUser, lastModUser, cod_oper, IdeasApplications.ACCESSREQUESTS.getName());
			return sql;
		}
	
		/**
		 * Open a DAO layer
		 * @param commit true if commit is enabled, false otherwise
		 * @param clientInfo the db configuration info
		 * @param lastModUser the lastModUser
		 * @param cod_oper the operational unit code
		 * @param logger The logger for the user
		 * @return a DAO layer
		 * @throws BackendException 
		 */  	
		public DAO openDAO(boolean commit, ClientInfo clientInfo, String lastModUser, String cod_oper, ILogger logger) throws BackendException {
			SwimDAO sql = new SwimDAO(logger);
			// Same as the dbUser overload, except the connection settings come from the
			// ClientInfo.
			sql.setConnection(commit, clientInfo, lastModUser, cod_oper, IdeasApplications.ACCESSREQUESTS.getName());
			return sql;
		}
	
}
