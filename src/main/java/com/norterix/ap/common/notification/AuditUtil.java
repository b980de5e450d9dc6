/*
 * Builds and sends audit records for one application. getCommonAuditBean fills the module, dates,
 * severity, realm, operator and an operation code. doTarget, doWhat and doObj2 copy a bean's or a
 * string's details into the target, obj1 and obj2 slots of that record. submitAudit lets an
 * optional per-application class complete the record, then logs it. The dao, application and
 * logger set in the constructor are shared by every method, so the usual order is: common bean,
 * then the slot methods, then submitAudit with the beans they returned.
 */
package com.norterix.ap.common.notification;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.audit.AuditLogger;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.enums.SeverityKeys;
import com.norterix.audit.common.interfaces.IIdeasAudit;
import com.norterix.audit.loggingutils.IdeasLogger;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.Date;

/**
 * Recupera le informazioni base del SWIM necessarie all'audit:
 * applicazione, realm, operatore etc.
 *
 */
public class AuditUtil {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Created once in the constructor under the database user of the dao's connection.
     */
    protected transient ILogger logger = null;

    /**
     * Read again in getCommonAuditBean, where it is cast to SwimDAO to get the realm.
     */
    private transient DAO dao = null;
    /**
     * Supplies the module names, the audit implementation class and the audit logger name.
     */
    private IdeasApplications application;

    /**
     * Instantiates a new audit util.
     *
     */
    public AuditUtil(IdeasApplications application, DAO swimdao) {
        // The dao must be non-null, because the next lines read its connection settings; it must
        // also be a SwimDAO, or getCommonAuditBean fails on its cast.
        dao = swimdao;
        this.application = application;
        logger = Log.getLog(dao.getCntSQL().dbUser, application);
    }

    /**
     * Recupera i dati necessari all'audit con le informazioni
     * OperatorCode, realm etc..
     *
     * @return the audit bean
     */
    public AuditLogBean getCommonAuditBean() {
        AuditLogBean auditLogBean = new AuditLogBean();
        // The module is the uppercased acronym (acronym ab gives AB); the submodule is the
        // application name plus "-Backend".
        auditLogBean.setModule(application.getAcronym().toUpperCase());
        auditLogBean.setSubmodule(application.getName() + "-Backend");
        auditLogBean.setAuditDate(new Date());
        auditLogBean.setSeverity(SeverityKeys.INFO.getCode());
        auditLogBean.setEventDesc(null);
        auditLogBean.setEventDescLong(null);
        // A new Date is taken here, apart from the audit date, and eventMillis below is read from
        // it, so the event date and millis always match each other but can differ slightly from
        // the audit date.
        auditLogBean.setEventDate(new Date());
        auditLogBean.setEventMillis(auditLogBean.getEventDate().getTime());
        // Throws ClassCastException if the dao passed to the constructor is not a SwimDAO.
        auditLogBean.setRealm(((SwimDAO) SwimDAO.class.cast(dao))
                .getRealm());

        // The operator code comes from the external authorizer bean held statically in
        // SwimConstants, not from this instance.
        auditLogBean.setOperatorCode(SwimConstants.getExternalAuthorizathorBean().getCode());

        auditLogBean.setOperatorKey(null);
        // The operation code is the uppercased acronym, an underscore and the current time in
        // milliseconds.
        auditLogBean.setCodOperation(application.getAcronym().toUpperCase() + "_"
                + System.currentTimeMillis());

        return auditLogBean;
    }

