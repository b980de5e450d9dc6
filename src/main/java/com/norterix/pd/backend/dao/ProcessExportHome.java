/*
 * Converts process definitions between an XML export file, in-memory export beans and persisted
 * configuration entities. getBeanProcessFromXml parses a file into an ExportProcessBean through a
 * tree of private readers. Each reader checks a node's element name and then reads that node's
 * children by fixed position. getXmlProcessFromBean writes a bean back out as XML text.
 * checkPreRequisiteXml validates a parsed bean against the current realm and rejects any bean that
 * does not hold exactly one process; importProcess then creates or updates the stored process,
 * replaces its activities and imports its labels. buildExportProcessBean goes the other way: it
 * loads stored processes by id, overlays the caller's notification settings and passes them, with
 * their checked business roles, to an export handler.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.query.scopes.EntitlementScope;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.pd.backend.hbean.CfgNotification;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.ExportInfo;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.export.activity.Action;
import com.norterix.pd.common.bean.export.activity.Activity;
import com.norterix.pd.common.bean.export.activity.Escalation;
import com.norterix.pd.common.bean.export.activity.MenuDir;
import com.norterix.pd.common.bean.export.activity.MenuEntry;
import com.norterix.pd.common.bean.export.activity.RepresentedScope;
import com.norterix.pd.common.bean.export.activity.RequiredData;
import com.norterix.pd.common.bean.export.activity.ResourceScope;
import com.norterix.pd.common.bean.export.activity.Role;
import com.norterix.pd.common.bean.export.activity.SubProcess;
import com.norterix.pd.common.bean.export.activity.UserScope;
import com.norterix.pd.common.bean.export.label.Label;
import com.norterix.pd.common.bean.export.label.Message;
import com.norterix.pd.common.bean.export.language.XmlLanguage;
import com.norterix.pd.common.bean.export.prerequisite.ActivityPrerequisite;
import com.norterix.pd.common.bean.export.prerequisite.Beneficiary;
import com.norterix.pd.common.bean.export.prerequisite.Delegator;
import com.norterix.pd.common.bean.export.prerequisite.Prerequisite;
import com.norterix.pd.common.bean.export.prerequisite.required.RequiredResource;
import com.norterix.pd.common.bean.export.prerequisite.required.RequiredRole;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.handler.ActivityImportHandler;
import com.norterix.pd.common.handler.CheckImportHandler;
import com.norterix.pd.common.handler.ExportProcessBeanHandler;
import com.norterix.pd.common.handler.LocalizationImportHandler;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.norterix.pd.common.xml.XmlReader;
import com.norterix.pd.common.xml.XmlUtil;
import com.norterix.pd.common.xml.XmlWriter;
import com.norterix.pd.common.xml.error.UnexpectedNodeException;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.hibernate.Query;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no per-call state of its own. Apart from the three XML helpers below, everything a call
 * needs arrives as arguments or comes through the logger, the connection (cntSQL) and the realm
 * that it reaches through its superclass. Successive imports and exports can therefore reuse one
 * instance.
 */
public class ProcessExportHome extends SwimConsoleHome {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n"
    		+ "US Government Users Restricted Rights - Use, duplication or\n"
    		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp."
    		+ "\n\n";

    private static final long serialVersionUID = 5794735259666010605L;

    /**
     * Helpers shared by every reader and writer method. xmlUtil supplies the element-name check
     * and the getText, getLong and getTimestamp conversions, xmlReader turns a file into a DOM
     * Document, and xmlWriter serialises a node to a string. Because they are transient, they are
     * left out of the serialized form of this class.
     */
    private transient XmlUtil xmlUtil = new XmlUtil();
    private transient XmlReader xmlReader = XmlReader.getInstance();
    private transient XmlWriter xmlWriter = XmlWriter.getInstance();
    
    
    /**
     * Constructor.
     * @param l
     */
    public ProcessExportHome(ILogger l) {
     super(l);
    }

    /**
    * @param src
    * @return
    * @throws BackendException
    */
    public ExportProcessBean getBeanProcessFromXml(String src) throws BackendException {
        // The bean is filled in place. Its info comes from the first child of the root, and each
        // remaining child adds one process to the list the new bean already holds.
        ExportProcessBean theBean = new ExportProcessBean();
        Node theNode = null;
        // A missing file is reported before any parsing, with a BackendException that carries no
        // code. Every later failure gets code 30608 instead, so callers can tell the two cases
        // apart.
        File input = new File(src);
        if (!input.exists()) {
         logger.error("Cannot recover process from file " + src + ". File not found");
         throw new BackendException();
        }
        
        // Parse file into DOM Document
        try {
            // Children are taken by position. Item 0 of the root must be the ExportInfo element,
            // and every later item must be a Process element. Positions count every DOM child, so
            // any extra node between elements would shift the sequence and fail a name check. An
            // example would be a comment, or whitespace text if the reader keeps it.
            theNode = xmlReader.parse(input).getDocumentElement();
            NodeList children = theNode.getChildNodes();
            theBean.setInfo(getExportInfo(children.item(0)));
            // Example: a root with three children gives info from item 0 and two processes, from
            // items 1 and 2. checkPreRequisiteXml would later reject that bean, because it accepts
            // a process list of exactly one.
            for (int i = 1; i < children.getLength(); i++) {
                theBean.getProcessList().add(getExpProcess(children.item(i)));
            }
            return theBean;
        } catch (Throwable e) {
            // Catching Throwable also catches the BackendExceptions thrown by the readers' name
            // checks. A caller therefore only ever sees code 30608 from this block, and the
            // specific message about which node was wrong survives only in the log.
            logger.error("Error during parse(src) ", e);
            throw new BackendException(30608);
        }           
    }

    /**
     * 
     * @param bean
     * @return
     * @throws ParserConfigurationException
     */
    public String getXmlProcessFromBean(ExportProcessBean bean) throws ParserConfigurationException {
        // A new empty Document is made on every call, so bean.toXml has an owner document for the
        // nodes it creates. No factory or builder is cached between calls.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        Node node = bean.toXml(document);
        // The XML declaration is added by hand, in front of whatever xmlWriter returns, and it
        // declares UTF-8. A caller that turns the returned string into bytes must use that
        // encoding, or the declaration will not match the content.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + xmlWriter.writeToString(node);
    }
    
    /**
     * 
     * @param bean
     * @param token
     * @param webApplicationVerson
     * @throws BackendException
     */
    @Deprecated
    public void checkPreRequisiteXml(ExportProcessBean bean, String token, String webApplicationVerson) throws BackendException {
        // The token argument is ignored. This overload only forwards to the two-argument form, so
        // both forms perform the same checks.
        checkPreRequisiteXml(bean, webApplicationVerson);
    }
    
