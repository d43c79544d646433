#!/bin/sh
# Android resources and AAR classes for a plain Maven + Robolectric build (no Gradle, no SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the
# AARs to <build>/aar/main (compile scope) and <build>/aar/test (test scope).
#   usage: android-prepare.sh <basedir> <build dir> <R package>
# Needs Debian's aapt, android-framework-res and unzip.
set -eu
base=$1 build=$2 pkg=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. Unpack each AAR next to itself; its classes.jar and libs/*.jar go into a class output dir.
unpack() { # <dir of *.aar> <class dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$build/aar/main" "$build/classes"
unpack "$build/aar/test" "$build/test-classes"

# 2. R.java for the app and for every AAR's package, and the resource apk (with src/main/assets, if any),
#    in one aapt run, so that the ids in R.java and resources.arsc agree. The app's res comes first and wins.
set --
if [ -d "$base/src/main/assets" ]; then set -- -A "$base/src/main/assets"; fi
for d in "$build"/aar/main/*; do
  if [ -d "$d/res" ]; then set -- "$@" -S "$d/res"; fi
done
# cn.sharesdk and com.cjj: library R classes that the code names fully qualified (cn.sharesdk.R.string.qq, com.cjj.R.id.title).
pkgs=$( (sed -n 's/.*package="\([^"]*\)".*/\1/p' "$build"/aar/main/*/AndroidManifest.xml; echo cn.sharesdk; echo com.cjj) | sort -u | paste -sd: -)
rm -rf "$build/generated-sources/r"
mkdir -p "$build/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$base/src/main/res" "$@" \
  --extra-packages "$pkgs" \
  -J "$build/generated-sources/r" \
  -F "$build/resources.ap_"

# aapt writes a Manifest.java for the declared permission; the app has its own.
rm -f "$build/generated-sources/r/$(echo "$pkg" | tr . /)/Manifest.java"

# 3. Where Robolectric finds the manifest and the resources (read from the test class path).
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
PROPS
