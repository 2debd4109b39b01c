#!/bin/bash
# Opens the AARs that Maven copied: their classes go to target/classes; aapt makes every R and
# the resources file (target/app.ap_) from the app's res and theirs; javac compiles the R files.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
res=() pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F app.ap_
javac -nowarn -d classes $(find gen -name R.java)
