/*
 * Declares, as an EJB remote view with the same six methods as MenuLocal, a link lookup by process
 * and activity, an MNTreeBean lookup by id, load and delete by role name, a save of a
 * MenuStructureBean and a delete of one node. Every method takes token and realm last.
 */
package com.norterix.pd.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import javax.ejb.Remote;

/**
 * Remote view of MenuDesignerEJB.
 */
@Remote
public interface MenuRemote {

	BeanList<FrontendBean> findMnLinkByProcessAndActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean, String token, String realm) throws BackendException;

	MNTreeBean findMnTreeBeanById(Long id, String token, String realm) throws BackendException;

	/**
	 * loadRoleMenu and deleteTreeMenu are keyed by a role name string, while deleteMenuNode takes
	 * a single MNTreeBean.
	 */
	MenuStructureBean loadRoleMenu(String roleName, String token, String realm) throws BackendException;

	/**
	 * Takes the whole MenuStructureBean, the type loadRoleMenu returns, and gives nothing back.
	 */
	void saveMenu(MenuStructureBean menuStructureBean, String token, String realm) throws BackendException;

	void deleteTreeMenu(String roleName, String token, String realm) throws BackendException;

	void deleteMenuNode(MNTreeBean mnTreeBean, String token, String realm) throws BackendException;

}
