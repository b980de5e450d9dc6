/*
 * Stores and loads per-role navigation menus. Each role in the current realm has a role mapping, a
 * localization code and one root tree node, with directory and leaf nodes below it; each leaf is
 * tied to a process activity through a menu link. loadRoleMenu reads a role's root node back with
 * its localized role labels. saveMenu creates or reuses the role mapping and its code, writes the
 * labels, then walks the bean tree through insertMnTreeLink, which saves each node, its code, its
 * messages and, for leaves, its menu link. Each node code built here extends the father's code, so
 * every code below a root starts with the role's code and a dot; deleteTreeMenu deletes by that
 * pattern. Most public methods call checkProperties before using cntSQL.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.LanguageStatus;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.backend.hbean.menu.MnTree;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

/**
 * SwimConsoleHome implementation. 
 */
public class MenuHome extends SwimConsoleHome{
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" +
			"\n";
	private static final long serialVersionUID = 2060396087298218092L;
	/**
	 * First segment of the role localization codes built in saveMenu, as prefix.realm.role in
	 * lower case; node codes extend the role code, so they start with it too.
	 */
	private static final String LOCALIZATION_CODE_PREFIX = "menu";
	public MenuHome (ILogger logger) throws BackendException {
		super (logger);
	}
	
	/**
	 * Returns a bean for the lower-cased role name with viewRole set; the tree root and role
	 * labels are filled only when exactly one root node exists.
	 */
	@SuppressWarnings("unchecked")
	public MenuStructureBean loadRoleMenu(String roleName) throws BackendException {
		MenuStructureBean menuStructureBean = new MenuStructureBean();
		
		// The name is lower-cased below, so null is rejected first to avoid a
		// NullPointerException.
		if (roleName == null) {
			logger.error("Error: the roleName is mandatory");
			throw new BackendException(310);
		}
		logger.debug("[loadRoleMenu] roleName " + roleName);
		logger.debug("[loadRoleMenu] realm " + realm);
		
		//Inizialization
		super.checkProperties();
		
		menuStructureBean.setRoleName(roleName.toLowerCase());
		menuStructureBean.setViewRole ( true);
		MnRoleMapping mnRoleMapping = new MnRoleMapping();

		//caricamento del rolemap									
		mnRoleMapping.setRolename(roleName.toLowerCase());
		mnRoleMapping.setRealm ( realm) ; 

		// The mapping is replaced by the stored row only when the search finds exactly one;
		// otherwise the unsaved template, holding just realm and role name, is used as the tree
		// criterion.
		List<MnRoleMapping> mnRoleMappingList = (List<MnRoleMapping>) find( mnRoleMapping);
		if(( mnRoleMappingList!= null) && (mnRoleMappingList.size()==1)) {
			mnRoleMapping = mnRoleMappingList.get(0);
		
		}//end-if
		
		//caricamento del menu
		MnTree mnTreeFind = new MnTree();
		// Looks for top-level nodes of this role: the father criterion is set with a null value
		// and operator code 6, and results are ordered by position.
		mnTreeFind.addOrder("position", 0);
		mnTreeFind.addCriteria( "mnTreeFather", null, 6);
		mnTreeFind.setMnRoleMapping(mnRoleMapping);

		List<MnTree> mnTrees= cntSQL.cmdHome.findByCriteria( mnTreeFind);
		MnTree mnTree = null; 
		MNTreeBean mnTreeBeanRoot = null;
		
		// A role without a tree is not an error: the returned bean has no tree root and an empty
		// label map.
		if((mnTrees== null) || (mnTrees.size()==0) ) {			
			logger.info("The role " + roleName +" has no tree linked") ;	
			
		}
		else if ( mnTrees.size()!=1) {
			//Error in loading :: non unique menu tree for role rolename 
			logger.error("Error in loading menu tree. The Role " + roleName + " has not an unique root");
			// More than one root for a role makes the menu ambiguous, so loading fails instead of
			// picking one.
			throw new BackendException( 0);
		
		}
		else {

			mnTree = mnTrees.get(0);
			mnTreeBeanRoot  = (MNTreeBean) ConverterBean.HB2AB( mnTree);
			mnTreeBeanRoot.setRoot(true);
			// Later steps assume the root's key is the role's localization code, as saveMenu
			// stores it.
			menuStructureBean.setTreeRoot((MNTreeBean) mnTreeBeanRoot); 
				
			// The RoleName is owned by the Tree Root 
			Iterator<I18nMessage> iter = mnTree.getKeyI18n().getI18nMessages().iterator();
			while (  iter.hasNext()) {
				I18nMessage message = iter.next();
				
				// Each stored message of the root's code becomes one entry keyed by its converted
				// language, so a root with messages in two languages gives two role labels.
				menuStructureBean.getLocalizatedRoleLabel().put( LanguageBean.class.cast(ConverterBean.HB2AB(message.getLanguage())), message.getMessage() );
				
				
			} //end-iterazione
			
		}//end-if
		return menuStructureBean; 
	}//loadRoleMenu
	
