#!/bin/bash
# Puts the classes of every AAR in target/aar on the class path (target/classes) and compiles the
# app's resources together with the AARs' into target/resources.ap_ and the R classes.
# Arguments: the build directory, the folder for the generated R sources, the framework-res.apk.
set -euo pipefail
target=$1 gen=$2 framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$gen"
res=(-S "$base/src/main/res")
packages=com.torlezo.android.kpc.csfw
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" -F "$target/resources.ap_" --extra-packages "$packages"
