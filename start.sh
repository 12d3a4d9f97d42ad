#!/usr/bin/env bash
# Starts the app: the launcher screen under Robolectric (the host), with the API server and the
# monitoring server stand-ins on 127.0.0.1. Writes target/start-screen.png and prints its texts.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
