#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs Maven resolved,
# puts their classes on the class path, and runs Debian's aapt to make R and the resource
# package that Robolectric loads. Arguments: the project folder, the build folder, framework-res.apk.
set -euo pipefail
base=$1; t=$2; framework=$3
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets" "$t/no-sourcepath"

unpack() { # $1 = folder of AARs, $2 = classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # exit 11: a jar with nothing but META-INF
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
    fi
  done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

resdirs=(-S "$base/src/main/res"); packages=()
rm -rf "$t/assets"; mkdir -p "$t/assets"
for aar in "$t"/aars/main/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"

rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${resdirs[@]}" -A "$t/assets" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
# src/main/java has its own com.brametor.android.Manifest: drop aapt's copy.
rm -f "$t/generated-sources/r/com/brametor/android/Manifest.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brametor.android
PROPS
