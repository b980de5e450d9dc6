/*
 * Reads and writes records of external user repositories in the realm's usr_erc table, whose
 * generic columns each repository names through its external_mapping rows. The finder resolves the
 * repository and builds its column-to-field map once, then filters on the filter's generic columns
 * and, optionally, on org units or their subtrees. Insert and update each open their own DAO,
 * resolve the repository, invert the mapping to field-to-column and pass the values to write,
 * which issues one update per mapped value. A BackendException or RuntimeException rolls the work
 * back and is rethrown; success ends with closeConnection.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.profilemanager.common.interfaces.IExternalErcDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.utils.annotation.Direct;

/**
 * Records of external user repositories (table usr_erc). The repository's external_mapping rows
 * name its columns: column (name) -> field (label).
 */
@Direct(name = "profilemanager.ExternalErcEJB")
public class ExternalErcDirect extends AbstractPmDirect implements IExternalErcDirect {

	/**
	 * The generic usr_erc columns a filter may match and a value may be written to; write skips
	 * any mapped column not listed here, and the prefixes num, date and flag choose how a string
	 * value is converted.
	 */
	private static final String[] COLUMNS = { "code", "attr1", "attr2", "attr3", "attr4", "attr5", "num1", "num2", "date1", "date2", "flag1" };

	public ExternalErcDirect() {
	}

	public BeanList<UsrErcBean> findExternalErc(UsrErcBean filter, RepositoryBean repository, Paging paging, String realm, DAO dao) throws BackendException {
		// Passing null groupIds adds no organizational_unit condition at all, unlike an empty set.
		return findExternalErc(filter, repository, null, false, paging, realm, dao);
	}

	/** The records matching the filled fields of the filter, in the org units given (and below them with inHier). */
	public BeanList<UsrErcBean> findExternalErc(UsrErcBean filter, RepositoryBean repository, Set<Long> groupIds, boolean inHier, Paging paging,
			String realm, DAO dao) throws BackendException {
		String s = schema(dao);
		// Looks up the stored repository by id, or by name when the id is null, so the conditions
		// below use the stored id rather than whatever the caller filled in.
		RepositoryBean r = repository(dao, repository);
		// Final so the anonymous mapper can read it; each bean gets its own copy, so changing one
		// bean's mapped columns leaves the others alone.
		final Map<String, String> mapping = mapping(dao, r.getId());
		Where w = new Where().and("u.repository = ?", r.getId());
		if (filter != null) {
			w.eq("u.id", filter.getId());
			for (String c : COLUMNS) {
				// Each generic column of the filter is read through getAttribute by the same name
				// as the table column.
				w.eq("u." + c, filter.getAttribute(c));
			}
		}
		if (groupIds != null) {
			// An empty set means no unit may match, so no query runs and an empty list comes back;
			// null instead means no restriction.
			if (groupIds.isEmpty()) {
				return new BeanList<UsrErcBean>();
			}
			StringBuilder cond = new StringBuilder("(");
			List<Object> params = new ArrayList<Object>();
			for (Long id : groupIds) {
				// One alternative per unit, joined by or; with inHier the unit's recursive subtree
				// query matches the unit and every unit below it. For example, two ids without
				// inHier give (u.organizational_unit in (?) or u.organizational_unit in (?)).
				cond.append(params.isEmpty() ? "" : " or ").append("u.organizational_unit in ").append(inHier ? Finders.subTree(s) : "(?)");
				// Each alternative has exactly one placeholder, either the seed id of subTree or
				// the (?) itself, so adding one BigDecimal per id keeps the parameters aligned.
				params.add(Finders.dec(id));
			}
			w.and(cond.append(')').toString(), params.toArray());
		}
		// Rows are ordered by u.id, which gives paging a fixed order.
		return query(dao, "select u.* from " + s + ".usr_erc u", w, "u.id", paging, new Mapper<UsrErcBean>() {
			public UsrErcBean map(Row row) throws SQLException {
				UsrErcBean b = new UsrErcBean();
				b.setId(row.getLong("id"));
				b.setRepository_id(row.getLong("repository"));
				b.setCode(row.getString("code"));
				b.setAttr1(row.getString("attr1"));
				b.setAttr2(row.getString("attr2"));
				b.setAttr3(row.getString("attr3"));
				b.setAttr4(row.getString("attr4"));
				b.setAttr5(row.getString("attr5"));
				b.setNum1(row.getLong("num1"));
				b.setNum2(row.getLong("num2"));
				b.setDate1(row.getDate("date1"));
				b.setDate2(row.getDate("date2"));
				b.setFlag1(row.getBoolean("flag1"));
				b.setMappedColumns(new LinkedHashMap<String, String>(mapping));
				return b;
			}
		});
	}

