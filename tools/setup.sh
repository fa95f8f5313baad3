#!/usr/bin/env bash
# Debian packages the build needs (installs only what is missing; needs root or sudo):
#   aapt                  Android Asset Packaging Tool v1 (R.java + binary resource table)
#   android-framework-res framework-res.apk (API 29) that aapt compiles against
#   unzip                 tools/aapt.sh unpacks the AARs with it
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  sudo=""; [ "$(id -u)" -eq 0 ] || sudo=sudo
  $sudo apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq "${need[@]}" >/dev/null
fi