    /**
    *  
    * @param bean
    * @param webApplicationVerson
    * @throws BackendException
    */
    public void checkPreRequisiteXml(ExportProcessBean bean, String webApplicationVerson) throws BackendException {
        // The superclass property check runs first, before any handler touches the database.
        super.checkProperties();
        try {  
         // Validation order: the export header is checked first, against the current realm and the
         // given application version. The process count is checked next, and the process's
         // prerequisites last. A failing header therefore stops the check before the list size is
         // even looked at.
         CheckImportHandler checkImportHandler = new CheckImportHandler(logger);
         checkImportHandler.checkExportInfo(bean, getRealm(), webApplicationVerson, cntSQL.cmdHome);
         ExpProcess process = null;
         // Only single-process files are accepted. The connection is closed before this throw. The
         // BackendException then passes through the first catch below, which logs it and rethrows
         // it with its code and message unchanged.
         if (bean.getProcessList().size() != 1) {
             logger.error("ProcessList size != 1 " + bean.getProcessList());
             closeConnection();
             throw new BackendException(0, "Unsupported process list file");
         }
         // Because of the size check above, this loop runs exactly once, for element 0. The
         // handler gets that process's prerequisite together with the bean-wide isRoleRequired
         // flag and the command home.
         for (int i = 0; i < bean.getProcessList().size(); i++) {
          process = (ExpProcess) bean.getProcessList().get(i);
          Prerequisite prerequisite =  process.getPrerequisite();
          checkImportHandler.checkPrerequisite(prerequisite, realm, bean.isRoleRequired(), cntSQL.cmdHome);
            }
       } catch (BackendException e) {
         // BackendExceptions from the handler keep their code and message. Any other throwable is
         // replaced by a BackendException with code 0, so its cause can be seen only in the log.
         logger.error("Unexpected error", e);
         throw e;
       } catch (Throwable e) {
         logger.error("Unexpected error", e);
         throw new BackendException(0);
        }
    }
    

    
    /**
     * 
     * @param bean
     * @param application
     * @throws BackendException
     */
    public void importProcess(ExportProcessBean bean, String application) throws BackendException {
     // Processes are imported one after another. A failure stops the loop, and by then every
     // earlier process has already been passed to saveORupdate and flushed.
     super.checkProperties();
        List<ExpProcess> processList = bean.getProcessList();
        // Pagination object
        Paging paging = new Paging();
        String hql = "";
        logger.debug("Importing process list of size "+ processList.size());
        try {
         
         // The steps for each process are ordered as follows. First find or create the CfgProcess
         // and overwrite its attributes. Then resolve priority, expiration process and
         // notifications, and save the process. Then delete its old activity rows, import
         // activities and import labels. The delete must follow the save, because it needs the
         // process id.
         for (int i = 0; i < processList.size(); i++) {
             ExpProcess processToImport = processList.get(i);
             // A fresh CfgProcess is the search example and, when none is found, the entity to save.
             CfgProcess process = new CfgProcess();
             // Name plus realm is the lookup key. A process with the same name in another realm is
             // a different row, so an import into one realm never overwrites it.
             process.setName(processToImport.getProcessName());
             process.setRealm(realm);
             paging.setPageSize(1);
             logger.info("Find process " + processToImport.getProcessName() + " of realm " + realm + " if exist..." );
             // findByCriteria is given the new entity as its example. When more than one row
             // matches, only the first is updated, and the rest are left untouched.
             ArrayList<CfgProcess> plist = (ArrayList) cntSQL.cmdHome.findByCriteria(process);
             // If not exists, then i create it
                if (plist.isEmpty()) {
                    logger.info("The process " + processToImport.getProcessName() + " of realm " +  realm + " not exist, so create it...");                    
                    // Ok, i found it
                } else {
                    logger.info("The process " + processToImport.getProcessName() + " of realm " + realm + " already exist, so i found it");   
                    process = (CfgProcess) plist.get(0);
                }
                // Every attribute set below is overwritten from the file. Re-importing a file
                // therefore replaces an existing process's settings instead of merging them,
                // except where a block below is skipped.
                process.setFunctionalityContext(processToImport.getContext());
                process.setDescription(processToImport.getDescription());
                process.setProcessType(processToImport.getProcessType()); 
                process.setExtendedEscalation(processToImport.getExtendedEscalation());
                process.setCreationDate(processToImport.getCreationDate());
                // Updatable and status are forced to 0 and OFFLINE, whatever the file says. The
                // Updatable and ProcessStatus values that getExpProcess reads are not used here,
                // so an imported or re-imported process always starts out offline.
                process.setUpdatable(0L);
                process.setProcessStatus(ProcessStatus.OFFLINE.getValue());
                process.setUpdateTime(processToImport.getUpdateTime());
                process.setExpirationAction(processToImport.getExpirationAction());
                process.setNotificationEnable(processToImport.getNotificationEnable());
                process.setPriorityOverrideEnable(processToImport.getPriorityOverrideEnable());
                
                // Priority defaults to the UNASSIGNED code. When the file carries a priority type,
                // a new CfgPriority holding that type replaces the default.
                CfgPriority pr = new CfgPriority();
                pr.setType(WorkflowPriority.UNASSIGNED.getCode());
                
                if (processToImport.getCfgPriority() != null) {
                 pr = new CfgPriority();
                 pr.setType(processToImport.getCfgPriority());
                }
                
                // Create or retrieve priority.
                CfgPriority priority = (CfgPriority) cntSQL.cmdHome.checkID(pr, true);
                // The entity returned by checkID is linked, not the example pr. The process
                // therefore points at the stored priority row for that type.
                process.setCfgPriority(priority);
                
                // The expiration process is referenced only by name in the file. checkID with true
                // is given a process of that name, typed ESCALATION in the REDIRECT context, and
                // the result is linked. With no name, nothing is set, so a found process keeps its
                // existing expiration link.
                if (processToImport.getCfgExpirationProcess() != null) { 
                 CfgProcess expiration = new CfgProcess();
                 expiration.setName(processToImport.getCfgExpirationProcess()); 
                 expiration.setProcessType(ProcessType.ESCALATION.getValue()); 
                 expiration.setFunctionalityContext(Context.REDIRECT.getValue());
                 expiration = (CfgProcess) cntSQL.cmdHome.checkID(expiration, true);                                 
                 process.setCfgExpirationProcess(expiration);
                }
                
                // An e-mail notification is built only when two conditions hold. The file must
                // name a template (null and empty both skip), and checkID, called with false, must
                // return a template whose key is set. When either test fails, the process keeps
                // whatever e-mail notification it already had.
                TemplateLight templateLightEMAIL = null;
                if(processToImport.getCfgTemplateNameEMAIL() != null && !processToImport.getCfgTemplateNameEMAIL().equals("")){
                    templateLightEMAIL = new TemplateLight();
                    templateLightEMAIL.setName(processToImport.getCfgTemplateNameEMAIL());
                    templateLightEMAIL.setType(processToImport.getCfgTemplateTypeEMAIL());              
                    // Retrieve the template.
                    templateLightEMAIL = (TemplateLight) cntSQL.cmdHome.checkID( templateLightEMAIL, false);
                
                    if (templateLightEMAIL.getKey() != null) {
                        // A new CfgNotification is saved on every import, rather than the one
                        // already linked being updated. The instance returned by saveORupdate is
                        // the one attached to the process.
                        CfgNotification cfgNotificationEMAIL = new CfgNotification();
                        cfgNotificationEMAIL.setTemplate(templateLightEMAIL);
                        cfgNotificationEMAIL.setApprovers(processToImport.getCfgApproversEMAIL());
                        cfgNotificationEMAIL.setFixedNotify(processToImport.getCfgFixedNotifyEMAIL());
                        cfgNotificationEMAIL.setFixedNotifyList(processToImport.getCfgFixedNotifyListEMAIL());
                        cfgNotificationEMAIL.setRequestedBy(processToImport.getCfgRequestedByEMAIL());
                        cfgNotificationEMAIL.setRequestedFor(processToImport.getCfgRequestedForEMAIL());
                        cfgNotificationEMAIL = (CfgNotification) cntSQL.cmdHome.saveORupdate(cfgNotificationEMAIL);  
                        process.setCfgNotificationEMAIL(cfgNotificationEMAIL);
                    }
                }
                // The SMS block follows the same rules as the e-mail block. It needs both a
                // non-empty template name and a template key from the lookup; otherwise the
                // existing SMS notification link is kept.
                TemplateLight templateLightSMS = null;
                if(processToImport.getCfgTemplateNameSMS() != null && !processToImport.getCfgTemplateNameSMS().equals("")){
                    templateLightSMS = new TemplateLight();
                    templateLightSMS.setName(processToImport.getCfgTemplateNameSMS());
                    templateLightSMS.setType(processToImport.getCfgTemplateTypeSMS());               
                    // Retrieve the template.
                    templateLightSMS = (TemplateLight) cntSQL.cmdHome.checkID( templateLightSMS, false);
                    
                    if (templateLightSMS.getKey() != null) {
                        // Create or retrieve cfg notification.
                        CfgNotification cfgNotificationSMS = new CfgNotification();
                        // Approvers, fixed-notify flag and list, and requested-by and
                        // requested-for all come from the SMS columns of the file, so the SMS and
                        // e-mail settings stay independent.
                        cfgNotificationSMS.setTemplate(templateLightSMS);
                        cfgNotificationSMS.setApprovers(processToImport.getCfgApproversSMS());
                        cfgNotificationSMS.setFixedNotify(processToImport.getCfgFixedNotifySMS());
                        cfgNotificationSMS.setFixedNotifyList(processToImport.getCfgFixedNotifyListSMS());
                        cfgNotificationSMS.setRequestedBy(processToImport.getCfgRequestedBySMS());
                        cfgNotificationSMS.setRequestedFor(processToImport.getCfgRequestedForSMS());
                        cfgNotificationSMS = (CfgNotification) cntSQL.cmdHome.saveORupdate(cfgNotificationSMS); 
                        process.setCfgNotificationSMS(cfgNotificationSMS);
                    }
                }
                
                
                // Saving first gives a new process its id. That id is written back to the import
                // bean with setCalculateId, and the activity handler below receives the import
                // bean, not the entity.
                process = (CfgProcess) cntSQL.cmdHome.saveORupdate(process);
                processToImport.setCalculateId(process.getId());
                // A bulk HQL delete removes every process-activity row of this process. The
                // activities imported next then replace the old flow instead of being added to it.
                // For a newly created process, it deletes nothing and logs a row count of 0.
                hql = "delete from com.norterix.pd.backend.hbean.CfgProcessactivity pa where pa.cfgProcess.id = :processId";
                Query deleteCfgProcessQuery = cntSQL.cmdHome.getSession().createQuery(hql);
                deleteCfgProcessQuery.setLong("processId", process.getId());
                int rowCount = deleteCfgProcessQuery.executeUpdate();
                logger.info("Executing query " + deleteCfgProcessQuery.getQueryString() + " with " + rowCount + " rows deleted");
                
                // Imports activities and flow tree
                ActivityImportHandler activityImportHandler = new ActivityImportHandler(logger);
                // The handler is given the import bean, the realm and this DAO. The flush
                // afterwards sends its writes to the database before the labels are imported.
                activityImportHandler.importActivity(processToImport, realm, this);
                cntSQL.cmdHome.getSession().flush();
                // Imports labels
                LocalizationImportHandler localizationImportHandler = new LocalizationImportHandler(logger);
                // Languages and labels are imported through the command home. The second flush
                // sends these writes before the next process in the list is handled.
                localizationImportHandler.importLocalizationCode(processToImport.getLanguages(), processToImport.getLabels(),  realm, cntSQL.cmdHome);
                cntSQL.cmdHome.getSession().flush();
            }
        } catch (BackendException e) {
            // BackendExceptions from the handlers are rethrown as they are. Any other throwable
            // becomes code 0 with a fixed message, and its details stay only in the log.
            logger.error("Error during import process", e);
            throw e;
        } catch (Throwable e) {
         logger.error("Error during import process", e);
         throw new BackendException(0, "Error during import process");
        }
    }
    
