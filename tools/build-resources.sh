#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
# compile classpath, runs aapt over the app's and the libraries' resources (R sources and the
# resource package), builds the bundled event database asset and writes Robolectric's test_config.properties.
# Usage (from the pom, at generate-sources): build-resources.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res_args=()
packages=()
rm -rf "$target/merged-assets" && mkdir -p "$target/merged-assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/merged-assets/"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    # The test monitor is for the tests alone.
    out=$target/classes
    [ "$name" = test-monitor ] && out=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/merged-assets/"
done

# The bundled event (chirpe_event_ID) ships its database as the asset <id>.sqlite, built from
# its SQL source, the same file the replacement server serves.
event=$(sed -n 's/.*name="chirpe_event_ID">\([^<]*\)<.*/\1/p' src/main/res/values/strings.xml)
sqlite3 -bail "$target/merged-assets/$event.sqlite" < "src/main/sql/events/$event.sql"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$target/merged-assets" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_custom_package=a2z.Mobile.BaseMultiEvent
PROPS
