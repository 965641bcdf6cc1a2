#!/usr/bin/env bash
# Run by Maven (generate-sources): installs Debian's aapt where it is missing, unpacks the support AARs and the
# PullToRefresh apklib that the dependency plugin copied to target/libs, and makes R and the resource package
# (target/resources.ap_) that Robolectric loads, from src/main/AndroidManifest.xml and src/main/res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for a in $T/libs/*.aar $T/libs/*.apklib; do
  d=${a%.*}; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
done
for a in $T/test-libs/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:com.handmark.pulltorefresh.library \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/libs/appcompat-v7/res -S $T/libs/library/res \
  -I "$FW" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.example.panpass.feiheapp
PROPS
