#!/usr/bin/env bash
# Copies src/main/java into BUILD_DIR/build-src, leaving out the first-commit files that
# tools/not-built.txt names (one path under src/main/java a line; # starts a comment).
# Usage: select-sources.sh BASEDIR BUILD_DIR
set -euo pipefail
BASEDIR=$1; OUT=$2/build-src
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASEDIR/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort > "$2/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASEDIR/tools/not-built.txt" | sort -u > "$2/not-built.txt"
comm -23 "$2/all-sources.txt" "$2/not-built.txt" | while read -r f; do
  mkdir -p "$OUT/$(dirname "$f")"; cp "$f" "$OUT/$f"
done
echo "select-sources: $(comm -23 "$2/all-sources.txt" "$2/not-built.txt" | wc -l) files built, $(wc -l < "$2/not-built.txt") left out"
