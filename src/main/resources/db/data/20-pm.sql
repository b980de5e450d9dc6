-- Profile manager demo data of realm DEMO: two org units, five persons, an application with its
-- account configuration, business roles and permissions, assignments and accounts.
SET search_path TO swim_demo;

INSERT INTO hierarchy (id, name, description) VALUES
  (1, 'Organization chart', 'Organizational units'),
  (2, 'Projects', 'Project groups');

INSERT INTO outype (id, name) VALUES (1, 'Company'), (2, 'Department');

INSERT INTO organizational_unit (id, code, name, parent, hierarchy, outype) VALUES
  (1, 'ROOT', 'Demo Company', NULL, 1, 1),
  (2, 'OU_IT', 'Information Technology', 1, 1, 2),
  (3, 'OU_SALES', 'Sales', 1, 1, 2),
  (10, 'PRJ_CRM', 'CRM project', NULL, 2, NULL);

INSERT INTO persontype (id, name) VALUES (1, 'Employee'), (2, 'External');

INSERT INTO person (id, code, name, surname, email, state, persontype, country, locality) VALUES
  (1, 'demo.admin', 'Ada', 'Admin', 'demo.admin@example.com', 1, 1, 'NO', 'Oslo'),
  (2, 'demo.manager', 'Max', 'Manager', 'demo.manager@example.com', 1, 1, 'NO', 'Oslo'),
  (3, 'demo.user', 'Ulla', 'User', 'demo.user@example.com', 1, 1, 'NO', 'Bergen'),
  (4, 'demo.sales', 'Sam', 'Seller', 'demo.sales@example.com', 1, 1, 'NO', 'Bergen'),
  (5, 'demo.external', 'Eva', 'External', 'demo.external@example.com', 1, 2, 'SE', 'Stockholm'),
  (6, 'EXTERNAL', 'External', 'Authorizator', NULL, 1, 2, NULL, NULL);

INSERT INTO group_person (person, organizational_unit) VALUES
  (1, 2), (2, 2), (3, 2), (4, 3), (5, 3), (3, 10);

INSERT INTO pwdpolicy (id, name, min_length, max_length, need_digit, need_letter) VALUES
  (1, 'Default', 8, 64, 1, 1);

INSERT INTO pwdcfg (id, name, description, pwdpolicy, sync) VALUES
  (1, 'Ideas', 'Platform accounts', 1, 1),
  (2, 'CRM', 'CRM accounts', 1, 1);

INSERT INTO pwdcfg_attr_key (id, pwdcfg, name, label, default_value, ui_rendering, required) VALUES
  (1, 2, 'department', 'Department', '{person.locality}', 1, 0),
  (2, 2, 'validUntil', 'Valid until', NULL, 2, 0);

INSERT INTO target (id, name, pwdcfg) VALUES (1, 'CRM directory', 2);

INSERT INTO application (id, name, description, state, pwdcfg, target, target_sync, sync_disable) VALUES
  (1, 'AccessRequests', 'Access request platform', 1, 1, NULL, 0, 1),
  (2, 'CRM', 'Customer relationship management', 1, 2, 1, 1, 0);

INSERT INTO functionality_type (id, name, description, application) VALUES
  (1, 'ADMIN', 'Administration', 1),
  (2, 'GEN', 'Request generation', 1),
  (3, 'AUTH', 'Request authorization', 1),
  (4, 'EXE', 'Request execution', 1),
  (5, 'SelfCare', 'Self care', 1),
  (6, 'CRM', 'CRM functions', 2);

