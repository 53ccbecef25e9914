#!/bin/bash
# Compiles ../src/main/res with the AARs' resources into target/resources.ap_ and the R classes, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"; mkdir -p ../src/main/assets
libs=../android-libs/target/aar
out=target/generated-sources/r
mkdir -p "$out" target/test-classes/com/android/tools
args=() pkgs=(pl.norririo.treespot.application_basic pl.norririo.treespot.application_settings pl.norririo.framework.core
  pl.norririo.framework.core_treespot_framework pl.norririo.framework.treespot_framework pl.norririo.library.audio_manager_library
  pl.norririo.library.panorama_view pl.norririo.library.photopager)
for d in "$libs"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay --non-constant-id -J "$out" -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$(cd ../src/main && pwd)/AndroidManifest.xml
android_merged_assets=$(cd ../src/main/assets && pwd)
android_custom_package=pl.norririo.treespot.luzyce_bory
PROPS
