#!/usr/bin/env bash
# Starts the app as the phone would: the server replacement in its own process on 127.0.0.1, then
# the launcher activity in Robolectric, which writes a PNG of the screen it shows.
# Usage: tools/start.sh [first|later]   (first: a first run, with the consent; later: a later run)
set -euo pipefail
cd "$(dirname "$0")/.."
run="${1:-first}"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" stubs.server.AppServer &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q -B surefire:test -Dtest=StartApp -Dstart.run="$run" -Dsurefire.failIfNoSpecifiedTests=false
echo "Screen: $(pwd)/target/start-$run.png"
