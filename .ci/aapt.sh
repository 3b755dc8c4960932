#!/usr/bin/env bash
# Called by pom.xml (generate-sources) with the project and target folders: unpacks the AARs copied
# to target/aar and target/aar-test, puts their classes into target/classes and target/test-classes,
# compiles src/main/res with each AAR's res/ by Debian's aapt (API 29 framework) into R classes and
# the resource APK, and writes the test_config.properties through which Robolectric finds them.
# Builds running at once in one tree take turns here; work already done is not done again.
set -euo pipefail
shopt -s nullglob
base=$1 t=$2
gen=$t/generated-sources/r apk=$t/resources.ap_
mkdir -p "$t/classes" "$t/test-classes/com/android/tools"
exec 9> "$t/aapt.lock"
flock 9
# unpack AAR INTO: extracts the AAR beside itself, once, and its jars into INTO.
unpack() {
  local d=${1%.aar}
  [ "$d/.done" -nt "$1" ] && return 0
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do (cd "$2" && jar xf "$j"); done
  # aapt 1 reads no <id name="x"/>, and API 29 has no android:lStar (core's ColorStateListItem).
  if [ -d "$d/res" ]; then
    { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    { grep -rlZ '"android:lStar"' "$d/res" || true; } | xargs -0r sed -i '/<attr name="android:lStar"\s*\/>/d'
  fi
  touch "$d/.done"
}
for a in "$t"/aar-test/*.aar; do unpack "$a" "$t/test-classes"; done
args=() pkgs=()
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  unpack "$a" "$t/classes"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  [ ! -d "$d/res" ] || args+=(-S "$d/res")
done
newer=$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$t"/aar/*.aar -newer "$apk" 2>/dev/null | head -n 1) || true
if [ ! -f "$apk" ] || [ ! -f "$gen/com/mitevel/intensify/R.java" ] || [ -n "$newer" ]; then
  rm -rf "$gen" "$apk" && mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -A "$base/src/main/assets" "${args[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --custom-package com.mitevel.intensify -I /usr/share/android-framework-res/framework-res.apk \
    -F "$apk.tmp"
  # core's classes read R.styleable.ColorStateListItem_android_lStar: the index of app:lStar stands in.
  find "$gen" -name R.java -print0 | xargs -0 sed -i \
    's/^\(\s*public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/'
  mv "$apk.tmp" "$apk"
fi
printf '%s\n' "android_merged_manifest=$base/src/main/AndroidManifest.xml" \
  "android_resource_apk=$apk" "android_custom_package=com.mitevel.intensify" \
  > "$t/test-classes/com/android/tools/test_config.properties"
