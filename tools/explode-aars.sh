#!/usr/bin/env bash
# explode-aars.sh <target dir>: unzips each copied AAR into aars/<g.a>/ and merges its classes
# into target/classes (test AARs into target/test-classes).
set -euo pipefail
T="$1"
explode() { # <dir of .aar files> <classes dir>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
      # Kotlin finds a library's top-level functions (core-ktx's bundleOf, isVisible...) by its module file
      if [ -e "$j" ] && unzip -l "$j" 'META-INF/*.kotlin_module' >/dev/null 2>&1; then unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2"; fi
    done
  done
}
explode "$T/aars" "$T/classes"
explode "$T/test-aars" "$T/test-classes"
# constraintlayout 2.x / lifecycle 2.3 values that aapt v1 refuses
find "$T/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
