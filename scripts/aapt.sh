#!/usr/bin/env bash
# Makes R.java (target/generated-sources/r) and the resource apk (target/android/resources.ap_)
# with Debian's aapt from the app's manifest, res/ and assets/ and the unpacked AARs' res/.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/src  # restaged from scratch by the pom right after this, so exclusions take effect
mkdir -p target/generated-sources/r target/android
args=() pkgs=()
for dir in target/aar-unpacked/main/*/; do
  [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res"); pkgs+=("$(cat "$dir/package.txt")")
done
pkgs+=(com.eltetor.base com.brinerio.kitmodule io.rong.imkit io.rong.mcenter)  # R of the app's own library packages and of the IMKit stand-in
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/android/resources.ap_ --extra-packages "$extra"
