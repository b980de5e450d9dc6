#!/usr/bin/env bash
# Starts the program: PostgreSQL ready (schema and demo data loaded when missing), classes built,
# the stand-ins of stubs/ the settings point at, then TomEE embedded with the project deployed
# (com.norterix.AccessProvisioningServer).
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/pg-start.sh
export PGPASSWORD=ideas
if ! psql -h localhost -U ideas -d ideas -qAt -c "select 1 from pg_namespace where nspname='swim_demo'" | grep -q 1; then
  bash src/main/resources/db/load.sh
fi
mvn -B -q -DskipTests compile
export IDEAS_HOME=${IDEAS_HOME:-$PWD/settings}
CP="target/classes:$(cat target/classpath.txt)"
# The stand-ins the settings point at (external authorization, push), on the ports of their URLs;
# they stop with the program.
port_of() { sed -n "s#^$1=[a-z]*://[^:/]*:\([0-9]*\).*#\1#p" "$2" | head -1; }
java -cp "$CP" extauth.ExtAuthStub "$(port_of extauth.url "$IDEAS_HOME/job/scheduler.properties")" &
java -cp "$CP" push.PushStub "$(port_of push.url "$IDEAS_HOME/ideas.properties")" target/push-received.log &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
trap 'exit 130' INT TERM
java -Djdk.attach.allowAttachSelf=true -DIDEAS_HOME="$IDEAS_HOME" -cp "$CP" com.norterix.AccessProvisioningServer "$@" &
wait $!
