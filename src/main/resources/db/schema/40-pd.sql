-- Process designer (pd): menus per role, localization codes and messages, database info, and the
-- columns pd maps on the CFG_* configuration tables (activities, processes, their fixed scopes,
-- priorities and notifications). Tables that ap also maps are created only when missing and then
-- completed with the columns pd needs.
SET search_path TO swim_demo;

CREATE TABLE IF NOT EXISTS cfg_activity (id bigint PRIMARY KEY);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS functionality varchar(255);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS description varchar(4000);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS userscope bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS redirectscope bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS appscope bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS appscope_filter varchar(4000);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS entitlscope bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS entitlement_filters varchar(4000);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS ownership bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS wf_status varchar(255);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS realm varchar(255);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS activity_type bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS modality varchar(255);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS representedscope bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS resscope bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS to_synchronize bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS last_synchronization_time timestamp;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS activity_status bigint;
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS res_filter varchar(4000);
ALTER TABLE cfg_activity ADD COLUMN IF NOT EXISTS is_product bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_user_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_user_scope ADD COLUMN IF NOT EXISTS ou_id bigint;
ALTER TABLE cfg_fixed_user_scope ADD COLUMN IF NOT EXISTS ou_code varchar(255);
ALTER TABLE cfg_fixed_user_scope ADD COLUMN IF NOT EXISTS hier bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_redirect_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_redirect_scope ADD COLUMN IF NOT EXISTS ou_id bigint;
ALTER TABLE cfg_fixed_redirect_scope ADD COLUMN IF NOT EXISTS ou_code varchar(255);
ALTER TABLE cfg_fixed_redirect_scope ADD COLUMN IF NOT EXISTS hier bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_rep_user_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_rep_user_scope ADD COLUMN IF NOT EXISTS ou_id bigint;
ALTER TABLE cfg_fixed_rep_user_scope ADD COLUMN IF NOT EXISTS ou_code varchar(255);
ALTER TABLE cfg_fixed_rep_user_scope ADD COLUMN IF NOT EXISTS hier bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_application_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_application_scope ADD COLUMN IF NOT EXISTS application_id bigint;
ALTER TABLE cfg_fixed_application_scope ADD COLUMN IF NOT EXISTS application_name varchar(255);

CREATE TABLE IF NOT EXISTS cfg_usertype (cfg_activity bigint);
ALTER TABLE cfg_usertype ADD COLUMN IF NOT EXISTS user_type_name varchar(255);
ALTER TABLE cfg_usertype ADD COLUMN IF NOT EXISTS user_type_id bigint;

CREATE TABLE IF NOT EXISTS cfg_outype (cfg_activity bigint);
ALTER TABLE cfg_outype ADD COLUMN IF NOT EXISTS ou_type_name varchar(255);

CREATE TABLE IF NOT EXISTS cfg_rep_usertype (cfg_activity bigint);
ALTER TABLE cfg_rep_usertype ADD COLUMN IF NOT EXISTS user_type_name varchar(255);
ALTER TABLE cfg_rep_usertype ADD COLUMN IF NOT EXISTS user_type_id bigint;

CREATE TABLE IF NOT EXISTS cfg_rep_outype (cfg_activity bigint);
ALTER TABLE cfg_rep_outype ADD COLUMN IF NOT EXISTS ou_type_name varchar(255);

CREATE TABLE IF NOT EXISTS cfg_fixed_reqtype_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_reqtype_scope ADD COLUMN IF NOT EXISTS request_type varchar(255);

CREATE TABLE IF NOT EXISTS cfg_fixed_reqstatus_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_reqstatus_scope ADD COLUMN IF NOT EXISTS request_status varchar(255);

CREATE TABLE IF NOT EXISTS cfg_fixed_resource_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_resource_scope ADD COLUMN IF NOT EXISTS resource_family varchar(255);
ALTER TABLE cfg_fixed_resource_scope ADD COLUMN IF NOT EXISTS resource_type varchar(255);
ALTER TABLE cfg_fixed_resource_scope ADD COLUMN IF NOT EXISTS resource_name varchar(255);
ALTER TABLE cfg_fixed_resource_scope ADD COLUMN IF NOT EXISTS resource_code varchar(255);
ALTER TABLE cfg_fixed_resource_scope ADD COLUMN IF NOT EXISTS resource_label varchar(255);
ALTER TABLE cfg_fixed_resource_scope ADD COLUMN IF NOT EXISTS localization_prefix varchar(255);

