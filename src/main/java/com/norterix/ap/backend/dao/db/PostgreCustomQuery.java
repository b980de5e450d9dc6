/*
 * Gives PostgreSQL the same contract using session temporary tables and views that are created on
 * demand. createTempTable looks up a column definition in a static map and runs "create temporary
 * table if not exists". It then grants access and, unless forceInsert is set, truncates the table.
 * populateOUHier calls createTempTable for TMP_JOIN before inserting the unit hierarchy found with
 * connectby. The name and definition maps are filled lazily on the first lookup, so tableName may
 * only be read after getTableType has run.
 */
package com.norterix.ap.backend.dao.db;

import com.engiweb.pm.dao.db.CntSQL;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.HashMap;

public class PostgreCustomQuery implements ICustomQuery {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
          "\n5725-T18\n" +
          "(C)Copyright IBM Corp. 2014-2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." +
          "\n\n";

  public PostgreCustomQuery() {
    super();
  }

  /**
   * Create temporanea temporary table on commit. In caso di SQL exception scrive nel log del modulo.
   *
   * @param type   of table
   * @param cntSQL connection
   */
  @Override
  public void createTempTable(int type, boolean forceInsert, CntSQL cntSQL) throws BackendException {
    // With "on commit delete rows", rows last only until the transaction commits, so the insert
    // and the queries that read it must share one transaction.
    StringBuffer sb = new StringBuffer();
    sb.append("create temporary table if not exists ");
    sb.append(getTableType(type));
    sb.append(" on commit delete rows");

    // A failed create is only logged, so the grant and truncate below still run against whatever
    // table exists.
    try {
      cntSQL.getStmt().executeUpdate(sb.toString());
    } catch (java.sql.SQLException e) {
      Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).error("Error during create Temp Table", e);
    }

