#!/bin/bash
# Unpacks each AAR: its classes into target/classes, its res/ and manifest into target/aar/NAME/.
# AARs built on the old support library are first rewritten to AndroidX ($1: jetifier's class path).
set -e
here="$(cd "$(dirname "$0")" && pwd)"
cd "$here/target"
mkdir -p classes aar
for f in aar-files/{com.sothree.slidinguppanel.library,com.prolificinteractive.material-calendarview,com.bignerdranch.android.expandablerecyclerview,com.github.dmytrodanylyk.android-process-button.library}.aar; do
  # jetifier writes nothing for an AAR that it has already rewritten
  [ -f "$f" ] && java -cp "$1" "$here/Jetify.java" "$f" "$f.jetified" 2>/dev/null
  [ -f "$f.jetified" ] && mv "$f.jetified" "$f"
done
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "aar/$n"; mkdir -p "aar/$n"
  (cd "aar/$n" && jar xf "../../$f")
  [ -f "aar/$n/classes.jar" ] && (cd classes && jar xf "../aar/$n/classes.jar")
done
# keep the Kotlin module files: they let the compiler find top-level functions (liveData {}, switchMap)
find classes -path "classes/META-INF/*" -type f ! -name "*.kotlin_module" -delete
