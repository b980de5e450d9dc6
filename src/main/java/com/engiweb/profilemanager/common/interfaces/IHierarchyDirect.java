/*
 * Declares a single paged search for group hierarchies that match a filter bean, with a
 * withOrgChart flag, run through the DAO the caller supplies.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.toolkit.common.BackendException;

/** Group hierarchies (profilemanager.HierarchyEJB). */
public interface IHierarchyDirect {

	BeanList<HierarchyBean> find(HierarchyBean filter, boolean withOrgChart, Paging paging, DAO dao) throws BackendException;

}