	/**
	 * Finds the realm's menu links for one process and activity by name; both beans must be
	 * non-null because their names are read directly.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findMnLinkByProcessAndActivity(CfgProcessBean cfgProcessBean, CfgActivityBean cfgActivityBean) throws BackendException {
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		super.checkProperties();
		MnLink mnLink = new MnLink();
		MnRoleMapping r =new MnRoleMapping(); 
		r.setRealm(realm); 
		mnLink.setMnRoleMapping ( r); 
		mnLink.setActivityName( cfgActivityBean.getName());
		mnLink.setProcessName( cfgProcessBean.getName()); 
		// The template's role mapping carries only the realm, so links from every role in the
		// realm can match.
		List<MnLink> listFound = (List<MnLink>) cntSQL.cmdHome.findByCriteria(mnLink);
		List<MnLink> listMnLink =new ArrayList<MnLink>(); 
		listMnLink.addAll(listFound);
		result.setPaging(new Paging());
		// The found links are converted into frontend beans; the value returned is the list
		// produced by this conversion.
		result= ConverterBean.convertHBListToWBList( listMnLink, false);

		return result;		
	}//findMnLinkByProcessAndActivity
	
	
	/**
	 * Deletes one menu node by id after checking that it exists and, for a directory, that it is
	 * empty.
	 */
	public void deleteMenuNode(MNTreeBean mnTreeBean) throws BackendException {
		//Initialize hibernate
		super.checkProperties();
		
		if (mnTreeBean == null ) {
			logger.error("Error: the menu tree is mandatory");
			throw new BackendException ( 310);
		} //end-if
		
		if (mnTreeBean.getId() == null ) {
			logger.error("Error: the menu tree id is mandatory");
			throw new BackendException ( 310);
		} //end-if
		
		logger.debug("[deleteMenuNode] mnTreeBean " + mnTreeBean );
		
		MnTree mnTree = new MnTree ( mnTreeBean.getId());
		try {
			// The node is reloaded so its element type and children come from the database rather
			// than from the caller's bean.
			mnTree = (MnTree) cntSQL.cmdHome.checkID( mnTree, true);
			
		} catch ( Throwable t) {
			logger.error( "Check error. The result is non unique or not exist", t);
			throw new BackendException ( 30300);
		} //end-catch
		
		// a directory node with children cannot be deleted
		if ((mnTree.getTreeElementType().intValue() == 0) && ( mnTree.getMyMnTreeChildren().size() > 0)) {
			logger.error( "It's impossible to delete the menu node " + mnTree.getId() + " as it contains " + mnTree.getMyMnTreeChildren().size() + " children");
			throw new BackendException ( 30303 );
		}
		
		try {
			// Any failure during delete is logged with its cause and reported as a generic
			// BackendException.
			cntSQL.cmdHome.delete(mnTree);
			
		} catch ( Throwable t) {
			logger.error( "Error during delete mnTree node",  t);
			throw new BackendException ( 0);
		} //end-catch
		
	}//deleteMenuNode
	
	
	
