#!/bin/bash
# Builds the app and runs every test: starts the replacement server (stubs/server) if it isn't running,
# runs Maven, and stops the server again if it started it.
set -e
cd "$(dirname "$0")/.."
mvn -B -q dependency:resolve   # the server (stubs/server) is compiled with the Gson this fetches
if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    bash stubs/server/run.sh start
    trap 'bash stubs/server/run.sh stop' EXIT
fi
mvn -B test "$@"
