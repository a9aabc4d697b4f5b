#!/usr/bin/env bash
# Makes R (for the app, for com.cyrevo.client and for every unpacked library) and the resources
# APK that Robolectric loads, with Debian's aapt. Run by app.xml at generate-sources.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$root/target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen" && mkdir -p "$gen" "$root/target/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
packages=com.cyrevo.client
for lib in "$root"/libs/target/aars/*/; do
  [ -d "$lib/res" ] && res+=(-S "$lib/res")
  # A library whose classes use R gets its own R, with the same ids as the app's.
  if [ -s "$lib/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  "${assets[@]}" --extra-packages "$packages" -I "$framework" -F "$root/target/resources.ap_"
cat > "$root/target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.pritaza.jganzhiyun
PROPS
