#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies that maven-dependency-plugin copied
# (their classes into target/classes, or for test-only ones target/aar/test-classes, which surefire
# adds to the test class path), then one aapt run makes R for the app and each
# library package and the resources package that Robolectric loads, with the assets of src/main/assets.
set -eu
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

# Resource folders go to aapt dependents before their dependencies.
first="ratingdialog design appcompat-v7"
order() { for p in $first; do ls "$t"/aar/main/*.$p-[0-9]*.aar; done; ls "$t"/aar/main/*.aar | grep -v -E "\.($(echo $first | tr ' ' '|'))-[0-9]"; }

res=()
pkgs=()
for aar in $(order) "$t"/aar/test/*.aar; do
    d="$t/aar/x/$(basename "$aar" .aar)"
    [ -d "$d" ] && continue
    case "$aar" in */main/*) out="$t/classes" ;; *) out="$t/aar/test-classes" ;; esac
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    rm -rf "$out/META-INF"
    if [ "$out" = "$t/classes" ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.djliker.djlikeking
PROPS