-- Permissions (type 1) and business roles (type 3).
INSERT INTO entitlement (id, code, name, description, type, administrative, application, functionality_type, privilege) VALUES
  (1, 'ADMIN/ADMIN', 'ADMIN', 'Platform administration', 1, 1, 1, 1, NULL),
  (2, 'GEN/Access Request$Access Request', 'Access Request$Access Request', 'Request access', 1, 1, 1, 2, NULL),
  (3, 'AUTH/Manager Approval$Access Request', 'Manager Approval$Access Request', 'Approve access requests', 1, 1, 1, 3, NULL),
  (4, 'EXE/Access Execution$Access Request', 'Access Execution$Access Request', 'Execute access requests', 1, 1, 1, 4, NULL),
  (5, 'SelfCare/MODIFY_PASSWORD', 'MODIFY_PASSWORD', 'Change own password', 1, 1, 1, 5, NULL),
  (6, 'CRM/READ', 'CRM_READ', 'Read customers', 1, 0, 2, 6, NULL),
  (7, 'CRM/WRITE', 'CRM_WRITE', 'Edit customers', 1, 0, 2, 6, NULL),
  (8, 'CRM/APPROVE_DISCOUNT', 'CRM_APPROVE_DISCOUNT', 'Approve discounts', 1, 0, 2, 6, NULL),
  (9, 'ARM/AUTH/ADPERSONAM', 'ADPERSONAM', 'Act on any request (ad personam)', 1, 1, 1, 3, NULL),
  (10, 'GEN/Access Request$Sensitive Access Request', 'Access Request$Sensitive Access Request', 'Request access checked for segregation of duties', 1, 1, 1, 2, NULL),
  (11, 'AUTH/Manager Approval$Sensitive Access Request', 'Manager Approval$Sensitive Access Request', 'Approve access requests checked for segregation of duties', 1, 1, 1, 3, NULL),
  (12, 'EXE/Access Execution$Sensitive Access Request', 'Access Execution$Sensitive Access Request', 'Execute access requests checked for segregation of duties', 1, 1, 1, 4, NULL),
  (13, 'AUTH/Incompatibility Approval$Incompatibility Review', 'Incompatibility Approval$Incompatibility Review', 'Approve requests raising a risk', 1, 1, 1, 3, NULL),
  (14, 'GEN/Access Request$Reviewed Access Request', 'Access Request$Reviewed Access Request', 'Request access escalated when it expires', 1, 1, 1, 2, NULL),
  (15, 'AUTH/Manager Approval$Reviewed Access Request', 'Manager Approval$Reviewed Access Request', 'Approve access requests escalated when they expire', 1, 1, 1, 3, NULL),
  (16, 'EXE/Access Execution$Reviewed Access Request', 'Access Execution$Reviewed Access Request', 'Execute access requests escalated when they expire', 1, 1, 1, 4, NULL),
  (17, 'AUTH/Expired Approval$Expiration Escalation', 'Expired Approval$Expiration Escalation', 'Approve expired access requests', 1, 1, 1, 3, NULL),
  (18, 'AUTH/Expired Approval$Expiration Review', 'Expired Approval$Expiration Review', 'Review expired access requests', 1, 1, 1, 3, NULL),
  (19, 'GEN/Access Request$External Access Request', 'Access Request$External Access Request', 'Request access approved by the external service', 1, 1, 1, 2, NULL),
  (27, 'EXE/Access Execution$External Access Request', 'Access Execution$External Access Request', 'Execute access requests approved by the external service', 1, 1, 1, 4, NULL),
  (28, 'GEN/Account Creation$Account Management', 'Account Creation$Account Management', 'Request an account for a user', 1, 1, 1, 2, NULL),
  (29, 'AUTH/Account Approval$Account Management', 'Account Approval$Account Management', 'Approve account requests', 1, 1, 1, 3, NULL),
  (30, 'EXE/Account Execution$Account Management', 'Account Execution$Account Management', 'Provision approved accounts', 1, 1, 1, 4, NULL),
  (31, 'GEN/User Modify$User Management', 'User Modify$User Management', 'Request a change of the data of a user', 1, 1, 1, 2, NULL),
  (32, 'AUTH/User Modify Approval$User Management', 'User Modify Approval$User Management', 'Approve changes of the data of a user', 1, 1, 1, 3, NULL),
  (20, 'BR_ADMINISTRATOR', 'Administrator', 'Platform administrator', 3, 1, 1, NULL, 'ADM'),
  (21, 'BR_MANAGER', 'Manager', 'Approves requests', 3, 1, 1, NULL, 'UM'),
  (22, 'BR_EMPLOYEE', 'Employee', 'Every employee', 3, 1, 1, NULL, 'EMP'),
  (23, 'BR_CRM_VIEWER', 'CRM Viewer', 'Reads CRM customers', 3, 0, 2, NULL, 'CRMV'),
  (24, 'BR_CRM_EDITOR', 'CRM Editor', 'Edits CRM customers', 3, 0, 2, NULL, 'CRME'),
  (25, 'BR_CRM_DISCOUNT', 'CRM Discount Approver', 'Approves CRM discounts', 3, 0, 2, NULL, 'CRMD'),
  (26, 'ADPERSONAM', 'ADPERSONAM', 'Ad personam administrator', 3, 1, 1, NULL, 'ADP');