	/** Stores a new record of the values (field label -> value) in its own transaction; returns the new id as value "id". */
	public UserExtInfoBean insertExternalErc(ArrayList<UserExtInfoBean> values, RepositoryBean repository, String realm) throws BackendException {
		DAO dao = open(realm);
		try {
			String s = schema(dao);
			RepositoryBean r = repository(dao, repository);
			// Inverted to field label -> column so the caller's value names find their column; if
			// two columns share a label, the one read later, by external_mapping id, wins.
			Map<String, String> columns = invert(mapping(dao, r.getId()));
			long id = nextId(dao);
			// The row is first created with only id and repository; write then sets each mapped
			// column in its own update, so a field the caller omits leaves that column unset.
			update(dao, "insert into " + s + ".usr_erc (id, repository) values (?, ?)", id, r.getId());
			write(dao, id, columns, values);
			// Reached only after every write succeeded; a failure before this point goes to the
			// rollback below instead.
			dao.closeConnection();
			UserExtInfoBean key = new UserExtInfoBean();
			key.setName("id");
			key.setValue(String.valueOf(id));
			// The new id is returned both as text in value and as a Long in objectValue.
			key.setObjectValue(id);
			return key;
		} catch (BackendException | RuntimeException e) {
			dao.rollback(true);
			throw e;
		}
	}

	/** Updates, in its own transaction, the record named by the "id" value (else by the code value) with the other values. */
	public void updateExternalErc(ArrayList<UserExtInfoBean> values, RepositoryBean repository, String realm) throws BackendException {
		DAO dao = open(realm);
		try {
			String s = schema(dao);
			RepositoryBean r = repository(dao, repository);
			Map<String, String> columns = invert(mapping(dao, r.getId()));
			Long id = null;
			String code = null;
			for (UserExtInfoBean v : values) {
				// The id value is matched by name ignoring case and takes precedence over code;
				// any other value counts as the code only if its field label maps to the code
				// column.
				if ("id".equalsIgnoreCase(v.getName()) && v.getValue() != null) {
					id = Long.valueOf(v.getValue());
				} else if ("code".equals(columns.get(v.getName()))) {
					code = v.getValue();
				}
			}
			if (id == null) {
				// The lookup is limited to this repository; if several rows share the code, the
				// first id returned is the one updated.
				List<Long> ids = queryIds(dao, "select id from " + s + ".usr_erc where repository = ? and code = ?", r.getId(), code);
				if (ids.isEmpty()) {
					// Thrown inside the try, so the catch below rolls back before it reaches the
					// caller.
					throw new DBMSException(NOT_FOUND, "No record of " + r.getName() + " with code " + code);
				}
				id = ids.get(0);
			}
			write(dao, id, columns, values);
			dao.closeConnection();
		} catch (BackendException | RuntimeException e) {
			dao.rollback(true);
			throw e;
		}
	}

	// ---------------------------------------------------------------- helpers

	static RepositoryBean repository(DAO dao, RepositoryBean repository) throws BackendException {
		// A null repository is rejected first; the filter then carries only the id, or only the
		// name when there is no id.
		DBMSException.checkForNotNull(repository, "repository");
		RepositoryBean f = new RepositoryBean();
		f.setId(repository.getId());
		f.setName(repository.getId() == null ? repository.getName() : null);
		return check(new ConfigurationDirect().findRepository(f, new Paging(1), dao), f, true);
	}

