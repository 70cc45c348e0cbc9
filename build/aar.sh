#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt), then runs Debian's aapt
# once over the app's and the AARs' resources to make R and target/app.ap_ (for Robolectric).
# Called by maven-antrun-plugin: aar.sh TARGET_DIR FRAMEWORK_RES_APK AAR...
set -e
target=$1 framework=$2; shift 2
base=$(dirname "$target")
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
for aar in "$@"; do
  case "$aar" in *.aar) ;; *) continue ;; esac
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] && continue
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects these forms in the AARs' resources
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  fi
done
apk="$target/app.ap_"
if [ -f "$apk" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" -newer "$apk" 2>/dev/null | head -1)" ]; then
  exit 0
fi
res_args=() packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] || continue
  res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -I "$framework" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$apk"
