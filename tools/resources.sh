#!/usr/bin/env bash
# Resource build, run by Maven before compiling: unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes; test-only AARs in target/test-classes),
# mends what Debian's aapt (v1) can't read in the libraries' res/, then makes R for the app and
# every library with one set of ids, and target/resources.ap_, the compiled resources Robolectric loads
# (with the manifest, from which it registers the app's receivers).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
U=$T/aar
rm -rf "$U" "$T/generated-sources/r"
mkdir -p "$U/ids/values" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
ids=()
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    d=$U/$name
    [ -d "$d" ] && continue
    unzip -qo "$aar" -d "$d"
    dest=$T/classes
    case $aar in "$T"/aars/test/*) dest=$T/test-classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    [ "$dest" = "$T/classes" ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -f "$d/R.txt" ]; then ids+=($(awk '$1 == "int" && $2 == "id" { print $3 }' "$d/R.txt")); fi
    [ -d "$d/res" ] || continue
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
        -e 's#<attr name="android:lStar"[^>]*/>##g' {} +
    find "$d/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g' {} +
    res+=(-S "$d/res")
done
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    printf '%s\n' "${ids[@]}" | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$U/ids/values/ids.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -S "$U/ids" "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
{
    echo "android_resource_apk=$PWD/$T/resources.ap_"
    echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
} > "$T/test-classes/com/android/tools/test_config.properties"
