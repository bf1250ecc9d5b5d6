#!/bin/sh
# Sets up a Debian machine for TessOCR (run as root; safe to run twice): installs the outside programs
# and links them under their MacPorts names into /opt/local/bin, the place the program looks at first.
# Nothing in /usr/local/bin is written.
set -e
here=$(cd "$(dirname "$0")" && pwd)
export DEBIAN_FRONTEND=noninteractive
apt-get update -q
apt-get install -y -q tesseract-ocr tesseract-ocr-eng tesseract-ocr-jpn tesseract-ocr-jpn-vert imagemagick poppler-utils \
	xvfb xauth fonts-ipafont-gothic
mkdir -p /opt/local/bin
for tool in tesseract mftraining cntraining combine_tessdata convert; do
	ln -sf "/usr/bin/$tool" "/opt/local/bin/$tool"
done
# Debian has no Xpdf: poppler's pdfinfo and pdftotext take the same options and print the same lines
ln -sf /usr/bin/pdfinfo /opt/local/bin/xpdf-pdfinfo
ln -sf /usr/bin/pdftotext /opt/local/bin/xpdf-pdftotext
install -m 755 "$here/stubs/xpdf-pdftoppm" /opt/local/bin/xpdf-pdftoppm
