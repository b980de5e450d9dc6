/*
 * Declares a paged lookup of CfgDisplayEntityBean, a paged lookup of CfgDisplayEntityFieldBean,
 * and a bulk updateFields over a BeanList of field beans, each ending with token and realm, and
 * LayoutConfigRemote mirrors these signatures.
 */
package com.norterix.pd.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import javax.ejb.Local;

/**
 * Local view of LayoutConfigEJB.
 */
@Local
public interface LayoutConfigLocal {

	BeanList<CfgDisplayEntityBean> findDisplayEntity(CfgDisplayEntityBean filter, Paging page, String token, String realm) throws BackendException;

	/**
	 * Takes a field filter and also a CfgDisplayEntityBean, so the caller needs a display entity
	 * bean in hand, such as one returned by findDisplayEntity.
	 */
	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityFieldBean filter, CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String token, String realm) throws BackendException;

	/**
	 * Takes the fields as a BeanList, the same type the field lookup returns, so a page that was
	 * read can be passed straight back.
	 */
	void updateFields(BeanList<CfgDisplayEntityFieldBean> displayEntityFieldBeans, String token, String realm) throws BackendException;

}
