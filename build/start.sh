#!/usr/bin/env bash
# Starts the app in its host, Robolectric, from SplashActivity, with the replacement server and the
# simulated lamps (stubs/). Actions are read from standard input, one a line (see README.md).
# Usage: build/start.sh [server-data.json [lamp.json ...]]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile >&2
if [ $# -eq 0 ]; then set -- stubs/server-data.json stubs/lamp-base.json stubs/lamp-new.json; fi
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
  -cp "target/test-classes:target/classes:$(cat target/cp.test.txt)" com.talbelia.moonbeam_v2.host.Launcher "$@"