CREATE TABLE IF NOT EXISTS cfg_fixed_email_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_email_scope ADD COLUMN IF NOT EXISTS template_id bigint;
ALTER TABLE cfg_fixed_email_scope ADD COLUMN IF NOT EXISTS template_name varchar(255);
ALTER TABLE cfg_fixed_email_scope ADD COLUMN IF NOT EXISTS send_to bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_entitlement_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_entitlement_scope ADD COLUMN IF NOT EXISTS pm_id bigint;
ALTER TABLE cfg_fixed_entitlement_scope ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE cfg_fixed_entitlement_scope ADD COLUMN IF NOT EXISTS type bigint;

CREATE TABLE IF NOT EXISTS cfg_activity_requireddata (activity_id bigint);
ALTER TABLE cfg_activity_requireddata ADD COLUMN IF NOT EXISTS required_key varchar(255);
ALTER TABLE cfg_activity_requireddata ADD COLUMN IF NOT EXISTS required_value varchar(255);
ALTER TABLE cfg_activity_requireddata ADD COLUMN IF NOT EXISTS required_type bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_report_data (cfg_activity bigint);
ALTER TABLE cfg_fixed_report_data ADD COLUMN IF NOT EXISTS data_key varchar(255);
ALTER TABLE cfg_fixed_report_data ADD COLUMN IF NOT EXISTS data_value varchar(255);
ALTER TABLE cfg_fixed_report_data ADD COLUMN IF NOT EXISTS data_type bigint;

CREATE TABLE IF NOT EXISTS cfg_fixed_entity_scope (cfg_activity bigint);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS entity varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS repository varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS field varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS visible bigint;
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS mandatory bigint;
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS localization varchar(4000);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS column_type varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS default_value varchar(4000);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS editable bigint;
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS position bigint;
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS attr1 varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS attr2 varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS attr3 varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS attr4 varchar(255);
ALTER TABLE cfg_fixed_entity_scope ADD COLUMN IF NOT EXISTS attr5 varchar(255);

CREATE TABLE IF NOT EXISTS cfg_process (id bigint PRIMARY KEY);
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS process_context varchar(255);
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS description varchar(4000);
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS process_type bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS process_status bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS extended_escalation bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS creation_date timestamp;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS realm varchar(255);
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS updatable bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS update_time timestamp;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS is_product bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS expiration_action bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS notification_enable bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS priority_override_enable bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS cfg_notification_email bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS cfg_notification_sms bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS cfg_priority bigint;
ALTER TABLE cfg_process ADD COLUMN IF NOT EXISTS cfg_expiration_process bigint;

CREATE TABLE IF NOT EXISTS cfg_processactivity (id bigint PRIMARY KEY);
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS activity bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS next_activity bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS authmode bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS counter bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS status bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS approver_required bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS permission varchar(255);
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS escalation_process bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS escalation_activity bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS sub_process bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS sub_activity bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS process bigint;
ALTER TABLE cfg_processactivity ADD COLUMN IF NOT EXISTS approver bigint;

CREATE TABLE IF NOT EXISTS cfg_processactivity_action (cfg_processactivity bigint);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS action_type bigint;
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS action_class varchar(255);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS description varchar(4000);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS enable_action bigint;
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS requested_for bigint;
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS requested_by bigint;
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS approvers bigint;
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS fixed_notify bigint;
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS fixed_notify_list varchar(4000);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS attr1 varchar(255);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS attr2 varchar(255);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS attr3 varchar(255);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS attr4 varchar(255);
ALTER TABLE cfg_processactivity_action ADD COLUMN IF NOT EXISTS attr5 varchar(255);

CREATE TABLE IF NOT EXISTS approver_types (id bigint PRIMARY KEY);
ALTER TABLE approver_types ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE approver_types ADD COLUMN IF NOT EXISTS code varchar(255);

CREATE TABLE IF NOT EXISTS cfg_priority (id bigint PRIMARY KEY);
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS type bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS priority_value bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS priority_unit bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS reminder_start_value bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS reminder_start_unit bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS reminder_frequency_value bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS reminder_frequency_unit bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS cfg_notification_email bigint;
ALTER TABLE cfg_priority ADD COLUMN IF NOT EXISTS cfg_notification_sms bigint;

