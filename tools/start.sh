#!/usr/bin/env bash
# The start command: starts the push broker and the backend replacement on this machine, then runs
# the app from its launcher under Robolectric (src/test/java/com/solsavan/StartApp.java), saving a
# screenshot of each screen it reaches under target/screens/.
set -e
cd "$(dirname "$0")/.."
MOSQ=$(command -v mosquitto || echo /usr/sbin/mosquitto)
pgrep -x mosquitto >/dev/null || "$MOSQ" -d -p 1883
if [ -d stubs/server ] && [ -x stubs/server/run.sh ]; then
  stubs/server/run.sh &
  SERVER=$!; trap 'kill $SERVER 2>/dev/null' EXIT
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens/
