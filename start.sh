#!/bin/sh
# Starts TessOCR: builds the jar if needed, prepares the working folder (TESSOCR_HOME, else this folder)
# whose tessdata/ links the installed Tesseract dictionaries and configs, points TESSDATA_PREFIX at it and
# runs the jar there. Options given to this script are passed on to java.
set -e
here=$(cd "$(dirname "$0")" && pwd)
work=${TESSOCR_HOME:-$here}
jar=$here/target/tessocr.jar
[ -f "$jar" ] || (cd "$here" && mvn -B -q -DskipTests package)
installed=$(dirname "$(ls /usr/share/tesseract-ocr/*/tessdata/eng.traineddata | head -n 1)")
mkdir -p "$work/tessdata"
for source in "$installed"/*.traineddata "$installed/configs" "$installed/tessconfigs"; do
	target=$work/tessdata/$(basename "$source")
	[ -e "$target" ] || [ -L "$target" ] || ln -s "$source" "$target"
done
export TESSDATA_PREFIX="$work/tessdata"
cd "$work"
exec java "$@" -jar "$jar"