CREATE TABLE IF NOT EXISTS cfg_notification (id bigint PRIMARY KEY);
ALTER TABLE cfg_notification ADD COLUMN IF NOT EXISTS approvers bigint;
ALTER TABLE cfg_notification ADD COLUMN IF NOT EXISTS fixed_notify bigint;
ALTER TABLE cfg_notification ADD COLUMN IF NOT EXISTS fixed_notify_list varchar(4000);
ALTER TABLE cfg_notification ADD COLUMN IF NOT EXISTS requested_by bigint;
ALTER TABLE cfg_notification ADD COLUMN IF NOT EXISTS requested_for bigint;
ALTER TABLE cfg_notification ADD COLUMN IF NOT EXISTS template_id bigint;

CREATE TABLE IF NOT EXISTS mn_role_mapping (
  id bigint PRIMARY KEY,
  rolename varchar(255),
  realm varchar(255),
  label varchar(255),
  position bigint,
  localization_code bigint
);

CREATE TABLE IF NOT EXISTS mn_tree (
  id bigint PRIMARY KEY,
  label varchar(255),
  tree_element_type bigint,
  position bigint,
  localization_code bigint,
  father bigint,
  mn_role_mapping bigint
);

CREATE TABLE IF NOT EXISTS mn_link (
  id bigint PRIMARY KEY,
  pmtypefunction varchar(255),
  pmnamefunction varchar(255),
  flowid varchar(255),
  viewlink bigint,
  viewrole bigint,
  mn_role_mapping bigint,
  -- a menu node's link goes with the node (MenuHome.deleteTreeMenu deletes the nodes of a role's menu)
  mn_tree bigint REFERENCES mn_tree (id) ON DELETE CASCADE,
  cfg_activity bigint,
  cfg_processactivity bigint
);

CREATE TABLE IF NOT EXISTS arm_localization_code (
  id bigint PRIMARY KEY,
  code varchar(255),
  code_type bigint,
  code_location_usage bigint,
  code_realm_usage bigint
);

CREATE TABLE IF NOT EXISTS arm_i18n_message (id bigint PRIMARY KEY);
ALTER TABLE arm_i18n_message ADD COLUMN IF NOT EXISTS message varchar(4000);
ALTER TABLE arm_i18n_message ADD COLUMN IF NOT EXISTS realm varchar(255);
ALTER TABLE arm_i18n_message ADD COLUMN IF NOT EXISTS message_type bigint;
ALTER TABLE arm_i18n_message ADD COLUMN IF NOT EXISTS localization_code bigint;
ALTER TABLE arm_i18n_message ADD COLUMN IF NOT EXISTS language bigint;

CREATE TABLE IF NOT EXISTS arm_language (id bigint PRIMARY KEY);
ALTER TABLE arm_language ADD COLUMN IF NOT EXISTS name varchar(255);
ALTER TABLE arm_language ADD COLUMN IF NOT EXISTS country varchar(255);
ALTER TABLE arm_language ADD COLUMN IF NOT EXISTS status bigint;

CREATE TABLE IF NOT EXISTS db_info (
  database_name varchar(255) PRIMARY KEY,
  db_version varchar(255),
  owner_application varchar(255),
  info varchar(4000),
  organization varchar(255),
  release_date timestamp,
  install_date timestamp,
  update_release varchar(255),
  update_date timestamp,
  notes varchar(4000),
  hash bigint
);

CREATE TABLE IF NOT EXISTS request (id bigint PRIMARY KEY);
ALTER TABLE request ADD COLUMN IF NOT EXISTS realm varchar(255);
ALTER TABLE request ADD COLUMN IF NOT EXISTS req_type bigint;
ALTER TABLE request ADD COLUMN IF NOT EXISTS req_status bigint;
ALTER TABLE request ADD COLUMN IF NOT EXISTS wf_status varchar(255);
ALTER TABLE request ADD COLUMN IF NOT EXISTS incompatibility integer;
ALTER TABLE request ADD COLUMN IF NOT EXISTS parent bigint;


-- instr(string, substring) as used by the localization-code prefix HQL
-- (SwimSQLQuery.LANGUAGEMANAGERHOME_getAllLocalizationCodePrefix_POSTGRE): 1-based position, 0 when absent.
CREATE OR REPLACE FUNCTION instr(str varchar, sub varchar) RETURNS integer
  AS $$ SELECT strpos(str, sub) $$ LANGUAGE sql IMMUTABLE;
