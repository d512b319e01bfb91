#!/usr/bin/env bash
# Android steps Maven has no plugin for (run by pom.xml in generate-sources):
# unpack the AARs, make R and the resource table with Debian's aapt, write Robolectric's
# test_config.properties and the class path for kotlinc.  Usage: build/android.sh <android-all.jar>
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$t/aar-classes" -x 'META-INF/*' 2>/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --custom-package com.norbefen.fitnessapp --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The checked-in Manifest.java already holds the permission class aapt writes.
rm -f "$t/generated-sources/r/com/norbefen/fitnessapp/Manifest.java"
# Kotlin 1.7 rejects the newer kotlin_module metadata in android-all: compile against a copy without it.
if [ ! -f "$t/android-all-classes.jar" ]; then
  cp "$1" "$t/android-all-classes.jar"
  zip -q -d "$t/android-all-classes.jar" 'META-INF/*.kotlin_module' || true
fi
sed "s#$1#$t/android-all-classes.jar#" "$t/compile.cp" | tr -d '\n' > "$t/kotlin.cp"
printf %s ":$t/aar-classes" >> "$t/kotlin.cp"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.norbefen.fitnessapp
P
