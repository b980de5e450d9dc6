/*
 * Reads the field configuration of a display entity. Each query converts the given entity bean to
 * its persistent form and replaces it with what checkID returns. It builds a field filter bound to
 * that entity and searches with the given paging. The matches are converted back to beans. The two
 * queries differ only in which flag must equal 1: the general status or the catalog status.
 */
package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.hbean.display.CfgDisplayEntity;
import com.norterix.ap.backend.hbean.display.CfgDisplayEntityField;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.pd.common.ConverterBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

public class GraphicDAO extends SwimDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	/**
	 * @param logger
	 */
	public GraphicDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Ricerca una lista di oggetti CfgDisplayEntityFieldBean in base a un oggetto CfgDisplayEntityBean
	 * 
	 * @param cfgDisplayEntityBean
	 * @param page
	 * @return list
	 * @throws BackendException
	 */
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityBean cfgDisplayEntityBean,  Paging page) throws BackendException {	
		// A new, empty field bean is the starting point, so this method fills in only the parent
		// entity, the status flag and the order.
		CfgDisplayEntityFieldBean filter = new CfgDisplayEntityFieldBean();
		CfgDisplayEntity cfgDisplayEntity = (CfgDisplayEntity) ConverterBean.AB2HB(cfgDisplayEntityBean);
		// The object returned by checkID, not the converted one, becomes the parent of the filter.
		cfgDisplayEntity = (CfgDisplayEntity) cntSQL.cmdHome.checkID(cfgDisplayEntity, true);
		
		CfgDisplayEntityField cfgDisplayEntityField = (CfgDisplayEntityField) ConverterBean.AB2HB(filter);
		cfgDisplayEntityField.setCfgDisplayEntity(cfgDisplayEntity);
		// Only fields whose general status is 1 are matched; the catalog variant below filters on
		// catalog status instead.
		cfgDisplayEntityField.setStatus(1L);
		// Results come back ordered by the position property.
		cfgDisplayEntityField.addOrder("position", 0);
		BeanList<CfgDisplayEntityFieldBean> result = new BeanList<CfgDisplayEntityFieldBean>();

		// The page argument is passed straight through, so paging is decided by the caller.
		List<CfgDisplayEntityField> list = cntSQL.cmdHome.findByCriteria(cfgDisplayEntityField, page);
		result = ConverterBean.convertHBListToWBList(list, true);

		return result;
	}
	
	/**
	 * Recupera una lista di oggetti CfgDisplayEntityFieldBean in base a un oggetto CfgDisplayEntityBean per la
	 * creazione del catalogo delle richieste
	 * 
	 * @param cfgDisplayEntityBean
	 * @param page
	 * @throws BackendException
	 */
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFieldsForCatalog(CfgDisplayEntityBean cfgDisplayEntityBean,  Paging page) throws BackendException {	
		CfgDisplayEntityFieldBean filter = new CfgDisplayEntityFieldBean();
		CfgDisplayEntity cfgDisplayEntity = (CfgDisplayEntity) ConverterBean.AB2HB(cfgDisplayEntityBean);
		cfgDisplayEntity = (CfgDisplayEntity) cntSQL.cmdHome.checkID(cfgDisplayEntity, true);
		
		CfgDisplayEntityField cfgDisplayEntityField = (CfgDisplayEntityField) ConverterBean.AB2HB(filter);
		cfgDisplayEntityField.setCfgDisplayEntity(cfgDisplayEntity);
		// Catalog variant: fields are matched on catalog status 1 rather than general status.
		cfgDisplayEntityField.setCatalogStatus(1L);
		cfgDisplayEntityField.addOrder("position", 0);
		BeanList<CfgDisplayEntityFieldBean> result = new BeanList<CfgDisplayEntityFieldBean>();

		List<CfgDisplayEntityField> list = cntSQL.cmdHome.findByCriteria(cfgDisplayEntityField, page);
		result = ConverterBean.convertHBListToWBList(list, true);

		return result;
	}
}
