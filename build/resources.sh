#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, merges assets and runs Debian's aapt: R classes for the app and
# for every AAR package, the resource apk, and the test_config.properties that Robolectric reads.
# Usage: build/resources.sh <build directory> <local Maven repository>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
T=${1:-$base/target}
repo=${2:-$HOME/.m2/repository}
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r"

res_dirs=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.unpacked"
  fi
  case "$name" in
    androidx.test.*) out="$T/test-classes"; is_test=1 ;;
    *) out="$T/classes"; is_test=0 ;;
  esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
  [ "$is_test" = 1 ] && continue
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
done

# Assets: the app's, the AARs' and those inside the AMap jars, which the map SDK reads.
assets="$T/merged-assets"
rm -rf "$assets"; mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
for dir in "$T"/aar/*/; do
  case "$(basename "$dir")" in androidx.test.*) continue ;; esac
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
done
for jar in "$repo"/com/amap/api/3dmap/*/3dmap-*.jar "$repo"/com/amap/api/location/*/location-*.jar; do
  [ -f "$jar" ] && unzip -q -o "$jar" 'assets/*' -d "$T/amap-assets" 2>/dev/null || true
done
[ -d "$T/amap-assets/assets" ] && cp -r "$T/amap-assets/assets/." "$assets/"

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.tortenix.cr$' | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -A "$assets" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.tortenix.cr
PROPS