    /**
     * 
     * @param processesMap
     * @return
     * @throws BackendException
     */
    public ExportProcessBean buildExportProcessBean(Map<CfgProcessBean, List<EntitlementBean>> processesMap) throws BackendException {
        // Each map entry is exported on its own by the single-process overload, and the results
        // are merged into one bean afterwards.
        logger.debug("Exporting processes: "+processesMap);
        List<ExportProcessBean> processBeans = new ArrayList<ExportProcessBean>();
        for (Map.Entry<CfgProcessBean, List<EntitlementBean>> entry : processesMap.entrySet()) {
            logger.debug("Roles found for process "+entry.getKey().getName() + ": "+entry.getValue());
            processBeans.add(buildExportProcessBean(entry.getKey(), entry.getValue()));
        }
        // An empty map gives null rather than an empty bean, so callers must check the result
        // before using it.
        if (processBeans.isEmpty()) return null;
        ExportProcessBean finalBean = new ExportProcessBean();
        // The header comes from the first bean in the map's iteration order, and the headers of
        // the other beans are dropped. Process lists are concatenated in that same order. Example:
        // two entries that each produce one process give a final bean with one info and a process
        // list of size 2.
        finalBean.setInfo(processBeans.get(0).getInfo());
        for (ExportProcessBean process : processBeans) finalBean.getProcessList().addAll(process.getProcessList());
        return finalBean;
    }
    
    /**
     * Only the id of wProcess is used to find the stored entity, and only its two notification
     * settings are applied to it. No other field of wProcess, such as its name, is copied onto the
     * entity.
     */
    public ExportProcessBean buildExportProcessBean(CfgProcessBean wProcess, List<EntitlementBean> wRoles) throws BackendException {
        CfgProcess hProcess = new CfgProcess();
        hProcess.setId(wProcess.getId());
        try {
            // Any exception while loading is logged and replaced by a BackendException without a
            // code, so the cause can be seen only in the log.
            hProcess = (CfgProcess) cntSQL.cmdHome.checkID(hProcess, true);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            throw new BackendException();
        }       

      // The caller's e-mail notification values replace the stored ones on the loaded entity. A
      // new notification is saved and attached when the stored process has none.
      if (wProcess.getCfgNotificationEMAIL() != null) {
          CfgNotification cfgNotification = hProcess.getCfgNotificationEMAIL();
          if (cfgNotification == null) {
              cfgNotification = cntSQL.cmdHome.saveORupdate(new CfgNotification());
              hProcess.setCfgNotificationEMAIL(cfgNotification);
          }
          cfgNotification.setFixedNotifyList(wProcess.getCfgNotificationEMAIL().getFixedNotifyList());
          cfgNotification.setApprovers(wProcess.getCfgNotificationEMAIL().getApprovers());
          cfgNotification.setFixedNotify(wProcess.getCfgNotificationEMAIL().getFixedNotify());
          cfgNotification.setRequestedBy(wProcess.getCfgNotificationEMAIL().getRequestedBy());
          cfgNotification.setRequestedFor(wProcess.getCfgNotificationEMAIL().getRequestedFor());
          // A template is attached only for a positive template id. A null, zero or negative id
          // keeps the notification's current template.
          if (wProcess.getCfgNotificationEMAIL().getTemplate_id() != null && wProcess.getCfgNotificationEMAIL().getTemplate_id() > 0) {
              TemplateLight templateLight = new TemplateLight();
              templateLight.setId(wProcess.getCfgNotificationEMAIL().getTemplate_id());
              templateLight = (TemplateLight) cntSQL.cmdHome.checkID(templateLight, true);
              cfgNotification.setTemplate(templateLight);
          }
        }
        // The SMS settings follow the same rules as e-mail. A missing notification is first saved
        // empty and attached, the five values are copied, and a template is attached only for a
        // positive id.
        if (wProcess.getCfgNotificationSMS() != null) {
            CfgNotification cfgNotification = hProcess.getCfgNotificationSMS();
            if (cfgNotification == null) {
                cfgNotification = cntSQL.cmdHome.saveORupdate(new CfgNotification());
                hProcess.setCfgNotificationSMS(cfgNotification);
            }
            cfgNotification.setFixedNotifyList(wProcess.getCfgNotificationSMS().getFixedNotifyList());
            cfgNotification.setApprovers(wProcess.getCfgNotificationSMS().getApprovers());
            cfgNotification.setFixedNotify(wProcess.getCfgNotificationSMS().getFixedNotify());
            cfgNotification.setRequestedBy(wProcess.getCfgNotificationSMS().getRequestedBy());
            cfgNotification.setRequestedFor(wProcess.getCfgNotificationSMS().getRequestedFor());
            if (wProcess.getCfgNotificationSMS().getTemplate_id() != null && wProcess.getCfgNotificationSMS().getTemplate_id() > 0) {
                TemplateLight templateLight = new TemplateLight();
                templateLight.setId(wProcess.getCfgNotificationSMS().getTemplate_id());
                templateLight = (TemplateLight) cntSQL.cmdHome.checkID(templateLight, true);
                cfgNotification.setTemplate(templateLight);
            }
        }
                
        // Roles are resolved before the handler is built. Roles that fail the lookup are simply
        // left out, so the export can carry fewer roles than wRoles held.
        List<RequiredRole> roles = getRoles(wRoles);
        ExportProcessBean exportProcessBean = null;
        ExportProcessBeanHandler exportHandler;
        try {
            exportHandler = new ExportProcessBeanHandler(cntSQL.cmdHome, hProcess, roles, getRealm(), logger);
            exportProcessBean = (ExportProcessBean) exportHandler.build();
      } catch (Exception e) {
          logger.error(e.getMessage(),e);
          throw new BackendException();
      }
      return exportProcessBean;
    }
    
