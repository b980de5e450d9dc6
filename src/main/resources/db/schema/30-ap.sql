-- Access provisioning (ap): requests with their applications, roles, resources, authorization
-- steps and possible approvers, the process configuration tables (CFG_*, shared with pd, which adds
-- its own columns with ALTER TABLE), display layout and languages. Column names follow
-- hbm/ap.hbm.xml and the native SQL of the ap code; the columns the feedback job reads as
-- BigDecimal are NUMERIC. The TMP_* tables and the dual view are not created here:
-- SwimDAO.setCodOperation creates them on every connection as temporary tables
-- (PostgreCustomQuery).
SET search_path TO swim_demo;

CREATE TABLE IF NOT EXISTS request (
  id numeric(19) PRIMARY KEY,
  created_on timestamp,
  last_mod_time timestamp,
  last_notification_reminder timestamp,
  realm varchar(255),
  req_type numeric(19),
  req_status numeric(19),
  reason varchar(4000),
  reason_code bigint,
  exceptionality bigint,
  incompatibility bigint,
  inconsistent bigint,
  notes varchar(4000),
  applicant_notes varchar(4000),
  beneficiary_notes varchar(4000),
  executed_on timestamp,
  completed_on timestamp,
  start_date timestamp,
  end_date timestamp,
  wf_status varchar(255),
  expired_generation_process varchar(255),
  version bigint,
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255),
  attr4 varchar(255),
  attr5 varchar(255),
  attr6 varchar(255),
  attr7 varchar(255),
  attr8 varchar(255),
  attr9 varchar(255),
  attr10 varchar(255),
  locale_tag varchar(255),
  redirect_userid varchar(255),
  sender_userid varchar(255),
  redirect_date timestamp,
  applicant bigint,
  beneficiary bigint,
  delegant bigint,
  executor bigint,
  parent numeric(19),
  processactivity bigint,
  sub_processactivity bigint,
  escalation_processactivity bigint,
  cfg_priority bigint
);

CREATE TABLE IF NOT EXISTS applications (
  id bigint PRIMARY KEY,
  request bigint,
  application_name varchar(255),
  pm_id bigint,
  description varchar(4000),
  request_status numeric(19),
  configuration varchar(255),
  configuration_id bigint,
  connected bigint
);

CREATE TABLE IF NOT EXISTS roles (
  id bigint PRIMARY KEY,
  request bigint,
  name varchar(255),
  family varchar(255),
  operation bigint,
  description varchar(4000),
  family_description varchar(4000),
  family_id bigint,
  pm_id bigint,
  pm_entitlement_type bigint,
  pm_application_name varchar(255),
  pm_profile_type_name varchar(255),
  visibility_violation_flag bigint,
  delegator_userid varchar(255),
  valid_from timestamp,
  valid_to timestamp,
  last_mod_user varchar(255),
  notes varchar(4000),
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255),
  attr4 varchar(255),
  attr5 varchar(255)
);

CREATE TABLE IF NOT EXISTS arm_authorizations (
  id bigint PRIMARY KEY,
  request bigint,
  approver bigint,
  approver_type bigint,
  auth_step_order bigint,
  state bigint,
  reason varchar(4000),
  reason_code bigint,
  last_managed_on timestamp,
  version bigint,
  start_date timestamp,
  end_date timestamp,
  last_approver_calculation timestamp,
  calculation_requested bigint,
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255)
);

CREATE TABLE IF NOT EXISTS approver_types (
  id bigint PRIMARY KEY,
  name varchar(255),
  code varchar(255)
);

CREATE TABLE IF NOT EXISTS additional_data (
  id bigint PRIMARY KEY,
  request bigint,
  name varchar(255),
  value varchar(4000),
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255),
  attr4 varchar(255),
  attr5 varchar(255)
);

CREATE TABLE IF NOT EXISTS arm_auth_s_user (
  id bigint PRIMARY KEY,
  request bigint,
  arm_authorizations bigint,
  s_user bigint,
  deletable bigint,
  last_mod_time timestamp,
  represented_by_user bigint,
  redirected_by_user bigint,
  redirector_represented_by_user bigint
);

CREATE TABLE IF NOT EXISTS arm_request_history (
  id bigint PRIMARY KEY,
  request bigint,
  arm_auth_s_user bigint,
  agc_entitlement bigint,
  agc_entitlement_name varchar(255),
  agc_entitlement_type bigint,
  operation bigint
);

CREATE TABLE IF NOT EXISTS entity_fields (
  id bigint PRIMARY KEY,
  request bigint,
  entity varchar(255),
  field varchar(255),
  old_value varchar(4000),
  new_value varchar(4000),
  repository varchar(255),
  localization varchar(255),
  default_value varchar(4000),
  editable bigint,
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255),
  attr4 varchar(255),
  attr5 varchar(255)
);

CREATE TABLE IF NOT EXISTS arm_remediation (
  id bigint PRIMARY KEY,
  request bigint,
  agc_remediation bigint,
  agc_remediation_code varchar(255),
  agc_remediation_name varchar(255),
  agc_risk bigint,
  agc_risk_name varchar(255),
  agc_risk_type_name varchar(255)
);

CREATE TABLE IF NOT EXISTS request_notification (
  id bigint PRIMARY KEY,
  request bigint,
  cfg_pa_notification bigint,
  cfg_pa_working bigint,
  locale_tag varchar(255),
  status bigint,
  skip_notification bigint,
  notes varchar(4000)
);

CREATE TABLE IF NOT EXISTS resources (
  id bigint PRIMARY KEY,
  request bigint,
  resource bigint,
  resource_name varchar(255),
  resource_code varchar(255),
  internal_resource bigint,
  entitlement bigint,
  request_status numeric(19)
);

