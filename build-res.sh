#!/usr/bin/env bash
# Unpacks the AARs' classes and links the app's resources with Debian's aapt (R.java and target/resources.ap_).
set -euo pipefail
base=$1 out=$2
pkgs=()
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/classes" "$out/test-classes"
unpack() { local d=${1%.aar}; rm -rf "$d"; unzip -qo "$1" -d "$d"; [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" || true; }
args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
for a in "$out"/aar/*.aar; do
  unpack "$a" "$out/classes"; d=${a%.aar}
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$out"/aar-test/*.aar; do [ -e "$a" ] && [ ! -e "$out/aar/${a##*/}" ] && unpack "$a" "$out/test-classes"; done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$gen" -F "$out/resources.ap_"
