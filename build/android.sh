#!/usr/bin/env bash
# The Android part of the build (run by Maven in generate-sources): the sources that build
# (src/main/java less build/excluded-sources.txt), AAR classes and resources, R from aapt,
# AIDL interfaces, BuildConfig, and Robolectric's test_config.properties.
set -euo pipefail
BD=$1
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$BD/src-main" && cp -r src/main/java "$BD/src-main"
sed '/^#/d; /^$/d' build/excluded-sources.txt | while read -r f; do rm "$BD/src-main/$f"; done
mkdir -p "$BD/aars" "$BD/classes" "$BD/test-classes/com/android/tools" "$BD/generated-sources/r" "$BD/generated-sources/aidl"

unpack() { # $1 aar path, $2 classes dir; prints "<res dir> <package>" when the AAR has resources
  local aar=$1 out=$2 dir
  dir="$BD/aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt 1 does not take <id name="x"/>
    grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    echo "${dir}/res $pkg"
  fi
}

RES_ARGS=() PKGS=()
for aar in $(tr ':' ' ' < "$BD/aars-main.txt"); do
  while read -r res pkg; do
    [ -d "$res" ] && RES_ARGS+=(-S "$res")
    PKGS+=("$pkg")
  done < <(unpack "$aar" "$BD/classes")
done
for aar in $(tr ':' ' ' < "$BD/aars-test.txt"); do
  grep -qF "$aar" "$BD/aars-main.txt" || unpack "$aar" "$BD/test-classes" > /dev/null
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
[ -d src/main/res ] && RES_ARGS=(-S src/main/res "${RES_ARGS[@]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" -J "$BD/generated-sources/r" -F "$BD/resources.ap_" \
  --custom-package com.garterex --extra-packages "$(IFS=:; echo "${PKGS[*]}")" || [ -n "${AAPT_LENIENT:-}" ]

if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' -exec aidl --lang=java -I src/main/aidl -o "$BD/generated-sources/aidl" {} \;
fi

cat > "$BD/generated-sources/r/com/garterex/BuildConfig.java" <<JAVA
package com.garterex;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
JAVA

cat > "$BD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BD/resources.ap_
android_custom_package=com.garterex
PROPS
