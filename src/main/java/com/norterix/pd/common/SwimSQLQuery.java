/*
 * Holds query text as public static strings that callers run elsewhere: a menu-link status update,
 * a cleanup delete of localization codes, and queries against the LocalizationCode entity that
 * list dotted code prefixes per database dialect and undotted codes. The named parameters :status
 * and :processname must be bound by the caller before running the update.
 */
package com.norterix.pd.common;

public class SwimSQLQuery {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Sets VIEWLINK to :status on the MN_LINK rows whose pmtypefunction equals :processname, but
	 * only where activity_id matches some id in cfg_activity.
	 */
	public static String SWIMHOME_changeProcessMenuLinkStatus = "update MN_LINK c "
			+ "set c.VIEWLINK=:status "
			+ "where " + "c.pmtypefunction=:processname and "
			+ "c.activity_id in (select id from cfg_activity ) ";

	/**
	 * Removes localization codes with code_location_usage 1 and code_type 1 that no mn_tree row
	 * and no mn_role_mapping row points to through localization_code.
	 */
	public static String SWIMHOME_deleteUnusedMenuLocalilzationCode =

	"delete from [DBUSER].arm_localization_code l"
			+ "\r\n where l.code_location_usage = 1"
			+ "\r\n   and l.code_type = 1"
			+ "\r\n   and l.id not in ((select distinct t.localization_code"
			+ "\r\n   from [DBUSER].arm_localization_code l2, [DBUSER].mn_tree t"
			+ "\r\n   where l2.code_location_usage = 1" + "\r\n   and l2.code_type = 1"
			+ "\r\n   and l2.id = t.localization_code) union"
			+ "\r\n     (select distinct t.localization_code"
			+ "\r\n     from [DBUSER].arm_localization_code l2, [DBUSER].mn_role_mapping t"
			+ "\r\n     where l2.code_location_usage = 1"
			+ "        and l2.code_type = 1"
			+ "        and l2.id = t.localization_code))";

	
    /**
     * Extracts the text before the first dot. For "menu.home", instr gives 5, and substr from
     * position 0 with length 5 yields "menu", position 0 standing one place before the first
     * character.
     */
    public static String LANGUAGEMANAGERHOME_getAllLocalizationCodePrefix_POSTGRE = 
            "select distinct substr(t.code, 0, instr(t.code, '.')) " +
                    "from com.norterix.pd.backend.hbean.localization.LocalizationCode t " +
            		" where substr(t.code, 0, instr(t.code, '.')) is not null and t.code like '%.%' order by substr(t.code, 0, instr(t.code, '.')) asc";
    /**
     * Subtracts one from the length because Oracle counts start position 0 as 1. For "menu.home",
     * the length becomes 4 and the result is again "menu".
     */
    public static String LANGUAGEMANAGERHOME_getAllLocalizationCodePrefix_ORACLE = 
            "select distinct substr(t.code, 0, instr(t.code, '.')-1) " +
                    "from com.norterix.pd.backend.hbean.localization.LocalizationCode t " +
            		" where substr(t.code, 0, instr(t.code, '.')-1) is not null and t.code like '%.%' order by substr(t.code, 0, instr(t.code, '.')-1) asc";
    
    
    /**
     * Lists the undotted codes, sorted ascending, which the prefix queries leave out through their
     * like '%.%' filter.
     */
    public static String LANGUAGEMANAGERHOME_gettAllLocalizationCodePrefix2 = 
            "select distinct t.code from com.norterix.pd.backend.hbean.localization.LocalizationCode t " +
					"where t.code not like '%.%' order by t.code asc";
            
}