    sb = new StringBuffer();
    sb.append("grant all on ");
    // This relies on getTableType, called a few lines above, having already filled tableName.
    sb.append(tableName.get(type));
    sb.append(" to public");
    try {
      cntSQL.getStmt().executeUpdate(sb.toString());
    } catch (java.sql.SQLException e) {
      Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).error(e);
    }

    // se c'č il flag forceInsert non c'č bisogno di eseguire
    if (!forceInsert) {
      // Truncating removes rows inserted earlier in the same transaction. Unlike a failed create
      // or grant, a failure here stops the call with a DBMSException.
      try {
        cntSQL.getStmt().executeUpdate("truncate table " + tableName.get(type));
      } catch (Exception e) {
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).error("", e);
        throw new DBMSException(701);
      }
    }
  }

  @Override
  public void populateOUHier(Long idOU, final boolean forceInsert, final CntSQL cntSQL) throws BackendException {
    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).debug("Method populateOUHier");

    // With forceInsert false the table is emptied first, so only this hierarchy ends up in it.
    // With forceInsert true, the new ids are added to the rows already there.
    createTempTable(TMP_JOIN, forceInsert, cntSQL);

    StringBuffer sb = new StringBuffer();

    final String TMP_TABLE = "tmp_join";

    // The table name is left unqualified so that it resolves to the session's temporary table,
    // while organizational_unit is qualified with dbUser.
    sb.append("insert into " + TMP_TABLE + " ");
    if (idOU.equals(new Long(1))) {
      sb.append("select t.id from " + cntSQL.dbUser + ".organizational_unit t ");
    } else {
      // connectby (from the tablefunc extension) walks from the start id, passed as text, through
      // the parent column with depth 0, meaning no depth limit. The start id is also selected on
      // its own, and union drops any duplicate ids.
      sb.append("select " + idOU + " ");
      sb.append("union ");
      sb.append("select id from connectby('" + cntSQL.dbUser + ".organizational_unit");
      sb.append("', 'id', 'parent', cast (" + idOU + " as varchar), 0) ");
      sb.append(" as t(id numeric(16), parent numeric(16), level int) ");
    }

    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).debug("Method populateOUHier query: " + sb.toString());

    long t1 = System.currentTimeMillis();
    int i = -1;
    try {
      i = cntSQL.getStmt().executeUpdate(sb.toString());
    } catch (java.sql.SQLException e) {
      // A failed insert is logged with the query and rethrown as a DBMSException.
      Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).error("Error during execute query" + sb.toString(), e);
      throw new DBMSException(702);
    }

    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).debug("Record #" + i + " inserted in: " + (System.currentTimeMillis() - t1) + "ms");
  }

  @Override
  public void createTempTable(int type, CntSQL cntSQL) throws BackendException {
    // Delegates with forceInsert false, so every call through this overload truncates the table.
    createTempTable(type, false, cntSQL);
  }

  // mappa con le tipologie di tabelle a DB (tipo di tabella -> definizione dei campi)
  private static HashMap<Integer, String> tableType = new HashMap<Integer, String>();
  // mappa con il nome delle tabelle
  private static HashMap<Integer, String> tableName = new HashMap<Integer, String>();

  /**
   * Both maps are filled together on the first call, when tableType is still empty, and later
   * calls only read them. A type with no entry returns null.
   */
  private static String getTableType(int type) {
    if (tableType.isEmpty()) {
      // inizializzazione delle tabelle con i relativi tipi
      tableType.put(ICustomQuery.TMP_JOIN, "TMP_JOIN (code numeric(16))");
      tableName.put(ICustomQuery.TMP_JOIN, "TMP_JOIN");
      tableType.put(ICustomQuery.TMP_AP_APPLICATION, "TMP_AP_APPLICATION (id numeric(16))");
      tableName.put(ICustomQuery.TMP_AP_APPLICATION, "TMP_AP_APPLICATION");
      tableType.put(ICustomQuery.TMP_AP_BENEFICIARY, "TMP_AP_BENEFICIARY (id numeric(16))");
      tableName.put(ICustomQuery.TMP_AP_BENEFICIARY, "TMP_AP_BENEFICIARY");
      tableType.put(ICustomQuery.TMP_AP_BENEFICIARY_OU, "TMP_AP_BENEFICIARY_OU (id numeric(16))");
      tableName.put(ICustomQuery.TMP_AP_BENEFICIARY_OU, "TMP_AP_BENEFICIARY_OU");
      tableType.put(ICustomQuery.TMP_AP_DELEGANT, "TMP_AP_DELEGANT (id numeric(16))");
      tableName.put(ICustomQuery.TMP_AP_DELEGANT, "TMP_AP_DELEGANT");
      tableType.put(ICustomQuery.TMP_AP_DELEGANT_OU, "TMP_AP_DELEGANT_OU (id numeric(16))");
      tableName.put(ICustomQuery.TMP_AP_DELEGANT_OU, "TMP_AP_DELEGANT_OU");
      tableType.put(ICustomQuery.TMP_AP_ENTITLEMENT, "TMP_AP_ENTITLEMENT ( id numeric(16) )");
      tableName.put(ICustomQuery.TMP_AP_ENTITLEMENT, "TMP_AP_ENTITLEMENT");
      tableType.put(ICustomQuery.TMP_AP_PERSON, "TMP_AP_PERSON ( id numeric(16) )");
      tableName.put(ICustomQuery.TMP_AP_PERSON, "TMP_AP_PERSON");
      tableType.put(ICustomQuery.TMP_AP_PERSON_OU, "TMP_AP_PERSON_OU ( id numeric(16) )");
      tableName.put(ICustomQuery.TMP_AP_PERSON_OU, "TMP_AP_PERSON_OU");
      tableType.put(ICustomQuery.TMP_PM_USRSEARCH_RESULT, "TMP_PM_USRSEARCH_RESULT ( idperson numeric(10) )");
      tableName.put(ICustomQuery.TMP_PM_USRSEARCH_RESULT, "TMP_PM_USRSEARCH_RESULT");
      tableType.put(ICustomQuery.TMP_JOIN1, "TMP_JOIN1 ( id numeric(16) )");
      tableName.put(ICustomQuery.TMP_JOIN1, "TMP_JOIN1");
      // TABLE_DUAL maps to a one-column table named dual.
      tableType.put(ICustomQuery.TABLE_DUAL, "dual ( dummy character varying(1) )");
      tableName.put(ICustomQuery.TABLE_DUAL, "dual");
    }

    return tableType.get(type);

  }

  // mappa con le tipologie di views a DB (tipo di view -> definizione della view)
  private static HashMap<Integer, String> viewType = new HashMap<Integer, String>();
  // mappa con il nome delle views
  private static HashMap<Integer, String> viewName = new HashMap<Integer, String>();

  /**
   * Crea la vista temporanea. In caso di SQL exception scrive nel log del modulo.
   *
   * @param view   tipo della view
   * @param cntSQL connection
   */
  @Override
  public void createTempView(int view, CntSQL cntSQL) throws BackendException {
    StringBuffer sb = new StringBuffer();
    // A failed create is logged only and not rethrown, so callers continue as if the view existed.
    sb.append("create or replace temporary view ");
    sb.append(getViewType(view));
    try {
      cntSQL.getStmt().executeUpdate(sb.toString());
    } catch (java.sql.SQLException e) {
      Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSREQUESTS).error("Error during create Temp View", e);
    }
  }

  private static String getViewType(int type) {
    // Filled lazily like the table maps; VIEW_DUAL is the only mapped type, so any other value
    // returns null.
    if (viewType.isEmpty()) {

      // inizializzazione delle viste con i relativi tipi
      viewType.put(ICustomQuery.VIEW_DUAL, "dual as select cast('X' as varchar);");
      viewName.put(ICustomQuery.VIEW_DUAL, "dual");

    }

    return viewType.get(type);

  }
}