	/**
	 * Deletes every tree node of a role in the current realm, found through the role's
	 * localization code.
	 */
	public void deleteTreeMenu( String roleName) throws BackendException {
		if ( roleName == null) {
			logger.error( "Error, the role name is null");
			throw new BackendException ( 310);
		} //end-if
		
		logger.debug("[deleteTreeMenu] roleName " + roleName );
		
		super.checkProperties();
		
		MnRoleMapping mnRoleMapping = new MnRoleMapping(); 
		mnRoleMapping.setRealm(realm);
		// role mappings are stored in lower case (saveMenu, loadRoleMenu)
		mnRoleMapping.setRolename(roleName.toLowerCase());
		
		try {
			// checkID with true makes the mapping lookup fail when no single row matches, which is
			// reported as error 40000.
			mnRoleMapping = (MnRoleMapping) cntSQL.cmdHome.checkID( mnRoleMapping , true);
			
		} catch ( Throwable t) {
			logger.error( "error durign find role mapping",  t);
			throw new BackendException ( 40000);
		} //end-catch
		
		//now delete
		try {
			MnTree mnTree= new MnTree();
			LocalizationCode lcode = new LocalizationCode(); 
			// The template code is the role code followed by ".%"; for role code "menu.main.admin"
			// it is "menu.main.admin.%", and the deleted row count is logged.
			lcode.setCode( mnRoleMapping.getKeyI18n().getCode() + ".%");
			mnTree.setKeyI18n(lcode);
			
			int rowCount =cntSQL.cmdHome.deleteByCriteria(mnTree); 
			logger.info( "I'm deleting role menu tree [" + mnRoleMapping.getId() +"]" + mnRoleMapping.getRolename() + " = " + rowCount);
			
		} catch ( Throwable t) {
			logger.error( "Error during delete role tree menu " + roleName,  t);
			throw new BackendException ( 30303);
		} //end-catch
	}//deleteTreeMenu

	/**
	 * Synchronized so that two saves on the same instance cannot interleave their find-then-insert
	 * steps on role mappings, codes and nodes.
	 */
	public synchronized  void saveMenu( MenuStructureBean menuStructureBean) throws BackendException {
		if ( menuStructureBean == null) {
			logger.error( "Error: the menuStructureBean  is mandatory");
			throw new BackendException ( 310);
		}
	
		String roleName = menuStructureBean.getRoleName(); 
		if ( roleName == null) {
			logger.error( "Error the rone name is null");
			throw new BackendException ( 310);
		}
		logger.debug("[saveMenu] menuStructureBean " + menuStructureBean );
		logger.debug("[saveMenu] realm " + realm);
		logger.info("[saveMenu] roleName: "  + roleName);
	
		super.checkProperties();
		
		MnRoleMapping mnrolemapping = new MnRoleMapping();
		logger.info( "Put role name " + roleName + " in lower case " + roleName.toLowerCase());
		mnrolemapping.setRealm(realm);
		mnrolemapping.setRolename ( roleName.toLowerCase());
		
		List<MnRoleMapping> listRole = cntSQL.cmdHome.findByCriteria(mnrolemapping);
		// For realm "Main" and role "Admin" the role code key is "menu.main.admin".
		String locCodeKey =LOCALIZATION_CODE_PREFIX + "." + realm.toLowerCase() + "."+ roleName.toLowerCase(); 
		LocalizationCode lcode = null;
		
		// With no mapping for this realm and role, a new one is inserted; otherwise the first
		// match and its stored code are reused.
		if ((listRole == null) || ( listRole.size()== 0)) {
			logger.info("[saveMenu] The specified role " + roleName + " does not exist...i need to insert it");
			mnrolemapping.setId(null);
			mnrolemapping.setLabel(roleName);
			MnRoleMapping mnrole = new MnRoleMapping(); 
			mnrole.addOrder( "position", 1);

			// This search sets only an order, so it counts every role mapping; with three existing
			// mappings the new role gets position 3.
			listRole = cntSQL.cmdHome.findByCriteria(mnrole);
			mnrolemapping.setPosition( (long)listRole.size()); 
			
			//Localization code
			logger.info( "[saveMenu] New Role then new localization code");

			// The role code is created as a new custom code, or loaded if that code already
			// exists.
			lcode = saveOrLoadLocalizationMenuCode( locCodeKey);
			
			mnrolemapping.setKeyI18n(lcode);
						
			mnrolemapping = ( MnRoleMapping) cntSQL.cmdHome.saveORupdate(mnrolemapping);
		} else {
			logger.info("[saveMenu] The specified role " + roleName + " exist...i found it");
			mnrolemapping = listRole.get(0);
			lcode = mnrolemapping.getKeyI18n(); 
			
		}
		
			
		//localization code insert or load
		//create localization message
		Map<LanguageBean, String> mapMessage = menuStructureBean.getLocalizatedRoleLabel();
		
		// With no labels supplied, the role name itself becomes the label in each active or
		// default language.
		if (mapMessage.isEmpty()) {
			/**
			 * if internationalization is not managed is set by default localization code
			 */
			mapMessage = setDefaultLocalizedMessage(roleName);
			
			
		}//end-if
		
		logger.info("[saveMenu] create or update localized message " + mapMessage);
		for ( Map.Entry<LanguageBean, String> entry: mapMessage.entrySet()) {
			logger.debug( "[saveMenu] language: "  + entry.getKey() + " role label: " + entry.getValue());
			
			// Each label is written as an upsert, so saving twice updates the message instead of
			// duplicating it.
			createOrUpdMessage(lcode, entry.getKey(), entry.getValue());
			
		}//end-while	
		
		//NOW i insert the root node of tree
		
		logger.debug( "[saveMenu] insert the tree...");
		MNTreeBean treeRootBean = menuStructureBean.getTreeRoot(); 
		// The root bean is forced to be the role's top node: it takes the role's code, position 0
		// and no father, whatever the caller sent.
		treeRootBean.setKeyI18n( mnrolemapping.getKeyI18n().getCode()); //codice di riferimento al ruolo
		treeRootBean.setPosition(0L); 
		treeRootBean.setFatherId(null);
		treeRootBean.setLocalizatedMessage(mapMessage);
		
		//saving tree Root node inside database
		if (treeRootBean.getId()== null) {
			MnTree mnTreeRoot = new MnTree(); 
			mnTreeRoot.setKeyI18n(lcode);
			mnTreeRoot.setPosition(0L);
			mnTreeRoot.setMnTreeFather(null);
			mnTreeRoot.setTreeElementType((long) treeRootBean.getTreeElementType()); 
			ArrayList<MnTree> listaMnTree = (ArrayList<MnTree>) cntSQL.cmdHome.findByCriteria( mnTreeRoot);
			// If the search returns null the bean id stays null, and insertMnTreeLink then treats
			// the root as a new node.
			if ( listaMnTree != null) {
				if (listaMnTree.size()==0) {
					mnTreeRoot= (MnTree) cntSQL.cmdHome.saveORupdate( mnTreeRoot);
					treeRootBean.setId(mnTreeRoot.getId());
					
				}
				else {
					treeRootBean.setId( listaMnTree.get(0).getId());
					
				}//end-if
				
			}//end-if
			
		}//end -if
		
				
				
		logger.debug("[saveMenu] The root is " + treeRootBean);
		logger.debug( "[saveMenu] insert the tree completed");
		
		
		try {
			// Saves the whole subtree from the root; any error in it, checked or not, is logged
			// and reported as a generic BackendException.
			insertMnTreeLink (treeRootBean, mnrolemapping, treeRootBean.getProcessName());
			
		} catch ( Throwable t) {
			logger.error( "Error during save menu ", t);
			throw new BackendException ( 0);
		} //end-catch
		
	}//saveMenu
	