    /**
     * Do target.
     *
     * @param auditLogBean the audit log bean
     * @param inputobj the inputobj
     * @return the abstract bean
     */
    public AbstractBean doTarget(AuditLogBean auditLogBean, Object inputobj) {
        // On null input the audit bean is left untouched and a new empty bean is returned, not
        // null; callers can pass the result to submitAudit without a null check.
        if (inputobj == null) {
            return new AbstractBean();
        }

        String targetType = null;
        Long targetKeyId = null;
        String targetKeyName = null;
        String targetAttr1 = null;
        String targetAttr2 = null;
        String targetAttr3 = null;
        String targetAttr4 = null;
        String targetAttr5 = null;
        AbstractBean result = null;

        // Beans are matched by assignability, so any AbstractBean subclass takes this branch and
        // its concrete class name becomes the target type.
        if (AbstractBean.class
                .isAssignableFrom(inputobj.getClass())) {
            AbstractBean bean = AbstractBean.class
                    .cast(inputobj);
            targetType = bean.getClass().getName();
            // The ID is turned to text and parsed as a Long, so an ID that is not numeric throws
            // NumberFormatException.
            targetKeyId = bean.getAttribute("ID") != null ? Long
                    .valueOf(String.valueOf(bean.getAttribute("ID")))
                    : null;
            // The key name is CODE when present, otherwise NAME; String.valueOf turns a missing
            // attribute into the text "null", and the attribute fields below do the same.
            targetKeyName = bean.getAttribute("CODE") != null ? String
                    .valueOf(bean.getAttribute("CODE")) : String
                    .valueOf(bean.getAttribute("NAME"));
            targetAttr1 = String.valueOf(bean.getAttribute("CODE"));
            targetAttr2 = String.valueOf(bean.getAttribute("PATH"));
            targetAttr3 = String.valueOf(bean.getAttribute("PARENT"));
            targetAttr4 = String.valueOf(bean.getAttribute("DESCRIPTION"));
            targetAttr5 = String.valueOf(bean.getAttribute("STATE"));
            result = bean;
        } else if (String.class.isAssignableFrom(inputobj.getClass())) {
            targetKeyName = String.class.cast(inputobj);
            targetAttr4 = "";
        }

        // All eight fields are written for any non-null input, so an input that is neither a bean
        // nor a string clears this slot to nulls and the method returns null.
        auditLogBean.setTargetAttr1(targetAttr1);
        auditLogBean.setTargetAttr2(targetAttr2);
        auditLogBean.setTargetAttr3(targetAttr3);
        // Text longer than 256 characters is cut to 253 plus "...": a 300-character description is
        // stored as 253 + 3 = 256 characters, while exactly 256 is kept whole.
        auditLogBean.setTargetAttr4(targetAttr4 != null && targetAttr4.length() > 256 ? targetAttr4
                .substring(0, 253) + "..." : targetAttr4);
        auditLogBean.setTargetAttr5(targetAttr5);
        auditLogBean.setTargetKeyId(targetKeyId);
        auditLogBean.setTargetKeyName(targetKeyName);
        auditLogBean.setTargetType(targetType);

        return result;
    }

    /**
     * Do obj1.
     *
     * @param auditLogBean the audit log bean
     * @param inputobj the inputobj
     * @return the abstract bean
     */
    public AbstractBean doWhat(AuditLogBean auditLogBean,
            Object inputobj) {
        // Uses the same rules as doTarget but writes the obj1 fields; the result is meant as the
        // "what" argument of submitAudit.
        if (inputobj == null) {
            return new AbstractBean();
        }

        String obj1Type = null;
        Long obj1KeyId = null;
        String obj1KeyName = null;
        String obj1Attr1 = null;
        String obj1Attr2 = null;
        String obj1Attr3 = null;
        String obj1Attr4 = null;
        String obj1Attr5 = null;
        AbstractBean result = null;

        if (AbstractBean.class
                .isAssignableFrom(inputobj.getClass())) {
            AbstractBean bean = AbstractBean.class
                    .cast(inputobj);
            obj1Type = bean.getClass().getName();
            obj1KeyId = bean.getAttribute("ID") != null ? Long
                    .valueOf(String.valueOf(bean.getAttribute("ID")))
                    : null;
            obj1KeyName = bean.getAttribute("CODE") != null ? String
                    .valueOf(bean.getAttribute("CODE")) : String
                    .valueOf(bean.getAttribute("NAME"));
            obj1Attr1 = String.valueOf(bean.getAttribute("CODE"));
            obj1Attr2 = String.valueOf(bean.getAttribute("PATH"));
            obj1Attr3 = String.valueOf(bean.getAttribute("PARENT"));
            obj1Attr4 = String.valueOf(bean.getAttribute("DESCRIPTION"));
            obj1Attr5 = String.valueOf(bean.getAttribute("STATE"));
            result = bean;
        } else if (String.class.isAssignableFrom(inputobj.getClass())) {
            obj1KeyName = String.class.cast(inputobj);
            obj1Attr4 = "";
        }

        auditLogBean.setObj1Attr1(obj1Attr1);
        auditLogBean.setObj1Attr2(obj1Attr2);
        auditLogBean.setObj1Attr3(obj1Attr3);
        auditLogBean.setObj1Attr4(obj1Attr4 != null && obj1Attr4.length() > 256 ? obj1Attr4
                .substring(0, 253) + "..." : obj1Attr4);
        auditLogBean.setObj1Attr5(obj1Attr5);
        auditLogBean.setObj1KeyId(obj1KeyId);
        auditLogBean.setObj1KeyName(obj1KeyName);
        auditLogBean.setObj1Type(obj1Type);

        return result;
    }

