#!/bin/bash
# Puts each AAR's classes into target/classes and links the app's resources with theirs through
# Debian's aapt: R classes for the app and each library, and the resource APK that Robolectric loads.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
    unzip -p "$aar" classes.jar >"$target/aar-res/$name.jar"
    unzip -qo "$target/aar-res/$name.jar" -d "$target/classes"
  fi
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    rm -rf "$target/aar-res/$name" && unzip -qo "$aar" 'res/*' -d "$target/aar-res/$name"
    # Old aapt reads ids only in the <item type="id"> form, and Debian's framework (API 29) has no lStar.
    find "$target/aar-res/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    res_args+=(-S "$target/aar-res/$name/res")
  fi
  if [ -n "$(unzip -p "$aar" R.txt 2>/dev/null)" ]; then
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" --custom-package norsaria.driver.mobileapp --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat >"$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=norsaria.driver.mobileapp
PROPS
