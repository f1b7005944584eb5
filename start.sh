#!/usr/bin/env bash
# The start: builds the app and runs it under Robolectric (its host here) as a phone that reads one action a line
# from standard input (README.md, "Start"). Screens go to target/screens/, the latest to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile >&2 </dev/null
cp="target/test-classes:target/classes:target/aar-classes:target/r-classes:$(cat target/test-classpath.txt)"
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -cp "$cp" standin.host.PhoneKt
