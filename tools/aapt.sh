#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, from the project's base directory.
# In : target/aar/<scope>/*.aar  every AAR Maven resolved (copied there by maven-dependency-plugin)
# Out: target/classes, target/test-classes  <- each AAR's classes.jar (+ libs/*.jar); test-scope AARs
#                                              go to test-classes only
#      target/generated-sources/r/**/R.java  app R + one R per library package (--extra-packages)
#      target/resources.ap_                  compiled resources, manifest and assets, read by Robolectric
set -euo pipefail
shopt -s nullglob
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29, Debian package android-framework-res
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt/android-framework-res missing: run bash tools/setup.sh" >&2; exit 1; }
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res)   # the app's own res first: it overrides the libraries'
libres=()
assets=(-A src/main/assets)
pkgs=()
for aar in "$T"/aar/*/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  dest="$T/classes"; case "$aar" in "$T/aar/test/"*) dest="$T/test-classes";; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 lacks AAPT2's <id name="x"/> shorthand (lifecycle >= 2.3, savedstate >= 1.1): rewrite it
    { grep -rlZ '<id ' "$d/res" || true; } | xargs -0r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res"); libres+=("$d/res")
  fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done

# Framework attributes newer than the API 29 framework-res.apk (core >= 1.7: android:lStar, API 31).
# A <declare-styleable> entry <attr name="android:X"/> becomes a library-local attr "android_X": aapt
# names the R.styleable field <Styleable>_android_X either way, so the library bytecode finds its field.
# Style items and XML attributes that set android:X are dropped (aapt v1 cannot compile them).
compat="$T/aar-x/_api29-compat/res"
if [ ${#libres[@]} -gt 0 ]; then
  aapt dump resources "$FRAMEWORK" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$T/aar-x/framework-attrs.txt"
  missing=$({ grep -rhoE 'name="android:[A-Za-z0-9_]+"|[[:space:]]android:[A-Za-z0-9_]+=' "${libres[@]}" || true; } \
            | grep -oE 'android:[A-Za-z0-9_]+' | cut -d: -f2 | sort -u | comm -23 - "$T/aar-x/framework-attrs.txt")
  if [ -n "$missing" ]; then
    mkdir -p "$compat/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      for a in $missing; do
        echo "  <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
      done; echo '</resources>'; } > "$compat/values/values.xml"
    for a in $missing; do
      { grep -rlZ "android:$a\\b" "${libres[@]}" || true; } | xargs -0r sed -i -E \
        -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\"/>#g" \
        -e "s#<item name=\"android:$a\">[^<]*</item>##g" \
        -e "s#[[:space:]]android:$a=\"[^\"]*\"##g"
    done
    res+=(-S "$compat")
  fi
fi

extra=(); if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" "${extra[@]}" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r"
