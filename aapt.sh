#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Makes the project's AAR dependencies usable by a
# plain Maven build:
#   1. unzips each AAR listed in target/aars-compile.cp into target/aars/<name>/ and its classes.jar (+ libs/*.jar)
#      into target/classes; AARs in target/aars-test.cp only have their classes unzipped, into target/test-classes
#   2. aapt: src/main/res + every AAR's res/ + src/main/assets -> target/resources.ap_, and R.java (final ids) for APP_PACKAGE,
#      EXTRA_R_PACKAGES and the package of every AAR with a non-empty R.txt -> target/generated-sources/r
#   3. writes com/android/tools/test_config.properties, which makes Robolectric load target/resources.ap_
#   4. copies src/main/java and stubs/java to APP_SOURCES, the compilers' source root
# Needs: unzip, aapt and /usr/share/android-framework-res/framework-res.apk
#   (apt-get update && apt-get install -y aapt android-framework-res unzip)
# Environment (from pom.xml): BASEDIR TARGET CLASSES TEST_CLASSES APP_PACKAGE EXTRA_R_PACKAGES FRAMEWORK_RES APP_SOURCES
set -euo pipefail

for tool in unzip aapt; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: $tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

aars_dir="$TARGET/aars"
r_dir="$TARGET/generated-sources/r"
apk="$TARGET/resources.ap_"
rm -rf "$aars_dir" "$r_dir"
mkdir -p "$aars_dir" "$r_dir" "$CLASSES" "$TEST_CLASSES"

# explode AAR CLASSES_DIR: unpack the AAR and its jars; sets $exploded
explode() {
  local jar
  exploded="$aars_dir/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$exploded"
  for jar in "$exploded/classes.jar" "$exploded"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
}

res_args=()
packages="$EXTRA_R_PACKAGES"
compile_aars=()
IFS=: read -r -a compile_aars < "$TARGET/aars-compile.cp" || true
for aar in "${compile_aars[@]}"; do
  explode "$aar" "$CLASSES"
  if [ -d "$exploded/res" ]; then res_args+=(-S "$exploded/res"); fi
  # an AAR with an empty R.txt has no R class; every other one reads <its package>.R at run time
  if [ ! -f "$exploded/R.txt" ] || [ -s "$exploded/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$exploded/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
  fi
done

test_aars=()
IFS=: read -r -a test_aars < "$TARGET/aars-test.cp" || true
for aar in "${test_aars[@]}"; do
  explode "$aar" "$TEST_CLASSES"
done

# The app's res comes first: with several -S, the first directory wins on a resource defined twice.
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -A "$BASEDIR/src/main/assets" \
  -J "$r_dir" \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$packages" \
  -F "$apk"

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt.sh: ${#compile_aars[@]} AARs (+${#test_aars[@]} test), R classes in $APP_PACKAGE:$packages"

rm -rf "$APP_SOURCES"
mkdir -p "$APP_SOURCES"
cp -r "$BASEDIR/src/main/java/." "$APP_SOURCES"
if [ -d "$BASEDIR/stubs/java" ]; then cp -r "$BASEDIR/stubs/java/." "$APP_SOURCES"; fi
