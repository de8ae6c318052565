#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml), from the project's root, with the path of
# framework-res.apk. Maven puts no AAR on a class path: this unzips the classes of each AAR that
# maven-dependency-plugin copied into target/aars/{main,test} into target/classes (main) or
# target/test-classes (test only), then has Debian's aapt make R and target/resources.ap_ from the
# app's resources, its assets and the main AARs' resources.
set -eu
t=target
res=()
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for kind in main test; do
  out=$t/classes
  [ $kind = test ] && out=$t/test-classes
  for aar in $t/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ $kind = test ] && [ -e "$t/aars/main/$name.aar" ] && continue
    d=$t/aar/$name
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    [ $kind = main ] && [ -d "$d/res" ] && res+=(-S "$d/res")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core
