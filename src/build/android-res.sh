#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes (on the compile and test class path);
#  2. aapt (v1, Debian) compiles src/main/res + every AAR's res/ into target/resources.ap_ (Robolectric's binary
#     resources) and R.java for the app and for each library package with resources;
#  3. writes com/android/tools/test_config.properties, the build-system API that Robolectric reads.
# Usage: android-res.sh <basedir> <builddir>
set -euo pipefail; shopt -s nullglob
base=$1; out=$2; aars=$out/aar; gen=$out/generated-sources/r
manifest=$base/src/main/AndroidManifest.xml
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "needs Debian's aapt and android-framework-res: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$gen" "$aars"/*/
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S "$base/src/main/res"); pkgs=   # the app's res first: it overrides the libraries'
for a in "$aars"/*.aar; do
  d=${a%.aar}; mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
  for j in "$d"/libs/*.jar; do unzip -qo "$j" -d "$out/classes" -x 'META-INF/*'; done
  rm -f "$a"   # so that an AAR left by an earlier version set is never unpacked again
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 vs these AARs (all written for aapt2): drop API 30+ qualified dirs (framework-res 29 lacks what they
  # use), and rewrite <id name=..>, a format on a framework attr, forward @id/ references and % dimens.
  rm -rf "$d"/res/*-v3[0-9]
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/"@id\//"@+id\//g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  res+=(-S "$d/res")
  lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs+=$lib:
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$pkgs" -F "$out/resources.ap_"
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$out/resources.ap_" "$pkg" > "$out/test-classes/com/android/tools/test_config.properties"
