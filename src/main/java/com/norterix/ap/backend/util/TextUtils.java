package com.norterix.ap.backend.util;

import java.util.List;

/**
 * This is text utility class. It contains static methods for common text common operation and conversion.
 * 
 */
public class TextUtils {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.\n\n";

	public static String arrayToString(List<String> inputList, String delimiter ){
		if(delimiter==null){
			delimiter=", ";
		}
		// Removes every bracket, including any inside the elements, then swaps ", " for the
		// delimiter, so a comma and space inside an element is replaced as well. Example: [a, b]
		// with "|" gives "a|b". A null list throws.
		return inputList.toString().replaceAll("\\[|\\]", "").replaceAll(", ", delimiter);
	}

}
