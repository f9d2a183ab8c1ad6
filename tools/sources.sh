#!/usr/bin/env bash
# sources.sh <basedir>: lays the sources that the build compiles into target/java: src/main/java and
# stubs/, less the paths named in tools/left-out.txt (files that don't compile yet, relative to
# src/main/java/com/ixbetix; '#' starts a comment).
set -euo pipefail
B="$1"; O="$B/target/java"
rm -rf "$O"; mkdir -p "$O"
cp -r "$B/src/main/java/." "$O/"
[ -d "$B/stubs/src" ] && cp -r "$B/stubs/src/." "$O/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$B/tools/left-out.txt" | while read -r p; do
  if [ -n "$p" ]; then rm -rf "$O/com/ixbetix/$p"; fi
done
exit 0
