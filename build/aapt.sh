#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/aar-classes, which kotlinc
# reads, and target/classes; test-only ones into target/test-classes), then makes R and the
# resource package with Debian's aapt.
set -euo pipefail
t=target
mkdir -p $t/classes $t/aar-classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
unpack() { # $1 = folder of AAR subfolders, $2 = where their classes go
  for a in "$1"/*/*.aar; do
    [ -e "$a" ] || continue
    d=$(dirname "$a")
    [ -f "$d/AndroidManifest.xml" ] || unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
}
unpack $t/aar $t/aar-classes
cp -r $t/aar-classes/. $t/classes/
unpack $t/aar-test $t/test-classes
args=() pkgs=()
for d in $t/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.talbelia.moonbeam_v2
EOF
