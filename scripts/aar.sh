#!/bin/sh
# Build step (run by Maven in generate-sources): puts each AAR's classes on the class path
# (unpacked into target/classes) and compiles the app's res/ with the AARs' res/ through
# Debian's aapt, which writes R for the app and for every library package.
set -e
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RES_ARGS=""
PKGS=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/aar-res/$name
  if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    (cd "$out" && unzip -q -o "../../../$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d $T/classes >/dev/null 2>&1 || true; fi
    done
    case "$name" in pictureselector-*) rm -rf "$out/res" ;; esac
    if [ -d "$out/res" ]; then
      # Debian's aapt (Android 10) rejects three forms used by current AARs.
      find "$out/res" -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="dimension" name="android:translation\([XYZ]\)"/>#<attr name="android:translation\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    touch "$out/.done"
  fi
  if [ -d "$out/res" ] && [ -n "$(ls "$out/res")" ]; then
    RES_ARGS="$RES_ARGS -S $out/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  fi
done
# com.hyphenate.easeui: the chat UI kit stand-in (stubs/) keeps its resources in src/main/res.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS -A src/main/assets \
  -I $FRAMEWORK -F $T/resources.ap_ --extra-packages "${PKGS#:}:com.hyphenate.easeui"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.misatix.dating
PROPS