	/** column -> field of the repository. */
	private static Map<String, String> mapping(DAO dao, Long repository) throws BackendException {
		// Kept in insertion order, which follows external_mapping id; if a column name repeats, it
		// keeps its last label.
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (ExternalMappingBean b : query(dao, "select name, label from " + schema(dao) + ".external_mapping where repository = ? order by id",
				asParams(repository), null, new Mapper<ExternalMappingBean>() {
					public ExternalMappingBean map(Row r) throws SQLException {
						ExternalMappingBean b = new ExternalMappingBean();
						b.setName(r.getString("name"));
						b.setLabel(r.getString("label"));
						return b;
					}
				})) {
			m.put(b.getName(), b.getLabel());
		}
		return m;
	}

	private static List<Object> asParams(Object p) {
		List<Object> l = new ArrayList<Object>();
		l.add(p);
		return l;
	}

	/**
	 * Swaps keys and values; when values repeat they collapse into one key, and the last entry in
	 * iteration order wins.
	 */
	private static Map<String, String> invert(Map<String, String> m) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			r.put(e.getValue(), e.getKey());
		}
		return r;
	}

	/** Writes each value whose field is mapped to a column (the column names come from the mapping, never from the caller). */
	private static void write(DAO dao, long id, Map<String, String> columns, List<UserExtInfoBean> values) throws BackendException {
		for (UserExtInfoBean v : values) {
			// A value whose name is not a mapped label, or whose column is not in COLUMNS, is
			// skipped without error.
			String column = columns.get(v.getName());
			if (column == null || !java.util.Arrays.asList(COLUMNS).contains(column)) {
				continue;
			}
			// objectValue takes precedence over the text value; only a String goes through the
			// num, date and flag conversions, and any other object reaches those columns as given.
			Object value = v.getObjectValue() != null ? v.getObjectValue() : v.getValue();
			if (column.startsWith("num") && value instanceof String) {
				// An empty string stores null; other text must parse as a long, so "42" becomes
				// 42L while "4.2" throws NumberFormatException.
				value = ((String) value).isEmpty() ? null : Long.valueOf((String) value);
			} else if (column.startsWith("flag") && value instanceof String) {
				// Boolean.valueOf gives true only for "true" in any case; any other text,
				// including an empty string, becomes false.
				value = Boolean.valueOf((String) value);
			} else if (column.startsWith("date") && value instanceof String) {
				// An empty string stores null; other text must follow the JDBC timestamp form
				// yyyy-mm-dd hh:mm:ss[.f...], or Timestamp.valueOf throws
				// IllegalArgumentException.
				value = ((String) value).isEmpty() ? null : java.sql.Timestamp.valueOf((String) value);
			} else if (!column.startsWith("date") && !column.startsWith("num") && !column.startsWith("flag") && value != null) {
				// Text columns store the string form of any non-null object, so a Long 7 is stored
				// as "7".
				value = String.valueOf(value);
			}
			// One statement per value, each on the caller's connection and transaction.
			update(dao, "update " + schema(dao) + ".usr_erc set " + column + " = ? where id = ?", value, id);
		}
	}

	/** A connection of its own on the realm's schema. */
	private static DAO open(String realm) throws BackendException {
		final ILogger logger = logger(null);
		// setCodOperation only records the operation code on the current SQL context and does
		// nothing when there is none.
		DAO dao = new DAO(logger) {
			@Override
			public void setCodOperation(String codOperation) {
				if (getCntSQL() != null) {
					getCntSQL().cod_operation = codOperation;
				}
			}
		};
		// Connects as the realm's database user for ACCESSGOVERNANCECORE; the returned DAO belongs
		// to the caller, which must close it or roll it back.
		dao.setConnection(true, Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE, realm), null, null, IdeasApplications.ACCESSGOVERNANCECORE);
		return dao;
	}
}
