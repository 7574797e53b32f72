#!/bin/bash
# Builds the app and runs every test: starts the replacement server (stubs/server) if it isn't running,
# runs Maven, and stops the server again if it started it.
set -e
cd "$(dirname "$0")/.."
mvn -B -q dependency:resolve   # the server (stubs/server) is compiled with the Gson this fetches
bash stubs/server/run.sh start
trap 'bash stubs/server/run.sh stop' EXIT
mvn -B test "$@"
