package com.norterix.arm.settings;

import com.norterix.ap.backend.dao.db.ICustomQuery;
import com.norterix.ap.backend.dao.db.OracleCustomQuery;
import com.norterix.ap.backend.dao.db.PostgreCustomQuery;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.BackendException;

/**
 * <h4>Description</h4>
 * <p>
 * Questa classe fornisce varie impostazioni globali riguardanti il blocco Access Request.
 * <p>
 */
public class GlobalSetting {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5725-T18\n" + //
			"(C)Copyright IBM Corp. 2014-2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Istanza delle query custom per il tipo di DB in uso
	 */
	private static ICustomQuery iCustomQuery = null;

	/**
	 * Ritorna le query custom per il tipo di DB in uso (Oracle o PostgreSQL), creandole al primo accesso.
	 * 
	 * @return
	 * @throws BackendException
	 */
	public static ICustomQuery getCustomQuery() throws BackendException {
		// Creation is lazy and runs once per class loader, and the instance is kept for all later
		// calls. The check is not synchronized, so concurrent first calls may each build an
		// instance and the last write wins.
		if (iCustomQuery == null) {
			iCustomQuery = new OracleCustomQuery();
			// Oracle is the default, and only a PostgreSQL database switches the instance. Any
			// other DB type therefore gets the Oracle queries.
			if (Global.isDBType(DBType.POSTGRE)) {
				iCustomQuery = new PostgreCustomQuery();
			}
		}

		return iCustomQuery;
	}


}
