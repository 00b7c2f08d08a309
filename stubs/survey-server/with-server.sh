#!/usr/bin/env bash
# Starts the survey server stand-in (SurveyServer.java) on localhost, runs the given command, then stops the server.
# Port and work folder: QUEOP_PORT (8443) and QUEOP_SERVER_DIR (target/survey-server), as pom.xml expects them.
set -u
cd "$(dirname "$0")/../.."
port="${QUEOP_PORT:-8443}"
dir="${QUEOP_SERVER_DIR:-target/survey-server}"
mkdir -p "$dir"
rm -f "$dir/ready"
java stubs/survey-server/SurveyServer.java "$port" "$dir" > "$dir/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for _ in $(seq 1 120); do
    [ -f "$dir/ready" ] && break
    kill -0 $pid 2>/dev/null || { cat "$dir/server.log"; exit 1; }
    sleep 0.5
done
[ -f "$dir/ready" ] || { echo "survey server stand-in did not start"; cat "$dir/server.log"; exit 1; }
"$@"
