#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/<scope> (main or test): their classes go to
# the given classes folder, their res/ is fixed up for Debian's aapt (v1) and kept for aapt.sh.
set -euo pipefail
scope=$1 classes=$2
cd "$(dirname "$0")/.."
src=target/aar/$scope out=target/aar-unpacked/$scope
rm -rf "$out"; mkdir -p "$out" "$classes"
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$out/$name
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] || continue
    unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]  # 11: nothing but META-INF
  done
  case $name in androidx.appcompat.*|com.qmuiteam.*) rm -rf "$dir/res" ;; esac  # see the pom: classes only
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AndroidX core: only its ids (ViewCompat's view tags); its attrs clash with the support library's
    case $name in androidx.core.*) python3 scripts/fixres.py "$dir/res" ids-only ;; *) python3 scripts/fixres.py "$dir/res" ;; esac
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    echo "$pkg" > "$dir/package.txt"
  else
    rm -rf "$dir/res"
  fi
done