    /**
     * Keeps only the names in wRoles that match exactly one administrative business role. Each
     * kept entry is rebuilt from the role that was found, with that role's privilege as the alias.
     * Null or empty input gives an empty list, never null.
     */
    private List<RequiredRole> getRoles(List<EntitlementBean> wRoles) throws BackendException {
      List<RequiredRole> roles = new ArrayList<RequiredRole>();
      RequiredRole tmp = null;
        if (wRoles != null && !wRoles.isEmpty()) {
         // Controllo che i ruoli selezionati siano ruoli aziendali
         for (EntitlementBean cur : wRoles) {
             // Only the name is copied from the caller's bean. The administrative value 1 and the
             // business-role type are added as search criteria, so a role with that name but
             // another type or administrative value is not found.
             EntitlementBean entBean = new EntitlementBean();
             entBean.setName(cur.getName());
             entBean.setAdministrative(1L);
             entBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
             PMInvokerHandler pm = new PMInvokerHandler(logger) ;
             pm.setDAO(this);
             BeanList<EntitlementBean> bl = pm.findRole(entBean, null);
             // Zero matches and more than one match both drop the role silently. Example: three
             // names with 1, 0 and 2 matches give a list with one RequiredRole.
             if (bl != null && bl.size() == 1) {
               entBean = bl.get(0);
               tmp = new RequiredRole();
               tmp.setName(entBean.getName());
               tmp.setAlias(entBean.getPrivilege());
               roles.add(tmp);
             }
          }
        }
      return roles;
    }
    
    /* * * * * * * * * * * * * * *
     * METODI PRIVATI
     * * * * * * * * * * * * * * */
    
