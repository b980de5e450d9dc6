package com.norterix.ap.backend.dao.db;

import com.engiweb.pm.dao.db.CntSQL;
import com.engiweb.toolkit.common.BackendException;

/**
 * Database-specific helper that prepares session-scoped temporary tables and views and fills the
 * OU hierarchy table. Implementations may make the table and view methods no-ops where the
 * database needs no setup.
 */
public interface ICustomQuery {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
          "\n5725-T18\n" +
          "(C)Copyright IBM Corp. 2014-2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." +
          "\n\n";

  /**
   * Table type codes passed as the type argument. Each implementation must map every code it
   * supports.
   */
  public static final int TABLE_TMP_CODOPERATION = 2;

  /**
   * TMP_JOIN is the table that populateOUHier fills with organizational unit ids.
   */
  public static final int TMP_JOIN = 0;
  public static final int TMP_AP_APPLICATION = 3;
  public static final int TMP_AP_BENEFICIARY = 4;
  public static final int TMP_AP_BENEFICIARY_OU = 5;
  public static final int TMP_AP_DELEGANT = 6;
  public static final int TMP_AP_DELEGANT_OU = 7;
  public static final int TMP_AP_ENTITLEMENT = 8;
  public static final int TMP_AP_PERSON = 9;
  public static final int TMP_AP_PERSON_OU = 10;
  public static final int TMP_PM_USRSEARCH_RESULT = 12;
  public static final int TMP_JOIN1 = 13;
  public static final int TABLE_DUAL = 30;

  /**
   * View type codes are separate from table codes and go only to createTempView.
   */
  public static final int VIEW_DUAL = 101;


  /**
   * Create temporary table if not exists with force insert param (default = false)
   *
   * @param type   of table
   * @param cntSQL connection
   * @throws BackendException if error
   */
  public void createTempTable(int type, CntSQL cntSQL) throws BackendException;

  /**
   * Create temporary table if not exists
   *
   * @param type        table type
   * @param forceInsert if need insert
   * @param cntSQL      connection
   * @throws BackendException if error
   */
  public void createTempTable(int type, boolean forceInsert, CntSQL cntSQL) throws BackendException;

  /**
   * Create temporary view
   *
   * @param type   of the view
   * @param cntSQL connection
   * @throws BackendException if error
   */
  public void createTempView(int type, CntSQL cntSQL) throws BackendException;

  /**
   * Popolazione temporary table con la gerarchia ouid
   *
   * @param idOU   id dell'OU
   * @param cntSQL connection
   * @throws BackendException if error
   */
  public void populateOUHier(final Long idOU, final boolean forceInsert, final CntSQL cntSQL) throws BackendException;
}
