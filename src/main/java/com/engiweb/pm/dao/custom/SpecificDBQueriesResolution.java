package com.engiweb.pm.dao.custom;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites of SQL text that depend on the database or the locale.
 */
public final class SpecificDBQueriesResolution {

	/**
	 * Case-insensitive; the word boundary keeps names that merely end in "lower" from matching,
	 * and spaces may precede the parenthesis.
	 */
	private static final Pattern LOWER = Pattern.compile("(?i)\\blower\\s*\\(");

	private SpecificDBQueriesResolution() {
	}

	/**
	 * Under a Turkish default locale the dotted and dotless i do not fold like in other languages:
	 * each lower(x) becomes lower(translate(x, 'Iİ', 'ii')), so that both capitals fold to "i"
	 * whatever the database collation. Other locales get the text unchanged.
	 */
	public static String turkishLowerCase(String sql) {
		if (sql == null || !"tr".equals(Locale.getDefault().getLanguage())) {
			return sql;
		}
		StringBuilder out = new StringBuilder();
		int pos = 0;
		Matcher m = LOWER.matcher(sql);
		while (m.find(pos)) {
			int argStart = m.end();
			int depth = 1;
			int i = argStart;
			// Walks to the parenthesis that closes this lower(, counting nested pairs.
			while (i < sql.length() && depth > 0) {
				char c = sql.charAt(i);
				if (c == '(') depth++;
				else if (c == ')') depth--;
				i++;
			}
			// Unbalanced text: rewriting stops here and the rest is copied unchanged.
			if (depth != 0) break;
			out.append(sql, pos, argStart);
			// Recursion rewrites nested lower() calls too: lower(a) becomes lower(translate(a,
			// 'Iİ', 'ii')).
			out.append("translate(").append(turkishLowerCase(sql.substring(argStart, i - 1))).append(", 'I\u0130', 'ii'))");
			pos = i;
		}
		out.append(sql.substring(pos));
		return out.toString();
	}
}
