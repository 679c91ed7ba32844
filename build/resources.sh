#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/files, puts their classes where javac, kotlinc
# and the tests find them, and lets Debian's aapt make R for the app, the library and each AAR.
set -euo pipefail
aar=target/aar
rm -rf "$aar/unpacked" "$aar/classes" "$aar/r"
mkdir -p "$aar/unpacked" "$aar/classes" "$aar/r" target/classes target/test-classes/com/android/tools
packages=com.bratalor
res=(-S src/main/res)
for file in "$aar"/files/*.aar; do
  dir="$aar/unpacked/$(basename "$file" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$file" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$aar/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 dialect: no <id name=".."/> and no format on redeclared android: attributes
    find "$dir/res" -name 'values*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
cp -r "$aar/classes/." target/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$aar/r" \
  --extra-packages "$packages" -F "$aar/resources.ap_"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$aar/resources.ap_
android_custom_package=com.priraren
PROPS
