#!/usr/bin/env bash
# Starts the program: PostgreSQL ready (schema and demo data loaded when missing), classes built,
# then TomEE embedded with the project deployed (com.norterix.AccessProvisioningServer).
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/pg-start.sh
export PGPASSWORD=ideas
if ! psql -h localhost -U ideas -d ideas -qAt -c "select 1 from pg_namespace where nspname='swim_demo'" | grep -q 1; then
  bash src/main/resources/db/load.sh
fi
mvn -B -q -DskipTests compile
export IDEAS_HOME=${IDEAS_HOME:-$PWD/settings}
exec java -Djdk.attach.allowAttachSelf=true -DIDEAS_HOME="$IDEAS_HOME" \
  -cp "target/classes:$(cat target/classpath.txt)" com.norterix.AccessProvisioningServer "$@"
