/*
 * Fills the tmp_join table on Oracle with the id of an organizational unit and the ids of every
 * unit below it. The temp table and temp view methods do nothing here. When forceInsert is false,
 * populateOUHier first asks for a row count of tmp_join and returns if it is non-empty. Otherwise
 * it builds one insert-select, runs it on the connection's statement, and logs the row count and
 * elapsed time.
 */
package com.norterix.ap.backend.dao.db;

import com.norterix.ap.backend.hbean.tmp.TmpJoin;
import com.engiweb.pm.dao.db.CntSQL;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class OracleCustomQuery implements ICustomQuery {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
          "\n5725-T18\n" +
          "(C)Copyright IBM Corp. 2014-2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." +
          "\n\n";

  public OracleCustomQuery() {
    super();
  }

  @Override
  public void createTempTable(int type, CntSQL cntSQL) throws BackendException {
    // non necessario su Oracle
  }

  @Override
  public void createTempTable(int type, boolean forceInsert, CntSQL cntSQL) throws BackendException {
    // non necessario su Oracle
  }

  @Override
  public void createTempView(int view, CntSQL cntSQL) throws BackendException {
    // non necessario su Oracle
  }

  @Override
  public void populateOUHier(final Long idOU, final boolean forceInsert, final CntSQL cntSQL) throws BackendException {
    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).debug("Method populateOUHier");

    TmpJoin tj = new TmpJoin();

    // If the table already holds rows it is left unchanged, so a second call with forceInsert
    // false inserts nothing.
    if (!forceInsert) {
      Paging paging = new Paging();
      paging.setPageSize(5); // dummy number. In realtā uso solo il count
      List<?> list = cntSQL.cmdHome.findByCriteria(tj, paging);
      // The count comes from the Paging object read back as element 0 of the result list, so the
      // page size of 5 does not affect it.
      paging = (Paging) list.get(0);

      if (paging.getCount() >0) return; // la tabella č giā popolata
    }

    final String TMP_TABLE = "tmp_join";

    StringBuffer sb = new StringBuffer();
    sb.append("insert into "+cntSQL.dbUser+"."+TMP_TABLE+" ");
    // For idOU 1, every row of organizational_unit is copied without walking the tree. Any other
    // id walks down from that unit through parent links. For example, idOU 5 inserts 5 and each
    // unit whose parent chain reaches 5, and distinct keeps each id once.
    if(idOU.equals(new Long(1))){
      sb.append("select t.id from "+cntSQL.dbUser+".organizational_unit t ");
    }else{
      sb.append("select distinct t.id from "+cntSQL.dbUser+".organizational_unit t ");
      sb.append("connect by prior t.id = t.parent ");
      sb.append("start with t.id = " + idOU);
    }

    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).debug("Method populateOUHier query: " + sb.toString());

    long t1 = System.currentTimeMillis();
    int i = -1;
    try {
      i = cntSQL.getStmt().executeUpdate(sb.toString());
    } catch (java.sql.SQLException e) {
      Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).error("Error during execute query" + sb.toString(), e);
      throw new DBMSException(702);
    }

    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).debug("Record #" + i + " inserted in: " + (System.currentTimeMillis() - t1) + "ms");
  }
}
