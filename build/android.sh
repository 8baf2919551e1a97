#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs onto the class paths, links the
# app's and the AARs' res with Debian's aapt2 against framework-res.apk (ids pinned from the given
# R.java), generates the library packages' R classes and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_GIVEN=src/main/java/com/dalvovia/teacher/R.java
mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools
rm -rf $T/generated-sources/r $T/rgen && mkdir -p $T/generated-sources/r $T/rgen

# AARs in the runtime list go to target/classes, test-only ones to target/test-classes
{ tr ':' '\n' < $T/aars.txt; echo; } | sed '/^$/d' > $T/aars-main.lst
{ tr ':' '\n' < $T/aars-all.txt; echo; } | sed '/^$/d' | grep -vxFf $T/aars-main.lst > $T/aars-test.lst || true

unpack() { # aar, classes dir
  local dir=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  echo "$dir"
}
while read -r a; do unpack "$a" $T/test-classes >/dev/null; done < $T/aars-test.lst

# compile each library's res, then the app's (linked last so it overrides)
overlays=() packages=()
while read -r a; do
  dir=$(unpack "$a" $T/classes)
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/flat/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
    overlays+=(-R $T/flat/$name.zip)
  fi
done < $T/aars-main.lst
aapt2 compile --dir src/main/res -o $T/flat/app.zip
overlays+=(-R $T/flat/app.zip)

# stable ids from the given R.java: style names take dots where R.java has underscores
awk '/public static final class/ { t = $5 }
     /public static final int [A-Za-z_0-9]+ = [0-9]+;/ && t != "styleable" {
       n = $5; v = $7; sub(";", "", v); if (t == "style") gsub("_", ".", n)
       printf "com.dalvovia.teacher:%s/%s = 0x%08x\n", t, n, v }' $R_GIVEN > $T/stable-ids.txt

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay "${overlays[@]}" \
  "${assets[@]}" --stable-ids $T/stable-ids.txt --java $T/rgen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --output-text-symbols $T/R.txt -o $T/resources.apk

# every id of the given R.java must be the one the linked resources got
ids() { sed -E 's/ int ([A-Za-z_0-9]+) ?= ?(0x[0-9a-f]+|[0-9]+);/ int \1 = \2;/' "$1" | awk '/public static final class/ { t = $5 }
          / int [A-Za-z_0-9]+ = (0x)?[0-9a-f]+;/ && t != "styleable" { v = $7; sub(";", "", v); print t "/" $5, v }'; }
declare -A linked
while read -r k v; do linked[$k]=$((v)); done < <(ids $T/rgen/com/dalvovia/teacher/R.java)
bad=0
while read -r k v; do
  if [ -n "${linked[$k]:-}" ] && [ "${linked[$k]}" != "$v" ]; then echo "id of $k: R.java $v, linked ${linked[$k]}"; bad=1; fi
done < <(ids $R_GIVEN)
[ $bad = 0 ] || { echo "resource ids differ from the given R.java"; exit 1; }
echo "resource ids: ${#linked[@]} linked, every one the given R.java names matches"
rm -rf $T/rgen/com/dalvovia/teacher
cp -r $T/rgen/. $T/generated-sources/r/

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.dalvovia.teacher
EOF