	/**
	 * Maps each language whose status is ACTIVE or DEFAULT to the same label; the result is a
	 * HashMap, so the ordering by status is not kept.
	 */
	private HashMap<LanguageBean, String> setDefaultLocalizedMessage(String label ) throws BackendException {
		HashMap<LanguageBean, String> mapDefault = new HashMap<LanguageBean, String>(); 
		Language language = new Language(); 
		language.addOrCriteria(
				"languageStatus", LanguageStatus.ACTIVE.getValue(), 4);
		language.addOrCriteria(
				"languageStatus", LanguageStatus.DEFAULT.getValue(), 4);
		language.addOrder("languageStatus", 1);
		List<Language> langList = cntSQL.cmdHome.findByCriteria( language);
		for ( int i = 0; i < langList.size(); i++) {
			mapDefault.put( LanguageBean.class.cast(ConverterBean.HB2AB(langList.get(i) ))
		, label);
		}//end-for
		return mapDefault;
	}//setDefaultLocalizeMessage
	
	/**
	 * Inserts or updates the message for one code, language and realm: the language is resolved to
	 * its stored row, an existing match is reused, and its text and type are overwritten.
	 */
	private I18nMessage createOrUpdMessage( LocalizationCode lcode, LanguageBean language, String message) throws BackendException
	{
		I18nMessage i18nMessage = new I18nMessage();	
		i18nMessage.setLanguage( 
				(Language)cntSQL.cmdHome.checkID( Language.class.cast(ConverterBean.AB2HB(language)), true)
				);

		i18nMessage.setCode( lcode); 
		i18nMessage.setRealm(realm);
		logger.info("[saveMenu]/createOrUpdMessage: The message with realm " + realm + "; code:" +  lcode.getCode() + "; language:" + language);
		
		
		List<I18nMessage> listMsg = cntSQL.cmdHome.findByCriteria( i18nMessage);
		
		// If several messages match, only the first is updated.
		if ( listMsg.size() != 0) {
			logger.info("Code on I18nMessage Already exist");
			
			i18nMessage= listMsg.get(0);
		}
		
		logger.debug("[saveMenu]/createOrUpdMessage Set the message...");
		i18nMessage.setMessage(message);		//save from label
		
		// The message type follows the code's type, so messages under codes made by
		// saveOrLoadLocalizationMenuCode get the custom type.
		i18nMessage.setMessageType( lcode.getCodeType());
		
		logger.debug("[saveMenu]/createOrUpdMessage save...");
		i18nMessage = ( I18nMessage) cntSQL.cmdHome.saveORupdate(i18nMessage);
		logger.debug("[saveMenu]/createOrUpdMessage save completed");
	
		return i18nMessage; 
		
	}//createOrUpdMessage
	
