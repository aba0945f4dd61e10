#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their jars onto target/classes) and runs Debian's aapt,
# which makes R for the app and for each AAR's package, and the resource apk Robolectric loads.
# Usage: aars.sh AAR_DIR TARGET_DIR
set -euo pipefail
aars=$1 target=$2 base=$(cd "$(dirname "$0")/.." && pwd)
classes=$target/classes exploded=$target/aar-exploded
mkdir -p "$classes" "$exploded" "$target/generated-sources/r"
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir=$exploded/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] || continue
    unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1 || [[ $? == 11 ]]
  done
  if [[ -s $dir/R.txt ]]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [[ " ${packages[*]-} " == *" $pkg "* ]] || packages+=("$pkg")
  fi
done
# The app's res comes first (the first -S that defines a resource wins); of the AARs, design,
# appcompat-v7 and recyclerview-v7 lead.
leads="com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7"
ordered=()
for name in $leads $(ls "$exploded"); do
  [[ -d $exploded/$name/res && " ${ordered[*]-} " != *" $exploded/$name/res "* ]] && ordered+=(-S "$exploded/$name/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${ordered[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
