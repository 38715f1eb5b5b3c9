#!/usr/bin/env bash
# Builds the app, starts the backend replacement on loopback and launches SplashScreenActivity
# under Robolectric against it. Usage: bash start.sh [username-or-email password]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
cp="target/test-classes:target/classes:$(cat target/cp.txt)"
port=8123
java -cp "$cp" com.obvodor.backend.BackendServer $port stubs/backend-seed.json > target/backend.log 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
java -Dceleb.server=http://127.0.0.1:$port -Dceleb.user="${1:-}" -Dceleb.password="${2:-}" \
  -Drobolectric.usePreinstrumentedJars=false -cp "$cp" org.junit.runner.JUnitCore com.obvodor.celeb.AppStart \
  | grep -E "^(screen|signing|last|OK|Tests run|FAILURES)|Exception|at com\.(obvodor|mimenix)" 
