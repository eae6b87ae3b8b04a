#!/usr/bin/env bash
# The Kotlin compiler has no source excludes: it reads a copy of src/main/java without the Kotlin
# files named as arguments (those that do not compile yet; app/pom.xml lists them).
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"; out=$root/app/target/kotlin-src
rm -rf "$out"; mkdir -p "$out"; cp -r "$root/src/main/java/." "$out/"
for f in "$@"; do rm -f "$out/$f"; done
