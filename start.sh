#!/usr/bin/env bash
# The start: builds the app and runs it under Robolectric (its host here) as a phone that reads one action a line
# from standard input (README.md, "Start"). Screens go to <build dir>/screens/, the latest to <build dir>/screen.png.
# BUILD_DIR (default target) lets several runs build side by side.
set -euo pipefail
cd "$(dirname "$0")"
B="$PWD/${BUILD_DIR:-target}"
mvn -q -B test-compile -Dbuild.dir="$B" >&2 </dev/null
cp="$B/test-classes:$B/classes:$B/aar-classes:$B/r-classes:$(cat "$B/test-classpath.txt")"
exec java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dphone.out="$B" -cp "$cp" standin.host.PhoneKt