INSERT INTO entitlement_hier (parent, child) VALUES
  (20, 1), (20, 2), (20, 3), (20, 4), (20, 5),
  (20, 10), (20, 11), (20, 12), (20, 13), (20, 14), (20, 15), (20, 16), (20, 17), (20, 18), (20, 19), (20, 27),
  (20, 28), (20, 29), (20, 30), (20, 31), (20, 32),
  (21, 2), (21, 3), (21, 5),
  (21, 10), (21, 11), (21, 13), (21, 14), (21, 15), (21, 17), (21, 18), (21, 19), (21, 28), (21, 29), (21, 31), (21, 32),
  (22, 2), (22, 5), (22, 10), (22, 14), (22, 19), (22, 28), (22, 31),
  (23, 6),
  (24, 6), (24, 7),
  (25, 8),
  (26, 9);

INSERT INTO entitlement_flat_hier (parent, child, parent_int_type, child_int_type)
  SELECT e.id, e.id, e.type, e.type FROM entitlement e;
INSERT INTO entitlement_flat_hier (parent, child, parent_int_type, child_int_type)
  SELECT h.parent, h.child, p.type, c.type
    FROM entitlement_hier h JOIN entitlement p ON p.id = h.parent JOIN entitlement c ON c.id = h.child;

-- Roles offered by the units (inherited by the children of ROOT).
INSERT INTO group_entitlement (organizational_unit, entitlement, default_option, enabled, visibility_violation) VALUES
  (1, 20, 0, 1, 0), (1, 21, 0, 1, 0), (1, 22, 1, 1, 0),
  (2, 23, 0, 1, 0), (2, 24, 0, 1, 0),
  (3, 23, 0, 1, 0), (3, 24, 0, 1, 0), (3, 25, 0, 1, 0),
  (10, 24, 0, 1, 0);

INSERT INTO employment (id, person, entitlement, organizational_unit, visibility_violation) VALUES
  (1, 1, 20, 2, 0),
  (2, 1, 22, 2, 0),
  (3, 2, 21, 2, 0),
  (4, 2, 22, 2, 0),
  (5, 3, 22, 2, 0),
  (6, 3, 23, 2, 0),
  (7, 4, 22, 3, 0),
  (8, 4, 24, 3, 0),
  (9, 5, 23, 3, 0),
  (10, 1, 26, 2, 0);

INSERT INTO accounts (id, code, password, person, pwdcfg, block, state, is_default) VALUES
  (1, 'demo.admin', NULL, 1, 1, '000000', 1, 1),
  (2, 'demo.manager', NULL, 2, 1, '000000', 1, 1),
  (3, 'demo.user', NULL, 3, 1, '000000', 1, 1),
  (4, 'demo.sales', NULL, 4, 1, '000000', 1, 1),
  (5, 'demo.external', NULL, 5, 1, '000000', 1, 1),
  (6, 'crm.ulla', NULL, 3, 2, '000000', 1, 1),
  (7, 'crm.sam', NULL, 4, 2, '000000', 1, 1);

UPDATE employment SET account = 6 WHERE id = 6;
UPDATE employment SET account = 7 WHERE id = 8;

