#!/bin/sh
# Runs Debian's aapt over the app's resources and the unpacked AARs' resources: writes R.java for the
# app, for the other R packages the code imports and for each library's package, and packs the
# resource APK and the test_config.properties that Robolectric loads.
set -e
cd "$(dirname "$0")/../.."
out=$PWD/app/target
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/test-classes/com/android/tools"
res="-S src/main/res"
pkgs="com.miritor.passionet.circle:com.miritor.passionet.commonsdk:com.miritor.passionet.social:com.miritor.passionet.wallet:com.netease.nim.uikit"
for d in "$PWD"/target/aars/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$pkgs" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.miritor.passionet
PROPS
