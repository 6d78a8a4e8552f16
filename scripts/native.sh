#!/usr/bin/env bash
# Builds the JNI stand-in stubs/native/fsecure-lib.c into target/native/libfsecure-lib.so.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$1
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$jdk")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/fsecure-lib.c -o target/native/libfsecure-lib.so