	/**
	 * Returns the stored code with this exact key, or inserts it as a custom code with both usage
	 * fields set to 1.
	 */
	private LocalizationCode saveOrLoadLocalizationMenuCode(String codeKey) throws BackendException{
		
		LocalizationCode lcode = new LocalizationCode();
		lcode.setCode(codeKey);
		List<LocalizationCode> codeList= cntSQL.cmdHome.findByCriteria( lcode);
		if ( codeList.size() == 0) {
			logger.info( "[saveMenu]/saveOrLoadLocalizationMenuCode: inserting the code " + codeKey);
			lcode.setCodeType( MessageType.CUSTOM.getValue());
			lcode.setCodeRealmUsage(1L);
			lcode.setCodeLocationUsage(1L);
			
			lcode =(LocalizationCode) cntSQL.cmdHome.saveORupdate( lcode);
			
		} else {
			logger.info( "[saveMenu]/saveOrLoadLocalizationMenuCode: the code " + codeKey+ " already exist");
			lcode = codeList.get(0);
		}
		return lcode;
		
	}//saveOrLoadLocalizationMenuCode
	
	
	/**
	 * Only a new node (no id) that has a father and no position is checked; every other node is
	 * returned unchanged.
	 */
	private MnTree validateOrSetMnTreePosition(MnTree mnTreeToCheck) throws BackendException {
		
		if ((mnTreeToCheck.getMnTreeFather()!=null) && (mnTreeToCheck.getId()==null) && (mnTreeToCheck.getPosition()==null))
		{
			MnTree mnTreTmp = new MnTree() ;
			mnTreTmp.setMnTreeFather(mnTreeToCheck.getMnTreeFather());
			// Loads the node's siblings ordered by position and compares the node against the
			// first sibling in that order.
			mnTreTmp.addOrder("position", 1);
			
			logger.info("[SaveMenu] - validateOrSetMnTreePosition: FatherID: " + mnTreeToCheck.getMnTreeFather().getId());
			try 
			{
				List<MnTree> listMnTreepositionList = cntSQL.cmdHome.findByCriteria(mnTreTmp);
				
				if (listMnTreepositionList.size()!=0)
				{
					logger.debug("[SaveMenu] - validateOrSetMnTreePosition: MnTree Max position found " + listMnTreepositionList.get(0).getPosition());
					logger.debug("[SaveMenu] - validateOrSetMnTreePosition: MnTree position set " + mnTreeToCheck.getPosition());
					
					if (listMnTreepositionList.get(0).getPosition().compareTo(mnTreeToCheck.getPosition())>=0)
					{
						logger.debug("[SaveMenu] - validateOrSetMnTreePosition: Uncorrect position - set " + (listMnTreepositionList.get(0).getPosition() + 1) +" position");
						mnTreeToCheck.setPosition(listMnTreepositionList.get(0).getPosition() + 1);
					}
				}
			}
			catch ( Exception e) {
				logger.error("Error during validate menu", e);
				// Any failure while reading siblings becomes a BackendException with a text
				// message rather than a code.
				throw new BackendException("Error during validate menu");
			}
			
		}
		
		return mnTreeToCheck;
	}//validateOrSetMnTreePosition
	
