#!/usr/bin/env bash
# Runs one of the test mains (TestAP, TestDao, TestPD, TestRule) on the demo data:
#   bash bin/run-main.sh TestAP
# TestDao, TestPD and TestRule set IDEAS_HOME / ENGIWEB_HOME to Windows paths, which are relative
# paths here; they run from target/mains, where those paths are links to settings/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/pg-start.sh
mvn -B -q -DskipTests compile
run=target/mains
for v in 7.0.47 7.0.40; do
  mkdir -p "$run/D:/apache-tomcat-$v/IDEASPlatformEnv"
  ln -sfn "$PWD/settings" "$run/D:/apache-tomcat-$v/IDEASPlatformEnv/properties"
done
export IDEAS_HOME=$PWD/settings
cp="$PWD/target/classes:$(cat target/classpath.txt)"
cd "$run" && exec java -cp "$cp" "$@"
