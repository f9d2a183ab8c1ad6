#!/usr/bin/env bash
# aapt.sh <basedir> <dir of exploded AARs>: writes the R classes of the app and of every library
# package, and the resource package target/app.ap_, with Debian's aapt (v1).
set -euo pipefail
B="$1"; AARS="$2"; T="$B/target"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
RES=(-S "$B/src/main/res"); PKGS=()
[ -d "$B/src/main/assets" ] && RES+=(-A "$B/src/main/assets")
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "${d%/}/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
