#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs (classes into target/classes,
# the androidx.test ones into target/test-classes), compiles the resources into R with Debian's aapt
# and writes the test_config.properties through which Robolectric finds the app.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    out=$t/classes; [[ $aar == */test-aars/* ]] && out=$t/test-classes
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$out" || [ $? -eq 11 ]; }
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.veltarel.christmasSong2016
EOF
