#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that
# copy-dependencies put in target/aars, puts their classes.jar (and libs/*.jar) on the class path
# (androidx.test ones, Robolectric's own, on the test class path only), then compiles
# src/main/res with the AARs' res through Debian's aapt into R.java files and target/resources.ap_,
# the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes
for aar in $t/aars/*.aar; do
  d=${aar%.aar}
  [ -f "$d.done" ] && continue
  rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  case "$d" in */androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $out -x 'META-INF/*'
  done
  touch "$d.done"
done

res=() pkgs=()
for d in $t/aars/*/; do
  case "$d" in */androidx.test*) continue ;; esac
  [ -d "${d}res" ] && res+=(-S "${d}res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
stamp=$(cat src/main/AndroidManifest.xml $(find src/main/res -type f | sort) | md5sum)
[ -f $t/aapt.stamp ] && [ "$(cat $t/aapt.stamp)" = "$stamp" ] && [ -f $t/resources.ap_ ] && exit 0
rm -rf $t/generated-sources/r && mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
echo "$stamp" > $t/aapt.stamp
