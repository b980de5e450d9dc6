/*
 * Reads and rewrites display-entity layout configuration. Entities and their fields are found by
 * example and returned sorted by position. updateFields writes status, catalog status and a fresh
 * position onto each stored field, following the order of the list it is given.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.hbean.display.CfgDisplayEntity;
import com.norterix.ap.backend.hbean.display.CfgDisplayEntityField;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.pd.common.ConverterBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import java.util.List;

public class LayoutConfigDAO extends SwimConsoleHome {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
			"5725-T18\n" +
			"(C)Copyright Northwind Systems 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	
	public LayoutConfigDAO(ILogger l) {
		super(l);
	}
	
	/**
	 * A null filter is replaced by an empty bean. Results are ordered by position, and the page is
	 * passed straight to the criteria query.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<CfgDisplayEntityBean> findDisplayEntity(CfgDisplayEntityBean filter, Paging page) throws BackendException{
		logger.debug("[findDisplayEntity] filter " + filter);
		
		if (filter == null) {
			filter = new CfgDisplayEntityBean();
		}
		//NOTE: if filter is an empty bean, the result list will contain all elements
		CfgDisplayEntity cfgDisplayEntity = (CfgDisplayEntity) ConverterBean.AB2HB(filter);
		cfgDisplayEntity.addOrder("position", 0);
		
		BeanList<CfgDisplayEntityBean> result = new BeanList<CfgDisplayEntityBean>();
		List<CfgDisplayEntity> list = cntSQL.cmdHome.findByCriteria(cfgDisplayEntity, page);
		result = ConverterBean.convertHBListToWBList(list, true);
		return result;
	}
	
	/**
	 * The parent entity bean is converted and loaded through checkID, then set on the field
	 * filter, so only fields of that stored entity match. A null field filter becomes an empty
	 * bean.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityFieldBean filter, CfgDisplayEntityBean cfgDisplayEntityBean, Paging page) throws BackendException{
		logger.debug("[findDisplayEntityFields] filter " + filter);
		
		if (filter == null) {
			filter = new CfgDisplayEntityFieldBean();
		}
		CfgDisplayEntity cfgDisplayEntity = (CfgDisplayEntity) ConverterBean.AB2HB(cfgDisplayEntityBean);
		cfgDisplayEntity = (CfgDisplayEntity) cntSQL.cmdHome.checkID(cfgDisplayEntity, true);
		
		CfgDisplayEntityField cfgDisplayEntityField = (CfgDisplayEntityField)ConverterBean.AB2HB(filter);
		cfgDisplayEntityField.setCfgDisplayEntity(cfgDisplayEntity);
		cfgDisplayEntityField.addOrder("position", 0);
		BeanList<CfgDisplayEntityFieldBean> result = new BeanList<CfgDisplayEntityFieldBean>();
		List<CfgDisplayEntityField> list = cntSQL.cmdHome.findByCriteria(cfgDisplayEntityField, page);
		result = ConverterBean.convertHBListToWBList(list, true);
		
		return result;
	}
	
	/**
	 * A null or empty list is a no-op. Positions are reassigned from 0 in list order, whatever
	 * positions the beans carry, so three beans get 0, 1 and 2.
	 */
	public void updateFields(BeanList<CfgDisplayEntityFieldBean> displayEntityFieldBeans) throws BackendException{
		if (displayEntityFieldBeans == null || displayEntityFieldBeans.isEmpty())
			return;
		long position = 0l;
		CfgDisplayEntityField tmp;
		for (CfgDisplayEntityFieldBean cfgDisplayEntityFieldBean: displayEntityFieldBeans) {
			CfgDisplayEntityField cfgDisplayEntityField = (CfgDisplayEntityField)ConverterBean.AB2HB(cfgDisplayEntityFieldBean);
			Long id = cfgDisplayEntityField.getId();
			// A field without an id raises DBMSException(707) before anything is loaded for it.
			// Fields earlier in the list have already been saved by then.
			if (id == null) {
				logger.error("cannot update EntityField " + cfgDisplayEntityFieldBean + " withoout id");
				throw new DBMSException(707);
			}
			try {
				// A fresh entity is loaded by id, and only status, catalog status and position are
				// copied onto it. The bean's other fields are not written.
				tmp = new CfgDisplayEntityField(id);
				tmp = (CfgDisplayEntityField) cntSQL.cmdHome.checkID(tmp, true);
				tmp.setStatus(cfgDisplayEntityField.getStatus());
				tmp.setCatalogStatus(cfgDisplayEntityField.getCatalogStatus());
				tmp.setPosition(position);
				tmp = (CfgDisplayEntityField) cntSQL.cmdHome.saveORupdate(tmp);
				// The position advances only after a successful save. Any exception in the load or
				// save also becomes DBMSException(707) and stops the loop.
				position++;
			} catch (Exception e) {
				throw new DBMSException(707);
			}
		}
	}
}
