SET search_path TO swim_demo;

-- Audit records written by com.norterix.audit.loggingutils.IdeasLogger
CREATE SEQUENCE IF NOT EXISTS audit_log_seq START WITH 1000;

CREATE TABLE IF NOT EXISTS audit_log (
    id                bigint PRIMARY KEY DEFAULT nextval('audit_log_seq'),
    module            varchar(32),
    submodule         varchar(128),
    audit_date        timestamp,
    severity          varchar(16),
    realm             varchar(64),
    event_id          bigint,
    event_desc text,
    event_desc_long text,
    event_date        timestamp,
    event_millis      bigint,
    operator_code     varchar(256),
    operator_key      varchar(256),
    cod_operation     varchar(128),
    target_type       varchar(256),
    target_key_id     bigint,
    target_key_name text,
    target_attr1 text,
    target_attr2 text,
    target_attr3 text,
    target_attr4 text,
    target_attr5 text,
    obj1_type         varchar(256),
    obj1_key_id       bigint,
    obj1_key_name text,
    obj1_attr1 text,
    obj1_attr2 text,
    obj1_attr3 text,
    obj1_attr4 text,
    obj1_attr5 text,
    obj2_type         varchar(256),
    obj2_key_id       bigint,
    obj2_key_name text,
    obj2_attr1 text,
    obj2_attr2 text,
    obj2_attr3 text,
    obj2_attr4 text,
    obj2_attr5 text,
    parameters text
);

CREATE INDEX IF NOT EXISTS audit_log_event_idx ON audit_log (event_id, event_date);
CREATE INDEX IF NOT EXISTS audit_log_target_idx ON audit_log (target_type, target_key_id);