CREATE TABLE IF NOT EXISTS role_services (
  id bigint PRIMARY KEY,
  roles bigint,
  service bigint,
  service_name varchar(255),
  service_value varchar(4000),
  entitlement_service bigint,
  entitlement_service_value varchar(4000),
  entitlement_service_value_type bigint
);

CREATE TABLE IF NOT EXISTS s_user (
  id bigint PRIMARY KEY,
  person_id bigint,
  org_unit_id bigint,
  created_on timestamp,
  userid varchar(255),
  realm varchar(255),
  zipcode varchar(255),
  userstatus bigint,
  accountdisabled bigint,
  disabled_on timestamp,
  firstname varchar(255),
  lastname varchar(255),
  sex char(1),
  fiscalcode varchar(255),
  birthdate timestamp,
  birthplace varchar(255),
  address varchar(255),
  city varchar(255),
  province varchar(255),
  country varchar(255),
  office_telephone varchar(255),
  telephone varchar(255),
  cellularphone varchar(255),
  fax varchar(255),
  email varchar(255),
  identitydoc_number varchar(255),
  identitydoc_type varchar(255),
  notes varchar(4000),
  user_type varchar(255),
  serial_number varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_process (
  id bigint PRIMARY KEY,
  name varchar(255),
  realm varchar(255),
  process_context varchar(255),
  process_type bigint,
  description varchar(4000),
  process_status bigint,
  expiration_action bigint,
  notification_enable bigint,
  priority_override_enable bigint,
  cfg_priority bigint,
  cfg_notification_email bigint,
  cfg_notification_sms bigint,
  cfg_expiration_process bigint
);

CREATE TABLE IF NOT EXISTS cfg_processactivity (
  id bigint PRIMARY KEY,
  process bigint,
  activity bigint,
  next_activity bigint,
  escalation_process bigint,
  escalation_activity bigint,
  sub_process bigint,
  sub_activity bigint,
  authmode bigint,
  counter bigint,
  approver bigint,
  approver_required bigint,
  permission varchar(255),
  status bigint
);

CREATE TABLE IF NOT EXISTS cfg_processactivity_action (
  cfg_processactivity bigint,
  action_type bigint,
  action_class varchar(255),
  description varchar(4000),
  enable_action bigint,
  requested_for bigint,
  requested_by bigint,
  approvers bigint,
  fixed_notify bigint,
  fixed_notify_list varchar(4000),
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255),
  attr4 varchar(255),
  attr5 varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_activity (
  id bigint PRIMARY KEY,
  name varchar(255),
  activity_type bigint,
  functionality varchar(255),
  description varchar(4000),
  userscope bigint,
  redirectscope bigint,
  representedscope bigint,
  appscope bigint,
  entitlscope bigint,
  resscope bigint,
  appscope_filter varchar(4000),
  entitlement_filters varchar(4000),
  res_filter varchar(4000),
  ownership bigint,
  wf_status varchar(255),
  realm varchar(255),
  modality varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_fixed_user_scope (
  cfg_activity bigint,
  ou_id bigint,
  ou_code varchar(255),
  hier bigint
);

CREATE TABLE IF NOT EXISTS cfg_fixed_rep_user_scope (
  cfg_activity bigint,
  ou_id bigint,
  ou_code varchar(255),
  hier bigint
);

CREATE TABLE IF NOT EXISTS cfg_fixed_redirect_scope (
  cfg_activity bigint,
  ou_id bigint,
  ou_code varchar(255),
  hier bigint
);

CREATE TABLE IF NOT EXISTS cfg_usertype (
  cfg_activity bigint,
  user_type_name varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_rep_usertype (
  cfg_activity bigint,
  user_type_name varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_outype (
  cfg_activity bigint,
  ou_type_name varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_rep_outype (
  cfg_activity bigint,
  ou_type_name varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_fixed_application_scope (
  cfg_activity bigint,
  application_id bigint
);

CREATE TABLE IF NOT EXISTS cfg_fixed_entitlement_scope (
  cfg_activity bigint,
  pm_id bigint,
  name varchar(255),
  type bigint
);

CREATE TABLE IF NOT EXISTS cfg_fixed_resource_scope (
  cfg_activity bigint,
  resource_family varchar(255),
  resource_type varchar(255),
  resource_name varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_fixed_reqstatus_scope (
  cfg_activity bigint,
  request_status varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_fixed_reqtype_scope (
  cfg_activity bigint,
  request_type varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_activity_requireddata (
  activity_id bigint,
  required_key varchar(255),
  required_value varchar(4000),
  required_type bigint
);

CREATE TABLE IF NOT EXISTS cfg_fixed_entity_scope (
  cfg_activity bigint,
  entity varchar(255),
  repository varchar(255),
  field varchar(255),
  visible bigint,
  mandatory bigint,
  localization varchar(255),
  column_type varchar(255),
  default_value varchar(4000),
  editable bigint,
  position bigint,
  attr1 varchar(255),
  attr2 varchar(255),
  attr3 varchar(255),
  attr4 varchar(255),
  attr5 varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_fixed_email_scope (
  cfg_activity bigint,
  send_to bigint,
  template_id bigint,
  template_name varchar(255)
);

CREATE TABLE IF NOT EXISTS cfg_display_entity (
  id bigint PRIMARY KEY,
  name varchar(255),
  description varchar(4000),
  position bigint
);

CREATE TABLE IF NOT EXISTS cfg_display_entity_field (
  id bigint PRIMARY KEY,
  cfg_display_entity bigint,
  field varchar(255),
  label varchar(255),
  status bigint,
  catalog_status bigint,
  position bigint
);

CREATE TABLE IF NOT EXISTS arm_language (
  id bigint PRIMARY KEY,
  name varchar(255),
  country varchar(255),
  status bigint
);
