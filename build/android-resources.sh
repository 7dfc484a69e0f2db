#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes on the class path (the test-only ones on the test class path), makes R and the
# resource apk with Debian's aapt, and tells Robolectric where the manifest, assets and apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/assets"
mkdir -p "$t/aar-unpacked" "$t/assets" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
cp -r src/main/assets/. "$t/assets/"
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-unpacked/$name
    unzip -qo "$aar" -d "$dir"
    case $name in
        monitor|espresso-idling-resource) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$t/assets/"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$t/aar-unpacked/appcompat-v7/res" -S "$t/aar-unpacked/materialdatetimepicker/res" \
    -A "$t/assets" --extra-packages android.support.v7.appcompat:com.wdullaer.materialdatetimepicker \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.as.pratham.lakhomainek
PROPERTIES
