-- Profile manager: persons, organization, entitlements, applications, accounts and the
-- risk / rule / event tables read through the profilemanager, rpd, ruleengine and emanager Directs.
SET search_path TO swim_demo;

-- Hierarchies of groups; hierarchy 1 is the organization chart (the organizational units).
CREATE TABLE IF NOT EXISTS hierarchy (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  description varchar(1000)
);

CREATE TABLE IF NOT EXISTS outype (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE
);

-- Organizational units (hierarchy 1) and groups of the other hierarchies, as a tree on parent.
-- id and parent are numeric(16): the org-unit walk uses connectby with that column definition.
CREATE TABLE IF NOT EXISTS organizational_unit (
  id numeric(16) PRIMARY KEY,
  code varchar(255) NOT NULL,
  name varchar(255),
  parent numeric(16) REFERENCES organizational_unit(id),
  hierarchy bigint NOT NULL DEFAULT 1 REFERENCES hierarchy(id),
  outype bigint REFERENCES outype(id),
  UNIQUE (hierarchy, code)
);

CREATE TABLE IF NOT EXISTS persontype (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS person (
  id bigint PRIMARY KEY,
  code varchar(255) NOT NULL UNIQUE,
  name varchar(255),
  surname varchar(255),
  email varchar(255),
  codfisc varchar(64),
  sex varchar(8),
  date_of_birth date,
  place_of_birth varchar(255),
  address varchar(255),
  locality varchar(255),
  country varchar(255),
  phone_number varchar(64),
  state bigint DEFAULT 1,
  persontype bigint REFERENCES persontype(id),
  pwdmanagement_expire timestamp,
  swim_user bigint,
  user_erc bigint,
  master bigint REFERENCES person(id),
  cod_operation varchar(255)
);

-- Membership of persons in organizational units and groups.
CREATE TABLE IF NOT EXISTS group_person (
  person bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  organizational_unit numeric(16) NOT NULL REFERENCES organizational_unit(id) ON DELETE CASCADE,
  PRIMARY KEY (person, organizational_unit)
);

CREATE TABLE IF NOT EXISTS pwdpolicy (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  min_length int DEFAULT 8,
  max_length int DEFAULT 64,
  need_digit int DEFAULT 1,
  need_letter int DEFAULT 1
);

-- Account configurations (the kind of account an application provisions).
CREATE TABLE IF NOT EXISTS pwdcfg (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  description varchar(1000),
  pwdpolicy bigint REFERENCES pwdpolicy(id),
  sync bigint DEFAULT 1
);

CREATE TABLE IF NOT EXISTS pwdcfg_attr_key (
  id bigint PRIMARY KEY,
  pwdcfg bigint NOT NULL REFERENCES pwdcfg(id) ON DELETE CASCADE,
  name varchar(255) NOT NULL,
  label varchar(255),
  localization bigint,
  default_value varchar(1000),
  ui_rendering bigint DEFAULT 1,
  required bigint DEFAULT 0,
  attribute_type bigint,
  UNIQUE (pwdcfg, name)
);

CREATE TABLE IF NOT EXISTS target (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL,
  pwdcfg bigint REFERENCES pwdcfg(id)
);

CREATE TABLE IF NOT EXISTS application (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  description varchar(1000),
  state bigint DEFAULT 1,
  pwdcfg bigint REFERENCES pwdcfg(id),
  target bigint REFERENCES target(id),
  target_sync bigint DEFAULT 0,
  sync_disable bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS functionality_type (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL,
  description varchar(1000),
  application bigint REFERENCES application(id) ON DELETE CASCADE,
  UNIQUE (application, name)
);

-- Roles and permissions; type is EntitlementType (1 permission, 2 IT role, 3 business role,
-- 4 external role, 5 group).
CREATE TABLE IF NOT EXISTS entitlement (
  id bigint PRIMARY KEY,
  code varchar(255),
  name varchar(255) NOT NULL,
  description varchar(1000),
  type bigint NOT NULL,
  administrative bigint DEFAULT 0,
  application bigint REFERENCES application(id),
  functionality_type bigint REFERENCES functionality_type(id),
  privilege varchar(255),
  enabled bigint DEFAULT 1,
  published bigint DEFAULT 1
);

CREATE TABLE IF NOT EXISTS entitlement_i18n (
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  language varchar(16) NOT NULL,
  name varchar(255),
  description varchar(1000),
  PRIMARY KEY (entitlement, language)
);

-- Direct parent/child links of the entitlement tree.
CREATE TABLE IF NOT EXISTS entitlement_hier (
  parent bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  child bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  PRIMARY KEY (parent, child)
);

-- Transitive closure of entitlement_hier, each entitlement also being its own parent.
CREATE TABLE IF NOT EXISTS entitlement_flat_hier (
  parent bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  child bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  parent_int_type bigint NOT NULL,
  child_int_type bigint NOT NULL,
  PRIMARY KEY (parent, child)
);

-- Roles offered by an organizational unit or group.
CREATE TABLE IF NOT EXISTS group_entitlement (
  organizational_unit numeric(16) NOT NULL REFERENCES organizational_unit(id) ON DELETE CASCADE,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  default_option int DEFAULT 0,
  enabled bigint DEFAULT 1,
  visibility_violation bigint DEFAULT 0,
  PRIMARY KEY (organizational_unit, entitlement)
);

-- Entitlements assigned to persons, through the unit or group they were assigned in.
CREATE TABLE IF NOT EXISTS employment (
  id bigint PRIMARY KEY,
  person bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  organizational_unit numeric(16) REFERENCES organizational_unit(id),
  visibility_violation bigint DEFAULT 0,
  account bigint,
  not_self bigint DEFAULT 0,
  cod_operation varchar(255),
  created timestamp DEFAULT now(),
  UNIQUE (person, entitlement, organizational_unit)
);

-- Entitlements a person (delegated) exercises on behalf of another (represented).
CREATE TABLE IF NOT EXISTS delegation (
  id bigint PRIMARY KEY,
  delegated bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  represented bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  expire timestamp,
  UNIQUE (delegated, represented, entitlement)
);

CREATE TABLE IF NOT EXISTS accounts (
  id bigint PRIMARY KEY,
  code varchar(255) NOT NULL,
  password varchar(1000),
  old_password varchar(1000),
  person bigint REFERENCES person(id) ON DELETE CASCADE,
  pwdcfg bigint NOT NULL REFERENCES pwdcfg(id),
  block varchar(32) DEFAULT '000000',
  state bigint DEFAULT 1,
  expire timestamp,
  is_default bigint DEFAULT 0,
  is_need_pwd_sync bigint DEFAULT 0,
  attr2 varchar(1000),
  pwd_changed timestamp,
  cod_operation varchar(255),
  UNIQUE (pwdcfg, code)
);

CREATE TABLE IF NOT EXISTS pwdmanagement_attr_val (
  id bigint PRIMARY KEY,
  pwdmanagement bigint NOT NULL REFERENCES accounts(id) ON DELETE CASCADE,
  pwdcfg_attr_key bigint NOT NULL REFERENCES pwdcfg_attr_key(id) ON DELETE CASCADE,
  value varchar(4000)
);

CREATE TABLE IF NOT EXISTS property_key (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  multiple bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS properties (
  id bigint PRIMARY KEY,
  property_key bigint NOT NULL REFERENCES property_key(id),
  entitlement bigint REFERENCES entitlement(id) ON DELETE CASCADE,
  application bigint REFERENCES application(id) ON DELETE CASCADE,
  value varchar(4000),
  inheritable bigint DEFAULT 0
);

-- Rights (service attributes) a permission carries, and the values granted.
CREATE TABLE IF NOT EXISTS service_attribute (
  id bigint PRIMARY KEY,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  name varchar(255) NOT NULL,
  content varchar(4000),
  lookup varchar(1000),
  multiple bigint DEFAULT 0,
  required bigint DEFAULT 0,
  UNIQUE (entitlement, name)
);

CREATE TABLE IF NOT EXISTS entitlement_service (
  id bigint PRIMARY KEY,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  service_attribute bigint NOT NULL REFERENCES service_attribute(id) ON DELETE CASCADE,
  value varchar(4000),
  value_type bigint
);

CREATE TABLE IF NOT EXISTS user_rights (
  id bigint PRIMARY KEY,
  person bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  service_attribute bigint NOT NULL REFERENCES service_attribute(id) ON DELETE CASCADE,
  value varchar(4000),
  account bigint REFERENCES accounts(id) ON DELETE SET NULL
);

CREATE TABLE IF NOT EXISTS resource_family (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS resource_type (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  resource_family bigint REFERENCES resource_family(id)
);

CREATE TABLE IF NOT EXISTS resource (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL,
  resource_family bigint REFERENCES resource_family(id),
  resource_type bigint REFERENCES resource_type(id),
  attr2 varchar(1000)
);

-- Internal resources (IntResource codes) a person's assignment is scoped on.
CREATE TABLE IF NOT EXISTS employment_resource (
  id bigint PRIMARY KEY,
  employment bigint NOT NULL REFERENCES employment(id) ON DELETE CASCADE,
  int_resource bigint NOT NULL,
  resource_id bigint NOT NULL,
  UNIQUE (employment, int_resource, resource_id)
);

-- Internal resources a person owns.
CREATE TABLE IF NOT EXISTS resource_owner (
  person bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  int_resource bigint NOT NULL,
  resource_id bigint NOT NULL,
  PRIMARY KEY (person, int_resource, resource_id)
);

-- Risk analysis (segregation of duties).
CREATE TABLE IF NOT EXISTS environment (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL,
  working bigint DEFAULT 0
);

CREATE TABLE IF NOT EXISTS risk_type (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS risk (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL,
  description varchar(1000),
  risk_type bigint REFERENCES risk_type(id),
  risk_level bigint DEFAULT 1,
  environment bigint REFERENCES environment(id)
);

-- A risk is raised when a person holds at least one entitlement of side 1 and one of side 2.
CREATE TABLE IF NOT EXISTS risk_entitlement (
  risk bigint NOT NULL REFERENCES risk(id) ON DELETE CASCADE,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  side int NOT NULL,
  PRIMARY KEY (risk, entitlement, side)
);

CREATE TABLE IF NOT EXISTS remediation (
  id bigint PRIMARY KEY,
  code varchar(255) NOT NULL,
  name varchar(255),
  risk bigint REFERENCES risk(id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS person_remediation (
  person bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  remediation bigint NOT NULL REFERENCES remediation(id) ON DELETE CASCADE,
  temporary bigint DEFAULT 0,
  PRIMARY KEY (person, remediation)
);

CREATE TABLE IF NOT EXISTS task (
  id bigint PRIMARY KEY,
  code varchar(255),
  name varchar(255) NOT NULL,
  path varchar(1000),
  parent bigint REFERENCES task(id),
  environment bigint REFERENCES environment(id)
);

CREATE TABLE IF NOT EXISTS task_person (
  task bigint NOT NULL REFERENCES task(id) ON DELETE CASCADE,
  person bigint NOT NULL REFERENCES person(id) ON DELETE CASCADE,
  environment bigint REFERENCES environment(id),
  PRIMARY KEY (task, person)
);

CREATE TABLE IF NOT EXISTS task_entitlement (
  task bigint NOT NULL REFERENCES task(id) ON DELETE CASCADE,
  entitlement bigint NOT NULL REFERENCES entitlement(id) ON DELETE CASCADE,
  PRIMARY KEY (task, entitlement)
);

-- Outbound provisioning events.
CREATE TABLE IF NOT EXISTS event_out (
  id bigint PRIMARY KEY,
  event_type varchar(255),
  person bigint,
  account bigint,
  erc_status bigint DEFAULT 0,
  trace varchar(4000),
  cod_operation varchar(255),
  created timestamp DEFAULT now()
);

-- Profile-manager settings (name/value).
CREATE TABLE IF NOT EXISTS pm_configuration (
  name varchar(255) PRIMARY KEY,
  value varchar(4000)
);

-- External user repositories: usr_erc rows, whose generic columns external_mapping names.
CREATE TABLE IF NOT EXISTS repository (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL UNIQUE,
  description varchar(1000)
);

CREATE TABLE IF NOT EXISTS external_mapping (
  id bigint PRIMARY KEY,
  repository bigint NOT NULL REFERENCES repository(id) ON DELETE CASCADE,
  name varchar(255) NOT NULL,
  label varchar(255) NOT NULL,
  visible bigint DEFAULT 1,
  UNIQUE (repository, name)
);

CREATE TABLE IF NOT EXISTS usr_erc (
  id bigint PRIMARY KEY,
  repository bigint NOT NULL REFERENCES repository(id) ON DELETE CASCADE,
  code varchar(255),
  attr1 varchar(1000),
  attr2 varchar(1000),
  attr3 varchar(1000),
  attr4 varchar(1000),
  attr5 varchar(1000),
  num1 bigint,
  num2 bigint,
  date1 timestamp,
  date2 timestamp,
  flag1 boolean,
  organizational_unit numeric(16) REFERENCES organizational_unit(id)
);

-- Rule flows; rule_class names the class holding the rules of the flow.
CREATE TABLE IF NOT EXISTS rule_flow (
  id bigint PRIMARY KEY,
  name varchar(255) NOT NULL,
  flow_context bigint NOT NULL DEFAULT 1,
  flow_event_type varchar(255),
  application varchar(255),
  rule_class varchar(1000)
);

CREATE TABLE IF NOT EXISTS i18n_message (
  id bigint PRIMARY KEY,
  localization bigint NOT NULL,
  application varchar(255),
  language_code varchar(16) NOT NULL,
  language_country varchar(16),
  message varchar(4000)
);
