#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes,
# and links the app's resources with theirs into target/resources.ap_ and R classes.
set -euo pipefail
# $1: the build directory (target by default)
cd "$(dirname "$0")"
t=${1:-target}; mkdir -p $t/classes $t/generated-sources/r $t/res
flat=(); pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  # Kotlin needs the module files to see an AAR's top-level functions (e.g. viewModelScope).
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d $t/classes 2>/dev/null || true
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$d.flat.zip"; flat+=(-R "$d.flat.zip")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o $t/res/app.flat.zip
extra=$(IFS=:; echo "${pkgs[*]}")
# Debian's aapt2 predates the manifest's <queries>: it warns of it and keeps it.
aapt2 link --auto-add-overlay --no-version-vectors --warn-manifest-validation -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml "${flat[@]}" -R $t/res/app.flat.zip \
  --stable-ids src/main/stable-ids.txt --java $t/generated-sources/r -o $t/resources.ap_ ${extra:+--extra-packages "$extra"}
