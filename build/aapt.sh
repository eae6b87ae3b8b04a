#!/usr/bin/env bash
# Compiles src/main/res with the AARs' resources into app/target/resources.ap_ and the R classes.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"; src=$root/src/main; t=$root/app/target
rm -rf $t/libres $t/generated-sources/r; mkdir -p $t/libres $t/generated-sources/r
args=(); pkgs=()
for d in $root/libs/target/aar/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$t/libres/$n"; args+=(-S "$t/libres/$n"); fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt 1 reads no <id/> tag nor a format on android: attrs; write them its way
find $t/libres -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d $src/assets ] && assets=(-A $src/assets)
aapt package -f -m --auto-add-overlay -M $src/AndroidManifest.xml -S $src/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renvadex.deals\n' "$src/AndroidManifest.xml" "$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
