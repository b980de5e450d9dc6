/*
 * Short codes for three scope families (user, application, resource), with NULL, FULL, ADMIN and
 * FIXED set to 0, 1, 2 and 4 in each family. The user family adds 3, 5 and 6.
 */
package com.norterix.ap.backend.hbean.process;

/**
 * Tipi di elementi definiti
 */
public interface ActivityValue {

	/**
	 * Interface fields are implicitly public, static and final, so this string is as visible as
	 * the constants below.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public static final short USERSCOPE_FULL = (short) 1;

	public static final short USERSCOPE_NULL = (short) 0;

	public static final short USERSCOPE_ADMIN = (short) 2;
	
	public static final short USERSCOPE_ADMINHIER  = (short) 3;

	public static final short USERSCOPE_FIXED = (short) 4;
	
	public static final short USERSCOPE_FIXEDHIER = (short) 5;
	
	public static final short USERSCOPE_PUNCTUAL = (short) 6;

	/**
	 * The application codes reuse the user numbers, so a bare short does not show which family it
	 * belongs to.
	 */
	public static final short APPLICATIONSCOPE_FULL = (short) 1;

	public static final short APPLICATIONSCOPE_NULL = (short) 0;

	public static final short APPLICATIONSCOPE_ADMIN = (short) 2;

	public static final short APPLICATIONSCOPE_FIXED = (short) 4;

	public static final short RESOURCESCOPE_FULL = (short) 1;

	public static final short RESOURCESCOPE_NULL = (short) 0;

	public static final short RESOURCESCOPE_ADMIN = (short) 2;

	public static final short RESOURCESCOPE_FIXED = (short) 4;

}
