#!/usr/bin/env bash
# Starts the stand-in server, runs the app under Robolectric pointed at it, and stops the server.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-9632}
java stubs/server/WeatherServer.java "$port" &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dweather.server="http://127.0.0.1:$port" -Drun.seconds="${RUN_SECONDS:-15}"
