#!/usr/bin/env bash
# Starts the backend replacement on the port that the app's settings name (config_mxm_host in
# src/main/res/values/config_engine.xml), with data.json, publishing to the broker on 127.0.0.1:1883.
set -e
cd "$(dirname "$0")"
PORT=$(sed -n 's|.*name="config_mxm_host"[^>]*>http://127\.0\.0\.1:\([0-9]*\)/.*|\1|p' ../../src/main/res/values/config_engine.xml)
exec mvn -q -f pom.xml compile exec:java -Dexec.args="${PORT:-8090} tcp://127.0.0.1:1883 data.json"
