#!/usr/bin/env bash
# Build helper: Debian's aapt (v1) over the app's stripped resources (target/databinding/res) and the resources of every
# AAR unpacked under target/aar. Writes R.java for the app and each library package into one id space, the resource
# apk with the app's assets, and the test config through which Robolectric loads that apk.
# Usage: aapt.sh <target dir>
set -euo pipefail
target=$1
manifest=src/main/AndroidManifest.xml
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
libs=() packages=()
for aar in "$target"/aar/*/; do
    [ -d "$aar/res" ] || continue
    res="$target/aar-res/$(basename "$aar")"
    rm -rf "$res" && mkdir -p "$res" && cp -r "$aar/res/." "$res"
    # What aapt v1 can't read in newer libraries: <id name=>, format= on android: attrs, @id/ before its @+id/.
    find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        's/<id name=/<item type="id" name=/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g
        s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    libs+=(-S "$res")
    packages+=("$(package_of "$aar/AndroidManifest.xml")")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$target/databinding/res" "${libs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath "$manifest")
android_custom_package=$(package_of "$manifest")
PROPS
