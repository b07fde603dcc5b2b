#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, resources for aapt), then makes R
# and the binary resources that Robolectric loads with Debian's aapt.
# Arguments: the AAR work folder (holding main.txt and test.txt from build-classpath), framework-res.apk.
set -euo pipefail
dir=$1 framework=$2
base=$(cd "$dir/../.." && pwd)
classes=$base/target/classes tests=$base/target/test-classes
mkdir -p "$classes" "$tests" "$dir/r"
IFS=: read -ra main < "$dir/main.txt" || true
IFS=: read -ra test < "$dir/test.txt" || true
unpack() { # aar, classes folder
    local out=$dir/$(basename "$1" .aar)
    [ -d "$out" ] || unzip -qo "$1" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    return 0
}
res=() packages=()
for aar in "${main[@]}"; do
    unpack "$aar" "$classes"
    case $aar in */com/android/support/*|*/android/arch/*) continue ;; esac
    out=$dir/$(basename "$aar" .aar)
    [ -d "$out/res" ] && res+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
done
for aar in "${test[@]}"; do
    [[ " ${main[*]} " == *" $aar "* ]] || unpack "$aar" "$tests"
done
mkdir -p "$dir/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    --custom-package zalrarel.tv.BaseApp -S "$base/src/main/res" "${res[@]}" -A "$dir/assets" \
    -J "$dir/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$dir/resources.ap_"
