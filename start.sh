#!/usr/bin/env bash
# Builds the app, starts the backend replacement and prosody (the chat server) on loopback and launches
# SplashScreenActivity under Robolectric against them. Usage: bash start.sh [username-or-email password]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
cp="target/test-classes:target/classes:$(cat target/cp.txt)"
port=8123
bash stubs/prosody/start.sh
trap 'bash stubs/prosody/stop.sh' EXIT
java "-Dceleb.prosodyctl=prosodyctl --config stubs/prosody/prosody.cfg.lua" -cp "$cp" \
  com.obvodor.backend.BackendServer $port stubs/backend-seed.json > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null; bash stubs/prosody/stop.sh' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
(echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null || { echo "the backend replacement does not answer on $port; see target/backend.log" >&2; exit 1; }
oauth=http://127.0.0.1:$port/oauth
java -Dceleb.server=http://127.0.0.1:$port -Dceleb.user="${1:-}" -Dceleb.password="${2:-}" \
  -Dtwitter4j.oauth.requestTokenURL=$oauth/request_token -Dtwitter4j.oauth.authorizationURL=$oauth/authorize \
  -Dtwitter4j.oauth.accessTokenURL=$oauth/access_token -Dtwitter4j.oauth.authenticationURL=$oauth/authenticate \
  -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/prosody/truststore.p12 \
  -Djavax.net.ssl.trustStorePassword=changeit \
  -Drobolectric.usePreinstrumentedJars=false -cp "$cp" org.junit.runner.JUnitCore com.obvodor.celeb.AppStart \
  | grep -E "^(screen|signing|last|OK|Tests run|FAILURES)|Exception|at com\.(obvodor|mimenix)" 
