#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, links the resources with Debian's aapt (R classes
# for the app and each library, and the packaged resources Robolectric reads), writes BuildConfig, and copies the
# sources that compile (all of src/main/java less build/left-out.txt) to <build dir>/kt-src.
set -euo pipefail
mkdir -p "$1"; B=$(cd "$1" && pwd); JOBB_VERSION=$2; REGION=$3
top=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$B/aar" "$B/aar-classes" "$B/r-src" "$B/r-classes" "$B/kt-src"
mkdir -p "$B/aar" "$B/aar-classes" "$B/r-src" "$B/r-classes" "$B/kt-src" "$B/test-classes/com/android/tools"

res_args=(); pkgs=()
for aar in "$B"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$B/aar/$name"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/aar-classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$B/aar-classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 rejects format= on references to android: attributes (constraintlayout's values.xml)
    find "$d/res" -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -A "$top/src/main/assets" -I "$FRAMEWORK" --extra-packages "$extra" -J "$B/r-src" -F "$B/resources.ap_"

mkdir -p "$B/r-src/jp/co/pelrira/diamond"
cat > "$B/r-src/jp/co/pelrira/diamond/BuildConfig.java" <<JAVA
package jp.co.pelrira.diamond;
public final class BuildConfig {
    public static final String APPLICATION_ID = "jp.co.pelrira.diamond";
    public static final String VERSION_NAME = "1.2.0";
    public static final int JOBB_VERSION = $JOBB_VERSION;
    public static final String REGION = "$REGION";
}
JAVA
find "$B/r-src" -name '*.java' > "$B/r-src.list"
javac -nowarn -encoding UTF-8 -d "$B/r-classes" @"$B/r-src.list" 2>&1 | grep -v '^Note:' || true

echo "android_resource_apk=$B/resources.ap_" > "$B/test-classes/com/android/tools/test_config.properties"

# The sources that compile: everything but the files listed in build/left-out.txt
(cd "$top/src/main/java" && find . -name '*.kt' | sed 's|^\./||' | sort) > "$B/all-src.list"
grep -v "^\s*#" "${LEFT_OUT:-$top/build/left-out.txt}" | sed '/^\s*$/d' | sort > "$B/left-out.list" || true
comm -23 "$B/all-src.list" "$B/left-out.list" | (cd "$top/src/main/java" && xargs -r cp --parents -t "$B/kt-src")
