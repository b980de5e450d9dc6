/*
 * Saves three InternalLock beans through the CmdHome of a DAO connection, then reads them back one
 * page at a time with a like criterion and an order, checking the Paging that CmdHome puts at
 * element 0 of each result.
 */
package com.engiweb.pm.dao;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.engiweb.job.backend.hbean.InternalLock;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.hbean.request.Request;

public class CmdHomeTest {

	@Test
	public void pagedCriteriaQueryOnOpenConnection() throws Exception {
		DAO dao = new DAO(null) {
			@Override
			public void setCodOperation(String codOperation) {
			}
		};
		String app = IdeasApplications.ACCESSREQUESTS.getName();
		dao.setConnection(true, Global.getDBUser(app, "DEMO"), "junit", null, app);
		try {
			CmdHome cmd = dao.getCntSQL().cmdHome;
			for (int i = 0; i < 3; i++) {
				InternalLock lock = new InternalLock();
				lock.setName("cmdhome-test-" + i);
				lock.setLastModTime(new Date());
				cmd.saveORupdate(lock);
			}
			InternalLock example = new InternalLock();
			// Operator 3 is like, so the pattern matches the three names saved above.
			example.addCriteria("name", "cmdhome-test-%", 3);
			example.addOrder("name", 1);
			List<?> page = cmd.findByCriteria(example, new Paging(2));

			// With 3 matches and pages of 2: count 3, two pages, two rows; order 1 puts the last
			// name first.
			Paging paging = (Paging) page.get(0);
			assertEquals(3, paging.getCount());
			assertEquals(2, paging.getTotNoPages());
			assertEquals(2, page.size() - 1);
			assertEquals("cmdhome-test-2", ((InternalLock) page.get(1)).getName());

			// a path two associations deep joins the parent and the child under different aliases
			Request request = new Request();
			request.addOrder("processActivity.process.name", 0);
			// Size 2 is the Paging followed by the single row of a page of 1.
			assertEquals(2, cmd.findByCriteria(request, new Paging(1)).size());
		} finally {
			dao.rollback(true);
		}
	}
}
