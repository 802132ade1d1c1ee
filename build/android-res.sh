#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AndroidX libraries that Maven copied into target/libs
# onto the class paths (main ones into target/classes, test ones into target/test-classes), then
# packages the app's res, assets and manifest with the libraries' res into target/moed.ap_ with
# Debian's aapt, generates the libraries' R classes and tells Robolectric where all of it is.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target

unpack() { # libs dir, aar dir, classes dir
  mkdir -p "$3"
  [ -e "$3/.libs-unpacked" ] && return
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*; do
    n=$(basename "${f%.*}")
    if [ "${f##*.}" = aar ]; then
      unzip -qo "$f" -d "$2/$n"
      for j in "$2/$n"/classes.jar "$2/$n"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$3"; done
    else
      unzip -qo "$f" -d "$3"
    fi
  done
  touch "$3/.libs-unpacked"
}
unpack "$t/libs/main" "$t/aars/main" "$t/classes"
unpack "$t/libs/test" "$t/aars/test" "$t/test-classes"

# Library res, on copies mended for aapt 10, which knows nothing newer than API 29.
rm -rf "$t/res" "$t/generated-sources/r"
mkdir -p "$t/res" "$t/generated-sources/r"
args=() pkgs=()
for d in "$t"/aars/main/*; do
  n=$(basename "$d")
  [ ! -s "$d/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -n "$(find "$d/res" -type f 2>/dev/null)" ] || continue
  cp -r "$d/res" "$t/res/$n"
  args+=(-S "$t/res/$n")
done
rm -rf "$t"/res/glance*/values-v31 "$t"/res/glance*/values-night-v31
find "$t/res" -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
  -e '/android:clipToOutline\|"android:lStar"/d' \
  -e 's#@android:dimen/system_app_widget_background_radius#16dp#g' {} +

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/moed.ap_"

# The app's own R is src/main/java/com/dradatra/app/R.java; res/values/public.xml gives it the same ids.
rm "$t/generated-sources/r/com/dradatra/app/R.java"
sed -i 's/\(public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n    \1android_lStar = \2;/' \
  "$t/generated-sources/r/androidx/core/R.java"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/moed.ap_
android_custom_package=com.dradatra.app
PROPS