    /**
     * Returns ExportInfo bean from Info node
     * @param node
     * @return ExportInfo
     * @throws BackendException 
     */
    private ExportInfo getExportInfo(Node node) throws BackendException {
        // Header children are read by position: 0 application version, 1 release date, 2 update
        // date, 3 realm, 4 hash. Like every reader below, the name check turns
        // UnexpectedNodeException into a BackendException that keeps only its message.
        try {
            xmlUtil.consistencyNodeCheck(node, "ExportInfo");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        ExportInfo theBean = new ExportInfo();
        NodeList children = node.getChildNodes();
        theBean.setApplicationVersion(xmlUtil.getText(children.item(0)));
        theBean.setReleaseDate(xmlUtil.getTimestamp(children.item(1)));
        theBean.setUpdateDate(xmlUtil.getTimestamp(children.item(2)));
        theBean.setRealm(xmlUtil.getText(children.item(3)));
        theBean.setHash(xmlUtil.getLong(children.item(4)));
        return theBean;
    }
    
    /**
     * Returns ExpProcess from process node
     * @param node
     * @return ExpProcess
     * @throws BackendException 
     */
    private ExpProcess getExpProcess(Node node) throws BackendException {
        // Expects the Process element's children in a fixed order. Positions 0 to 10 hold scalar
        // process fields, 11 to 18 the e-mail values and 19 to 26 the SMS values. Positions 27 to
        // 29 hold priority, expiration process name and priority override. Positions 30 to 33 hold
        // the nested Prerequisites, Languages, Labels and Activities elements. A missing child
        // makes item return null, and that null is passed on to xmlUtil or to the nested reader.
        try {
            xmlUtil.consistencyNodeCheck(node, "Process");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        ExpProcess theBean = new ExpProcess();
       
        NodeList children = node.getChildNodes();
        theBean.setProcessName(xmlUtil.getText(children.item(0)));
        theBean.setContext(xmlUtil.getText(children.item(1)));
        theBean.setDescription(xmlUtil.getText(children.item(2)));
        theBean.setProcessType(xmlUtil.getLong(children.item(3)));

        // Status and updatable are read into the bean, but importProcess replaces them with
        // OFFLINE and 0.
        theBean.setProcessStatus(xmlUtil.getLong(children.item(4)));
        theBean.setExtendedEscalation(xmlUtil.getLong(children.item(5)));
        theBean.setCreationDate(xmlUtil.getTimestamp(children.item(6)));
        theBean.setUpdatable(xmlUtil.getLong(children.item(7)));
        theBean.setUpdateTime(xmlUtil.getTimestamp(children.item(8)));
        theBean.setExpirationAction(xmlUtil.getLong(children.item(9)));
        theBean.setNotificationEnable(xmlUtil.getLong(children.item(10)));
        theBean.setCfgNotificationEMAIL(xmlUtil.getLong(children.item(11)));
        theBean.setCfgApproversEMAIL(xmlUtil.getLong(children.item(12)));
        theBean.setCfgFixedNotifyEMAIL(xmlUtil.getLong(children.item(13)));
        theBean.setCfgRequestedByEMAIL(xmlUtil.getLong(children.item(14)));
        theBean.setCfgRequestedForEMAIL(xmlUtil.getLong(children.item(15)));
        theBean.setCfgFixedNotifyListEMAIL(xmlUtil.getText(children.item(16)));
        theBean.setCfgTemplateTypeEMAIL(xmlUtil.getLong(children.item(17)));
        theBean.setCfgTemplateNameEMAIL(xmlUtil.getText(children.item(18)));
        theBean.setCfgNotificationSMS(xmlUtil.getLong(children.item(19)));
        theBean.setCfgApproversSMS(xmlUtil.getLong(children.item(20)));
        theBean.setCfgFixedNotifySMS(xmlUtil.getLong(children.item(21)));
        theBean.setCfgRequestedBySMS(xmlUtil.getLong(children.item(22)));
        theBean.setCfgRequestedForSMS(xmlUtil.getLong(children.item(23)));
        theBean.setCfgFixedNotifyListSMS(xmlUtil.getText(children.item(24)));
        theBean.setCfgTemplateTypeSMS(xmlUtil.getLong(children.item(25)));
        theBean.setCfgTemplateNameSMS(xmlUtil.getText(children.item(26)));
        // Priority is kept as a number, and importProcess uses it as the type of the CfgPriority
        // it resolves. The expiration process at position 28 is only a process name, which the
        // import resolves later.
        theBean.setCfgPriority(xmlUtil.getLong(children.item(27)));
        theBean.setCfgExpirationProcess(xmlUtil.getText(children.item(28)));
        theBean.setPriorityOverrideEnable(xmlUtil.getLong(children.item(29)));
        // The Prerequisite parsed here is the object that checkPreRequisiteXml later passes to the
        // check handler.
        theBean.setPrerequisite(getPrerequisite(children.item(30)));
        theBean.setLanguages(getLanguages(children.item(31)));
        theBean.setLabels(getLabels(children.item(32)));
        theBean.setActivities(getActivities(children.item(33)));
        
        return theBean;
    }

    /**
     * Returns activities list from activities node
     * @param node
     * @return List<Activity>
     * @throws BackendException 
     */
    private List<Activity> getActivities(Node node) throws BackendException {
        // Every child must be an Activity element. An empty Activities element gives an empty
        // list, and the order of the list follows the file.
        try {
            xmlUtil.consistencyNodeCheck(node, "Activities");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<Activity> activities = new ArrayList<Activity>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            activities.add(getActivity(children.item(i)));
        }
        return activities;
    }

    /**
     * Returns Activity bean from Activity node
     * @param node
     * @return Activity
     * @throws BackendException 
     */
    private Activity getActivity(Node node) throws BackendException {
        // Also fully positional. Positions 0 to 19 hold text and numeric activity fields, and 20
        // to 22 hold user types, represented user types and required data. Positions 23 to 29 hold
        // the seven fixed-scope elements, and 30 to 33 hold actions, subprocess, escalation and
        // activity roles.
        try {
            xmlUtil.consistencyNodeCheck(node, "Activity");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Activity theBean = new Activity();
        
        NodeList children = node.getChildNodes();
        theBean.setName(xmlUtil.getText(children.item(0)));
        theBean.setFunctionality(xmlUtil.getText(children.item(1)));
        theBean.setAlias(xmlUtil.getText(children.item(2)));
        theBean.setDescription(xmlUtil.getText(children.item(3)));
        theBean.setOwnership(xmlUtil.getLong(children.item(4)));
        theBean.setWfStatus(xmlUtil.getText(children.item(5)));
        theBean.setModality(xmlUtil.getText(children.item(6)));
        theBean.setCounter(xmlUtil.getLong(children.item(7)));
        theBean.setAuthMode(xmlUtil.getLong(children.item(8)));
        theBean.setActivityType(xmlUtil.getLong(children.item(9)));
        theBean.setUserScope(xmlUtil.getLong(children.item(10)));
        theBean.setReprScope(xmlUtil.getLong(children.item(11)));
        theBean.setAppScope(xmlUtil.getLong(children.item(12)));
        theBean.setAppScopeFilter(xmlUtil.getText(children.item(13)));
        theBean.setEntitlementScope(xmlUtil.getLong(children.item(14)));
        theBean.setEntitlementScopeFilter(xmlUtil.getText(children.item(15)));
        theBean.setResourceScope(xmlUtil.getLong(children.item(16)));
        theBean.setResourceScopeFilter(xmlUtil.getText(children.item(17)));
        theBean.setOuType(xmlUtil.getText(children.item(18)));
        theBean.setReprOuType(xmlUtil.getText(children.item(19)));
        theBean.setUserTypes(getUserTypes(children.item(20)));
        theBean.setRepresentedUserTypes(getRepresentedUserTypes(children.item(21)));
        theBean.setRequiredData(getRequiredDatas(children.item(22)));        
        theBean.setFixedApplicationScopes(getFixedApplicationScopes(children.item(23)));
        // Entitlement scopes are returned as an EntitlementScope of type FIXED, not as a list like
        // the other fixed scopes.
        theBean.setFixedEntitlementScopes(getFixedEntitlementScopes(children.item(24)));
        theBean.setFixedRequestTypes(getFixedRequestTypes(children.item(25)));
        theBean.setFixedRequestStatuses(getFixedRequestStatuses(children.item(26)));
        theBean.setFixedUserScopes(getFixedUserScopes(children.item(27)));
        theBean.setFixedResourceScopes(getFixedResourceScopes(children.item(28)));
        theBean.setFixedRepresentedScopes(getFixedRepresentedScopes(children.item(29)));
        theBean.setActions(getActions(children.item(30)));
        theBean.setSubprocess(getSubProcess(children.item(31)));
        theBean.setEscalation(getEscalation(children.item(32)));
        theBean.setActivityRoles(getActivityRoles(children.item(33)));
        
        return theBean;
    }

    /**
     * An empty SubProcess element is allowed and gives a bean with no process, activity or
     * functionality set. Otherwise the three texts are read at positions 0, 1 and 2.
     */
    private SubProcess getSubProcess(Node node) throws BackendException {
        try {
            xmlUtil.consistencyNodeCheck(node, "SubProcess");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        SubProcess process = new SubProcess();
        if(node.hasChildNodes()){
             NodeList children = node.getChildNodes();
             process.setProcess(xmlUtil.getText(children.item(0)));
             process.setActivity(xmlUtil.getText(children.item(1)));
             process.setFunctionality(xmlUtil.getText(children.item(2)));  
        }
        return process;
    }

    /**
     * Same shape and empty-element rule as getSubProcess, but it fills an Escalation bean.
     */
    private Escalation getEscalation(Node node) throws BackendException {
        try {
            xmlUtil.consistencyNodeCheck(node, "Escalation");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Escalation process = new Escalation();
        if(node.hasChildNodes()){
         NodeList children = node.getChildNodes();
         process.setProcess(xmlUtil.getText(children.item(0)));
         process.setActivity(xmlUtil.getText(children.item(1)));
         process.setFunctionality(xmlUtil.getText(children.item(2)));  
        }
        return process;
    }

    /**
     * Returns activity role list from ActivityRoles node
     * @param node
     * @return List<Role>
     * @throws BackendException 
     */
    private List<Role> getActivityRoles(Node node) throws BackendException {
        // Each child goes through getActivityRole, which requires the name ActivityRole. An empty
        // element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "ActivityRoles");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<Role> roles = new ArrayList<Role>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            roles.add(getActivityRole(children.item(i)));
        }
        return roles;
    }

    /**
     * Returns Role bean from Role node
     * @param node
     * @return Role
     * @throws BackendException 
     */
    private Role getActivityRole(Node node) throws BackendException {
        // Reads the name and alias texts at positions 0 and 1, and the role's menu directory at
        // position 2, which must be a MenuDir element.
        try {
            xmlUtil.consistencyNodeCheck(node, "ActivityRole");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Role theBean = new Role();
              
        NodeList children = node.getChildNodes();
        theBean.setName(xmlUtil.getText(children.item(0)));
        theBean.setAlias(xmlUtil.getText(children.item(1)));
        theBean.setRoleMenuDir(getMenuDir(children.item(2)));
        return theBean;
    }

    /**
     * Returns menu dir bean from menuDir node
     * @param node
     * @return MenuDir
     * @throws BackendException 
     */
    private MenuDir getMenuDir(Node node) throws BackendException {
        // A MenuDir has a Label at position 0 and a label text at 1. Position 2 holds either a
        // MenuEntry or another MenuDir. Directories can therefore nest to any depth, and the
        // recursion stops at the first MenuEntry.
        try {
            xmlUtil.consistencyNodeCheck(node, "MenuDir");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        MenuDir theBean = new MenuDir();
        
        NodeList children = node.getChildNodes();
        Node entryNode = children.item(2);
        // This test ignores case. Any other name is parsed as a nested MenuDir, whose own name
        // check then applies.
        boolean containsEntry = entryNode.getNodeName().toUpperCase().equals("MENUENTRY");
        // The localization code comes from a full Label element read by getLabel. If that element
        // is empty, the code's fields stay unset.
        theBean.setLocalizationCode(getLabel(children.item(0)));
        theBean.setLabel(xmlUtil.getText(children.item(1)));
        theBean.setMenuEntry(containsEntry ? getMenuEntry(entryNode) : (MenuEntry) (Object) getMenuDir(entryNode));
        
        return theBean;        
    }

    /**
     * Returns menu entry bean from menu entry node
     * @param node
     * @return MenuEntry
     * @throws BackendException 
     */
    private MenuEntry getMenuEntry(Node node) throws BackendException {
        // Positions: 0 Label element, 1 label text, 2 view link and 3 view role as numbers, 4 flow
        // id text.
        try {
            xmlUtil.consistencyNodeCheck(node, "MenuEntry");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        MenuEntry theBean = new MenuEntry();
        
        NodeList children = node.getChildNodes();
        theBean.setLocalizationCode(getLabel(children.item(0)));
        theBean.setLabel(xmlUtil.getText(children.item(1)));
        theBean.setViewLink(xmlUtil.getLong(children.item(2)));
        theBean.setViewRole(xmlUtil.getLong(children.item(3)));
        theBean.setFlowId(xmlUtil.getText(children.item(4)));
        
        return theBean;
    }

    /**
     * Returns Actions list from Actions node
     * @param node
     * @return List<Action>
     * @throws BackendException 
     */
    private List<Action> getActions(Node node) throws BackendException {
        // Each child is read by getAction, which requires the name Action. An empty Actions
        // element gives an empty list, in file order.
        try {
            xmlUtil.consistencyNodeCheck(node, "Actions");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<Action> actions = new ArrayList<Action>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            actions.add(getAction(children.item(i)));
        }
        return actions;
    }
    
    /**
     * Returns Action bean from Action node
     * @param node
     * @return Action
     * @throws BackendException 
     */
    private Action getAction(Node node) throws BackendException {
        // Positions: 0 type, 1 action class, 2 description, 3 requested-for, 4 requested-by, 5
        // approvers, 6 fixed-notify flag, 7 fixed-notify list text.
        try {
            xmlUtil.consistencyNodeCheck(node, "Action");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Action theBean = new Action();
        
        NodeList children = node.getChildNodes();
        theBean.setType(xmlUtil.getLong(children.item(0)));
        theBean.setActionClass(xmlUtil.getText(children.item(1)));
        theBean.setDescription(xmlUtil.getText(children.item(2)));
        theBean.setRequestedFor(xmlUtil.getLong(children.item(3)));
        theBean.setRequestedBy(xmlUtil.getLong(children.item(4)));
        theBean.setApprovers(xmlUtil.getLong(children.item(5)));
        theBean.setFixedNotify(xmlUtil.getLong(children.item(6)));
        theBean.setFixedNotifyList(xmlUtil.getText(children.item(7)));
        
        return theBean;
    }        
    
    /**
     * Returns repr scopes list from FixedRepresentedScopes node
     * @param node
     * @return List<RepresentedScope>
     * @throws BackendException 
     */
    private List<RepresentedScope> getFixedRepresentedScopes(Node node) throws BackendException {
        // Each child must be a RepresentedScope element. An empty element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedRepresentedScopes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<RepresentedScope> representedScopes = new ArrayList<RepresentedScope>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            representedScopes.add(getRepresentedScope(children.item(i)));
        }
        return representedScopes;
    }
    
    /**
     * Returns RepresentedScope bean from RepresentedScope node
     * @param node
     * @return RepresentedScope
     * @throws BackendException 
     */
    private RepresentedScope getRepresentedScope(Node node) throws BackendException {
        // Reads OU id, OU code and the hier value at positions 0 to 2, the same layout as
        // UserScope.
        try {
            xmlUtil.consistencyNodeCheck(node, "RepresentedScope");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        RepresentedScope theBean = new RepresentedScope();
        
        NodeList children = node.getChildNodes();
        
        theBean.setOuId(xmlUtil.getLong(children.item(0)));
        theBean.setOuCode(xmlUtil.getText(children.item(1)));
        theBean.setHier(xmlUtil.getLong(children.item(2)));

        return theBean;
    }

    /**
     * Returns resource scopes list from FixedResourceScopes node
     * @param node
     * @return List<ResourceScope>
     * @throws BackendException 
     */
    private List<ResourceScope> getFixedResourceScopes(Node node) throws BackendException {
        // Each child must be a ResourceScope element. An empty element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedResourceScopes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<ResourceScope> resourceScopes = new ArrayList<ResourceScope>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            resourceScopes.add(getResourceScope(children.item(i)));
        }
        return resourceScopes;
    }    

    /**
     * Returns ResourceScope bean from ResourceScope node
     * @param node
     * @return ResourceScope
     * @throws BackendException 
     */
    private ResourceScope getResourceScope(Node node) throws BackendException {
        // Positions: 0 family, 1 type, 2 name, 3 localization prefix, 4 code, all read as text.
        try {
            xmlUtil.consistencyNodeCheck(node, "ResourceScope");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        ResourceScope theBean = new ResourceScope();
        NodeList children = node.getChildNodes();
        theBean.setFamily(xmlUtil.getText(children.item(0)));
        theBean.setType(xmlUtil.getText(children.item(1)));
        theBean.setName(xmlUtil.getText(children.item(2)));        
        theBean.setLocalizationPrefix(xmlUtil.getText(children.item(3)));
        theBean.setCode(xmlUtil.getText(children.item(4)));
        return theBean;
    }

    /**
     * Returns user scope list from FixedUserScopes node
     * @param node
     * @return List<UserScope>
     * @throws BackendException 
     */
    private List<UserScope> getFixedUserScopes(Node node) throws BackendException {
        // Each child must be a UserScope element. An empty element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedUserScopes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<UserScope> userScopes = new ArrayList<UserScope>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            userScopes.add(getUserScope(children.item(i)));
        }
        return userScopes;
    }    
    

    /**
     * Collects the entitlements into a HashSet inside a FIXED EntitlementScope. Their order is not
     * kept, and entries that EntitlementBean counts as equal merge into one.
     */
    private EntitlementScope getFixedEntitlementScopes(Node node) throws BackendException {
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedEntitlementScopes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }

        EntitlementScope userScopes = new EntitlementScope(ScopeTypes.FIXED);
        NodeList children = node.getChildNodes();
        userScopes.setEntitlements(new HashSet<>());
        for (int i=0;i<children.getLength();i++) {
            userScopes.getEntitlements().add(getFixedEntitlementScope(children.item(i)));
        }
        return userScopes;
    }

    /**
     * Reads id, name and type at positions 0 to 2 of a FixedEntitlementScope element.
     */
    private EntitlementBean getFixedEntitlementScope(Node node) throws BackendException {
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedEntitlementScope");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }

        EntitlementBean theBean = new EntitlementBean();
      
        NodeList children = node.getChildNodes();
        theBean.setId(xmlUtil.getLong(children.item(0)));
        theBean.setName(xmlUtil.getText(children.item(1)));
        theBean.setType(xmlUtil.getLong(children.item(2)));

        return theBean;
    }    
    
    
    
    /**
     * Returns UserScope bean from UserScope node
     * @param node
     * @return UserScope
     * @throws BackendException 
     */
    private UserScope getUserScope(Node node) throws BackendException {
        // Same three-field layout as RepresentedScope: OU id, OU code and the hier value at
        // positions 0 to 2.
        try {
            xmlUtil.consistencyNodeCheck(node, "UserScope");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        UserScope theBean = new UserScope();
        
        NodeList children = node.getChildNodes();
        theBean.setOuId(xmlUtil.getLong(children.item(0)));
        theBean.setOuCode(xmlUtil.getText(children.item(1)));
        theBean.setHier(xmlUtil.getLong(children.item(2)));

        return theBean;
    }

    /**
     * Returns request statuses list from FixedRequestStatuses node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getFixedRequestStatuses(Node node) throws BackendException {
        // The children are not name-checked. Any child whose text comes back null is skipped, so
        // the list can be shorter than the number of children.
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedRequestStatuses");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> fixedRequestStatuses = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                fixedRequestStatuses.add(tmp);
            }
        }
        return fixedRequestStatuses;
    }
    
    /**
     * Returns request type list from FixedRequestTypes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getFixedRequestTypes(Node node) throws BackendException {
        // The same null-skipping rule as the request statuses: unchecked children, null texts
        // dropped, file order kept.
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedRequestTypes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> fixedRequestTypes = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                fixedRequestTypes.add(tmp);
            }
        }
        return fixedRequestTypes;
    }
    
    /**
     * Returns application scope list from FixedApplicationScopes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getFixedApplicationScopes(Node node) throws BackendException {
        // The same null-skipping rule as the other fixed string lists. Example: three children,
        // one with null text, give a list of two.
        try {
            xmlUtil.consistencyNodeCheck(node, "FixedApplicationScopes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> fixedApplicationScopes = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                fixedApplicationScopes.add(tmp);
            }
        }
        return fixedApplicationScopes;
    }
    
    /**
     * Returns RequiredDatas list from RequiredDatas node
     * @param node
     * @return List<RequiredData>
     * @throws BackendException 
     */
    private List<RequiredData> getRequiredDatas(Node node) throws BackendException {
        // Each child must be a RequiredData element. An empty element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "RequiredDatas");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<RequiredData> requiredDatas = new ArrayList<RequiredData>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            requiredDatas.add(getRequiredData(children.item(i)));
        }
        return requiredDatas;
    }

    /**
     * Returns RequiredData bean from RequiredData node
     * @param node
     * @return RequiredData
     * @throws BackendException 
     */
    private RequiredData getRequiredData(Node node) throws BackendException {
        // Reads key and value as text at positions 0 and 1, and type as a number at 2.
        try {
            xmlUtil.consistencyNodeCheck(node, "RequiredData");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        RequiredData theBean = new RequiredData();
        
        NodeList children = node.getChildNodes();
        theBean.setKey(xmlUtil.getText(children.item(0)));
        theBean.setValue(xmlUtil.getText(children.item(1)));
        theBean.setType(xmlUtil.getLong(children.item(2)));

        return theBean;
    }
    
    /**
     * Returns represented (anagraphic) user type list from RepresentedUserTypes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getRepresentedUserTypes(Node node) throws BackendException {
        // The children are not name-checked, and null texts are skipped, as in getUserTypes.
        try {
            xmlUtil.consistencyNodeCheck(node, "RepresentedUserTypes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> types = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                types.add(tmp);
            }
        }
        return types;
    }
    
    /**
     * Returns user type list from UserTypes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getUserTypes(Node node) throws BackendException {
        // The children are not name-checked, and null texts are skipped. getBeneficiary and
        // getDelegator use this reader too, so their UserTypes element follows the same rule.
        try {
            xmlUtil.consistencyNodeCheck(node, "UserTypes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> types = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                types.add(tmp);
            }
        }
        return types;
    }
    
    /** 
     * Returns label list from Labels node
     * @param node
     * @return List<Label>
     * @throws BackendException 
     */
    private List<Label> getLabels(Node node) throws BackendException {
        // Each child is read by getLabel. An empty Labels element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "Labels");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<Label> labels = new ArrayList<Label>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            labels.add(getLabel(children.item(i)));
        }
        return labels;
    }
    
    /**
     * Returns Label bean from Label node
     * @param node
     * @return Label
     * @throws BackendException 
     */
    private Label getLabel(Node node) throws BackendException {
      // An empty Label element is allowed and gives a Label with nothing set. Otherwise it reads
      // localization code, code type, location usage, realm usage and the Messages element at
      // positions 0 to 4.
      try {
        xmlUtil.consistencyNodeCheck(node, "Label");
      } catch (UnexpectedNodeException e) {
        throw new BackendException(e.getMessage());
      }
        Label theBean = new Label();
        if(node.hasChildNodes()){
            NodeList children = node.getChildNodes();
            theBean.setLocalizationCode(xmlUtil.getText(children.item(0)));
            theBean.setCodeType(xmlUtil.getLong(children.item(1)));
            theBean.setCodeLocationUsage(xmlUtil.getLong(children.item(2)));
            theBean.setCodeRealmUsage(xmlUtil.getLong(children.item(3)));
            theBean.setMessages(getMessages(children.item(4)));    
        }
        return theBean;
    }
    
    /**
     * Returns message list from Messages node
     * @param node
     * @return List<Message>
     * @throws BackendException 
     */
    private List<Message> getMessages(Node node) throws BackendException {
        // Each child must be a Message element. An empty Messages element gives a label with no
        // translations.
        try {
            xmlUtil.consistencyNodeCheck(node, "Messages");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<Message> messages = new ArrayList<Message>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            messages.add(getMessage(children.item(i)));
        }
        return messages;
    }
    
    /**
     * Returns Message bean from Message node
     * @param node
     * @return Message
     * @throws BackendException 
     */
    private Message getMessage(Node node) throws BackendException {
        // Reads language and message text at positions 0 and 1.
        try {
            xmlUtil.consistencyNodeCheck(node, "Message");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Message theBean = new Message();
        
        NodeList children = node.getChildNodes();
        theBean.setLanguage(xmlUtil.getText(children.item(0)));
        theBean.setMessage(xmlUtil.getText(children.item(1)));

        return theBean;
    }

    /**
     * Returns XmlLanguage list from Languages node
     * @param node
     * @return List<XmlLanguage>
     * @throws BackendException 
     */
    private List<XmlLanguage> getLanguages(Node node) throws BackendException {
        // Each child must be a Language element. An empty element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "Languages");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<XmlLanguage> xmlLanguages = new ArrayList<XmlLanguage>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            xmlLanguages.add(getLanguage(children.item(i)));
        }
        return xmlLanguages;
    }

    /**
     * Returns XmlLanguage bean from Language node
     * @param node
     * @return XmlLanguage
     * @throws BackendException 
     */
    private XmlLanguage getLanguage(Node node) throws BackendException {
        // Reads the language code as text at position 0 and its status as a number at 1.
        try {
            xmlUtil.consistencyNodeCheck(node, "Language");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        XmlLanguage theBean = new XmlLanguage();
        
        NodeList children = node.getChildNodes();
        theBean.setCode(xmlUtil.getText(children.item(0)));
        theBean.setStatus(xmlUtil.getLong(children.item(1)));
        
        return theBean;
    }
    
    
    /**
     * Returns Prerequisite bean from Prerequisites node
     * @param node
     * @return Prerequisite
     * @throws BackendException 
     */
    private Prerequisite getPrerequisite(Node node) throws BackendException {
        // Layout: TemplateTypes at 0, Roles at 1, and every child from position 2 onward is one
        // ActivityPrerequisite, appended to the list the new Prerequisite already holds. Example:
        // five children give the template types, the roles and three activity prerequisites.
        try {
            xmlUtil.consistencyNodeCheck(node, "Prerequisites");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Prerequisite prerequisite = new Prerequisite();
       
        NodeList children = node.getChildNodes();
        prerequisite.setTemplatePrerequisite(getPrerequisiteTypes(children.item(0)));
        prerequisite.setRoles(getPrerequisiteRoles(children.item(1)));
        for (int i=2;i<children.getLength();i++) {
            prerequisite.getActivityPrerequisite().add(getActivityPrerequisite(children.item(i)));
        }
        return prerequisite;
    }
    
    /**
     * Returns String list from TemplateTypes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getPrerequisiteTypes(Node node) throws BackendException {
        try {
            xmlUtil.consistencyNodeCheck(node, "TemplateTypes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> types = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                types.add(tmp);
            }
        }
        return types;
    }
    
    /**
     * Returns RequiredRole list from Roles node
     * @param node
     * @return List<RequiredRole>
     * @throws BackendException 
     */
    private List<RequiredRole> getPrerequisiteRoles(Node node) throws BackendException {
        // Only the Roles element itself is name-checked; the role children are not.
        try {
            xmlUtil.consistencyNodeCheck(node, "Roles");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<RequiredRole> roles = new ArrayList<RequiredRole>();
        NodeList children = node.getChildNodes();
        RequiredRole tmp = null;
        // The name is the text of each child's first child, and the alias the text of its last
        // child. A role element with a single child therefore gets the same text as both name and
        // alias.
        for (int i=0;i<children.getLength();i++) {
            tmp = new RequiredRole();
            tmp.setName(xmlUtil.getText(children.item(i).getFirstChild()));
            tmp.setAlias(xmlUtil.getText(children.item(i).getLastChild()));
            roles.add(tmp);
        }
        return roles;
    }
    
    /**
     * Returns ActivityPrerequisite bean from ActivityPrerequisite node
     * @param node
     * @return ActivityPrerequisite
     * @throws BackendException 
     */
    private ActivityPrerequisite getActivityPrerequisite(Node node) throws BackendException {
        // An empty element gives an empty bean. Otherwise positions 1 to 6 hold the subprocess and
        // escalation process names, Beneficiary, Delegator, Resources and Applications.
        try {
            xmlUtil.consistencyNodeCheck(node, "ActivityPrerequisite");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        ActivityPrerequisite theBean = new ActivityPrerequisite();
  
        if(node.hasChildNodes()){
            NodeList children = node.getChildNodes();
            // Child 0 is a grouping node that is not name-checked. Its own three children hold the
            // activity name, the functionality and the hash.
            theBean.setActivityNameKey(xmlUtil.getText(children.item(0).getChildNodes().item(0)));
            theBean.setFunctionalityKey(xmlUtil.getText(children.item(0).getChildNodes().item(1)));
            theBean.setHash(xmlUtil.getLong(children.item(0).getChildNodes().item(2)));
            theBean.setSubProcessName(xmlUtil.getText(children.item(1)));
            theBean.setEscalationProcessName(xmlUtil.getText(children.item(2)));
            theBean.setBeneficiary(getBeneficiary(children.item(3)));
            theBean.setDelegator(getDelegator(children.item(4)));
            theBean.setRequiredResources(getResources(children.item(5)));
            theBean.setRequiredApplications(getApplications(children.item(6)));         
        }
        return theBean;
    }
    
    /**
     * Returns Application list from Applications node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getApplications(Node node) throws BackendException {
        // Unlike the other string readers, this one keeps null texts and does not name-check its
        // children. The list therefore has one entry per child.
        try {
            xmlUtil.consistencyNodeCheck(node, "Applications");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> applications = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            applications.add(xmlUtil.getText(children.item(i)));
        }
        return applications;
    }
    
    /**
     * Returns RequiredResource list from Resources node
     * @param node
     * @return List<RequiredResource>
     * @throws BackendException 
     */
    private List<RequiredResource> getResources(Node node) throws BackendException {
        // Each child must be a Resource element. An empty element gives an empty list.
        try {
            xmlUtil.consistencyNodeCheck(node, "Resources");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<RequiredResource> resources = new ArrayList<RequiredResource>();
        NodeList children = node.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            resources.add(getResource(children.item(i)));
        }
        return resources;
    }
    
    /**
     * Returns RequiredResource bean from Resource node
     * @param node
     * @return RequiredResource
     * @throws BackendException 
     */
    private RequiredResource getResource(Node node) throws BackendException {
        // Reads family, type and name as text at positions 0 to 2, the first three fields of the
        // ResourceScope layout.
        try {
            xmlUtil.consistencyNodeCheck(node, "Resource");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        RequiredResource theBean = new RequiredResource();
        
        NodeList children = node.getChildNodes();
        theBean.setFamily(xmlUtil.getText(children.item(0)));
        theBean.setType(xmlUtil.getText(children.item(1)));
        theBean.setName(xmlUtil.getText(children.item(2)));
        
        return theBean;
    }
    
    /**
     * Returns Beneficiary bean from Beneficiary node
     * @param node
     * @return Beneficiary
     * @throws BackendException 
     */
    private Beneficiary getBeneficiary(Node node) throws BackendException {
        // An empty Beneficiary gives an empty bean. Otherwise it reads OUCodes, OUTypes and
        // UserTypes at positions 0 to 2.
        try {
            xmlUtil.consistencyNodeCheck(node, "Beneficiary");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Beneficiary theBean = new Beneficiary();
        
        if(node.hasChildNodes()){
        NodeList children = node.getChildNodes();
        theBean.setOuCodes(getOuCodes(children.item(0)));
        theBean.setOuTypes(getOuTypes(children.item(1)));
        theBean.setUserTypes(getUserTypes(children.item(2)));
        }
        
        return theBean;
    }
    
    /**
     * Returns Delegator bean from Delegator node
     * @param node
     * @return Delegator
     * @throws BackendException 
     */
    private Delegator getDelegator(Node node) throws BackendException {
        // Same layout and empty-element rule as getBeneficiary, but it fills a Delegator bean.
        try {
            xmlUtil.consistencyNodeCheck(node, "Delegator");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        Delegator theBean = new Delegator();
        
        if(node.hasChildNodes()){
        NodeList children = node.getChildNodes();
        theBean.setOuCodes(getOuCodes(children.item(0)));
        theBean.setOuTypes(getOuTypes(children.item(1)));
        theBean.setUserTypes(getUserTypes(children.item(2)));
        }
        
        return theBean;
    }
    
    /**
     * Returns OU code list from OUCodes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getOuCodes(Node node) throws BackendException {
        // The children are not name-checked, and null texts are skipped, so the list can be
        // shorter than the child count.
        try {
            xmlUtil.consistencyNodeCheck(node, "OUCodes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> codes = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                codes.add(tmp);
            }
        }
        return codes;
    }
    
    /**
     * Returns OU type list from OUTypes node
     * @param node
     * @return List<String>
     * @throws BackendException 
     */
    private List<String> getOuTypes(Node node) throws BackendException {
        // The same rule as getOuCodes: unchecked children, null texts dropped, file order kept.
        try {
            xmlUtil.consistencyNodeCheck(node, "OUTypes");
        } catch (UnexpectedNodeException e) {
            throw new BackendException(e.getMessage());
        }
        List<String> codes = new ArrayList<String>();
        NodeList children = node.getChildNodes();
        String tmp = null;
        for (int i=0;i<children.getLength();i++) {
            tmp = xmlUtil.getText(children.item(i));
            if (tmp != null) {
                codes.add(tmp);
            }
        }
        return codes;
    }
    

}
