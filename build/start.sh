#!/bin/bash
# The start command: starts the replacement server (stubs/server) if it isn't running, then runs the app under
# Robolectric (BaseApplication from the manifest, BaseActivity launched as the launcher would) until the
# settings have loaded, prints the main screen and writes target/start-screen.png. Stops what it started.
set -e
cd "$(dirname "$0")/.."
mvn -B -q dependency:resolve
if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    bash stubs/server/run.sh start
    trap 'bash stubs/server/run.sh stop' EXIT
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v "^\[Robolectric\] WARN"