	/**
	 * Saves one bean node and, recursively, all its children for the given role mapping;
	 * processName is used only when the node is a leaf.
	 */
	private void insertMnTreeLink( MNTreeBean mntreeBean, MnRoleMapping mnRoleMapping, String processName) throws BackendException {
		MnTree mntree = null; 
		
		/** Update or Set Mntree */
		if ( mntreeBean.getId() != null) {
			logger.info("[saveMenu]/insertMnTreeLink the node tree already exists id: " + mntreeBean.getId() +" - " + mntreeBean.getLabel());
			MnTree tmpMnTree = new MnTree( mntreeBean.getId()); 
		
			try {
				// An existing node is reloaded with checkID, and only its label, position and, in
				// some cases, its father are taken from the bean.
				mntree = (MnTree ) cntSQL.cmdHome.checkID( tmpMnTree, true);
				logger.debug("[saveMenu]/insertMnTreeLink found the node...update label fatherId and position");
				
				logger.debug( "[saveMenu]/insertMnTreeLink ELEMENT ID: " +  mntree.getId());
	
				// The father is reassigned only when the stored node already has a father, so a
				// root with no father stays a root.
				if ((mntree.getMnTreeFather()!=null)&&
						(mntree.getMnTreeFather().getId().compareTo(mntreeBean.getFatherId())!=0))
				{
					logger.debug( "[saveMenu]/insertMnTreeLink Change Father  old: " +  mntree.getMnTreeFather().getId()+" new: " + mntreeBean.getFatherId()); 
					mntree.setMnTreeFather(findById(mntreeBean.getFatherId()));
				}
				
				mntree.setLabel(mntreeBean.getLabel());
				mntree.setPosition(mntreeBean.getPosition());
				
			} catch ( Throwable t) {
				logger.error( "Check error. The result is non unique or not exist", t);
				throw new BackendException ( 30301);
	
			}
			
		}
		else {
			logger.info("[saveMenu]/insertMnTreeLink the node tree doesn't exist");
			// A new node is converted from the bean; a null father id makes findById return null,
			// so the node is saved without a father.
			mntree = (MnTree) ConverterBean.AB2HB( mntreeBean);
			try {
				mntree.setMnTreeFather(findById( mntreeBean.getFatherId()));
				
			} catch ( Exception e) {
				logger.error( "Check error. The result is non unique or not exist", e);
				throw new BackendException ( 30301 );
				
			} 
		}
		
		//Verity if the position is a correct one
		mntree= validateOrSetMnTreePosition(mntree);

		
		//localization code
		logger.debug( "[saveMenu]/insertMnTreeLink; save the localization code"); 
		LocalizationCode treeLocCode=null; 
		// An existing code is kept, so moving or renaming a node does not change its code; only a
		// node without one gets a new code, built from its father's code.
		if( mntree.getKeyI18n()!= null) {
			logger.info( "[saveMenu]/insertMnTreeLink the localization code already exist in mntree");
			treeLocCode= mntree.getKeyI18n();

		} else {
			logger.info( "[saveMenu]/insertMnTreeLink i the localization code is null; i create new instance of it");
			String codeKey = createMNTreeLocalizationCode( mntree);
			
			treeLocCode= saveOrLoadLocalizationMenuCode( codeKey); 
			mntree.setKeyI18n(treeLocCode);
		
		}//end-if
		
		//create localization message
		Map<LanguageBean, String> mapMessage =mntreeBean.getLocalizatedMessage(); 
		
		// As with the role, a node with no localized labels gets its own label in each active or
		// default language.
		if (mapMessage.isEmpty()) {
			/**
			 * if internationalization is not managed is set by default localization code
			 */
			mapMessage = setDefaultLocalizedMessage(mntree.getLabel());
			
		}//end-if
		
		logger.debug( "[saveMenu]/insertMnTreeLink localized messages: " + mapMessage);
		
		// localized messages
		for ( java.util.Map.Entry<LanguageBean, String> entry : mapMessage.entrySet()) {		
			//creating or updating the i18n message for localization code of tree 
			logger.debug("[saveMenu]/insertMnTreeLink i create a localized message of mntree"); 
			createOrUpdMessage(treeLocCode, entry.getKey(), entry.getValue());
		}//end-while
		
		String nomeAttivita = null;
		String flowid = null;
		CfgActivity cfgActivityLinked = null; 
		

		// element type 0 is a directory
		if ( mntreeBean.getTreeElementType()== 0){
			logger.info( "[saveMenu]/insertMnTreeLink the mntree is a dir...i don't save the mnlink");
			mntree.setMnRoleMapping(mnRoleMapping);
			mntree = (MnTree) cntSQL.cmdHome.saveORupdate(mntree);			
			
			// After the save, this HQL statement writes the role mapping id directly into the
			// directory row.
			String hql = "update com.norterix.pd.backend.hbean.menu.MnTree _mnTree "+
						 "set _mnTree.mnRoleMapping.id = :id " + 
					     "where _mnTree.id = :key";
			
			Query query = cntSQL.cmdHome.getSession().createQuery(hql);
			query.setLong("id", mnRoleMapping.getId());
			query.setLong("key", mntree.getId());
			int rowCount = query.executeUpdate();
			logger.debug("[saveMenu]/insertMnTreeLink Rows affected: " +rowCount);
			
		} else {
			logger.info( "[saveMenu]/insertMnTreeLink the mntree is a leaf...i need to save the mnlink");
			
			mntree.setMnRoleMapping(mnRoleMapping);
			mntree = (MnTree ) cntSQL.cmdHome.saveORupdate( mntree); //i update the tree
			
			
			// A leaf must carry an activity bean; its name and functionality become the link's
			// activity name and flow id.
			nomeAttivita = mntreeBean.getCfgActivityBean().getName();		
			flowid = mntreeBean.getCfgActivityBean().getFunctionality(); 
			cfgActivityLinked =(CfgActivity) ConverterBean.AB2HB( mntreeBean.getCfgActivityBean());
			
			// The activity, the process (by name and current realm) and the activity's entry in
			// that process must each exist once, or checkID with true fails.
			cfgActivityLinked = CfgActivity.class.cast(cntSQL.cmdHome.checkID( cfgActivityLinked, true));
			
					/**
					 * Find the CfgProcessactivity linking the activity to the process
					 */
					
					CfgProcess process = new CfgProcess();
					process.setName(processName);
					process.setRealm( getRealm());
					process= CfgProcess.class.cast(cntSQL.cmdHome.checkID( process, true));
					CfgProcessactivity pa = new CfgProcessactivity();
					pa.setCfgActivity(cfgActivityLinked);
					pa.setCfgProcess(process);
					pa = CfgProcessactivity.class.cast(cntSQL.cmdHome.checkID(pa, true));
					logger.debug( "[saveMenu]/insertMnTreeLink mnlink: activityName " +  nomeAttivita + " flowid " + flowid);
					
					MnLink mnLink = new MnLink(); 
					mnLink.setMnRoleMapping( mnRoleMapping);
					mnLink.setProcessName(process.getName());
					mnLink.setActivityName(nomeAttivita);

					logger.debug( "[saveMenu]/insertMnTreeLink mnlink: search of it");
					
					try {
						// checkID with false is used for the link lookup, so one link per role,
						// process and activity is found or a new one is built; a BackendException
						// here becomes error 30301.
						mnLink = (MnLink) cntSQL.cmdHome.checkID( mnLink, false);
						
					} catch ( BackendException e) {
						logger.error( "Check error. The result is non unique or not exist", e);
						throw new BackendException ( 30301);
					}//end-catch
					
					//set the value of attribute		
					mnLink.setFlowid(flowid);
					mnLink.setCfgProcessactivity(pa);
					
					// The view flags are stored as 1 or 0 from the bean's booleans.
					mnLink.setViewlink(1L);
					if (! mntreeBean.isViewLink()) {
						mnLink.setViewlink(0L);						
					}//end-if
					mnLink.setViewrole(1L);
					if (!mntreeBean.isViewRole()) {
						mnLink.setViewrole(0L);						
					}//end-if
					
					logger.info( "[saveMenu]/insertMnTreeLink mnlink");
					mnLink.setCfgActivity( cfgActivityLinked);
					mnLink.setMnTree( mntree);
					mnLink.setMnRoleMapping( mnRoleMapping);
					
					try {
						cntSQL.cmdHome.saveORupdate( mnLink);
						
					} catch ( Throwable t) {
						logger.error( "ERROR during save mnLink ", t);
						throw new BackendException ( 0);
					} //end-catch
		}
		logger.info("[saveMenu]/insertMnTreeLink now iteration for mntree children...");
		
		//route Iteration for sub element
		if ( (mntreeBean).hasChildren() ) {
			// Children are saved in list order with positions 0, 1, 2 and so on, and a child
			// without a father id is hung under this node's id.
			for (int i = 0; i < mntreeBean.getMyChildren().size(); i++) {
			
				MNTreeBean bean = (MNTreeBean) mntreeBean.getMyChildren().get(i);
				bean.setPosition( (long)i);
				
				if (bean.getFatherId() == null ) {
					bean.setFatherId ( mntree.getId());
				}
				// Each child uses its own process name, not the one passed for this node.
				insertMnTreeLink((MNTreeBean) bean, mnRoleMapping, bean.getProcessName());
			}
		} //end if
	
	}//insertMnTreeLink
	
