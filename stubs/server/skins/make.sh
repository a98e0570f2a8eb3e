#!/bin/sh
# Builds the seeded skin packages (stubs/server/data-personal.json, "skins" and "holidaySkins"):
# APKs holding only the app's two theme colours under their entry names, which the skin loader
# (cn.feng.skin replacement) reads. Usage: make.sh NAME PACKAGE BGCOLOR TEXTCOLOR (needs aapt).
set -e
cd "$(dirname "$0")"
T=$(mktemp -d)
mkdir -p "$T/res/values"
cat > "$T/AndroidManifest.xml" <<M
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$2"><application /></manifest>
M
cat > "$T/res/values/colors.xml" <<C
<resources><color name="theme_backround_colors">$3</color><color name="theme_text_colors">$4</color></resources>
C
aapt package -f -M "$T/AndroidManifest.xml" -S "$T/res" -I /usr/share/android-framework-res/framework-res.apk -F "$1.apk"
rm -rf "$T"
