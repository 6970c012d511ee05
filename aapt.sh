#!/usr/bin/env bash
# Turn the .aar files that maven-dependency-plugin copied to target/aar into what javac and Robolectric need:
#   - each aar's classes.jar unpacked into target/classes (so it is on the compile and test class path)
#   - R.java for the app and every library package (target/generated-sources/r)
#   - one binary resource apk with the app's and all libraries' resources and assets (target/app.ap_)
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes"

res_args=() asset_args=(-A src/main/assets) pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$OLDPWD/$d/classes.jar")
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  [ -d "$d/res" ] || continue
  # aapt v1 does not know three things aapt2 accepts; rewrite them to the equivalent old form:
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -m -J "$T/generated-sources/r" \
  -F "$T/app.ap_"