INSERT INTO pwdmanagement_attr_val (id, pwdmanagement, pwdcfg_attr_key, value) VALUES
  (1, 6, 1, 'IT'),
  (2, 7, 1, 'Sales');

INSERT INTO property_key (id, name, multiple) VALUES
  (1, 'owner', 0),
  (2, 'NO_REQUIRED_APPROVERS', 0);

INSERT INTO properties (id, property_key, entitlement, application, value, inheritable) VALUES
  (1, 1, 23, NULL, 'demo.manager', 0),
  (2, 1, 24, NULL, 'demo.manager', 0),
  (3, 1, NULL, 2, 'demo.manager', 0);

INSERT INTO service_attribute (id, entitlement, name, content, lookup, multiple, required) VALUES
  (1, 7, 'region', NULL, 'NORTH,SOUTH,EAST,WEST', 1, 0);

INSERT INTO resource_family (id, name) VALUES (1, 'Region');
INSERT INTO resource_type (id, name, resource_family) VALUES (1, 'Sales region', 1);
INSERT INTO resource (id, name, resource_family, resource_type, attr2) VALUES
  (1, 'NORTH', 1, 1, NULL), (2, 'SOUTH', 1, 1, NULL);

-- Org units the roles' permissions apply to: the administrator on the whole company, the
-- manager on Information Technology.
INSERT INTO employment_resource (id, employment, int_resource, resource_id) VALUES
  (1, 1, 2, 1),
  (2, 3, 2, 2);

INSERT INTO resource_owner (person, int_resource, resource_id) VALUES
  (2, 2, 2),
  (2, 1, 2),
  (2, 5, 10);

INSERT INTO environment (id, name, working) VALUES (1, 'Production', 1);
INSERT INTO risk_type (id, name) VALUES (1, 'Segregation of duties');
INSERT INTO risk (id, name, description, risk_type, risk_level, environment) VALUES
  (1, 'Edit and approve discounts', 'Editing customers and approving their discounts', 1, 1, 1);
INSERT INTO risk_entitlement (risk, entitlement, side) VALUES (1, 7, 1), (1, 8, 2);
INSERT INTO remediation (id, code, name, risk) VALUES (1, 'REM_DISCOUNT_REVIEW', 'Monthly discount review', 1);

INSERT INTO task (id, code, name, path, parent, environment) VALUES
  (1, 'T_SALES', 'Sales', '/Sales', NULL, 1),
  (2, 'T_SALES_CRM', 'Customer care', '/Sales/Customer care', 1, 1);
INSERT INTO task_person (task, person, environment) VALUES (2, 4, 1), (2, 5, 1);
INSERT INTO task_entitlement (task, entitlement) VALUES (2, 23), (2, 24);

INSERT INTO pm_configuration (name, value) VALUES
  ('WF_ENABLE_REMINDER', 'false'),
  ('PWD_RANDOM_LENGTH', '12');

INSERT INTO repository (id, name, description) VALUES (1, 'Swim_UserErc', 'Extended user data');
INSERT INTO external_mapping (id, repository, name, label, visible) VALUES
  (1, 1, 'code', 'userid', 1),
  (2, 1, 'attr1', 'department', 1),
  (3, 1, 'attr2', 'costCenter', 1),
  (4, 1, 'date1', 'hireDate', 1);
INSERT INTO usr_erc (id, repository, code, attr1, attr2, date1, organizational_unit) VALUES
  (1, 1, 'demo.user', 'IT', 'CC100', '2020-01-15', 2),
  (2, 1, 'demo.sales', 'Sales', 'CC200', '2021-03-01', 3);
UPDATE person SET user_erc = 1 WHERE id = 3;
UPDATE person SET user_erc = 2 WHERE id = 4;

-- A provisioning event of the CRM account of demo.user waiting for its manual fulfilment.
INSERT INTO event_out (id, event_type, person, account, erc_status, trace, cod_operation) VALUES
  (1, 'ADD_ROLE', 3, 6, 0, NULL, NULL);
