#!/bin/sh
# Build steps Maven has no plugin for: unpack the AARs' classes onto the class path, and make R and the
# resources APK with Debian's aapt. Called by pom.xml: "android.sh unpack DIR" at initialize, "android.sh aapt DIR PACKAGES"
# at generate-sources, DIR being the build directory. Run from the project root.
set -e
T=${2:-target}
case "$1" in
unpack)
  mkdir -p $T/classes $T/test-classes $T/aar-x
  for a in $T/aar/*.aar $T/aar-test/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); d=$T/aar-x/$n
    case "$a" in */aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; fi
  done ;;
aapt)
  res=""; pk=""
  for d in $T/aar-x/*; do
    [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ] || continue
    case "$d" in */androidx.test*) continue ;; esac
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pk="$pk:$p"
  done
  mkdir -p $T/generated-sources/r src/main/assets
  aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
    --extra-packages "$3$pk" -F $T/app.ap_ ;;
esac
