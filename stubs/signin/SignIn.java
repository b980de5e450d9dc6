// Stand-in for the outside sign-in service (token issuer); not part of the program itself.
package signin;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.business.Token;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside sign-in service: issues the signed token of a user that exists in the
 * database of the realm (person table), carrying the user's name (also as the user he acts as),
 * organizational unit, administrative business roles and the functionalities each role grants, and
 * the platform applications the sign-in grants.
 * <p>
 * Usage: {@code java signin.SignIn <userCode> [realm]} prints the token.
 */
public final class SignIn {

	private SignIn() {
	}

	/** Token of the user in the default realm, granting every platform application. */
	public static String issue(String userCode) throws SQLException {
		return issue(userCode, Global.getSetting("realm.default"));
	}

	/** Token of the user in the realm, granting the given applications (all when none given). */
	public static String issue(String userCode, String realm, IdeasApplications... applications)
			throws SQLException {
		String schema = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		Map<String, String> claims = new LinkedHashMap<String, String>();
		Connection connection = DriverManager.getConnection(Global.getSetting("db.url"), Global.getSetting("db.user"),
				Global.getSetting("db.password"));
		try {
			long personId;
			PreparedStatement ps = connection.prepareStatement("select id, code, name, surname from " + schema
					+ ".person where code = ?");
			try {
				ps.setString(1, userCode);
				ResultSet rs = ps.executeQuery();
				if (!rs.next()) {
					throw new IllegalArgumentException("Unknown user " + userCode + " in realm " + realm);
				}
				personId = rs.getLong("id");
				claims.put("sub", rs.getString("code"));
				claims.put("name", rs.getString("name"));
				claims.put("surname", rs.getString("surname"));
				// the signed-in user acts as himself
				claims.put("u.code", rs.getString("code"));
				claims.put("u.name", rs.getString("name"));
				claims.put("u.surname", rs.getString("surname"));
			} finally {
				ps.close();
			}

			ps = connection.prepareStatement("select ou.code from " + schema + ".group_person gp join " + schema
					+ ".organizational_unit ou on ou.id = gp.organizational_unit"
					+ " where gp.person = ? and ou.hierarchy = 1 order by ou.id");
			try {
				ps.setLong(1, personId);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					claims.put("ou", rs.getString(1));
				}
			} finally {
				ps.close();
			}
			claims.put("realm", realm);

			List<String> apps = new ArrayList<String>();
			for (IdeasApplications application : applications.length == 0 ? IdeasApplications.values() : applications) {
				apps.add(application.name());
			}
			claims.put("apps", Token.join(apps));

			Map<Long, String> roles = new LinkedHashMap<Long, String>();
			ps = connection.prepareStatement("select distinct e.id, e.name from " + schema + ".employment em join "
					+ schema + ".entitlement e on e.id = em.entitlement where em.person = ? and e.type = 3 and e.administrative = 1"
					+ " order by e.id");
			try {
				ps.setLong(1, personId);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					roles.put(rs.getLong(1), rs.getString(2));
				}
			} finally {
				ps.close();
			}
			claims.put("roles", Token.join(roles.values()));

			ps = connection.prepareStatement("select ft.name || '/' || p.name from " + schema
					+ ".entitlement_flat_hier f join " + schema + ".entitlement p on p.id = f.child join " + schema
					+ ".functionality_type ft on ft.id = p.functionality_type where f.parent = ? and p.type = 1"
					+ " order by p.id");
			try {
				for (Map.Entry<Long, String> role : roles.entrySet()) {
					ps.setLong(1, role.getKey());
					ResultSet rs = ps.executeQuery();
					List<String> functionalities = new ArrayList<String>();
					while (rs.next()) {
						functionalities.add(rs.getString(1));
					}
					claims.put("r." + role.getValue(), Token.join(functionalities));
				}
			} finally {
				ps.close();
			}
		} finally {
			connection.close();
		}
		return Token.sign(claims);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: java signin.SignIn <userCode> [realm]");
			System.exit(2);
		}
		try {
			System.out.println(args.length > 1 ? issue(args[0], args[1]) : issue(args[0]));
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