	/**
	 * Returns null for a null id; otherwise loads the node with checkID and turns any failure into
	 * a BackendException without a message.
	 */
	private MnTree findById( Long id) throws BackendException{
		if ( id == null) return null; 
		MnTree mnTree = null; 
		try { 
			mnTree = (MnTree) cntSQL.cmdHome.checkID( new MnTree( id), true);
			
		} catch( Throwable t) {
			logger.error( "Exception findMyFather " + t.getMessage());
			throw new BackendException(); 
		}//end-catch.
		return mnTree;
	}//findById
	
	
	/**
	 * Loads one node by id and converts it to a bean; unlike the other public methods it does not
	 * call checkProperties first.
	 */
	public MNTreeBean findMnTreeBeanById( Long id) throws BackendException{
		MnTree tree = new MnTree ( id);
		MNTreeBean treeBean = null; 
		tree= (MnTree) cntSQL.cmdHome.checkID( tree, false);
		
		treeBean= (MNTreeBean) ConverterBean.HB2AB( tree);
		
		return treeBean;
	}
	
	
	/**
	 * Builds the localization code of a node in form <MENU>.<REALM>.<ROLE_NAME>(.(D|C){POSITION}){*}
	 *  MENU: constant used to specify that is a menu node code 
	 *  REALM: the name of tenant related 
	 *  ROLE_NAME: the code of role inside menu structure  
	 *  D: directory
	 *  C: children
	 *  POSITION: the position of node inside menu structure 
	 *  
	 * @param mnTree
	 * @return
	 * @throws BackendException
	 */
	private String createMNTreeLocalizationCode(
		MnTree mnTree)
		throws BackendException {
		// The node must have a father, whose code begins the new code, because the father is read
		// without a null check.
		StringBuilder sb = new StringBuilder(); 
		MnTree father = mnTree.getMnTreeFather();
		sb.append(father.getKeyI18n().getCode() + ".");
		if (mnTree.getTreeElementType().compareTo(Long.valueOf(0L)) == 0 ) {
			sb.append("D"); 
			
		} else {
		sb.append("C");
			
		}//end-if
		MnTree toFindPosition = new MnTree(); 
		toFindPosition.setMnTreeFather(new MnTree(father.getId()));
		toFindPosition.addOrder("position", 1  );
		// The number part comes from the node's own position when the father has no stored
		// children, otherwise from the first child in the position ordering.
		List<MnTree> childList = cntSQL.cmdHome.findByCriteria( toFindPosition);
		if ( childList.size() == 0) {
			return composeLocalizationCode( sb.toString(), mnTree.getPosition());

		} else {
			return composeLocalizationCode( sb.toString(), childList.get(0).getPosition());
			
		}//end-if
		
	}//createMnTreeLocalizationCode
	
	/**
	 * Appends the position to the prefix and increases it by one until no stored code matches;
	 * with "menu.main.admin.D" and 2, if "menu.main.admin.D2" exists it tries D3, and so on.
	 */
	private String composeLocalizationCode( String prefix, Long position)  throws BackendException {
		boolean found = false; 
		LocalizationCode lcodeToCheck = new LocalizationCode();
		lcodeToCheck.setCode( prefix+position);
		found = cntSQL.cmdHome.findByCriteria( lcodeToCheck).size()> 0; 
		logger.debug( "[saveMenu]-composeLocalizationCode " + prefix + position + " exist? " + found);
		if ( found) {
			// Each existing code costs one more query and one more level of recursion.
			return composeLocalizationCode(prefix, (long) (position.intValue() + 1) );
			
		} else {
			return prefix + position;
			
		}//end-if
		
	}//composeLocalizationCode
	
} //MenuHome
