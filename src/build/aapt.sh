#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has copied the AARs into target/aars and target/aars-test).
#
#  0. unzips each AAR into target/aar/<name>/ (test-only ones into target/aar-test/<name>/)
#  1. makes the AARs' res/ digestible for aapt 1 (Debian's aapt 10.0.0, API-29 framework-res.apk)
#  2. aapt package: app res + every AAR res -> target/resources.ap_ (binary resources + assets,
#     read by Robolectric) and R.java for the app and for every AAR package that has resources
#  3. copies each AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs into
#     target/test-classes), so javac and surefire see them without any extra class path setup
#
set -euo pipefail
shopt -s nullglob

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=${BASEDIR:-$(pwd)}
BUILD_DIR=${BUILD_DIR:-$BASEDIR/target}
RESOURCE_APK=${RESOURCE_APK:-$BUILD_DIR/resources.ap_}
CLASSES_DIR=${CLASSES_DIR:-$BUILD_DIR/classes}
TEST_CLASSES_DIR=${TEST_CLASSES_DIR:-$BUILD_DIR/test-classes}
MAIN=$BASEDIR/src/main
GEN=$BUILD_DIR/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# ---------------------------------------------------------------------------------------------
# 0. unzip the AARs (fresh each time, so the patches below always start from pristine files)
# ---------------------------------------------------------------------------------------------
unpack() { # <dir with *.aar> <dest>
  rm -rf "$2"
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    unzip -q -o "$f" -d "$2/$(basename "$f" .aar)"
  done
}
unpack "$BUILD_DIR/aars" "$BUILD_DIR/aar"
unpack "$BUILD_DIR/aars-test" "$BUILD_DIR/aar-test"

aars=("$BUILD_DIR"/aar/*/)
test_aars=("$BUILD_DIR"/aar-test/*/)

# ---------------------------------------------------------------------------------------------
# 1. aapt-1 compatibility patches on the unpacked AAR resources
# ---------------------------------------------------------------------------------------------
for a in "${aars[@]}"; do
  res=${a}res
  [ -d "$res" ] || continue

  # (a) resource dirs for API levels above the API-29 framework-res.apk (values-v31, color-v31 ...):
  #     they use android:lStar, @android:color/system_* etc. that aapt can't resolve.
  for d in "$res"/*/; do
    case "$(basename "$d")" in
      *-v3[0-9] | *-v3[0-9]-* | *-v[4-9][0-9] | *-v[4-9][0-9]-*) rm -rf "$d" ;;
    esac
  done

  # (b) AAPT2 <macro> resources (material >= 1.7): inline @macro/x references, then drop the macros
  for v in "$res"/values/*.xml; do
    if grep -q '<macro ' "$v"; then
      sed -n -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1"|\2"|g;s|@macro/\1<|\2<|g#p' "$v" > "$BUILD_DIR/macros.sed"
      sed -i '/<macro /d' "$v"
      grep -rl '@macro/' "$res" | xargs -r sed -i -f "$BUILD_DIR/macros.sed"
    fi
  done

  # (c) values: AAPT2 shorthands aapt 1 rejects
  #     <id name="x"/>                         -> <item type="id" name="x"/>
  #     <attr format=".." name="android:x"/>   -> <attr name="android:x"/>  (re-declared framework attr)
  #     <dimen name="x">30%</dimen>            -> <item name="x" type="dimen">30%</item>
  #     <attr name="android:lStar"/>           -> removed (API 31 attr; R field re-added below)
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#<attr name="android:lStar" ?/>##g' {} +

  # (d) layouts/xml: forward references to ids declared later in the same file ("@id/x" before
  #     "@+id/x") are fine for AAPT2 but errors for aapt 1: declare them at first use.
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done

# ---------------------------------------------------------------------------------------------
# 2. aapt package
# ---------------------------------------------------------------------------------------------
res_args=()
extra_pkgs=()
for a in "${aars[@]}"; do
  if [ -d "${a}res" ] && [ -n "$(ls -A "${a}res")" ]; then
    res_args+=(-S "${a}res")
  fi
  if [ -s "${a}R.txt" ]; then   # the AAR's code uses <its package>.R
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "${a}AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is the app's own src/main/java/androidx/cardview/R.java (ids fixed by res/values/public.xml)
    [ "$pkg" = androidx.cardview ] || extra_pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$MAIN/assets" ] && asset_args=(-A "$MAIN/assets")

rm -rf "$GEN"
mkdir -p "$GEN" "$(dirname "$RESOURCE_APK")"
# -S order = priority (first wins): app res first, then the AARs
"$AAPT" package -f -m \
  -M "$MAIN/AndroidManifest.xml" \
  -S "$MAIN/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$RESOURCE_APK"

# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar:
# alias it to the app-namespace lStar slot (same meaning) so the field exists.
grep -rl 'int ColorStateListItem_lStar' "$GEN" | xargs -r sed -i -E \
  's#^( *)public static final int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'

# ---------------------------------------------------------------------------------------------
# 3. AAR classes onto the class path
# ---------------------------------------------------------------------------------------------
extract_jars() { # <dest> <aar dirs...>
  local dest=$1; shift
  mkdir -p "$dest"
  for a in "$@"; do
    for j in "${a}classes.jar" "${a}"libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
  done
}
extract_jars "$CLASSES_DIR" "${aars[@]}"
extract_jars "$TEST_CLASSES_DIR" "${test_aars[@]}"
rm -f "$CLASSES_DIR/META-INF/MANIFEST.MF" "$TEST_CLASSES_DIR/META-INF/MANIFEST.MF"

echo "aapt.sh: ${#aars[@]} AARs (${#res_args[@]}/2 with res), $((${#extra_pkgs[@]})) R packages, ${#test_aars[@]} test AARs -> $RESOURCE_APK"
