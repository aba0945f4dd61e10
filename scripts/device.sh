#!/usr/bin/env bash
# Starts the phone stand-in: builds the app and its test classes, then runs the app under Robolectric,
# driven by commands on standard input (one a line; see Device.java).
# Usage: bash scripts/device.sh VIDEO_FOLDER
set -euo pipefail
[[ $# -eq 1 && -d $1 ]] || { echo "usage: bash scripts/device.sh VIDEO_FOLDER" >&2; exit 2; }
folder=$(cd "$1" && pwd)
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/device.classpath -Dmdep.includeScope=test -Dstyle.color=never </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/device.classpath)" \
  org.galrito.fullhdvideoplayer.device.Device "$folder"
