#!/bin/sh
# Makes R (the app's and each support library's) and the resource package that Robolectric reads,
# with Debian's aapt, from src/main/res and the res of the AARs that libs/ unpacked.
# Usage: aapt.sh <top of the project> <target folder of the app module>
set -e
top=$1; out=$2; aar=$top/libs/target/aar
res=""; packages=""
for d in $aar/com.* $aar/android.* $aar/io.*; do
  [ -d $d/res ] || continue
  res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
mkdir -p $out/generated-sources/r $out/test-config/com/android/tools $top/src/main/assets
aapt package -f -m -J $out/generated-sources/r -M $top/src/main/AndroidManifest.xml -S $top/src/main/res $res \
  -A $top/src/main/assets --auto-add-overlay --extra-packages ${packages#:} \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
cat > $out/test-config/com/android/tools/test_config.properties <<END
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.galsadex.mworkstation
END
