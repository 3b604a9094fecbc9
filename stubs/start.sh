#!/usr/bin/env bash
# The start: runs the SDK server stand-in (stubs/server), then AppActivity under Robolectric
# through stubs/host/GameHost, which plays the GameUtil calls of a calls file (default:
# stubs/example-calls.txt) and prints every JavaScript line the bridge evaluates.
set -euo pipefail
cd "$(dirname "$0")/.."
calls=${1:-stubs/example-calls.txt}
mkdir -p target
java stubs/server/SdkServer.java 18931 > target/sdk-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do
    (echo > /dev/tcp/127.0.0.1/18931) 2>/dev/null && break
    sleep 0.2
done
mvn -q -B test -Dtest=GameHost -Dhost.calls="$calls" -Dsurefire.failIfNoSpecifiedTests=false 2>&1 \
    | grep -E '^\[host\]|^evalString' || true
echo "(server log: target/sdk-server.log)"
