/*
 * Fills and clears temporary tables that hold ids of org units, beneficiaries, applications and
 * entitlements, so later queries can join against a prepared set of ids. Most methods work through
 * the session reached via swimDao.getCntSQL().cmdHome: they save one row per id, then flush so the
 * rows reach the database before the caller queries them. createTmpHier instead runs plain SQL on
 * that session's JDBC connection. Callers clear a table, through deleteTmpBeneficiaryOU or the
 * delete flag, before refilling it, and evictAllTmps detaches loaded temporary rows from the
 * session.
 */
package com.norterix.ap.backend.util;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.tmp.TmpApp;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiaryOU;
import com.norterix.ap.backend.hbean.tmp.TmpEntitlement;
import com.norterix.ap.backend.hbean.tmp.TmpJoin;
import com.norterix.arm.settings.GlobalSetting;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TmpTableUtil
{	private transient ILogger logger;
	/**
	 * DAO whose SQL context provides the session, the connection and the database user used by
	 * every method.
	 */
	private SwimDAO swimDao;
	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$



	public TmpTableUtil(SwimDAO swimDao, ILogger l)
	{
		// A null logger is replaced by the one registered for DAO, so later logging calls need no
		// null check.
		if (l == null)
		{
			l = Logger.getImpl(DAO.class);
		}
		logger = l;
		this.swimDao=swimDao;

	}

	/**
	 * Deletes all rows of the TmpBeneficiaryOU table
	 * @throws BackendException
	 */
	public void deleteTmpBeneficiaryOU() throws BackendException
	{	final TmpBeneficiaryOU tj =new TmpBeneficiaryOU();

		// The criteria bean sets no fields, and the deletion covers every row of the table.
		swimDao.getCntSQL().cmdHome.deleteByCriteria(tj);
		// Flushing sends the delete now, so a refill in the same session starts from an empty
		// table.
		swimDao.getCntSQL().cmdHome.getSession().flush();
	}
	/**
	 * Loads every row of the beneficiary OU, application and entitlement temporary tables and
	 * evicts each from the session, so the session stops tracking them; the rows stay in the
	 * database.
	 */
	public void evictAllTmps() throws BackendException {

		List tmpfound=new ArrayList();
		tmpfound.addAll( swimDao.getCntSQL().cmdHome.findByCriteria(new TmpBeneficiaryOU()));
		tmpfound.addAll( swimDao.getCntSQL().cmdHome.findByCriteria(new TmpApp()));
		tmpfound.addAll( swimDao.getCntSQL().cmdHome.findByCriteria(new TmpEntitlement()));
		for (Object obj:tmpfound){
			swimDao.getCntSQL().cmdHome.getSession().evict(obj);
		}


	}

	/**
	 * Creates Tmp OU through the custom query populateOUHier.
	 * @param idOU Id of the OU
	 * @param forceInsert true force, false do not force
	 * @throws BackendException
	 */
	public void createTmpOU(Long idOU,boolean forceInsert) throws BackendException
	{
		// All the work is delegated to the configured custom query, and forceInsert is passed
		// through unchanged.
		GlobalSetting.getCustomQuery().populateOUHier(idOU, forceInsert,swimDao.getCntSQL());
	}

	public void populateTmpBeneficiaryOU() throws BackendException {
		final TmpJoin tmpJ= new TmpJoin();
		tmpJ.setObjReturn("id");
		// A page size of Integer.MAX_VALUE makes the query return all matching ids in one page.
		List<?> tmpfound=	swimDao.getCntSQL().cmdHome.findByCriteria(tmpJ,new Paging(Integer.MAX_VALUE));
		// With paging, the first element of the result can be the Paging object itself and not a
		// row, so it is dropped. An empty result has nothing to drop.
		if (!tmpfound.isEmpty() && tmpfound.get(0) instanceof Paging){
			tmpfound.remove(0);
		}

		for (Object obj : tmpfound) {

			final TmpBeneficiaryOU t = new TmpBeneficiaryOU();
			// Each element is expected to be a Long because objReturn was set to "id"; any other
			// type fails the cast with a ClassCastException.
			t.setCode((Long) Long.class.cast((obj)));

			swimDao.getCntSQL().cmdHome.getSession().save(t);
		}

		// One flush after the loop sends all the saved rows together.
		swimDao.getCntSQL().cmdHome.getSession().flush();

	}
	public void createSingleTmpOU(Long idOU) throws BackendException {
		OrgUnitBean ou= new OrgUnitBean();
		ou.setId(idOU);

		IOrgUnitDirect iOrgUnitDirect=null;
	    try
		{
			// The org unit is read through the OrgUnitEJB direct interface so its existence is
			// checked before a row is written.
			iOrgUnitDirect=(IOrgUnitDirect)DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
		}catch (Exception e) {
			logger.error("Error during lookup local interface profilemanager.OrgUnitEJB",e);
			// The lookup failure is logged with its cause and turned into a BackendException with
			// code 10000.
			throw new BackendException(10000);
			
		}
	    // Paging(1) limits the search to a single org unit.
	    final BeanList<OrgUnitBean> ous =iOrgUnitDirect.find(ou,null,new Paging(1),"1",swimDao);

		// No match means the id is unknown, which is logged and reported as a BackendException.
		if (ous.isEmpty()){
			logger.error("Cannot find ou with id "+idOU);
			throw new BackendException();
		}
		ou = ous.get(0);
		final TmpBeneficiaryOU t = new TmpBeneficiaryOU();
		t.setCode(ou.getId());
		swimDao.getCntSQL().cmdHome.getSession().save(t);
		swimDao.getCntSQL().cmdHome.getSession().flush();
	}

	/**
	 * To populate tmp_ap_application table
	 * @param listApp
	 * @param delete If true delete TmpApp table before populate
	 * @throws BackendException
	 */
	public void createTmpAppl(List<ApplicationBean> listApp, boolean delete) throws BackendException
	{	

		// When delete is false, the new ids are added to the rows already present.
		if (delete) {
			swimDao.getCntSQL().cmdHome.deleteByCriteria(new TmpApp());
		}
		// This flush makes the delete reach the database before any insert.
		swimDao.getCntSQL().cmdHome.getSession().flush();

		//populate tmp table
		for (ApplicationBean applicatioTMP :listApp)
		{
			TmpApp appH = new TmpApp(applicatioTMP.getId());
			swimDao.getCntSQL().cmdHome.getSession().save(appH);
		}
		swimDao.getCntSQL().cmdHome.getSession().flush();
	}

	/**
	 *  To populate tmp_ap_entitlement table
	 * @param listEnt
	 * @param delete If true delete TmpEntitlement table before populate
	 * @throws BackendException
	 */
	public void createTmpEntitlement( List<EntitlementBean> listEnt, boolean delete) throws BackendException
	{
		logger.debug("START ");

		if (delete) {
			swimDao.getCntSQL().cmdHome.deleteByCriteria(new TmpEntitlement());
		}
		// As in createTmpAppl, the delete is flushed before the inserts.
		swimDao.getCntSQL().cmdHome.getSession().flush();
		for (EntitlementBean tmp : listEnt)
		{
			TmpEntitlement appH = new TmpEntitlement(tmp.getId());
			swimDao.getCntSQL().cmdHome.getSession().save(appH);
		}
		swimDao.getCntSQL().cmdHome.getSession().flush();
		logger.debug("STOP ");

	}

	/**
	 * To populate tmp_ap_beneficiary table
	 * @param listScope
	 * @throws BackendException
	 */
	public boolean createTmpHier(List<GroupBean> listScope) throws BackendException 
	{    
		PreparedStatement pS=null;
		PreparedStatement pS1=null;
		// tmpSH becomes true on the first loop pass, so the method returns true only when
		// listScope held at least one group and every insert succeeded; a null or empty list
		// returns false. Example: groups with ids 5 and 7 run two inserts and return true.
		boolean tmpSH=false;
		logger.debug("[TmpTableUtil] listScope size :" + (listScope !=null?listScope.size():0));

		// On PostgreSQL the table name is used unqualified; on other databases it is prefixed with
		// the schema held in dbUser, as dbUser.TMP_AP_BENEFICIARY.
		String TMP_USER_TABLE=Global.isDBType(DBType.POSTGRE)?	"TMP_AP_BENEFICIARY":swimDao.getCntSQL().dbUser+"."+"TMP_AP_BENEFICIARY";
		String sqlD="delete from " +TMP_USER_TABLE;
		try
		{
			// The table is emptied with plain SQL; a failure here is only logged, and the method
			// goes on to insert.
			pS1 = swimDao.getCntSQL().cmdHome.getSession().connection().prepareStatement(sqlD);
			pS1.execute();
		}
		catch (Exception e1)
		{
			logger.error("Delete temp table error ",e1);
		}
		finally 
		{
			if( pS1 != null) 
			{	try {
				pS1.close();
			} catch (SQLException e) {
				logger.error("ps close error ",e);
			}
			}
		}
		swimDao.getCntSQL().cmdHome.getSession().flush();

		// For each group, every person in group_person whose organizational_unit equals the group
		// id is copied into the table; the group id is bound to the single parameter.
		String sql = "insert into "+ TMP_USER_TABLE+" select gp.person from "+swimDao.getCntSQL().dbUser+".group_person gp where gp.organizational_unit = ?";
		try
		{
			pS = swimDao.getCntSQL().cmdHome.getSession().connection().prepareStatement(sql);
		}
		catch (Exception e1)
		{
			// If preparing fails, pS stays null, so the first loop pass fails and, with tmpSH
			// already true, ends in a BackendException.
			logger.error("Create prepare statement error ", e1);
		}

		try
		{
			for (GroupBean groupScopeHierBean : listScope)
			{ 
				tmpSH = true;
				pS.setLong(1, groupScopeHierBean.getId());
				boolean b = pS.execute();
				logger.debug("execute: " + b);
			}
		}
		catch(Exception e)
		{
			logger.error("ps execute error ",e);
			// Any failure inside the loop is rethrown, since tmpSH is set at the start of each
			// pass; a null listScope fails before the first pass and is only logged.
			if (tmpSH)
			{
				throw new BackendException();
			}
		}
		finally
		{
			if( pS != null )
			{
				try
				{
					pS.close();
				}
				catch (SQLException e)
				{
					logger.error("ps close error ",e);
				}
			}
		}
		return tmpSH;
	}

}
