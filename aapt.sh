#!/bin/bash
# Run by Maven (generate-sources) once maven-dependency-plugin has copied every AAR to target/aar/.
# Unpacks them; puts their classes.jar content in target/classes (so on every class path);
# compiles all resources with Debian's aapt into target/resources.ap_ and writes R.java for the app
# and for each library with a non-empty R.txt; tells Robolectric where the resources and manifest are.
set -euo pipefail
T=target
res=(-S src/main/res); pkgs=()
[ -d src/main/assets ] && res+=(-A src/main/assets)
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/assets" ] && res+=(-A "$d/assets")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt 1 reads neither <id name=".."/> nor a format on a framework attr, nor an @id/ defined further down
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=sollevia.wifiqrcodepassword
P