    /**
     * Do obj2.
     *
     * @param auditLogBean the audit log bean
     * @param inputobj the inputobj
     * @return the abstract bean
     */
    public AbstractBean doObj2(AuditLogBean auditLogBean,
            Object inputobj) {
        // Uses the same rules as doTarget but writes the obj2 fields; the result is meant as the
        // "other" argument of submitAudit.
        if (inputobj == null) {
            return new AbstractBean();
        }

        String obj2Type = null;
        Long obj2KeyId = null;
        String obj2KeyName = null;
        String obj2Attr1 = null;
        String obj2Attr2 = null;
        String obj2Attr3 = null;
        String obj2Attr4 = null;
        String obj2Attr5 = null;
        AbstractBean result = null;

        if (AbstractBean.class
                .isAssignableFrom(inputobj.getClass())) {
            AbstractBean bean = AbstractBean.class
                    .cast(inputobj);
            obj2Type = bean.getClass().getName();
            obj2KeyId = bean.getAttribute("ID") != null ? Long
                    .valueOf(String.valueOf(bean.getAttribute("ID")))
                    : null;
            obj2KeyName = bean.getAttribute("CODE") != null ? String
                    .valueOf(bean.getAttribute("CODE")) : String
                    .valueOf(bean.getAttribute("NAME"));
            obj2Attr1 = String.valueOf(bean.getAttribute("CODE"));
            obj2Attr2 = String.valueOf(bean.getAttribute("PATH"));
            obj2Attr3 = String.valueOf(bean.getAttribute("PARENT"));
            obj2Attr4 = String.valueOf(bean.getAttribute("DESCRIPTION"));
            obj2Attr5 = String.valueOf(bean.getAttribute("STATE"));
            result = bean;
        } else if (String.class.isAssignableFrom(inputobj.getClass())) {
            obj2KeyName = String.class.cast(inputobj);
            obj2Attr4 = "";
        }

        auditLogBean.setObj2Attr1(obj2Attr1);
        auditLogBean.setObj2Attr2(obj2Attr2);
        auditLogBean.setObj2Attr3(obj2Attr3);
        auditLogBean.setObj2Attr4(obj2Attr4 != null && obj2Attr4.length() > 256 ? obj2Attr4
                .substring(0, 253) + "..." : obj2Attr4);
        auditLogBean.setObj2Attr5(obj2Attr5);
        auditLogBean.setObj2KeyId(obj2KeyId);
        auditLogBean.setObj2KeyName(obj2KeyName);
        auditLogBean.setObj2Type(obj2Type);

        return result;
    }

    /**
     * Submit audit.
     *
     * @param auditLogBean the audit log bean
     * @throws Exception eccezione sollevata in ambiti di accesso agli oggetti di audit
     */
    public synchronized void submitAudit(AuditLogBean auditLogBean, AbstractBean target, AbstractBean what,
            AbstractBean other)
            throws Exception {
        // The method is synchronized on this instance, so concurrent submissions through one
        // AuditUtil run one at a time.
        String implClassName = application.getAuditImplementation();
        logger.info("Application "+application.getName()+" has audit implementation Class: " +implClassName);
        if (implClassName == null) {
            logger.info("Application "+application+" has null audit implementation class. So Cannot call the complete method");
        } else {
            // A new instance is made on each call through its no-argument constructor; a class
            // that is not an IIdeasAudit throws ClassCastException. Any reflection or complete()
            // failure propagates and the record is not logged.
            IIdeasAudit extraInt = IIdeasAudit.class.cast(Class.forName(implClassName).newInstance());
            extraInt.complete(auditLogBean, target, what, other);
        }

        logger.info("Calling audit...");
        // The record is logged whether or not a completion class ran, after any changes complete()
        // made to it.
        IdeasLogger ideasLogger = AuditLogger.getAuditInstance(application.getName());
        ideasLogger.log(auditLogBean);
        logger.info("Audit called");
    }

}
